/*
 * Shows and edits a camera's IO alarm settings: the detection switch, the output linkage switch,
 * the trigger interval and the schedule. create() takes the camera from the application's
 * attribute store and draws its cached config; every onResume fetches the config again through
 * EllaRaMethodImpl and redraws it in the callback. A switch change first edits the cached
 * IOAlarmConfig, then sends it, and on failure or error restores the saved value and the toggle.
 * The interval and schedule rows put the camera back in the attribute store before opening their
 * screens. Whenever the schedule text equals the schedule_close string, detection is switched off.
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

import com.ellara.sdk.ipc.IOAlarmConfig;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.util.AppUtils;

public class IODetectionActivity extends BaseActivity implements View.OnClickListener {
    private final String tag = IODetectionActivity.class.getSimpleName();

    @BindView(R.id.tb_detection)
    ToggleButton tb_detection;//开启/关闭
    @BindView(R.id.ll_alert_setting)
    View ll_alert_setting;//是否开启
    @BindView(R.id.tb_io_output_switch)
    ToggleButton tb_io_output_switch;//联动设置

    @BindView(R.id.tv_triggered_interval)
    TextView tv_triggered_interval;
    @BindView(R.id.tv_schedule_time)
    TextView tv_schedule_time;
    @BindView(R.id.ly_motion_alarm_warning_io)
    View ly_motion_alarm_warning_io;

    /**
     * Stays null if no camera was stored; every method that touches the config checks this first.
     */
    private CameraDevice camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void create() {
        // If no camera is stored, camera is null, the views keep their layout defaults and the
        // network methods return early.
        camera = (CameraDevice) ZendevoApplication.getInstance().takeAttribute("global_current_camera", false);
        // The layout must be set before ButterKnife.bind, which looks the views up in it, and bind
        // must run before updateViews uses the fields.
        setContentView(R.layout.activity_io_detection);
        ButterKnife.bind(this);
        updateViews();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on each resume makes changes made on the interval or schedule screen show up on
        // return.
        loadAlarmConfig();//获取当前IO侦测配置参数
    }

    /**
     * Draws only from the cached config, without a request; a closed schedule still sends a
     * disable request through setDetectionEnabled.
     */
    private void updateViews() {
        ((TextView) this.findViewById(R.id.navigate_title)).setText(getResources().getString(R.string.enable_io_detection));
        if (camera != null) {
            if (camera.getAlarmConfigs() != null && camera.getAlarmConfigs().getIOAlarmConfig() != null) {
                showAlarmConfig(camera.getAlarmConfigs().getIOAlarmConfig());
                String schedule = AppUtils.getScheduleText(this, camera.getAlarmConfigs().getIOAlarmConfig().schedules);
                showSchedule(schedule);
                // loadAlarmConfig runs the same check after each fetch, so a closed schedule leads
                // to a disable request from both places.
                if (schedule.equals(getResources().getString(R.string.schedule_close))) setDetectionEnabled(false);
            }
        }
    }

    /**
     * Reached through the binder's listeners; ids not listed in the switch are ignored.
     */
    @OnClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_detection://开启/关闭
                // A ToggleButton flips its own state before the click listener runs, so isChecked
                // already holds the state the user asked for.
                boolean tb_detectionChecked = tb_detection.isChecked();
                setDetectionEnabled(tb_detectionChecked);
                break;
            case R.id.tb_io_output_switch://联动设置
                boolean tb_io_output_switchChecked = tb_io_output_switch.isChecked();
                setOutputEnabled(tb_io_output_switchChecked);
                break;
            case R.id.item_triggered_interval://触发间隔
                // The next screen reads the camera from the attribute store, so it has to be put
                // back before starting it.
                ZendevoApplication.getInstance().setAttribute("global_current_camera", camera);
                Intent intent = new Intent(this, TriggerIntervalActivity.class);
                // AlertType.IO tells the shared interval screen which alarm it is editing.
                intent.putExtra("alertType", AlertType.IO);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.rl_schedule://定时
                ZendevoApplication.getInstance().setAttribute("global_current_camera", camera);
                Intent intent2 = new Intent(this, AlertCycleActivity2.class);
                intent2.putExtra("alertType", AlertType.IO);
                startActivity(intent2);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.btn_navigate_left://返回
                this.finish();
                // The reverse animation matches the one used when opening a sub-screen.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
        }
    }

    /**
     * Returns without showing progress when the config is missing, so the toggle is left in its
     * clicked state.
     */
    private void setDetectionEnabled(final boolean isEnable) {
        if (camera == null || camera.getAlarmConfigs() == null || camera.getAlarmConfigs().getIOAlarmConfig() == null) return;
        showProgress();

        // The cached config is changed before the request is sent. On failure the previous value
        // is restored in the config and on the toggle.
        final int previousEnable = camera.getAlarmConfigs().getIOAlarmConfig().isEnable;
        camera.getAlarmConfigs().getIOAlarmConfig().isEnable = isEnable ? 1 : 0;
        // linkage is run through normalizeLinkage before sending and is not restored on failure;
        // only isEnable is put back.
        camera.getAlarmConfigs().getIOAlarmConfig().linkage = AppUtils.normalizeLinkage(camera.getAlarmConfigs().getIOAlarmConfig().linkage);
        new EllaRaMethodImpl().setIODetectConfig(camera, new CommandCallback() {

            @Override
            public void onSuccess(Object data) {
                // Success redraws from the already edited cached config, without fetching it
                // again.
                showAlarmConfig(camera.getAlarmConfigs().getIOAlarmConfig());
                showSchedule(AppUtils.getScheduleText(IODetectionActivity.this, camera.getAlarmConfigs().getIOAlarmConfig().schedules));
                hideLoading();
            }

            @Override
            public void onFailure() {
                // A failure puts the previous value back in the config and on the toggle.
                camera.getAlarmConfigs().getIOAlarmConfig().isEnable = previousEnable;
                tb_detection.setChecked(previousEnable == 1);
                hideLoading();
            }

            @Override
            public void onError(Object data, int errorCode) {
                // An error code is handled the same way as onFailure.
                camera.getAlarmConfigs().getIOAlarmConfig().isEnable = previousEnable;
                tb_detection.setChecked(previousEnable == 1);
                hideLoading();
            }
        });


    }

    /**
     * Bit 4 (0x10) of linkage holds the output switch. For a normalized linkage of 0x03, enabling
     * gives 0x13; disabling 0x13 gives 0x03 again.
     */
    private void setOutputEnabled(final boolean isEnable) {
        if (camera == null || camera.getAlarmConfigs() == null || camera.getAlarmConfigs().getIOAlarmConfig() == null) return;
        showProgress();
        // Saved before normalization, so a failure restores the exact value that was cached.
        final int previousLinkage = camera.getAlarmConfigs().getIOAlarmConfig().linkage;
        camera.getAlarmConfigs().getIOAlarmConfig().linkage = AppUtils.normalizeLinkage(camera.getAlarmConfigs().getIOAlarmConfig().linkage);
        if (isEnable) {
            camera.getAlarmConfigs().getIOAlarmConfig().linkage |= 0x10;
        } else {
            // Subtracting only when bit 4 is 1 clears it; subtracting a clear bit would change the
            // lower bits, for example 0x03 - 0x10 gives -13.
            int mask = AppUtils.getBit(camera.getAlarmConfigs().getIOAlarmConfig().linkage, 4);
            if (mask == 1) {
                camera.getAlarmConfigs().getIOAlarmConfig().linkage -= 0x10;
            }
        }
        new EllaRaMethodImpl().setIODetectConfig(camera, new CommandCallback() {

            @Override
            public void onSuccess(Object data) {
                // Success redraws only the switches and interval, not the schedule warning.
                showAlarmConfig(camera.getAlarmConfigs().getIOAlarmConfig());
                hideLoading();

            }

            @Override
            public void onFailure() {
                camera.getAlarmConfigs().getIOAlarmConfig().linkage = previousLinkage;
                // The toggle is redrawn from bit 4 of the saved value, matching how
                // showAlarmConfig reads it.
                tb_io_output_switch.setChecked(AppUtils.getBit(previousLinkage, 4) == 1);
                hideLoading();
            }

            @Override
            public void onError(Object data, int errorCode) {
                camera.getAlarmConfigs().getIOAlarmConfig().linkage = previousLinkage;
                tb_io_output_switch.setChecked(AppUtils.getBit(previousLinkage, 4) == 1);
                hideLoading();
            }
        });

    }


    /**
     * load alarm config
     */
    private void loadAlarmConfig() {
        // Unlike the setters, this also requires product info; it returns before showing progress,
        // so no spinner is left open.
        if (camera == null || camera.getProductInfo() == null) return;
        showProgress();

        // onSuccess ignores data and redraws from the camera's cached alarm configs.
        new EllaRaMethodImpl().getIODetectConfig(camera, new CommandCallback() {

            @Override
            public void onSuccess(Object data) {
                showAlarmConfig(camera.getAlarmConfigs().getIOAlarmConfig());
                String schedule = AppUtils.getScheduleText(IODetectionActivity.this, camera.getAlarmConfigs().getIOAlarmConfig().schedules);
                showSchedule(schedule);

                if (schedule.equals(getResources().getString(R.string.schedule_close))) {
                    // A closed schedule turns detection off, which sends a second request while
                    // this spinner is still shown.
                    IODetectionActivity.this.setDetectionEnabled(false);
                }
                hideLoading();
            }

            @Override
            public void onFailure() {
                hideLoading();
                // On failure the screen keeps what updateViews drew; the message shows only if the
                // inherited popwindow exists.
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
     * Only isEnable == 1 counts as on; any other value hides the settings block.
     */
    private void showAlarmConfig(IOAlarmConfig alarmConfig) {
        if (alarmConfig == null) return;
        if (alarmConfig.isEnable == 1)//对应APP中的“IO侦测已开启”
        {
            tb_detection.setChecked(true);
            ll_alert_setting.setVisibility(View.VISIBLE);
            if (AppUtils.getBit(alarmConfig.linkage, 4) == 1) {
                tb_io_output_switch.setChecked(true);//1为开启
            } else {
                tb_io_output_switch.setChecked(false);
            }
            // An interval outside 0, 5, 10, 25 and 55 is replaced with 10 in the cached config
            // itself, so the next send carries 10.
            if (alarmConfig.triggerInterval != 0 && alarmConfig.triggerInterval != 5 &&
                    alarmConfig.triggerInterval != 10 && alarmConfig.triggerInterval != 25 &&
                    alarmConfig.triggerInterval != 55) {
                alarmConfig.triggerInterval = 10;
            }
            // The int sum runs before the string concatenation, so a stored 10 shows as "15"
            // followed by the seconds label, and 55 shows as "60".
            tv_triggered_interval.setText(alarmConfig.triggerInterval + 5 + "" + getResources().getString(R.string.second));
            tv_schedule_time.setText(AppUtils.getScheduleText(this, alarmConfig.schedules));
        } else//为0，对应App中的关闭
        {
            tb_detection.setChecked(false);
            ll_alert_setting.setVisibility(View.GONE);
        }

    }

    /**
     * Decides by comparing the schedule text with the schedule_close string; when closed, the
     * warning row shows and the schedule text uses the unselected colour.
     */
    private void showSchedule(String schedule) {
        if (schedule.equals(getResources().getString(R.string.schedule_close))) {
            ly_motion_alarm_warning_io.setVisibility(View.VISIBLE);
            tv_schedule_time.setTextColor(getResources().getColor(R.color.setting_disturb_status_unselected));
        } else {
            ly_motion_alarm_warning_io.setVisibility(View.GONE);
            tv_schedule_time.setTextColor(getResources().getColor(R.color.detect_setting));
        }
    }


    /**
     * Closes the progress shown by showProgress, passing an empty message.
     */
    private void hideLoading() {
        hideProgress("");
    }


}
