/*
 * Shows and edits a camera's sound detection settings: the on/off switch, sensitivity and
 * schedule. The camera comes from the application's attribute store in create(), and its cached
 * DeviceStats is drawn at once, then fetched again on every resume through EllaRaMethodImpl. In
 * that DeviceStats, startTime holds the on/off flag, values the schedule, repeatCount the
 * sensitivity, and endTime is normalized before each send. The switch edits the cache first, sends
 * it, and restores startTime on failure or error. A closed schedule switches detection off both
 * when drawing the cache and after each fetch.
 */
package www.esound.feimaoguanjia.module.setting.alert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.DeviceStats;
import www.esound.feimaoguanjia.util.AppUtils;

public class SoundDetectionActivity extends BaseActivity implements View.OnClickListener{

    private final String tag = SoundDetectionActivity.class.getSimpleName();

    @BindView(R.id.tb_detection)
    ToggleButton tb_detection;//开启/关闭
    @BindView(R.id.ll_alert_setting)
    View ll_alert_setting;//是否开启
    @BindView(R.id.tv_sensitivity)
    TextView tv_sensitivity;

    @BindView(R.id.tv_schedule_time)
    TextView tv_schedule_time;
    @BindView(R.id.ly_motion_alarm_warning)
    View ly_motion_alarm_warning;

    /**
     * Null if nothing was stored; every method that touches the config checks for this.
     */
    private CameraDevice camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void create() {
        camera = (CameraDevice) ZendevoApplication.getInstance().takeAttribute("global_current_camera", false);
        // The layout is set before binding so the lookups find the views, and binding comes before
        // updateViews uses them.
        setContentView(R.layout.activity_sound_detection);
        ButterKnife.bind(this);
        updateViews();
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up changes made on the sensitivity or schedule screen.
        loadAlarmConfig();//获取声音侦测配置参数
    }

    /**
     * Draws only from the cache, without a request; the loaded config replaces this drawing once
     * the fetch in onResume succeeds.
     */
    private void updateViews() {
        ((TextView) this.findViewById(R.id.navigate_title)).setText(getResources().getString(R.string.enable_sound_detection));
        if (camera != null) {
            if (camera.getAlarmConfigs() != null && camera.getAlarmConfigs().getAudioDetectStat() != null) {
                showAlarmConfig(camera.getAlarmConfigs().getAudioDetectStat());
                String schedule = AppUtils.getScheduleText(this, camera.getAlarmConfigs().getAudioDetectStat().values);
                showSchedule(schedule);
                if (schedule.equals(getResources().getString(R.string.schedule_close)))
                    setDetectionEnabled(false);

            }
        }
    }

