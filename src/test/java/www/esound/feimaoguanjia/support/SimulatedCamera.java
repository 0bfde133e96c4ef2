package www.esound.feimaoguanjia.support;

import com.ivyio.sdk.IvyIoSdkJni;
import com.ivyio.sdk.SimulatedDevice;

import www.esound.feimaoguanjia.entity.CameraDevice;

/** The app's record of the simulated camera, with its UID, MAC and login, not yet connected. */
public final class SimulatedCamera {

    private SimulatedCamera() {
    }

    public static CameraDevice newCameraDevice() {
        SimulatedDevice device = IvyIoSdkJni.camera();
        CameraDevice camera = new CameraDevice();
        camera.setUid(device.getUid());
        camera.setMacAddress(device.getMac());
        // CameraDevice keeps the login user in "mac" and the password in "username".
        camera.setMac(device.getUser());
        camera.setUsername(device.getPassword());
        return camera;
    }
}
