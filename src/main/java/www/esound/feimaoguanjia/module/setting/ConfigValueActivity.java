/*
 * Shows one numbered setting of the current camera and lets the user switch it on or off. create
 * disables the switch and, when a camera is set, asks ConfigPresenter for the value by the
 * camera's handle while progress shows. The presenter answers through the ConfigView methods,
 * which fill the screen and hide progress. Flipping the switch sends the stored inUse number
 * together with 1 or 0 for the new state. A failed save turns the switch back, and a successful
 * one shows the value the presenter returns. inUse is shared between show and the click handler,
 * so a save sends back the mode last reported by the device.
 */
package www.esound.feimaoguanjia.module.setting;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.config.ConfigValue;
import www.esound.feimaoguanjia.module.setting.presenter.ConfigPresenter;
import www.esound.feimaoguanjia.module.setting.view.ConfigView;

/**
 * The numbered config value of the camera in attr "global_current_camera" (ConfigPresenter; the
 * number the presenter takes is the camera's SDK handle): the value in use and its switch, which
 * is sent to the device when flipped.
 */
public class ConfigValueActivity extends BaseActivity implements ConfigView, View.OnClickListener {
    private CameraDevice camera;
    private ConfigPresenter presenter;
    private TextView valueView;
    private ToggleButton switchView;
    private int inUse;

    @Override
    public void create() {
        camera = (CameraDevice) ZendevoApplication.getInstance().takeAttribute("global_current_camera", false);
        setContentView(R.layout.activity_config_value);
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.sda_config_value);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        valueView = (TextView) findViewById(R.id.tv_config_value);
        switchView = (ToggleButton) findViewById(R.id.tb_config_switch);
        switchView.setOnClickListener(this);
        // Stays disabled until show has a device value, so the switch cannot send a save while
        // inUse still holds its default of 0.
        switchView.setEnabled(false);

        presenter = new ConfigPresenter(this);
        if (camera != null) {
            showProgress();
            presenter.loadConfig(camera.getHandle());
        }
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
            case R.id.tb_config_switch:
                showProgress();
                // The tap has already changed the checked state, so this sends the new state. For
                // example, turning the switch on sends (handle, inUse, 1).
                presenter.saveConfig(camera.getHandle(), inUse, switchView.isChecked() ? 1 : 0);
                break;
        }
    }

    /** mode holds the value in use and duration the switch (1 = on). */
    private void show(ConfigValue value) {
        inUse = value.getMode();
        valueView.setText(getString(R.string.sda_config_in_use, inUse));
        switchView.setChecked(value.getDuration() == 1);
        switchView.setEnabled(true);
    }

    @Override
    public void showConfig(ConfigValue value) {
        show(value);
        hideProgress(null);
    }

    @Override
    public void showLoadError() {
        hideProgress(R.string.failed_get_device_info);
    }

    @Override
    public void showConfigSaved(ConfigValue value) {
        show(value);
        hideProgress(null);
    }

    @Override
    public void showSaveError() {
        // The tap already flipped the switch, so after a failed save it is inverted to match the
        // device again; no reload is asked for.
        switchView.setChecked(!switchView.isChecked());
        hideProgress(R.string.set_fail);
    }

    // ConfigPresenter sends only the config calls above; these belong to RecordModePresenter.

    @Override
    public void showRecordMode(ConfigValue value) {
    }

    @Override
    public void showRecordModeError() {
    }

    @Override
    public void onRecordModeSet(ConfigValue value) {
    }

    @Override
    public void onSetError() {
    }
}
