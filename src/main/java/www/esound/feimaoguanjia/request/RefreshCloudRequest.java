package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.UserSession;

/**
 * Refreshes the account's cloud storage service status in the session.
 */
public class RefreshCloudRequest extends CloudRequest {

    public RefreshCloudRequest() {
        super("RefreshCloud", RequestBuilder.buildRefreshCloud());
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
        UserSession.getInstance().setCloudServiceStatus(data.optInt("status"));
        return 0;
    }
}
