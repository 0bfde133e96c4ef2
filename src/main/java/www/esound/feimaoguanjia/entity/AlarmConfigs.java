/*
 * Groups the alarm and detection settings of one device: motion detection in two SDK config forms,
 * audio detection, temperature, humidity, IO input and human detection. Every field is null until
 * its setter is called, and nothing here links one setting to another. CameraDevice creates one of
 * these when it is constructed, so callers fill fields in on an object that already exists.
 */
package www.esound.feimaoguanjia.entity;

import com.ellara.sdk.ipc.HumidityAlarmConfig;
import com.ellara.sdk.ipc.IOAlarmConfig;
import com.ellara.sdk.ipc.MotionDetectConfig;
import com.ellara.sdk.ipc.MotionDetectConfig1;
import com.ellara.sdk.ipc.TempAlarmConfig;

public class AlarmConfigs {
    private MotionDetectConfig motionDetect;
    private MotionDetectConfig1 motionDetect1;
    /**
     * Audio detection is held as a DeviceStats record of timing fields and a seven-slot array, not
     * as an SDK config type like the fields around it.
     */
    private DeviceStats audioDetectStat;
    private TempAlarmConfig tempAlarm;
    private HumidityAlarmConfig humidityAlarm;
    private IOAlarmConfig ioAlarm;
    private HumanDetectConfig humanDetect;

    public MotionDetectConfig getMotionDetect() {
        return motionDetect;
    }

    public void setMotionDetect(MotionDetectConfig motionDetect) {
        this.motionDetect = motionDetect;
    }

    public MotionDetectConfig1 getMotionDetect1() {
        return motionDetect1;
    }

    public void setMotionDetect1(MotionDetectConfig1 motionDetect1) {
        this.motionDetect1 = motionDetect1;
    }

    public DeviceStats getAudioDetectStat() {
        return audioDetectStat;
    }

    public void setAudioDetectStat(DeviceStats audioDetectStat) {
        this.audioDetectStat = audioDetectStat;
    }

    public TempAlarmConfig getTempAlarm() {
        return tempAlarm;
    }

    public void setTempAlarm(TempAlarmConfig tempAlarm) {
        this.tempAlarm = tempAlarm;
    }

    public HumidityAlarmConfig getHumidityAlarm() {
        return humidityAlarm;
    }

    public void setHumidityAlarm(HumidityAlarmConfig humidityAlarm) {
        this.humidityAlarm = humidityAlarm;
    }

    /**
     * The getter is named getIOAlarmConfig while its setter is setIoAlarm, so search for both
     * names when tracing or renaming this property.
     */
    public IOAlarmConfig getIOAlarmConfig() {
        return ioAlarm;
    }

    public void setIoAlarm(IOAlarmConfig ioAlarm) {
        this.ioAlarm = ioAlarm;
    }

    public HumanDetectConfig getHumanDetect() {
        return humanDetect;
    }

    public void setHumanDetect(HumanDetectConfig humanDetect) {
        this.humanDetect = humanDetect;
    }
}
