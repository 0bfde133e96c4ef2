package www.esound.feimaoguanjia.common.ellara;

import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.entity.device.NvrDevice;

/**
 * Operations on DeviceItem and NvrDevice objects. Results come through ObjectCallback.
 */
public interface ConfigCommandApi {

    /**
     * Logs the device in (an NVR through its SDK handle, a camera through connect).
     */
    void login(DeviceItem device, ObjectCallback callback);

    /**
     * Reads the device's product and version info and stores it on the device.
     */
    void getDevInfo(DeviceItem device, ObjectCallback callback);

    /**
     * Starts the NVR's online upgrade from the Base64 download address path.
     */
    void setOnlineUpgrade(NvrDevice device, int cloudId, String path, ObjectCallback callback);
}
