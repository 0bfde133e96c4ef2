package www.esound.feimaoguanjia.entity;

/**
 * A device's new name, keyed by its UID.
 */
public class DeviceNameInfo {
    public String uid;
    public String name;
}
