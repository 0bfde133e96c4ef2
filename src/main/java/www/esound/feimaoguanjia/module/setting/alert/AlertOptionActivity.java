/*
 * Builds one radio button per label and checks the one whose value equals the cached config value.
 * When the user checks another button, the matching value is written into the config and sent at
 * once. getLabels and getValues must have the same length and order, since child i maps to
 * getValues()[i]. If the device refuses, restore puts back the old value and the old check, with
 * restoring set so the listener ignores those changes made in code.
 */
package www.esound.feimaoguanjia.module.setting.alert;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import www.esound.feimaoguanjia.R;

/**
 * One alarm setting of the camera (attr "global_current_camera") picked from a list. The choice
 * is written into the camera's cached alarm config and sent to the device at once; if the device
 * does not take it, the old value comes back.
 */
abstract class AlertOptionActivity extends AlarmSettingActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup options;
    /**
     * True only while restore changes the checks in code.
     */
    private boolean restoring = false;

    protected abstract CharSequence[] getLabels();

    protected abstract int[] getValues();

    protected abstract int getValue();

    protected abstract void setValue(int value);

    @Override
    public void create() {
        if (!openScreen(R.layout.activity_alert_options)) {
            return;
        }
        options = (RadioGroup) findViewById(R.id.rg_alert_options);
        CharSequence[] labels = getLabels();
        int[] values = getValues();
        // Each row is 48 dp converted to pixels. For example, a density of 2 gives 96 px.
        int height = (int) (48 * getDensity(this));
        for (int i = 0; i < labels.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(View.generateViewId());
            button.setText(labels[i]);
            options.addView(button, ViewGroup.LayoutParams.MATCH_PARENT, height);
            // If the cached value is not among getValues, no button starts checked.
            if (values[i] == getValue()) {
                button.setChecked(true);
            }
        }
        // The listener is attached after the initial check, so opening the screen does not send
        // anything.
        options.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, int checkedId) {
        // clearCheck and check inside restore fire this listener as well; without this return they
        // would send the config again.
        if (restoring) {
            return;
        }
        final int oldValue = getValue();
        setValue(getValues()[group.indexOfChild(group.findViewById(checkedId))]);
        send(false, new Runnable() {
            @Override
            public void run() {
                restore(group, oldValue);
            }
        });
    }

    private void restore(RadioGroup group, int oldValue) {
        setValue(oldValue);
        restoring = true;
        // clearCheck passes -1 to the listener, which the restoring flag skips.
        group.clearCheck();
        int[] values = getValues();
        for (int i = 0; i < values.length; i++) {
            if (values[i] == oldValue) {
                group.check(group.getChildAt(i).getId());
            }
        }
        restoring = false;
    }
}
