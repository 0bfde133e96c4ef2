/*
 * Drives the firmware upgrade screen for the current camera by switching between five mutually
 * exclusive panels: no support, already latest, new version found, success and failure. create
 * loads the camera from the application and asks the presenter for firmware info. The presenter
 * answers through the FirmwareUpgradeView callbacks, and showFirmwareInfo stores the event that
 * startUpgrade needs later. While the screen is resumed, an EventClient thread posts device state
 * messages to UpgradeHandler, which turns them into progress, timeout or error calls. Download
 * progress fills the bar up to 50, then a three-minute CountDownTimer fills the rest and shows
 * success when it runs out.
 */
package www.esound.feimaoguanjia.module.setting;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.log.Analytics;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.common.userwidget.ProgressUpgrade;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.module.setting.model.DeviceEvent;
import www.esound.feimaoguanjia.module.setting.presenter.FirmwareUpgradePresenter;
import www.esound.feimaoguanjia.module.setting.view.FirmwareUpgradeView;
import www.esound.feimaoguanjia.service.EventClient;
import www.esound.feimaoguanjia.util.AppUtils;
import www.esound.feimaoguanjia.entity.FirmwareStatus;
import www.esound.feimaoguanjia.entity.CameraDevice;

public class FirmwareUpgradeActivity extends BaseActivity implements View.OnClickListener,FirmwareUpgradeView{
    @BindView(R.id.tv_nosupport_current_version)
    TextView tv_nosupport_current_version;
    @BindView(R.id.tv_latest_current_version)
    TextView tv_latest_current_version;
    @BindView(R.id.tv_getfirmwaresucc_new_version)
    TextView tv_getfirmwaresucc_new_version;
    @BindView(R.id.tv_getfirmwaresucc_current_version)
    TextView tv_getfirmwaresucc_current_version;
    @BindView(R.id.tv_whats_new)
    TextView tv_whats_new;
    @BindView(R.id.progress_upgrade)
    ProgressUpgrade progress_upgrade;
    @BindView(R.id.tv_progress_tip)
    TextView tv_progress_tip;

    @BindView(R.id.ll_nosupport)
    View ll_nosupport;
    @BindView(R.id.ll_latestfirmware)
    View ll_latestfirmware;
    @BindView(R.id.ll_getfirmwaresucc)
    View ll_getfirmwaresucc;
    @BindView(R.id.ll_upgradesucc)
    View ll_upgradesucc;
    @BindView(R.id.ll_upgradefail)
    View ll_upgradefail;
    @BindView(R.id.ll_upgrade_progress)
    View ll_upgrade_progress;
    @BindView(R.id.btn_upgrade)
    View btn_upgrade;
    @BindView(R.id.tv_firmware_note)
    TextView tv_firmware_note;
    @BindView(R.id.tv_not_support_a_plat_note)
    TextView tv_not_support_a_plat_note;


    private FirmwareUpgradePresenter presenter;
    private UpgradeHandler handler;
    private EventClient upgradeService;
    private CameraDevice camera;
    /**
     * Only showFirmwareInfo sets this; startUpgrade does nothing while it is null, and the retry
     * path replays it.
     */
    private DeviceEvent upgradeInfo;

    /**
     * When true, showFirmwareInfo starts the upgrade without a tap; it comes from the launching
     * intent and is forced on by a successful retry.
     */
    private boolean upgradeImmediately;

    /**
     * 1000*60*3 = 180000 ms, which is also the denominator in the countdown's progress formula.
     */
    private static final long MAX_UPGRADE_DRAG_TIME = 1000*60*3;
    private CountDownTimer countDownTimer;
    /**
     * Holds the result of presenter.isUpgradeSupported(camera); when true, startUpgrade starts the
     * presenter's device check and fills the bar at once, and scheduleUpgradeTimeout skips the
     * countdown.
     */
    private boolean isUpgradeInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void create() {
        setContentView(R.layout.activity_firmware_upgrade);
        ButterKnife.bind(this);
        // initData fills camera, which the presenter calls below read, so it has to run before
        // them.
        initData();
        presenter = new FirmwareUpgradePresenter();
        // The view is attached before loading so the presenter has somewhere to deliver the
        // firmware result.
        presenter.setView(this);
        presenter.loadFirmwareVersion(camera);
        isUpgradeInProgress = presenter.isUpgradeSupported(camera);
        handler = new UpgradeHandler(this);
        // Created here but started only in onResume, so onPause always has an instance to call
        // stop on.
        upgradeService = new EventClient();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a camera there is no handle to listen on, so no event thread is started.
        if (camera == null){
            return;
        }
        upgradeService.setHandle(camera.getHandle());
        upgradeService.setHandler(handler);
        // A new thread is started on every resume; it is paired with the stop call in onPause.
        new Thread(upgradeService).start();

    }

