package www.esound.feimaoguanjia.common.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.util.Map;

import www.esound.feimaoguanjia.common.log.Logger;

/**
 * One BaseRequest in flight on the Volley queue. The JSON is parsed on a network thread; the
 * request's decoder and the listener run on the main thread, where Volley delivers.
 */
public class Response2 extends Request<JSONObject> {

    /** Code reported for a transport, timeout or parse failure. */
    public static final int REQUEST_FAILED = 1244;

    private final BaseRequest request;
    private final ResponseListener listener;
    private final Priority priority;

    Response2(BaseRequest request, ResponseListener listener, Priority priority) {
        super(request.getParams() == null ? Method.GET : Method.POST, request.getRequestUrl(), null);
        this.request = request;
        this.listener = listener;
        this.priority = priority;
        setShouldCache(false);
        // No retry: most calls change server state and must not be sent twice.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
    }

    public String getRequestName() {
        return request.getName();
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    protected Map<String, String> getParams() {
        return request.getParams();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(text), null);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject json) {
        Object result;
        try {
            result = request.decodeJsonUpper(json);
        } catch (RuntimeException e) {
            Logger.error("Response2", "decoding " + request.getMethodName() + " failed", e);
            result = null;
        }
        if (result != null) {
            if (listener != null) {
                listener.onResponseSucceed(this, result);
            }
            return;
        }
        int code = json.optInt("code", REQUEST_FAILED);
        // A success envelope that could not be decoded counts as a failed request.
        if (code == 0) {
            code = REQUEST_FAILED;
        }
        if (listener != null) {
            listener.onResponseFailed(this, code, json.optString("msg", ""));
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (listener != null) {
            listener.onResponseFailed(this, REQUEST_FAILED, "");
        }
    }
}
