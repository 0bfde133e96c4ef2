package www.esound.feimaoguanjia.request;

import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.CameraDevice;

/**
 * Reports that a camera started upgrading to the given firmware.
 */
public class UpgradeRequest extends CloudRequest {

    public UpgradeRequest(CameraDevice camera, int firmwareId) {
        super("UpgradeReport", RequestBuilder.buildUpgradeReport(camera.getMacAddress(), firmwareId));
    }
}
