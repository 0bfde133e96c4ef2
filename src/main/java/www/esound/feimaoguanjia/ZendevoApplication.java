/*
 * Sets up process-wide state when the app starts: the external storage root, the native SDKs, the
 * alarm notification channel, and the session and preferences copied into static fields of
 * AppExecutors and AppConfig that the activities read later. It also keeps a key-value map of
 * attributes, and getAttribute removes an entry as it reads it.
 */
package www.esound.feimaoguanjia;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.daltavia.crypt.FosCryptJNI;
import com.ellara.sdk.ipc.EllaRaJNI;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import www.esound.feimaoguanjia.common.config.AppConfig;
import www.esound.feimaoguanjia.common.preference.AppPreferences;
import www.esound.feimaoguanjia.constant.Constants;
import www.esound.feimaoguanjia.entity.AccountInfo;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.util.AppUtils;

/**
 * Custom Application class that stores global data
 * by {@link #setAttribute(String, Object) setAttribute}.
 */
public class ZendevoApplication extends MultiDexApplication
{
    private static ZendevoApplication instance;
    private final String tag = "ZendevoApplication";
    
    public static ZendevoApplication getInstance()
    {
        if (instance == null)
        {
        	instance = new ZendevoApplication();
        }
        return instance;
    }
    
    public static boolean sdkReady = false;

    public static String sessionKey = "";

    public static boolean debugMode = false;
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        
        AppUtils.initAppContext(null);
        
        instance = this;
        // The attribute map exists only from onCreate on; the attribute methods depend on it being
        // set.
        attributes = new HashMap<String, Object>();

        // Every file path elsewhere is built by appending to this root, which is created if it
        // does not exist.
        AppExecutors.rootDir = Environment.getExternalStorageDirectory() + "/Esound/";
        File f = new File(AppExecutors.rootDir);
        if (!f.exists())
        {
            f.mkdirs();
        }

        // The SDKs are initialised before the cache and session are loaded.
        this.initSdk();

        Log.d(tag, "onCreate-----loadData------>");
        this.loadCache();

        this.initNotificationChannel();
    }
    
    /**
     * Notification channels exist only from Android O on, so older versions return without doing
     * anything.
     */
    private void initNotificationChannel(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            return;
        }
        String channelName = getResources().getString(R.string.alarm_message_channel_name);
        NotificationChannel notificationChannel = new NotificationChannel("alarm_message_notification_channel_id", channelName,
                NotificationManager.IMPORTANCE_HIGH);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if(notificationManager != null){
            notificationManager.createNotificationChannel(notificationChannel);
        }else {
            Log.e(tag, "Create notification channel failed. NotificationManager is null.");
        }
    }

    private void initSdk()
    {
        Log.e("GlobalApp", "FosCryptInit result=" + FosCryptJNI.FosCryptInit(this));

        Log.e("GlobalApp", "EllaRa Version=" + EllaRaJNI.GetSdkVersion());

        /* * 初始化库内部变量 */
        EllaRaJNI.Init();

        AppExecutors.serverMode = "live";
        AppExecutors.apiKey = "YOUR_API_KEY";
        // Discovery is stopped here at startup; LoadActivity restarts it.
        EllaRaJNI.StopDiscovery();
    }

    /**
     * The shared device lists are emptied before the preferences load; PreloadTask refills them
     * later for a logged-in user.
     */
    private void loadCache()
    {
        AppExecutors.cameraList.clear();
        AppExecutors.baseStationList.clear();
        AppExecutors.deviceItemList.clear();
        this.loadPreferences();
    }

    private void loadPreferences()
    {
        Log.d(tag, "loadPreferenceFileData----------->");
        AppExecutors.firstPref = new AppPreferences(this).getFirstPref();
        AppExecutors.secondPref = new AppPreferences(this).getSecondPref();
        AppExecutors.thirdPref = new AppPreferences(this).getThirdPref();
        UserSession sesstionData = UserSession.getInstance();
        sesstionData.load(this);
        // A CN account selects CN_SERVER and any other account selects GLOBAL_SERVER. With no
        // account info, serverUrl keeps its default.
        if(sesstionData.getAccountInfo() != null){
            AppConfig.serverUrl = sesstionData.getAccountInfo() == AccountInfo.CN ? AppConfig.CN_SERVER : AppConfig.GLOBAL_SERVER;
        }
        if (sesstionData.isLoggedIn())
        {
            AppConfig.userId = sesstionData.getUserId();
        }

        AppExecutors.deviceId = new AppPreferences(this).getDeviceId();
        // The device id is generated only when the stored value is unset or empty, and it is then
        // saved. Later launches read back the same id.
        if (AppExecutors.deviceId.equals(Constants.UNSET_DEVICE_ID) || AppExecutors.deviceId.equals(""))
        {
            //生成deviceId
            AppExecutors.deviceId = AppUtils.generateUniqueId();
            new AppPreferences(this).setDeviceId(AppExecutors.deviceId);
        }
    }

    /**
     * Save an attribute to global application by key-value
     * 
     * @param key
     *            the identify for to store
     * @param obj
     *            the object to store to global
     */
    public void setAttribute(String key, Object obj)
    {
        attributes.put(key, obj);
    }
    
    private Map<String, Object> attributes;
    
    /**
     * A missing key returns null. A key stored with a null value also returns null, so a caller
     * cannot tell these two cases apart.
     */
    public Object takeAttribute(String key, boolean removeKey)
    {
        if (attributes.containsKey(key))
        {
            return removeKey ? attributes.remove(key) : attributes.get(key);
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Reading removes the entry. Example: after setAttribute("k", x), the first getAttribute("k")
     * returns x and a second call returns null.
     */
    public Object getAttribute(String key)
    {
        return takeAttribute(key, true);
    }
}
