/*
 * Stores the serverInfo string from a success answer in the shared UserSession. Unlike the account
 * profile, nothing is saved to storage here.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONException;
import org.json.JSONObject;

import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.UserSession;

/**
 * Fetches the address of the cloud storage service into the session.
 */
public class CloudServerInfoRequest extends CloudRequest {

    public CloudServerInfoRequest() {
        super("GetCloudServerInfo", RequestBuilder.buildCloudServerInfo());
    }

    @Override
    protected Object decodeSuccess(JSONObject json) throws JSONException {
        // A missing data object throws, so the result is null and the session is unchanged.
        JSONObject data = json.getJSONObject("data");
        UserSession.getInstance().setCloudServerInfo(data.optString("serverInfo"));
        return 0;
    }
}
