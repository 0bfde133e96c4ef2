package www.esound.feimaoguanjia.request;

import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.CameraDevice;

/**
 * Registers one camera for the remote debug check.
 */
public class DeviceCheckRequest extends CloudRequest {

    public DeviceCheckRequest(CameraDevice camera) {
        super("DeviceCheck", RequestBuilder.buildDeviceCheck(camera.getMacAddress()));
    }
}
