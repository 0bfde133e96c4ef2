package www.esound.feimaoguanjia.device.cgi;

import java.util.HashMap;

/**
 * One CGI command for an NVR handle, run by the {@link EventBus} queue.
 */
public abstract class CgiRequest<T> {

    public interface HttpCallback<T> {
        void onResponse(int errno, T response);
    }

    public String cmd;
    public HashMap<String, String> params;
    public int handle;
    /** Run through GetCGIResult2 instead of GetCGIResult. */
    public boolean useResult2;
    final HttpCallback<T> callback;
    final boolean retryable;

    public CgiRequest(String cmd, HashMap<String, String> params, int handle, HttpCallback<T> callback, boolean retryable) {
        this.cmd = cmd;
        this.params = params;
        this.handle = handle;
        this.callback = callback;
        this.retryable = retryable;
    }

    /** Turns the raw CGI reply into a code and body. */
    public abstract HttpResponse<T> parseResponse(String response);
}
