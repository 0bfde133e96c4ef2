/*
 * Drives the live camera screen: it loads the current camera from the application attribute
 * "global_current_camera", has LiveVideoPresenter log in and stream it to the surface view, and
 * takes the presenter's results through the LivePlayer callbacks, which update the loading, error,
 * recording, talk and quality views. An EventClient on its own thread, started in onResume, is
 * given the nested EventHandler, which turns device events into button states, preset lists and
 * stream changes. A cloud-record date bar and calendar run a chain of server-info, token and
 * record-date requests through one response listener and mark whether the chosen day has
 * recordings. Rotation switches between portrait controls that hide after 5 seconds and a
 * full-screen menu with its own 5-second timer, while firmware, expiry, promotion and SIM-card
 * prompts are shown from the same shared state.
 */
package www.esound.feimaoguanjia.module.live;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.ellara.sdk.ipc.EllaRaJNI;
import com.ellara.sdk.ipc.ProductAllInfo;
import com.ivyio.sdk.FrameData;
import com.ivyio.sdk.IvyIoInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.common.preference.AppPreferences;
import www.esound.feimaoguanjia.common.userwidget.MarqueeTextView;
import www.esound.feimaoguanjia.common.userwidget.MenuPopup;
import www.esound.feimaoguanjia.common.userwidget.ResolutionPicker;
import www.esound.feimaoguanjia.common.userwidget.SnapLiveVideoView;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.common.userwidget.dialog.CommonDialog;
import www.esound.feimaoguanjia.common.userwidget.liveframe.LiveVideoFrame;
import www.esound.feimaoguanjia.common.userwidget.liveframe.VideoSurfaceView;
import www.esound.feimaoguanjia.constant.Constants;
import www.esound.feimaoguanjia.entity.AccountInfo2;
import www.esound.feimaoguanjia.entity.AlarmSettings;
import www.esound.feimaoguanjia.entity.CalendarRange;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.CameraStatus;
import www.esound.feimaoguanjia.entity.CloudProductInfo;
import www.esound.feimaoguanjia.entity.DatedRecord;
import www.esound.feimaoguanjia.entity.ExpiryLevel;
import www.esound.feimaoguanjia.entity.FirmwareStatus;
import www.esound.feimaoguanjia.entity.ShareMode;
import www.esound.feimaoguanjia.entity.SimpleDate;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.module.cloudvideo.CloudVideoPlayActivity;
import www.esound.feimaoguanjia.module.cloudvideo.adapter.CalendarPagerAdapter;
import www.esound.feimaoguanjia.module.cloudvideo.view.CalendarPageView;
import www.esound.feimaoguanjia.module.cloudvideo.view.CalendarUtils;
import www.esound.feimaoguanjia.module.devicedebug.view.DeviceDebugActivity;
import www.esound.feimaoguanjia.module.live.adapter.TabController;
import www.esound.feimaoguanjia.module.live.contract.LivePlayer;
import www.esound.feimaoguanjia.module.live.fragment.MoreFuncFragment;
import www.esound.feimaoguanjia.module.live.fragment.PtzOperFragment;
import www.esound.feimaoguanjia.module.live.presenter.LiveVideoPresenter;
import www.esound.feimaoguanjia.module.live.userwidget.FunctionMenu;
import www.esound.feimaoguanjia.module.live.userwidget.LiveVideoPtzOperView;
import www.esound.feimaoguanjia.module.live.userwidget.NightVisionCollapsingView;
import www.esound.feimaoguanjia.module.live.userwidget.VerticalMarqueeView;
import www.esound.feimaoguanjia.module.pay.CloudServiceDetailActivity;
import www.esound.feimaoguanjia.module.pay.CloudServiceExpiredDetailActivity;
import www.esound.feimaoguanjia.module.pay.CloudServiceProductH5Activity;
import www.esound.feimaoguanjia.module.pay.ConfirmOrderActivity;
import www.esound.feimaoguanjia.module.pay.FreeCloudServiceIntroduceActivity;
import www.esound.feimaoguanjia.module.pay.PromotionWebActivity;
import www.esound.feimaoguanjia.module.pay.SIMCardPayH5Activity;
import www.esound.feimaoguanjia.module.setting.CameraSettingActivity;
import www.esound.feimaoguanjia.module.setting.FirmwareUpgradeActivity;
import www.esound.feimaoguanjia.module.setting.alert.HumanDetectIntroduceActivity;
import www.esound.feimaoguanjia.module.setting.model.DeviceEvent;
import www.esound.feimaoguanjia.module.setting.view.LongHolder;
import www.esound.feimaoguanjia.request.CloudOpenRequest;
import www.esound.feimaoguanjia.request.CloudRecordDateRequest;
import www.esound.feimaoguanjia.request.CloudServerInfoRequest;
import www.esound.feimaoguanjia.request.CloudTokenRequest;
import www.esound.feimaoguanjia.service.EventClient;
import www.esound.feimaoguanjia.util.ActivityUtils;
import www.esound.feimaoguanjia.util.AppUtils;
import www.esound.feimaoguanjia.util.BitmapUtils;
import www.esound.feimaoguanjia.util.DateUtils;
import www.esound.feimaoguanjia.util.DimensionUtils;
import www.esound.feimaoguanjia.util.FileUtils;
import www.esound.feimaoguanjia.util.PermissionUtils;

/**
 * Implements LivePlayer, so the presenter reports connection, stream, audio, talk, recording and
 * setting results back here. It also implements CalendarPageView.CalendarDateListener, so calendar
 * pages report month changes and picked days. Many callbacks check isResumed or a null view first,
 * so a result that comes after onStop leaves the controls untouched.
 */
public class LiveVideoActivity extends BaseActivity implements CalendarPageView.CalendarDateListener, LivePlayer {

    /**
     * Dialed by the confirm button of showCallDialog, and again after CALL_PHONE is granted under
     * request code 4.
     */
    private static final String SERVICE_PHONE = "400-555-0100";

    /**
     * Created in setupViews and bound with setView(this). releaseResources detaches and destroys
     * it, so presenter calls belong between those two points.
     */
    private LiveVideoPresenter presenter;
    /**
     * Read from the application attribute in setupViews and again on each onResume, and replaced
     * by switchCamera, which writes it back so the next resume keeps the choice. onResume returns
     * early when it is null, before login or the event thread start.
     */
    private CameraDevice currentCamera;
    @BindView(R.id.btn_navigate_right)
    View btn_navigate_right;         // 右上角按钮（布防设置或设备设置）

    @BindView(R.id.live_surface_view)
    VideoSurfaceView live_surface_view;          // 视频画面

    @BindView(R.id.imgv_loading)
    ImageView imgv_loading;             // 视频画面加载动画

    @BindView(R.id.tv_connect_error_describe)
    TextView tv_connect_error_describe;  // 视频连接出错提示

    @BindView(R.id.live_video_window)
    FrameLayout live_video_window;

    @BindView(R.id.ll_navigate_title)
    View ll_navigate_title;       // 标题栏布局

    @BindView(R.id.tv_device_debug_tip)
    TextView tv_device_debug_tip;

    @BindView(R.id.tv_cloud_service_expired_tip)
    MarqueeTextView tv_cloud_service_expired_tip;   // 云录像到期提示

    @BindView(R.id.tv_active_human_detect_tip)
    MarqueeTextView tv_active_human_detect_tip;     // 人体检测异动警告

    @BindView(R.id.tv_free_cloud_video_tip)
    TextView tv_free_cloud_video_tip;

    @BindView(R.id.img_reddot)
    ImageView img_reddot;

    @BindView(R.id.navigate_title)
    TextView navigate_title;

    @BindView(R.id.btn_alexa_wake_up)
    View btn_alexa_wake_up;

    @BindView(R.id.ll_alexa_wake_up)
    LinearLayout ll_alexa_wake_up;

    @BindView(R.id.uv_connecting_describe)
    VerticalMarqueeView uv_connecting_describe;   // 加载等待滚动文本

    /**
     * Two rotating lines shown by uv_connecting_describe when neither a frame nor an error has
     * arrived 3 seconds after showConnecting.
     */
    private List<String> connectingTips;

    @BindView(R.id.ll_live_video_menu_layout)
    LinearLayout ll_live_video_menu_layout;   // 视频控制按钮容器

    @BindView(R.id.live_video_fragment)
    FrameLayout live_video_fragment;                // 视频控制面板容器

    @BindView(R.id.ll_live_bottom_tip)
    View ll_live_bottom_tip;

    TabController tabController;
    /**
     * False from showConnecting until a frame, a connection error or a disconnect arrives. The
     * delayed connecting-tip runnable and showFreeCloudTip read it to decide whether the stream
     * has settled.
     */
    private boolean hasStreamResult = false;
    /**
     * Set by onCameraReady, and by showFreeCloudTip when the stream has not settled yet;
     * onFirstFrame and onFrameData then call showFreeCloudTip again.
     */
    private boolean pendingFreeTipShow = false;

    @BindView(R.id.iv_talk_indicator)
    ImageView iv_talk_indicator;  // 对讲时音量指示器

    @BindView(R.id.ll_talk_indicator)
    LinearLayout ll_talk_indicator;

    @BindView(R.id.imgv_conn_fail)
    ImageView imgv_conn_fail;       // 视频画面连接失败

    @BindView(R.id.iv_net_flow_speed)
    TextView iv_net_flow_speed;
    @BindView(R.id.rl_recording_detail)
    RelativeLayout rl_recording_detail;
    @BindView(R.id.iv_recording_status)
    ImageView iv_recording_status;                  // 录像指示器
    @BindView(R.id.iv_recording_time)
    Chronometer iv_recording_time;                  // 计时器
    @BindView(R.id.iv_snap_shot_live)
    ImageView iv_snap_shot_live;
    @BindView(R.id.cb_full_screen_record)
    CheckBox cb_full_screen_record;                 // 全屏录像
    @BindView(R.id.cb_menu_record)
    CheckBox cb_menu_record;                        // 启动录像
    @BindView(R.id.cb_menu_ptz)
    CheckBox cb_menu_ptz;                           // 控制面板选项卡
    @BindView(R.id.cb_menu_more)
    CheckBox cb_menu_more;                          // 更多功能选项卡

    @BindView(R.id.tv_hdsd)
    TextView tv_hdsd;                               // 修改视频质量按钮
    /**
     * Index into hdStreamLabels of the quality shown on tv_hdsd. Set by onStreamTypeChanged and by
     * a successful quality command in applyStreamEvent.
     */
    private int streamTypeIndex = 0;
    /**
     * One of two label arrays, chosen by the product's bStreamMode in getHdStreamLabels. Refreshed
     * in setupViews, in onProductInfo and before each picker opens.
     */
    private String[] hdStreamLabels = null;
    /**
     * Last payload of event 42033 or 42034, kept so that a later 42035 or 42036 can pick its
     * bitRate and resolution entry. While it is empty, applyStreamEvent does nothing.
     */
    private String lastEventData;

    @BindView(R.id.fl_loading)
    LinearLayout fl_loading;                        // 加载页面容器

    @BindView(R.id.ib_audio)
    ImageView ib_audio;                             // 音频控制按钮
    @BindView(R.id.ib_menu_capture)
    ImageView ib_menu_capture;                      // 抓图功能按钮
    @BindView(R.id.ib_menu_talk)
    ImageView ib_menu_talk;
    @BindView(R.id.ib_menu_card_status)
    ImageView ib_menu_card_status;
    @BindView(R.id.ib_full_screen)
    ImageView ib_full_screen;
    @BindView(R.id.ib_flip)
    ImageButton ib_flip;
    @BindView(R.id.ib_mirror)
    ImageButton ib_mirror;
    @BindView(R.id.ib_rotation)
    ImageButton ib_rotation;
    @BindView(R.id.nc_night_vision)
    NightVisionCollapsingView nc_night_vision;
    @BindView(R.id.btn_play)
    Button btn_play;                                // 连接按钮
    @BindView(R.id.ly_wifi_only)
    LinearLayout ly_wifi_only;                      // Wi-Fi 选择模式
    /**
     * Created in create() and handed to eventClient on each resume; it holds the activity only
     * through a weak reference.
     */
    EventHandler eventHandler;
    EventClient eventClient;                        // 事件处理客户端

    @BindView(R.id.ll_vertical_side_layout)
    LinearLayout ll_vertical_side_layout;    // 固定视频控制按钮

    @BindView(R.id.rl_live_video_oper_layout)
    RelativeLayout rl_live_video_oper_layout;   // 底部固定视频控制面板

    @BindView(R.id.iv_swipe_up)
    ImageView iv_swipe_up;              // 上滑提示
    @BindView(R.id.iv_swipe_left)
    ImageView iv_swipe_left;
    @BindView(R.id.iv_swipe_right)
    ImageView iv_swipe_right;
    @BindView(R.id.iv_swipe_down)
    ImageView iv_swipe_down;

    @BindView(R.id.ib_full_screen_return)
    ImageButton ib_full_screen_return;          // 全屏模式时 放回
    @BindView(R.id.ll_full_screen_func_menu)
    LinearLayout ll_full_screen_func_menu;      // 全屏菜单栏
    @BindView(R.id.live_video_frame)
    LiveVideoFrame live_video_frame;            // 视频画面手势监听框
    @BindView(R.id.live_video_snap_view)
    SnapLiveVideoView live_video_snap_view;     // 抓拍图片
    @BindView(R.id.live_full_screen_ptz_view)
    LiveVideoPtzOperView live_full_screen_ptz_view;    // 视频控制面板
    private MoreFuncFragment moreFragment;
    private PtzOperFragment ptzFragment;
    @BindView(R.id.tv_calendar_date_out)
    TextView tv_calendar_date_out;              // 日历按钮
    @BindView(R.id.iv_NextMonth)
    ImageView iv_NextMonth;
    @BindView(R.id.iv_PreMonth)
    ImageView iv_PreMonth;
    @BindView(R.id.vp_calendar)
    ViewPager vp_calendar;
    /**
     * Static, so every instance of this screen shares it. The month arrows, the date-bar arrows,
     * openCalendar and onCalendarDateSelected all overwrite it.
     */
    public static SimpleDate selectedDate;          // 日历控件选中日期
    /**
     * Date shown on the date bar outside the calendar. The date-bar arrows step it by one month,
     * and a picked day that has recordings replaces it.
     */
    private SimpleDate currentDate;
    /**
     * Exactly three pages, built in setupViews and recycled by CalendarPagerAdapter as the pager
     * moves through many positions.
     */
    private CalendarPageView[] calendarPageViews;   // 日历控件页视图
    private CalendarPagerAdapter calendarAdapter;   // 日历控件适配器
    public boolean isPaused = false;
    @BindView(R.id.ly_calendar_view_live)
    View ly_calendar_view_live;                     // 日历控件视图容器
    @BindView(R.id.ly_date_left_out)
    View ly_date_left_out;                          // 日历前一个月按钮
    @BindView(R.id.ly_date_right_out)
    View ly_date_right_out;                         // 日历后一个月按钮
    @BindView(R.id.ly_cloud_video)
    View ly_cloud_video;                            // 云服务产品促销功能按钮
    @BindView(R.id.ly_close_calendar)
    View ly_close_calendar;                         // 关闭日历按钮
    @BindView(R.id.tvCurrentMonth)
    TextView tvCurrentMonth;                        // 日历控件上月份显示
    @BindView(R.id.ly_scrollview)
    ScrollView ly_scrollview;
    @BindView(R.id.iv_date_right_out)
    ImageView iv_date_right_out;
    @BindView(R.id.iv_hasvideo)
    ImageView iv_hasvideo;                         // 云服务异常标识
    @BindView(R.id.tv_cloud_unavailable)
    TextView tv_cloud_unavailable;
    @BindView(R.id.btn_try_cloud)
    Button btn_try_cloud;

    @BindView(R.id.ib_promotion_silde_out)
    ImageButton mIbPromotionSlide;
    @BindView(R.id.ib_new_promotion_silde_out)
    ImageButton mIbNewPromotionSlide;
    @BindView(R.id.promotion_dia)
    View mPromotionView;
    @BindView(R.id.new_promotion_dia)
    View mNewPromotionView;
    @BindView(R.id.promotion_product_content)
    ImageView mPromotionContent;
    @BindView(R.id.new_promotion_product_content)
    ImageView mNewPromotionContent;
    @BindView(R.id.promotion_product_close)
    Button mPromotionClose;
    @BindView(R.id.new_promotion_product_close)
    Button mNewPromotionClose;

    /**
     * These four tags name the cloud requests in RequestManager, so queryCloudInfo and the
     * iv_hasvideo click can cancel a pending request before adding a new one under the same tag.
     */
    private String recordDateTag = "getRecodeDateLiveVideo";    // 设备的云录像网络请求 tag
    private String serverInfoTag = "getCloudServerInfo";
    private String serverTokenTag = "getCloudServerToken";
    private String serverOpenTag = "getCloudServerOpen";
    /**
     * Direction of the last month change. It is set before the pager moves, so onPageSelected can
     * tell CalendarUtils which way to refresh the pages, and it is reset to NO_SILDE once a day
     * with recordings is picked.
     */
    private CalendarUtils.CalendarSlideDirection calendarSlideState = CalendarUtils.CalendarSlideDirection.NO_SILDE;
    /**
     * Pages as returned by calendarAdapter.getViews(). They are fetched on the first openCalendar,
     * so this is null until then.
     */
    private CalendarPageView[] calendarViews;   // 日历控件视图
    private CloudProductInfo promotionProduct;