    @OnClick
    @Override
    public void onClick(View v) {
        // Unknown ids fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.tb_detection:
                // The ToggleButton has already flipped when the click arrives, so this is the new
                // state.
                boolean tb_detectionChecked = tb_detection.isChecked();
                setDetectionEnabled(tb_detectionChecked);
                break;
            case R.id.item_sensitivity:
                // The sensitivity and schedule screens read the camera from the attribute store,
                // so it is stored again first.
                ZendevoApplication.getInstance().setAttribute("global_current_camera", camera);
                Intent intent = new Intent(this, AlertSensitivityActivity.class);
                intent.putExtra("alertType", AlertType.SOUND);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.rl_schedule:
                ZendevoApplication.getInstance().setAttribute("global_current_camera", camera);
                Intent intent2 = new Intent(this, AlertCycleActivity2.class);
                intent2.putExtra("alertType", AlertType.SOUND);
                startActivity(intent2);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.btn_navigate_left:
                this.finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
        }
    }

    /**
     * Returns without progress when there is no cached DeviceStats, leaving the toggle in its
     * clicked state.
     */
    private void setDetectionEnabled(final boolean enabled) {
        if (camera == null || camera.getAlarmConfigs() == null || camera.getAlarmConfigs().getAudioDetectStat() == null)
            return;
        showProgress();

        // Any startTime other than 1 counts as off, so a cached 2 would be restored as 0 on
        // failure.
        final boolean wasOn = camera.getAlarmConfigs().getAudioDetectStat().startTime == 1;
        camera.getAlarmConfigs().getAudioDetectStat().startTime = enabled ? 1 : 0;
        // endTime is normalized before sending and is not restored on failure.
        camera.getAlarmConfigs().getAudioDetectStat().endTime = AppUtils.normalizeLinkage(camera.getAlarmConfigs().getAudioDetectStat().endTime);
        new EllaRaMethodImpl().setAudioDetectConfig(camera, new CommandCallback() {

            @Override
            public void onSuccess(Object data) {
                // Success redraws from the already edited cache, without fetching again.
                showAlarmConfig(camera.getAlarmConfigs().getAudioDetectStat());
                showSchedule(AppUtils.getScheduleText(SoundDetectionActivity.this, camera.getAlarmConfigs().getAudioDetectStat().values));
                hideLoading();
            }

            @Override
            public void onFailure() {
                // A failure puts the cached startTime back and redraws the toggle from it.
                camera.getAlarmConfigs().getAudioDetectStat().startTime = wasOn ? 1 : 0;
                showAlarmConfig(camera.getAlarmConfigs().getAudioDetectStat());
                hideLoading();
            }

            @Override
            public void onError(Object data, int errorCode) {
                // An error code is handled like onFailure.
                camera.getAlarmConfigs().getAudioDetectStat().startTime = wasOn ? 1 : 0;
                showAlarmConfig(camera.getAlarmConfigs().getAudioDetectStat());
                hideLoading();
            }
        });
    }


    private void loadAlarmConfig() {
        // Only a null camera stops the fetch here; product info is not checked.
        if (camera == null) return;
        showProgress();

        new EllaRaMethodImpl().getAudioAlarmConfig(camera, new CommandCallback() {

            @Override
            public void onSuccess(Object data) {
                // data is not read; the redraw uses the camera's cached DeviceStats.
                showAlarmConfig(camera.getAlarmConfigs().getAudioDetectStat());
                String schedule = AppUtils.getScheduleText(SoundDetectionActivity.this, camera.getAlarmConfigs().getAudioDetectStat().values);
                showSchedule(schedule);

                if (schedule.equals(getResources().getString(R.string.schedule_close))) {
                    // Turning detection off here sends a second request while this spinner is
                    // still shown.
                    SoundDetectionActivity.this.setDetectionEnabled(false);
                }
                hideLoading();
            }

            @Override
            public void onFailure() {
                hideLoading();
                // A failed fetch leaves the cached drawing in place and shows a message only if
                // popwindow exists.
                if (popwindow != null)
                    popwindow.showMessage(ly_include, R.string.failed_get_device_info);
            }

            @Override
            public void onError(Object data, int errorCode) {
                hideLoading();
                if (popwindow != null)
                    popwindow.showMessage(ly_include, R.string.failed_get_device_info);
            }
        });
    }


    /**
     * Only startTime == 1 shows the settings block; any other value hides it.
     */
    private void showAlarmConfig(DeviceStats audioDetectStat) {
        if (audioDetectStat == null) return;
        if (audioDetectStat.startTime == 1)//对应APP中的“声音侦测已开启”
        {
            tb_detection.setChecked(true);
            ll_alert_setting.setVisibility(View.VISIBLE);
            showSensitivity(audioDetectStat);//对应App中的灵敏度
            tv_schedule_time.setText(AppUtils.getScheduleText(this, audioDetectStat.values));
        } else//为0，对应App中的关闭
        {
            tb_detection.setChecked(false);
            ll_alert_setting.setVisibility(View.GONE);
        }
    }

    /**
     * repeatCount maps 0 to low, 1 to medium, 2 to high, 3 to lower and 4 to lowest; any other
     * value leaves the text unchanged.
     */
    private void showSensitivity(DeviceStats audioDetectStat) {
        if (tv_sensitivity != null) {
            if (audioDetectStat.repeatCount == -1) {
                // -1 is rewritten in the cached stats as 0, so it displays as low and is sent as 0
                // later.
                audioDetectStat.repeatCount = 0;
            }
            switch (audioDetectStat.repeatCount) {
                case 0:
                    tv_sensitivity.setText(R.string.low);
                    break;
                case 1:
                    tv_sensitivity.setText(R.string.medium);
                    break;
                case 2:
                    tv_sensitivity.setText(R.string.high);
                    break;
                case 3:
                    tv_sensitivity.setText(R.string.lower);
                    break;
                case 4:
                    tv_sensitivity.setText(R.string.lowest);
                    break;
            }
        }
    }

    /**
     * The schedule counts as closed only when its text equals the schedule_close string; the
     * warning row then shows and the text uses the unselected colour.
     */
    private void showSchedule(String schedule) {
        if (schedule.equals(getResources().getString(R.string.schedule_close))) {
            ly_motion_alarm_warning.setVisibility(View.VISIBLE);
            tv_schedule_time.setTextColor(getResources().getColor(R.color.setting_disturb_status_unselected));
        } else {
            ly_motion_alarm_warning.setVisibility(View.GONE);
            tv_schedule_time.setTextColor(getResources().getColor(R.color.detect_setting));
        }
    }


    /**
     * Closes the progress opened by showProgress, with an empty message.
     */
    private void hideLoading() {
        hideProgress("");
    }


}
