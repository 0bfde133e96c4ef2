package www.esound.feimaoguanjia.request;

import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.CameraDevice;

/**
 * Stores a camera's new login on the account after it was changed on the device (the SDK login
 * user is getMac(), its password getUsername()).
 */
public class CameraUpdateRequest extends CloudRequest {

    public CameraUpdateRequest(CameraDevice camera) {
        super("CameraUpdate", RequestBuilder.buildCameraUpdate(camera.getMacAddress(), camera.getMac(), camera.getUsername()));
    }
}
