package www.esound.feimaoguanjia.request;

import org.json.JSONException;
import org.json.JSONObject;

import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.UserSession;

/**
 * Signs the account in to the cloud storage service; keeps its user id and login token.
 */
public class CloudLoginRequest extends CloudRequest {

    public CloudLoginRequest() {
        super("CloudLogin", RequestBuilder.buildCloudLogin());
    }

    @Override
    protected Object decodeSuccess(JSONObject json) throws JSONException {
        JSONObject data = json.getJSONObject("data");
        UserSession session = UserSession.getInstance();
        session.setCloudUserId(data.optString("cloudUserId"));
        session.setCloudLoginToken(data.optString("cloudLoginToken"));
        return 0;
    }
}
