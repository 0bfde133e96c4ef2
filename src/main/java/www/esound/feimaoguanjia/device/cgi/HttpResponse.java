package www.esound.feimaoguanjia.device.cgi;

/**
 * A parsed CGI reply: its result code (0 = success) and body.
 */
public class HttpResponse<T> {
    public int code;
    public T body;
}
