/*
 * Runs the splash screen. It starts background loading, performs one-time file migrations, asks
 * for storage permission and then redirects. create posts redirectTask two seconds later and
 * submits PreloadTask to the shared executor. If the permission has to be requested, the delayed
 * redirect is cancelled and onRequestPermissionsResult posts it instead, so the redirect waits for
 * the user's answer either way. PreloadTask reports and clears the stats tables, then loads
 * cameras, base stations and NVRs into the shared AppExecutors lists and connects each one on a
 * thread pool. redirectTask sends an older savedVersion to GuideActivity, and otherwise routes the
 * same way as GuideActivity.enterMain.
 */
package www.esound.feimaoguanjia;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import cn.jpush.sms.SMSSDK;

import com.ellara.sdk.ipc.EllaRaJNI;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.database.DeviceDao;
import www.esound.feimaoguanjia.common.log.Analytics;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.common.preference.AppPreferences;
import www.esound.feimaoguanjia.common.userwidget.ScreenUtils;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.constant.Constants;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.entity.device.AlarmRecord;
import www.esound.feimaoguanjia.entity.device.BaseStation;
import www.esound.feimaoguanjia.entity.device.NvrDevice;
import www.esound.feimaoguanjia.module.login.LoginManagerActivity;
import www.esound.feimaoguanjia.module.security.FingerprintUnlockActivity;
import www.esound.feimaoguanjia.module.security.GestureUnlockActivity;
import www.esound.feimaoguanjia.util.ActivityUtils;
import www.esound.feimaoguanjia.util.AppUtils;
import www.esound.feimaoguanjia.util.Crypto;
import www.esound.feimaoguanjia.util.FileUtils;
import www.esound.feimaoguanjia.util.PermissionUtils;
import www.esound.feimaoguanjia.util.ThreadPoolManager;

