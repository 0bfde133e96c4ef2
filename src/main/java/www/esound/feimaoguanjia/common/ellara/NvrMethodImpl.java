/*
 * Implements NvrCommandApi by turning each request into a numbered command with a JSON payload
 * sent on a base station handle, or into a native SDK call, a camera call or a queued CGI request.
 * Most methods build their payload on the caller's thread and hand it to sendCommand, which sends
 * on AppExecutors.executor and posts the SdkResult back to the main thread through mainHandler.
 * Native record results and camera close and talk results go through notifyResult, which maps 0 to
 * success and any other code to failure. The live video and talk methods must be called on the
 * main thread, while discovery blocks whichever thread calls it. syncSystemTime chains two
 * commands, reading the device's time settings before writing the phone's time back.
 */
package www.esound.feimaoguanjia.common.ellara;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.ellara.command.SdkClient;
import com.ellara.command.SdkResult;
import com.ellara.sdk.ipc.EllaRaJNI;
import com.ellara.sdk.nvr.FosNVRJNI;
import com.ellara.sdk.nvr.MotionDetectConfig1;
import com.daltavia.nvr.sdk.BaseStationInfo;
import com.ivyio.sdk.DiscoveryNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.common.config.AppConfig;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.device.CameraManager;
import www.esound.feimaoguanjia.cgi.CgiException;
import www.esound.feimaoguanjia.device.ResultCallback;
import www.esound.feimaoguanjia.device.cgi.CgiRequest;
import www.esound.feimaoguanjia.device.cgi.EventBus;
import www.esound.feimaoguanjia.device.cgi.HttpResponse;
import www.esound.feimaoguanjia.cgi.callback.DiscoveryCallback;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.entity.device.BaseStation;
import www.esound.feimaoguanjia.entity.device.VideoParam2;
import www.esound.feimaoguanjia.util.AppUtils;
import www.esound.feimaoguanjia.util.DateUtils;
import www.esound.feimaoguanjia.util.result.ResultParser;

/**
 * Holds no per-station state: every method takes the station or its handle from the caller, and
 * the only field is the main-thread Handler.
 */
public class NvrMethodImpl implements NvrCommandApi {

    /**
     * Bound to the main Looper in the constructor, so callbacks posted through it run on the UI
     * thread even though the work runs on AppExecutors.executor.
     */
    private Handler mainHandler;

