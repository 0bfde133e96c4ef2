package www.esound.feimaoguanjia.common.ellara;

import com.ellara.sdk.ipc.MusicPlayStateInfo;
import com.ellara.sdk.ipc.OSDSetting;
import com.ellara.sdk.ipc.ScheduleInfraledConfig;
import com.ivyio.sdk.DiscoveryNode;
import com.ivyio.sdk.DownloadRecord;
import com.ivyio.sdk.GetPlaybackListArgsType1;
import com.ivyio.sdk.OpenPlaybackArgs;

import java.util.concurrent.Future;

import www.esound.feimaoguanjia.cgi.CgiException;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.HumanDetectConfig;
import www.esound.feimaoguanjia.entity.InfraredMode;
import www.esound.feimaoguanjia.entity.PedestrianDetectConfig;
import www.esound.feimaoguanjia.module.setting.WifiSetting;

/**
 * Camera commands. Most methods report through CommandCallback. Some return nothing and take no
 * callback, two return a DiscoveryNode directly, and several declare CgiException and can fail by
 * throwing.
 */
public interface DeviceCommandApi {

    void getRecordConfig(CameraDevice device, CommandCallback callback);

    /**
     * No callback and no return value, so the caller gets no result from selectChannel.
     */
    void selectChannel(int connectID, int chan);

    void controlPtz(int connectID, int ptose, CommandCallback callback);

    void getAlias(int connectID, CommandCallback callback);

    void unbindMaster(int connectID, CommandCallback callback);

    void getSubDeviceList(int connectID, CommandCallback callback);

    void reboot(int connectID, CommandCallback callback);

    void getStorageInfo(int connectID, CommandCallback callback);

    void formatStorage(int connectID, CommandCallback callback);

    void getUpgradeProgress(int connectID, CommandCallback callback);

    void getBatteryLevel(int connectID, CommandCallback callback);

    void getSignalLevel(int connectID, CommandCallback callback);

    void getTimeZone(int connectID, CommandCallback callback);

    void getWifiList(int connectID, CommandCallback callback);

    void getOsdSetting(CameraDevice device, CommandCallback callback);

    /**
     * Like the other methods declaring CgiException, this can fail by throwing before the callback
     * is used.
     */
    void startRecord(CameraDevice device, CommandCallback callback) throws CgiException;

    void stopRecord(CameraDevice device, CommandCallback callback) throws CgiException;

    void getAlarmSchedule(CameraDevice device, CommandCallback callback);


    void getRotation(CameraDevice device, CommandCallback callback);

    void getNightVisionConfig(CameraDevice device, CommandCallback callback);

    void getImageSetting(CameraDevice device, CommandCallback callback);

    void getCloudConfig(CameraDevice device, CommandCallback callback);

    void getServerUrl(CameraDevice device, CommandCallback callback);

    void getVolume(CameraDevice device, CommandCallback callback);


    void searchDevices(CommandCallback callback);

    void disconnect(CameraDevice device);


    void setHdr(CameraDevice device, boolean hdr, CommandCallback callback) throws CgiException;

    void setSwitchEnabled(CameraDevice device, boolean enable, CommandCallback callback) throws CgiException;

    void setRotation(CameraDevice device, int onOff, int degree, CommandCallback callback);

    /**
     * The record is saved to the given path, which is passed as is.
     */
    void downloadRecord(CameraDevice device, DownloadRecord record, String path, CommandCallback callback);


    void openPlayback(CameraDevice device, OpenPlaybackArgs args, CommandCallback callback) throws CgiException;

    void setOsdSetting(CameraDevice device, OSDSetting osdSetting, CommandCallback callback);

    /**
     * checkWifiSetting takes the same arguments as setWifiSetting.
     */
    void setWifiSetting(CameraDevice device, WifiSetting setting, String signal, CommandCallback callback);

    void seekPlayback(CameraDevice device, long seekTimeMs, CommandCallback callback);

    void getWifiState(int connectID, CommandCallback callback);

    void getFirmwareVersion(int connectId, CommandCallback callback);

    void resetDevice(int connectID, CommandCallback callback);

    void getWifiSetting(CameraDevice device, CommandCallback callback);

    void getPowerMode(CameraDevice device, CommandCallback callback);

    void getHumanDetectConfig(CameraDevice device, CommandCallback callback);

    void setHumanDetectConfig(CameraDevice device, HumanDetectConfig config, CommandCallback callback);

    /**
     * The pedestrian-detect pair addresses a device by channel, while the human-detect pair takes
     * a CameraDevice.
     */
    void setPedestrianDetectConfig(int channel, PedestrianDetectConfig config, CommandCallback callback);

    void getPedestrianDetectConfig(int channel, CommandCallback callback);

    void getHdr(CameraDevice device, CommandCallback callback);

    void setMirror(CameraDevice device, boolean invertH, CommandCallback callback);

    void getAlarmMode(CameraDevice device, CommandCallback callback);

    void stopAudio(CameraDevice device, CommandCallback callback);

    void getSensitivity(CameraDevice device, CommandCallback callback);

    void getDeviceStatus(CameraDevice device, CommandCallback callback);

