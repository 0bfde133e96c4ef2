package www.esound.feimaoguanjia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.entity.AdInfo;
import www.esound.feimaoguanjia.entity.AlarmMessage;
import www.esound.feimaoguanjia.entity.AlarmSettings;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.CertStatus;
import www.esound.feimaoguanjia.entity.UpdateInfo;
import www.esound.feimaoguanjia.entity.device.AlarmRecord;
import www.esound.feimaoguanjia.entity.device.BaseStation;
import www.esound.feimaoguanjia.entity.device.NvrDevice;

/**
 * App-wide state shared between screens, requests and background tasks.
 */
public final class AppExecutors {
    private AppExecutors() {
    }

    /** Shared pool for background work. */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Media root on external storage, ends with "/" (set by ZendevoApplication). */
    public static String rootDir;
    public static String serverMode;
    public static String apiKey;
    /** This install's unique id, sent to the push server. */
    public static String deviceId;
    public static String firstPref;
    public static String secondPref;
    public static String thirdPref;

    /** The logged-in user's devices. */
    public static List<CameraDevice> cameraList = new ArrayList<>();
    public static List<BaseStation> baseStationList = new ArrayList<>();
    public static List<NvrDevice> nvrList = new ArrayList<>();
    /** BPI cameras paired to the base stations. */
    public static List<AlarmRecord> alarmList = new ArrayList<>();
    public static List<DeviceItem> deviceItemList = new ArrayList<>();
    /** The cameras the user owns (not shared with them), used for switching in live view. */
    public static List<CameraDevice> ownCameras = new ArrayList<>();
    public static List<Activity> activities = new ArrayList<>();
    public static List<AdInfo> adList = new ArrayList<>();
    /** Free cloud-service settings keyed by camera MAC. */
    public static Map<String, AlarmSettings> freeServiceMap = new HashMap<>();
    /** Last live frame per camera, keyed by AppUtils.getSnapshotKey. */
    public static Map<String, Bitmap> snapshotCache = new HashMap<>();

    public static CertStatus certStatus = CertStatus.NEEDCHECK;
    public static CameraDevice currentDevice;
    public static UpdateInfo updateInfo;
    /** The alarm a tapped push notification opens. */
    public static AlarmMessage alarmMessage;

    public static boolean alarmTipPending = false;
    public static boolean alexaSupported = true;
    public static boolean directLogin = false;
    public static boolean pushEnabled = true;
    public static boolean wifiOnlyMode = false;
    public static boolean deleteFilesOnRemove = false;

    public static int screenWidth;
    public static int screenHeight;
    /** Display-cutout (notch) height and top inset, in dp. */
    public static int normalHeight;
    public static int normalTop;
}
