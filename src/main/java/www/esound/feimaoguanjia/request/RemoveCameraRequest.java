/*
 * Sends only the camera's MAC address to the RemoveCamera call. No decoding is overridden, so the
 * base CloudRequest handles the answer.
 */
package www.esound.feimaoguanjia.request;

import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.CameraDevice;

/**
 * Removes the CameraDevice from the account.
 */
public class RemoveCameraRequest extends CloudRequest {

    public RemoveCameraRequest(CameraDevice device) {
        super("RemoveCamera", RequestBuilder.buildRemoveDevice(device.getMacAddress()));
    }
}
