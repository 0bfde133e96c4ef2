package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import www.esound.feimaoguanjia.common.http.RequestBuilder;

/**
 * Asks for an NVR firmware newer than currVersion ("firmware_hardware"). The result is the data
 * object, holding "firmware" only when there is one.
 */
public class NvrUpgradeCheckRequest extends CloudRequest {

    public NvrUpgradeCheckRequest(String uid, String currVersion) {
        super("NvrUpgradeCheck", RequestBuilder.buildNvrUpgradeCheck(uid, currVersion));
    }

    @Override
    protected Object decodeSuccess(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }
}
