package www.esound.feimaoguanjia.common.http;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * Sends cloud requests on one Volley queue. Results come back on the main thread; a request
 * cancelled by its tag gets no callback.
 */
public class RequestManager {

    private static RequestManager instance;

    private final RequestQueue queue;

    private RequestManager() {
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        queue.start();
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * listener may be null when nobody waits for the answer; the request's decoder still runs.
     */
    public static Builder newRequest(ResponseListener listener, BaseRequest request) {
        return new Builder(listener, request);
    }

    public void add(Response2 request) {
        queue.add(request);
    }

    public void add(Response2 request, String tag) {
        request.setTag(tag);
        queue.add(request);
    }

    public void cancelRequest(String tag) {
        queue.cancelAll(tag);
    }

    /**
     * Restarts the dispatchers, so requests still waiting are sent after a certificate reload.
     */
    public void restartAll() {
        queue.stop();
        queue.start();
    }

    public static class Builder {
        private final ResponseListener listener;
        private final BaseRequest request;
        private Request.Priority priority = Request.Priority.NORMAL;

        Builder(ResponseListener listener, BaseRequest request) {
            this.listener = listener;
            this.request = request;
        }

        public void setPriority(Request.Priority priority) {
            this.priority = priority;
        }

        public Response2 build() {
            return new Response2(request, listener, priority);
        }
    }
}
