package www.esound.feimaoguanjia.common.ellara;

import com.ellara.sdk.ipc.ScheduleInfraledConfig;
import com.ivyio.sdk.DownloadRecord;
import com.ivyio.sdk.GetPlaybackListArgsType1;
import com.ivyio.sdk.OpenPlaybackArgs;

import java.util.concurrent.Future;

import www.esound.feimaoguanjia.cgi.CgiException;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.module.setting.WifiSetting;

/**
 * Camera commands. Most methods report through CommandCallback. findNodeByUid returns its result
 * directly, and the playback open/close calls declare CgiException and can fail by throwing.
 * Methods taking an int address the camera by its SDK handle.
 */
public interface DeviceCommandApi {

    // Connection, live stream, audio, talk, recording, snapshot and picture controls

    void connect(CameraDevice device, CommandCallback callback);

    void startStream(CameraDevice device, int type, CommandCallback callback);

    void stopStream(CameraDevice device, int type, CommandCallback callback);

    void startAudio(CameraDevice device, CommandCallback callback);

    void stopAudio(CameraDevice device, CommandCallback callback);

    void startTalk(CameraDevice device, CommandCallback callback);

    void stopTalk(CameraDevice device, CommandCallback callback);

    /**
     * The record is saved to the given path, which is passed as is.
     */
    void startRecord(CameraDevice device, String path, CommandCallback callback);

    void stopRecord(CameraDevice device, CommandCallback callback);

    void snapshot(CameraDevice device, String snapPath, CommandCallback callback);

    void controlPtz(CameraDevice device, int command, CommandCallback callback);

    void setMirror(CameraDevice device, boolean invertH, CommandCallback callback);

    void setRotation(CameraDevice device, int onOff, int degree, CommandCallback callback);

    // SD-card playback and download

    void getDeviceState(CameraDevice device, CommandCallback callback);

    void getSdPlaybackList(CameraDevice device, int start, int count, CommandCallback callback);

    /**
     * Only getPlaybackList returns a Future, which gives the caller a handle on the pending
     * request as well as the callback.
     */
    Future getPlaybackList(int connectId, GetPlaybackListArgsType1 params, CommandCallback callback);

    void openPlaybackVideo(CameraDevice device, OpenPlaybackArgs args, CommandCallback callback) throws CgiException;

    void closePlaybackVideo(CameraDevice device, boolean live, CommandCallback callback) throws CgiException;

    void releasePlaybackVideo(CameraDevice device, boolean live, CommandCallback callback) throws CgiException;

    void seekSdPlaybackVideo(CameraDevice device, long seekTimeMs, CommandCallback callback);

    /**
     * Returns the camera's LAN discovery node, or null when the camera is not on the LAN.
     */
    Object findNodeByUid(String uid);

    /**
     * The record is saved to the given path; a bare file name goes to the camera's video folder.
     */
    void downloadRecord(CameraDevice device, DownloadRecord record, String path, CommandCallback callback);

    void downloadRecordCancel(CameraDevice device);

    // Settings

    void getScheduleInfraLedConfig(CameraDevice device, CommandCallback callback);

    void setScheduleInfraLedConfig(CameraDevice device, ScheduleInfraledConfig infraledConfig, CommandCallback callback);

    /**
     * Generic setting pair; the int picks the camera handle.
     */
    void getConfigValue(int connectId, CommandCallback callback);

    void setConfigValue(int connectId, int inUse, int checked, CommandCallback callback);

    void getWifiConfig(CameraDevice device, CommandCallback callback);

    void getWifiConfig(int connectId, CommandCallback callback);

    void getWifiList(CameraDevice device, int startNo, CommandCallback callback);

    void refreshWifiList(CameraDevice device, CommandCallback callback);

    /**
     * wifiTestConnect takes the same arguments as setWifiSetting.
     */
    void wifiTestConnect(CameraDevice device, WifiSetting setting, String password, CommandCallback callback);

    void setWifiSetting(CameraDevice device, WifiSetting setting, String password, CommandCallback callback);

    void setWifiPassword(int connectId, String ssid, String password, CommandCallback callback);

    void getSystemInfo(int connectId, CommandCallback callback);

    // Detection and alarms; each result is also kept in the camera's AlarmConfigs

    void getHisiMotionDetectConfig(CameraDevice device, CommandCallback callback);

    void getAmbaMotionDetectConfig(CameraDevice device, CommandCallback callback);

    void getHumanDetectConfig(CameraDevice device, CommandCallback callback);

    void getAudioAlarmConfig(CameraDevice device, CommandCallback callback);

    void getTemperatureAlarmConfig(CameraDevice device, CommandCallback callback);

    void getHumidityAlarmConfig(CameraDevice device, CommandCallback callback);

    void getIODetectConfig(CameraDevice device, CommandCallback callback);

    // Alexa

    void getAlexaEnable(int connectId, CommandCallback callback);

    void setAlexaEnable(int connectId, boolean enable, CommandCallback callback);

    void setAlexaConfig(int connectId, CommandCallback callback);
}
