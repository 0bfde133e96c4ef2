package www.esound.feimaoguanjia.request;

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
    public Object decodeJsonUpper(JSONObject json) {
        if (!isSuccess(json)) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return null;
        }
        UserSession.getInstance().setCloudServerInfo(data.optString("serverInfo"));
        return 0;
    }
}
