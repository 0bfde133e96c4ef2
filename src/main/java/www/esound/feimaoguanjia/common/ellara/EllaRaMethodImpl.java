package www.esound.feimaoguanjia.common.ellara;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.ellara.command.SdkClient;
import com.ellara.command.SdkResult;
import com.ellara.sdk.ipc.DevInfo;
import com.ellara.sdk.ipc.DevState;
import com.ellara.sdk.ipc.EllaRaJNI;
import com.ellara.sdk.ipc.HumidityAlarmConfig;
import com.ellara.sdk.ipc.IOAlarmConfig;
import com.ellara.sdk.ipc.MotionDetectConfig;
import com.ellara.sdk.ipc.MotionDetectConfig1;
import com.ellara.sdk.ipc.ScheduleInfraledConfig;
import com.ellara.sdk.ipc.TempAlarmConfig;
import com.ellara.sdk.ipc.WifiConfig;
import com.ivyio.sdk.ClosePlaybackArgs;
import com.ivyio.sdk.DiscoveryNode;
import com.ivyio.sdk.DownloadRecord;
import com.ivyio.sdk.GetPlaybackListArgs;
import com.ivyio.sdk.GetPlaybackListArgsType1;
import com.ivyio.sdk.OpenPlaybackArgs;
import com.ivyio.sdk.OpenVideoArgsType0;
import com.ivyio.sdk.PlaybackRecordListArgs;
import com.ivyio.sdk.PlaybackRecordListArgsArrayType1;
import com.ivyio.sdk.PlaybackRecordListInfoArgsType0;
import com.ivyio.sdk.PlaybackSeekArgs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.cgi.CgiException;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.entity.AlarmConfigs;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.DeviceStats;
import www.esound.feimaoguanjia.entity.HumanDetectConfig;
import www.esound.feimaoguanjia.entity.PlaybackRecord;
import www.esound.feimaoguanjia.entity.RecordListResult;
import www.esound.feimaoguanjia.entity.config.ConfigValue;
import www.esound.feimaoguanjia.module.setting.WifiListResult;
import www.esound.feimaoguanjia.module.setting.WifiSetting;
import www.esound.feimaoguanjia.util.AppUtils;

/**
 * Camera commands over EllaRaJNI. Each command runs on one shared worker thread, so a camera's
 * commands reach it in the order they were issued (downloads run on AppExecutors.executor so
 * they do not hold the others up). Results are posted to the main thread: onSuccess with the
 * data, onFailure when the device refused the command or did not answer, onError when the call
 * threw. A null callback makes a command fire-and-forget.
 *
 * Command ids without an EllaRaJNI wrapper: Wi-Fi set 30023 (get 30025), scan 30027, list 30029,
 * test connect 30031, system info 30041, human detection 26069/26071, config value 26077/26079,
 * online upgrade 26081 (progress as event 42019), sound detection 32037/32039, Alexa enable
 * 34031/34033 and Alexa config 34035.
 */
