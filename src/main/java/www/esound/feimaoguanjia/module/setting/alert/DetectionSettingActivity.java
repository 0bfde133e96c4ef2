package www.esound.feimaoguanjia.module.setting.alert;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import www.esound.feimaoguanjia.R;

/**
 * One detector of the camera in attr "global_current_camera" (opened from the live screen's
 * detector rows): its on/off switch and main values, read from the camera's cached alarm config.
 * Turning it on or off changes the cached config and sends it to the device; if the device does
 * not take it, the switch and the config go back.
 */
abstract class DetectionSettingActivity extends AlarmSettingActivity implements View.OnClickListener {
    private ToggleButton detectionSwitch;

    protected abstract boolean isDetectionEnabled();

    protected abstract void setDetectionEnabled(boolean enabled);

    protected abstract String getValuesText();

    @Override
    public void create() {
        if (!openScreen(R.layout.activity_detection_setting)) {
            return;
        }
        detectionSwitch = (ToggleButton) findViewById(R.id.tb_detection);
        detectionSwitch.setChecked(isDetectionEnabled());
        detectionSwitch.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_detect_values)).setText(getValuesText());
    }

    @Override
    public void onClick(View v) {
        final boolean enabled = detectionSwitch.isChecked();
        setDetectionEnabled(enabled);
        send(false, new Runnable() {
            @Override
            public void run() {
                setDetectionEnabled(!enabled);
                detectionSwitch.setChecked(!enabled);
            }
        });
    }
}
