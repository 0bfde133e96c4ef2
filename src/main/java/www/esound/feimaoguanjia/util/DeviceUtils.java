package www.esound.feimaoguanjia.util;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.entity.CameraDevice;

/**
 * Looks up the user's devices.
 */
public class DeviceUtils {

    /** The camera with this MAC address (case-insensitive), or null. */
    public static DeviceItem findByMac(String mac) {
        for (CameraDevice camera : AppExecutors.cameraList) {
            if (mac != null && mac.equalsIgnoreCase(camera.getMacAddress())) {
                return camera;
            }
        }
        return null;
    }
}
