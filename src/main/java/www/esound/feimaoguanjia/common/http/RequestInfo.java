package www.esound.feimaoguanjia.common.http;

import java.util.Map;

/**
 * The URL and form fields of one request, as made by RequestBuilder.
 */
public class RequestInfo {
    public String url;
    public Map<String, String> params;

    public RequestInfo(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }
}
