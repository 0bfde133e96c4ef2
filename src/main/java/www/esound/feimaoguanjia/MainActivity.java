/*
 * Hosts the logged-in home screen. It holds a toolbar, a side drawer menu and a dispatcher for
 * menu clicks. onCreate either redirects to login or binds views, builds a presenter, runs initUi
 * and starts push registration. initUi fires the startup requests, including account info,
 * switches, time zone, behavior block id and version check; the version check chains into a
 * read-status fetch. It also picks which first-run security prompt to show. The lifecycle methods
 * track whether the whole app has gone to background. onStop arms a delayed handler message that
 * sets a static flag, and the next onResume consumes that flag to open a fingerprint or gesture
 * unlock screen, then reconnects devices. Dialogs cover app update, security setup, exit, logout
 * and alarm tips. Exit and logout tear down shared device and session state held in AppExecutors.
 */
package www.esound.feimaoguanjia;

import android.app.Dialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.ellara.sdk.ipc.EllaRaJNI;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import www.esound.feimaoguanjia.request.AccountInfoRequest;
import www.esound.feimaoguanjia.request.AppVersionRequest;
import www.esound.feimaoguanjia.request.BehaviorBlockIdRequest;
import www.esound.feimaoguanjia.request.CloudLoginRequest;
import www.esound.feimaoguanjia.request.SwitchStatusRequest;
import www.esound.feimaoguanjia.request.TimeZoneRequest;
import www.esound.feimaoguanjia.request.ReadStatusRequest;
import www.esound.feimaoguanjia.request.ReportInfoRequest;
import www.esound.feimaoguanjia.common.download.DiscoveryManager;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.common.preference.AppPreferences;
import www.esound.feimaoguanjia.common.userwidget.ScreenUtils;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import android.app.AlertDialog;
import www.esound.feimaoguanjia.common.log.Analytics;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.device.ResourceCleaner;
import www.esound.feimaoguanjia.device.cgi.EventBus;
import www.esound.feimaoguanjia.session.station.DeviceSession;
import www.esound.feimaoguanjia.entity.UpdateInfo;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.util.AppUtils;
import www.esound.feimaoguanjia.util.ActivityUtils;
import www.esound.feimaoguanjia.util.AppVersion;
import www.esound.feimaoguanjia.constant.Constants;
import www.esound.feimaoguanjia.module.about.AboutActivity;
import www.esound.feimaoguanjia.module.add.AddCameraGuide;
import www.esound.feimaoguanjia.module.family.MyFamilyActivity;
import www.esound.feimaoguanjia.module.login.LoginManagerActivity;
import www.esound.feimaoguanjia.module.login.SettingSlideMenuView;
import www.esound.feimaoguanjia.module.main.ModifyAccountInfoActivity;
import www.esound.feimaoguanjia.module.main.presenter.MainPresenter;
import www.esound.feimaoguanjia.module.message.SystemMessageActivity;
import www.esound.feimaoguanjia.module.pay.CloudServiceDetailActivity;
import www.esound.feimaoguanjia.module.pay.ThirdWebActivity;
import www.esound.feimaoguanjia.module.roll.RollActivity;
import www.esound.feimaoguanjia.module.security.FingerprintUnlockActivity;
import www.esound.feimaoguanjia.module.security.GestureLockSetActivity;
import www.esound.feimaoguanjia.module.security.GestureUnlockActivity;
import www.esound.feimaoguanjia.module.setting.MyPlanActivity;
import www.esound.feimaoguanjia.module.support.HelpInfoActivity;
import www.esound.feimaoguanjia.service.UserBehaviorReportService;

public class MainActivity extends AppCompatActivity implements OnClickListener {
    /**
     * Serves both as the handler message code and as the delay in milliseconds (120000 ms = 2
     * minutes) passed in onStop.
     */
    private static final int NEED_UNLOCK = 120000;
    /**
     * Static, so it is shared by all instances. MainHandler sets it, and onResume or onDestroy
     * clears it.
     */
    private static boolean needsUnlock;
    /**
     * Created lazily in initJPush and cancelled either by its own task or in onDestroy.
     */
    Timer pushTimer;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    private ActionBarDrawerToggle drawerToggle;
    private AlertDialog updateDialog;

    @BindView(R.id.im_navigate_rightadd)
    ImageView im_navigate_rightadd;

    @BindView(R.id.img_slide_left_reddot)
    ImageView img_slide_left_reddot;
    private Dialog fingerprintDialog;

