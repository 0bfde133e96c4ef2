/*
 * Holds the state of one battery camera as a DeviceItem. The constructor marks it DeviceType.BPI,
 * plain getters and setters carry its link to a station (channel, stationMac) and its status
 * values, and a nested Battery object carries charge status and level. The Battery instance is
 * created with the record and kept for its whole life, so callers read and use it through
 * getBattery rather than replacing it.
 */
package www.esound.feimaoguanjia.entity.device;

import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.entity.common.VideoParam;

/**
 * A BPI: a battery camera paired to a base station at a channel of that station. deviceStatus -1
 * marks a slot that is not stored.
 */
public class AlarmRecord extends DeviceItem {
    /**
     * Used as the index of this camera's slot in its station's BPI array, which BaseStation sizes
     * to four entries, so 0 to 3.
     */
    private int channel;
    private String stationMac;
    private String userId;
    private int deviceStatus;
    private int wifiLevel;
    private int connectType;
    private final Battery battery = new Battery();
    /**
     * Null until set; the enum order follows the stream modes, so mode 1 means VIDEO_PARAM_720P.
     */
    private VideoParam videoParam;

    public AlarmRecord() {
        type = DeviceType.BPI;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getStationMac() {
        return stationMac;
    }

    public void setStationMac(String stationMac) {
        this.stationMac = stationMac;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getWifiLevel() {
        return wifiLevel;
    }

    public Battery getBattery() {
        return battery;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public VideoParam getVideoParam() {
        return videoParam;
    }

    public void setVideoParam(VideoParam videoParam) {
        this.videoParam = videoParam;
    }

    /**
     * The BPI's battery: its charge status and level.
     */
    public static class Battery implements java.io.Serializable {
        private int status;
        private int level;

        public int getStatus() {
            return status;
        }

        public int getLevel() {
            return level;
        }
    }
}
