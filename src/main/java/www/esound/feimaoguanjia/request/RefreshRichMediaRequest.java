package www.esound.feimaoguanjia.request;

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
    public Object decodeJsonUpper(JSONObject json) {
        if (!isSuccess(json)) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return null;
        }
        UserSession.getInstance().setRichMediaStatus(data.optInt("status"));
        return 0;
    }
}
