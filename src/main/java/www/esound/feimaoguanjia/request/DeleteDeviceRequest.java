package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.common.http.RequestBuilder;

/**
 * Asks before a delete whether the device still holds something on the account. The result is
 * the server's Integer: 0 when the device can go without a further warning.
 */
public class DeleteDeviceRequest extends CloudRequest {

    public DeleteDeviceRequest(DeviceItem device) {
        super("DeleteDeviceCheck", RequestBuilder.buildDeleteCheck(device.getMacAddress()));
    }

    @Override
    protected Object decodeSuccess(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        return data == null ? null : data.optInt("result");
    }
}
