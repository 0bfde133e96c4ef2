/*
 * Sends the station's MAC address through the same removal builder as the camera and NVR removals.
 * No decoding is overridden.
 */
package www.esound.feimaoguanjia.request;

import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.device.BaseStation;

/**
 * Removes the BaseStation from the account.
 */
public class RemoveStationRequest extends CloudRequest {

    public RemoveStationRequest(BaseStation device) {
        super("RemoveStation", RequestBuilder.buildRemoveDevice(device.getMacAddress()));
    }
}