    @Override
    protected void onPause() {
        super.onPause();
        upgradeService.stop();
    }
    /**
     * Built in create without a Looper argument, so it delivers messages on that thread's looper.
     * It reaches the activity only through a WeakReference, so queued messages do not keep the
     * activity reachable.
     */
    private static class UpgradeHandler extends android.os.Handler {
        WeakReference<FirmwareUpgradeActivity> activityRef;
        UpgradeHandler(FirmwareUpgradeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // online upgrade state event
            if (msg.what == 42019){
                // msg.obj must be a String for this cast; messages with any other what value are
                // ignored.
                parseUpgradeState((String)msg.obj,activityRef.get());
            }

        }

        private void parseUpgradeState(String obj,FirmwareUpgradeActivity activity){
            Logger.info("FirmwareUpgradeActivity", "event message(CGI_ONLINE_UPGRADE_STATE):" + obj);
            // Null or empty payloads are skipped, and malformed JSON is caught below and only
            // printed.
            if (!TextUtils.isEmpty(obj)){
                try {
                    JSONObject jsonObj = new JSONObject(obj);
                    // Absent or null keys keep 0, so a payload of {} reads as Errno 0 and state 0
                    // and schedules the timeout.
                    int state = 0;
                    int progress = 0;
                    int errorCode = 0;
                    if (!jsonObj.isNull("state")){
                        state = jsonObj.getInt("state");
                    }
                    if (!jsonObj.isNull("progress")){
                        progress = jsonObj.getInt("progress");
                    }
                    if (!jsonObj.isNull("Errno")){
                        errorCode = jsonObj.getInt("Errno");
                    }
                    // Any non-zero Errno, whether listed or not, ends in onUpgradeError; only
                    // Errno 0 goes on to look at state.
                    switch (errorCode){
                        case 0:
                            // State 3 reports 100, which onUpgradeProgress maps to 50 and which
                            // therefore also triggers the timeout; state 0 schedules the timeout
                            // directly.
                            switch (state){
                                case 0:
                                    activity.scheduleUpgradeTimeout();
                                    break;
                                case 1:
                                    activity.onUpgradeProgress(progress);
                                    break;
                                case 2:
                                    activity.onUpgradeError();
                                    break;
                                case 3:
                                    activity.onUpgradeProgress(100);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 1:
                            activity.onUpgradeError();
                            break;
                        case 2:
                            activity.onUpgradeError();
                            break;
                        case 255:
                            activity.onUpgradeError();
                            break;
                        default:
                            activity.onUpgradeError();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void initData(){
        TextView mTitle = (TextView) findViewById(R.id.navigate_title);
        mTitle.setText(getResources().getString(R.string.setting_firmwareupgrade));
        // camera may be null here; onResume, showFirmwareInfo and the retry branch all check for
        // that.
        camera = (CameraDevice) ZendevoApplication.getInstance().takeAttribute("global_current_camera", false);
        upgradeImmediately = getIntent().getBooleanExtra("extar_upgrade_immediate", false);
    }

    @OnClick({R.id.btn_navigate_left,R.id.btn_upgrade,R.id.btn_retry})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                finish();
                overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
                break;
            case R.id.btn_upgrade:
                startUpgrade();
                break;
            case R.id.btn_retry:
                if (camera != null){
                    // The online check decides between retrying in place and leaving the screen
                    // with a toast.
                    boolean isOnline = camera.refreshOnline();
                    if (isOnline){
                        resetUpgradeView();
                        // Replaying the stored event with upgradeImmediately set makes
                        // showFirmwareInfo start the upgrade again without another tap.
                        upgradeImmediately = true;
                        if (upgradeInfo != null) {
                            showFirmwareInfo(upgradeInfo);
                        }
                        // Shown again so the panel appears even when upgradeInfo is null and
                        // showFirmwareInfo was skipped.
                        showPanel(ll_getfirmwaresucc);
                    }else {
                        ToastUtil.showToast(R.string.s_camera_outline);
                        finish();
                    }
                }
                break;
        }
    }
    private void startUpgrade(){
        if (upgradeInfo != null) {
            // The download uri and the upgrade type come from the event stored by
            // showFirmwareInfo.
            presenter.startUpgrade(camera, upgradeInfo.downloadUri, upgradeInfo.type);
            showPanel(ll_getfirmwaresucc);
            btn_upgrade.setVisibility(View.GONE);
            tv_firmware_note.setVisibility(View.GONE);
            if (camera != null && camera.getDevInfo() != null){
                // When set, the bar jumps straight to 100 and the presenter's device check takes
                // over; otherwise only the progress area is shown, and onUpgradeStarted and the
                // handler's events move the bar.
                if (isUpgradeInProgress){
                    presenter.startDeviceCheck(camera);
                    ll_upgrade_progress.setVisibility(View.VISIBLE);
                    progress_upgrade.setProgress(100);
                }else {
                    ll_upgrade_progress.setVisibility(View.VISIBLE);
                }
            }
            // Cleared after the checks above; the getDevInfo checks in the other callbacks then
            // skip their work until the device info is set again.
            camera.setDevInfo(null);
            Analytics.recordUpgrade(camera,upgradeInfo.version);
        }
    }
    @Override
    public void onUpgradeUnavailable() {
        camera.setFirmwareStatus(FirmwareStatus.LATESTVERSION);
        if (camera != null && camera.getDevInfo() != null) {
            String version;
            // The string is label + hardwareVer + "_" + firmwareVer, with "_" + gsm4gVersion added
            // only when that value is non-empty.
            version = getString(R.string.firmwareupgrade_current_version)
                    + camera.getDevInfo().hardwareVer
                    + "_"
                    + camera.getDevInfo().firmwareVer
                    + (TextUtils.isEmpty(camera.getDevInfo().gsm4gVersion) ? "" : "_" + camera.getDevInfo().gsm4gVersion);
            tv_latest_current_version.setText(version);
        }
        showPanel(ll_latestfirmware);
    }
    @Override
    public void showFirmwareInfo(DeviceEvent event) {
        if (camera == null){
            return;
        }
        camera.setFirmwareStatus(FirmwareStatus.HASNEWVERSION);
        // Storing the event here is what makes startUpgrade and a later retry possible.
        upgradeInfo = event;
        if (camera != null && camera.getDevInfo() != null) {
            String version;
            version = getString(R.string.firmwareupgrade_current_version)
                    + camera.getDevInfo().hardwareVer
                    + "_"
                    + camera.getDevInfo().firmwareVer
                    + (TextUtils.isEmpty(camera.getDevInfo().gsm4gVersion) ? "" : "_" + camera.getDevInfo().gsm4gVersion);
            tv_getfirmwaresucc_current_version.setText(version);
            String newVersion="";
            // the upgrade type decides which part of the version string is replaced
            if (upgradeInfo.type == 2 || upgradeInfo.type == 3){
                // For example, hardwareVer H1, firmwareVer F2, an empty gsm4gVersion and a type 2
                // event with version F3 give label + H1_F3; type 1 would give label + F3_F2 and
                // type 4 label + H1_F2_F3. Any other type leaves the new-version text unchanged.
                newVersion = getString(R.string.firmwareupgrade_upgrade_version)+camera.getDevInfo().hardwareVer + "_" + upgradeInfo.version+ (TextUtils.isEmpty(camera.getDevInfo().gsm4gVersion) ? "" : "_" + camera.getDevInfo().gsm4gVersion);
                tv_getfirmwaresucc_new_version.setText(newVersion);
            }else if(upgradeInfo.type == 1){
                newVersion = getString(R.string.firmwareupgrade_upgrade_version)+upgradeInfo.version + "_" + camera.getDevInfo().firmwareVer + (TextUtils.isEmpty(camera.getDevInfo().gsm4gVersion) ? "" : "_" + camera.getDevInfo().gsm4gVersion);
                tv_getfirmwaresucc_new_version.setText(newVersion);
            } else if(upgradeInfo.type == 4){
                newVersion = getString(R.string.firmwareupgrade_upgrade_version)+camera.getDevInfo().hardwareVer + "_" + camera.getDevInfo().firmwareVer + "_" + upgradeInfo.version;
                tv_getfirmwaresucc_new_version.setText(newVersion);
            }
        }
        tv_whats_new.setText(upgradeInfo.description);
        showPanel(ll_getfirmwaresucc);
        // On platforms that AppUtils reports as unsupported, the button is hidden and the
        // automatic start is skipped, even when upgradeImmediately is set.
        if (AppUtils.isUnsupportedPlatform(camera.getProductInfo())) {
            btn_upgrade.setVisibility(View.GONE);
            tv_not_support_a_plat_note.setVisibility(View.VISIBLE);
            tv_firmware_note.setVisibility(View.GONE);
        }else {
            tv_not_support_a_plat_note.setVisibility(View.GONE);
            tv_firmware_note.setVisibility(View.VISIBLE);
            if (upgradeImmediately){
                startUpgrade();
                btn_upgrade.setEnabled(false);
            }
        }
    }

    @Override
    public void onUpgradeProgress(int progress) {
        if (progress_upgrade != null){
            // The first progress event switches to the progress layout if the bar is not already
            // on screen.
            if (!progress_upgrade.isShown()){
                showPanel(ll_getfirmwaresucc);
                btn_upgrade.setVisibility(View.GONE);
                tv_firmware_note.setVisibility(View.GONE);
                if (camera != null && camera.getDevInfo() != null){
                    if (isUpgradeInProgress){
                        ll_upgrade_progress.setVisibility(View.VISIBLE);
                    }else {
                        ll_upgrade_progress.setVisibility(View.VISIBLE);
                    }
                }
            }
            // download fills 5..50 percent, the rest is driven by the countdown
            progress = (int) (5 + 0.45 * progress);
            // For example, raw 0 becomes 5, raw 50 becomes 27 after 27.5 is truncated, and raw 100
            // becomes 50.
            progress_upgrade.setProgress(progress);
            // Only exactly 50, which comes from a raw 100, starts the timeout; startCountDown
            // ignores repeat calls while a timer exists.
            if (50 == progress){
                scheduleUpgradeTimeout();
            }
        }
        // The label shows the upgrading text at 50 and the downloading text otherwise.
        tv_progress_tip.setText((50==progress) ? R.string.firmwareupgrade_upgrading : R.string.firmwareupgrade_downloading);
    }

    @Override
    public void onUpgradeStarted() {
        // Within this class, only onUpgradeFailed sets the upgrading flag back to false.
        camera.setUpgrading(true);
        if (camera.getDevInfo() != null){
            presenter.requestUpgrade(camera,upgradeInfo);
        }
        if (!isUpgradeInProgress && progress_upgrade != null) {
            // 5 is the bottom of the download band that onUpgradeProgress uses.
            progress_upgrade.setProgress(5);
        }
    }
    @Override
    public void onDeviceUnchanged() {
    }

    @Override
    public void onUpgradeCancelled() {

    }

    @Override
    public void onUpgradeFailed() {
        hideProgress(0);
        showPanel(ll_upgradefail);
        camera.setUpgrading(false);
    }


    public void scheduleUpgradeTimeout(){
        if (!isUpgradeInProgress){
            startCountDown(MAX_UPGRADE_DRAG_TIME);
        }
    }

    @Override
    public void onNewVersionFound() {
        // Ends the same way as the countdown's onFinish, and in addition stops the presenter's
        // device check.
        showPanel(ll_upgradesucc);
        if (progress_upgrade != null){
            progress_upgrade.stop();
        }
        camera.setFirmwareStatus(FirmwareStatus.UNKNOW);
        camera.setDevInfo(null);
        presenter.stopDeviceCheck();
    }
    /**
     * Puts the new-version panel back with the button visible and the bar restarted from 0; the
     * retry path calls this before replaying the stored event.
     */
    public void resetUpgradeView(){
        showPanel(ll_getfirmwaresucc);
        btn_upgrade.setVisibility(View.VISIBLE);
        tv_firmware_note.setVisibility(View.GONE);
        progress_upgrade.stop();
        progress_upgrade.setProgress(0);
        progress_upgrade.start();
    }
    @Override
    public void onUpgradeError() {
        // Cancelling first keeps a running countdown from later replacing this failure panel with
        // the success panel.
        cancelCountDown();
        showPanel(ll_upgradefail);
        if (progress_upgrade != null){
            progress_upgrade.stop();
        }
    }

    /**
     * Hides the other four of the five panels before showing this one, so only one is visible at a
     * time. ll_upgrade_progress is not in the set and keeps its own visibility, and any id outside
     * the five is only shown.
     */
    private void showPanel(View view) {
        switch (view.getId()) {
            case R.id.ll_nosupport:
                hidePanel(ll_latestfirmware);
                hidePanel(ll_getfirmwaresucc);
                hidePanel(ll_upgradesucc);
                hidePanel(ll_upgradefail);
                break;
            case R.id.ll_latestfirmware:
                hidePanel(ll_getfirmwaresucc);
                hidePanel(ll_upgradesucc);
                hidePanel(ll_upgradefail);
                hidePanel(ll_nosupport);
                break;
            case R.id.ll_getfirmwaresucc:
                hidePanel(ll_latestfirmware);
                hidePanel(ll_upgradesucc);
                hidePanel(ll_upgradefail);
                hidePanel(ll_nosupport);
                break;
            case R.id.ll_upgradesucc:
                hidePanel(ll_latestfirmware);
                hidePanel(ll_getfirmwaresucc);
                hidePanel(ll_upgradefail);
                hidePanel(ll_nosupport);
                break;
            case R.id.ll_upgradefail:
                hidePanel(ll_latestfirmware);
                hidePanel(ll_getfirmwaresucc);
                hidePanel(ll_upgradesucc);
                hidePanel(ll_nosupport);
                break;
        }
        if (view.getVisibility() != View.VISIBLE){
            view.setVisibility(View.VISIBLE);
        }
    }

    private void hidePanel(View view) {
        // Visibility is written only when it actually changes.
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    private void startCountDown(long countDown){
        // Only one timer exists at a time, and further calls do nothing while the field is set.
        // onFinish does not clear the field, so after a timer runs out only cancelCountDown allows
        // a new one.
        if (countDownTimer == null){
            countDownTimer = new CountDownTimer(countDown,1000){
                @Override
                public void onTick(long millisUntilFinished) {
                    if (progress_upgrade != null){
                        // Maps elapsed time onto 50 to 100: with 90000 ms left, 50 +
                        // 90000*50/180000 = 75. The formula divides by MAX_UPGRADE_DRAG_TIME,
                        // which is also the only value passed as countDown in this class.
                        int progress = (int)(50 + (1.0 * (MAX_UPGRADE_DRAG_TIME - millisUntilFinished) * 50 / MAX_UPGRADE_DRAG_TIME));
                        Logger.info("", "startUpgradeCountDown progress---------->>>>>" + progress);
                        progress_upgrade.setProgress(progress);
                    }
                }
                @Override
                public void onFinish() {
                    // When the time runs out, the upgrade counts as a success: the success panel
                    // appears and the camera's status and device info are reset, as in
                    // onNewVersionFound.
                    showPanel(ll_upgradesucc);
                    if (progress_upgrade != null){
                        progress_upgrade.stop();
                    }
                    camera.setFirmwareStatus(FirmwareStatus.UNKNOW);
                    camera.setDevInfo(null);
                }
            }.start();
        }
    }
    private void cancelCountDown(){
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        // Cancelling keeps the timer from touching views after destroy; the device check is
        // stopped only under the same flag that let startUpgrade start it.
        cancelCountDown();
        if (isUpgradeInProgress){
            presenter.stopDeviceCheck();
        }
    }
}
