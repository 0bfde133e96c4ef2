package www.esound.feimaoguanjia.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ellara.sdk.ipc.ProductAllInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.common.config.AppConfig;
import www.esound.feimaoguanjia.common.database.DatabaseHelper;
import www.esound.feimaoguanjia.common.database.DeviceDao;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.common.preference.AppPreferences;
import www.esound.feimaoguanjia.entity.AccountInfo;
import www.esound.feimaoguanjia.entity.AlarmMessage;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.FileRecord;
import www.esound.feimaoguanjia.entity.FirmwareStatus;
import www.esound.feimaoguanjia.entity.ShareMode;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.entity.device.AlarmRecord;
import www.esound.feimaoguanjia.entity.device.BaseStation;
import www.esound.feimaoguanjia.entity.device.NvrDevice;
import www.esound.feimaoguanjia.module.login.LoginManagerActivity;
import www.esound.feimaoguanjia.module.message.AlarmMessageActivity2;

/**
 * App-wide helpers: session and sign-out, push messages, region, phone features, media paths and
 * device capabilities.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";
    private static final String ALARM_CHANNEL_ID = "alarm_message_notification_channel_id";
    /** A schedule day with all 48 half hours on. */
    private static final long FULL_DAY = (1L << 48) - 1;

    public enum PlatformType { Amba, Hisi, Unknown }

    /** Shows the alarm notifications; set once the app context is known. */
    public static NotificationManager notificationManager;

    private static Context appContext;
    private static boolean inForeground;
    /** Two-way TLS with the cloud: allowed by the server, and a client certificate is installed. */
    private static boolean doubleSwitch = true;
    private static boolean certificateReady;

    // ---- launch, app and session ----

    public static void initAppContext(Context context) {
        appContext = context != null ? context.getApplicationContext() : null;
    }

    private static Context context() {
        if (appContext == null) {
            appContext = ZendevoApplication.getInstance();
        }
        return appContext;
    }

    /** Called by the splash screen: keeps the app context and the notification service. */
    public static void prepareLaunch(Activity activity) {
        initAppContext(activity);
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static String generateUniqueId() {
        return UUID.randomUUID().toString();
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static void onEnterForeground(Activity activity) {
        inForeground = true;
        Logger.info(TAG, "app in foreground: " + activity.getClass().getSimpleName());
    }

    public static void onEnterBackground(Activity activity) {
        inForeground = false;
        Logger.info(TAG, "app in background: " + activity.getClass().getSimpleName());
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : services) {
            if (service.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Signs the user out: frees the cameras' SDK handles, clears the session and the device lists,
     * closes the registered screens and opens the login screen. keepAccount false (the account was
     * deleted) also forgets the saved username and password.
     */
    public static void logout(Activity activity, boolean keepAccount) {
        clearUserData();
        UserSession.getInstance().clear(activity);
        AppPreferences prefs = new AppPreferences(activity);
        prefs.setLoggedOut(true);
        if (!keepAccount) {
            prefs.setUsername("");
            prefs.setPassword("");
        }
        clearSessionCache();
        AppExecutors.cameraList.clear();
        AppExecutors.baseStationList.clear();
        AppExecutors.alarmList.clear();
        AppExecutors.nvrList.clear();
        AppExecutors.deviceItemList.clear();
        AppExecutors.currentDevice = null;
        for (Activity a : new ArrayList<>(AppExecutors.activities)) {
            if (a != activity) {
                a.finish();
            }
        }
        Intent intent = new Intent(activity, LoginManagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Drops the data cached for the signed-in user's screens. */
    public static void clearSessionCache() {
        AppExecutors.snapshotCache.clear();
        AppExecutors.freeServiceMap.clear();
        AppExecutors.adList.clear();
        AppExecutors.ownCameras.clear();
        AppExecutors.updateInfo = null;
        AppExecutors.alarmMessage = null;
    }

    /** Logs out and frees every camera's SDK handle (in the background). */
    public static void clearUserData() {
        for (CameraDevice camera : new ArrayList<>(AppExecutors.cameraList)) {
            AppExecutors.executor.submit(new LogoutTask(camera));
        }
    }

    // ---- push ----

    /**
     * Handles an alarm push: the JSON's fields (mac, type, title, message, date, times, msgId,
     * media, mediaId, mediaRes, mediaPre, devType, stationMac, chn) are stored in tab_alarmmsg when
     * store is set, a notification is shown unless the push service already showed one, and the
     * message becomes AppExecutors.alarmMessage (what a tapped notification opens).
     */
    public static void handlePushMessage(String json, boolean store, boolean alreadyNotified) {
        JSONObject o;
        try {
            o = new JSONObject(String.valueOf(json));
        } catch (JSONException e) {
            Logger.error(TAG, "bad push message: " + json);
            return;
        }
        String mac = o.optString("mac");
        String times = o.optString("times");
        long rowId = -1;
        if (store) {
            ContentValues values = new ContentValues();
            values.put("type", o.optInt("type"));
            values.put("mac", Crypto.encode(mac));
            values.put("title", o.optString("title"));
            values.put("message", o.optString("message"));
            values.put("date", o.optString("date"));
            values.put("media", Crypto.encode(o.optString("media")));
            values.put("times", times);
            values.put("msgId", o.optString("msgId"));
            values.put("usertag", UserSession.getInstance().getUserTag());
            values.put("mediaId", o.optString("mediaId"));
            values.put("mediaRes", o.optString("mediaRes"));
            values.put("mediaPre", o.optString("mediaPre"));
            values.put("devType", o.optInt("devType"));
            values.put("stationMac", Crypto.encode(o.optString("stationMac")));
            values.put("chn", o.optInt("chn"));
            rowId = DatabaseHelper.getInstance().insertAlarmMessage(values, times, mac);
        }
        AlarmMessage message = new AlarmMessage((int) rowId);
        message.setType(o.optInt("type"));
        message.setMac(mac);
        message.setTitle(o.optString("title"));
        message.setMessage(o.optString("message"));
        message.setDate(o.optString("date"));
        message.setTimes(times);
        message.setMsgId(o.optString("msgId"));
        message.setDevType(o.optInt("devType"));
        message.setStationMac(o.optString("stationMac"));
        message.setChannel(o.optInt("chn"));
        AppExecutors.alarmMessage = message;
        if (!alreadyNotified) {
            showAlarmNotification(o.optString("title"), o.optString("message"), (int) rowId);
        }
    }

    private static void showAlarmNotification(String title, String text, int id) {
        Context context = context();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, AlarmMessageActivity2.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ALARM_CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_notification_logo)
                .setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.alarm_notification_title) : title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, flags));
        manager.notify(id, builder.build());
    }

    /** Records the push registration of the signed-in user; done once a session token exists. */
    public static void reportPushId(String regId, String token) {
        if (TextUtils.isEmpty(regId) || TextUtils.isEmpty(token)) {
            return;
        }
        bindPushRegistration(regId, UserSession.getInstance().getUserTag());
        ZendevoApplication.sdkReady = true;
    }

    /** Stores the push registration id in the session of the user with this tag. */
    public static void bindPushRegistration(String regId, String userTag) {
        UserSession session = UserSession.getInstance();
        if (userTag != null && userTag.equals(session.getUserTag())) {
            session.setPushToken(regId);
            session.save(context());
        }
    }

    public static void setDoubleSwitch(boolean on) {
        doubleSwitch = on;
    }

    public static void setCertificateReady(boolean ready) {
        certificateReady = ready;
    }

    /** Keeps the account's zone: the server of that zone is used from now on, and the session saved. */
    public static void saveAccountInfo(AccountInfo info) {
        AppConfig.serverUrl = info == AccountInfo.CN ? AppConfig.CN_SERVER : AppConfig.GLOBAL_SERVER;
        UserSession.getInstance().save(context());
    }

    // ---- devices ----

    /** Rebuilds AppExecutors.alarmList from the stations' paired BPI cameras, owned by username. */
    public static void refreshBaseStations(List<BaseStation> stations, String username) {
        List<AlarmRecord> records = new ArrayList<>();
        for (BaseStation station : stations) {
            AlarmRecord[] slots = station.getBpiList();
            if (slots == null) {
                continue;
            }
            for (AlarmRecord record : slots) {
                if (record != null) {
                    record.setStationMac(station.getMacAddress());
                    record.setUserId(username);
                    records.add(record);
                }
            }
        }
        AppExecutors.alarmList = records;
    }

    /** Rebuilds AppExecutors.deviceItemList: every device of the user, in list order. */
    public static void refreshAllDevices() {
        List<DeviceItem> items = new ArrayList<>();
        items.addAll(AppExecutors.cameraList);
        items.addAll(AppExecutors.baseStationList);
        items.addAll(AppExecutors.alarmList);
        items.addAll(AppExecutors.nvrList);
        Collections.sort(items);
        AppExecutors.deviceItemList = items;
    }

    /**
     * Stores the paired BPI slots of every base station still stored for the user; a station whose
     * row was just deleted (it is still in the list while it is being removed) is skipped.
     */
    public static void saveStations() {
        String userId = UserSession.getInstance().getUserId();
        List<String> stored = new ArrayList<>();
        for (BaseStation station : DeviceDao.queryBaseStations(userId)) {
            stored.add(station.getMacAddress());
        }
        for (BaseStation station : new ArrayList<>(AppExecutors.baseStationList)) {
            List<AlarmRecord> paired = new ArrayList<>();
            for (AlarmRecord record : station.getBpiList()) {
                if (record != null) {
                    paired.add(record);
                }
            }
            if (stored.contains(station.getMacAddress()) && !paired.isEmpty()) {
                DeviceDao.saveBpiList(paired.toArray(new AlarmRecord[0]), userId);
            }
        }
    }

    public static BaseStation parseBaseStation(String mac) {
        for (BaseStation station : AppExecutors.baseStationList) {
            if (mac.equalsIgnoreCase(station.getMacAddress())) {
                return station;
            }
        }
        return null;
    }

    public static NvrDevice parseNvr(String mac) {
        for (NvrDevice nvr : AppExecutors.nvrList) {
            if (mac.equalsIgnoreCase(nvr.getMacAddress())) {
                return nvr;
            }
        }
        return null;
    }

    public static int indexOfAlarm(AlarmRecord record) {
        return AppExecutors.alarmList.indexOf(record);
    }

    public static int indexOfNvr(NvrDevice nvr) {
        return AppExecutors.nvrList.indexOf(nvr);
    }

    /** The ShareMode stored as value; unknown values are NOT_SHARE. */
    public static ShareMode toShareMode(int value) {
        for (ShareMode mode : ShareMode.values()) {
            if (mode.getValue() == value) {
                return mode;
            }
        }
        return ShareMode.NOT_SHARE;
    }

    /** The MACs of all the user's devices, encoded as tab_alarmmsg stores them, as an SQL list, e.g. ('m1','m2'); ('') when none. */
    public static String getMacInList() {
        List<String> macs = new ArrayList<>();
        for (CameraDevice camera : AppExecutors.cameraList) {
            macs.add(camera.getMacAddress());
        }
        for (BaseStation station : AppExecutors.baseStationList) {
            macs.add(station.getMacAddress());
        }
        for (AlarmRecord record : AppExecutors.alarmList) {
            macs.add(record.getMacAddress());
        }
        for (NvrDevice nvr : AppExecutors.nvrList) {
            macs.add(nvr.getMacAddress());
        }
        StringBuilder sb = new StringBuilder("(");
        for (String mac : macs) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append('\'').append(Crypto.encode(mac)).append('\'');
        }
        if (macs.isEmpty()) {
            sb.append("''");
        }
        return sb.append(')').toString();
    }

    /** Whether live video may start now: always, unless Wi-Fi only is set and the phone is off Wi-Fi. */
    public static boolean shouldStartLive() {
        if (!AppExecutors.wifiOnlyMode) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // ---- region and language ----

    /** The app language for web pages (lang=). */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** Outside the China zone: the account's zone once known, else the phone's country. */
    public static boolean isInternational() {
        AccountInfo zone = UserSession.getInstance().getAccountInfo();
        if (zone != null) {
            return zone != AccountInfo.CN;
        }
        return !"CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    // ---- UI and system ----

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A mainland mobile number: 11 digits starting with 1 and 3-9. */
    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    public static boolean isValidEmail(String text) {
        return text != null && text.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Full screen; AppExecutors.normalHeight/normalTop get the display cutout's size in dp (the
     * inset on the notch side and the top inset), 0 without a cutout.
     */
    public static void applyFullScreenLayout(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppExecutors.normalHeight = 0;
        AppExecutors.normalTop = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                float density = getScreenDensity(activity);
                int side = Math.max(Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()), cutout.getSafeInsetTop());
                AppExecutors.normalHeight = (int) (side / density);
                AppExecutors.normalTop = (int) (cutout.getSafeInsetTop() / density);
            }
        }
    }

    public static void applyNormalLayout(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static float getScreenDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    public static boolean is24HourFormat() {
        return DateFormat.is24HourFormat(context());
    }

    /** Whether the phone's date format starts with the year. */
    public static boolean isYearFirstDateFormat() {
        char[] order = DateFormat.getDateFormatOrder(context());
        return order.length > 0 && order[0] == 'y';
    }

    /** A fingerprint sensor is present and a finger is enrolled. */
    public static boolean isFingerprintAvailable() {
        FingerprintManagerCompat fingerprint = FingerprintManagerCompat.from(context());
        return fingerprint.isHardwareDetected() && fingerprint.hasEnrolledFingerprints();
    }

    public static void notifyMediaScanner(File file) {
        MediaScannerConnection.scanFile(context(), new String[]{file.getAbsolutePath()}, null, null);
    }

    /** Offers the files to other apps (photos and videos). */
    public static void shareFiles(Activity activity, ArrayList<FileRecord> files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (FileRecord file : files) {
            uris.add(Uri.fromFile(new File(file.path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_files)));
    }

    /** The forum address the account's server gave at login (UserInfoRequest); empty is skipped by the caller. */
    public static String getForumUrl() {
        return UserSession.getInstance().getUrl();
    }

    /** The shop address the account's server gave at login (UserInfoRequest); empty is skipped by the caller. */
    public static String getMallUrl() {
        return UserSession.getInstance().getStoreUrl();
    }

    // ---- paths ----

    public static String getExternalPath(String sub) {
        return Environment.getExternalStorageDirectory().getPath() + sub;
    }

    /** rootDir/Image/&lt;device id&gt;/, the camera's photos and snapshots (FileUtils.getDeviceDirectory). */
    public static String getImageDirPath(CameraDevice camera) {
        return AppExecutors.rootDir + "Image" + File.separator + camera.getDeviceId() + File.separator;
    }

    public static String getVideoDirPath(CameraDevice camera) {
        return AppExecutors.rootDir + "Video" + File.separator + camera.getDeviceId() + File.separator;
    }

    /** Folder of the cover frames of the cameras (one &lt;snapshot key&gt;.jpg each). */
    public static String getSnapshotDir() {
        return AppExecutors.rootDir + ".FrameCache" + File.separator;
    }

    public static String getSnapshotKey(CameraDevice camera) {
        return camera.getMacAddress();
    }

    public static String getDeviceId(CameraDevice camera) {
        return camera.getDeviceId();
    }

    // ---- device capabilities ----

    public static boolean isDeviceOnline(CameraDevice camera) {
        return camera != null && camera.isOnline();
    }

    public static boolean hasNewFirmwareTip(CameraDevice camera) {
        return camera.getFirmwareStatus() == FirmwareStatus.HASNEWVERSION;
    }

    /** PIR (activity) detection. */
    public static boolean isActivityDetectSupported(CameraDevice camera) {
        ProductAllInfo info = camera.getProductInfo();
        return info != null && info.isEnablePIRDetect == 1;
    }

    /** Human detection: bit 0 of the detection word (reserve[1]; bits 1-4 are sound to PIR). */
    public static boolean isHumanDetectSupported(CameraDevice camera) {
        ProductAllInfo info = camera.getProductInfo();
        return info != null && info.reserve != null && info.reserve.length > 1 && getBit(info.reserve[1], 0) == 1;
    }

    public static boolean isSoundDetectSupported(CameraDevice camera) {
        ProductAllInfo info = camera.getProductInfo();
        return info != null && info.isEnableAudioDetect == 1;
    }

    public static boolean isTemperatureDetectSupported(CameraDevice camera) {
        ProductAllInfo info = camera.getProductInfo();
        return info != null && info.isEnableTemperatureDetect == 1;
    }

    public static boolean isHumidityDetectSupported(CameraDevice camera) {
        ProductAllInfo info = camera.getProductInfo();
        return info != null && info.isEnableHumidityDetect == 1;
    }

    public static boolean isIoDetectSupported(CameraDevice camera) {
        ProductAllInfo info = camera.getProductInfo();
        return info != null && info.ioAlarmFlag == 1;
    }

    /** The camera can pan and tilt. */
    public static boolean isCameraReady(ProductAllInfo info) {
        return info != null && info.ptFlag == 1;
    }

    public static boolean supportsAudioInput(ProductAllInfo info) {
        return info != null && info.audioFlag == 1;
    }

    public static boolean supportsTalk(ProductAllInfo info) {
        return info != null && info.talkFlag == 1;
    }

    /** Platform 3 turns the picture with one rotation control instead of flip and mirror. */
    public static boolean usesRotationControl(ProductAllInfo info) {
        return info != null && info.platType == 3;
    }

    /** A known product whose platform the app cannot upgrade (only Hisi and Amba are). */
    public static boolean isUnsupportedPlatform(ProductAllInfo info) {
        return info != null && getPlatformType(info) == PlatformType.Unknown;
    }

    /** platType 0 is Hisi, 1 and 3 are Amba. */
    public static PlatformType getPlatformType(ProductAllInfo info) {
        switch (info.platType) {
            case 0:
                return PlatformType.Hisi;
            case 1:
            case 3:
                return PlatformType.Amba;
            default:
                return PlatformType.Unknown;
        }
    }

    public static int getBit(int value, int bit) {
        return (value >> bit) & 1;
    }

    /** An unset (negative) linkage is sent as 0, so OR-ing a bit into it sets only that bit. */
    public static int normalizeLinkage(int linkage) {
        return linkage < 0 ? 0 : linkage;
    }

    /**
     * Summary of a 7-day schedule (48 half-hour bits a day): "Not set" when nothing is on, "all
     * day" when every half hour is on, else "custom".
     */
    public static String getScheduleText(Context context, long[] schedules) {
        boolean any = false;
        boolean all = schedules != null && schedules.length == 7;
        if (schedules != null) {
            for (long day : schedules) {
                any |= (day & FULL_DAY) != 0;
                all &= (day & FULL_DAY) == FULL_DAY;
            }
        }
        if (!any) {
            return context.getString(R.string.schedule_close);
        }
        return context.getString(all ? R.string.schedule_all_day : R.string.schedule_custom);
    }
}
