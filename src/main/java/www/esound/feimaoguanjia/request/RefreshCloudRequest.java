/*
 * Asks the cloud for the account's storage service status and copies it into the shared
 * UserSession. The result is 0, so callers read the status from the session.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONException;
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
    protected Object decodeSuccess(JSONObject json) throws JSONException {
        // getJSONObject throws JSONException when data is absent, and then the session keeps its
        // old status. A missing status field inside data stores 0.
        JSONObject data = json.getJSONObject("data");
        UserSession.getInstance().setCloudServiceStatus(data.optInt("status"));
        return 0;
    }
}
