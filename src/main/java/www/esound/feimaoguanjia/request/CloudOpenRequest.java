package www.esound.feimaoguanjia.request;

import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.CameraDevice;

/**
 * Asks to open cloud recording for a camera; the server refuses when the account has no plan.
 */
public class CloudOpenRequest extends CloudRequest {

    public CloudOpenRequest(CameraDevice camera) {
        super("GetCloudServerOpen", RequestBuilder.buildCloudOpen(camera.getMacAddress()));
    }
}
