package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.CameraDevice;

/**
 * Renames a camera on the account. uid is any identifier of the camera the server holds (uid, Id
 * or MAC). On success the held camera object takes the new name.
 */
public class BindUserRequest extends CloudRequest {

    private final String uid;
    private final String name;

    public BindUserRequest(String uid, String name) {
        super("BindUser", RequestBuilder.buildRenameCamera(uid, name));
        this.uid = uid;
        this.name = name;
    }

    @Override
    protected Object decodeSuccess(JSONObject json) {
        for (CameraDevice camera : AppExecutors.cameraList) {
            if (uid.equalsIgnoreCase(camera.getUid()) || uid.equals(camera.getDeviceName())
                    || uid.equalsIgnoreCase(camera.getMacAddress())) {
                camera.setName(name);
            }
        }
        return 0;
    }
}
