package www.esound.feimaoguanjia.entity;

import java.io.Serializable;

/**
 * A device's cloud-recording grants: the main (P) and sub (S) stream grants and the stream id.
 */
public class CloudConfig implements Serializable {
    private MediaStream pGrant;
    private MediaStream sGrant;
    private String streamId;

    public void setPGrant(MediaStream pGrant) {
        this.pGrant = pGrant;
    }

    public void setSGrant(MediaStream sGrant) {
        this.sGrant = sGrant;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    /**
     * Drops the grants and the stream id.
     */
    public void reset() {
        pGrant = null;
        sGrant = null;
        streamId = null;
    }
}
