/*
 * Holds one grant's id, permission code, name and value, grant status, user tag and channel count
 * as an immutable, Serializable value, so it can travel inside a Serializable CloudConfig.
 */
package www.esound.feimaoguanjia.entity;

import java.io.Serializable;

/**
 * One cloud-recording grant of a device, as the server reports it.
 */
public class MediaStream implements Serializable {
    private final String grantId;
    private final String permissionCode;
    private final String permissionName;
    private final String permissionValue;
    private final String grantStatus;
    private final String userTag;
    private final int channelCount;

    public MediaStream(String grantId, String permissionCode, String permissionName, String permissionValue,
                       String grantStatus, String userTag) {
        // The six-argument form delegates to the full constructor with channelCount 0.
        this(grantId, permissionCode, permissionName, permissionValue, grantStatus, userTag, 0);
    }

    public MediaStream(String grantId, String permissionCode, String permissionName, String permissionValue,
                       String grantStatus, String userTag, int channelCount) {
        this.grantId = grantId;
        this.permissionCode = permissionCode;
        this.permissionName = permissionName;
        this.permissionValue = permissionValue;
        this.grantStatus = grantStatus;
        this.userTag = userTag;
        this.channelCount = channelCount;
    }
}
