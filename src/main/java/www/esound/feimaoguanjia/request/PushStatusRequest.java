/*
 * Sends one device id to the cloud and stores that device's subscription text from the answer in
 * the shared UserSession. The result is 0, so callers read the value from the session.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.UserSession;

/**
 * Fetches the push subscription of one device into the session.
 */
public class PushStatusRequest extends CloudRequest {

    public PushStatusRequest(String deviceId) {
        super("GetPushSubscribeStatusEntity", RequestBuilder.buildPushStatus(deviceId));
    }

    @Override
    protected Object decodeSuccess(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        // A missing data object stores an empty string instead of keeping the old value.
        UserSession.getInstance().setPushSubscription(data == null ? "" : data.optString("subscription"));
        return 0;
    }
}