public class LoadActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        AppLifecycle.getInstance().setStartupStage(1);
        ScreenUtils.setupScreen(this);
        super.onCreate(savedInstanceState);

        AppUtils.prepareLaunch(this);

        // Initialize SMSSDSK
        SMSSDK.getInstance().initSdk(this);
    }
    
    /**
     * savedVersion is read once here; both the migration check below and redirectTask compare
     * against it.
     */
    @Override
    public void create()
    {
        setContentView(R.layout.loadactivity);
        savedVersion = new AppPreferences(this).getSavedVersion();

        // The redirect does not wait for PreloadTask to finish; the two run side by side.
        handler.postDelayed(redirectTask, 2000);

        // PreloadTask holds no reference to this activity, so it can keep running after the splash
        // is finished.
        AppExecutors.executor.submit(new PreloadTask());

        EllaRaJNI.RestartDiscovery();   //由于STOPDISCOVERY，所以重启下

        // The three migrations run synchronously on the main thread, in this order. Example: a
        // savedVersion of 0x101 runs them, while 0x102 or above skips them.
        if (savedVersion < 0x102) {
            migrateImageDirs();
            migrateAlarmPics();
            migrateFrameCache();
        }

        // A true result means the permission is already granted, so logging starts at once and the
        // delayed redirect stays in place. The request code 2 is the one
        // onRequestPermissionsResult matches.
        if (PermissionUtils.checkOrRequestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                2)) {
            Logger.init(getApplicationContext());
            Logger.attach(this);
            Logger.start();
        } else {
            // Without removing it, the redirect would fire while the permission prompt is still
            // open; it is posted again once the user answers.
            handler.removeCallbacks(redirectTask);
        }

        reportTabStats();
    }

    /**
     * For each stored camera, the contents of rootDir/Image/<deviceName>/ and
     * rootDir/Video/<deviceName>/ move to the directories that AppUtils derives for that camera.
     */
    private void migrateImageDirs() {
        // The cameras are read from the database for the signed-in user; without a login there
        // is nothing to migrate.
        ArrayList<CameraDevice> cameras = new ArrayList<>();
        if (UserSession.getInstance().isLoggedIn()) {
            cameras.addAll(DeviceDao.queryCameraList(UserSession.getInstance().getUsername()));
        }

        for (CameraDevice camera : cameras) {
            String oldImgPath = AppExecutors.rootDir + "Image" + File.separator + camera.getDeviceName() + File.separator;
            String newImgPath = AppUtils.getImageDirPath(camera);
            FileUtils.migrateDirectory(oldImgPath, newImgPath);

            String oldVideoPath = AppExecutors.rootDir + "Video" + File.separator + camera.getDeviceName() + File.separator;
            String newVideoPath = AppUtils.getVideoDirPath(camera);
            FileUtils.migrateDirectory(oldVideoPath, newVideoPath);
        }
    }

    /**
     * Moves each camera's alarm picture directory from a name made by Crypto.encode of its MAC to
     * the plain MAC. Example: rootDir/AlarmPic/<encoded mac>/ becomes rootDir/AlarmPic/<mac>/.
     * Cameras with an empty MAC are skipped.
     */
    private void migrateAlarmPics() {
        ArrayList<CameraDevice> cameras = new ArrayList<>();
        if (UserSession.getInstance().isLoggedIn()) {
            cameras.addAll(DeviceDao.queryCameraList(UserSession.getInstance().getUsername()));
        }
        for (CameraDevice camera : cameras) {
            if (!TextUtils.isEmpty(camera.getMacAddress())) {//兼容alarmpic下编码过的mac地址目录
                String encodeOldImgPath = AppExecutors.rootDir + "AlarmPic" + File.separator + Crypto.encode(camera.getMacAddress()) + File.separator;
                String encodeNewImgPath = AppExecutors.rootDir + "AlarmPic" + File.separator + camera.getMacAddress() + File.separator;
                FileUtils.migrateDirectory(encodeOldImgPath, encodeNewImgPath);
            }
        }
    }

    /**
     * 通过mac作为key保存设备代表帧图片
     */
    private void migrateFrameCache()
    {
        ArrayList<CameraDevice> cameras = new ArrayList<>();
        if (UserSession.getInstance().isLoggedIn())
        {
            cameras.addAll(DeviceDao.queryCameraList(UserSession.getInstance().getUsername()));
        }
        for (CameraDevice camera : cameras)
        {
            if (!TextUtils.isEmpty(camera.getMacAddress()))
            {
                // Example: rootDir/.FrameCache/<deviceName>.jpg is moved to
                // rootDir/.FrameCache/<mac>.jpg, so the cached frame is then found by MAC.
                String oldFilePath = AppExecutors.rootDir + ".FrameCache" + File.separator + camera.getDeviceName() + ".jpg";
                String newFilePath = AppExecutors.rootDir + ".FrameCache" + File.separator + camera.getMacAddress() + ".jpg";

                FileUtils.moveFile(oldFilePath, newFilePath);
            }
        }
    }

    /**
     * Either answer ends in the same redirect; denial only shows a toast and leaves logging off.
     * An empty grantResults array, as when the request is interrupted, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.init(getApplicationContext());
                Logger.attach(this);
                Logger.start();
                handler.post(redirectTask);
            } else {
                ToastUtil.showToast("Permissions were not granted.");
                handler.post(redirectTask);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Despite its name, the method deletes old alarm messages from the "tab_alarmmsg" table on the
     * executor thread, away from the main thread.
     */
    private void reportTabStats() {
        AppExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                String tab = "tab_alarmmsg";
                DeviceDao.deleteOldAlarmMsgs(tab);
            }
        });
    }

    private static class PreloadTask implements Runnable
    {
        
        @Override
        public void run()
        {
            // Stats are reported and cleared before any device connection starts.
            initStorage();

            UserSession sesstionData = UserSession.getInstance();
            // A fresh pool is made on each run, and each device's connect or login is queued on it
            // as its own task, so they finish in no fixed order.
            ThreadPoolManager mThreadPoolManager = new ThreadPoolManager();

            // When nobody is logged in, the shared device lists keep whatever state
            // ZendevoApplication.loadCache left them in.
            if (sesstionData.isLoggedIn())
            {
                //恢复 CameraList 列表
                AppExecutors.cameraList = DeviceDao.queryCameraList(sesstionData.getUsername());
                for (final CameraDevice camera : AppExecutors.cameraList)
                {
                    mThreadPoolManager.execute(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            long st = System.currentTimeMillis();
                            Logger.info("LoadActivity", "Camera预登录:ip=" + camera.getIp() + ":" + camera.getWebPort() + ",,mac=" + camera.getMacAddress() + ",,ddns=" + camera.getDdns() + ",,uid=" + camera.getUid());
                            camera.connect();
                            // Logs how many milliseconds this camera's connect took.
                            Log.e("dasdsad", "" + (System.currentTimeMillis() - st));
                        }
                    });
                }

                AppExecutors.baseStationList = DeviceDao.queryBaseStations(sesstionData.getUsername());
                //补充所有BPI的通道数
                loadBpiChannelCounts();
                for (final BaseStation baseStation : AppExecutors.baseStationList)
                {
                    mThreadPoolManager.execute(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Logger.info("LoadActivity", "BPI预登录:ip=" + baseStation.getIp() + ":" + baseStation.getIpPort() + ",,mac=" + baseStation.getMacAddress() + ",,ddns=" + baseStation.getDdns() + ",,uid=" + baseStation.getUid());
                            baseStation.connect();
                        }
                    });
                }
                // These refreshes run right after the connect tasks are queued, without waiting
                // for any of them.
                AppUtils.refreshBaseStations(AppExecutors.baseStationList, UserSession.getInstance().getUsername());
                AppUtils.refreshAllDevices();

                AppExecutors.nvrList = DeviceDao.queryNvrs(sesstionData.getUsername());
                for (final NvrDevice nvr : AppExecutors.nvrList) {
                    mThreadPoolManager.execute(new Runnable() {
                        @Override
                        public void run() {
                            Logger.info("LoadActivity", "NVR预登录:ip=" + nvr.getIp() + ":" + nvr.getIpPort() + ",,mac=" + nvr.getMacAddress() + ",,ddns=" + nvr.getDdns() + ",,uid=" + nvr.getUid());
                            // NVRs are brought up with login, while cameras and base stations use
                            // connect.
                            nvr.login();
                        }
                    });
                }
            }
        }

        /**
         * 补充所有BPI的通道数
         */
        private void loadBpiChannelCounts()
        {
            for (BaseStation basestation : AppExecutors.baseStationList)
            {
                ArrayList<AlarmRecord> slots = DeviceDao.queryBpiInfo(basestation.getMacAddress(), UserSession.getInstance().getUsername());
                int nHisAlarmCount = 0; //历史告警条数

                // A station with no stored rows, whether null or empty, keeps its alarm count and
                // BPI slots as they were.
                if (slots != null && slots.size() > 0)
                {
                    for (AlarmRecord slot : slots)
                    {
                        // Rows with device status -1 fill their slot but aren't counted; for
                        // example, statuses -1, 0 and 1 give an alarm count of 2.
                        if (slot.getDeviceStatus() != -1)
                        {
                            nHisAlarmCount++;
                        }
                        // The channel must lie within the station's BPI array, or this
                        // line throws.
                        basestation.getBpiList()[slot.getChannel()] = slot;
                    }

                    basestation.setAlarmCount(nHisAlarmCount);
                }
            }

        }

        /**
         * Each of the four stats strings from DeviceDao is logged and reported in turn. The tables
         * are cleared only after all four are sent, so rows gathered later are kept for the next
         * launch.
         */
        private void initStorage() {
            String sql = DeviceDao.getBiConnectionLog();
            Logger.info("", sql);
            Analytics.report(sql);

            String sql2 = DeviceDao.getBiAddDeviceLog();
            Logger.info("", sql2);
            Analytics.report(sql2);

            String sql3 = DeviceDao.getBiFirmwareUpgradeLog();
            Logger.info("", sql3);
            Analytics.report(sql3);

            String sql4 = DeviceDao.getBiUserPageLog();
            Logger.info("", sql4);
            Analytics.report(sql4);

            DeviceDao.clearBiTables();
        }
    }
    
    /**
     * Stays 0 until create reads the stored value.
     */
    int savedVersion;
    
    /**
     * The Handler is created on the main thread with the activity, so redirectTask runs on the UI
     * thread.
     */
    private Handler handler = new Handler();
    
    /**
     * Example: with savedVersion 21, the check 22 > 21 holds, so 22 is stored and the guide opens;
     * the next launch reads 22 and takes the routing branch. The routing branch matches
     * GuideActivity.enterMain, except that no slide transition is applied here.
     */
    private Runnable redirectTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (22 > savedVersion)
            {
                // 有上次软件版本信息，并且此次版本高于上次，则认为是软件升级
                new AppPreferences(LoadActivity.this).setSavedVersion(22);
                
                Intent intent = new Intent(LoadActivity.this, GuideActivity.class);
                startActivity(intent);
                LoadActivity.this.finish();
            }
            else
            {
                if (UserSession.getInstance().isLoggedIn())
                {
                    if (UserSession.getInstance().isLockEnabled())
                    {
                        //检查是否打开指纹锁
                        if (AppUtils.isFingerprintAvailable()){
                            Map<String, Serializable> extras = new HashMap<>();
                            extras.put(Constants.EXTRA_FROM_LAUNCH, true);
                            ActivityUtils.startActivityWithExtras(LoadActivity.this, FingerprintUnlockActivity.class, true, extras);
                        }else {
                            String username = UserSession.getInstance().getUsername();
                            if (!TextUtils.isEmpty(username)) {
                                AppPreferences appPreferences = new AppPreferences(LoadActivity.this);
                                String gesturePassword = appPreferences.getGesturePassword(username);
                                if (!TextUtils.isEmpty(gesturePassword)){
                                    //检查是否设置手势
                                    Map<String, Serializable> extras = new HashMap<>();
                                    extras.put(Constants.EXTRA_FROM_LAUNCH, true);
                                    ActivityUtils.startActivityWithExtras(LoadActivity.this, GestureUnlockActivity.class, true, extras);
                                }else {
                                    ActivityUtils.startActivity(LoadActivity.this, MainActivity.class, true);
                                }
                            } else {
                                ActivityUtils.startActivity(LoadActivity.this, MainActivity.class, true);
                            }
                        }
                    }else {
                        ActivityUtils.startActivity(LoadActivity.this, MainActivity.class, true);
                    }
                }
                else
                {
                    ActivityUtils.startActivity(LoadActivity.this, LoginManagerActivity.class, true);
                }
            }
        }
    };

    @Override
    protected void releaseResources() {

    }

    /**
     * Every key, Back included, is swallowed, so the splash cannot be left before the redirect.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽所有按键事件
        return true;
    }
}
