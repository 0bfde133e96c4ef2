package www.esound.feimaoguanjia.module.setting.alert;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.entity.CameraDevice;

/**
 * One detector of the camera in attr "global_current_camera" (opened from the live screen's
 * detector rows): its on/off switch and main values, read from the camera's cached alarm config.
 * Turning it on or off changes the cached config and sends it to the device; if the device does
 * not take it, the switch and the config go back.
 */
abstract class DetectionSettingActivity extends BaseActivity implements View.OnClickListener {
    protected CameraDevice camera;
    private ToggleButton detectionSwitch;
    private TextView valuesView;

    protected abstract int getTitleRes();

    /** The cached config this screen shows has been loaded. */
    protected abstract boolean hasConfig();

    protected abstract boolean isDetectionEnabled();

    protected abstract void setDetectionEnabled(boolean enabled);

    protected abstract String getValuesText();

    /** Sends the cached config to the device. */
    protected abstract void save(CommandCallback callback);

    @Override
    public void create() {
        camera = (CameraDevice) ZendevoApplication.getInstance().takeAttribute("global_current_camera", false);
        setContentView(R.layout.activity_detection_setting);
        ((TextView) findViewById(R.id.navigate_title)).setText(getTitleRes());
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        if (camera == null || !hasConfig()) {
            ToastUtil.showToast(R.string.failed_get_device_info);
            finish();
            return;
        }
        detectionSwitch = (ToggleButton) findViewById(R.id.tb_detection);
        valuesView = (TextView) findViewById(R.id.tv_detect_values);
        detectionSwitch.setChecked(isDetectionEnabled());
        detectionSwitch.setOnClickListener(this);
        valuesView.setText(getValuesText());
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                finish();
                break;
            case R.id.tb_detection:
                final boolean enabled = detectionSwitch.isChecked();
                setDetectionEnabled(enabled);
                showProgress();
                save(new CommandCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        hideProgress(null);
                    }

                    @Override
                    public void onFailure() {
                        restore(!enabled);
                    }

                    @Override
                    public void onError(Object mark, int code) {
                        restore(!enabled);
                    }
                });
                break;
        }
    }

    private void restore(boolean enabled) {
        setDetectionEnabled(enabled);
        detectionSwitch.setChecked(enabled);
        hideProgress(R.string.set_fail);
    }
}
