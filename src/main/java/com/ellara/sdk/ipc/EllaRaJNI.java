/*
 * Static wrappers over the native IvyIoSdkJni camera SDK, working on an int connection handle. A
 * caller sets up the SDK, gets a handle from create, logs in, uses that handle for live, playback,
 * recording and device-setting calls, then logs out and releases it. Media and playback methods
 * forward to the SDK and return its code unchanged. Settings methods build a JSON payload, send it
 * with sendCommand under a numeric command id and return the reply's "ret" field, or 1 when the
 * send fails, the reply is empty or it cannot be parsed. Getters write into caller-owned holders
 * only when "ret" is 0, and only for keys that are present and not null.
 */
package com.ellara.sdk.ipc;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ellara.util.ByteUtil;
import com.google.gson.Gson;
import com.ivyio.sdk.ClosePlaybackArgs;
import com.ivyio.sdk.ConnectionInfo;
import com.ivyio.sdk.DiscoveryNode;
import com.ivyio.sdk.DownloadRecord;
import com.ivyio.sdk.Event;
import com.ivyio.sdk.FrameData;
import com.ivyio.sdk.GetPlaybackListArgs;
import com.ivyio.sdk.IvyIoInteger;
import com.ivyio.sdk.IvyIoSdkJni;
import com.ivyio.sdk.OpenPlaybackArgs;
import com.ivyio.sdk.OpenVideoArgsType0;
import com.ivyio.sdk.PlaybackPauseArgsType1;
import com.ivyio.sdk.PlaybackRecordListArgs;
import com.ivyio.sdk.PlaybackResumeArgsType0;
import com.ivyio.sdk.PlaybackSeekArgs;
import com.ivyio.sdk.Url;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.esound.feimaoguanjia.common.log.Logger;

/**
 * Declares only static methods and no fields, so an instance carries no state. Every call depends
 * only on its arguments and on what the native SDK keeps for the handle.
 */
