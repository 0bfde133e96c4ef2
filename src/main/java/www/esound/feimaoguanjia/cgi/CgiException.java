package www.esound.feimaoguanjia.cgi;

/**
 * A device command that could not be issued.
 */
public class CgiException extends Exception {
    public CgiException(String message) {
        super(message);
    }
}