    public NvrMethodImpl(){
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void login(final BaseStation station, final SimpleCallback callback) {
        // Makes no device call: the outcome comes only from station.getStatus(), read on the
        // executor, with 0 reported as onSuccess(station) and any other value passed as the error
        // code to onError.
        AppExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                int status = station.getStatus();
                if(callback != null){
                    if(status == 0){
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                    callback.onSuccess(station);
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                    callback.onError(station,status);
                            }
                        });
                    }
                }

            }
        });
    }

    @Override
    public void logout(final BaseStation station) {
        AppExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                // Only a positive handle is logged out through EllaRaJNI.Logout; a zero or
                // negative handle is logged as an error and nothing is sent. The call runs on the
                // executor, so logout returns before it finishes.
                if (station.getHandle() > 0) {
                    Logger.info("FosNVRMethodImpl", "Logout before baseStationSDKHandler==" + station.getHandle());
                    EllaRaJNI.Logout(station.getHandle());
                    Logger.info("FosNVRMethodImpl", "Logout after baseStationSDKHandler==" + station.getHandle());
                } else {
                    Logger.error(null, "no need to loggout, because _baseStation.getHandlerNO()=" + station.getHandle() + " <0,mac=" + station.getMac());
                }
            }
        });
    }

    @Override
    public void changeUser(BaseStation station, String username, String password, SimpleCallback callback) {
        // Pairs the station's current credentials (usr, pwd) with the new ones (newUsr, newPwd) in
        // a single command on the station's handle.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("usr", station.getUsername());
            jsonObject.put("newUsr", username);
            jsonObject.put("pwd", station.getPassword());
            jsonObject.put("newPwd", password);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        sendCommand(station.getHandle(), 22023, jsonObject.toString(), callback);
    }

    @Override
    public void openLiveVideo(final int handlerNo, final int channel, final int width, final int height, final int audio, final BaseStation _baseStation, final SimpleCallback _showCallback)
            throws CgiException {
        // Throws CgiException when called off the main thread, before any camera lookup; the
        // camera is then found by the station's MAC.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new CgiException("use openLiveVideo must in UI Thread");
        }

        CameraManager.getCamera(_baseStation.getMac()).openLiveVideo(handlerNo, channel, width, height, audio, _baseStation, new ResultCallback() {
            @Override
            public void onResult(final Integer result) {
                super.onResult(result);
                if(_showCallback != null){

                    // Result codes 0 and 15 both count as success and are passed through as the
                    // success object; 1 goes to onFailure and every other code to onError, each
                    // posted to the main thread.
                    if(result ==0 || result ==15){
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _showCallback.onSuccess((Object)result);
                            }
                        });
                    } else if(result == 1){
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _showCallback.onFailure(_baseStation, result);
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                _showCallback.onError(_baseStation,result);
                            }
                        });
                    }

                }
            }
        });
    }

    @Override
    public void closeLiveVideo(int handlerNo, final BaseStation _baseStation, final SimpleCallback _showCallback) throws CgiException {
        Logger.debug("FosNVRMethodImpl","FosNVRMethodImpl-------------------->>>>>closeLiveVideo");
        // Same main-thread rule as openLiveVideo; the close result goes through notifyResult, so
        // only 0 reaches onSuccess, with a null entity.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new CgiException("use closeLiveVideo must in UI Thread");
        }
        CameraManager.getCamera(_baseStation.getMac()).closeLiveVideo(handlerNo,_baseStation,
                new ResultCallback() {
            @Override
            public void onCloseResult(Integer result) {
                super.onCloseResult(result);
                notifyResult(result,_showCallback);
            }
        });
    }

    @Override
    public void restart(final BaseStation station) {
        // station.restart() runs on the executor and no result is reported back to the caller.
        AppExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
        station.restart();
            }
        });
    }

    @Override
    public void startRecord(final int handlerNo, final int mode,final String path, final SimpleCallback callback) {
        AppExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                Logger.info("FosNVRMethodImpl"," StartRecord start. \nhandlerNO=" + handlerNo + "\npath=" + path);
                // The final argument is fixed at 1; the native return code goes to notifyResult,
                // where 0 means success.
                int result = FosNVRJNI.StartRecord(handlerNo,mode,path,1);
                Logger.info("FosNVRMethodImpl"," StartRecord end. result = "+result);
                notifyResult(result,callback);
            }
        });
    }

    @Override
    public void stopRecord(final int handlerNo, final int mode, final SimpleCallback callback) {
        AppExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                Logger.info("FosNVRMethodImpl","stopRecord start");
                // Runs the native stop call on the executor, so the caller never waits on it, and
                // reports through notifyResult like startRecord.
                int result  = FosNVRJNI.StopRecord(handlerNo,mode);
                Logger.info("FosNVRMethodImpl","stopRecord end. result="+result);
                notifyResult(result,callback);
            }
        });
    }

    @Override
    public void setHdr(final BaseStation station, final int channel, final int onOff, final int mode, final SimpleCallback callback) {
        // Sends channel, mode and onoff as one command on the station's handle; the reply's data
        // object is what onSuccess receives.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("channel", channel);
            jsonObject.put("mode", mode);
            jsonObject.put("onoff", onOff);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        sendCommand(station.getHandle(), 24053, jsonObject.toString(), callback);
    }

    @Override
    public void getHdr(final BaseStation station, final int channel, final SimpleCallback callback) {
        // Building the payload from a map gives the same text as the string-built payloads
        // elsewhere, for example channel 2 becomes {"channel":2}.
        HashMap<String, Object> params = new HashMap<>();
        params.put("channel", channel);
        sendCommand(station.getHandle(), 24055, new org.json.JSONObject(params).toString(), callback);
    }

    public void setFlip(final BaseStation station, final int channel, final int flip, final SimpleCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("channel", channel);
        params.put("flip", flip);
        sendCommand(station.getHandle(), 24035, new org.json.JSONObject(params).toString(), callback);
    }

    public void setMirror(final BaseStation station, final int channel,final int mirror, final SimpleCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("channel", channel);
        params.put("mirror", mirror);
        sendCommand(station.getHandle(), 24035, new org.json.JSONObject(params).toString(), callback);
    }

    public void getFlipMirror(final BaseStation station, final int channel, final SimpleCallback callback) {
        // Builds the JSON by string concatenation; channel is an int, so the text is valid JSON,
        // for example {"channel":2}.
        String str = "{\"channel\":" + channel + "}";
        sendCommand(station.getHandle(), 24037, str, callback);
    }

    @Override
    public void openTalk(BaseStation station,int handlerNo,final SimpleCallback _showCallback) throws CgiException {
        // Same main-thread rule as the live video methods; the talk result reaches the caller
        // through notifyResult.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new CgiException("use openTalk must in UI Thread");
        }
        try {
            CameraManager.getCamera(station.getMac()).openTalk(station,handlerNo,new ResultCallback() {

                @Override
                public void onTalkResult(Integer result) {
                    super.onTalkResult(result);
                    notifyResult(result,_showCallback);
                }
            });
        } catch (CgiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeTalk(BaseStation station,int handlerNo, final SimpleCallback _showCallback) throws CgiException {
        // Mirrors openTalk: the main-thread check comes first and the close result is mapped by
        // notifyResult.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new CgiException("use closeTalk must in UI Thread");
        }
        try {
            CameraManager.getCamera(station.getMac()).closeTalk(station,handlerNo, new ResultCallback() {

                @Override
                public void onTalkCloseResult(Integer result) {
                    super.onTalkCloseResult(result);
                    notifyResult(result,_showCallback);
                }
            });
        } catch (CgiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getUserInfo(final int handlerNo, final SimpleCallback callback) {
        // Sends an empty string as data, while getScheduleTime and getSystemTime pass null;
        // sendCommand forwards either one to SdkClient.send unchanged.
        sendCommand(handlerNo, 22025, "", callback);
    }

    @Override
    public void getTimeSyncInfo(final int handlerNo, final SimpleCallback callback) {
        sendCommand(handlerNo, 26023, "", callback);
    }


    public void getScheduleTime(final int handlerNo, final SimpleCallback callback) {
        sendCommand(handlerNo, 26051, null, callback);
    }

    public void setScheduleTime(final int handlerNo, int date, int hour, int minute, final SimpleCallback callback) {
        // second is fixed at 0, so the schedule goes only down to the given minute; date, hour and
        // minute are passed through without range checks.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("date", date);
            jsonObject.put("hour", hour);
            jsonObject.put("minute", minute);
            jsonObject.put("second", 0);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        sendCommand(handlerNo, 26049, jsonObject.toString(), callback);
    }

    @Override
    public void setAudioMode(final int handlerNo, int mode, int channel, final SimpleCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // Channel and mode go in as separate fields of one command on the handle.
        params.put("channel", channel);
        params.put("mode", mode);
        sendCommand(handlerNo, 24039, new org.json.JSONObject(params).toString(), callback);
    }

    @Override
    public void getAudioMode(int handlerNo, int channel, final SimpleCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("channel", channel);
        sendCommand(handlerNo, 24041, new org.json.JSONObject(params).toString(), callback);
    }

    // reads the current time settings, then writes the phone's local time and time zone back
    @Override
    public void syncSystemTime(int handlerNo, final SimpleCallback callback) {
        // The first command reads the settings; this wrapper callback runs on the main thread, and
        // its write goes back through sendCommand onto the executor, so after a successful read
        // the caller's callback receives the write's result.
        sendCommand(handlerNo, 26021, null, new SimpleCallback() {
            @Override
            public void onSuccess(Object entity) {
                if(null == entity){
                    return;
                }
                // The reply data is cast to org.json.JSONObject; dateFormat and ntpServer are
                // copied from it so the write keeps those device settings, and a missing key
                // raises JSONException, caught below.
                org.json.JSONObject jsonObject = (org.json.JSONObject) entity;
                org.json.JSONObject params = new org.json.JSONObject();
                try {
                    params.put("timeSource", 1);
                    params.put("dateFormat", jsonObject.getInt("dateFormat"));
                    params.put("ntpServer", jsonObject.getString("ntpServer"));
                    // timeFormat is 0 when the phone uses a 24-hour clock and 1 otherwise.
                    params.put("timeFormat", AppUtils.is24HourFormat() ? 0 : 1);
                    // Expects DateUtils.now() to give at least six dash-separated numbers in year,
                    // month, day, hour, minute, second order; a shorter or non-numeric string
                    // throws an unchecked exception that the JSONException catch does not handle.
                    String system = DateUtils.now();
                    String[] systemArr = system.split("-");
                    int year = Integer.parseInt(systemArr[0]);
                    int month = Integer.parseInt(systemArr[1]);
                    int date = Integer.parseInt(systemArr[2]);
                    int hour = Integer.parseInt(systemArr[3]);
                    int minute = Integer.parseInt(systemArr[4]);
                    int second = Integer.parseInt(systemArr[5]);

                    params.put("year", year);
                    params.put("month", month);
                    params.put("day", date);
                    params.put("hour", hour);
                    params.put("min", minute);
                    params.put("sec", second);

                    // Offsets are in seconds with the sign flipped: a zone at UTC+8 outside
                    // daylight time gives getRawOffset() 28800000 ms, so timeZone is 28800 and the
                    // payload carries timeZone -28800 with dst 0.
                    TimeZone tz = TimeZone.getDefault();
                    boolean dstEnable = tz.inDaylightTime(new Date(System.currentTimeMillis()));
                    int timeZone = tz.getRawOffset() / 1000;
                    // In daylight time the DST savings are added: a raw offset of 3600 s plus
                    // savings of 3600000 ms (rawTimeZone 3600) sends dst 60, in minutes, and
                    // timeZone -7200. isDst is 0 in both branches.
                    if (dstEnable) {
                        int rawTimeZone = tz.getDSTSavings() / 1000;
                        params.put("dst", rawTimeZone / 60);
                        params.put("isDst", 0);
                        params.put("timeZone", -(timeZone + rawTimeZone));
                    } else {
                        params.put("dst", 0);
                        params.put("isDst", 0);
                        params.put("timeZone", -timeZone);
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                sendCommand(handlerNo, 26019, params.toString(), callback);
            }

            @Override
            public void onError(Object result, int errorCode) {
                // A failed read is passed on with a null entity, so the caller gets the code but
                // not the reply data.
                if (callback != null) callback.onError(null,errorCode);
            }

            @Override
            public void onFailure(Object result, int faultCode) {
                if (callback != null) callback.onFailure(null,faultCode);
            }
        } );
    }

    @Override
    public void getSystemTime(int handlerNo, final SimpleCallback callback) {
        sendCommand(handlerNo, 26021, null, callback);
    }

    @Override
    public void getMotionDetect(int handlerNo,int channel,SimpleCallback callback){
        HashMap<String,Object> params = new HashMap<>();
        params.put("channel",channel);
        sendCommand(handlerNo,24033,new org.json.JSONObject(params).toString(),callback);
    }

    @Override
    public void setMotionDetect(final int handlerNo, final int channel, final int sensitivity, final int on, final long[] alarmPlan, final int alarmType, final MotionDetectConfig1 result, final SimpleCallback callback) {
        // linkage, snapInterval and triggerInterval come from the given config, while recordTime
        // (10) and ipcAlarmSound (0) are fixed; result must be non-null.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("channel", channel);
            jsonObject.put("enable", on);
            jsonObject.put("linkage", result.linkage);
            jsonObject.put("snapInterval", result.snapInterval);
            jsonObject.put("alarmType", alarmType);
            jsonObject.put("recordTime", 10);
            jsonObject.put("ipcAlarmSound", 0);
            jsonObject.put("triggerInterval", result.triggerInterval);
            org.json.JSONArray array = new org.json.JSONArray();
            // Uses the first seven alarmPlan entries as the schedule array; a shorter array throws
            // ArrayIndexOutOfBoundsException, which is not a JSONException and so escapes the
            // catch.
            for (int i = 0; i < 7; i++) {
                array.put(alarmPlan[i]);
            }
            jsonObject.put("schedule", array);
            array = new org.json.JSONArray();
            // Three areas are written, each from index i of the config's x, y, width, height and
            // valid arrays, so those arrays need at least three entries; the single sensitivity
            // argument is applied to every area.
            for (int i = 0; i < 3; i++) {
                org.json.JSONObject childJsonObject = new org.json.JSONObject();
                childJsonObject.put("x", result.x[i]);
                childJsonObject.put("y", result.y[i]);
                childJsonObject.put("width", result.width[i]);
                childJsonObject.put("height", result.height[i]);
                childJsonObject.put("sensitivity", sensitivity);
                childJsonObject.put("enable", result.valid[i]);
                array.put(childJsonObject);
            }
            jsonObject.put("area", array);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        sendCommand(handlerNo, 24031, jsonObject.toString(), callback);
    }


    @Override
    public void discovery(int handlerNo, final DiscoveryCallback callback) {
        // Runs synchronously on the calling thread, so the native search blocks it; the array caps
        // the result at 50 nodes.
        final DiscoveryNode[] nodes = new DiscoveryNode[50];

        Logger.info("FosNVRMethodImpl","FosNVRJNI.Discovery before");
        // Discovery fills nodes and returns how many entries are set; a zero or negative count
        // leaves the list empty, and the callback then gets a count of 0 and an empty array.
        int siz = FosNVRJNI.Discovery(nodes, nodes.length);

        ArrayList<BaseStationInfo> list = new ArrayList<BaseStationInfo>();

        for (int i = 0; i < siz; i++) {
            DiscoveryNode node = nodes[i];
            // only base stations (type 1002) are reported
            if(node.type != 1002){
                continue;
            }
            BaseStationInfo info = new BaseStationInfo();

            info.mac = node.mac;
            info.name = node.name;
            info.ip = node.ip;
            info.mask = node.mask;
            // account is blank and status 0 for every entry, and streamPort and firmware reuse the
            // node's port and version.
            info.account = "";
            info.dns = node.dns;
            info.type = node.type;
            info.port = node.port;
            info.streamPort = node.port;
            info.version = node.version;
            info.firmware = node.version;
            info.status = 0;
            info.uid = node.uid;
            list.add(info);
        }

        // The count passed to onDiscovered is the filtered number, stations.length, not siz: 5
        // nodes of which 2 are base stations reports 2.
        final BaseStationInfo[] stations = new BaseStationInfo[list.size()];
        list.toArray(stations);
        Logger.info("FosNVRMethodImpl",  "FosNVRJNI.Discovery after. "+ siz +" devices discovered, "+stations.length+" BaseStation discovered.");
        if (callback != null) {
            // Only the callback is posted to the main thread; the search itself has already
            // finished on the caller's thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDiscovered(0,stations.length,stations);
                }
            });
        }
    }

    @Override
    public void getRemoteDeviceByChannel(final int handlerNo, final int channel, final SimpleCallback callback) {

        // Sends the channel alone as the payload on the given handle.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("channel", channel);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        sendCommand(handlerNo, 36021, jsonObject.toString(), callback);
    }

    // CLOUD PART
    @Override
    public void startCloudRecord(BaseStation station, int mainChannel, int channel, String accessToken, String streamId,SimpleCallback callback) {
        // mainChannel and channel go in as channelSvrNum and channelSvrEnableBits; szPublishToken
        // and szGuid are fixed at "1", and szDevId is the station's MAC.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("channelSvrNum", mainChannel);
            jsonObject.put("channelSvrEnableBits", channel);
            jsonObject.put("isEnable", 1);
            jsonObject.put("iProperty",5);
            jsonObject.put("isEnableAudio",1);
            jsonObject.put("szStreamId",streamId);
            jsonObject.put("isMainStream",1);
            jsonObject.put("szPublishToken","1");
            jsonObject.put("szGuid","1");
            jsonObject.put("szDevId",station.getMac());
            jsonObject.put("szAccessToken",accessToken);
            String host;
            // The portal is one of two hosts picked by comparing AppConfig.region with
            // REGION_GLOBAL, with AppConfig.port appended after a colon; a null region takes the
            // second host because equals is called on the constant.
            if(AppConfig.REGION_GLOBAL.equals(AppConfig.region)){
                host = "https://api.myfoscam.com:"+AppConfig.port;
            } else {
                host = "https://api.myfoscam.cn:"+AppConfig.port;
            }
            jsonObject.put("szPortal",host);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        sendCommand(station.getHandle(), 34027, jsonObject.toString(), callback);
    }

    public void stopCloudRecordServer(BaseStation station,SimpleCallback callback){
        sendCommand(station.getHandle(), 34029, null, callback);
    }

    @Override
    public void getCloudRecordInfo(BaseStation station,int channel,SimpleCallback callback){
        // The channel argument is sent as channelSvrEnableBits, the same field startCloudRecord
        // writes.
        String str = "{\"channelSvrEnableBits\":"+channel+"}";

        sendCommand(station.getHandle(), 34045, str, callback);
    }

    @Override
    public void stopCloudRecord(BaseStation station, SimpleCallback callback) {
        sendCommand(station.getHandle(), 34029, null, callback);
    }


    @Override
    public void setCloudPush(int handlerNo, int isEnable, SimpleCallback callback) {
        // isEnable in the payload is fixed at 1; the method's isEnable argument goes into
        // richMediaEnable, and fosTag comes from the current UserSession.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("isEnable", 1);
            jsonObject.put("pushServer", 255);
            jsonObject.put("fosTag", UserSession.getInstance().getUserTag());
            jsonObject.put("richMediaEnable", isEnable);
            jsonObject.put("richMediaType", 1);
            String host;
            // Unlike startCloudRecord, host and port are sent as separate server and port fields;
            // the two branches differ only in the host.
            if(AppConfig.REGION_GLOBAL.equals(AppConfig.region)){
                host = "https://api.myfoscam.com";
                jsonObject.put("server", host);
                jsonObject.put("port", AppConfig.port);
            } else {
                host = "https://api.myfoscam.cn";
                jsonObject.put("server", host);
                jsonObject.put("port", AppConfig.port);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        sendCommand(handlerNo, 34019, jsonObject.toString(), callback);
    }

    public void getCloudPushInfo(int handlerNo, SimpleCallback callback) {
        sendCommand(handlerNo, 34021, null, callback);
    }

    @Override
    public void setSnapEnable(int handlerNo, int channel, int mode, SimpleCallback callback) {
        // The mode argument is sent as the isEnable value for the given channel.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("channel", channel);
            jsonObject.put("isEnable", mode);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        sendCommand(handlerNo, 26073, jsonObject.toString(), callback);
    }


    @Override
    public void getSnapEnable(int handlerNo, int channel, SimpleCallback callback) {
        String str = "{\"channel\":" + channel + "}";
        sendCommand(handlerNo, 26075, str, callback);
    }

    @Override
    public void setOsdName(int handlerNo, int channel, String name, SimpleCallback callback) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("channel", channel);
            jsonObject.put("osdType", 3);
            jsonObject.put("dispPos", 0);
            // The name is Base64-encoded from its bytes in the platform default charset, with
            // NO_WRAP so no line breaks enter the JSON; a null name throws NullPointerException,
            // which escapes the JSONException catch.
            jsonObject.put("name", Base64.encodeToString(name.getBytes(), Base64.NO_WRAP));
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        sendCommand(handlerNo, 24043, jsonObject.toString(), callback);
    }

    public void setVideoStreamParam(final int handlerNo, int chnnl, int streamType, VideoParam2 bean, SimpleCallback callback) {
        // Unlike the other setters this goes over the CGI queue through sendRequest, with every
        // value turned into a string and retry disabled; since no result object is passed, success
        // hands the raw response string to the callback.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("chnnl", String.valueOf(chnnl));
        params.put("streamType", String.valueOf(streamType));
        params.put("resolution", String.valueOf(bean.resolution));
        params.put("bitRate", String.valueOf(bean.bitRate));
        params.put("frameRate", String.valueOf(bean.frameRate));
        params.put("gop", String.valueOf(bean.gop));
        params.put("isVbr", String.valueOf(bean.isVbr));
        params.put("resHeight", String.valueOf(bean.resHeight));
        params.put("resWidth", String.valueOf(bean.resWidth));
        sendRequest(handlerNo, "setVideoStreamParam", params, callback, false, null);
    }

    @Override
    public void setPersonDetect(int handlerNo, int channel, int isEnable, SimpleCallback _showCallback) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            // Channel and isEnable are sent as given, with no check on the enable value.
            jsonObject.put("channel", channel);
            jsonObject.put("isEnable", isEnable);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        sendCommand(handlerNo, 26061, jsonObject.toString(), _showCallback);
    }

    @Override
    public void getPersonDetect(int handlerNo, int channel, SimpleCallback _showCallback) {
        String str = "{\"channel\":" + channel + "}";
        sendCommand(handlerNo, 26063, str, _showCallback);
    }


    @Override
    public void setVehicleDetect(int handlerNo, int channel, int isEnable, SimpleCallback callback) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            // Same payload shape as setPersonDetect, sent as a different command.
            jsonObject.put("channel", channel);
            jsonObject.put("isEnable", isEnable);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        sendCommand(handlerNo, 26065, jsonObject.toString(), callback);
    }

    @Override
    public void getVehicleDetect(int handlerNo, int channel, SimpleCallback callback) {
        String str = "{\"channel\":" + channel + "}";
        sendCommand(handlerNo, 26067, str, callback);
    }

    @Override
    public void setAudioVolume(int handlerNo, int channel, int mode, SimpleCallback callback) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("channel", channel);
            // The mode argument is sent as the volume value.
            jsonObject.put("volume", mode);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        sendCommand(handlerNo, 24047, jsonObject.toString(), callback);
    }


    @Override
    public void getAudioVolume(int handlerNo, int channel, SimpleCallback callback) {
        String str = "{\"channel\":" + channel + "}";
        sendCommand(handlerNo, 24049, str, callback);
    }


    public void setCloudServiceEnable(int handlerNo,int onOff,SimpleCallback callback){
        // The payload holds only the switch key, with no channel.
        String str = "{\"switch\":" + onOff + "}";
        sendCommand(handlerNo, 26057, str, callback);
    }


    @Override
    public void getCloudServiceEnable(int handlerNo, int channel, SimpleCallback callback) {
        String str = "{\"channel\":" + channel + "}";
        sendCommand(handlerNo, 26059, str, callback);
    }

    @Override
    public void setCloudHost(int handlerNo, String host, SimpleCallback callback) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            // This overload fixes bitCh at 0; the overload below takes it from chnnl, and
            // otherwise both send the same command.
            jsonObject.put("bitCh", 0);
            jsonObject.put("url", host);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        sendCommand(handlerNo, 26035, jsonObject.toString(), callback);
    }

    @Override
    public void setCloudHost(int handlerNo, String host, int chnnl, SimpleCallback callback) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("bitCh", chnnl);
            jsonObject.put("url", host);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        sendCommand(handlerNo, 26035, jsonObject.toString(), callback);
    }

    @Override
    public void bindCloudDevice(int handlerNo, String userIdString, int on, String portal,SimpleCallback callback) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            // date, hour, minute and second are fixed at 1, 2, 0 and 0 rather than passed in;
            // portal and userId are sent as given.
            jsonObject.put("portal",portal);
            jsonObject.put("userId",userIdString);
            jsonObject.put("enable",on);
            jsonObject.put("date", 1);
            jsonObject.put("hour", 2);
            jsonObject.put("minute", 0);
            jsonObject.put("second", 0);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        sendCommand(handlerNo, 26053, jsonObject.toString(), callback);
    }

    public void unbindCloudDevice(int handlerNo, SimpleCallback callback) {
        sendCommand(handlerNo, 26055, null, callback);
    }

    @Override
    public void setStreamMode(int handlerNo, int platform, int enable, SimpleCallback callback) {
        // The platform argument fills the channel field and enable fills streamMode.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("channel", platform);
            jsonObject.put("streamMode", enable);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        sendCommand(handlerNo, 24023, jsonObject.toString(), callback);
    }

    @Override
    public void getStreamMode(int platform, int channel, SimpleCallback callback) {
        String str = "{\"channel\":" + channel + "}";
        // The first argument, named platform, is used as the handle passed to sendCommand.
        sendCommand(platform, 24025, str, callback);
    }


    public void setModeWithDuration(int handlerNo, int channel,int mode,int duration, SimpleCallback callback) {
        // maxDuration is fixed at 300 whatever duration is given; no check keeps duration within
        // it.
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("channel", channel);
            jsonObject.put("mode", mode);
            jsonObject.put("duration", duration);
            jsonObject.put("maxDuration",300);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        sendCommand(handlerNo, 28033, jsonObject.toString(), callback);
    }

    @Override
    public void getModeWithDuration(int platform, int channel, SimpleCallback callback) {
        String str = "{\"channel\":" + channel + "}";
        // As in getStreamMode, the first argument is the handle the command is sent on.
        sendCommand(platform, 28035, str, callback);
    }

    /**
     * Maps a plain int code onto the callback: 0 posts onSuccess(null) and any other value posts
     * onFailure(null, code), both on the main thread. A null callback makes it a no-op, so callers
     * may pass null.
     */
    private void notifyResult(final int result, final SimpleCallback callback){
        if(callback == null){
            return;
        }
        if(result == 0){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(null);
                }
            });
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(null,result);
                }
            });
        }

    }

    /**
     * Shared path for most commands: SdkClient.send runs on AppExecutors.executor, so the caller
     * never blocks, and the outcome is posted to the main thread. Code 0 hands sdkResult.data to
     * onSuccess; any other code hands both data and code to onFailure. With a null callback the
     * command is still sent and the result dropped.
     */
    private void sendCommand(final int handlerNo, final int cmd, final String data, final SimpleCallback callback) {
        AppExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                        SdkResult sdkResult = SdkClient.send(handlerNo,cmd,data);
                        if (callback != null) {
                            if (sdkResult.code == 0) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(sdkResult.data);
                                    }
                                });

                            } else {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure(sdkResult.data,sdkResult.code);
                                    }
                                });
                            }

                        }
                }
        });
    }

    private CgiRequest sendRequest(int handlerNo, String method, HashMap<String, String> params,
                                       final SimpleCallback callback, final boolean isRetryAble, final Object result) {
        // An earlier request queued under the same method name is cancelled before the new one is
        // added, so a repeated call replaces the pending one.
        EventBus.getInstance().getQueue().cancel(method);
        CgiRequest<String> request = new CgiRequest<String>(method, params, handlerNo, new CgiRequest.HttpCallback<String>() {

            @Override
            public void onResponse(int errno, String response) {
                // The callback is called directly here, not through mainHandler, so it runs on
                // whichever thread the queue delivers on; a non-null result object replaces the
                // response body on success.
                if (callback != null) {
                    if(errno == 0){
                        if(result != null){
                            callback.onSuccess(result);
                        } else {
                            callback.onSuccess(response);
                        }
                    } else {
                        callback.onFailure(null,errno);
                    }
                }
            }

        }, isRetryAble) {

            @Override
            public HttpResponse<String> parseResponse(String response) {
                // ResultParser.parse pulls the code text out of the response; when it returns
                // null, entity.code keeps its default, and a non-numeric code makes
                // Integer.parseInt throw NumberFormatException.
                String code = ResultParser.parse(response);
                HttpResponse<String> entity = new HttpResponse<String>();
                if (code != null) {
                    entity.code = Integer.parseInt(code);
                }
                entity.body = response;
                return entity;
            }
        };
        EventBus.getInstance().getQueue().add(request, method);
        return request;
    }

    @Override
    public void getFactoryState(final int handlerNo, final SimpleCallback callback) {
            // Uses CgiUtils.sendCommand with a method name instead of a numeric command, calling
            // it synchronously on the executor thread.
            AppExecutors.executor.execute(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("FosNVRMethodImpl", "getFactorystate start.");
                    org.json.JSONObject result = CgiUtils.sendCommand(handlerNo, "getFactorystate", null);
                    if (result != null) {
                        Logger.debug("FosNVRMethodImpl", "getFactorystate result=" + result.toString());

                        try {
                            // Only a non-null result field counts as success, posted as its string
                            // value; the return keeps the failure post below from also running.
                            if (!result.isNull("result")) {
                                final String data = result.getString("result");
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(data);
                                    }
                                });
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Reached when the reply is null, has no usable result field, or reading it
                    // threw; each of these reports onFailure with code 1.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(null,1);
                        }
                    });
                }
            });
    }

    /**
     * Looks the station up by uid among the loaded base stations and unpairs the device in slot
     * position. An unknown uid fails with code 1.
     */
    @Override
    public void removeDevice(String uid, int position, SimpleCallback callback) {
        // Scans AppExecutors.baseStationList in order and uses the first station whose uid matches
        // ignoring case; a null uid matches none.
        for (BaseStation station : AppExecutors.baseStationList) {
            if (uid != null && uid.equalsIgnoreCase(station.getUid())) {
                // The slot position goes in as the channel field of the command sent on that
                // station's handle, and the reply arrives asynchronously through sendCommand.
                sendCommand(station.getHandle(), 36023, "{\"channel\":" + position + "}", callback);
                return;
            }
        }
        notifyResult(1, callback);
    }
}
