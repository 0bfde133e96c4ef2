/*
 * Declares what the app can ask of a base station and its channels: login and user change, live
 * video, talk and local recording, per-channel HDR, audio, detection, snapshot and OSD settings,
 * time sync, cloud recording, push, host and binding, and unpairing a device. Many settings come
 * as get/set pairs on one channel, where only the set side carries the new value.
 */
package www.esound.feimaoguanjia.common.ellara;

import com.ellara.sdk.nvr.MotionDetectConfig1;

import www.esound.feimaoguanjia.cgi.CgiException;
import www.esound.feimaoguanjia.cgi.callback.DiscoveryCallback;
import www.esound.feimaoguanjia.entity.device.BaseStation;

/**
 * 中介板操作接口
 */

public interface NvrCommandApi {

    /**
     * Methods taking an int handle address the station by its SDK handle; the others take the
     * BaseStation itself. Results arrive through SimpleCallback, discovery through
     * DiscoveryCallback.
     */
    void login(BaseStation station, SimpleCallback callback);

    /**
     * Takes no callback, so the caller gets no result back; restart is the same.
     */
    void logout(BaseStation station);

    void changeUser(BaseStation station, String username, String password, SimpleCallback callback);

    /**
     * The live, close and talk calls must run on the UI thread, or they throw CgiException.
     */
    void openLiveVideo(int handlerNo, int channel, int width, int height, int audio, BaseStation station, SimpleCallback callback) throws CgiException;

    /**
     * Takes no channel; it pairs with openLiveVideo on the same handlerNo.
     */
    void closeLiveVideo(int handlerNo, BaseStation station, SimpleCallback callback) throws CgiException;

    void restart(BaseStation station);

    /**
     * The same mode goes to stopRecord; only the start call takes a file path.
     */
    void startRecord(int handlerNo, int mode, String path, SimpleCallback callback);

    void stopRecord(int handlerNo, int mode, SimpleCallback callback);

    /**
     * onOff and mode are both per channel; getHdr reads them back for that channel.
     */
    void setHdr(BaseStation station, int channel, int onOff, int mode, SimpleCallback callback);

    void getHdr(BaseStation station, int channel, SimpleCallback callback);

    /**
     * Needs both the station and its handle, unlike most handle-only calls.
     */
    void openTalk(BaseStation station, int handlerNo, SimpleCallback callback) throws CgiException;

    void closeTalk(BaseStation station, int handlerNo, SimpleCallback callback) throws CgiException;

    void getUserInfo(int handlerNo, SimpleCallback callback);

    void getTimeSyncInfo(int handlerNo, SimpleCallback callback);

    /**
     * Here mode comes before channel, while setAudioVolume puts channel before mode, so argument
     * order differs between the two.
     */
    void setAudioMode(int handlerNo, int mode, int channel, SimpleCallback callback);

    void getAudioMode(int handlerNo, int channel, SimpleCallback callback);

    /**
     * Takes no time value; the call carries only the handle.
     */
    void syncSystemTime(int handlerNo, SimpleCallback callback);

    void getSystemTime(int handlerNo, SimpleCallback callback);

    void getMotionDetect(int handlerNo, int channel, SimpleCallback callback);

    /**
     * Sensitivity, on flag, alarm plan array, alarm type and a MotionDetectConfig1 all go in one
     * call, so a change to any one of them resends the rest.
     */
    void setMotionDetect(int handlerNo, int channel, int sensitivity, int on, long[] alarmPlan, int alarmType, MotionDetectConfig1 config, SimpleCallback callback);

    /**
     * Discovery results come through DiscoveryCallback, not SimpleCallback.
     */
    void discovery(int handlerNo, DiscoveryCallback callback);

    void getRemoteDeviceByChannel(int handlerNo, int channel, SimpleCallback callback);

    /**
     * Takes both a main channel and a channel, along with the cloud access token and stream id.
     */
    void startCloudRecord(BaseStation station, int mainChannel, int channel, String accessToken, String streamId, SimpleCallback callback);

    void getCloudRecordInfo(BaseStation station, int channel, SimpleCallback callback);

    /**
     * Takes no channel, unlike startCloudRecord and getCloudRecordInfo.
     */
    void stopCloudRecord(BaseStation station, SimpleCallback callback);

    void setCloudPush(int handlerNo, int isEnable, SimpleCallback callback);

    void setSnapEnable(int handlerNo, int channel, int mode, SimpleCallback callback);

    void getSnapEnable(int handlerNo, int channel, SimpleCallback callback);

    void setOsdName(int handlerNo, int channel, String name, SimpleCallback callback);

    void setPersonDetect(int handlerNo, int channel, int isEnable, SimpleCallback callback);

    void getPersonDetect(int handlerNo, int channel, SimpleCallback callback);

    void setVehicleDetect(int handlerNo, int channel, int isEnable, SimpleCallback callback);

    void getVehicleDetect(int handlerNo, int channel, SimpleCallback callback);

    void setAudioVolume(int handlerNo, int channel, int mode, SimpleCallback callback);

    void getAudioVolume(int handlerNo, int channel, SimpleCallback callback);

    void getCloudServiceEnable(int handlerNo, int channel, SimpleCallback callback);

    void setCloudHost(int handlerNo, String host, SimpleCallback callback);

    /**
     * Same as the overload above, plus a channel number.
     */
    void setCloudHost(int handlerNo, String host, int chnnl, SimpleCallback callback);

    void bindCloudDevice(int handlerNo, String userIdString, int on, String portal, SimpleCallback callback);

    /**
     * The set side takes a platform, while getStreamMode takes a channel.
     */
    void setStreamMode(int handlerNo, int platform, int enable, SimpleCallback callback);

    void getStreamMode(int handlerNo, int channel, SimpleCallback callback);

    void getModeWithDuration(int handlerNo, int channel, SimpleCallback callback);

    void getFactoryState(int handlerNo, SimpleCallback callback);

    /**
     * Unpairs the device in slot position of the base station with this uid.
     */
    void removeDevice(String uid, int position, SimpleCallback callback);
}
