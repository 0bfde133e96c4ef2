package www.esound.feimaoguanjia.module.setting.alert;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.entity.CameraDevice;

/**
 * One alarm setting of the camera (attr "global_current_camera") picked from a list. The choice
 * is written into the camera's cached alarm config and sent to the device at once; if the device
 * does not take it, the old value comes back.
 */
abstract class AlertOptionActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    protected CameraDevice camera;
    private RadioGroup options;
    private boolean restoring = false;

    protected abstract int getTitleRes();

    protected abstract CharSequence[] getLabels();

    protected abstract int[] getValues();

    /** The cached config this screen edits has been loaded. */
    protected abstract boolean hasConfig();

    protected abstract int getValue();

    protected abstract void setValue(int value);

    /** Sends the cached config to the device. */
    protected abstract void save(CommandCallback callback);

    @Override
    public void create() {
        camera = (CameraDevice) ZendevoApplication.getInstance().takeAttribute("global_current_camera", false);
        setContentView(R.layout.activity_alert_options);
        ((TextView) findViewById(R.id.navigate_title)).setText(getTitleRes());
        findViewById(R.id.btn_navigate_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (camera == null || !hasConfig()) {
            ToastUtil.showToast(R.string.failed_get_device_info);
            finish();
            return;
        }
        options = (RadioGroup) findViewById(R.id.rg_alert_options);
        CharSequence[] labels = getLabels();
        int[] values = getValues();
        int height = (int) (48 * getDensity(this));
        for (int i = 0; i < labels.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(View.generateViewId());
            button.setText(labels[i]);
            options.addView(button, ViewGroup.LayoutParams.MATCH_PARENT, height);
            if (values[i] == getValue()) {
                button.setChecked(true);
            }
        }
        options.setOnCheckedChangeListener(this);
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, int checkedId) {
        if (restoring) {
            return;
        }
        final int oldValue = getValue();
        setValue(getValues()[group.indexOfChild(group.findViewById(checkedId))]);
        showProgress();
        save(new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                hideProgress(null);
            }

            @Override
            public void onFailure() {
                restore(group, oldValue);
            }

            @Override
            public void onError(Object mark, int code) {
                restore(group, oldValue);
            }
        });
    }

    private void restore(RadioGroup group, int oldValue) {
        setValue(oldValue);
        restoring = true;
        group.clearCheck();
        int[] values = getValues();
        for (int i = 0; i < values.length; i++) {
            if (values[i] == oldValue) {
                group.check(group.getChildAt(i).getId());
            }
        }
        restoring = false;
        hideProgress(R.string.set_fail);
    }
}
