/*
 * Reads and saves the record mode and recording length for one channel of a base station or NVR.
 * create takes the station when one is set and otherwise the NVR. It then asks RecordModePresenter
 * for the channel's values, and the presenter replies through the record-mode methods of
 * ConfigView. Save checks the length, sends mode 1 for the fixed button and 0 otherwise, and
 * passes the device handle, channel, mode and length. A successful set shows the values in the
 * reply.
 */
package www.esound.feimaoguanjia.module.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.entity.config.ConfigValue;
import www.esound.feimaoguanjia.module.setting.presenter.RecordModePresenter;
import www.esound.feimaoguanjia.module.setting.view.ConfigView;

/**
 * Record mode and recording length of one channel (extra "setting_bpi_channel", default 0) of the
 * base station in attr "global_current_station" or the NVR in attr "global_current_nvr". Mode 0
 * records as long as the alarm lasts, mode 1 for the given length (1-300 s).
 */
public class RecordModeActivity extends BaseActivity implements ConfigView, View.OnClickListener {
    private static final int MAX_DURATION = 300;

    private DeviceItem device;
    private int channel;
    private RecordModePresenter presenter;
    private RadioGroup modeGroup;
    private EditText durationView;

    @Override
    public void create() {
        // The station wins when both attributes are set; the NVR is read only when no station is.
        device = (DeviceItem) ZendevoApplication.getInstance().takeAttribute("global_current_station", false);
        if (device == null) {
            device = (DeviceItem) ZendevoApplication.getInstance().takeAttribute("global_current_nvr", false);
        }
        channel = getIntent().getIntExtra("setting_bpi_channel", 0);
        setContentView(R.layout.activity_record_mode);
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.sda_record_mode);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        findViewById(R.id.tv_record_mode_save).setOnClickListener(this);
        modeGroup = (RadioGroup) findViewById(R.id.rg_record_mode);
        durationView = (EditText) findViewById(R.id.et_record_duration);

        presenter = new RecordModePresenter(this);
        if (device != null) {
            showProgress();
            presenter.getRecordMode(device, channel);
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
            case R.id.tv_record_mode_save:
                save();
                break;
        }
    }

    private void save() {
        if (device == null) {
            return;
        }
        String text = durationView.getText().toString().trim();
        // Accepts one to three digits, so parseInt stays small. Other text becomes 0 and fails the
        // range check. length > 0 matters because isDigitsOnly is true for an empty string. For
        // example "45" gives 45, while "0300" gives 0 and is rejected.
        int duration = TextUtils.isDigitsOnly(text) && text.length() > 0 && text.length() < 4 ? Integer.parseInt(text) : 0;
        if (duration < 1 || duration > MAX_DURATION) {
            durationView.setError(getString(R.string.sda_record_duration_error));
            return;
        }
        // Any other state, including no button checked, saves as mode 0.
        int mode = modeGroup.getCheckedRadioButtonId() == R.id.rb_record_mode_fixed ? 1 : 0;
        showProgress();
        presenter.setRecordMode(device.getHandle(), channel, mode, duration);
    }

    private void show(ConfigValue value) {
        // Any mode other than 1 checks the auto button.
        modeGroup.check(value.getMode() == 1 ? R.id.rb_record_mode_fixed : R.id.rb_record_mode_auto);
        durationView.setText(String.valueOf(value.getDuration()));
    }

    @Override
    public void showRecordMode(ConfigValue value) {
        show(value);
        hideProgress(null);
    }

    @Override
    public void showRecordModeError() {
        hideProgress(R.string.failed_get_device_info);
    }

    @Override
    public void onRecordModeSet(ConfigValue value) {
        show(value);
        // Shows the values from the reply, not the ones typed.
        hideProgress(R.string.sda_saved);
    }

    @Override
    public void onSetError() {
        hideProgress(R.string.set_fail);
    }

    // RecordModePresenter sends only the record-mode calls above; these belong to ConfigPresenter.

    @Override
    public void showConfig(ConfigValue value) {
    }

    @Override
    public void showLoadError() {
    }

    @Override
    public void showConfigSaved(ConfigValue value) {
    }

    @Override
    public void showSaveError() {
    }
}