    private int defaultRetryCount = 3;
    /**
     * Set only by enterFullScreen and cleared only by exitFullScreen. Both run from
     * onOrientationChanged, so the flag follows the actual orientation rather than the button
     * pressed.
     */
    private boolean isFullScreen = false;
    /**
     * Set before each orientation request made by toggleFullScreen and onBackPressed.
     */
    public boolean isOrientationChanging = false;
    /**
     * Set when the user taps the free cloud tip and cleared only by switchCamera, so the tip stays
     * closed for the rest of this camera's session.
     */
    private boolean isFreeTipClosed = false;
    /**
     * True between onResume and onStop. updateControlsEnabled, onCameraStreamReady and
     * onDeviceEvent do nothing while it is false, and a first frame clears the loader only when it
     * is true.
     */
    private boolean isResumed = false;
    /**
     * Reset in onResume, onStop, switchCamera and onConnectRetry, and counted up by each tap on
     * the connection-error views.
     */
    private int connectRetryCount = 0;
    /**
     * Radio id of the current IR mode, written by handleIrcutEvent and starting at auto.
     */
    int irCheckedId = R.id.rb_ir_auto;
    private MenuPopup popupMenu;
    private FunctionMenu functionMenu;
    /**
     * These two constants hold the literal request codes 2 and 3 that onClick and
     * onRequestPermissionsResult use.
     */
    private final int storageRequestCode = 2;
    private final int audioSettingsRequestCode = 3;
    private CommonDialog normalUpgradeDialog;
    private CommonDialog forceUpgradeDialog;
    private CommonDialog cancelUpgradeDialog;
    /**
     * Last record passed to onExpiryUpdate with a non-empty label. It is replayed on return to
     * portrait, because landscape hides the tip, and the tip's click handler does nothing without
     * it.
     */
    private DatedRecord expiryInfo;
    /**
     * Level set by the last onExpiryUpdate. Clicking the expiry tip stores it under
     * "service_expired_<deviceId>", and onExpiryUpdate compares against that stored value to keep
     * the tip hidden.
     */
    private int expiryLevel = ExpiryLevel.DEFAULT.getValue();
    /**
     * Passed as "direct_event" to HumanDetectIntroduceActivity when the human-detect tip is
     * tapped.
     */
    private int humanDetectDirect = 2;
    /**
     * Taken from the launching intent extra "isOpenDoubleAudio". When true, each first-frame or
     * frame callback received while resumed also starts the audio stream.
     */
    private boolean openDoubleAudio = false;
    /**
     * Last value from onSimCardStatus. It picks the card button's icon and what its click does;
     * Unknow makes the click query the camera again.
     */
    private Constants.SimCardStatus simCardStatus = Constants.SimCardStatus.Unknow;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates it, and the EventClient thread can send it device events to apply to views. msg.what
     * carries the event id and, for most ids, msg.obj carries a JSON string.
     */
    private static class EventHandler extends Handler {

        /**
         * Weak so that a queued event does not keep a finished activity reachable.
         */
        WeakReference<LiveVideoActivity> activityRef;

        EventHandler(LiveVideoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Dispatches by event id. Ids without a case, and 42024, are ignored. The recording ids
         * act only when a camera is set.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Asks the presenter to refresh the sleep state of the current camera.
                case 88:
                    activityRef.get().presenter.refreshSleepState(activityRef.get().currentCamera);
                    break;
                case 42029:     // GET_ALL_PRODUCT_INFO
                    handleProductInfoEvent((String) msg.obj, activityRef.get());
                    break;
                // Shows the not-enough-space toast, then stops recording on the camera's handle.
                case 2052:
                    ToastUtil.showToast(R.string.live_video_not_enough_sdsize);
                    if (activityRef.get().currentCamera != null) {
                        activityRef.get().presenter.stopRecording(activityRef.get().currentCamera.getHandle());
                    }
                    break;
                // Stops and then restarts recording, in that order, so a new recording begins on
                // the same camera.
                case 2053:
                case 2054:
                    if (activityRef.get().currentCamera != null) {
                        activityRef.get().presenter.stopRecording(activityRef.get().currentCamera.getHandle());
                        activityRef.get().presenter.startRecording(activityRef.get().currentCamera);
                    }
                    break;
                // These ids stop recording without restarting it.
                case 2055:
                case 2056:
                    if (activityRef.get().currentCamera != null) {
                        activityRef.get().presenter.stopRecording(activityRef.get().currentCamera.getHandle());
                    }
                    break;
                case 42021:     // MIRRORFLIP_EVENT_CHG
                    handleMirrorFlipEvent((String) msg.obj, activityRef.get());
                    break;
                case 42022:     // IRCUT_EVENT_CHG
                    handleIrcutEvent((String) msg.obj, activityRef.get());
                    break;
                case 42023:     // PRESET_EVENT_CHG
                    handlePresetEvent((String) msg.obj, activityRef.get());
                    break;
                case 42024:
                    break;
                case 42025:     // PTZ_PREST_POINT_REACHED
                    handlePrestPointEvent((String) msg.obj, activityRef.get());
                    break;
                case 42026:     // PTZ_CURRENT_CRUISE_MAP_STATE
                    handleCruiseMapEvent((String) msg.obj, activityRef.get());
                    break;
                case 42027:
                    ToastUtil.showLayout(R.layout.toast_ptz_to_edge);
                    break;
                // Only stores the payload. The stream-type events that follow read it as their
                // parameter table.
                case 42033:
                case 42034:
                    activityRef.get().lastEventData = (String) msg.obj;
                    break;
                // Applies the event's stream type using the table stored from the previous 42033
                // or 42034.
                case 42035:
                case 42036:     // STREAMTYPE_EVENT_CHG
                    handleStreamTypeEvent((String) msg.obj, activityRef.get());
                    break;
                default:
                    break;
            }
        }

        /**
         * Parses the data once for each fragment, so each fragment gets its own list. A missing
         * pointList or bad JSON gives each fragment an empty list.
         */
        private void handlePresetEvent(String data, LiveVideoActivity instance) {
            Logger.debug("LiveVideoActivity", "event message(" + "PRESET_EVENT_CHG" + "):" + data);
            if (instance.ptzFragment != null) {
                instance.ptzFragment.setPresetList(parsePresetList(data));
            }
            if (instance.moreFragment != null) {
                instance.moreFragment.setPresetList(parsePresetList(data));
            }
        }

