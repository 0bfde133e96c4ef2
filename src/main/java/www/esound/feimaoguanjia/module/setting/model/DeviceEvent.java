package www.esound.feimaoguanjia.module.setting.model;

/**
 * A firmware upgrade on offer, as the cloud check describes it. type: 1 hardware, 2 or 3 firmware,
 * 4 third-party (4G module) part; the live screen also reads 1 as a normal and 2 as a forced
 * prompt. downloadUri is kept Base64-encoded, as the device takes it.
 */
public class DeviceEvent {
    public int type;
    public int id;
    public String version;
    public String name;
    public String description;
    public String downloadUri;
}
