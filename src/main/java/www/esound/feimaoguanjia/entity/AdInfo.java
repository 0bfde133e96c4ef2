/*
 * Holds one server message about a device: the device's id, name and MAC, an originalMac
 * alongside, a code and a data parameter. All of these are fixed at construction.
 */
package www.esound.feimaoguanjia.entity;

/**
 * A system message from the server offering a device's cloud service.
 */
public class AdInfo {
    private final String devId;
    private final String devName;
    private final String devMac;
    private final String originalMac;
    private final String code;
    private final String dataParam;
    /**
     * read is the only field that changes after construction; it starts false, so a new message
     * counts as unread until setRead(true).
     */
    private boolean read;

    public AdInfo(String devId, String devName, String devMac, String originalMac, String code, String dataParam) {
        this.devId = devId;
        this.devName = devName;
        this.devMac = devMac;
        this.originalMac = originalMac;
        this.code = code;
        this.dataParam = dataParam;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getDevId() {
        return devId;
    }

    public String getDevName() {
        return devName;
    }

    public String getDevMac() {
        return devMac;
    }

    public String getOriginalMac() {
        return originalMac;
    }

    public String getCode() {
        return code;
    }

    public String getDataParam() {
        return dataParam;
    }
}
