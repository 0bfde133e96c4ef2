/*
 * Carries one alarm record between the database and the screens, and is Serializable so it can be
 * passed whole. Only seqno is fixed by the constructor. Every other field starts at its default
 * (null, 0 or false) and is filled in through setters, one per column.
 */
package www.esound.feimaoguanjia.entity;

import java.io.Serializable;

/**
 * One alarm message as stored in tab_alarmmsg. media is a comma list of the attached media types
 * (e.g. "mp4,jpg") and mediaId the index of the one saved on the phone.
 */
public class AlarmMessage implements Serializable {
    /**
     * seqno has no setter, so it is the one value that cannot change after construction.
     */
    private final int seqno;
    private int type;
    private String mac;
    private String title;
    private String message;
    private String date;
    private String times;
    private String msgId;
    private String uniqueKey;
    private String media;
    private String mediaReserve;
    private String mediaId;
    private String mediaRes;
    private String mediaPre;
    /**
     * channel and devType stay 0 until their setters are called.
     */
    private int channel;
    private int devType;
    private String stationMac;
    /**
     * read starts false, so a message built without a call to setRead counts as unread.
     */
    private boolean read;
    private boolean hasJpg;

    public AlarmMessage(int seqno) {
        this.seqno = seqno;
    }

    public int getSeqno() {
        return seqno;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    /**
     * Reads the field written by setMedia; the getter and the setter use different names for the
     * same value.
     */
    public String getMediaTypes() {
        return media;
    }

    public void setMediaReserve(String mediaReserve) {
        this.mediaReserve = mediaReserve;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Reads the field written by setMediaId, again under a different name than its setter.
     */
    public String getMediaIndex() {
        return mediaId;
    }

    public void setMediaRes(String mediaRes) {
        this.mediaRes = mediaRes;
    }

    public void setMediaPre(String mediaPre) {
        this.mediaPre = mediaPre;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public void setStationMac(String stationMac) {
        this.stationMac = stationMac;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isRead() {
        return read;
    }

    public void setHasJpg(boolean hasJpg) {
        this.hasJpg = hasJpg;
    }
}