public class EllaRaMethodImpl implements DeviceCommandApi {
    private static final String TAG = "EllaRaMethodImpl";

    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "camera-commands");
        t.setDaemon(true);
        return t;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** One device call on a handle; returns the data for onSuccess. */
    private interface Call {
        Object run(int handle) throws Exception;
    }

    /** The device refused the command or did not answer; code is the SDK or device result. */
    private static class Refused extends Exception {
        Refused(int code) {
            super("result " + code);
        }
    }

    private Future<?> run(int handle, CommandCallback callback, Call call) {
        return run(worker, handle, callback, call);
    }

    private Future<?> run(ExecutorService on, final int handle, final CommandCallback callback, final Call call) {
        return on.submit(() -> {
            Object data = null;
            Exception refused = null;
            Exception error = null;
            try {
                data = call.run(handle);
            } catch (Refused e) {
                refused = e;
            } catch (Exception e) {
                Logger.error(TAG, "command failed: " + e);
                error = e;
            }
            deliver(callback, data, refused, error);
        });
    }

    private void deliver(final CommandCallback callback, final Object data, final Exception refused, final Exception error) {
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> {
            if (error != null) {
                callback.onError(error, -1);
            } else if (refused != null) {
                callback.onFailure();
            } else {
                callback.onSuccess(data);
            }
        });
    }

    private static void check(int result) throws Refused {
        if (result != 0) {
            throw new Refused(result);
        }
    }

    /** Sends one JSON command and returns the device's reply. */
    private static JSONObject send(int handle, int cmd, JSONObject request) throws Refused {
        SdkResult result = SdkClient.send(handle, cmd, request == null ? "{}" : request.toString());
        check(result.code);
        return (JSONObject) result.data;
    }

    private static int handleOf(CameraDevice camera) {
        return camera == null ? 0 : camera.getHandle();
    }

    private static int requireHandle(CameraDevice camera) throws CgiException {
        if (handleOf(camera) <= 0) {
            throw new CgiException("camera has no SDK handle");
        }
        return camera.getHandle();
    }

    private static String base64(String s) {
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }

    private static String unbase64(String s) {
        return new String(Base64.decode(s, Base64.DEFAULT));
    }

    // Connection, live stream, audio, talk, recording, snapshot and picture controls

    /** Logs the camera in if needed; success carries the camera. */
    @Override
    public void connect(final CameraDevice camera, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            check(camera.connect());
            return camera;
        });
    }

    @Override
    public void startStream(CameraDevice camera, final int type, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            OpenVideoArgsType0 args = new OpenVideoArgsType0();
            args.streamType = type;
            check(EllaRaJNI.OpenVideo(h, args, 0));
            return null;
        });
    }

    @Override
    public void stopStream(CameraDevice camera, int type, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            check(EllaRaJNI.CloseVideo(h, 0));
            return null;
        });
    }

    @Override
    public void startAudio(CameraDevice camera, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            check(EllaRaJNI.OpenAudio(h, 0, 30000));
            return null;
        });
    }

    @Override
    public void stopAudio(CameraDevice camera, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            check(EllaRaJNI.CloseAudio(h, 0));
            return null;
        });
    }

    @Override
    public void startTalk(CameraDevice camera, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            check(EllaRaJNI.OpenTalk(h, 0));
            return null;
        });
    }

    @Override
    public void stopTalk(CameraDevice camera, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            check(EllaRaJNI.CloseTalk(h, 0));
            return null;
        });
    }

    @Override
    public void startRecord(CameraDevice camera, final String path, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            check(EllaRaJNI.StartRecord(h, 0, path));
            return path;
        });
    }

    @Override
    public void stopRecord(CameraDevice camera, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            check(EllaRaJNI.StopRecord(h));
            return null;
        });
    }

    /** Saves the camera's current picture to snapPath; success carries the path. */
    @Override
    public void snapshot(CameraDevice camera, final String snapPath, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            check(EllaRaJNI.NetSnapPicture(h, 30000, snapPath));
            return snapPath;
        });
    }

    @Override
    public void controlPtz(CameraDevice camera, final int command, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            check(EllaRaJNI.PtzCmd(h, command));
            return null;
        });
    }

    @Override
    public void setMirror(CameraDevice camera, final boolean invertH, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            check(EllaRaJNI.MirrorVideo(h, invertH ? 1 : 0, 30000));
            return null;
        });
    }

    /** A rotation by 180 degrees is mirror plus flip, so both follow onOff. */
    @Override
    public void setRotation(CameraDevice camera, final int onOff, int degree, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            check(EllaRaJNI.MirrorVideo(h, onOff, 30000));
            check(EllaRaJNI.FlipVideo(h, onOff, 30000));
            return null;
        });
    }

    // SD-card playback and download

    /** Reads the SD-card and network state and keeps it on the camera. */
    @Override
    public void getDeviceState(final CameraDevice camera, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            DevState state = new DevState();
            check(EllaRaJNI.GetDevState(h, state));
            camera.setDevState(state);
            return state;
        });
    }

    /**
     * Lists one day's SD recordings. SDPlayBackSetting passes the day's first second (seconds) as
     * start and the record-type mask as count. All pages are fetched.
     */
    @Override
    public void getSdPlaybackList(CameraDevice camera, final int start, final int count, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            GetPlaybackListArgs args = new GetPlaybackListArgs();
            args.sTime = start;
            args.eTime = start + 86400L - 1;
            args.recordType = count;
            args.count = 40;
            ArrayList<PlaybackRecord> records = new ArrayList<>();
            int total;
            do {
                args.startNo = records.size();
                PlaybackRecordListArgs page = new PlaybackRecordListArgs();
                check(EllaRaJNI.getPlaybakVideoList(h, args, page, 30000));
                total = page.totalCnt;
                for (int i = 0; i < page.curCnt; i++) {
                    PlaybackRecordListInfoArgsType0 info = page.recordInfo[i];
                    PlaybackRecord record = new PlaybackRecord();
                    record.channel = info.channel;
                    record.recordType = info.recordType;
                    record.sTime = info.sTime;
                    record.eTime = info.eTime;
                    records.add(record);
                }
                if (page.curCnt == 0) {
                    break;
                }
            } while (records.size() < total);
            return new RecordListResult(total, records);
        });
    }

    /** One day's record chart (PlaybackRecordListArgsArrayType1) for the handle connectId. */
    @Override
    public Future getPlaybackList(int connectId, final GetPlaybackListArgsType1 params, CommandCallback callback) {
        return run(connectId, callback, h -> {
            PlaybackRecordListArgsArrayType1 chart = new PlaybackRecordListArgsArrayType1();
            check(EllaRaJNI.getPlaybakVideoList(h, params, chart, 30000));
            return chart;
        });
    }

    @Override
    public void openPlaybackVideo(CameraDevice camera, final OpenPlaybackArgs args, CommandCallback callback) throws CgiException {
        run(requireHandle(camera), callback, h -> {
            check(EllaRaJNI.OpenPBVideo(h, args, 30000));
            return null;
        });
    }

    /** Closes SD playback; with live set, the live video is opened again. */
    @Override
    public void closePlaybackVideo(CameraDevice camera, final boolean live, CommandCallback callback) throws CgiException {
        run(requireHandle(camera), callback, h -> {
            check(EllaRaJNI.ClosePBVideo(h, 30000, new ClosePlaybackArgs()));
            if (live) {
                check(EllaRaJNI.OpenVideo(h, new OpenVideoArgsType0(), 0));
            }
            return null;
        });
    }

    /** Closes SD playback; with live set, the live video is closed too. */
    @Override
    public void releasePlaybackVideo(CameraDevice camera, final boolean live, CommandCallback callback) throws CgiException {
        run(requireHandle(camera), callback, h -> {
            check(EllaRaJNI.ClosePBVideo(h, 30000, new ClosePlaybackArgs()));
            if (live) {
                check(EllaRaJNI.CloseVideo(h, 0));
            }
            return null;
        });
    }

    /** Moves playback to seekTimeMs (absolute time in milliseconds). */
    @Override
    public void seekSdPlaybackVideo(CameraDevice camera, final long seekTimeMs, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            PlaybackSeekArgs args = new PlaybackSeekArgs();
            args.time = seekTimeMs;
            check(EllaRaJNI.SeekPBVideo(h, args, 30000));
            return null;
        });
    }

    /** Runs a LAN discovery on the calling thread and returns the node with this uid, or null. */
    @Override
    public Object findNodeByUid(String uid) {
        DiscoveryNode[] nodes = new DiscoveryNode[50];
        int count = EllaRaJNI.Discovery2(nodes, 3000);
        for (int i = 0; i < count && i < nodes.length; i++) {
            if (nodes[i] != null && uid != null && uid.equalsIgnoreCase(nodes[i].uid)) {
                return nodes[i];
            }
        }
        return null;
    }

    /**
     * Starts the download of one recording: success (with the file path) once the camera has
     * started it; progress arrives as device event 2063, and 100 means the file is complete.
     */
    @Override
    public void downloadRecord(final CameraDevice camera, final DownloadRecord record, final String path, CommandCallback callback) {
        run(AppExecutors.executor, handleOf(camera), callback, h -> {
            File file = new File(path);
            if (!file.isAbsolute()) {
                file = new File(AppUtils.getVideoDirPath(camera), path);
            }
            check(EllaRaJNI.downloadRecord(h, record, file.getPath()));
            return file.getPath();
        });
    }

    @Override
    public void downloadRecordCancel(CameraDevice camera) {
        EllaRaJNI.downloadRecordCancel(handleOf(camera));
    }

    // Settings

    @Override
    public void getScheduleInfraLedConfig(CameraDevice camera, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            ScheduleInfraledConfig config = new ScheduleInfraledConfig();
            check(EllaRaJNI.GetScheduleInfraLedConfig(h, config));
            return config;
        });
    }

    @Override
    public void setScheduleInfraLedConfig(CameraDevice camera, final ScheduleInfraledConfig infraledConfig, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            check(EllaRaJNI.SetScheduleInfraLedConfig(h, infraledConfig));
            return infraledConfig;
        });
    }

    @Override
    public void getConfigValue(int connectId, CommandCallback callback) {
        run(connectId, callback, h -> {
            JSONObject reply = send(h, 26079, null);
            return new ConfigValue(reply.optInt("inUse"), reply.optInt("checked"));
        });
    }

    @Override
    public void setConfigValue(int connectId, final int inUse, final int checked, CommandCallback callback) {
        run(connectId, callback, h -> send(h, 26077, new JSONObject().put("inUse", inUse).put("checked", checked)));
    }

    @Override
    public void getWifiConfig(CameraDevice camera, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            WifiConfig config = new WifiConfig();
            check(EllaRaJNI.GetWifiConfig(h, 30000, config));
            return config;
        });
    }

    /** The current network's ssid (plain text) and password as JSON {ssid, psk}. */
    @Override
    public void getWifiConfig(int connectId, CommandCallback callback) {
        run(connectId, callback, h -> {
            JSONObject reply = send(h, 30025, null);
            JSONObject config = new JSONObject();
            if (!reply.isNull("ssid")) {
                config.put("ssid", unbase64(reply.getString("ssid")));
            }
            if (!reply.isNull("psk")) {
                config.put("psk", reply.getString("psk"));
            }
            return config;
        });
    }

    /** One page (from startNo) of the networks the camera sees. */
    @Override
    public void getWifiList(CameraDevice camera, final int startNo, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            JSONObject reply = send(h, 30029, new JSONObject().put("startNo", startNo));
            WifiListResult result = new WifiListResult();
            result.total = reply.optInt("total");
            JSONArray aps = reply.optJSONArray("aps");
            for (int i = 0; aps != null && i < aps.length(); i++) {
                JSONObject ap = aps.getJSONObject(i);
                WifiSetting wifi = new WifiSetting();
                wifi.ssid = unbase64(ap.getString("ssid"));
                wifi.encryptType = ap.optInt("encType");
                wifi.signal = ap.optInt("signal");
                result.list.add(wifi);
            }
            return result;
        });
    }

    /** Makes the camera scan for networks again. */
    @Override
    public void refreshWifiList(CameraDevice camera, CommandCallback callback) {
        run(handleOf(camera), callback, h -> send(h, 30027, null));
    }

    /** Lets the camera try the network: 0 joined, 1 not in range, 2 wrong password. */
    @Override
    public void wifiTestConnect(CameraDevice camera, final WifiSetting setting, final String password, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            JSONObject reply = send(h, 30031, new JSONObject().put("ssid", base64(setting.ssid))
                    .put("psk", password == null ? "" : password));
            return reply.optInt("result", 2);
        });
    }

    @Override
    public void setWifiSetting(CameraDevice camera, final WifiSetting setting, final String password, CommandCallback callback) {
        run(handleOf(camera), callback, h -> send(h, 30023, new JSONObject().put("ssid", base64(setting.ssid))
                .put("encType", setting.encryptType).put("psk", password == null ? "" : password)));
    }

    @Override
    public void setWifiPassword(int connectId, final String ssid, final String password, CommandCallback callback) {
        run(connectId, callback, h -> send(h, 30023, new JSONObject().put("ssid", base64(ssid)).put("psk", password)));
    }

    /** SIM card details as JSON {simState, simType, signalLevel, SignalStatus, IMEINumber, ...}. */
    @Override
    public void getSystemInfo(int connectId, CommandCallback callback) {
        run(connectId, callback, h -> send(h, 30041, null));
    }

    // Detection and alarms

    @Override
    public void getHisiMotionDetectConfig(final CameraDevice camera, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            MotionDetectConfig config = new MotionDetectConfig();
            check(EllaRaJNI.GetMotionDetectConfig(h, config));
            camera.getAlarmConfigs().setMotionDetect(config);
            return config;
        });
    }

    @Override
    public void getAmbaMotionDetectConfig(final CameraDevice camera, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            MotionDetectConfig1 config = new MotionDetectConfig1();
            check(EllaRaJNI.GetMotionDetectConfig1(h, config));
            camera.getAlarmConfigs().setMotionDetect1(config);
            return config;
        });
    }

    @Override
    public void getHumanDetectConfig(final CameraDevice camera, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            HumanDetectConfig config = new HumanDetectConfig();
            config.enable = send(h, 26071, null).optInt("enable");
            camera.getAlarmConfigs().setHumanDetect(config);
            return config;
        });
    }

    /**
     * Sound detection as DeviceStats: startTime = enable, endTime = linkage, repeatCount =
     * sensitivity (-1 stored as 0), interval = trigger interval, values = the week's schedule.
     */
    @Override
    public void getAudioAlarmConfig(final CameraDevice camera, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            JSONObject reply = send(h, 32039, null);
            DeviceStats stats = new DeviceStats();
            stats.startTime = reply.optInt("enable");
            stats.endTime = reply.optInt("linkage");
            stats.repeatCount = Math.max(0, reply.optInt("sensitivity"));
            stats.interval = reply.optInt("triggerInterval");
            JSONArray schedule = reply.optJSONArray("schedule");
            for (int i = 0; schedule != null && i < schedule.length() && i < stats.values.length; i++) {
                stats.values[i] = schedule.getLong(i);
            }
            camera.getAlarmConfigs().setAudioDetectStat(stats);
            return stats;
        });
    }

    /** Sends the camera's cached sound-detection settings (AlarmConfigs.getAudioDetectStat). */
    public void setAudioDetectConfig(final CameraDevice camera, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            DeviceStats stats = camera.getAlarmConfigs().getAudioDetectStat();
            JSONArray schedule = new JSONArray();
            for (long v : stats.values) {
                schedule.put(v);
            }
            send(h, 32037, new JSONObject().put("enable", stats.startTime).put("linkage", stats.endTime)
                    .put("sensitivity", stats.repeatCount).put("triggerInterval", stats.interval)
                    .put("schedule", schedule));
            return stats;
        });
    }

    /** Sends the camera's cached motion detection settings (getMotionDetect1, else getMotionDetect). */
    public void setMotionDetectConfig(final CameraDevice camera, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            AlarmConfigs configs = camera.getAlarmConfigs();
            if (configs.getMotionDetect1() != null) {
                check(EllaRaJNI.SetMotionDetectConfig1(h, configs.getMotionDetect1()));
                return configs.getMotionDetect1();
            }
            check(EllaRaJNI.SetMotionDetectConfig(h, configs.getMotionDetect()));
            return configs.getMotionDetect();
        });
    }

    /** Sends the camera's cached person detection switch (AlarmConfigs.getHumanDetect). */
    public void setHumanDetectConfig(final CameraDevice camera, CommandCallback callback) {
        run(handleOf(camera), callback, h -> send(h, 26069,
                new JSONObject().put("enable", camera.getAlarmConfigs().getHumanDetect().enable)));
    }

    /** Sends the camera's cached temperature alarm settings (AlarmConfigs.getTempAlarm). */
    public void setTemperatureAlarmConfig(final CameraDevice camera, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            check(EllaRaJNI.SetTemperatureAlarmConfig(h, camera.getAlarmConfigs().getTempAlarm()));
            return camera.getAlarmConfigs().getTempAlarm();
        });
    }

    /** Sends the camera's cached humidity alarm settings (AlarmConfigs.getHumidityAlarm). */
    public void setHumidityAlarmConfig(final CameraDevice camera, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            check(EllaRaJNI.SetHumidityAlarmConfig(h, camera.getAlarmConfigs().getHumidityAlarm()));
            return camera.getAlarmConfigs().getHumidityAlarm();
        });
    }

    @Override
    public void getTemperatureAlarmConfig(final CameraDevice camera, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            TempAlarmConfig config = new TempAlarmConfig();
            check(EllaRaJNI.GetTemperatureAlarmConfig(h, config));
            camera.getAlarmConfigs().setTempAlarm(config);
            return config;
        });
    }

    @Override
    public void getHumidityAlarmConfig(final CameraDevice camera, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            HumidityAlarmConfig config = new HumidityAlarmConfig();
            check(EllaRaJNI.GetHumidityAlarmConfig(h, config));
            camera.getAlarmConfigs().setHumidityAlarm(config);
            return config;
        });
    }

    @Override
    public void getIODetectConfig(final CameraDevice camera, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            IOAlarmConfig config = new IOAlarmConfig();
            check(EllaRaJNI.GetIOAlarmConfig(h, config));
            camera.getAlarmConfigs().setIoAlarm(config);
            return config;
        });
    }

    /** Sends the camera's cached IO alarm settings (AlarmConfigs.getIOAlarmConfig). */
    public void setIODetectConfig(final CameraDevice camera, CommandCallback callback) {
        run(handleOf(camera), callback, h -> {
            IOAlarmConfig config = camera.getAlarmConfigs().getIOAlarmConfig();
            check(EllaRaJNI.SetIOAlarmConfig(h, config));
            return config;
        });
    }

    // Account, device info and firmware

    /**
     * Changes the camera's login user and password. On success the camera keeps the new pair
     * (getMac holds the user and getUsername the password) so its next login and the cloud record
     * use them.
     */
    public void changeAccount(final CameraDevice camera, CharSequence newUser, CharSequence newPassword, CommandCallback callback) {
        final String user = String.valueOf(newUser);
        final String password = String.valueOf(newPassword);
        run(handleOf(camera), callback, h -> {
            check(EllaRaJNI.ChangeUserNameAndPwdTogether(h, camera.getMac(), user, camera.getUsername(), password));
            camera.setMac(user);
            camera.setUsername(password);
            return camera;
        });
    }

    /** Reads the camera's identity and versions and keeps them on the camera. */
    public void getDevInfo(final CameraDevice camera, final CommandCallback callback) {
        // The info is stored on the main thread, just before the callback, so screens reading the
        // camera's cached info while they start see one state or the other, not a race.
        run(handleOf(camera), new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                camera.setDevInfo((DevInfo) data);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onError(Object data, int code) {
                if (callback != null) {
                    callback.onError(data, code);
                }
            }
        }, h -> {
            DevInfo info = new DevInfo();
            check(EllaRaJNI.GetDevInfo(h, 30000, info));
            return info;
        });
    }

    /** Starts the online upgrade from the Base64 download address path; progress is event 42019. */
    public void setOnlineUpgrade(CameraDevice camera, final String path, final int cloudId, CommandCallback callback) {
        run(handleOf(camera), callback, h -> send(h, 26081, new JSONObject().put("url", path).put("cloudId", cloudId)));
    }

    // Alexa

    /** JSON {enable}: 1 when Alexa is on. */
    @Override
    public void getAlexaEnable(int connectId, CommandCallback callback) {
        run(connectId, callback, h -> send(h, 34033, null));
    }

    @Override
    public void setAlexaEnable(int connectId, final boolean enable, CommandCallback callback) {
        run(connectId, callback, h -> send(h, 34031, new JSONObject().put("enable", enable ? 1 : 0)));
    }

    @Override
    public void setAlexaConfig(int connectId, CommandCallback callback) {
        run(connectId, callback, h -> send(h, 34035, new JSONObject().put("configured", 1)));
    }
}
