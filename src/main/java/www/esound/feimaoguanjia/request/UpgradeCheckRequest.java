package www.esound.feimaoguanjia.request;

import com.ellara.sdk.ipc.DevInfo;

import org.json.JSONObject;

import www.esound.feimaoguanjia.common.http.RequestBuilder;

/**
 * Asks for a camera firmware newer than the one the device reports. The result is the data
 * object: firmwareList or thirdFirmwareList when there is one, neither when up to date.
 */
public class UpgradeCheckRequest extends CloudRequest {

    public UpgradeCheckRequest(DevInfo devInfo, int cloudId) {
        super("UpgradeCheck", RequestBuilder.buildUpgradeCheck(devInfo.hardwareVer, devInfo.firmwareVer, cloudId));
    }

    @Override
    protected Object decodeSuccess(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }
}