    void getLedState(CameraDevice device, CommandCallback callback);

    void getPushConfig(CameraDevice device, CommandCallback callback);

    void getSnapConfig(CameraDevice device, CommandCallback callback);

    void getUserList(CameraDevice device, CommandCallback callback);

    void stopTalk(CameraDevice device, CommandCallback callback) throws CgiException;

    /**
     * These two return their result directly instead of through a callback. findDiscoveryNode
     * looks a node up by an IP string.
     */
    DiscoveryNode getDiscoveryNode();

    DiscoveryNode findDiscoveryNode(String ip);

    void startTalk(CameraDevice device, CommandCallback callback) throws CgiException;

    void setSwitchState(int connectID, int onOff, CommandCallback callback);

    void bindMaster(int type, String masterUid, CommandCallback callback);

    void addSubDevice(int connectID, String uid, CommandCallback callback);

    void setNightVision(int connectID, boolean nightVision, CommandCallback callback);

    /**
     * Generic setter; type picks the setting. getConfigValue is the matching read.
     */
    void setConfigValue(int connectId, int type, int value, CommandCallback callback);

    void setInfraredMode(int connect, InfraredMode mode, int value, CommandCallback callback);

    void setTime(CameraDevice device, int time, CommandCallback callback) throws CgiException;

    void setScheduleInfraledConfig(CameraDevice device, ScheduleInfraledConfig infraledConfig, CommandCallback callback);

    void getDeviceCapability(CameraDevice device, CommandCallback callback);

    void getNightVision(int connectID, CommandCallback callback);

    void setRetryCount(int connectID, int ertryCount, CommandCallback callback);

    void startAudio(CameraDevice device, CommandCallback callback) throws CgiException;


    void setServerUrl(CameraDevice device, String url, String token, CommandCallback callback);


    void getSdCardState(CameraDevice device, CommandCallback callback);


    void getMotionDetectConfig(CameraDevice device, CommandCallback callback);


    void selectDeviceChannel(CameraDevice device, int channel, CommandCallback callback);

    void getDeviceInfo(int connectId, CommandCallback callback);


    void connectWifi(int connectId, String ssid, CommandCallback callback);

    void setDeviceName(int channel, String name, CommandCallback callback);


    void syncTime(int connectID, CommandCallback callback);

    void checkUpgrade(int connectID, CommandCallback commandCallback);

    void startUpgrade(int connectID, CommandCallback commandCallback);

    void setMusicPlayState(CameraDevice device, MusicPlayStateInfo musicState, CommandCallback commandCallback);


    void setWifiSsid(int connectId, String ssid, CommandCallback commandCallback);


    /**
     * Only getPlaybackList returns a Future, which gives the caller a handle on the pending
     * request as well as the callback.
     */
    Future getPlaybackList(int connectId, GetPlaybackListArgsType1 params, CommandCallback callback);

    void getMusicPlayState(CameraDevice device, CommandCallback commandCallback);

    void setMasterUid(int channel, String masterUid, CommandCallback commandCallback);

    void getNetworkInfo(int connectId, CommandCallback commandCallback);

    void setUserAccount(int connectId, String name, String password, CommandCallback commandCallback);


    void getScheduleInfraledConfig(CameraDevice mBaseStation, CommandCallback callback);

    void getPirConfig(CameraDevice mBaseStation, CommandCallback commandCallback);

    void snapshot(int connectId, String snapPath, CommandCallback commandCallback);

    void getDoorbellConfig(CameraDevice baseStation, CommandCallback commandCallback);

    void setAlias(int connectID, String name, CommandCallback commandCallback);

    void getRecordSchedule(CameraDevice device, CommandCallback callback);

    void getLightConfig(CameraDevice device, CommandCallback callback);

    void getSirenConfig(CameraDevice device, CommandCallback callback);

    void getStreamConfig(CameraDevice device, CommandCallback callback);

    void getAudioConfig(CameraDevice device, CommandCallback callback);

    void getVideoConfig(CameraDevice device, CommandCallback callback);

    void getLogList(CameraDevice device, CommandCallback callback);

    void getSystemTime(CameraDevice device, CommandCallback callback);

    /**
     * The only getter here that takes an explicit timeout, placed after the callback.
     */
    void getDeviceState(int connectID, CommandCallback callback, int timeout);

    void connect(CameraDevice device, CommandCallback callback);

    /**
     * startStream and stopStream take no callback, so the caller learns nothing of the outcome
     * here.
     */
    void startStream(int connectID, int type);

    void checkWifiSetting(CameraDevice device, WifiSetting setting, String signal, CommandCallback callback);

    void stopStream(int connectID, int type);

    void getConfigValue(int connectID, int type, CommandCallback callback);

    void setDeviceMode(CameraDevice device, int mode, CommandCallback callback);

    void getDeviceMode(CameraDevice device, CommandCallback callback);

    void setAlarmMode(CameraDevice device, int mode, CommandCallback callback);

    void setSensitivity(CameraDevice device, int level, CommandCallback callback);

    void setVolume(CameraDevice device, int volume, CommandCallback callback);

    void getSoundDetectConfig(CameraDevice device, CommandCallback callback);

}
