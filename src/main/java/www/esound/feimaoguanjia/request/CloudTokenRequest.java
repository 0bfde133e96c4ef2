/*
 * Copies the cloud keys and the push token from a success answer into the shared UserSession
 * without saving it. The result is 0.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONException;
import org.json.JSONObject;

import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.UserSession;

/**
 * Fetches the cloud storage access keys and the push token into the session.
 */
public class CloudTokenRequest extends CloudRequest {

    public CloudTokenRequest() {
        super("GetCloudServerToken", RequestBuilder.buildCloudToken());
    }

    @Override
    protected Object decodeSuccess(JSONObject json) throws JSONException {
        JSONObject data = json.getJSONObject("data");
        UserSession session = UserSession.getInstance();
        session.setCloudAccessKey(data.optString("accessKey"));
        session.setCloudSecretKey(data.optString("secretKey"));
        // The token and token secret are filled from the same accessKey and secretKey fields as
        // the access and secret keys, so each pair ends up with equal values.
        session.setCloudToken(data.optString("accessKey"));
        session.setCloudTokenSecret(data.optString("secretKey"));
        session.setPushToken(data.optString("pushToken"));
        return 0;
    }
}
