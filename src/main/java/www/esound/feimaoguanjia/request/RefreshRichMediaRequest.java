/*
 * Asks the cloud for the account's rich-media service status and copies it into the shared
 * UserSession. The result is 0, so callers read the status from the session.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONException;
import org.json.JSONObject;

import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.UserSession;

/**
 * Refreshes the account's rich-media service status in the session.
 */
public class RefreshRichMediaRequest extends CloudRequest {

    public RefreshRichMediaRequest() {
        super("RefreshRichMedia", RequestBuilder.buildRefreshRichMedia());
    }

    @Override
    protected Object decodeSuccess(JSONObject json) throws JSONException {
        // getJSONObject throws JSONException when data is absent, and then the session keeps its
        // old status. A missing status field inside data stores 0.
        JSONObject data = json.getJSONObject("data");
        UserSession.getInstance().setRichMediaStatus(data.optInt("status"));
        return 0;
    }
}