public class EllaRaJNI implements Serializable {
    public static void Init(){
        IvyIoSdkJni.init();
    }
    /**
     * The parameters are reordered on the way through, because the native setLog takes the flag
     * before the path.
     */
    public static void SetLog(String path, int flag , int level){
        IvyIoSdkJni.setLog(flag, path, level);
    }
    public static String GetSdkVersion(){
        return IvyIoSdkJni.version();
    }
    /**
     * Returns 0 whatever happens, since the native stopDiscovery result is not read.
     * RestartDiscovery below works the same way.
     */
    public static int StopDiscovery(){
        IvyIoSdkJni.stopDiscovery();
        return 0;
    }
    public static int RestartDiscovery(){
        IvyIoSdkJni.restartDiscovery();
        return 0;
    }
    /**
     * Builds the server Url from one of two sources and passes it to createEx. The int returned
     * becomes the handle that every other per-connection method takes. A non-empty did wins, and
     * its port comes from timeout. Only when did is empty is mgrServerDomain used, with its port
     * from retryTimes. When both are empty the Url is passed as its constructor left it.
     */
    public static int create(String did, String mgrServerDomain, String org, String user, String pwd,
                             int timeout, int retryTimes, String date, int maxRecoveryOpenRetry,
                             int nettraverselmtlevel){
        Url mgrServerUrl = new Url();
        if(!TextUtils.isEmpty(did)) {
            mgrServerUrl.url = did;
            mgrServerUrl.port = timeout;
        } else if(!TextUtils.isEmpty(mgrServerDomain)) {
            mgrServerUrl.url = mgrServerDomain;
            mgrServerUrl.port = retryTimes;
        }
        // Note the argument order: date goes between org and user here, although it comes after
        // pwd and the two retry counts in this method's own parameter list.
        return IvyIoSdkJni.createEx(mgrServerUrl, org, date, user, pwd, maxRecoveryOpenRetry,
                nettraverselmtlevel);
    }
    public static  int CheckHandle(int handle){
        return IvyIoSdkJni.checkHandle(handle);
    }
    public static void Release(int handle){
        IvyIoSdkJni.destroy(handle);
    }
    /**
     * Login returns the result of the native login. It then asks for the permission level into the
     * caller's integer even when the login failed, so callers should check the returned code
     * before trusting that level.
     */
    public static int Login(int handle, IvyIoInteger integer, int timeout){
        int res = IvyIoSdkJni.login(handle,timeout);
        IvyIoSdkJni.getPermissionLevel(handle,integer);
        return res;
    }
    public static void Logout(int handle){
        IvyIoSdkJni.logout(handle);
    }
    /**
     * The native call fills the caller's node array, so the array must already be sized for the
     * nodes the caller wants. The return value comes straight from the SDK.
     */
    public static int Discovery2(DiscoveryNode[] node, int timeout){
        return IvyIoSdkJni.discovery(node, timeout);
    }
    /**
     * Video open and close both pass a trailing 1, while the audio and talk pairs below pass 0.
     * The requestCode given here is passed again to CloseVideo.
     */
    public static int OpenVideo(int handle, OpenVideoArgsType0 type0, int requestCode){
        return IvyIoSdkJni.openVideo(handle, type0, requestCode, 1);
    }
    public static int CloseVideo(int handle, int requestCode){
        return IvyIoSdkJni.closeVideo(handle, requestCode, 1);
    }
    public static int OpenAudio(int handle, int requestCode, int timeout){
        return IvyIoSdkJni.openAudio(handle, requestCode, timeout, 0);
    }
    public static int CloseAudio(int handle, int requestCode){
        return IvyIoSdkJni.closeAudio(handle, requestCode, 0);
    }
    public static int OpenTalk(int handle, int requestCode){
        return IvyIoSdkJni.openTalk(handle, requestCode, 0);
    }
    public static int CloseTalk(int handle, int requestCode){
        return IvyIoSdkJni.closeTalk(handle, requestCode, 0);
    }
    /**
     * len is passed through as given, so it must not be larger than data.length. The SDK receives
     * both values without any check here.
     */
    public static int SendTalkData(int handle, byte[] data, int len){
        return IvyIoSdkJni.sendTalkData(handle, data, len, 0);
    }
    /**
     * The two trailing zeros are fixed. StopRecord passes a 0 in the same position.
     */
    public static int StartRecord(int handle, int len, String recodepath){
        return IvyIoSdkJni.startRecord(handle,  len, recodepath, 0, 0);
    }
    public static int StopRecord(int handle){
        return IvyIoSdkJni.stopRecord(handle, 0);
    }
    /**
     * Channel argument 0 reads video. GetAudioData and GetAudioPBData pass 1 to the same native
     * readers to get audio frames.
     */
    public static int GetRawData3Ex(int handle, FrameData data, IvyIoInteger integer){
        return IvyIoSdkJni.getRawStreamData(handle, 0, data, integer, 0);
    }
    /**
     * Unlike GetRawData3Ex, this reader uses getStreamData and forwards a time value. The same
     * pairing is used below for playback in GetVideoPBData and GetRawPBData3.
     */
    public static int GetVideoData2(int handle, FrameData data, int time, IvyIoInteger integer){
        return IvyIoSdkJni.getStreamData(handle, 0, data, integer, time, 0);
    }
    public static int GetVideoPBData(int handle, FrameData data, int time, IvyIoInteger integer){
        return IvyIoSdkJni.getPlaybackStreamData(handle, 0, data, integer, time, 0);
    }
    public static int GetRawPBData3(int handle, FrameData data, IvyIoInteger integer){
       return IvyIoSdkJni.getPlaybackRawStreamData(handle, 0, data, integer, 0);
    }
    /**
     * The count the SDK writes into the out-integer is thrown away, because a fresh
     * IvyIoInteger(0) is passed. Use GetRawData3Ex-style calls when that value is needed.
     */
    public static int GetAudioData(int handle, FrameData data){
        return IvyIoSdkJni.getRawStreamData(handle, 1, data, new IvyIoInteger(0), 0);
    }
    public static int GetAudioPBData(int handle, FrameData data, IvyIoInteger integer){
        return IvyIoSdkJni.getPlaybackRawStreamData(handle, 1, data, integer, 0);
    }
    public static int GetEvent(int handle, Event event){
        return IvyIoSdkJni.getEvent(handle, event);
    }
    /**
     * Sends map as a JSON object under the caller's cgiId and returns only the transport code from
     * sendCommand. The device's reply is left unparsed in resp.resp for the caller to read. Unlike
     * the typed setters below, no "ret" field is read.
     */
    public static int CallCGIRawAndEncode(int handle, int cgiId, HashMap<String,Object> map,
                                          com.ivyio.sdk.Response resp ,Integer pRet,int timeout){
        return IvyIoSdkJni.sendCommand(handle, cgiId, new JSONObject(map).toString(),resp , timeout);
    }
    /**
     * Sends all four credential fields in one command under id 22023 and turns the reply into a
     * result code, using the same steps as most setters below. A transport code other than 0 gives
     * 1. An empty reply gives 1. A reply such as {"ret":0} gives 0, and {"ret":2} gives 2. A reply
     * that is not JSON or has no "ret" gives 1 through the catch.
     */
    public static int ChangeUserNameAndPwdTogether(int handle, String usr, String newUsr, String pwd,
                                                   String newPwd) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("usr", usr);
        param.put("newUsr", newUsr);
        param.put("pwd", pwd);
        param.put("newPwd", newPwd);
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        // 30000 is the timeout passed to sendCommand. This method has no timeout parameter, so it
        // cannot be changed per call.
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 22023, new JSONObject(param).toString(), resp, 30000);
        Logger.info("", "IVY_CTRL_MSG_CHANGE_USER_INFO:" + resp.resp);
        // This check runs before parsing, so an empty or missing reply never reaches the
        // JSONObject constructor. Because 1 also marks transport failures, callers cannot tell
        // them apart from a device "ret" of 1.
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            // getInt throws JSONException when "ret" is missing or not numeric. That exception
            // falls through to the final return 1.
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Sends only the "mirror" key under id 24035. FlipVideo uses the same id but sends only
     * "flip", so each call carries one of the two settings.
     */
    public static int MirrorVideo(int handle,int mirror,int timeout){
        HashMap<String, Object> param = new HashMap<>();
        param.put("mirror", mirror);
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 24035, new JSONObject(param).toString(), resp, timeout);
        Logger.info("", "IVY_CTRL_MSG_SET_VIDEO_MIRROR_FLIP:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Same command id and reply handling as MirrorVideo, with the "flip" key instead.
     */
    public static int FlipVideo(int handle,int flip,int timeout){
        HashMap<String, Object> param = new HashMap<>();
        param.put("flip", flip);
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 24035, new JSONObject(param).toString(), resp, timeout);
        Logger.info("", "IVY_CTRL_MSG_SET_VIDEO_MIRROR_FLIP:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Maps the holder's fields onto the device's key names: streamType becomes "mode" and GOP
     * becomes "gop". "type" is 0 for the stream set here. "codec", "radioCtlMode" and "lbrRatio"
     * are always sent as 0, whatever the holder contains.
     */
    public static int SetVideoStreamParam(int handle, VideoStreamParam param,int timeout){
        HashMap<String,Object> paramMap = new HashMap<>();
        paramMap.put("type" , 0);
        paramMap.put("mode",param.streamType);
        paramMap.put("codec" , 0);
        paramMap.put("resolution", param.resolution);
        paramMap.put("bitRate",param.bitRate);
        paramMap.put("frameRate", param.frameRate);
        paramMap.put("gop" , param.GOP);
        paramMap.put("radioCtlMode" , 0);
        paramMap.put("lbrRatio" , 0);
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 24019, new JSONObject(paramMap).toString(), resp, timeout);
        Logger.info("", "IVY_CTRL_MSG_SET_VIDEOSTREAM_PARAM:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Identical to SetVideoStreamParam except that "type" is 1. Both use command id 24019, so
     * "type" is the only field that picks which stream is changed.
     */
    public static int SetSubVideoStreamParam(int handle, VideoStreamParam param, int timeout){
        HashMap<String,Object> paramMap = new HashMap<>();
        paramMap.put("type" , 1);
        paramMap.put("mode",param.streamType);
        paramMap.put("codec" , 0);
        paramMap.put("resolution", param.resolution);
        paramMap.put("bitRate",param.bitRate);
        paramMap.put("frameRate", param.frameRate);
        paramMap.put("gop" , param.GOP);
        paramMap.put("radioCtlMode" , 0);
        paramMap.put("lbrRatio" , 0);
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 24019, new JSONObject(paramMap).toString(), resp, timeout);
        Logger.info("", "IVY_CTRL_MSG_SET_VIDEOSTREAM_PARAM:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Packs the four enable flags into one "osdType" integer and sends it with "dispPos" under id
     * 24043. GetOSDSetting unpacks the same integer, so the flag order here and there must stay
     * the same.
     */
    public static int SetOSDSetting(int handle, OSDSetting config,int timeout){
        HashMap<String, Object> param = new HashMap<>();
        //0-3:时间戳，设备名，温湿度，OSD_mask
        //bit0:时间戳
        //bit1:设备名称
        //bit2:温湿度
        //bit3:osdmask
        byte[] arr = new byte[]{(byte)config.isEnableTimeStamp,(byte)config.isEnableDevName,(byte)config.isEnableTempAndHumid,(byte)config.isEnableOSDMask};
        // Each flag is cast to a byte before packing. Following the bit layout in the comment
        // above, flags {1,0,1,0} set bit0 and bit2, which gives 5.
        param.put("osdType",ByteUtil.bitsToInt(arr));
        param.put("dispPos",config.dispPos);
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 24043, new JSONObject(param).toString(), resp, timeout);
        Logger.info("", "SET_OSD_PARAM:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Asks with an empty JSON object under id 24045. When "ret" is 0, it copies back the four OSD
     * flags and the display position, each only if its key is present.
     */
    public static int GetOSDSetting(int handle, int timeout, OSDSetting config){
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        String data = new JSONObject().toString();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 24045, data, resp, timeout);
        Logger.info("", "GET_OSD_PARAM:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            int ret = retobj.getInt("ret");
            if (ret == 0) {//获取osd成功
                if(!retobj.isNull("osdType")) {
                    // Splits the integer into four entries in the same order SetOSDSetting packs
                    // them. With the layout noted there, an osdType of 5 gives {1,0,1,0}.
                    byte[] arr = ByteUtil.intToBits(retobj.getInt("osdType"), 4);
                    config.isEnableTimeStamp = arr[0];
                    config.isEnableDevName = arr[1];
                    config.isEnableTempAndHumid = arr[2];
                    config.isEnableOSDMask = arr[3];
                }
                if(!retobj.isNull("dispPos")){
                    config.dispPos  = retobj.getInt("dispPos");
                }
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Sends the volume unchanged under id 24047, with the fixed 30000 timeout. The reply is
     * reduced to "ret" in the same way as the other setters.
     */
    public static int SetAudioVolume(int handle, int volume){
        HashMap<String, Object> param = new HashMap<>();
        param.put("volume", volume);
        String data = new JSONObject(param).toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 24047, data, resp, 30000);
        Logger.info("", "IVY_CTRL_MSG_SET_AUDIO_VOLUME:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * The Response parameter is this package's class, not the com.ivyio.sdk.Response used for the
     * raw reply. Its result field gets "volume" only when "ret" is 0 and the key is present, so on
     * any other outcome it keeps whatever the caller put there.
     */
    public static int GetAudioVolume(int handle, int timeout, Response response){
        String data = new JSONObject().toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 24049, data, resp, timeout);
        Logger.info("", "IVY_CTRL_MSG_GET_AUDIO_VOLUME:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            int ret = retobj.getInt("ret");
            if (ret == 0) {//获取音量成功
                if(!retobj.isNull("volume")) {
                    response.result = retobj.getInt("volume");
                }
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Reads the Wi-Fi settings under id 30025. When "ret" is 0, it fills ssid and encryptType on
     * the caller's holder.
     */
    public static int GetWifiConfig(int handle, int timeout, WifiConfig config){
        String data = new JSONObject().toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 30025, data, resp, timeout);
        Logger.info("", "GET_WIFI_PARAM:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            int ret = retobj.getInt("ret");
            if (ret == 0) {//获取wifi成功
                if(!retobj.isNull("ssid")) {
                    String ssidbase64 = retobj.getString("ssid");
                    // The SSID arrives Base64-encoded and is decoded into a String with the
                    // platform default charset. An IllegalArgumentException from malformed Base64
                    // is not a JSONException, so it is not caught here and reaches the caller.
                    config.ssid = new String(Base64.decode(ssidbase64, Base64.DEFAULT));
                }
                if(!retobj.isNull("encType")) {
                    config.encryptType = retobj.getInt("encType");
                }
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Copies the device clock and format settings into the holder. Some reply keys differ from the
     * field names: "month" goes to mon, "min" to minute, and "Dst" to dst. The capital D is part
     * of the key and is separate from "isDst".
     */
    public static int GetSystemTime(int handle,int timeout,DevSystemTime config){
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        String data = new JSONObject().toString();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle,26021,data,resp,timeout);
        Logger.info("", "GET_SEYTEM_TIME:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try{
            JSONObject retObj = new JSONObject(resp.resp);
            int ret = retObj.getInt("ret");
            if(ret == 0){
                if(!retObj.isNull("dateFormat")){
                    config.dateFormat = retObj.getInt("dateFormat");
                }
                if(!retObj.isNull("timeFormat")){
                    config.timeFormat = retObj.getInt("timeFormat");
                }
                if(!retObj.isNull("Dst")){
                    config.dst = retObj.getInt("Dst");
                }
                if(!retObj.isNull("isDst")){
                    config.isDst = retObj.getInt("isDst");
                }
                if(!retObj.isNull("ntpServer")){
                    config.ntpServer = retObj.getString("ntpServer");
                }
                if(!retObj.isNull("year")){
                    config.year = retObj.getInt("year");
                }
                if(!retObj.isNull("month")){
                    config.mon = retObj.getInt("month");
                }
                if(!retObj.isNull("day")){
                    config.day = retObj.getInt("day");
                }
                if(!retObj.isNull("hour")){
                    config.hour = retObj.getInt("hour");
                }
                if(!retObj.isNull("min")){
                    config.minute = retObj.getInt("min");
                }
                if(!retObj.isNull("sec")){
                    config.sec = retObj.getInt("sec");
                }
                if(!retObj.isNull("timeZone")){
                    config.timeZone = retObj.getInt("timeZone");
                }
                if(!retObj.isNull("timeSource")){
                    config.timeSource = retObj.getInt("timeSource");
                }
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Sends the same key names that GetSystemTime reads, including "Dst", "month" and "min". A
     * holder filled by GetSystemTime can therefore be edited and sent back as is. Every field is
     * always included in the payload.
     */
    public static int SetSystemTime(int handle,int timeout,DevSystemTime config){
        HashMap<String,Object> map = new HashMap<>();
        map.put("isDst", config.isDst);
        map.put("Dst", config.dst);
        map.put("ntpServer", config.ntpServer);
        map.put("year", config.year);
        map.put("month",config.mon);
        map.put("day", config.day);
        map.put("hour", config.hour);
        map.put("min", config.minute);
        map.put("sec", config.sec);
        map.put("timeZone",config.timeZone);
        map.put("timeSource",config.timeSource);
        map.put("dateFormat", config.dateFormat);
        map.put("timeFormat", config.timeFormat);
        String data = new JSONObject(map).toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle,26019, data, resp, timeout);
        Logger.info("", "SET_SEYTEM_TIME:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Unlike most getters, the payload is an empty string rather than "{}". The try also covers
     * the send, but only JSONException is caught. devName is Base64-decoded, while the other
     * strings are copied as received. firmwareVersion goes to firmwareVer and hardwareVersion to
     * hardwareVer.
     */
    public static int GetDevInfo(int handle,int timeout,DevInfo config){
        int ret;
        try{
            JSONObject retObj;
            com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
            String data = "";
            int isExecuteOK = IvyIoSdkJni.sendCommand(handle,22025,data, resp, timeout);
            Logger.info("", "GET_DEVINFO:" + resp.resp);
            if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
                return 1;
            }
            retObj = new JSONObject(resp.resp);
            ret = retObj.getInt("ret");
            if(ret == 0){
                if(!retObj.isNull("productName")) {
                    config.productName = retObj.getString("productName");
                }
                if(!retObj.isNull("serialNo")){
                    config.serialNo = retObj.getString("serialNo");
                }
                if(!retObj.isNull("devName")){
                    String nameBase64 = retObj.getString("devName");
                    // Same Base64 handling as the SSID in GetWifiConfig. A malformed value throws
                    // an exception that this method does not catch.
                    config.devName = new String(Base64.decode(nameBase64, Base64.DEFAULT));
                }
                if(!retObj.isNull("mac")) {
                    config.mac = retObj.getString("mac");
                }
                if(!retObj.isNull("firmwareVersion")){
                    config.firmwareVer = retObj.getString("firmwareVersion");
                }
                if(!retObj.isNull("hardwareVersion")){
                    config.hardwareVer = retObj.getString("hardwareVersion");
                }
                if(!retObj.isNull("gsm4gVersion")){
                    config.gsm4gVersion = retObj.getString("gsm4gVersion");
                }
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    //获取设备信息、能力集和型号
    public static int GetProductAllInfo(int handle, int timeout, ProductAllInfo config){
        int ret;
        boolean success1 = false,success2 = false;
        try {
            com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
            String data = "";
            int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 22025, data, resp, timeout);
            Logger.info("", "GET_DEVINFO:" + resp.resp);
            // Here a failed send does not return early, as it does in the single-command getters.
            // The method goes on to the ability query with success1 left false.
            if (isExecuteOK == 0 && !TextUtils.isEmpty(resp.resp)) {
                JSONObject retobj = new JSONObject(resp.resp);
                ret = retobj.getInt("ret");
                if (ret == 0) {
                    success1 = true;
                    if(!retobj.isNull("language")){
                        config.language = retobj.getInt("language");
                    }
                    if(!retobj.isNull("sensorType")){
                        config.sensorType = retobj.getInt("sensorType");
                    }
                    if(!retobj.isNull("wifiType")){
                        config.wifiType = retobj.getInt("wifiType");
                    }
                    if(!retobj.isNull("firmwareVersion")){
                        config.appVer = retobj.getString("firmwareVersion");
                    }
                    if(!retobj.isNull("platType")){
                        config.platType = retobj.getInt("platType");
                    }
                }
            } else {
                success1 = false;
            }
            data = "";
            com.ivyio.sdk.Response abilityResp = new com.ivyio.sdk.Response();
            isExecuteOK = IvyIoSdkJni.sendCommand(handle, 22029, data, abilityResp, timeout);
            Logger.info("", "GET_DEVABILITY:" + abilityResp.resp);
            if (isExecuteOK == 0 && !TextUtils.isEmpty(abilityResp.resp)) {
                JSONObject retObj = new JSONObject(abilityResp.resp);
                ret = retObj.getInt("ret");
                if (ret == 0) {
                    //能力集解析出错时仍算成功，但不再获取型号
                    success2 = true;
                    // Both arrays are replaced on each successful ability reply. So a val key
                    // missing from this reply leaves 0 in its slot rather than a value from an
                    // earlier call.
                    config.reserve = new int[4];
                    config.reserveFlag = new int[4];
                    if(!retObj.isNull("val1")){
                        config.reserve[0] = retObj.getInt("val1");
                    }
                    if(!retObj.isNull("val2")){
                        config.reserve[1] = retObj.getInt("val2");
                        // Single bits of the val2 word become separate detection flags, using bits
                        // 1 to 4 as read by ByteUtil.getBit. The whole word is also kept in
                        // reserve[1]. val3 and val4 below follow the same scheme with their own
                        // bit positions.
                        config.isEnableAudioDetect = ByteUtil.getBit(config.reserve[1], 1);
                        config.isEnableTemperatureDetect = ByteUtil.getBit(config.reserve[1], 2);
                        config.isEnableHumidityDetect = ByteUtil.getBit(config.reserve[1], 3);
                        config.isEnablePIRDetect = ByteUtil.getBit(config.reserve[1], 4);
                    }
                    if(!retObj.isNull("val3")){
                        config.reserve[2] = retObj.getInt("val3");
                        config.isEnable4GNet = ByteUtil.getBit(config.reserve[2], 6);
                    }
                    if(!retObj.isNull("val4")){
                        config.reserve[3] = retObj.getInt("val4");
                        Log.e("dadasd",""+config.reserve[3]);
                        config.isEnableLedOnOff = ByteUtil.getBit(config.reserve[3], 4);
                        config.isEnableNightLight = ByteUtil.getBit(config.reserve[3], 5);
                        config.isEnableTimeStamp = ByteUtil.getBit(config.reserve[3], 10);
                        config.isEnableDevName = ByteUtil.getBit(config.reserve[3], 11);
                    }
                    if(!retObj.isNull("val5")) {
                        config.reserveFlag[0] = retObj.getInt("val5");
                    }
                    if(!retObj.isNull("val6")) {
                        config.reserveFlag[1] = retObj.getInt("val6");
                    }
                    if(!retObj.isNull("val7")) {
                        config.reserveFlag[2] = retObj.getInt("val7");
                    }
                    if(!retObj.isNull("val8")) {
                        config.reserveFlag[3] = retObj.getInt("val8");
                    }
                    // Each capability flag is a single bit of "val0", read again for each bit.
                    // Flags for bits 0 to 10 keep ByteUtil.getBit's int result. Those for bits 11
                    // to 16 are stored as booleans by comparing that result with 1.
                    if(!retObj.isNull("val0")){
                        config.sdFlag = ByteUtil.getBit(retObj.getInt("val0"),0);
                        config.outdoorFlag = ByteUtil.getBit(retObj.getInt("val0"),1);
                        config.ptFlag = ByteUtil.getBit(retObj.getInt("val0"),2);
                        config.zoomFlag = ByteUtil.getBit(retObj.getInt("val0"),3);
                        config.rs485Flag = ByteUtil.getBit(retObj.getInt("val0"),4);
                        config.ioAlarmFlag = ByteUtil.getBit(retObj.getInt("val0"),5);
                        config.onvifFlag = ByteUtil.getBit(retObj.getInt("val0"),6);
                        config.p2pFlag = ByteUtil.getBit(retObj.getInt("val0"),7);
                        config.wpsFlag = ByteUtil.getBit(retObj.getInt("val0"),8);
                        config.audioFlag = ByteUtil.getBit(retObj.getInt("val0"),9);
                        config.talkFlag = ByteUtil.getBit(retObj.getInt("val0"),10);
                        config.bDuplexVoice = (ByteUtil.getBit(retObj.getInt("val0"),11)==1);
                        config.bNetworkAdapter = (ByteUtil.getBit(retObj.getInt("val0"),12)==1);
                        config.bStreamMode = (ByteUtil.getBit(retObj.getInt("val0"),13)==1);
                        config.bMotionArea = (ByteUtil.getBit(retObj.getInt("val0"),14)==1);
                        config.bOneKeyCall = (ByteUtil.getBit(retObj.getInt("val0"),15)==1);
                        config.bNightVisionSchedule = (ByteUtil.getBit(retObj.getInt("val0"),16)==1);
                    }
                }
            }
            // The model is fetched even when one or both JSON queries failed. Its return code is
            // only logged, so config.model receives whatever the out-integer holds, which is 0 if
            // the SDK did not write it.
            IvyIoInteger model = new IvyIoInteger(0);
            ret = IvyIoSdkJni.getModel(handle, model, timeout);
            Logger.info("", "getModel re:" + ret + ",,model:" + model);
            config.model = model.intValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, if device info succeeds but the ability reply is empty, success2 stays
        // false and the result is 1, even though the language and version fields were already
        // filled.
        return success1 && success2 ? 0 : 1;
    }

    /**
     * Sends the stream mode under id 24023, with the fixed 30000 timeout, and returns the reply's
     * "ret" or 1.
     */
    public static int setVideoDefinition(int handle, int streamMode){
        HashMap<String, Object> param = new HashMap<>();
        param.put("streamMode", streamMode);
        String data = new JSONObject(param).toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 24023, data, resp, 30000);
        Logger.info("", "SET_VIDEOSTREAM_MODE:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Sends an empty object under id 26023. If the device drops the connection before it replies,
     * the empty-reply check turns that into 1.
     */
    public static int RebootSystem(int handle) {
        String data = new JSONObject().toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle,26023, data, resp, 30000);
        Logger.info("", "REBOOT_SYSTEM:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Reads the reply's "mode" key into response.result. The command id is 24041.
     */
    public static int GetPowerFreq(int handle, Response response) {
        String data = new JSONObject().toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 24041, data, resp, 30000);
        Logger.info("", "GET_ENVIRONMENT:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            int ret = retobj.getInt("ret");
            if (ret == 0) {//获取成功
                if(!retobj.isNull("mode")) {
                    response.result = retobj.getInt("mode");
                }
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Sends both the mode and the on/off value together under id 24053, so a caller changing one
     * must still supply the other.
     */
    public static int SetInfraLedConfig(int handle, int mode, int onoff) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("mode", mode);
        param.put("onoff", onoff);
        String data = new JSONObject(param).toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 24053, data, resp, 30000);
        Logger.info("", "SET_DAY_NIGHT_MODE:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Fills three schedule slots, numbered 0 to 2, from keys with the slot number appended, such
     * as startHour1. The holder's four arrays must each hold at least three entries. A shorter
     * array throws ArrayIndexOutOfBoundsException, which the JSONException catch does not handle.
     */
    public static int GetScheduleInfraLedConfig(int handle, ScheduleInfraledConfig config){
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        String data = new JSONObject().toString();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle,24059, data, resp, 30000);
        Logger.info("", "GET_NIGHT_VISON_SCHEDULE:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try{
            JSONObject retObj = new JSONObject(resp.resp);
            int ret = retObj.getInt("ret");
            if(ret == 0){
                if(!retObj.isNull("startHour0")){
                    config.startHour[0] = retObj.getInt("startHour0");
                }
                if(!retObj.isNull("startMin0")){
                    config.startMin[0] = retObj.getInt("startMin0");
                }
                if(!retObj.isNull("endHour0")){
                    config.endHour[0] = retObj.getInt("endHour0");
                }
                if(!retObj.isNull("endMin0")){
                    config.endMin[0] = retObj.getInt("endMin0");
                }
                if(!retObj.isNull("startHour1")){
                    config.startHour[1] = retObj.getInt("startHour1");
                }
                if(!retObj.isNull("startMin1")){
                    config.startMin[1] = retObj.getInt("startMin1");
                }
                if(!retObj.isNull("endHour1")){
                    config.endHour[1] = retObj.getInt("endHour1");
                }
                if(!retObj.isNull("endMin1")){
                    config.endMin[1] = retObj.getInt("endMin1");
                }
                if(!retObj.isNull("startHour2")){
                    config.startHour[2] = retObj.getInt("startHour2");
                }
                if(!retObj.isNull("startMin2")){
                    config.startMin[2] = retObj.getInt("startMin2");
                }
                if(!retObj.isNull("endHour2")){
                    config.endHour[2] = retObj.getInt("endHour2");
                }
                if(!retObj.isNull("endMin2")){
                    config.endMin[2] = retObj.getInt("endMin2");
                }
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Always sends all three slots, using the same key names GetScheduleInfraLedConfig reads. The
     * same three-entry rule holds for the holder's arrays.
     */
    public static int SetScheduleInfraLedConfig(int handle, ScheduleInfraledConfig config) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("startHour0", config.startHour[0]);
        map.put("startMin0", config.startMin[0]);
        map.put("endHour0", config.endHour[0]);
        map.put("endMin0",config.endMin[0]);
        map.put("startHour1", config.startHour[1]);
        map.put("startMin1", config.startMin[1]);
        map.put("endHour1", config.endHour[1]);
        map.put("endMin1", config.endMin[1]);
        map.put("startHour2", config.startHour[2]);
        map.put("startMin2",config.startMin[2]);
        map.put("endHour2", config.endHour[2]);
        map.put("endMin2", config.endMin[2]);
        String data = new JSONObject(map).toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 24057, data, resp, 30000);
        Logger.info("", "SET_NIGHT_VISON_SCHEDULE:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * The playback calls forward to the SDK and return its code. Open, close and seek pass a
     * trailing 1 the way the live video calls do.
     */
    public static int OpenPBVideo(int handle, OpenPlaybackArgs args, int timeout){
        return IvyIoSdkJni.openPlayback(handle, args, timeout,1);
    }
    public static int ClosePBVideo(int handle, int timeout, ClosePlaybackArgs args){
        return IvyIoSdkJni.closePlayback(handle,args,timeout,1);
    }
    /**
     * Pause and resume each pass a new, default-constructed argument object, so callers cannot set
     * any pause or resume options.
     */
    public static int PausePBVideo(int handle, int timeout){
        return IvyIoSdkJni.playbackPause(handle,new PlaybackPauseArgsType1(),timeout);
    }
    public static int ResumePBVideo(int handle, int timeout){
        return IvyIoSdkJni.playbackResume(handle, new PlaybackResumeArgsType0(), timeout);
    }
    public static int SeekPBVideo(int handle, PlaybackSeekArgs args, int timeout){
        return IvyIoSdkJni.playbackSeek(handle, args, timeout, 1);
    }
    public static void SwitchStream(int handle, int ahNewType) {
    }
    /**
     * Reads the DDNS settings under id 30035. GetPortInfo uses the same id and reads only the
     * "port" key from the reply. "ddnsServer" is read as an int, while hostName, user, password
     * and factoryDDNS are read as strings.
     */
    public static int GetDDNSConfig(int handle, DDNSConfig config){
        String data = new JSONObject().toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 30035, data, resp, 30000);
        // Only the transport code is logged here, not the reply body as in most other methods.
        Logger.info("", "GET_DDNS_CONFIG:" + isExecuteOK);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            int ret = retobj.getInt("ret");
            if (ret == 0) {//获取成功
                if(!retobj.isNull("isEnable")) {
                    config.isEnable = retobj.getInt("isEnable");
                }
                if(!retobj.isNull("ddnsServer")){
                    config.ddnsServer = retobj.getInt("ddnsServer");
                }
                if(!retobj.isNull("hostName")){
                    config.hostName = retobj.getString("hostName");
                }
                if(!retobj.isNull("user")){
                    config.user = retobj.getString("user");
                }
                if(!retobj.isNull("password")){
                    config.password = retobj.getString("password");
                }
                if(!retobj.isNull("factoryDDNS")){
                    config.factoryDDNS = retobj.getString("factoryDDNS");
                }

            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * The PTZ methods in this class all use command id 26029, and the "cmd" value picks the
     * action. Here the caller supplies that value directly.
     */
    public static int PtzCmd(int handle, int cmd){
        HashMap<String, Object> param = new HashMap<>();
        param.put("cmd", cmd);
        String data = new JSONObject(param).toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 26029, data, resp, 30000);
        Logger.info("", "MSG_PTZ_CONTROL_CMD:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Same command id, payload and reply handling as PtzCmd. Only the log tag differs.
     */
    public static int PTZZoom(int handle, int cmd){
        HashMap<String, Object> param = new HashMap<>();
        param.put("cmd", cmd);
        String data = new JSONObject(param).toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 26029, data, resp, 30000);
        Logger.info("", "PTZZoom:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Fixes cmd to 18 and sends the new preset's name. It also sends the holder's current
     * pointName value under "point".
     */
    public static int PTZAddPresetPoint(int handle, String pointname, ResetPointList pointList){
        HashMap<String, Object> param = new HashMap<>();
        param.put("cmd", 18);
        param.put("name", pointname);
        param.put("point", pointList.pointName);
        String data = new JSONObject(param).toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 26029, data, resp, 30000);
        Logger.info("", "PTZAddPresetPoint:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Fixes cmd to 19 and sends only the preset name. The reply is reduced to "ret".
     */
    public static int PTZGoToPresetPoint(int handle, String pointName){
        HashMap<String, Object> param = new HashMap<>();
        param.put("cmd", 19);
        param.put("name", pointName);
        String data = new JSONObject(param).toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 26029, data, resp, 30000);
        Logger.info("", "PTZGoToPresetPoint:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Fixes cmd to 20 and sends the name to remove. If the reply has "ret" 0 and carries a "point"
     * array, that array replaces the holder's names and count. An example is a reply
     * {"ret":0,"point":["a","b"]}, which leaves pointCnt at 2 and pointName as {"a","b"}.
     */
    public static int PTZDelPresetPoint(int handle, String name, ResetPointList pointList){
        HashMap<String, Object> param = new HashMap<>();
        param.put("cmd", 20);
        param.put("name", name);
        String data = new JSONObject(param).toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 26029, data, resp, 30000);
        Logger.info("", "PTZDelPresetPoint:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retObj = new JSONObject(resp.resp);
            int ret = retObj.getInt("ret");
            // result is set before the success check, so it records the device's code even when
            // the list is left unchanged.
            pointList.result = ret;
            if(ret == 0){
                if(!retObj.isNull("point")){
                    JSONArray jsonArray = retObj.getJSONArray("point");
                    pointList.pointName = new String[jsonArray.length()];
                    pointList.pointCnt = jsonArray.length();
                    for(int i=0;i<jsonArray.length();++i){
                        pointList.pointName[i] = jsonArray.getString(i);
                    }
                }
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Fixes cmd to 21 and fills the holder from the reply's "point" array exactly as
     * PTZDelPresetPoint does. When the key is absent, the holder's earlier list stays in place.
     */
    public static int PTZGetPresetPointList(int handle,ResetPointList pointList){
        HashMap<String, Object> param = new HashMap<>();
        param.put("cmd", 21);
        String data = new JSONObject(param).toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 26029, data, resp, 30000);
        Logger.info("", "PTZGetPresetPointList:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retObj = new JSONObject(resp.resp);
            int ret = retObj.getInt("ret");
            pointList.result = ret;
            if(ret == 0){
                if(!retObj.isNull("point")){
                    JSONArray jsonArray = retObj.getJSONArray("point");
                    pointList.pointName = new String[jsonArray.length()];
                    pointList.pointCnt = jsonArray.length();
                    for(int i=0;i<jsonArray.length();++i){
                        pointList.pointName[i] = jsonArray.getString(i);
                    }
                }
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Same command id and handling as PtzCmd, with a separate log tag.
     */
    public static int PTZFocus(int handle, int cmd){
        HashMap<String, Object> param = new HashMap<>();
        param.put("cmd", cmd);
        String data = new JSONObject(param).toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 26029, data, resp, 30000);
        Logger.info("", "PTZFocus:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Uses the same id, 22025, as GetDevInfo, but copies only "uid". It sends "{}", where
     * GetDevInfo sends an empty string.
     */
    public static int GetP2PInfo(int handle, P2PInfo config){
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        String data = new JSONObject().toString();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 22025, data, resp, 30000);
        Logger.info("", "GET_P2P_INFO:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try{
            JSONObject retObj = new JSONObject(resp.resp);
            int ret = retObj.getInt("ret");
            if(ret == 0){
                if(!retObj.isNull("uid")) {
                    config.uid = retObj.getString("uid");
                }
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Reads "enable" under id 30039 into response.result.
     */
    public static int GetP2PEnable(int handle, Response response){
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        String data = new JSONObject().toString();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle,30039, data, resp, 30000);
        Logger.info("", "GET_P2P_INFO:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try{
            JSONObject retObj = new JSONObject(resp.resp);
            int ret = retObj.getInt("ret");
            if(ret == 0){
                if(!retObj.isNull("enable")) {
                    response.result = retObj.getInt("enable");
                }
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Maps holder fields onto the device's keys: isEnable becomes "enable", topLimit "max" and
     * lowerLimit "min". schedule goes into the map as it is held, and the JSONObject map
     * constructor turns it into the JSON value that is sent.
     */
    public static int SetHumidityAlarmConfig(int handle, HumidityAlarmConfig config) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("enable", config.isEnable);
        param.put("linkage", config.linkage);
        param.put("max",config.topLimit);
        param.put("min",config.lowerLimit);
        param.put("snapInterval",config.snapInterval);
        param.put("triggerInterval",config.triggerInterval);
        param.put("schedule",config.schedule);
        String data = new JSONObject(param).toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 32027, data, resp, 30000);
        Logger.info("", "SET_HUMIDITY_ALARAM_CONFIG:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Reads the keys written by SetHumidityAlarmConfig back into the same fields. The command id
     * is 32029, whereas the setter uses 32027.
     */
    public static int GetHumidityAlarmConfig(int handle, HumidityAlarmConfig config) {
        String data = new JSONObject().toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 32029, data, resp, 30000);
        Logger.info("", "SET_HUMIDITY_ALARAM_CONFIG:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            int ret = retobj.getInt("ret");
            if (ret == 0) {
                if(!retobj.isNull("enable")) {
                    config.isEnable = retobj.getInt("enable");
                }
                if(!retobj.isNull("linkage")) {
                    config.linkage = retobj.getInt("linkage");
                }
                if(!retobj.isNull("max")) {
                    config.topLimit = retobj.getInt("max");
                }
                if(!retobj.isNull("min")) {
                    config.lowerLimit = retobj.getInt("min");
                }
                if(!retobj.isNull("snapInterval")) {
                    config.snapInterval = retobj.getInt("snapInterval");
                }
                if(!retobj.isNull("triggerInterval")) {
                    config.triggerInterval = retobj.getInt("triggerInterval");
                }
                if(!retobj.isNull("schedule")) {
                    // A new array is sized to the reply's schedule length, so its length follows
                    // the device. Each entry is read as a long.
                    JSONArray array = retobj.getJSONArray("schedule");
                    config.schedule = new long[array.length()];
                    for(int i=0 ;i<config.schedule.length;++i) {
                        config.schedule[i] = array.getLong(i);
                    }
                }
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Parsed the same way as GetHumidityAlarmConfig, under id 32033. The reply's "schedule" array
     * replaces config.schedule whenever the key is present.
     */
    public static int GetTemperatureAlarmConfig(int handle, TempAlarmConfig config) {
        String data = new JSONObject().toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 32033, data, resp, 30000);
        Logger.info("", "IVY_CTRL_MSG_GET_TEMPERATURE_ALARM_CONFIG:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            int ret = retobj.getInt("ret");
            if (ret == 0) {
                if (!retobj.isNull("enable")) {
                    config.isEnable = retobj.getInt("enable");
                }
                if (!retobj.isNull("linkage")) {
                    config.linkage = retobj.getInt("linkage");
                }
                if (!retobj.isNull("max")) {
                    config.topLimit = retobj.getInt("max");
                }
                if (!retobj.isNull("min")) {
                    config.lowerLimit = retobj.getInt("min");
                }
                if (!retobj.isNull("snapInterval")) {
                    config.snapInterval = retobj.getInt("snapInterval");
                }
                if (!retobj.isNull("triggerInterval")) {
                    config.triggerInterval = retobj.getInt("triggerInterval");
                }
                if (!retobj.isNull("schedule")) {
                    JSONArray array = retobj.getJSONArray("schedule");
                    config.schedule = new long[array.length()];
                    for (int i = 0; i < config.schedule.length; ++i) {
                        config.schedule[i] = array.getLong(i);
                    }
                }
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Same key mapping as SetHumidityAlarmConfig, sent under id 32031.
     */
    public static int SetTemperatureAlarmConfig(int handle, TempAlarmConfig config) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("enable", config.isEnable);
        param.put("linkage", config.linkage);
        param.put("max", config.topLimit);
        param.put("min", config.lowerLimit);
        param.put("snapInterval", config.snapInterval);
        param.put("triggerInterval", config.triggerInterval);
        param.put("schedule", config.schedule);
        String data = new JSONObject(param).toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 32031, data, resp, 30000);
        Logger.info("", "SET_TEMPERATURE_ALARAM_CONFIG:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Sends an empty object under id 32035 and returns the device's "ret", or 1.
     */
    public static int ClearIOAlarmOutput(int handle) {
        String data = new JSONObject().toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 32035, data, resp, 30000);
        Logger.info("", "CLEAR_IO_ALARM_OUTPUT:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * The reply key "schedule" is stored in the holder's schedules field. This class has
     * "alarmLevel" where the temperature and humidity classes have limits.
     */
    public static int GetIOAlarmConfig(int handle, IOAlarmConfig config) {
        String data = new JSONObject().toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle,32025, data, resp, 30000);
        Logger.info("", "GET_IO_ALARM_CONFIG:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            int ret = retobj.getInt("ret");
            if (ret == 0) {
                if (!retobj.isNull("enable")) {
                    config.isEnable = retobj.getInt("enable");
                }
                if (!retobj.isNull("linkage")) {
                    config.linkage = retobj.getInt("linkage");
                }
                if (!retobj.isNull("alarmLevel")) {
                    config.alarmLevel = retobj.getInt("alarmLevel");
                }
                if (!retobj.isNull("snapInterval")) {
                    config.snapInterval = retobj.getInt("snapInterval");
                }
                if (!retobj.isNull("triggerInterval")) {
                    config.triggerInterval = retobj.getInt("triggerInterval");
                }
                if (!retobj.isNull("schedule")) {
                    JSONArray array = retobj.getJSONArray("schedule");
                    config.schedules = new long[array.length()];
                    for (int i = 0; i < config.schedules.length; ++i) {
                        config.schedules[i] = array.getLong(i);
                    }
                }
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Sends schedules back under the "schedule" key, matching what GetIOAlarmConfig reads.
     */
    public static int SetIOAlarmConfig(int handle, IOAlarmConfig config) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("enable", config.isEnable);
        param.put("linkage", config.linkage);
        param.put("alarmLevel", config.alarmLevel);
        param.put("snapInterval", config.snapInterval);
        param.put("triggerInterval", config.triggerInterval);
        param.put("schedule", config.schedules);
        String data = new JSONObject(param).toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 32023, data, resp, 30000);
        Logger.info("", "SET_IO_ALARM_CONFIG:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * The holder's cfgType must be set before the call, because it is the only field sent. On
     * "ret" 0 the whole reply is mapped by Gson onto a new MotionDetectConfig. Then only the
     * listed fields are copied, so cfgType and any other fields in the holder stay as they were.
     */
    public static int GetMotionDetectConfig(int handle, MotionDetectConfig config){
        HashMap<String, Object> param = new HashMap<>();
        param.put("cfgType", config.cfgType);
        String data = new JSONObject(param).toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 24033, data, resp, 30000);
        Logger.info("", "GET_MOTION_DETECT_CONFIG:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            int ret = retobj.getInt("ret");
            if (ret == 0) {//获取成功
                Gson gson = new Gson();
                // Gson matches reply keys to the class's field names. A key with no matching field
                // is ignored, and a field whose key is missing keeps its default in temp and is
                // then copied over.
                MotionDetectConfig temp =gson.fromJson(resp.resp, MotionDetectConfig.class);
                config.enable = temp.enable;
                config.area = temp.area;
                config.linkage = temp.linkage;
                config.moveAlarmEnable = temp.moveAlarmEnable;
                config.pirAlarmEnable = temp.pirAlarmEnable;
                config.schedule = temp.schedule;
                config.sensitivity = temp.sensitivity;
                config.snapInterval = temp.snapInterval;
                config.triggerInterval = temp.triggerInterval;
            }
            return ret;
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Same request and command id as GetMotionDetectConfig, but parsed into MotionDetectConfig2.
     * That copy takes area1 instead of area and copies no sensitivity.
     */
    public static int GetIngenicMotionDetectConfig(int handle, MotionDetectConfig2 config){
        HashMap<String, Object> param = new HashMap<>();
        param.put("cfgType", config.cfgType);
        String data = new JSONObject(param).toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 24033, data, resp, 30000);
        Logger.info("", "GET_MOTION_DETECT_CONFIG:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            int ret = retobj.getInt("ret");
            if (ret == 0) {//获取成功
                Gson gson = new Gson();
                MotionDetectConfig2 temp =gson.fromJson(resp.resp, MotionDetectConfig2.class);
                config.enable = temp.enable;
                config.area1 = temp.area1;
                config.linkage = temp.linkage;
                config.moveAlarmEnable = temp.moveAlarmEnable;
                config.pirAlarmEnable = temp.pirAlarmEnable;
                config.schedule = temp.schedule;
                config.snapInterval = temp.snapInterval;
                config.triggerInterval = temp.triggerInterval;
            }
            return ret;
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Gson writes the holder's fields as the payload, each under its field name. The field names
     * are therefore the device's key names for command 24031.
     */
    public static int SetMotionDetectConfig(int handle, MotionDetectConfig config){
        Gson gson = new Gson();
        String data = gson.toJson(config);
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 24031, data, resp, 30000);
        Logger.info("", "SET_MOTION_DETECT_CONFIG:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Same as SetMotionDetectConfig for the MotionDetectConfig1 layout, sent under the same
     * command id 24031.
     */
    public static int SetMotionDetectConfig1(int handle, MotionDetectConfig1 config){
        Gson gson = new Gson();
        String data = gson.toJson(config);
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 24031, data, resp, 30000);
        Logger.info("", "SET_MOTION_DETECT_CONFIG:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Same flow as GetMotionDetectConfig for MotionDetectConfig1, which has no sensitivity copy.
     */
    public static int GetMotionDetectConfig1(int handle, MotionDetectConfig1 config){
        HashMap<String, Object> param = new HashMap<>();
        param.put("cfgType", config.cfgType);
        String data = new JSONObject(param).toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 24033, data, resp, 30000);
        Logger.info("", "GET_MOTION_DETECT_CONFIG:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            int ret = retobj.getInt("ret");
            if (ret == 0) {//获取成功
                Gson gson = new Gson();
                MotionDetectConfig1 temp =gson.fromJson(resp.resp, MotionDetectConfig1.class);
                config.enable = temp.enable;
                config.area = temp.area;
                config.linkage = temp.linkage;
                config.moveAlarmEnable = temp.moveAlarmEnable;
                config.pirAlarmEnable = temp.pirAlarmEnable;
                config.schedule = temp.schedule;
                config.snapInterval = temp.snapInterval;
                config.triggerInterval = temp.triggerInterval;
            }
            return ret;
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * The arguments are reordered, because the native netSnapPicture takes the path before the
     * timeout.
     */
    public static int NetSnapPicture(int handle, int timeout, String path){
        return IvyIoSdkJni.netSnapPicture(handle, path, timeout);
    }
    public static void TS2MP4(String tsPath, String mp4Path, int mode){
        IvyIoSdkJni.ts2mp4(tsPath, mp4Path, mode);
    }
    /**
     * Forwards the challenge buffers to the SDK. pResp must be large enough for the response, and
     * the SDK reports the length it wrote through pnRespLen.
     */
    public static int MstarChallenge(int ahTouser, byte[] pRand, int nRandLen, byte[] pResp, IvyIoInteger pnRespLen, int nTimeout){
        return IvyIoSdkJni.mstarAecChallenge(ahTouser, pRand, nRandLen, pResp, pnRespLen, nTimeout);
    }
    /**
     * Reads the integer "location" into pathType.path under id 28039.
     */
    public static int GetRecordPath(int handle, RecordPath pathType) {
        String data = new JSONObject().toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 28039, data, resp, 30000);
        Logger.info("", "GET_RECORD_STORE_LOCATION:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            int ret = retobj.getInt("ret");
            if (ret == 0) {
                if (!retobj.isNull("location")) {
                    pathType.path = retobj.getInt("location");
                }
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * "addr" is added only for a non-empty recordPath. With a null or empty path, the device
     * receives just "location".
     */
    public static int SetRecordPath(int handle, int pathType, String recordPath) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("location", pathType);
        if (!TextUtils.isEmpty(recordPath)) {
            param.put("addr", recordPath);
        }
        String data = new JSONObject(param).toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle,28037, data,resp,30000);
        Logger.info("", "SET_RECORD_STORE_LOCATION:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Fixes cmd to 25 on the shared PTZ command id, with no other fields.
     */
    public static int PTZStopCruise(int handle){
        HashMap<String, Object> param = new HashMap<>();
        param.put("cmd", 25);
        String data = new JSONObject(param).toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 26029, data, resp, 30000);
        Logger.info("", "MSG_PTZ_CONTROL_CMD:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Sends "isEnable" under id 26061. GetLedEnableState reads the same key back under 26063.
     */
    public static int SetLedEnableState(int handle, int isEnable){
        HashMap<String, Object> param = new HashMap<>();
        param.put("isEnable", isEnable);
        String data = new JSONObject(param).toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 26061, data, resp, 30000);
        Logger.info("", "MSG_SET_LED:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            return retobj.getInt("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * On "ret" 0 with the key present, response.result receives the isEnable value. Otherwise it
     * is left as it was.
     */
    public static int GetLedEnableState(int handle, Response response){
        String data = new JSONObject().toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 26063, data, resp, 30000);
        Logger.info("", "MSG_GET_LED:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            int ret = retobj.getInt("ret");
            if (ret == 0) {
                if (!retobj.isNull("isEnable")) {
                    response.result = retobj.getInt("isEnable");
                }
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Copies the reply's "enable" into response.result under id 26043.
     */
    public static int GetUPnPConfig(int handle, Response response){
        String data = new JSONObject().toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 26043, data, resp, 30000);
        Logger.info("", "GET_UPNP:" + resp.resp);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            int ret = retobj.getInt("ret");
            if (ret == 0) {
                if (!retobj.isNull("enable")) {
                    response.result = retobj.getInt("enable");
                }
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Returns 0 regardless of the outcome, since the native getConnectionInfo result is not read.
     * The info object is filled by the SDK.
     */
    public static int GetInfo4APP(int handle, ConnectionInfo info){
        IvyIoSdkJni.getConnectionInfo(handle, info);
        return 0;
    }
    //先获取SD卡信息，成功后再获取网络参数
    public static int GetDevState(int handle, DevState state){
        boolean sdSuccess = false, netSuccess;
        try {
            String data = new JSONObject().toString();
            com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
            int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 26037, data, resp, 30000);
            Logger.info("", "GET_SD_CARD_INFO:" + resp.resp);
            JSONObject retObj;
            // The assignment inside the condition runs only after the send and empty checks pass.
            // "&&" stops at the first false test, so retObj is never parsed from an empty reply.
            if (isExecuteOK == 0 && !TextUtils.isEmpty(resp.resp) && (retObj = new JSONObject(resp.resp)).getInt("ret") == 0) {
                if (!retObj.isNull("isExist")) {
                    state.sdState = retObj.getInt("isExist");
                }
                if (!retObj.isNull("freeSpace")) {
                    state.sdFreeSpace = retObj.getString("freeSpace");
                }
                if (!retObj.isNull("totalSpace")) {
                    state.sdTotalSpace = retObj.getString("totalSpace");
                }
                sdSuccess = true;
            }
            // At this point the SD fields may be filled while the overall result is still 1, if
            // the network query fails later.
            if (!sdSuccess) {
                return 1;
            }
            // The Response object is reused for the second command. Clearing it first means that
            // if the native call leaves resp.resp untouched, the empty check sees null rather than
            // the SD reply.
            resp.resp = null;
            isExecuteOK = IvyIoSdkJni.sendCommand(handle, 30021, data, resp, 30000);
            Logger.info("", "GET_NET_PARAM:" + resp.resp);
            netSuccess = false;
            if (isExecuteOK == 0 && !TextUtils.isEmpty(resp.resp)) {
                JSONObject netObj = new JSONObject(resp.resp);
                if (netObj.getInt("ret") == 0) {
                    if (!netObj.isNull("netType")) {
                        state.isWiiConnected = netObj.getInt("netType");
                    }
                    netSuccess = true;
                }
            }
        } catch (java.lang.Exception e) {
            // Any exception from either step ends here. If it came from the SD step, sdSuccess is
            // still false and the result is 1.
            netSuccess = false;
        }
        // For example, an SD reply with "ret" 0 and a network reply with "ret" 1 return 1. The
        // sdState, sdFreeSpace and sdTotalSpace values set earlier are kept.
        return sdSuccess && netSuccess ? 0 : 1;
    }
    /**
     * Sends the same id as GetDDNSConfig, 30035, and takes only "port" as webPort from the reply.
     */
    public static int GetPortInfo(int handle, PortInfo info){
        String data = new JSONObject().toString();
        com.ivyio.sdk.Response resp = new com.ivyio.sdk.Response();
        int isExecuteOK = IvyIoSdkJni.sendCommand(handle, 30035, data, resp, 30000);
        Logger.info("", "GET_DDNS_CONFIG:" + isExecuteOK);
        if (isExecuteOK != 0 || TextUtils.isEmpty(resp.resp)) {
            return 1;
        }
        try {
            JSONObject retobj = new JSONObject(resp.resp);
            int ret = retobj.getInt("ret");
            if (ret == 0) {
                if (!retobj.isNull("port")) {
                    info.webPort = retobj.getInt("port");
                }
            }
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Forwards a raw key frame to the SDK to be turned into a picture. The picture bytes are
     * written into outPictureData, and their length into pnPictureSize.
     */
    public static int SnapshotRawVideoData(int ahTouser, byte[] rawFrame,byte[] outPictureData, IvyIoInteger pnPictureSize,int nTimeout){
        return IvyIoSdkJni.keyFrame2Picture(ahTouser, rawFrame, outPictureData, pnPictureSize, nTimeout);
    }
    //获取设备SDK版本
    public static int getDevsdkVer(int ahTouser){
        return IvyIoSdkJni.devSdkVer(ahTouser);
    }
    //获取回放录像列表
    public static int getPlaybakVideoList(int ahTouser,GetPlaybackListArgs args,PlaybackRecordListArgs
                                          pRecodList,int timeOut){
        // A fixed 30000 is passed before the caller's timeOut. Both values go unchanged to
        // getPlaybackRecordList.
        return IvyIoSdkJni.getPlaybackRecordList(ahTouser, args, pRecodList, 30000, timeOut);
    }
    //获取设备发现状态
    public static int GetDiscoveryState(){
        return IvyIoSdkJni.getDiscoveryState();
    }
    /**
     * The timeout is fixed at 30000 and cannot be set by the caller. downloadRecordCancel works on
     * the same handle.
     */
    public static int downloadRecord(int ahTouser, DownloadRecord pDownloadRecord,String outPath){
        return IvyIoSdkJni.downloadRecord(ahTouser, pDownloadRecord, outPath, 30000);
    }

    public static void downloadRecordCancel(int ahTouser){
        IvyIoSdkJni.downloadRecordCancel(ahTouser);
    }

    //声音AEC
    public static int AecCloseAudio() {
        return -1;
    }

    public static int AecCloseTalk() {
        return -1;
    }

    public static int AecOpenAudio() {
        return -1;
    }
    public static int AecOpenTalk() {
        return -1;
    }
    public static int AecQuit() {
        return -1;
    }
    public static int AecRunAlTalk() {
        return -1;
    }
    public static int AecSendTalkData() {
        return -1;
    }
    public static int AecSetHandle(int ahTouser) {
        return -1;
    }
    //获取对讲方式
    public static int CheckDuplexVoice(int ahTouser, int nTimeout, Integer pnResult) {
        return -1;
    }
    //获取音乐播放状态
    public static int GetMusicPlayState(int ahTouser, int nTimeout, MusicPlayStateInfo pMusicPlayState) {
        return -1;
    }
    //获取夜视灯模式
    public static int GetNightLightState(int ahTouser, int nTimeout, Integer pnMode) {
        return -1;
    }
    public static int SetMusicPlayNext(int ahTouser, int nTimeout) {
        return -1;
    }
    public static int SetMusicPlayPre(int ahTouser, int nTimeout) {
        return -1;
    }
    public static int SetMusicPlayStart(int ahTouser, int nMusicId, MusicPlayStateInfo pMusicPlayState) {
        return -1;
    }
    public static int SetMusicPlayStop(int ahTouser, int nTimeout) {
        return -1;
    }
    public static int SetNightLightState(int ahTouser, int nTimeout, int nMode) {
        return -1;
    }
}