        /**
         * Reads pointList as an array of strings; for example {"pointList":["door","gate"]} gives
         * [door, gate]. On a parse error the trace is printed and whatever was added so far is
         * returned.
         */
        private ArrayList<String> parsePresetList(String data) {
            ArrayList<String> presetList = new ArrayList<>();
            try {
                JSONObject root = new JSONObject(data);
                if (!root.isNull("pointList")) {
                    JSONArray json = root.getJSONArray("pointList");
                    for (int i = 0; i < json.length(); i++) {
                        String name = json.getString(i);
                        presetList.add(name);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return presetList;
        }

        /**
         * Maps the payload's mode and onoff to the settings radio id and to the night-vision
         * view's mode. For {"mode":1,"onoff":1}, both become the on state. Empty data or bad JSON
         * leaves mode 0, which selects auto.
         */
        private void handleIrcutEvent(String data, LiveVideoActivity instance) {

            Logger.debug("LiveVideoActivity", "event message(" + "IRCUT_EVENT_CHG" + "):" + data);

            int mode = 0;
            int onoff = 0;
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject json = new JSONObject(data);
                    if (!json.isNull("mode")) {
                        mode = json.getInt("mode");
                    }
                    if (!json.isNull("onoff")) {
                        onoff = json.getInt("onoff");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            int nightvisionMode = R.id.rb_nightvision_auto;

            // Mode 1 with an onoff other than 0 or 1, and any mode outside 0 to 2, leave
            // irCheckedId as it was, while the night-vision view falls back to auto.
            switch (mode) {
                case 0:
                    instance.irCheckedId = R.id.rb_ir_auto;
                    break;
                case 1:
                    if (onoff == 0) {
                        instance.irCheckedId = R.id.rb_ir_off;
                        nightvisionMode = R.id.rb_nightvision_off;
                    } else if (onoff == 1) {
                        instance.irCheckedId = R.id.rb_ir_on;
                        nightvisionMode = R.id.rb_nightvision_open;
                    }
                    break;
                case 2:
                    instance.irCheckedId = R.id.rb_ir_schedule;
                    nightvisionMode = R.id.rb_nightvision_scheduled;
                    break;
            }

            if (instance.nc_night_vision != null)
                instance.nc_night_vision.setNightVisionStatus(nightvisionMode);
        }

        /**
         * Sets the three orientation buttons from flip and mirror. A missing field counts as 0,
         * and empty data changes nothing.
         */
        private void handleMirrorFlipEvent(String data, LiveVideoActivity instance) {

            Logger.debug("LiveVideoActivity", "event message(" + "MIRRORFLIP_EVENT_CHG" + "):" + data);
            if (!TextUtils.isEmpty(data)) {
                int flip = 0;
                int mirror = 0;
                try {
                    JSONObject json = new JSONObject(data);
                    if (!json.isNull("flip")) {
                        flip = json.getInt("flip");
                    }
                    if (!json.isNull("mirror")) {
                        mirror = json.getInt("mirror");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                instance.ib_flip.setSelected(1 == flip);
                instance.ib_mirror.setSelected(1 == mirror);
                // Rotation shows as selected when either flag is on; for example flip 0 and mirror
                // 1 select mirror and rotation but not flip.
                instance.ib_rotation.setSelected(1 == flip || 1 == mirror);
            }
        }

        /**
         * Passes the event's streamType together with the stored lastEventData. A payload without
         * streamType is ignored.
         */
        private void handleStreamTypeEvent(String data, LiveVideoActivity instance) {
            Logger.debug("LiveVideoActivity", "event message(" + "STREAMTYPE_EVENT_CHG" + "):" + data);

            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject json = new JSONObject(data);
                    if (!json.isNull("streamType")) {
                        int index = json.getInt("streamType");
                        instance.applyStreamEvent(index, instance.lastEventData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Copies three bits of the payload's flag field into the camera, each as 0 or 1: bit 1 to
         * the retry limit, bit 2 to the poll interval and bit 4 to the retry count. A flag of 5
         * gives 1, 0 and 1. Nothing changes without a camera, on empty data, or when the field is
         * absent.
         */
        private void handleProductInfoEvent(String data, LiveVideoActivity instance) {
            Logger.debug("LiveVideoActivity", "event message(" + "GET_ALL_PRODUCT_INFO" + "):" + data);

            if (instance.currentCamera == null || TextUtils.isEmpty(data))
                return;

            try {
                JSONObject root = new JSONObject(data);
                if (!root.isNull("ambarellaFlag")) {
                    int ambarellaFlag = root.getInt("ambarellaFlag");
                    if ((ambarellaFlag & 1) == 0) {
                        instance.currentCamera.setRetryLimit(0);
                    } else {
                        instance.currentCamera.setRetryLimit(1);
                    }
                    if ((ambarellaFlag & 2) == 0) {
                        instance.currentCamera.setPollInterval(0);
                    } else {
                        instance.currentCamera.setPollInterval(1);
                    }
                    if ((ambarellaFlag & 4) == 0) {
                        instance.currentCamera.setRetryCount(0);
                    } else {
                        instance.currentCamera.setRetryCount(1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends the cruise map name and state to the more-functions panel. A missing name becomes
         * an empty string and a missing state becomes 0.
         */
        private void handleCruiseMapEvent(String data, LiveVideoActivity instance) {
            Logger.debug("LiveVideoActivity", "event message(" + "PTZ_CURRENT_CRUISE_MAP_STATE" + "):" + data);
            if (!TextUtils.isEmpty(data)) {
                try {
                    String cruiseMap = "";
                    int state = 0;
                    JSONObject root = new JSONObject(data);
                    if (!root.isNull("name")) {
                        cruiseMap = root.getString("name");
                    }
                    if (!root.isNull("state")) {
                        state = root.getInt("state");
                    }
                    if (instance.moreFragment != null) {
                        instance.moreFragment.updateCruiseMapState(state, cruiseMap);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Two seconds after a preset point is reached, names a snapshot after that preset by
         * posting applySnapshotName on the activity's uiHandler.
         */
        private void handlePrestPointEvent(final String data, final LiveVideoActivity instance) {
            Logger.debug("LiveVideoActivity", "event message(" + "PTZ_PREST_POINT_REACHED" + "):" + data);
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject root = new JSONObject(data);
                    if (!root.isNull("name")) {
                        final String name = root.getString("name");
                        instance.uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                instance.applySnapshotName(name);
                            }
                        }, 2000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Carries the 5-second hide timers for the portrait controls and for the full-screen menu,
     * plus the delayed preset snapshot. It is created in the constructor, so it uses the looper of
     * the thread that builds the activity.
     */
    Handler uiHandler;
    /**
     * A separate handler for the 10-second connection timeout and the 100 ms title-bar toggles.
     * Removing a callback from uiHandler never cancels these.
     */
    private Handler timeoutHandler = new Handler();

    public LiveVideoActivity(){
        uiHandler = new Handler();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

    /**
     * Inflates the layout and keeps the screen on. It then registers the activity in
     * AppExecutors.activities, which releaseResources undoes, and binds the views and presenter.
     * The event handler and client are built last; the event thread itself starts only in
     * onResume.
     */
    @Override
    public void create() {
        setContentView( R.layout.live_video_view );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //保持屏幕亮度常亮
        AppExecutors.activities.add(this);
        setupViews();
        eventHandler = new EventHandler( this );
        eventClient = new EventClient();
    }

    /**
     * Each resume resets the retry count, reloads the camera, logs in or waits for Wi-Fi, starts a
     * new event thread, refreshes the firmware dot and shows the controls with a 5-second hide. A
     * null camera skips all of this.
     */
    @Override
    protected void onResume() {
        super.onResume();
        connectRetryCount = 0;
        isResumed = true;
        isPaused = false;
        // Re-read on each resume, so the camera last written under this name, by switchCamera or
        // elsewhere, is the one shown.
        currentCamera = (CameraDevice) ZendevoApplication.getInstance().takeAttribute("global_current_camera", false);
        if (currentCamera == null) return;

        // In Wi-Fi-only mode, login happens only on a connected Wi-Fi network. Otherwise the Wi-Fi
        // prompt replaces the loader, and the user must tap btn_play to log in over mobile data.
        if (AppExecutors.wifiOnlyMode) {
            ConnectivityManager manager = ( ConnectivityManager ) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) {
                presenter.login( currentCamera );
            } else {
                ly_wifi_only.setVisibility( View.VISIBLE );
                fl_loading.setVisibility( View.GONE );
                navigate_title.setText( currentCamera.getDisplayName() );
            }
        } else {
            presenter.login( currentCamera );
        }
        // The handle is set before the thread starts, so the client reads events for this camera.
        // onPause stops the client and the next resume starts a fresh thread.
        eventClient.setHandle( currentCamera.getHandle() );
        eventClient.setHandler( eventHandler );
        new Thread(eventClient).start();
        // If the firmware prompt was dismissed for this device, the dot is shown only when
        // AppUtils.hasNewFirmwareTip agrees and is otherwise left as it was. If it was not
        // dismissed, the dot follows HASNEWVERSION exactly.
        if (img_reddot != null && currentCamera != null ){
            AppPreferences p = new AppPreferences(this);
            if (p.isFirmwareDismissed(currentCamera.getDeviceId())) {
                if (AppUtils.hasNewFirmwareTip(currentCamera)) {
                    img_reddot.setVisibility(View.VISIBLE);
                }
            } else {
                if (currentCamera.getFirmwareStatus() == FirmwareStatus.HASNEWVERSION)
                    img_reddot.setVisibility(View.VISIBLE);
                else
                    img_reddot.setVisibility(View.GONE);
            }
        }

        // Built once and kept across resumes; releaseResources releases it.
        if (functionMenu == null) {
            functionMenu = new FunctionMenu(this);
            functionMenu.init();
        }
        // Sensor orientation lets a physical rotation reach onConfigurationChanged, which is where
        // full screen is switched on and off.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // 如果不是横屏状态则显示 控制按钮
        if (!isFullScreen) showControls();
        uiHandler.postDelayed(hideControlsRunnable, 5000);
        // Looks the camera up by UID; this is the same call the SIM card button makes while the
        // status is Unknow.
        presenter.queryCameraByUid(currentCamera.getUid());
    }

    /**
     * Stops the event thread and the live stream each time the screen leaves the foreground;
     * onResume starts both again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        eventClient.stop();
        presenter.stopLive(currentCamera);
    }

    /**
     * Releases the audio session and cancels the controls timer. isResumed turns false here rather
     * than in onPause, so callbacks that arrive between onPause and onStop still update the
     * controls.
     */
    @Override
    protected void onStop() {
        super.onStop();
        presenter.releaseAudioSession();
        isResumed = false;
        connectRetryCount = 0;
        uiHandler.removeCallbacks(hideControlsRunnable);
    }

    /**
     * Handles rotations requested by toggleFullScreen or onBackPressed, and sensor rotations.
     * onOrientationChanged reads the orientation from the activity's resources, not from
     * newConfig.
     */
    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        onOrientationChanged();
        super.onConfigurationChanged( newConfig );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Undoes setupViews and create: detaches and destroys the presenter, removes the activity from
     * AppExecutors.activities and releases the function menu.
     */
    @Override
    protected void releaseResources() {
        presenter.detachView();
        presenter.destroy();
        // Matches the add to activities in create.
        AppExecutors.activities.remove(this);
        if (functionMenu != null) {
            functionMenu.release();
        }
    }


    /**
     * Binds the views, then builds the presenter, the owned-camera list, the two tab fragments,
     * the quality label, the calendar and the video-frame gestures, in that order. The fragments,
     * night-vision view and labels read currentCamera, so the camera is loaded before them.
     */
    private void setupViews() {
        ButterKnife.bind(this);
        presenter = new LiveVideoPresenter();               // Presenter MVP

        presenter.setView(this);

        btn_navigate_right.setVisibility( View.VISIBLE );       // 显示 设备配置或者布放设置按钮
        live_surface_view.setLiveVideoView( this );                       // 视频画面初始化

        // AppExecutors.ownCameras is rebuilt from cameraList, keeping every camera whose share
        // mode is not SHARED. The switch menu and switchCamera index into this list.
        AppExecutors.ownCameras.clear();

        for (CameraDevice camera : AppExecutors.cameraList) {
            if (camera.getShareMode() != ShareMode.SHARED) {
                AppExecutors.ownCameras.add(camera);
            }
        }

        // The drop-down arrow appears only with more than one owned camera, the same test
        // showCameraSwitchMenu applies.
        if (AppExecutors.ownCameras.size() > 1) {                      // 如果有多个设备
            View down = findViewById(R.id.iv_down);
            down.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_down).setVisibility(View.GONE);
        }
        // Formats the elapsed recording time as HH:MM:SS on each tick. onRecordStarted sets the
        // base to now, so after 3,725,000 ms h is 1, m is 2 and s is 5, giving 01:02:05.
        iv_recording_time.setOnChronometerTickListener(
                new Chronometer.OnChronometerTickListener() {
                    @Override
                    public void onChronometerTick(Chronometer cArg) {
                        long time = SystemClock.elapsedRealtime() - cArg.getBase();
                        int h = (int) (time / 3600000);
                        int m = (int) (time - h * 3600000) / 60000;
                        int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                        String hh = h < 10 ? "0" + h : h + "";
                        String mm = m < 10 ? "0" + m : m + "";
                        String ss = s < 10 ? "0" + s : s + "";
                        cArg.setText(hh + ":" + mm + ":" + ss);
                    }
                });
        // Loaded here as well as in onResume, because the fragments, the night-vision view and the
        // quality labels built below need the camera now.
        currentCamera = (CameraDevice) ZendevoApplication.getInstance().takeAttribute("global_current_camera", false);
        // 选项卡内容（2个 分别控制视频控制面板和更多功能面板）
        List<Fragment> tab_fragment_list = new ArrayList<>();
        ptzFragment = new PtzOperFragment();
        moreFragment = new MoreFuncFragment();
        ptzFragment.init(this, currentCamera);
        moreFragment.init(this, currentCamera);
        tab_fragment_list.add(ptzFragment);
        tab_fragment_list.add(moreFragment);

        // 选项卡按钮 （控制面板和更多功能）
        List<CheckBox> tab_tabs_list = new ArrayList<>();
        tab_tabs_list.add(cb_menu_ptz);
        tab_tabs_list.add(cb_menu_more);
        // Fragments and checkboxes are paired by position: ptz goes with cb_menu_ptz and more with
        // cb_menu_more, and both fragments are shown in live_video_fragment.
        tabController = new TabController(this, tab_fragment_list,
                R.id.live_video_fragment, tab_tabs_list);

        // 视频控制面板栏 选中事件 {监听展开更多功能选项卡事件}
        tabController.setOnTabSelectListener(new TabController.OnTabSelectListener() {
            @Override
            public void onTabSelected(int id, boolean isChecked) {
                // An unchecked more-functions tab pops up the function menu, creating it if
                // onResume has not yet done so. Any unchecked tab also hides the promotion panel.
                if (id == R.id.cb_menu_more && !isChecked) {
                    if (functionMenu == null) {
                        functionMenu = new FunctionMenu(LiveVideoActivity.this);
                    }
                    functionMenu.show();
                }
                if( ly_cloud_video != null  ){
                    if ( ! isChecked ){             // 当更多功能选项卡显示时 隐藏促销信息
                        mPromotionView.setVisibility(View.GONE);
                    }

                }
            }
        });
        // The labels must exist before onStreamTypeChanged indexes into them. Index 0 is shown
        // until a stream-type event or callback sets the real one.
        hdStreamLabels = getHdStreamLabels();

        onStreamTypeChanged(streamTypeIndex);
        //日历控件 初始化
        currentDate = new SimpleDate();
        ly_calendar_view_live.setVisibility( View.GONE );
        selectedDate = currentDate;
        tv_calendar_date_out.setText(CalendarUtils.formatDateText(currentDate));
        // The date bar starts with forward stepping disabled; the left arrow re-enables it after
        // moving back a month.
        ly_date_right_out.setEnabled(false);

        // Three pages are enough because the adapter cycles through them; openCalendar picks the
        // current page by pager position modulo 3.
        calendarPageViews = new CalendarPageView[3];
        for (int i = 0; i < 3; i++) {
            calendarPageViews[i] = new CalendarPageView(this, this, 0);
        }
        calendarAdapter = new CalendarPagerAdapter(calendarPageViews);
        setupCalendar();
        // Handles taps and swipes on the video frame. A tap toggles controls or menus, a swipe
        // shows an arrow animation and sends a direction code, and lifting the finger clears both.
        live_video_frame.setLiveVideoExtendsListener(new LiveVideoFrame.SwipeListener() {
            // Whether the last full-screen tap opened the function menu; onSwipeStop reads it to
            // restart the menu's hide timer.
            boolean funcMenuToggled = false;
            // In full screen, a tap closes the PTZ overlay if it is showing and otherwise toggles
            // the function menu. In portrait it collapses an expanded night-vision panel, and
            // otherwise toggles the side and bottom controls: showing them restarts the 5-second
            // hide and hiding them cancels it. In portrait nothing happens while nc_night_vision
            // is null.
            @Override
            public void onSingleTap() {
                if (isFullScreen) {
                    if( live_full_screen_ptz_view != null && live_full_screen_ptz_view.isShown() ) {
                        live_full_screen_ptz_view.setVisibility(View.GONE);
                    } else {
                        funcMenuToggled = toggleFuncMenu();
                    }
                } else {
                    if (nc_night_vision != null) {
                        if (nc_night_vision.isExpanded()) {
                            nc_night_vision.collapse();
                        } else {
                            if (ll_vertical_side_layout.isShown() || rl_live_video_oper_layout.isShown()) {
                                ll_vertical_side_layout.setVisibility(View.GONE);
                                rl_live_video_oper_layout.setVisibility(View.GONE);
                                uiHandler.removeCallbacks(hideControlsRunnable);
                            } else {
                                uiHandler.removeCallbacks(hideControlsRunnable);
                                showControls();
                                uiHandler.postDelayed(hideControlsRunnable, 5000);
                            }
                        }
                    }
                }
            }

            // Each direction starts its own arrow animation and sends its own code to
            // setVideoQuality: up 3, down 2, right 4 and left 5. onSwipeStop sends 0.
            @Override
            public void onSwipe(final LiveVideoFrame.SwipeDirection direction) {
                switch (direction) {
                    case UP:
                        iv_swipe_up.setVisibility(View.VISIBLE);
                        iv_swipe_up.setImageResource(R.drawable.live_ptz_up_anim);
                        AnimationDrawable animationDrawable = (AnimationDrawable) iv_swipe_up.getDrawable();
                        animationDrawable.start();
                        presenter.setVideoQuality(currentCamera, 3);
                        break;
                    case LEFT:
                        iv_swipe_left.setVisibility(View.VISIBLE);
                        iv_swipe_left.setImageResource(R.drawable.live_ptz_left_anim);
                        AnimationDrawable animationDrawable2 = (AnimationDrawable) iv_swipe_left.getDrawable();
                        animationDrawable2.start();
                        presenter.setVideoQuality(currentCamera, 5);
                        break;
                    case DOWN:
                        iv_swipe_down.setVisibility(View.VISIBLE);
                        iv_swipe_down.setImageResource(R.drawable.live_ptz_down_anim);
                        AnimationDrawable animationDrawable3 = (AnimationDrawable) iv_swipe_down.getDrawable();
                        animationDrawable3.start();
                        presenter.setVideoQuality(currentCamera, 2);
                        break;
                    case RIGHT:
                        iv_swipe_right.setVisibility(View.VISIBLE);
                        iv_swipe_right.setImageResource(R.drawable.live_ptz_right_anim);
                        AnimationDrawable animationDrawable1 = (AnimationDrawable) iv_swipe_right.getDrawable();
                        animationDrawable1.start();
                        presenter.setVideoQuality(currentCamera, 4);
                        break;
                }
            }

            // In full screen, restarts the menu timer when the last tap opened the menu. The
            // arrows are cleared and code 0 is sent only when the camera is ready or its retry
            // count is 1, the same test updateControlsEnabled uses to allow PTZ swipes.
            @Override
            public void onSwipeStop() {
                if (isFullScreen) {
                    if (funcMenuToggled) {
                        delayHideControls();
                    }
                }

                if (AppUtils.isCameraReady(currentCamera.getProductInfo()) || 1 == currentCamera.getRetryCount()) {
                    iv_swipe_up.clearAnimation();
                    iv_swipe_up.setVisibility(View.GONE);
                    iv_swipe_down.clearAnimation();
                    iv_swipe_down.setVisibility(View.GONE);
                    iv_swipe_left.clearAnimation();
                    iv_swipe_left.setVisibility(View.GONE);
                    iv_swipe_right.clearAnimation();
                    iv_swipe_right.setVisibility(View.GONE);
                    presenter.setVideoQuality(currentCamera, 0);
                }
            }
        });
        // Both tips are read from resources once here and reused on every reconnect.
        connectingTips = new ArrayList<>();
        connectingTips.add(getString(R.string.live_video_connecting_des_1));
        connectingTips.add(getString(R.string.live_video_connecting_des_2));
        // startLive is the talk switch and needs an open stream, so this does nothing here; the
        // stream itself is opened by presenter.login in onResume.
        presenter.startLive(currentCamera, AppUtils.shouldStartLive());
        nc_night_vision.setNightVisionData(currentCamera);

        rl_live_video_oper_layout.setAlpha(0.6f);
        Intent intent = getIntent();
        if (intent != null) {
            // Read once, from the intent that launched the screen.
            openDoubleAudio = intent.getBooleanExtra("isOpenDoubleAudio", false);
        }

        // Raises the i_bar view above the video; full-screen mode hides and shows this same view.
        findViewById(R.id.i_bar).bringToFront();
    }

    /**
     * Attaches the three-page adapter and refreshes the recycled pages whenever a new position is
     * selected.
     */
    private void setupCalendar() {
        vp_calendar.setAdapter(calendarAdapter);
        // Starting at 498 leaves room to page in both directions. Since 498 mod 3 is 0, the first
        // page view is the current one.
        vp_calendar.setCurrentItem(498);

        vp_calendar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Hands the new position, the pages and the direction set by the arrow or day-pick
                // code to CalendarUtils, which refreshes the recycled pages.
                CalendarUtils.refreshCalendarPages(i,calendarViews,calendarSlideState,calendarAdapter);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Chains the cloud requests: server info, then a token if none is held, then record dates when
     * the camera's list is empty. The open request clears the list and restarts the chain through
     * queryCloudInfo. Results set iv_hasvideo to the unavailable, has-video or no-video drawable.
     */
    private final ResponseListener cloudResponseListener = new ResponseListener() {
        @Override
        public void onResponseSucceed(Response2 response, Object data) {
            switch (response.getRequestName()) {
                // With a token and secret already held, goes straight to record dates, and only if
                // the camera's date list is empty. Otherwise it requests a token first.
                case "GetCloudServerInfo":
                    if (!TextUtils.isEmpty(UserSession.getInstance().getCloudToken())
                            && !TextUtils.isEmpty(UserSession.getInstance().getCloudTokenSecret())) {
                        if (currentCamera != null && currentCamera.getRecordDates() != null
                                && currentCamera.getRecordDates().size() == 0) {
                            CloudRecordDateRequest request = new CloudRecordDateRequest(currentCamera);
                            RequestManager.getInstance().add(RequestManager.newRequest(cloudResponseListener, request).build(), recordDateTag);
                        }
                    } else {
                        CloudTokenRequest request = new CloudTokenRequest();
                        RequestManager.getInstance().add(RequestManager.newRequest(cloudResponseListener, request).build(), serverTokenTag);
                    }
                    break;
                // After a token response, record dates are requested only when both token parts
                // are present and the list is still empty; otherwise the chain ends here.
                case "GetCloudServerToken":
                    if (!TextUtils.isEmpty(UserSession.getInstance().getCloudToken())
                            && !TextUtils.isEmpty(UserSession.getInstance().getCloudTokenSecret())
                            && currentCamera != null && currentCamera.getRecordDates() != null
                            && currentCamera.getRecordDates().size() == 0) {
                        CloudRecordDateRequest request = new CloudRecordDateRequest(currentCamera);
                        RequestManager.getInstance().add(RequestManager.newRequest(cloudResponseListener, request).build(), recordDateTag);
                    }
                    break;
                // Hides the unavailable hint, then uses the date shown on the date bar, turned
                // into a key by CalendarUtils.toDateKey, to pick the icon.
                case "GetCloudRecodeDate":
                    if (tv_cloud_unavailable != null) {
                        tv_cloud_unavailable.setVisibility(View.INVISIBLE);
                    }
                    if (btn_try_cloud != null) {
                        btn_try_cloud.setVisibility(View.INVISIBLE);
                    }
                    // If the date bar is unbound the key stays empty and cannot match, so the icon
                    // falls through to no-video.
                    String dateKey = "";
                    if (tv_calendar_date_out != null) {
                        dateKey = CalendarUtils.toDateKey(tv_calendar_date_out.getText().toString());
                    }
                    if (currentCamera != null && iv_hasvideo != null) {
                        // State 1 with no record dates switches the camera to 10101 and shows the
                        // unavailable icon. Any other outcome sets state 0 and shows has-video
                        // only when the shown date is in the list.
                        if (currentCamera.getCloudState() == 1 && currentCamera.getRecordDates() != null
                                && currentCamera.getRecordDates().size() == 0) {
                            currentCamera.setCloudState(10101);
                            iv_hasvideo.setBackground(getResources().getDrawable(R.drawable.cloud_unavailable));
                            break;
                        }
                        currentCamera.setCloudState(0);
                        if (currentCamera.getRecordDates() != null && !TextUtils.isEmpty(dateKey)
                                && currentCamera.getRecordDates().contains(dateKey)) {
                            iv_hasvideo.setBackground(getResources().getDrawable(R.drawable.cloud_have_video));
                            break;
                        }
                        iv_hasvideo.setBackground(getResources().getDrawable(R.drawable.cloud_have_novideo));
                    }
                    break;
                // Clearing the dates makes queryCloudInfo fetch them again, since the record-date
                // request is sent only for an empty list.
                case "GetCloudServerOpen":
                    if (currentCamera != null) {
                        if (currentCamera.getRecordDates() != null) {
                            currentCamera.getRecordDates().clear();
                        }
                        queryCloudInfo();
                    }
                    break;
                default:
                    break;
            }
        }

        // A failed open still runs queryCloudInfo. A failed record-date query only restores the
        // unavailable icon, and only when the state is already 10101.
        @Override
        public void onResponseFailed(Response2 response, int errorCode, String message) {
            switch (response.getRequestName()) {
                case "GetCloudServerOpen":
                    queryCloudInfo();
                    break;
                case "GetCloudRecodeDate":
                    if (currentCamera != null && currentCamera.getCloudState() == 10101) {
                        iv_hasvideo.setBackground(getResources().getDrawable(R.drawable.cloud_unavailable));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One handler serves all listed views: the title bar, the bottom and side video buttons, the
     * date bar, the calendar, the promotion panels and the tips all go through the switch below.
     */
    @OnClick( {
            // 顶部标题栏
            R.id.btn_navigate_left,
            R.id.btn_navigate_right,
            R.id.ll_titleanddown,
            R.id.btn_alexa_wake_up, // 设备唤醒按钮
            // 底部视频按钮
            R.id.cb_full_screen_record,      // 全屏录像
            R.id.ib_full_screen_capture,     // 全屏抓屏
            R.id.ib_full_screen_ptz,         // 全屏控制面板
            R.id.ib_full_screen_return,      // 返回
            // 左侧视频布防按钮
            R.id.ib_flip,                 // 自动翻转
            R.id.ib_mirror,               // 镜像
            R.id.ib_rotation,
            R.id.tv_hdsd,                       // 清晰度
            R.id.ib_audio,                      // 音频
            R.id.ib_menu_capture,               // 抓图
            R.id.cb_menu_record,                // 录像
            R.id.ib_menu_card_status,
            R.id.btn_play,          // 使用流量观看视频按钮
            R.id.tv_cloud_service_expired_tip,          // 云录像过期提示
            R.id.tv_active_human_detect_tip,            // 布防模式提示
            R.id.ib_full_screen,            // 全屏模式
            R.id.imgv_conn_fail,
            R.id.tv_connect_error_describe,             // 重试链接视频按钮
            R.id.iv_NextMonth,
            R.id.iv_PreMonth,
            R.id.tv_calendar_date_out,
            R.id.ly_date_left_out,
            R.id.ly_date_right_out,
            R.id.ly_close_calendar,
            R.id.iv_hasvideo,
            R.id.btn_try_cloud,
            R.id.ib_promotion_silde_out,
            R.id.ib_new_promotion_silde_out,
            R.id.promotion_product_content,
            R.id.promotion_product_close,
            R.id.new_promotion_product_close,
            R.id.new_promotion_product_content,
            R.id.tv_free_cloud_video_tip,
            R.id.tv_device_debug_tip
    } )
    public void onClick( View view ) {
        switch( view.getId() ) {
            // Opens the debug screen only when debugging is enabled and the debug type is 0, 1 or
            // 3 to 8; type 2 and any other value do nothing.
            case R.id.tv_device_debug_tip:
                if (currentCamera != null) {
                    if(currentCamera.isDebugEnabled()){
                        if ((currentCamera.getDebugType() == 0 ||
                                currentCamera.getDebugType() == 8 ||
                                currentCamera.getDebugType() == 1 ||
                                currentCamera.getDebugType() == 3 ||
                                currentCamera.getDebugType() == 4 ||
                                currentCamera.getDebugType() == 5 ||
                                currentCamera.getDebugType() == 6 ||
                                currentCamera.getDebugType() == 7)){
                            Map<String, Serializable> param = new HashMap<>();
                            param.put(Constants.EXTRA_DEVICE_ID, currentCamera.getDeviceId());
                            ActivityUtils.startActivityWithExtras(LiveVideoActivity.this, DeviceDebugActivity.class,false,param);

                        }
                    }
                }

                break;
            // Closing the free tip is recorded in isFreeTipClosed, so showFreeCloudTip does not
            // bring it back for this camera.
            case R.id.tv_free_cloud_video_tip:
                if(currentCamera != null){
                    isFreeTipClosed = true;
                    tv_free_cloud_video_tip.setVisibility(View.GONE);
                    Map<String, Serializable> param = new HashMap<>();
                    param.put(Constants.EXTRA_DEVICE_ID, currentCamera.getDeviceId());
                    ActivityUtils.startActivityWithExtras(LiveVideoActivity.this, FreeCloudServiceIntroduceActivity.class,false,param);
                }
                break;
            // Slides the promotion panel in from the right; the close buttons below hide it again.
            case R.id.ib_promotion_silde_out: {
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_from_right);
                mPromotionView.setVisibility(View.VISIBLE);
                mPromotionView.startAnimation(animation);
                break;
            }
            case R.id.ib_new_promotion_silde_out: {
                Animation inFromRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_from_right);
                mNewPromotionView.setVisibility(View.VISIBLE);
                mNewPromotionView.startAnimation(inFromRight);
                break;
            }
            // Opening a promotion leaves the matching slide-out button visible, so the panel can
            // be reopened. Nothing happens while promotionProduct is null.
            case R.id.new_promotion_product_content:
                if (promotionProduct != null) {
                    mIbNewPromotionSlide.setVisibility(View.VISIBLE);
                    openPromotion(promotionProduct);
                }
                break;
            case R.id.new_promotion_product_close:
                mIbNewPromotionSlide.setVisibility(View.VISIBLE);
                mNewPromotionView.setVisibility(View.GONE);
                break;
            case R.id.promotion_product_content:
                if (promotionProduct != null) {
                    mIbPromotionSlide.setVisibility(View.VISIBLE);
                    openPromotion(promotionProduct);
                }
                break;
            case R.id.promotion_product_close:
                ly_cloud_video.setVisibility(View.VISIBLE);
                mIbPromotionSlide.setVisibility(View.VISIBLE);
                mPromotionView.setVisibility(View.GONE);
                break;
            // Ignored while the calendar is open or when there is no camera. The camera is
            // published first so CloudVideoPlayActivity can read it. What follows depends on the
            // cloud state: 10101 shows the unavailable hint and the try button; 1 and -1 open
            // playback only when dates are already known; 0 always opens playback.
            case R.id.iv_hasvideo:
                if (ly_calendar_view_live.isShown()) {
                    break;
                }
                if (currentCamera == null) {
                    break;
                }
                ZendevoApplication.getInstance().setAttribute("global_current_camera", currentCamera);
                Logger.debug("LiveVideoActivity", "play_camera.get_open_cloud()-------->" + currentCamera.getCloudState());

                if (currentCamera.getCloudState() == 10101) {
                    tv_cloud_unavailable.setVisibility(View.VISIBLE);
                    btn_try_cloud.setVisibility(View.VISIBLE);

                } else if (currentCamera.getCloudState() == 1) {

                    if (currentCamera.getRecordDates() != null && currentCamera.getRecordDates().size() > 0) {
                        ZendevoApplication.getInstance().setAttribute("current_custom_date", CalendarUtils.parseSelectedDate(tv_calendar_date_out));
                        ActivityUtils.startActivity(LiveVideoActivity.this, CloudVideoPlayActivity.class, false);
                    }
                    // In state 1 the cloud query restarts whether or not playback opened.
                    queryCloudInfo();
                } else if (currentCamera.getCloudState() == 0) {
                    if ((currentCamera.getRecordDates() != null) && (currentCamera.getRecordDates().size() == 0)) {
                        queryCloudInfo();
                    }
                    ZendevoApplication.getInstance().setAttribute("current_custom_date", CalendarUtils.parseSelectedDate(tv_calendar_date_out));
                    ActivityUtils.startActivity(LiveVideoActivity.this, CloudVideoPlayActivity.class, false);
                } else if (currentCamera.getCloudState() == -1) {
                    // 请求服务器，看是否开通了云录像
                    if (currentCamera.getRecordDates() != null && currentCamera.getRecordDates().size() > 0) {
                        ZendevoApplication.getInstance().setAttribute("current_custom_date", CalendarUtils.parseSelectedDate(tv_calendar_date_out));
                        ActivityUtils.startActivity(LiveVideoActivity.this, CloudVideoPlayActivity.class, false);
                    }
                    // Any pending open request is cancelled before the new one, so only one is in
                    // flight under this tag.
                    RequestManager.getInstance().cancelRequest(serverOpenTag);
                    CloudOpenRequest request = new CloudOpenRequest(currentCamera);
                    RequestManager.getInstance().add(RequestManager.newRequest(cloudResponseListener, request).build(), serverOpenTag);
                }
                break;
            // 点击标题栏 切换设备
            case R.id.ll_titleanddown:
                showCameraSwitchMenu();
                break;
            //关闭日历控件按钮
            case R.id.ly_close_calendar:
                // The promotion slide button becomes clickable again; openCalendar disables it
                // while the calendar is up.
                CalendarUtils.hideCalendarView(ly_calendar_view_live, LiveVideoActivity.this);
                mIbPromotionSlide.setClickable(true);
                break;
            case R.id.tv_active_human_detect_tip: {
                ZendevoApplication.getInstance().setAttribute("global_current_camera", currentCamera);
                Map<String, Serializable> param = new HashMap<>();
                param.put("direct_event", humanDetectDirect);
                ActivityUtils.startActivityWithExtras(LiveVideoActivity.this, HumanDetectIntroduceActivity.class, false, param);
                break;
            }
            case R.id.btn_alexa_wake_up:
                // 查看并刷新设备状态 按钮
                presenter.syncDeviceStatus( currentCamera );
                break;
            case R.id.btn_navigate_left:
                finish();
                break;
            // Opens the calendar unless it is already shown. It also starts the cloud query when
            // the camera has no dates and its state is -1.
            case R.id.tv_calendar_date_out:
                if (ly_calendar_view_live.isShown()) {
                    break;
                }
                openCalendar();
                if (currentCamera != null && currentCamera.getRecordDates() != null && currentCamera.getRecordDates().size() == 0 && currentCamera.getCloudState() == -1) {
                    queryCloudInfo();
                }
                break;
            case R.id.btn_navigate_right:
                ZendevoApplication.getInstance().setAttribute( "global_current_camera", currentCamera );
                ActivityUtils.startActivityWithTransition( this,
                        CameraSettingActivity.class, false, true );
                break;
            // Storing the current level makes onExpiryUpdate keep this tip hidden until the level
            // changes. The expiry date and note are passed to the detail screen.
            case R.id.tv_cloud_service_expired_tip:
                if(expiryInfo != null){
                    new AppPreferences(this).saveInt("service_expired_" + currentCamera.getDeviceId(), expiryLevel);
                    Map<String, Serializable> params = new HashMap<>();
                    params.put("expired_date", expiryInfo.getFormattedDate());
                    params.put("expired_product", expiryInfo.getNote());
                    tv_cloud_service_expired_tip.setVisibility(View.GONE);
                    ActivityUtils.startActivityWithExtras( this,
                            CloudServiceExpiredDetailActivity.class, false, params);
                }

                break;
            // 点击左侧控制按钮（视频清晰度 镜像 自动翻转）
            case R.id.ib_flip:
                // 重置 开启控制面板的计时器
                uiHandler.removeCallbacks(hideControlsRunnable);
                showControls();
                uiHandler.postDelayed(hideControlsRunnable, 5000);
                // Each of the three side buttons sends 0 when it is currently selected and 1
                // otherwise. The button's selected state is not changed here; it changes later
                // through a device event or a presenter callback.
                presenter.setStreamMode(currentCamera, ib_flip.isSelected() ? 0 : 1);
                break;
            case R.id.ib_mirror:
                // 重置 开启控制面板的计时器
                uiHandler.removeCallbacks(hideControlsRunnable);
                showControls();
                uiHandler.postDelayed(hideControlsRunnable, 5000);
                presenter.setVideoMode(currentCamera, ib_mirror.isSelected() ? 0 : 1);
                break;
            case R.id.ib_rotation:
                // 重置 开启控制面板的计时器
                uiHandler.removeCallbacks(hideControlsRunnable);
                showControls();
                uiHandler.postDelayed(hideControlsRunnable, 5000);
                presenter.setAudioMode(currentCamera, ib_rotation.isSelected() ? 0 : 1);
                break;
            case R.id.tv_hdsd:
                // 重置 开启控制面板的计时器
                uiHandler.removeCallbacks(hideControlsRunnable);
                showControls();
                uiHandler.postDelayed(hideControlsRunnable, 5000);
                showStreamTypePicker();     // 显示视频清晰度选择面板
                break;

            // 全屏模式下的按钮（全屏录像 全屏抓屏 全屏控制面板 返回）
            case R.id.ib_full_screen_ptz:
                // The full-screen PTZ overlay is re-initialised with the current camera each time
                // it opens, and it replaces the function menu.
                if( live_full_screen_ptz_view != null ) {
                    live_full_screen_ptz_view.init( this, currentCamera );      // 初始化全屏下的控制面板
                    live_full_screen_ptz_view.setVisibility( View.VISIBLE );
                }
                if( ll_full_screen_func_menu != null ) {
                    ll_full_screen_func_menu.setVisibility( View.GONE );
                }
               break;
            case R.id.ib_full_screen_return:
                toggleFullScreen();
                break;
            case R.id.ib_full_screen:
                toggleFullScreen();
                break;
            case R.id.cb_full_screen_record:
                presenter.toggleRecording(currentCamera);
                break;
            case R.id.cb_menu_record:   // 视频录像
                // Request code 5, so a grant continues with the recording (2 is the capture button's).
                if (PermissionUtils.checkOrRequestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5)) {
                    presenter.toggleRecording(currentCamera);
                }
                break;
            case R.id.ib_menu_card_status://SIM卡充值页面
                // Unknow queries the camera again; NOT_Exist and ICCID_Stop offer a call to the
                // service line; ICCID_Pause, ICCID_OK and NOT_Identity open the pay page when the
                // presenter builds a URL.
                switch (simCardStatus){
                    case Unknow:
                        presenter.queryCameraByUid(currentCamera.getUid());
                        break;
                    case NOT_Exist:
                        showCallDialog(R.string.sim_card_not_query_dialog_tip);
                        break;
                    case ICCID_Stop:
                        showCallDialog(R.string.sim_card_logout_dialog_tip);
                        break;
                    case ICCID_Pause:
                    case ICCID_OK:
                    case NOT_Identity: {
                        // An empty URL from the presenter means no page opens.
                        String redirectUrl = presenter.buildPayUrl();
                        if (!TextUtils.isEmpty(redirectUrl)) {
                            Map<String, Serializable> param = new HashMap<>();
                            param.put("redirectUrl", redirectUrl);
                            ActivityUtils.startActivityWithExtras(this,SIMCardPayH5Activity.class,false,param);
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            case R.id.ib_full_screen_capture:
                presenter.takeSnapshot(currentCamera, live_surface_view);
                break;
            case R.id.ib_menu_capture:   // 视频抓屏
                // Without storage permission, the request goes out with code 2, and
                // onRequestPermissionsResult takes the snapshot once it is granted.
                if (PermissionUtils.checkOrRequestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2)) {
                    presenter.takeSnapshot(currentCamera, live_surface_view);
                }
                break;
            case R.id.ib_audio:
                // 重置 开启控制面板的计时器
                uiHandler.removeCallbacks(hideControlsRunnable);
                showControls();
                uiHandler.postDelayed(hideControlsRunnable, 5000);
                // With MODIFY_AUDIO_SETTINGS held, the audio stream starts now. Otherwise code 3
                // makes onRequestPermissionsResult start it once granted.
                if (PermissionUtils.checkOrRequestPermissions(this, new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS}, 3)) {
                    presenter.startLiveStream(currentCamera);       // 启动视频
                }
                break;

            // Tapping either the icon or the error text retries by logging in again.
            case R.id.imgv_conn_fail:
            case R.id.tv_connect_error_describe:
                presenter.login(currentCamera);
                connectRetryCount++;
                break;

            // Allowing mobile data is saved to preferences and clears wifiOnlyMode, so later
            // resumes and camera switches log in without the Wi-Fi check.
            case R.id.btn_play:             // 允许使用流量观存看视频
                ly_wifi_only.setVisibility( View.GONE );
                fl_loading.setVisibility( View.VISIBLE );
                new AppPreferences(this).setMobileDataAllowed( true );
                AppExecutors.wifiOnlyMode = false;
                presenter.login( currentCamera );
                break;
            // Both month arrows first read the date bar into selectedDate and set the slide
            // direction, so onPageSelected knows which way the pager moved.
            case R.id.iv_NextMonth:
                selectedDate = CalendarUtils.parseSelectedDate(tv_calendar_date_out);
                calendarSlideState = CalendarUtils.CalendarSlideDirection.RIGHT;
                vp_calendar.setCurrentItem(vp_calendar.getCurrentItem() + 1);
                break;
            case R.id.iv_PreMonth:
                selectedDate = CalendarUtils.parseSelectedDate(tv_calendar_date_out);
                calendarSlideState = CalendarUtils.CalendarSlideDirection.LEFT;
                vp_calendar.setCurrentItem(vp_calendar.getCurrentItem() - 1);
                break;
            // The date-bar arrows work only while the calendar is closed; they return from onClick
            // rather than breaking out of the switch.
            case R.id.ly_date_left_out: {
                if (ly_calendar_view_live.getVisibility() == View.VISIBLE) {
                    return;
                }
                currentDate = CalendarUtils.previousMonth(currentDate);
                selectedDate = currentDate;
                //进行日期的显示
                if (tv_calendar_date_out != null) {
                    tv_calendar_date_out.setText(CalendarUtils.formatDateText(currentDate));
                }
                iv_date_right_out.setBackground(getResources().getDrawable(R.drawable.a_sel_cloud_video_date_right_arrow));
                ly_date_right_out.setEnabled(true);

                // Record dates are looked up as the year followed by the formatted month and the
                // formatted day, with no separator. The calendar callbacks below build the same
                // key.
                String mon = CalendarUtils.formatMonth(currentDate.month);
                String day = CalendarUtils.formatMonth(currentDate.day);

                // States 0 and 1 show the has-video or no-video icon for the new date. State 10101
                // shows the unavailable icon and hint, and any other state shows no-video and
                // hides the hint.
                if (currentCamera != null && (currentCamera.getCloudState() == 0 || currentCamera.getCloudState() == 1)) {
                    tv_cloud_unavailable.setVisibility(View.INVISIBLE);
                    btn_try_cloud.setVisibility(View.INVISIBLE);
                    if (currentCamera.getRecordDates() != null &&
                            currentCamera.getRecordDates().contains(currentDate.year + mon + day)) {
                        iv_hasvideo.setBackground(getResources().getDrawable(
                                R.drawable.cloud_have_video));
                    } else {
                        iv_hasvideo.setBackground(getResources().getDrawable(
                                R.drawable.cloud_have_novideo));
                    }
                } else if (currentCamera != null && currentCamera.getCloudState() == 10101) {
                    iv_hasvideo.setBackground(getResources().getDrawable(
                            R.drawable.cloud_unavailable));
                    tv_cloud_unavailable.setVisibility(View.VISIBLE);
                    btn_try_cloud.setVisibility(View.VISIBLE);
                } else {
                    tv_cloud_unavailable.setVisibility(View.INVISIBLE);
                    btn_try_cloud.setVisibility(View.INVISIBLE);
                    iv_hasvideo.setBackground(getResources().getDrawable(
                            R.drawable.cloud_have_novideo));
                }
                break;
            }
            // Steps forward one month and disables the right arrow once CalendarRange.isLatest
            // holds for the new date. The icon choice then repeats the rules of the left arrow.
            case R.id.ly_date_right_out: {
                if (ly_calendar_view_live.getVisibility() == View.VISIBLE) {
                    return;
                }
                currentDate = CalendarUtils.nextMonth(currentDate);
                if (CalendarRange.isLatest(currentDate)) {
                    iv_date_right_out.setBackground(getResources().getDrawable(R.drawable.date_rightarrow_disable));
                    ly_date_right_out.setEnabled(false);
                }
                selectedDate = currentDate;
                tv_calendar_date_out.setText(CalendarUtils.formatDateText(currentDate));
                String month = CalendarUtils.formatMonth(currentDate.month);
                String da = CalendarUtils.formatMonth(currentDate.day);

                if (currentCamera != null && (currentCamera.getCloudState() == 0 || currentCamera.getCloudState() == 1)) {
                    tv_cloud_unavailable.setVisibility(View.INVISIBLE);
                    btn_try_cloud.setVisibility(View.INVISIBLE);
                    if (currentCamera.getRecordDates() != null && currentCamera.getRecordDates().contains(currentDate.year + month + da)) {
                        iv_hasvideo.setBackground(getResources().getDrawable(R.drawable.cloud_have_video));
                    } else {
                        iv_hasvideo.setBackground(getResources().getDrawable(R.drawable.cloud_have_novideo));
                    }

                } else if (currentCamera != null && currentCamera.getCloudState() == 10101) {
                    iv_hasvideo.setBackground(getResources().getDrawable(R.drawable.cloud_unavailable));
                    tv_cloud_unavailable.setVisibility(View.VISIBLE);
                    btn_try_cloud.setVisibility(View.VISIBLE);
                } else {
                    tv_cloud_unavailable.setVisibility(View.INVISIBLE);
                    btn_try_cloud.setVisibility(View.INVISIBLE);
                    iv_hasvideo.setBackground(getResources().getDrawable(R.drawable.cloud_have_novideo));
                }
                break;
            }
            // Opens the cloud service detail screen with entry type 2.
            case R.id.btn_try_cloud: {
                Map<String, Serializable> extras = new HashMap<>();
                extras.put(Constants.EXTRA_ENTRY_TYPE, 2);
                ActivityUtils.startActivityWithExtras(this, CloudServiceDetailActivity.class, false, extras);
                break;
            }
            default:
                break;
        }
    }

    /**
     * forwardType 2 opens a web page with the promotion's URL, camera MAC, activity code and
     * camera name. forwardType 1 uses forwardUrl as a selector: "3" opens the firmware upgrade,
     * "2" the order confirmation and "1" the product page.
     */
    private void openPromotion(CloudProductInfo productInfo) {
        Intent goToPromotionWeb = new Intent();
        if (2 == productInfo.getForwardType()) {
            goToPromotionWeb.setClass(this, PromotionWebActivity.class);
            goToPromotionWeb.putExtra("redirectUrl", productInfo.getForwardUrl());
            goToPromotionWeb.putExtra("promotion_ipc_mac", productInfo.getIpcMac());
            goToPromotionWeb.putExtra("activity_code", productInfo.getActivityCode());
            goToPromotionWeb.putExtra("promotion_ipc_name", productInfo.getIpcName());
            startActivity(goToPromotionWeb);
        }

        if (1 == productInfo.getForwardType()) {
            if ("3".equals(productInfo.getForwardUrl())) {
                Intent toFirmwareUpgrade = new Intent();
                toFirmwareUpgrade.setClass(this, FirmwareUpgradeActivity.class);
                startActivity(toFirmwareUpgrade);
            } else if ("2".equals(productInfo.getForwardUrl())) {
                Intent createOrderIntent = new Intent();
                createOrderIntent.setClass(this, ConfirmOrderActivity.class);
                createOrderIntent.putExtra("product_name", productInfo.getName());
                createOrderIntent.putExtra("serialNo", productInfo.getSerialNo());
                createOrderIntent.putExtra("valid_desc", productInfo.getValidDesc());
                createOrderIntent.putExtra("recurring", productInfo.getRecurring());
                // Takes the first currency entry whose getUsername is "USD", and maps getEmail to
                // the recurring price and getPassword to the price. Without a USD entry, the order
                // screen opens with no prices.
                for (AccountInfo2 tempCurrencyInfo : productInfo.getCurrencys()) {
                    if ("USD".equals(tempCurrencyInfo.getUsername())) {
                        createOrderIntent.putExtra("recurringPrice", tempCurrencyInfo.getEmail());
                        createOrderIntent.putExtra("product_currency", tempCurrencyInfo.getUsername());
                        createOrderIntent.putExtra("product_price", tempCurrencyInfo.getPassword());
                        break;
                    }
                }
                startActivity(createOrderIntent);
            } else if ("1".equals(productInfo.getForwardUrl())) {
                Intent toH5DetailIntent = new Intent();
                toH5DetailIntent.setClass(this, CloudServiceProductH5Activity.class);
                startActivity(toH5DetailIntent);
            }
        }
        // Both panels close even when neither forwardType nor forwardUrl matched.
        mPromotionView.setVisibility(View.GONE);
        mNewPromotionView.setVisibility(View.GONE);
    }

    // 按住对讲 / 松开停止
    @OnTouch( {
            R.id.ib_full_screen_talk,
            R.id.ib_menu_talk
    } )
    public boolean onTouch( View view, MotionEvent event ) {
        // On press, asks for audio and storage permission and starts talk once granted; release or
        // cancel stops talk. For the full-screen talk button, the menu stays visible while pressed
        // and its 5-second hide restarts on release.
        switch( event.getAction() ) {
            case MotionEvent.ACTION_DOWN:
                checkAudioPermissions();
                if (R.id.ib_full_screen_talk == view.getId()){
                    uiHandler.removeCallbacks(hideFuncMenuRunnable);
                    showFullScreenButtons(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel stop talk even if permission was never granted.
                presenter.startLive(currentCamera, false);
                if (R.id.ib_full_screen_talk == view.getId()){
                    uiHandler.postDelayed(hideFuncMenuRunnable, 5000);
                }
                break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * Lists owned device ids from the presenter with the current camera checked. With fewer than
     * three cameras the menu opens above the title bar, otherwise below it, with an offset of 185
     * in both cases.
     */
    private void showCameraSwitchMenu() {
        if (AppExecutors.ownCameras.size() > 1) {
            String[] names = presenter.getOwnDeviceIds();
            int checked = presenter.indexOfDevice(currentCamera);
            popupMenu = new MenuPopup(
                    this,
                    checked,
                    names,
                    new MenuPopup.MenuItemListener() {
                        @Override
                        public void onItemSelected(int index) {
                            switchCamera(index);
                        }
                    });
            if (ll_navigate_title != null) {
                // 根据当前设备数量决定弹出菜单的显示位置
                if (AppExecutors.ownCameras.size() < 3) {
                    popupMenu.showAbove(ll_navigate_title, 185);
                } else {
                    popupMenu.showBelow(ll_navigate_title, 185);
                }
            }
        }
    }

    /**
     * Refuses with a toast when the camera is offline or asleep. The checked item is the position
     * of tv_hdsd's current text, or -1 if not found. A two-label array is treated as stream mode,
     * so a choice goes to changeStreamMode; otherwise it goes to changeResolution.
     */
    private void showStreamTypePicker() {
        if (currentCamera == null) return;
        if (!currentCamera.isOnline()) {
            ToastUtil.showToast(R.string.live_video_conn_device);
            return;
        }
        if (currentCamera.getChannelInfo() == CameraStatus.SLEEP) {
            ToastUtil.showToast(R.string.live_video_alexa_sleep_mode_des);
            return;
        }
        hdStreamLabels = getHdStreamLabels();
        if (tv_hdsd != null && hdStreamLabels != null) {
            final boolean isStreamMode = hdStreamLabels.length == 2;
            int checked = indexOfLabel(hdStreamLabels, tv_hdsd.getText().toString());
            new ResolutionPicker(this, checked, hdStreamLabels,
                    new ResolutionPicker.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int index) {
                            if (isStreamMode) {
                                presenter.changeStreamMode(currentCamera, index);
                            } else {
                                presenter.changeResolution(currentCamera, index);
                            }
                        }
                    }).show(tv_hdsd, isStreamMode);
        }
    }

    /**
     * Linear search using equals; returns -1 when labels is null or the label is absent.
     */
    private int indexOfLabel(String[] labels, String label) {
        if (labels == null) return -1;
        for (int i = 0; i < labels.length; i++) {
            if (label.equals(labels[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * False without a camera, when isMuted is false, or when the camera is asleep (with a toast);
     * true otherwise.
     */
    public boolean canStartLive() {
        boolean flag = true;
        if (currentCamera == null) return false;
        if ( !currentCamera.isMuted()) {
            flag = false;
        } else if (currentCamera.getChannelInfo() == CameraStatus.SLEEP) {
            ToastUtil.showToast(R.string.live_video_alexa_sleep_mode_des);
            flag = false;
        }
        return flag;
    }

    /**
     * Asks for RECORD_AUDIO and WRITE_EXTERNAL_STORAGE under code 1. When PermissionUtils reports
     * them held, talk starts at once; otherwise it starts from onRequestPermissionsResult.
     */
    private void checkAudioPermissions() {
        if (PermissionUtils.checkOrRequestPermissions(this,
                new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1)) {
            presenter.startLive(currentCamera, true);
        }
    }

    /**
     * Ignores -1 and a tap on the camera already shown. Otherwise it stops and cancels work on the
     * old camera, replaces it, points the event client at the new handle, rebinds the panels,
     * cancels presenter requests, and logs in under the same Wi-Fi rule as onResume.
     */
    public void switchCamera(int index) {
        if (-1 == index) return;
        // index is a position in AppExecutors.ownCameras, in the order the switch menu lists them.
        CameraDevice camera = AppExecutors.ownCameras.get(index);
        if (camera != null && currentCamera != camera) {
            connectRetryCount = 0;
            isFreeTipClosed = false;
            presenter.stopLive(currentCamera);
            // These calls use the old camera's id, so they must run before currentCamera is
            // replaced.
            presenter.cancelTask(currentCamera.getDeviceId());
            currentCamera = camera;
            // Events are read from the new camera from now on, not only after the next resume.
            eventClient.setHandle(currentCamera.getHandle());
            if (ptzFragment != null) {
                ptzFragment.init(this, currentCamera);
            }
            if (moreFragment != null) {
                moreFragment.init(this, currentCamera);
            }
            if (nc_night_vision != null) {
                nc_night_vision.setNightVisionData(currentCamera);
            }
            presenter.cancelRequests();
            if (AppExecutors.wifiOnlyMode) {
                ConnectivityManager manager = ( ConnectivityManager ) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) {
                    presenter.login( currentCamera );
                } else {
                    ly_wifi_only.setVisibility( View.VISIBLE );
                    fl_loading.setVisibility( View.GONE );
                    navigate_title.setText( currentCamera.getDisplayName() );
                }
            } else {
                presenter.login( currentCamera );
            }
            // Published under both attribute names, so the next onResume reloads the new camera
            // rather than the old one.
            ZendevoApplication.getInstance().setAttribute(Constants.ATTR_CURRENT_CAMERA, currentCamera);
            ZendevoApplication.getInstance().setAttribute("global_current_camera", currentCamera);
        }
    }

    /**
     * Codes: 1 talk, 2 snapshot, 5 recording, 3 audio stream, 4 phone call. Each one repeats the
     * blocked action when granted and shows a toast otherwise. Only the first grantResults entry
     * is read, so for code 1 the first permission, RECORD_AUDIO, decides. Any other code goes to
     * super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.startLive(currentCamera, true);
            } else {
                ToastUtil.showToast("Permissions were not granted.");
            }
        } else if (requestCode == 2 || requestCode == 5) {
            // Code 2 comes from the capture button and 5 from the record button; a grant continues
            // with that button's action.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 5) presenter.toggleRecording(currentCamera);
                else presenter.takeSnapshot(currentCamera, live_surface_view);
            } else {
                ToastUtil.showToast("Permissions were not granted.");
            }
        } else if (requestCode == 3) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.startLiveStream(currentCamera);
            } else {
                ToastUtil.showToast("Permissions were not granted.");
            }
        } else if (requestCode == 4) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone(SERVICE_PHONE);
            } else {
                ToastUtil.showToast("Permissions were not granted.");
            }
        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Landscape enters full screen once, dismissing the camera menu and applying the tablet
     * full-screen layout, and hides the three banner tips. Portrait leaves full screen and brings
     * back the expiry and free-cloud tips.
     */
    private void onOrientationChanged() {
        if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
            if (!isFullScreen) {
                if (popupMenu != null) popupMenu.dismiss();
                enterFullScreen();
                if (AppUtils.isTablet(this))
                    AppUtils.applyFullScreenLayout(this);
            }
            if (tv_cloud_service_expired_tip != null  && tv_cloud_service_expired_tip.isShown()) {
                tv_cloud_service_expired_tip.setVisibility(View.GONE);
            }

            if (tv_active_human_detect_tip != null && tv_active_human_detect_tip.isShown()) {
                tv_active_human_detect_tip.setVisibility(View.GONE);
            }
            if (tv_free_cloud_video_tip != null && tv_free_cloud_video_tip.isShown()) {
                tv_free_cloud_video_tip.setVisibility(View.GONE);
            }
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            Logger.info("LiveVideoActivity","触发竖屏");
            if (isFullScreen) {
                exitFullScreen();
            }

            // Replays the saved expiry record, so a tip hidden in landscape can reappear.
            if (expiryInfo != null) {
                onExpiryUpdate(expiryInfo);
            }
            showFreeCloudTip();
        }
        // On tablets, matches the layout to the flag that enterFullScreen or exitFullScreen has
        // just set.
        setLandscapeLayout(!isFullScreen);
    }

    /**
     * Switches the window to full screen, hides the portrait panels and controls, and shows the
     * full-screen buttons, whose menu then hides itself after 5 seconds.
     */
    private void enterFullScreen() {
        Logger.info("LiveVideoActivity","触发  showFullScreenViews");
        isFullScreen = true;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if( ll_live_video_menu_layout != null ) {
            ll_live_video_menu_layout.setVisibility( View.GONE );
        }
        if( live_video_fragment != null ) {
            live_video_fragment.setVisibility( View.GONE );
        }
        // Delayed 100 ms on timeoutHandler; exitFullScreen shows the bar again after the same
        // delay.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById( R.id.i_bar ).setVisibility( View.GONE );
            }
        },100);
        showFullScreenButtons( true );
        delayHideControls();
        // The portrait hide timer is cancelled because the controls are hidden directly.
        uiHandler.removeCallbacks(hideControlsRunnable);
        ll_vertical_side_layout.setVisibility(View.GONE);
        rl_live_video_oper_layout.setVisibility(View.GONE);
        ll_live_bottom_tip.setVisibility( View.GONE );
    }

    /**
     * true animates the menu and return button in, and makes them visible only when the animation
     * ends while still in full screen, so a quick exit leaves them hidden. false shows them at
     * once without animation; the talk button uses this while held.
     */
    private void showFullScreenButtons( boolean isShow ) {
        if( isShow ) {
            if( ll_full_screen_func_menu != null ) {
                Animation animation = AnimationUtils.loadAnimation(this,R.anim.right_fade_in);
                ll_full_screen_func_menu.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // A late animation end does not show the menu after full screen has ended.
                        if (isFullScreen)
                            ll_full_screen_func_menu.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            if( ib_full_screen_return != null ) {
                Animation animation = AnimationUtils.loadAnimation(this,R.anim.top_fade_in);
                ib_full_screen_return.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (isFullScreen)
                            ib_full_screen_return.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        } else {
            if (isFullScreen) {
                if (ib_full_screen_return != null) {
                    ib_full_screen_return.setVisibility(View.VISIBLE);
                }
                if (ll_full_screen_func_menu != null) {
                    ll_full_screen_func_menu.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * In full screen, Back rotates to portrait instead of leaving; the rotation then reaches
     * exitFullScreen through onConfigurationChanged.
     */
    @Override
    public void onBackPressed() {
        if (isFullScreen) {
            isOrientationChanging = true;
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT );
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Posted 10 seconds after onCameraConnecting for the current camera, and cancelled by a frame,
     * ready or disconnect callback. When it runs, it shows the error with the retry text and stops
     * the surface.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            showConnectError(R.string.fs_setup_permission_err, true);
            if(currentCamera == null || live_surface_view == null) return;
            if (iv_net_flow_speed != null) {
                iv_net_flow_speed.setVisibility(View.INVISIBLE);
            }
            presenter.stopTick();
            live_surface_view.clear();
            live_surface_view.stop();
        }
    };

    /**
     * Posted on uiHandler by delayHideControls and by the talk button's release. It is cancelled
     * when the menu is toggled off, when talk is pressed, and when full screen ends.
     */
    Runnable hideFuncMenuRunnable = new Runnable() {
        @Override
        public void run() {
            hideFuncMenu();
        }
    };

    /**
     * Posted on uiHandler 5 seconds after the controls are shown. Tap, button and stop handlers
     * remove it before reposting or hiding.
     */
    Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    /**
     * Fades the full-screen menu and the return button out, and sets each GONE when its animation
     * ends.
     */
    private void hideFuncMenu(){
        if( ll_full_screen_func_menu != null ) {
            Animation animation = AnimationUtils.loadAnimation(LiveVideoActivity.this, R.anim.right_fade_out);
            ll_full_screen_func_menu.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ll_full_screen_func_menu.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        if( ib_full_screen_return != null ) {
            Animation animation = AnimationUtils.loadAnimation(LiveVideoActivity.this,R.anim.top_fade_out);
            ib_full_screen_return.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ib_full_screen_return.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
    /**
     * Controls that are already showing are simply set visible. Hidden ones fade in and become
     * VISIBLE when their animation ends.
     */
    private void showControls() {
        if (ll_vertical_side_layout != null) {
            if (!ll_vertical_side_layout.isShown()) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.right_fade_in);
                ll_vertical_side_layout.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ll_vertical_side_layout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            } else {
                ll_vertical_side_layout.setVisibility(View.VISIBLE);
            }
        }
        if (rl_live_video_oper_layout != null) {
            if (!rl_live_video_oper_layout.isShown()) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.bottom_fade_in);
                rl_live_video_oper_layout.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rl_live_video_oper_layout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                rl_live_video_oper_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs the fade-out even when the controls are already hidden, and sets them GONE at the end.
     */
    private void hideControls() {
        if (ll_vertical_side_layout != null) {
            Animation animation = AnimationUtils.loadAnimation(LiveVideoActivity.this, R.anim.right_fade_out);
            ll_vertical_side_layout.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ll_vertical_side_layout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        if (rl_live_video_oper_layout != null) {
            Animation animation = AnimationUtils.loadAnimation(LiveVideoActivity.this, R.anim.bottom_fade_out);
            rl_live_video_oper_layout.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rl_live_video_oper_layout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Returns true when the menu is now being shown, and false when it was hidden or either view
     * is missing. Hiding also cancels the pending hide timer.
     */
    private boolean toggleFuncMenu() {
        if( ll_full_screen_func_menu != null && ib_full_screen_return != null ) {
            if( ll_full_screen_func_menu.isShown() ) {
                hideFuncMenu();
                uiHandler.removeCallbacks(hideFuncMenuRunnable);
                return false;
            } else {
                showFullScreenButtons( true );
            }
            return true;
        }
        return false;
    }

    /**
     * Restarts only the 5-second timer for the full-screen menu; the portrait controls use
     * hideControlsRunnable instead.
     */
    private void delayHideControls() {
        uiHandler.removeCallbacks(hideFuncMenuRunnable);
        uiHandler.postDelayed(hideFuncMenuRunnable, 5000);
    }

    /**
     * Reverses enterFullScreen: restores the window flags and portrait panels, hides the
     * full-screen views and clears their animations, shows the title bar after 100 ms and cancels
     * the menu timer.
     */
    private void exitFullScreen() {
        Logger.info("LiveVideoActivity","触发  showNotFullScreenViews");
        isFullScreen = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        if( ll_live_video_menu_layout != null ) {
            ll_live_video_menu_layout.setVisibility( View.VISIBLE );
        }
        if( live_video_fragment != null ) {
            live_video_fragment.setVisibility( View.VISIBLE );
        }
        if( ib_full_screen_return != null ) {
            ib_full_screen_return.setVisibility( View.GONE );
            ib_full_screen_return.clearAnimation();
        }
        if( ll_full_screen_func_menu != null ) {
            ll_full_screen_func_menu.setVisibility( View.GONE );
            ll_full_screen_func_menu.clearAnimation();
        }
        if( live_full_screen_ptz_view != null ) {
            live_full_screen_ptz_view.setVisibility( View.GONE );
        }
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.i_bar).setVisibility(View.VISIBLE);
            }
        }, 100);

        uiHandler.removeCallbacks(hideFuncMenuRunnable);
        ll_live_bottom_tip.setVisibility( View.VISIBLE );
    }

    /**
     * Entering full screen needs a camera whose isMuted is true and which is not asleep. Only the
     * orientation is requested here; enterFullScreen or exitFullScreen runs later from
     * onConfigurationChanged.
     */
    private void toggleFullScreen() {
        if (currentCamera == null)  return;
        if(!isFullScreen) {
            if (!currentCamera.isMuted()) {
                ToastUtil.showToast(R.string.live_video_conn_device);
                return;
            } else if (currentCamera.getChannelInfo() == CameraStatus.SLEEP) {
                ToastUtil.showToast(R.string.live_video_alexa_sleep_mode_des);
                return;
            }
        }
        isOrientationChanging = true;
        if (isFullScreen) {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT );
        } else {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );
        }
        // Passes the current flag as the portrait argument, so entering (false) applies the tablet
        // full-screen layout and leaving (true) the normal one, before the rotation takes effect.
        setLandscapeLayout( isFullScreen );
    }

    /**
     * Runs only when PTZ is idle, data is non-empty, a camera is set and streamType is not
     * negative. For param [{bitRate:2048,resolution:0},{bitRate:512,resolution:1}] and streamType
     * 1, it sends bitRate 512 and resolution 1 with command 24025. On ret 0 the reply's streamMode
     * becomes the shown index.
     */
    private void applyStreamEvent(int streamType, String data) {

        Logger.debug("LiveVideoActivity", "event message(" + "STREAMTYPE_EVENT_CHG" + "):" + data);

        // 当云台不忙时
        if (!presenter.isPtzBusy() && !TextUtils.isEmpty(data) && currentCamera != null && streamType >= 0) {
            try {
                JSONObject json = new JSONObject(data);
                if (!json.isNull("param")) {
                    int[] bitRate;
                    int[] resolution;
                    // param holds one entry per stream type, indexed by streamType below. An entry
                    // missing a field leaves 0 in that slot.
                    JSONArray ja = json.getJSONArray("param");
                    bitRate = new int[ja.length()];
                    resolution = new int[ja.length()];
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        if (!jo.isNull("bitRate")) {
                            bitRate[i] = jo.getInt("bitRate");
                        }
                        if (!jo.isNull("resolution")) {
                            resolution[i] = jo.getInt("resolution");
                        }
                    }
                    Map<String, Integer> params = new HashMap<String, Integer>();
                    params.put("bitRate", bitRate[streamType]);
                    params.put("resolution", resolution[streamType]);
                    JSONObject tmp = new JSONObject(params);

                    String cmd = tmp.toString();
                    // The SDK call returns its result directly, and its data is cast to
                    // JSONObject. A null result, a nonzero ret or a missing streamMode keeps the
                    // old index.
                    JSONObject result = (JSONObject) com.ellara.command.SdkClient.send(currentCamera.getHandle(), 24025, cmd).data;
                    if (result != null) {
                        if (!result.isNull("ret")) {
                            int ret = result.getInt("ret");
                            if (ret == 0) {
                                if (!result.isNull("streamMode")) {
                                    streamTypeIndex = result.getInt("streamMode");
                                }
                            }
                        }
                    }
                    Logger.info("LiveVideoActivity", "SDK 返回的清晰度位置 = " + streamTypeIndex);
                }
                // The label is refreshed even when the command failed, showing the unchanged
                // index.
                onStreamTypeChanged(streamTypeIndex);

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Shows the calendar and disables the promotion slide button. The date bar's date becomes
     * selected on all three pages, and the view scrolls to that day.
     */
    private void openCalendar() {
        CalendarUtils.showCalendarView(ly_calendar_view_live, LiveVideoActivity.this);
        mIbPromotionSlide.setClickable(false);

        if (null== calendarViews){
            calendarViews = calendarAdapter.getViews();
        }
        // 显示选中的日期
        SimpleDate date = CalendarUtils.parseSelectedDate(tv_calendar_date_out);
        selectedDate = date;

        CalendarPageView currentPage = calendarViews[vp_calendar.getCurrentItem() % calendarViews.length];
        // A static field shared by all pages, so setting it once and refreshing the three pages
        // marks the same day on each.
        CalendarPageView.selectedDate = date;
        for (int i = 0; i < 3; i++){
            if(calendarViews[i]!= null){
                calendarViews[i].refresh();
            }
        }

        Logger.debug("LiveVideoActivity","被选中的日期------->" + selectedDate.year + "--" + selectedDate.month + "--" + selectedDate.day);
        CalendarUtils.scrollToDay(ly_scrollview,date.day);
    }


    /**
     * Sets the month title to year-MM. While the scroll view is shown, only a matching date sets
     * has-video and nothing is cleared. Otherwise states 0 and 1 choose between has-video and
     * no-video, 10101 shows unavailable, and other states show no-video.
     */
    @Override
    public void onCalendarMonthChanged(SimpleDate date) {
        if(currentCamera == null || tvCurrentMonth == null || ly_scrollview == null || iv_hasvideo == null) return;
        String newMonth = CalendarUtils.formatMonth(date.month);
        tvCurrentMonth.setText(date.year + "-" + newMonth);
        String newDay = CalendarUtils.formatMonth(date.day);
        if (ly_scrollview.isShown()){
            if (currentCamera.getRecordDates() != null && currentCamera.getRecordDates().contains(date.year + newMonth + newDay)) {
                iv_hasvideo.setBackground(getResources().getDrawable(R.drawable.cloud_have_video));
            }

        } else {
            if (currentCamera.getCloudState() == 0) {
                tv_cloud_unavailable.setVisibility(View.INVISIBLE);
                btn_try_cloud.setVisibility(View.INVISIBLE);
                if (currentCamera.getRecordDates() != null && currentCamera.getRecordDates().contains(date.year + newMonth + newDay)) {
                    iv_hasvideo.setBackground(getResources().getDrawable(R.drawable.cloud_have_video));
                } else {
                    iv_hasvideo.setBackground(getResources().getDrawable(R.drawable.cloud_have_novideo));
                }

            } else if (currentCamera != null && currentCamera.getCloudState() == 10101) {
                iv_hasvideo.setBackground(getResources().getDrawable(R.drawable.cloud_unavailable));
            } else if (currentCamera != null && currentCamera.getCloudState() == 1) {
                tv_cloud_unavailable.setVisibility(View.INVISIBLE);
                btn_try_cloud.setVisibility(View.INVISIBLE);
                if (currentCamera.getRecordDates() != null && currentCamera.getRecordDates().contains(date.year + newMonth + newDay)) {
                    iv_hasvideo.setBackground(getResources().getDrawable(R.drawable.cloud_have_video));
                } else {
                    iv_hasvideo.setBackground(getResources().getDrawable(R.drawable.cloud_have_novideo));
                }
            } else {
                tv_cloud_unavailable.setVisibility(View.INVISIBLE);
                btn_try_cloud.setVisibility(View.INVISIBLE);
                iv_hasvideo.setBackground(getResources().getDrawable(R.drawable.cloud_have_novideo));
            }
        }

    }

    /**
     * Direction -1 or 1 means a day from the previous or next month was tapped, so the pager moves
     * that way first. A selectable day with recordings becomes the date-bar date, closes the
     * calendar and sets the right arrow by CalendarRange.canGoNext. A day without recordings
     * leaves the calendar open.
     */
    @Override
    public void onCalendarDateSelected(SimpleDate date , int direction) {
        if(currentCamera == null || vp_calendar == null || iv_hasvideo == null || iv_date_right_out == null || ly_date_right_out == null) return;
        selectedDate = date;
        String newMonth = CalendarUtils.formatMonth(date.month);
        String newDay = CalendarUtils.formatMonth(date.day);
        if (direction == -1) {
            calendarSlideState = CalendarUtils.CalendarSlideDirection.LEFT;
            int currentItem = vp_calendar.getCurrentItem();
            vp_calendar.setCurrentItem(currentItem - 1);
            CalendarUtils.scrollToDay(ly_scrollview,date.day);

        }else if (direction == 1){
            calendarSlideState = CalendarUtils.CalendarSlideDirection.RIGHT;
            int currentItem = vp_calendar.getCurrentItem();
            vp_calendar.setCurrentItem(currentItem + 1);

        }
        // A day that is not selectable only moves the pager.
        if (CalendarUtils.isSelectable(date)) {
            //切换图片
            if (currentCamera.getCloudState() == 0 || currentCamera.getCloudState() == 1) {
                tv_cloud_unavailable.setVisibility(View.INVISIBLE);
                btn_try_cloud.setVisibility(View.INVISIBLE);
                if(currentCamera.getRecordDates() != null && currentCamera.getRecordDates().contains(date.year + newMonth + newDay)){
                    iv_hasvideo.setBackground(getResources().getDrawable(R.drawable.cloud_have_video));
                }
            } else if (currentCamera.getCloudState() == 10101) {
                iv_hasvideo.setBackground(getResources().getDrawable(R.drawable.cloud_unavailable));
            } else {
                tv_cloud_unavailable.setVisibility(View.INVISIBLE);
                btn_try_cloud.setVisibility(View.INVISIBLE);
                iv_hasvideo.setBackground(getResources().getDrawable(R.drawable.cloud_have_novideo));
                // In states other than 0, 1 and 10101, the date bar takes the picked day even
                // without recordings, in the order set by AppUtils.isYearFirstDateFormat.
                if (AppUtils.isYearFirstDateFormat()){
                    tv_calendar_date_out.setText(date.year + "-" + newMonth + "-" + newDay);
                }else {
                    tv_calendar_date_out.setText(newMonth + "-" + newDay + "-" + date.year);
                }
            }
            if (currentCamera != null && currentCamera.getRecordDates() != null && currentCamera.getRecordDates().contains(date.year + newMonth + newDay)){
                currentDate = date;
                if (AppUtils.isYearFirstDateFormat()){
                    tv_calendar_date_out.setText(date.year + "-" + newMonth + "-" + newDay);
                }else {
                    tv_calendar_date_out.setText(newMonth + "-" + newDay + "-" + date.year);
                }
                calendarSlideState = CalendarUtils.CalendarSlideDirection.NO_SILDE;
                CalendarUtils.hideCalendarView(ly_calendar_view_live, LiveVideoActivity.this);
                mIbPromotionSlide.setClickable(true);
                iv_hasvideo.setBackground(getResources().getDrawable(R.drawable.cloud_have_video));
                if (CalendarRange.canGoNext(date)) {
                    iv_date_right_out.setBackground(getResources().getDrawable(R.drawable.a_sel_cloud_video_date_right_arrow));
                    ly_date_right_out.setEnabled(true);
                }
                else {
                    iv_date_right_out.setBackground(getResources().getDrawable(R.drawable.date_rightarrow_disable));
                    ly_date_right_out.setEnabled(false);
                }
            }

        }
    }

    // 依次获取云服务地址、令牌和录像日期
    private void queryCloudInfo() {
        // Cancels pending record-date, server-info and token requests so only one chain runs; a
        // pending open request is left alone.
        RequestManager.getInstance().cancelRequest(recordDateTag);
        RequestManager.getInstance().cancelRequest(serverInfoTag);
        RequestManager.getInstance().cancelRequest(serverTokenTag);
        // Starts at whichever step is missing: server info first; then record dates if both token
        // parts exist; otherwise the token. Record dates are skipped when the camera already has
        // some.
        if (TextUtils.isEmpty(UserSession.getInstance().getCloudServerInfo())) {
            CloudServerInfoRequest request = new CloudServerInfoRequest();
            RequestManager.getInstance().add(RequestManager.newRequest(cloudResponseListener, request).build(), serverInfoTag);
        } else if (!TextUtils.isEmpty(UserSession.getInstance().getCloudToken())
                && !TextUtils.isEmpty(UserSession.getInstance().getCloudTokenSecret())) {
            if (currentCamera != null && currentCamera.getRecordDates() != null && currentCamera.getRecordDates().size() == 0) {
                CloudRecordDateRequest request = new CloudRecordDateRequest(currentCamera);
                RequestManager.getInstance().add(RequestManager.newRequest(cloudResponseListener, request).build(), recordDateTag);
            }
        } else {
            CloudTokenRequest request = new CloudTokenRequest();
            RequestManager.getInstance().add(RequestManager.newRequest(cloudResponseListener, request).build(), serverTokenTag);
        }
    }

    /**
     * Resets the screen for a new connection: title, spinning loader, and hidden error, wake-up
     * and fail views. It also sets hasStreamResult to false, so the 3-second tip can appear.
     */
    @Override
    public void showConnecting(String deviceID) {
        if(navigate_title != null){
            navigate_title.setText(deviceID);
        }
        if (imgv_loading != null){
            imgv_loading.setVisibility(View.VISIBLE);
            startLoadingAnimation();
        }

        if (tv_connect_error_describe != null) {
            tv_connect_error_describe.setVisibility(View.GONE);
        }
        ll_alexa_wake_up.setVisibility(View.GONE);
        hasStreamResult = false;
        // Uses a fresh Handler that nothing cancels; the check on hasStreamResult is what keeps
        // the tips away after a frame or an error.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if ( !hasStreamResult && uv_connecting_describe != null) {
                    uv_connecting_describe.setVisibility(View.VISIBLE);
                    if (connectingTips != null)
                        uv_connecting_describe.setDescriptions(connectingTips);
                }
            }
        }, 3000);

        if (imgv_conn_fail != null) {
            imgv_conn_fail.setVisibility(View.GONE);
        }

        // Recomputes button states for the new connection; this does nothing while not resumed.
        updateControlsEnabled();
    }

    /**
     * Hides the tips and any upgrade dialog, cancels the timeout, stops the ticks and the surface,
     * closes the live video for that camera and marks the free tip as pending.
     */
    @Override
    public void onCameraReady(CameraDevice camera) {
        if (camera == null) return;
        if (live_surface_view == null) return;
        if (iv_net_flow_speed != null){
            iv_net_flow_speed.setVisibility(View.INVISIBLE);
        }
        if (uv_connecting_describe != null) {
            uv_connecting_describe.setVisibility(View.GONE);
        }

        if (tv_cloud_service_expired_tip != null) {
            tv_cloud_service_expired_tip.setVisibility(View.GONE);
        }

        if (tv_active_human_detect_tip != null) {
            tv_active_human_detect_tip.setVisibility(View.GONE);
        }
        if (tv_free_cloud_video_tip != null) {
            tv_free_cloud_video_tip.setVisibility(View.GONE);
        }
        if (normalUpgradeDialog != null && normalUpgradeDialog.isShowing()) {
            normalUpgradeDialog.dismiss();
        }
        if (forceUpgradeDialog != null && forceUpgradeDialog.isShowing()) {
            forceUpgradeDialog.dismiss();
        }
        if (cancelUpgradeDialog != null && cancelUpgradeDialog.isShowing()) {
            cancelUpgradeDialog.dismiss();
        }

        timeoutHandler.removeCallbacks(timeoutRunnable);
        presenter.stopTick();
        live_surface_view.stop();
        live_surface_view.clear();
        presenter.closeLiveVideo(camera);
        pendingFreeTipShow = true;
    }

    @Override
    public void onProductInfo(ProductAllInfo info) {
        // The quality labels depend on bStreamMode; the stream type read next is shown with them.
        hdStreamLabels = getHdStreamLabels();
        // Re-evaluates which buttons this product supports.
        updateControlsEnabled();
    }

    @Override
    public void onAudioStarted() {
        if (ib_audio != null) {
            ib_audio.setSelected(true);
        }
    }

    @Override
    public void onAudioStopped() {
        if (ib_audio != null) {
            ib_audio.setSelected(false);
        }
    }

    /**
     * Vibrates for 200 ms and shows the talk volume indicator.
     */
    @Override
    public void onTalkStarted() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
        if (ll_talk_indicator != null) {
            ll_talk_indicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTalkStopped() {
        if (ll_talk_indicator != null) {
            ll_talk_indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Uses buckets of 20: 1 to 19 shows the first image, 20 to 39 the second, 40 to 59 the third
     * and 60 to 79 the fourth. 80 and above, and 0 or below, show the fifth.
     */
    @Override
    public void onTalkVolume(int vol) {
        if (iv_talk_indicator != null) {
            if (vol > 0 && vol < 20) {
                iv_talk_indicator.setBackgroundResource(R.drawable.speak_voice_1);
            } else if (20 <= vol && vol < 40) {
                iv_talk_indicator.setBackgroundResource(R.drawable.speak_voice_2);
            } else if (40 <= vol && vol < 60) {
                iv_talk_indicator.setBackgroundResource(R.drawable.speak_voice_3);
            } else if (60 <= vol && vol <80) {
                iv_talk_indicator.setBackgroundResource(R.drawable.speak_voice_4);
            } else {
                iv_talk_indicator.setBackgroundResource(R.drawable.speak_voice_5);
            }
        }
    }

    /**
     * Marks the stream as settled, cancels the timeout, and starts the ticks. The bitmap is cached
     * under the camera's snapshot key and saved as <snapshot dir><key>.jpg; without a bitmap, the
     * presenter is asked to save it instead.
     */
    @Override
    public void onFirstFrame(Bitmap bitmap) {
        // Logs the milliseconds since LongHolder.value, measuring the time to the first frame.
        Log.e("liveVideoFirstFramePlay",(System.currentTimeMillis()-LongHolder.value)+"");

        hasStreamResult = true;
        // While not resumed, the loader and the flow view keep their state and double audio does
        // not start.
        if( isResumed ) {
            if (imgv_loading != null) {
                imgv_loading.setVisibility(View.GONE);
            }
            if (iv_net_flow_speed != null){
                iv_net_flow_speed.setVisibility(View.VISIBLE);
            }
            if (openDoubleAudio) {
                presenter.startLiveStream(currentCamera);
            }
        }

        if (tv_connect_error_describe != null) {
            tv_connect_error_describe.setVisibility(View.GONE);
        }
        if (uv_connecting_describe != null) {
            uv_connecting_describe.setVisibility(View.GONE);
        }
        timeoutHandler.removeCallbacks(timeoutRunnable);
        presenter.startTick();
        presenter.onAppResume(currentCamera);
        live_video_frame.setAllowScaleOperate(true);
        // onFrameData uses the same path, so the last frame from either callback replaces the
        // saved snapshot.
        String snapshotPath = AppUtils.getSnapshotDir() + AppUtils.getSnapshotKey(currentCamera) + ".jpg";
        if (bitmap != null) {
            Logger.info("LiveVideoActivity", "saveBmp2file ");
            AppExecutors.snapshotCache.put(AppUtils.getSnapshotKey(currentCamera), bitmap);
            BitmapUtils.saveBitmapAsJpeg(bitmap, snapshotPath);
        } else {
            presenter.saveSetting( currentCamera.getHandle(), snapshotPath, false );
        }
        updateControlsEnabled();

        // A free tip deferred while connecting is shown now that the stream has settled.
        if (pendingFreeTipShow) {
            showFreeCloudTip();
        }
    }

    /**
     * Does the same as onFirstFrame for raw frames, but builds the bitmap itself by converting the
     * frame with EllaRaJNI.SnapshotRawVideoData. A frame that does not decode is not cached.
     */
    @Override
    public void onFrameData(FrameData frame) {
            hasStreamResult = true;
            if (isResumed) {
                if (imgv_loading != null) {
                    imgv_loading.setVisibility(View.GONE);
                }
                if (iv_net_flow_speed != null) {
                    iv_net_flow_speed.setVisibility(View.VISIBLE);
                }
                if (openDoubleAudio) {
                    presenter.startLiveStream(currentCamera);
                }
            }

            if (tv_connect_error_describe != null) {
                tv_connect_error_describe.setVisibility(View.GONE);
            }
            if (uv_connecting_describe != null) {
                uv_connecting_describe.setVisibility(View.GONE);
            }
            timeoutHandler.removeCallbacks(timeoutRunnable);
            presenter.startTick();
            presenter.onAppResume(currentCamera);
            live_video_frame.setAllowScaleOperate(true);
            String snapshotPath = AppUtils.getSnapshotDir() + AppUtils.getSnapshotKey(currentCamera) + ".jpg";
            if (frame != null) {
                // The output buffer is a fixed 1 MiB and is decoded in full; outsize is not read.
                byte[] out   = new byte[1024 * 1024];
                IvyIoInteger outsize = new IvyIoInteger(-1);
                EllaRaJNI.SnapshotRawVideoData(currentCamera.getHandle(), frame.data, out, outsize, 0);
                Bitmap bmp = BitmapFactory.decodeByteArray(out, 0, out.length);
                if (bmp != null) {
                    AppExecutors.snapshotCache.put(AppUtils.getSnapshotKey(currentCamera), bmp);
                    BitmapUtils.saveBitmapAsJpeg(bmp, snapshotPath);
                }
            } else {
                presenter.saveSetting(currentCamera.getHandle(), snapshotPath, false);
            }
            updateControlsEnabled();
            if (pendingFreeTipShow) {
                showFreeCloudTip();
            }
    }

    /**
     * Shows the surface's current flow value, formatted by FileUtils.formatFlow.
     */
    @Override
    public void updateFlowSpeed() {
        if(live_surface_view == null) return;
        String currentFlow = FileUtils.formatFlow(live_surface_view.getCurrFlowValue());
        if (iv_net_flow_speed != null) {
            iv_net_flow_speed.setText(currentFlow);
        }
    }

    /**
     * Shows the recording panel and restarts the chronometer; both record checkboxes are checked,
     * so portrait and full screen agree.
     */
    @Override
    public void onRecordStarted() {
        if (rl_recording_detail != null) {
            rl_recording_detail.setVisibility(View.VISIBLE);
        }
        if (iv_recording_status != null) {
            iv_recording_status.setVisibility(View.VISIBLE);
        }
        if (iv_recording_time != null ) {
            // Setting the base to now makes the tick formatter start at 00:00:00.
            iv_recording_time.setBase(SystemClock.elapsedRealtime());
            iv_recording_time.start();
        }
        if (cb_menu_record != null) {
            cb_menu_record.setChecked(true);
        }
        if (cb_full_screen_record != null) {
            cb_full_screen_record.setChecked(true);
        }
    }

    /**
     * Unchecks both record boxes and leaves the panel and timer as they are.
     */
    @Override
    public void onRecordCancelled() {
        if (cb_menu_record != null) {
            cb_menu_record.setChecked(false);
        }
        if (cb_full_screen_record != null) {
            cb_full_screen_record.setChecked(false);
        }
    }

    /**
     * Hides the panel with INVISIBLE, resets and stops the chronometer, and unchecks both boxes.
     */
    @Override
    public void onRecordStopped() {
        if (rl_recording_detail != null) {
            rl_recording_detail.setVisibility(View.INVISIBLE);
        }
        if (iv_recording_status != null) {
            iv_recording_status.setVisibility(View.INVISIBLE);
        }
        if (iv_recording_time != null) {
            iv_recording_time.setBase(SystemClock.elapsedRealtime());
            iv_recording_time.stop();
        }
        if (cb_menu_record != null) {
            cb_menu_record.setChecked(false);
        }
        if (cb_full_screen_record != null) {
            cb_full_screen_record.setChecked(false);
        }
    }

    /**
     * Switches the recording dot between visible and invisible on each call, so repeated calls
     * make it blink.
     */
    @Override
    public void toggleRecordingStatus() {
        if (iv_recording_status == null) return;
        if (iv_recording_status.isShown()) {
            iv_recording_status.setVisibility(View.INVISIBLE);
        } else  {
            iv_recording_status.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCameraEvent(int eventId, String body) {

    }

    /**
     * Shows the snapshot preview for the device, sized for full screen when isFullScreen is set;
     * an empty id does nothing.
     */
    @Override
    public void showSnapPreview(String deviceId) {
        if(TextUtils.isEmpty(deviceId)) return;
        if(live_video_snap_view == null) return;
        live_video_snap_view.showSnapshot(deviceId, isFullScreen, false);
    }

    @Override
    public void onStatusText(String text) {

    }

    /**
     * Hides the flow speed, disables zoom on the frame, clears the surface and refreshes the
     * controls.
     */
    @Override
    public void onStreamStopped() {
        if (iv_net_flow_speed != null) {
            iv_net_flow_speed.setVisibility(View.INVISIBLE);
        }
        if (live_video_frame != null) {
            live_video_frame.setAllowScaleOperate(false);
        }
        if (live_surface_view != null) {
            live_surface_view.clear();
        }
        updateControlsEnabled();
    }

    /**
     * Recomputes control state from the camera and its product. While the camera is offline, both
     * tab boxes are unchecked and disabled, and the tab controller is clicked on the more tab.
     */
    private void updateControlsEnabled() {
        if (!isResumed) return;

        if (ptzFragment != null) {
            ptzFragment.refresh();
        }
        if (moreFragment != null && currentCamera != null) {
            moreFragment.update(currentCamera);
            moreFragment.refresh();
        }
        if (ib_audio != null) {
            // Online, audio and talk follow the product's capabilities; offline, both are
            // disabled. The quality, full-screen, capture and record buttons simply follow the
            // online state.
            if (AppUtils.isDeviceOnline(currentCamera)) {
                ib_audio.setEnabled(AppUtils.supportsAudioInput(currentCamera.getProductInfo()));
            } else {
                ib_audio.setEnabled(false);
            }
        }
        if (ib_menu_talk != null) {
            if (AppUtils.isDeviceOnline(currentCamera)) {
                ib_menu_talk.setEnabled(AppUtils.supportsTalk(currentCamera.getProductInfo()));
            } else {
                ib_menu_talk.setEnabled(false);
            }
        }

        if (tv_hdsd != null) {
            if (AppUtils.isDeviceOnline(currentCamera)) {
                tv_hdsd.setEnabled(true);
            } else {
                tv_hdsd.setEnabled(false);
            }
        }
        if (ib_full_screen != null) {
            if (AppUtils.isDeviceOnline(currentCamera)) {
                ib_full_screen.setEnabled(true);
            } else {
                ib_full_screen.setEnabled(false);
            }
        }
        if (ib_menu_capture != null) {
            if (AppUtils.isDeviceOnline(currentCamera)) {
                ib_menu_capture.setEnabled(true);
            } else {
                ib_menu_capture.setEnabled(false);
            }
        }
        if (cb_menu_record != null) {
            if (AppUtils.isDeviceOnline(currentCamera)) {
                cb_menu_record.setEnabled(true);
            } else {
                cb_menu_record.setEnabled(false);
            }
        }
        if (cb_menu_ptz != null) {
            if (AppUtils.isDeviceOnline(currentCamera)) {
                cb_menu_ptz.setEnabled(true);
            } else {
                cb_menu_ptz.setChecked(false);
                cb_menu_ptz.setEnabled(false);
                if (tabController != null) {
                    tabController.onClick(cb_menu_more);
                }
            }
        }
        if (cb_menu_more != null) {
            if (AppUtils.isDeviceOnline(currentCamera)) {
                cb_menu_more.setEnabled(true);
            } else {
                cb_menu_more.setChecked(false);
                cb_menu_more.setEnabled(false);
                if (tabController != null) {
                    tabController.onClick(cb_menu_more);
                }
            }
        }
        if (ib_flip != null && ib_mirror != null && ib_rotation != null) {
            // Products that use rotation show a single rotation button; others show separate flip
            // and mirror buttons.
            if (AppUtils.usesRotationControl(currentCamera.getProductInfo())) {
                ib_flip.setVisibility(View.GONE);
                ib_mirror.setVisibility(View.GONE);
                ib_rotation.setVisibility(View.VISIBLE);
            } else {
                ib_flip.setVisibility(View.VISIBLE);
                ib_mirror.setVisibility(View.VISIBLE);
                ib_rotation.setVisibility(View.GONE);
            }
        }
        if( live_video_frame != null ) {
            // Allows PTZ swipes under the same test onSwipeStop uses.
            live_video_frame.setSupportPtzSwipe(AppUtils.isCameraReady(currentCamera.getProductInfo()) || 1 == currentCamera.getRetryCount());
        }
    }

    /**
     * streamMode must be a valid index into hdStreamLabels; it is stored even when the label
     * cannot be shown.
     */
    @Override
    public void onStreamTypeChanged(int streamMode) {
        streamTypeIndex = streamMode;
        if (hdStreamLabels != null && tv_hdsd != null) {
            tv_hdsd.setText(hdStreamLabels[streamTypeIndex]);
        }
    }

    /**
     * HASNEWVERSION shows the dot. For any other status, a dismissed prompt shows the dot only
     * when hasNewFirmwareTip agrees, and a prompt not dismissed hides it. The status is then
     * stored on the camera.
     */
    @Override
    public void onFirmwareStatusChanged(FirmwareStatus status) {
        if (img_reddot != null){
            if (status == FirmwareStatus.HASNEWVERSION){
                img_reddot.setVisibility(View.VISIBLE);
            } else if (currentCamera != null) {
                AppPreferences p = new AppPreferences(this);
                if (p.isFirmwareDismissed(currentCamera.getDeviceId())) {
                    if (AppUtils.hasNewFirmwareTip(currentCamera)) {
                        img_reddot.setVisibility(View.VISIBLE);
                    }
                } else {
                    img_reddot.setVisibility(View.GONE);
                }
            }
        }
        if (currentCamera != null)
            currentCamera.setFirmwareStatus(status);
    }

    /**
     * Ends the loading state with an error: stops the loader and the connecting tips and shows the
     * fail icon. With showRetry, the try-again text is appended to the message.
     */
    private void showConnectError(int errCode, boolean showRetry) {
        // Marking the stream as settled keeps the delayed connecting tips from appearing over the
        // error.
        hasStreamResult = true;
        if (imgv_loading != null) {
            imgv_loading.setVisibility(View.GONE);
            imgv_loading.clearAnimation();
        }

        if (tv_connect_error_describe != null) {
            tv_connect_error_describe.setVisibility(View.VISIBLE);
            if (!showRetry) {
                tv_connect_error_describe.setText(getString(errCode));
            } else {
                String error = getString(errCode) + getString(R.string.live_video_connect_try_again);
                tv_connect_error_describe.setText(error);
            }
        }
        if (uv_connecting_describe != null) {
            uv_connecting_describe.setVisibility(View.GONE);
            uv_connecting_describe.stop();
        }
        if (imgv_conn_fail != null) {
            imgv_conn_fail.setVisibility(View.VISIBLE);
            imgv_conn_fail.setImageResource( R.drawable.a_sel_live_video_fail );
        }
    }

    /**
     * Spins the loader with a linear interpolator, so the rotation runs at constant speed.
     */
    private void startLoadingAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.dialog_rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        anim.setInterpolator(interpolator);
        if(imgv_loading != null){
            imgv_loading.startAnimation(anim);
        }

    }

    /**
     * Errors for another camera are ignored, so an error from a camera switched away from does not
     * cover the new stream. A null camera is treated as the current one.
     */
    @Override
    public void onCameraError(CameraDevice camera, int errCode, boolean showRetry) {
        if (currentCamera != null) {
            if (camera != null) {
                if (currentCamera.getDeviceId().equals(camera.getDeviceId())) {
                    showConnectError(errCode, showRetry);
                }
            } else {
                showConnectError(errCode, showRetry);
            }
        }
    }

    /**
     * Clears the failure views for a new attempt and resets a known firmware status to UNKNOW.
     */
    @Override
    public void onConnectRetry(int retry) {
        connectRetryCount = 0;
        if (imgv_conn_fail != null) {
            imgv_conn_fail.setVisibility(View.GONE);
        }
        if (tv_connect_error_describe != null) {
            tv_connect_error_describe.setVisibility(View.GONE);
        }
        if (uv_connecting_describe != null) {
            uv_connecting_describe.setVisibility(View.GONE);
        }
        if(currentCamera.hasFirmwareStatus()){
            currentCamera.setFirmwareStatus(FirmwareStatus.UNKNOW);
        }
    }

    /**
     * Each connecting callback cancels the old timeout; a new 10-second one is armed only for the
     * current camera or a null one.
     */
    @Override
    public void onCameraConnecting(CameraDevice camera, int maxRetryCount) {
        timeoutHandler.removeCallbacks(timeoutRunnable);
        if (currentCamera != null) {
            if (camera != null) {
                if (currentCamera.getDeviceId().equals(camera.getDeviceId())) {
                    timeoutHandler.postDelayed(timeoutRunnable, 10 * 1000);
                }
            } else {
                timeoutHandler.postDelayed(timeoutRunnable, 10 * 1000);
            }
        }
    }

    /**
     * Plays the stream on the surface only while resumed, so a stream that becomes ready after
     * onStop is not drawn.
     */
    @Override
    public void onCameraStreamReady(CameraDevice camera) {
        if (!isResumed) { return; }

        if(camera != null && live_surface_view != null){
            live_surface_view.setVisibility(View.VISIBLE);
            live_surface_view.play(camera.getHandle());
        }
    }

    /**
     * Requires currentCamera. Without product info, or when bStreamMode is false, the default
     * array is used.
     */
    public String[] getHdStreamLabels() {
        if(currentCamera.getProductInfo() == null){
            return getResources().getStringArray(R.array.live_video_hd_array);

        }else if (currentCamera.getProductInfo().bStreamMode) {
            return getResources().getStringArray(R.array.live_video_hd_array2);
        } else {
            return getResources().getStringArray(R.array.live_video_hd_array);
        }
    }

    /**
     * Ignores records without a label. More days left than FOUR's value resets the saved level and
     * shows nothing. In the FOUR range, the tip shows unless FOUR is already saved. At ZERO and
     * below, it shows unless the saved level equals remainDays.
     */
    @Override
    public void onExpiryUpdate(DatedRecord info) {
        if (TextUtils.isEmpty(info.getLabel())) return;
        expiryInfo = info;
        if (tv_cloud_service_expired_tip == null) return;
        int remainDays = (int) info.getDurationDays();
        // Saving DEFAULT here means a later drop into the FOUR range shows the tip again.
        if (ExpiryLevel.FOUR.getValue() < remainDays) {
            new AppPreferences(this).saveInt("service_expired_" + currentCamera.getDeviceId(), ExpiryLevel.DEFAULT.getValue());
            return;
        }

        // The level saved when the tip for this device was last tapped.
        int prevExpiredLevel = new AppPreferences(this).getInt("service_expired_" + currentCamera.getDeviceId(), ExpiryLevel.DEFAULT.getValue());
        if(ExpiryLevel.FOUR.getValue() >= remainDays && ExpiryLevel.ZERO.getValue() < remainDays){

            expiryLevel = ExpiryLevel.FOUR.getValue();
            if (prevExpiredLevel != ExpiryLevel.FOUR.getValue()) {
                tv_cloud_service_expired_tip.setVisibility(View.VISIBLE);
                String content;
                if(AppUtils.isInternational()){
                    // The days shown are remainDays + 1; for example, 2 remaining days read as 3.
                    // When AppUtils.isInternational is true, the note is replaced by an empty string.
                    content = String.format(getResources().getString(R.string.cloud_service_expired_1), "", (remainDays + 1) + "");
                }else {
                    content = String.format(getResources().getString(R.string.cloud_service_expired_1), info.getNote(), (remainDays + 1) + "");
                }
                tv_cloud_service_expired_tip.setText(content);
            } else {
                tv_cloud_service_expired_tip.setVisibility(View.GONE);
            }
        }

        // At exactly ZERO's value of days, the note, or an empty string when
        // AppUtils.isInternational is true, fills the second message.
        if(ExpiryLevel.ZERO.getValue() == remainDays){
            expiryLevel = ExpiryLevel.ZERO.getValue();
            if (prevExpiredLevel != remainDays) {
                tv_cloud_service_expired_tip.setVisibility(View.VISIBLE);
                String content;
                if(AppUtils.isInternational()){
                    content =String.format(getResources().getString(R.string.cloud_service_expired_2),"");
                }else {
                    content = String.format(getResources().getString(R.string.cloud_service_expired_2), info.getNote());
                }
                tv_cloud_service_expired_tip.setText(content);
            } else {
                tv_cloud_service_expired_tip.setVisibility(View.GONE);
            }
        }

        // Below ZERO, expiryLevel becomes EXPIRE and the expired message is shown.
        if(ExpiryLevel.ZERO.getValue() > remainDays){
            expiryLevel = ExpiryLevel.EXPIRE.getValue();
            if (prevExpiredLevel != remainDays) {
                tv_cloud_service_expired_tip.setVisibility(View.VISIBLE);
                tv_cloud_service_expired_tip.setText(R.string.cloud_service_expired_3);
            } else {
                tv_cloud_service_expired_tip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the free cloud tip only if the user has not closed it, the expiry tip is not showing,
     * and freeServiceMap has settings for this device. Before the stream settles, it only sets
     * pendingFreeTipShow.
     */
    @Override
    public void showFreeCloudTip() {
        if (isFreeTipClosed) return;
        if(currentCamera == null) return;
        if (tv_free_cloud_video_tip != null && !tv_cloud_service_expired_tip.isShown()) {
            AlarmSettings settings = AppExecutors.freeServiceMap.get(currentCamera.getDeviceId());
            if (settings != null) {
                if (hasStreamResult) {
                    tv_free_cloud_video_tip.setVisibility(View.VISIBLE);
                } else {
                    pendingFreeTipShow = true;
                }
            }
        }
    }

    /**
     * Shows the human-detect tip; onCameraReady and landscape hide it again.
     */
    @Override
    public void showHumanDetectTip() {
        tv_active_human_detect_tip.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels the timeout first, then stops the ticks and the surface. The wake-up layout replaces
     * the loader, error and fail views, and hasStreamResult becomes true so no connecting tip
     * appears.
     */
    @Override
    public void onCameraDisconnected(CameraDevice camera) {
        timeoutHandler.removeCallbacks(timeoutRunnable);
        if(currentCamera == null) return;
        if(live_surface_view == null) return;
        if (iv_net_flow_speed != null) {
            iv_net_flow_speed.setVisibility(View.INVISIBLE);
        }

        presenter.stopTick();
        live_surface_view.clear();
        live_surface_view.stop();

        ll_alexa_wake_up.setVisibility(View.VISIBLE);
        hasStreamResult = true;
        if (imgv_loading != null) {
            imgv_loading.setVisibility(View.GONE);
            imgv_loading.clearAnimation();
        }
        if (tv_connect_error_describe != null) {
            tv_connect_error_describe.setVisibility(View.GONE);
        }
        if (uv_connecting_describe != null) {
            uv_connecting_describe.setVisibility(View.GONE);
            uv_connecting_describe.stop();
        }
        if (imgv_conn_fail != null) {
            imgv_conn_fail.setVisibility(View.GONE);
        }
    }

    /**
     * Type 1 is an optional upgrade, shown when checkUpgradeCancelState allows it and the camera
     * has no firmware status yet. Type 2 is a forced upgrade, shown whenever the screen is
     * resumed. Nothing happens while not resumed.
     */
    @Override
    public void onDeviceEvent(DeviceEvent event) {
        if (!isResumed) return;

        int cancelCount;
        switch (event.type) {
            case 1:
                cancelCount = checkUpgradeCancelState(event);
                // A result of -1 from checkUpgradeCancelState suppresses the prompt.
                if(cancelCount > -1 && !currentCamera.hasFirmwareStatus()) {

                    showNormalUpgradeDialog(cancelCount, event);
                }
                break;
            case 2:
                showForceUpgradeDialog(event);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the stored cancel info for this device. A missing or different version returns 0, so
     * the prompt shows. For the same version, a cancel count of 1, 2 or 3 returns that count once
     * at least that many days have passed since the last cancel; otherwise it returns -1. Example:
     * cancelled twice, the second time yesterday, gives an interval of 1, which is below 2, so -1.
     */
    private int checkUpgradeCancelState(DeviceEvent event) {
        String value = new AppPreferences(this).getUpgradeCancelInfo(currentCamera.getDeviceId());
        int cancelCount = 0;
        long lastTime = 0;
        String version = "";
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject json = new JSONObject(value);
                if (!json.isNull("cancelCount")) {
                    cancelCount = json.getInt("cancelCount");
                }
                if (!json.isNull("lastTime")) {
                    lastTime = json.getLong("lastTime");
                }
                if (!json.isNull("version")) {
                    version = json.getString("version");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A new version resets the backoff to 0, so the prompt shows for each new version.
        if (TextUtils.isEmpty(version) || !version.equals(event.version)) return 0;
        // Whole days between the stored cancel time and now, as computed by DateUtils.daysBetween.
        int interval = DateUtils.daysBetween(new Date(lastTime), new Date(System.currentTimeMillis()));
        switch (cancelCount) {
            case 1: if(interval >= 1) return 1; break;
            case 2: if(interval >= 2) return 2; break;
            case 3: if(interval >= 3) return 3; break;
        }
        return -1;
    }

    /**
     * Applies to tablets only. In portrait, the menu sits 15 dp from the right and the return
     * button 10 dp in. In full screen, the menu's right margin is half of
     * AppExecutors.normalHeight and the return button's left margin is half of normalTop.
     */
    private void setLandscapeLayout(boolean portrait) {
        if (!AppUtils.isTablet(this))
            return;
        if( portrait ) {
            AppUtils.applyNormalLayout(this);
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams1.rightMargin = DimensionUtils.dpToPx(15, this);
            layoutParams1.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
            ll_full_screen_func_menu.setLayoutParams(layoutParams1);

            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.rightMargin = DimensionUtils.dpToPx(10, this);
            layoutParams2.topMargin = DimensionUtils.dpToPx(10, this);
            ib_full_screen_return.setLayoutParams(layoutParams2);
        } else {
            AppUtils.applyFullScreenLayout(this);
            Logger.debug("","当前的分辨率 Global.norchHeight："+ AppExecutors.normalHeight);
            Logger.debug("","当前的分辨率 Global.norchTop："+ AppExecutors.normalTop);
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Integer halves, so a normalHeight of 41 gives 20 dp.
            layoutParams1.rightMargin = DimensionUtils.dpToPx(AppExecutors.normalHeight/2, this);
            layoutParams1.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
            ll_full_screen_func_menu.setLayoutParams(layoutParams1);

            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.leftMargin = DimensionUtils.dpToPx(AppExecutors.normalTop/2, this);
            layoutParams2.topMargin = DimensionUtils.dpToPx(20, this);
            ib_full_screen_return.setLayoutParams(layoutParams2);
        }
    }

    /**
     * Status 1 selects flip and rotation together.
     */
    @Override
    public void onEnableFlip(int status) {
        ib_flip.setSelected(1 == status);
        ib_rotation.setSelected(1 == status);
    }

    /**
     * The inverse mapping: status 1 deselects flip and rotation, and any other status selects
     * them.
     */
    @Override
    public void onDisableFlip(int status) {
        ib_flip.setSelected(1 != status);
        ib_rotation.setSelected(1 != status);
    }

    /**
     * Status 1 selects mirror.
     */
    @Override
    public void onMirrorEnabled(int status) {
        ib_mirror.setSelected(1 == status);
    }

    @Override
    public void onMirrorDisabled(int status) {
        ib_mirror.setSelected(1 != status);
    }

    /**
     * Takes a snapshot under the given name and hands the name to the more-functions panel. The
     * delayed preset event and onSnapshotSaved both call this.
     */
    private void applySnapshotName(String name) {
        if (currentCamera != null) {
            presenter.takeSnapshotTo(currentCamera, live_surface_view, name);
        }
        if (moreFragment != null) {
            moreFragment.setSnapshotName(name);
        }
    }

    /**
     * Loads <device dir>/<path>.jpg as a thumbnail, shows it over the video with the pop
     * animation, and hides it when the animation ends.
     */
    @Override
    public void onSnapshotSaved(String path) {
        if (currentCamera != null) {
            applySnapshotName(path);
            Bitmap thumb = BitmapUtils.decodeBitmapFile(FileUtils.getDeviceDirectory(currentCamera.getDeviceId())
                    + File.separator + path + ".jpg");
            BitmapDrawable drawable = new BitmapDrawable(getResources(), thumb);
            iv_snap_shot_live.setVisibility(View.VISIBLE);
            iv_snap_shot_live.setBackground(drawable);
            Animation out = AnimationUtils.loadAnimation(this, R.anim.popview_in_anim);
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    iv_snap_shot_live.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            iv_snap_shot_live.startAnimation(out);
        }
    }

    /**
     * params[0] is the mirror flag and params[1] the flip flag; each is "1" for on.
     */
    @Override
    public void updateFlipMirror(String[] params) {
        if ("1".equals(params[1])) {
            ib_flip.setSelected(true);
        } else {
            ib_flip.setSelected(false);
        }
        if ("1".equals(params[0])) {
            ib_mirror.setSelected(true);
        } else {
            ib_mirror.setSelected(false);
        }
    }

    /**
     * params[0] is parsed as the night-vision value, and params[1] equal to "1" sets the flag
     * passed with it.
     */
    @Override
    public void updateNightVision(String[] params) {
        if ("1".equals(params[1])) {
            nc_night_vision.setNightVisionValue(Integer.parseInt(params[0]),true);
        } else {
            nc_night_vision.setNightVisionValue(Integer.parseInt(params[0]),false);
        }
    }

    /**
     * Stores the status for the click handler and picks the icon: Unknow and ICCID_OK get the 4G
     * icon; NOT_Exist, ICCID_Stop and ICCID_Pause get the no-plan icon; NOT_Identity gets the
     * not-verified icon.
     */
    @Override
    public void onSimCardStatus(Constants.SimCardStatus simCardStatus) {
        this.simCardStatus=simCardStatus;
        switch (simCardStatus){
            case Unknow:
            case ICCID_OK:
                ib_menu_card_status.setBackgroundResource(R.drawable.a_sel_live_video_menu_4g);
                break;
            case NOT_Exist:
            case ICCID_Stop:
            case ICCID_Pause:
                ib_menu_card_status.setBackgroundResource(R.drawable.a_sel_live_video_menu_no_meal);
                break;
            case NOT_Identity:
                ib_menu_card_status.setBackgroundResource(R.drawable.a_sel_live_video_menu_no_real_name);
                break;
            default:
                break;
        }

    }

    /**
     * The dialog is shown before its views are looked up. Confirm dismisses it and calls the
     * service line; cancel only dismisses it.
     */
    private void showCallDialog(int resId) {
        final Dialog dialog = new Dialog(this, R.style.myDialog);
        dialog.setContentView(R.layout.common_confirm_dialog);
        dialog.show();
        TextView cancel = (TextView) dialog.findViewById(R.id.delete_cancel);
        TextView sureDelete = (TextView) dialog.findViewById(R.id.delete_ok);
        TextView msg = (TextView) dialog.findViewById(R.id.tv_delete_title);
        sureDelete.setText(R.string.s_call_phone);
        cancel.setText(R.string.s_cancel);
        msg.setText(resId);
        sureDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callPhone(SERVICE_PHONE);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Needs CALL_PHONE. If PermissionUtils has to request it, code 4 calls this again once
     * granted. A second permission check guards the ACTION_CALL start with the trimmed tel: URI.
     */
    private void callPhone(String phone) {
        if (PermissionUtils.checkOrRequestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 4) && !TextUtils.isEmpty(phone)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone.trim()));
            if (ActivityCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
                return;
            }
            startActivity(intent);
        }
    }

    public enum PromoShowState{
        NONE,NOT_SHOW,ALREADY_SHOW;
    }

    /**
     * Built on first use and reused, and it cannot be cancelled. Cancel leads to the cancel
     * dialog; confirm opens the upgrade screen.
     */
    private void showForceUpgradeDialog(DeviceEvent event) {
        if (forceUpgradeDialog == null) {
            forceUpgradeDialog = new CommonDialog.Builder(this)
                    .setContentView(R.layout.dialog_force_firmware_upgrade)
                    .setSize((int) (getResources().getDisplayMetrics().density * 300.0F), ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setText(R.id.tv_force_upgrade_dia_desc, event.description)
                    .setCancelable(false)
                    .create();
            forceUpgradeDialog.setOnViewClickListener(R.id.tv_force_upgrade_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forceUpgradeDialog.dismiss();
                    showCancelUpgradeDialog();
                }
            });
            forceUpgradeDialog.setOnViewClickListener(R.id.tv_force_upgrade_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forceUpgradeDialog.dismiss();
                    openFirmwareUpgrade();
                }
            });
        }
        if (!forceUpgradeDialog.isShowing()) {
            forceUpgradeDialog.show();
        }
    }

    /**
     * Choosing not to upgrade here finishes the live screen; choosing yes opens the upgrade
     * screen.
     */
    private void showCancelUpgradeDialog() {
        if (cancelUpgradeDialog == null) {
            cancelUpgradeDialog = new CommonDialog.Builder(this)
                    .setContentView(R.layout.dialog_cancel_firmware_upgrade)
                    .setSize((int) (getResources().getDisplayMetrics().density * 300.0F), ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setCancelable(false)
                    .create();
            cancelUpgradeDialog.setOnViewClickListener(R.id.tv_upgrade_cancel_no, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelUpgradeDialog.dismiss();
                    finish();
                }
            });
            cancelUpgradeDialog.setOnViewClickListener(R.id.tv_upgrade_cancel_yes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelUpgradeDialog.dismiss();
                    openFirmwareUpgrade();
                }
            });
        }
        if (!cancelUpgradeDialog.isShowing()) {
            cancelUpgradeDialog.show();
        }
    }

    /**
     * Built on first use and reused. Cancel stores the next cancel count, the current time and the
     * event version, which checkUpgradeCancelState reads later; confirm opens the upgrade.
     */
    private void showNormalUpgradeDialog(final int cancelCount, final DeviceEvent event) {
        if (normalUpgradeDialog == null) {
            normalUpgradeDialog = new CommonDialog.Builder(this)
                    .setContentView(R.layout.dialog_firmware_upgrade)
                    .setSize((int) (getResources().getDisplayMetrics().density * 300.0F), ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setText(R.id.tv_normal_upgrade_dia_desc, event.description)
                    .setCancelable(false)
                    .create();
            normalUpgradeDialog.setOnViewClickListener(R.id.tv_normal_upgrade_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    normalUpgradeDialog.dismiss();

                    if (currentCamera != null) {
                        StringBuilder sBuilder = new StringBuilder();
                        sBuilder.append("{");
                        sBuilder.append("\"cancelCount\":");
                        // A count of 0 stores 1 and 2 stores 3, while 3 stays 3, so after the
                        // third cancel the prompt returns every third day.
                        sBuilder.append(cancelCount < 3 ? cancelCount + 1 : cancelCount);
                        sBuilder.append(",");
                        sBuilder.append("\"lastTime\":");
                        sBuilder.append(System.currentTimeMillis());
                        sBuilder.append(",");
                        sBuilder.append("\"version\":");
                        sBuilder.append("\"");
                        sBuilder.append(event.version);
                        sBuilder.append("\"}");
                        new AppPreferences(LiveVideoActivity.this).saveUpgradeCancelInfo(sBuilder.toString(), currentCamera.getDeviceId());
                    }
                }
            });
            normalUpgradeDialog.setOnViewClickListener(R.id.tv_normal_upgrade_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    normalUpgradeDialog.dismiss();
                    openFirmwareUpgrade();
                }
            });
        }
        if (!normalUpgradeDialog.isShowing()) {
            normalUpgradeDialog.show();
        }
    }

    /**
     * Starts FirmwareUpgradeActivity with the boolean extra "extar_upgrade_immediate" set to true.
     */
    private void openFirmwareUpgrade() {
        Intent upgrade = new Intent(this, FirmwareUpgradeActivity.class);
        upgrade.putExtra("extar_upgrade_immediate", true);
        startActivity(upgrade);
    }
}
