package www.esound.feimaoguanjia.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import www.esound.feimaoguanjia.common.http.BaseRequest;
import www.esound.feimaoguanjia.common.http.RequestInfo;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.entity.UserSession;

/**
 * Base of the requests built from one RequestInfo. The method name is the last part of the URL.
 * By default a success envelope decodes to 0; a request that reads the answer overrides decodeSuccess.
 */
public abstract class CloudRequest extends BaseRequest {

    protected final RequestInfo requestInfo;

    protected CloudRequest(String name, RequestInfo requestInfo) {
        super(name, 0, 0);
        this.requestInfo = requestInfo;
    }

    @Override
    public String getRequestUrl() {
        return requestInfo.url;
    }

    @Override
    public Map<String, String> getParams() {
        return requestInfo.params;
    }

    @Override
    public String getMethodName() {
        return requestInfo.url.substring(requestInfo.url.lastIndexOf('/') + 1);
    }

    /**
     * A failed answer, or a success that decodeSuccess cannot read (logged), gives null.
     */
    @Override
    public Object decodeJsonUpper(JSONObject json) {
        if (!isSuccess(json)) {
            return null;
        }
        try {
            return decodeSuccess(json);
        } catch (JSONException e) {
            Logger.error(getClass().getSimpleName(), e.getMessage());
            return null;
        }
    }

    /**
     * The result of a success answer: 0 unless the request reads the answer's data.
     */
    protected Object decodeSuccess(JSONObject json) throws JSONException {
        return 0;
    }

    /**
     * Stores a signed-in account ({userId, token} in data) in the session and saves it.
     */
    protected static void saveLogin(JSONObject json, String account, Context context) throws JSONException {
        JSONObject data = json.getJSONObject("data");
        UserSession session = UserSession.getInstance();
        session.setUserId(data.getString("userId"));
        session.setToken(data.getString("token"));
        session.setUsername(account);
        session.setLoggedIn(true);
        session.save(context);
    }
}
