/*
 * Holds a camera's cloud-alarm data as one immutable, Serializable value: the IPC MAC, an enabled
 * flag, the free and rich-media product names, a description and the isCrv int. All of them are
 * set once by the constructor.
 */
package www.esound.feimaoguanjia.entity;

import java.io.Serializable;

/**
 * A camera's free cloud-alarm service as the server reports it.
 */
public class AlarmSettings implements Serializable {
    private final String ipcMac;
    private final boolean enabled;
    private final String freeProductName;
    private final String desc;
    private final String richMediaProductName;
    private final int isCrv;

    public AlarmSettings(String ipcMac, boolean enabled, String freeProductName, String desc,
                         String richMediaProductName, int isCrv) {
        this.ipcMac = ipcMac;
        this.enabled = enabled;
        this.freeProductName = freeProductName;
        this.desc = desc;
        this.richMediaProductName = richMediaProductName;
        this.isCrv = isCrv;
    }
}