    @BindView(R.id.slide_menu)
    SettingSlideMenuView slide_menu;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_account_name)
    TextView tv_account_name;

    @BindView(R.id.tv_nickname)
    TextView tv_nickname;

    private final String tag = "MainActivity";
    private MainPresenter presenter;
    /**
     * Starts true, so the first onResume skips the return-from-background branch. Only onStop sets
     * it false, and only when the whole app has left the foreground.
     */
    private boolean isForeground = true;
    /**
     * Set when the user taps the update button. onResume then re-shows updateDialog, so the update
     * prompt comes back after the user returns from the update link.
     */
    private boolean updateConfirmed = false;
    private MainHandler handler = new MainHandler(this);
    /**
     * These tags let showLogoutDialog cancel the matching in-flight requests by name before
     * logging out.
     */
    private final String cloudServerTag = "GetCloudServerInfoEntityTag";
    private final String accountInfoTag = "GetAccountInfoEntityTag";
    private final String appVersionTag = "getAppVersionEntityTag";
    private final String behaviorBlockTag = "getBehaviorLastBlockIdEntityTag";
    private final String readStatusTag = "getUserReadStatusEntityTag";
    private final String checkCrvTag = "checkSupportCrvEntityTag";
    /**
     * Consumes the first BACK press (repeat count 0) on dialogs that use it, so those prompts
     * cannot be dismissed with the back key.
     */
    DialogInterface.OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return (keyCode == KeyEvent.KEYCODE_BACK &&
                    event.getRepeatCount() == 0);
        }
    };
    private String jpushId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppLifecycle registration runs before super.onCreate and before the login check, so it
        // happens even when the activity immediately redirects to login.
        Log.e("MainActivity", "MainActivity");
        AppLifecycle.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        // When not logged in, no layout is set and presenter and drawerToggle stay null. The later
        // null checks on presenter exist for this path.
        if (!UserSession.getInstance().isLoggedIn()) {
            ActivityUtils.startActivity(this, LoginManagerActivity.class, true);
        } else {
            AppExecutors.activities.add(this);
            setContentView(R.layout.activity_main);
            ButterKnife.bind(this);
            // The instance is published as an application attribute so that other components can
            // reach the main activity.
            ZendevoApplication.getInstance().setAttribute(Constants.ATTRIBUTE_ACTIVITY, this);
            presenter = new MainPresenter(this);
            initUi();
            initJPush();
        }
    }

    /**
     * Resumes push if it was stopped, initializes it without debug logging, installs the
     * notification style, and then reads the registration id. When that id is empty, nothing is
     * reported and no timer is created.
     */
    private void initJPush() {
        Logger.info(tag, "登录极光推送接受消息");
        if (JPushInterface.isPushStopped(ZendevoApplication.getInstance())) {
            JPushInterface.resumePush(ZendevoApplication.getInstance());
        }
        JPushInterface.setDebugMode(false);
        JPushInterface.init(ZendevoApplication.getInstance());
        setupPushNotification();

        jpushId = JPushInterface.getRegistrationID(ZendevoApplication.getInstance());
        Logger.info(tag, "mJPushId==============" + jpushId);

        if (!TextUtils.isEmpty(jpushId)) {
            // Retries reporting the push id every 30 s until the push server login succeeds
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (ZendevoApplication.sdkReady){
                        Logger.info(tag, "已经登录极光推送前置服务器成功");
                        // Cancelling the Timer ends all its scheduled tasks, so the retry loop
                        // stops after the first run that sees sdkReady.
                        pushTimer.cancel();
                    }else {
                        AppUtils.reportPushId(jpushId, UserSession.getInstance().getToken());
                    }
                }
            };
            // Reuses an existing timer, so a second initJPush call on the same instance adds
            // another task to the same Timer.
            if (pushTimer == null) {
                pushTimer = new Timer();
            }
            // First run fires immediately (delay 0), then every 30000 ms on the Timer's background
            // thread.
            pushTimer.schedule(task, 0, 30000);
        }
    }

    /**
     * The icon resource depends on the API level. Notifications clear on tap and play the default
     * sound.
     */
    private void setupPushNotification() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.statusBarDrawable = R.drawable.icon_notification_logo;
        } else {
            builder.statusBarDrawable = R.drawable.ic_launcher;
        }
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        builder.notificationDefaults = Notification.DEFAULT_SOUND;
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-shows the update dialog only after the user chose to update; a cancelled, non-forced
        // dialog is not shown again.
        if (updateConfirmed && updateDialog != null) {
            updateDialog.show();
        }
        if (presenter != null) {
            presenter.setActive(true);
        }
        if (UserSession.getInstance() != null) {
            tv_nickname.setText(UserSession.getInstance().getNickname());
        }
        showAlarmTipDialog();
        // This branch runs once per return from background, because onStop sets isForeground false
        // only when the whole app is no longer in the foreground.
        if (!this.isForeground) {
            this.isForeground = true;
            Logger.info(this.tag, "RestartDiscovery = " + EllaRaJNI.RestartDiscovery());
            AppUtils.onEnterForeground(this);
            // needsUnlock is true only if MainHandler's delayed message fired, meaning the app
            // stayed in background for at least 2 minutes.
            if (needsUnlock) {
                needsUnlock = false;
                if (UserSession.getInstance() != null && UserSession.getInstance().isLockEnabled()) {
                    // The lock flag gates both lock types, and fingerprint unlock takes
                    // precedence over the gesture pad.
                    if (AppUtils.isFingerprintAvailable()) {
                        ActivityUtils.startActivity(this, FingerprintUnlockActivity.class, false);
                    } else {
                        ActivityUtils.startActivity(this, GestureUnlockActivity.class, false);
                    }
                }
            } else {
                // Returning before the delay elapses removes the pending message, so a short trip
                // to the background never triggers the lock.
                this.handler.removeMessages(NEED_UNLOCK);
            }
            // Devices are reconnected only when base stations exist, mirroring the disconnect in
            // onStop.
            if (AppExecutors.baseStationList.size() > 0) {
                DeviceSession.getInstance().reconnect();
            }
        }
    }

    /**
     * Applies when the lock is on, fingerprint is unavailable and an account name is known. If no
     * gesture password is stored for that account, the user is sent to set one, so the gesture
     * lock always has a pattern to check.
     */
    private void checkGestureLock() {
        if (UserSession.getInstance() != null && UserSession.getInstance().isLockEnabled() && !AppUtils.isFingerprintAvailable()) {
            String accountName = UserSession.getInstance().getAccountName();
            if (!TextUtils.isEmpty(accountName)) {
                String gesturePassword = new AppPreferences(this).getGesturePassword(accountName);
                if (TextUtils.isEmpty(gesturePassword)) {
                    ActivityUtils.startActivity(this, GestureLockSetActivity.class, false);
                }
            }
        }
    }

    /**
     * Screen size is stored globally first so that other screens can read it. The drawer toggle's
     * own indicator is disabled and the left swipe edge is widened to 30% of the width.
     */
    private void initUi() {
        int[] screenSize = ScreenUtils.getScreenSize(this);
        AppExecutors.screenWidth = screenSize[0];
        AppExecutors.screenHeight = screenSize[1];
        Logger.info("", "当前的分辨率 screenWidth：" + AppExecutors.screenWidth + " screenHeight:" + AppExecutors.screenHeight);
        this.drawerToggle = new ActionBarDrawerToggle(this, this.drawer, this.toolbar, 0, 0);
        this.drawerToggle.setDrawerIndicatorEnabled(false);
        this.drawer.setDrawerListener(this.drawerToggle);
        this.drawerToggle.syncState();
        setDrawerEdgeSize(this.drawer, 0.3f);
        // The account name is shown only when both the account name and the email are non-empty.
        // The AccountInfoRequest success handler repeats this check with fresh session data.
        if (!(TextUtils.isEmpty(UserSession.getInstance().getAccountName()) || TextUtils.isEmpty(UserSession.getInstance().getEmail()))) {
            this.tv_account_name.setText(UserSession.getInstance().getAccountName());
        }
        // First-run security prompt. If the guide was not yet shown and a gesture is already set,
        // the version and gesture checks run. Otherwise fingerprint is offered if available, else
        // gesture. In the two dialog branches checkAppVersion, and so fetchReadStatus, does not
        // run on this launch.
        if (!new AppPreferences(this).hasShownGuide()) {
            if (new AppPreferences(this).isGestureSet()) {
                checkAppVersion();
                checkGestureLock();
            } else if (AppUtils.isFingerprintAvailable()) {
                showFingerprintEnableDialog();
            } else {
                showGestureEnableDialog();
            }
        } else {
            checkAppVersion();
        }
        // Sent with no listener, so its result reaches this activity only through whatever the
        // request itself stores.
        CloudLoginRequest cloudLoginRequest = new CloudLoginRequest();
        RequestManager.getInstance().add(RequestManager.newRequest(null, cloudLoginRequest).build(),
                cloudServerTag);

        AccountInfoRequest accountInfoRequest = new AccountInfoRequest();
        RequestManager.getInstance().add(RequestManager.newRequest((new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object obj) {
                tv_nickname.setText(UserSession.getInstance().getNickname());
                if (!(TextUtils.isEmpty(UserSession.getInstance().getAccountName()) || TextUtils.isEmpty(UserSession.getInstance().getEmail()))) {
                    tv_account_name.setText(UserSession.getInstance().getAccountName());
                }
            }

            @Override
            public void onResponseFailed(Response2 response, int errorCode, String errorMessage) {
            }
        }), accountInfoRequest).build(),
                accountInfoTag);

        findViewById(R.id.ly_message);
        findViewById(R.id.ly_cloud_service);
        findViewById(R.id.ly_order);
        findViewById(R.id.ly_mall);

        findViewById(R.id.ly_my_family);

        syncSwitches();
        fetchBehaviorBlockId();
        fetchTimeZone();

        startService(new Intent(this, UserBehaviorReportService.class));
    }

    /**
     * Only ever turns features off. doubleSwitch is disabled unless its value is 2, and
     * alexaSupported is cleared unless alexaSwitch is 1. A null field, a null body or a JSON error
     * leaves the current values unchanged.
     */
    private void syncSwitches() {
        SwitchStatusRequest switchStatusRequest = new SwitchStatusRequest();
        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object obj) {
                if (obj != null) {
                    org.json.JSONObject jsonObject = (org.json.JSONObject) obj;
                    try {
                        if (!jsonObject.isNull("doubleSwitch")) {
                            if ((jsonObject.getInt("doubleSwitch") != 2)) {
                                AppUtils.setDoubleSwitch(false);
                            }
                        }
                        if (!jsonObject.isNull("alexaSwitch")) {
                            if (!(jsonObject.getInt("alexaSwitch") == 1)) {
                                AppExecutors.alexaSupported = false;
                            }
                        }
                        return;
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }

            @Override
            public void onResponseFailed(Response2 response, int errorCode, String errorMessage) {
            }
        }, switchStatusRequest).build());
    }

    private void updateTimeZone(int timezone, int timeOffset) {
        ReportInfoRequest reportInfoRequest = new ReportInfoRequest(timezone, timeOffset);
        RequestManager.getInstance().add(RequestManager.newRequest(null, reportInfoRequest).build());
    }

    /**
     * Compares the device's zone with the server's and reports the device values when they differ.
     * Example: a device at UTC+5:30 with no DST gives timeZone 19800000/3600000 = 5 (integer
     * division drops the half hour) and timeOffset 0. Server values 5 and 0 then match and nothing
     * is sent.
     */
    private void fetchTimeZone() {
        TimeZoneRequest timezoneRequest = new TimeZoneRequest();
        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object obj) {
                int timeZone = 0;
                // The cast assumes the success payload is a JSONObject. A missing "data" leaves
                // sameTimeZone false, so zone 0 and offset 0 are reported.
                org.json.JSONObject jsonObject = (org.json.JSONObject) obj;
                int timeOffset = 0;
                try {
                    boolean sameTimeZone = false;
                    if (!jsonObject.isNull("data")) {
                        TimeZone tz = TimeZone.getDefault();
                        org.json.JSONObject dataObject = jsonObject.getJSONObject("data");
                        int iZone = 0;
                        int iOffset = 0;
                        if (!dataObject.isNull("timeZone")) {
                            iZone = dataObject.getInt("timeZone");
                        }
                        if (!dataObject.isNull("timeOffset")) {
                            iOffset = dataObject.getInt("timeOffset");
                        }
                        timeZone = tz.getRawOffset() / 3600000;
                        if (tz.inDaylightTime(new Date(System.currentTimeMillis()))) {
                            // DST savings are converted to seconds. For example, 3600000 ms
                            // becomes 3600. Outside daylight time the offset stays 0.
                            timeOffset = tz.getDSTSavings() / 1000;
                        }
                        sameTimeZone = timeZone == iZone && timeOffset == iOffset;
                    }
                    if (!sameTimeZone) {
                        updateTimeZone(timeZone, timeOffset);
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFailed(Response2 response, int errorCode, String errorMessage) {
            }
        }, timezoneRequest).build());
    }

    /**
     * fetchReadStatus runs either way: after a successful check when no update dialog was shown,
     * or directly on failure. When the update dialog appears, read status is not fetched.
     */
    private void checkAppVersion() {
        AppVersionRequest appVersionRequest = new AppVersionRequest();
        RequestManager.getInstance().add(RequestManager.newRequest((new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object obj) {
                if (!checkUpdateRequired()) {
                    fetchReadStatus();
                }
            }

            @Override
            public void onResponseFailed(Response2 response, int errorCode, String errorMessage) {
                fetchReadStatus();
            }
        }), appVersionRequest).build(), appVersionTag);
    }

    private void fetchBehaviorBlockId() {
        BehaviorBlockIdRequest behaviorBlockIdRequest = new BehaviorBlockIdRequest();
        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object obj) {
                Analytics.reportBlockId(MainActivity.this);
            }

            @Override
            public void onResponseFailed(Response2 response, int errorCode, String errorMessage) {
            }
        }, behaviorBlockIdRequest).build(), behaviorBlockTag);
    }

    private void fetchReadStatus() {
        ReadStatusRequest readStatusRequest = new ReadStatusRequest();
        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object obj) {
                // Read statuses are passed to the presenter only when the list is non-empty and a
                // presenter exists.
                List entities = (List) obj;
                if (entities != null && entities.size() > 0 && presenter != null) {
                    presenter.showReadStatus(entities, MainActivity.this);
                }
            }

            @Override
            public void onResponseFailed(Response2 response, int errorCode, String errorMessage) {
            }
        }, readStatusRequest).build(), readStatusTag);
    }

    @Override
    @OnClick
    public void onClick(View v) {
        // Launches a screen per menu item. Web-backed items pass a redirectUrl extra to
        // ThirdWebActivity, and the forum and mall items do nothing when their URL is empty.
        switch (v.getId()) {
            case R.id.ly_faq:
                Intent faqIntent = new Intent();
                faqIntent.setClass(this, ThirdWebActivity.class);
                faqIntent.putExtra("redirectUrl", "http://www.camera-vendor.example/appfaq?hideTit=1");
                startActivity(faqIntent);
                break;
            case R.id.ly_cloud_service:
                // PLAN_TYPE_KEY 1 is passed to both the cloud-service and the order screens.
                Map<String, Serializable> extras = new HashMap();
                extras.put(Constants.PLAN_TYPE_KEY, Integer.valueOf(1));
                ActivityUtils.startActivityWithExtras(this, CloudServiceDetailActivity.class, false, extras);
                break;
            case R.id.ly_order:
                Map<String, Serializable> orderExtras = new HashMap();
                orderExtras.put(Constants.PLAN_TYPE_KEY, Integer.valueOf(1));
                ActivityUtils.startActivityWithExtras(this, MyPlanActivity.class, false, orderExtras);
                break;
            case R.id.ly_my_family:
                ActivityUtils.startActivity(this, MyFamilyActivity.class, false);
                break;
            case R.id.ly_customer_service:
                Map<String, Serializable> customerExtras = new HashMap();
                customerExtras.put("redirectUrl", "https://chat.sobot.com/chat/h5/v2/index.html?sysnum=YOUR_SOBOT_SYSNUM&source=2");
                ActivityUtils.startActivityWithExtras(this, ThirdWebActivity.class, false, customerExtras);
                break;
            case R.id.ly_add_device:
            case R.id.im_navigate_rightadd:
                // The drawer is closed before the add-device guide opens, so it is not left open
                // underneath.
                if (this.drawer.isDrawerOpen(this.slide_menu)) {
                    this.drawer.closeDrawer(this.slide_menu);
                }
                ActivityUtils.startActivity(this, AddCameraGuide.class, false);
                break;
            case R.id.ly_setting:
                ActivityUtils.startActivity(this, AboutActivity.class, false);
                break;
            case R.id.ly_forum:
                String forumUrl = AppUtils.getForumUrl();
                if (!TextUtils.isEmpty(forumUrl)) {
                    Map<String, Serializable> map = new HashMap();
                    map.put("redirectUrl", forumUrl);
                    ActivityUtils.startActivityWithExtras(this, ThirdWebActivity.class, false, map);
                }
                break;

            case R.id.ly_mall:
                String mallUrl = AppUtils.getMallUrl();
                if (!TextUtils.isEmpty(mallUrl)) {
                    Map<String, Serializable> map = new HashMap();
                    map.put("redirectUrl", mallUrl);
                    ActivityUtils.startActivityWithExtras(this, ThirdWebActivity.class, false, map);
                }
                break;

            case R.id.ly_help_info:
                ActivityUtils.startActivity(this, HelpInfoActivity.class, false);
                break;
            case R.id.ly_sign_out:
                showLogoutDialog();
                break;
            case R.id.ly_camera_roll:
                ActivityUtils.startActivity(this, RollActivity.class, false);
                break;
            case R.id.ly_message:
                ActivityUtils.startActivity(this, SystemMessageActivity.class, false);
                break;
            case R.id.ly_header_view:
                // The account-edit screen opens only for accounts that have an email.
                if (!TextUtils.isEmpty(UserSession.getInstance().getEmail())) {
                    ActivityUtils.startActivity(this, ModifyAccountInfoActivity.class, false);
                }
                break;

            case R.id.view_leftclick_large:
                if (this.drawer.isDrawerOpen(this.slide_menu)) {
                    this.drawer.closeDrawer(this.slide_menu);
                    break;
                } else {
                    this.drawer.openDrawer(this.slide_menu);
                    break;
                }
        }
        // Runs after every case, so any menu action that leaves the drawer open closes it.
        if (this.drawer.isDrawerOpen(this.slide_menu)) {
            this.drawer.closeDrawer(this.slide_menu);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle after the activity's state restore has finished, so the drawer
        // indicator matches the restored open or closed state.
        this.drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Shows the update dialog when this build's version code appears in the comma-separated list
     * in AppExecutors.updateInfo. For example, "12,13" with version code 13 returns true. A
     * missing update info returns false, and a non-numeric entry makes Integer.parseInt throw.
     */
    private boolean checkUpdateRequired() {
        UpdateInfo update = AppExecutors.updateInfo;
        if (update == null) {
            return false;
        }
        int versionCode = AppVersion.getVersionCode(this);
        for (String vc : update.getVersionCodes().split(",")) {
            if (versionCode == Integer.parseInt(vc)) {
                showUpdateDialog(update.getTitle(), update.getDescription(), update.isForceUpdate());
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog is not cancelable and swallows BACK. A forced update gets no cancel button, so
     * the only way out is the update button.
     */
    private void showUpdateDialog(String title, String description, boolean forceToUpdate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(description);
        builder.setTitle(title);
        builder.setPositiveButton(R.string.app_update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MainActivity.this.updateConfirmed = true;
                AppVersion.openUpdateLink(MainActivity.this);
            }
        });
        builder.setOnKeyListener(this.keyListener).setCancelable(false);
        if (!forceToUpdate) {
            builder.setNegativeButton(R.string.s_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.this.updateConfirmed = false;
                    dialog.dismiss();
                }
            });
        }
        this.updateDialog = builder.create();
        this.updateDialog.show();
    }

    /**
     * Enabling rechecks fingerprint availability. If it is still available, the account is saved
     * for fingerprint, the guide is marked shown and the lock is turned on. If not, the
     * not-registered notice appears and the guide flag stays unset, so the prompt returns on the
     * next launch.
     */
    private void showFingerprintEnableDialog() {
        final Dialog dialog = new Dialog(this, R.style.myDialog);
        dialog.setContentView(R.layout.fingerprint_enable_dialog);
        dialog.show();
        dialog.setOnKeyListener(this.keyListener);
        dialog.setCancelable(false);
        Button enableFingerprint = (Button) dialog.findViewById(R.id.btn_enable_fingerprint);
        Button skipFingerprint = (Button) dialog.findViewById(R.id.btn_skip_fingerprint);
        enableFingerprint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (AppUtils.isFingerprintAvailable()) {
                    new AppPreferences(MainActivity.this).saveFingerprintAccount(UserSession.getInstance().getAccountName());
                    new AppPreferences(MainActivity.this).setGuideShown(true);
                    UserSession.getInstance().setLockEnabled(true);
                } else {
                    showFingerprintNotRegisteredDialog();
                }
            }
        });
        skipFingerprint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new AppPreferences(MainActivity.this).setGuideShown(true);
            }
        });
    }

    /**
     * Both buttons mark the guide shown before acting, so this prompt appears at most once per
     * device whichever button is chosen.
     */
    private void showGestureEnableDialog() {
        final Dialog dialog = new Dialog(this, R.style.myDialog);
        dialog.setContentView(R.layout.gesture_enable_dialog);
        dialog.show();
        dialog.setOnKeyListener(this.keyListener);
        dialog.setCancelable(false);
        Button enableGesture = (Button) dialog.findViewById(R.id.btn_enable_gesture);
        Button skipGesture = (Button) dialog.findViewById(R.id.btn_skip_gesture);
        enableGesture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new AppPreferences(MainActivity.this).setGuideShown(true);
                ActivityUtils.startActivity(MainActivity.this, GestureLockSetActivity.class, false);
            }
        });
        skipGesture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new AppPreferences(MainActivity.this).setGuideShown(true);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. BACK first closes an open drawer and otherwise asks to exit;
        // every BACK is consumed.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        if (this.drawer.isDrawerOpen(this.slide_menu)) {
            this.drawer.closeDrawer(this.slide_menu);
            return true;
        }
        ToastUtil.cancelToast();
        showExitDialog();
        return true;
    }

    /**
     * On confirm, sets the exit and logout flags and clears the session cache and user data. It
     * releases devices, stops discovery and the event bus, empties the shared device lists and
     * current device, and then finishes the activity.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this, R.style.myDialog);
        dialog.setContentView(R.layout.common_confirm_dialog);
        dialog.show();
        TextView cancel = (TextView) dialog.findViewById(R.id.delete_cancel);
        TextView ok = (TextView) dialog.findViewById(R.id.delete_ok);
        TextView title = (TextView) dialog.findViewById(R.id.tv_delete_title);
        ok.setText(R.string.s_ok);
        cancel.setText(R.string.s_cancel);
        title.setText(R.string.s_exit_message);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.EXIT_FLAG = true;
                Constants.LOGOUT_FLAG = true;
                AppUtils.clearSessionCache();
                // Must run before AppExecutors.baseStationList is cleared below, since that size check
                // decides whether devices are released at all.
                if (AppExecutors.baseStationList.size() > 0) {
                    DeviceSession.getInstance().clearDevices();
                    DeviceSession.getInstance().releaseDevices();
                }
                AppUtils.clearUserData();
                EllaRaJNI.StopDiscovery();
                ResourceCleaner.cleanup();
                if (EventBus.isRegistered()) {
                    EventBus.getInstance().unregister();
                }
                if (DiscoveryManager.isRunning()) {
                    DiscoveryManager.getInstance().stop();
                }
                AppExecutors.cameraList.clear();
                AppExecutors.baseStationList.clear();
                AppExecutors.alarmList.clear();
                AppExecutors.currentDevice = null;
                dialog.dismiss();
                finish();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Cancels the tagged startup requests before AppUtils.logout.
     */
    private void showLogoutDialog() {
        final Dialog dialog = new Dialog(this, R.style.myDialog);
        dialog.setContentView(R.layout.common_confirm_dialog);
        dialog.show();
        TextView cancel = (TextView) dialog.findViewById(R.id.delete_cancel);
        TextView ok = (TextView) dialog.findViewById(R.id.delete_ok);
        TextView title = (TextView) dialog.findViewById(R.id.tv_delete_title);
        ok.setText(R.string.s_yes);
        cancel.setText(R.string.s_no);
        title.setText(R.string.s_logout_message);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                RequestManager.getInstance().cancelRequest(cloudServerTag);
                RequestManager.getInstance().cancelRequest(accountInfoTag);
                RequestManager.getInstance().cancelRequest(appVersionTag);
                RequestManager.getInstance().cancelRequest(behaviorBlockTag);
                RequestManager.getInstance().cancelRequest(readStatusTag);
                RequestManager.getInstance().cancelRequest(checkCrvTag);
                AppUtils.logout(MainActivity.this, true);
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shown only while AppExecutors.alarmTipPending is set. The dialog has a single OK button,
     * cannot be cancelled, and clears the flag when tapped. Because onResume calls this method,
     * the tip reappears on every resume until the user acknowledges it.
     */
    private void showAlarmTipDialog() {
        if (AppExecutors.alarmTipPending) {
            final Dialog dialog = new Dialog(this, R.style.myDialog);
            dialog.setContentView(R.layout.common_confirm_dialog);
            dialog.show();
            TextView cancel = (TextView) dialog.findViewById(R.id.delete_cancel);
            TextView ok = (TextView) dialog.findViewById(R.id.delete_ok);
            TextView title = (TextView) dialog.findViewById(R.id.tv_delete_title);
            cancel.setVisibility(View.GONE);
            dialog.setOnKeyListener(this.keyListener);
            dialog.setCancelable(false);
            ok.setText(R.string.payment_result_motion_alarm_ok);
            title.setText(R.string.payment_result_motion_alarm_tip);
            ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppExecutors.alarmTipPending = false;
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Reuses one dialog instance, re-inflating its content on each call, so repeated calls never
     * stack several copies.
     */
    private void showFingerprintNotRegisteredDialog() {
        if (this.fingerprintDialog == null) {
            this.fingerprintDialog = new Dialog(this, R.style.myDialog);
        }
        this.fingerprintDialog.setContentView(R.layout.common_confirm_dialog);
        this.fingerprintDialog.show();
        TextView cancel = (TextView) this.fingerprintDialog.findViewById(R.id.delete_cancel);
        TextView ok = (TextView) this.fingerprintDialog.findViewById(R.id.delete_ok);
        TextView title = (TextView) this.fingerprintDialog.findViewById(R.id.tv_delete_title);
        cancel.setVisibility(View.GONE);
        this.fingerprintDialog.setCancelable(false);
        ok.setText(R.string.s_ok);
        title.setText(R.string.fingerprint_not_register);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.this.fingerprintDialog != null) {
                    MainActivity.this.fingerprintDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a move of the whole app to background counts here, not a switch to another activity
        // of this app. In that case the 2-minute unlock timer is armed and devices are
        // disconnected.
        if (!AppUtils.isAppOnForeground(this)) {
            this.isForeground = false;
            AppUtils.onEnterBackground(this);
            this.handler.sendEmptyMessageDelayed(NEED_UNLOCK, 120000);
            if (AppExecutors.baseStationList.size() > 0) {
                DeviceSession.getInstance().disconnect();
            }
        }
        // Runs on every stop, whether or not the app went to background.
        if (presenter != null) {
            presenter.setActive(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppExecutors.activities.remove(this);
        stopService(new Intent(this, UserBehaviorReportService.class));
        // Clears the static flag and the pending message so that a later MainActivity does not
        // inherit an unlock request from this one.
        needsUnlock = false;
        this.handler.removeMessages(NEED_UNLOCK);
        if (pushTimer != null) {
            pushTimer.cancel();
        }
    }

    // Widens the drawer's left swipe edge via reflection to a share of the screen width
    private void setDrawerEdgeSize(DrawerLayout drawerLayout, float displayWidthPercentage) {
        if (drawerLayout != null) {
            try {
                // Reads DrawerLayout's private left ViewDragHelper and its edge size by field
                // name. If either field is absent, the exception is caught and the default edge is
                // kept.
                Field leftDraggerField = drawerLayout.getClass().getDeclaredField("mLeftDragger");
                leftDraggerField.setAccessible(true);
                ViewDragHelper leftDraggerObj = (ViewDragHelper) leftDraggerField.get(drawerLayout);
                Field edgeSizeField = leftDraggerObj.getClass().getDeclaredField("mEdgeSize");
                edgeSizeField.setAccessible(true);
                int edgeSize = edgeSizeField.getInt(leftDraggerObj);
                Point displaySize = new Point();
                getWindowManager().getDefaultDisplay().getSize(displaySize);
                // Only ever widens the edge. For example, a 1080-px-wide display at 0.3 gives 324,
                // which is used if it exceeds the current edge size.
                edgeSizeField.setInt(leftDraggerObj, Math.max(edgeSize, (int) (((float) displaySize.x) * displayWidthPercentage)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Flags that an unlock screen is due once the app has stayed in background long enough
    private static class MainHandler extends Handler {
        /**
         * The weak reference keeps the pending delayed message from holding the activity after it
         * is destroyed.
         */
        private WeakReference<MainActivity> activityRef;

        MainHandler(MainActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = this.activityRef.get();
            if (activity != null) {
                // The flag is set only while the activity is still reachable; once it has been
                // collected, the message is ignored.
                if (MainActivity.NEED_UNLOCK == msg.what) {
                    MainActivity.needsUnlock = true;
                }
                super.handleMessage(msg);
            }
        }
    }
}
