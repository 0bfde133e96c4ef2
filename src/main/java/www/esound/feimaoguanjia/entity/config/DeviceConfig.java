package www.esound.feimaoguanjia.entity.config;

import java.io.Serializable;

/**
 * An NVR's product and version info, filled from its device info after login.
 */
public class DeviceConfig implements Serializable {
    public String model;
    public String hardwareVer;
    public String firmwareVer;
    public String uid;
}
