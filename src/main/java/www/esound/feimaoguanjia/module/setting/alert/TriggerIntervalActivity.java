/*
 * Lists the five device values in INTERVALS, each labelled as that value plus 5 seconds. The
 * chosen value is stored in the IO alarm config's triggerInterval field and sent with
 * setIODetectConfig.
 */
package www.esound.feimaoguanjia.module.setting.alert;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;

/**
 * The IO alarm's trigger interval (opened from IODetectionActivity with "alertType" IO). The
 * device keeps 0, 5, 10, 25 or 55; the time between alarms is that plus 5 seconds, as
 * IODetectionActivity shows it.
 */
public class TriggerIntervalActivity extends AlertOptionActivity {
    /**
     * Row order matches INTERVALS, so row i sends INTERVALS[i].
     */
    private static final int[] INTERVALS = {0, 5, 10, 25, 55};

    @Override
    protected int getTitleRes() {
        return R.string.sda_trigger_interval_title;
    }

    @Override
    protected CharSequence[] getLabels() {
        CharSequence[] labels = new CharSequence[INTERVALS.length];
        for (int i = 0; i < INTERVALS.length; i++) {
            // Evaluation runs left to right, so the two ints are added before the string is
            // appended. For example, 25 gives 30 followed by the "second" text, not 255.
            labels[i] = INTERVALS[i] + 5 + getString(R.string.second);
        }
        return labels;
    }

    @Override
    protected int[] getValues() {
        return INTERVALS;
    }

    @Override
    protected boolean hasConfig() {
        return camera.getAlarmConfigs().getIOAlarmConfig() != null;
    }

    @Override
    protected int getValue() {
        // If the cached value is not in INTERVALS, no row starts checked.
        return camera.getAlarmConfigs().getIOAlarmConfig().triggerInterval;
    }

    @Override
    protected void setValue(int value) {
        camera.getAlarmConfigs().getIOAlarmConfig().triggerInterval = value;
    }

    @Override
    protected void save(CommandCallback callback) {
        new EllaRaMethodImpl().setIODetectConfig(camera, callback);
    }
}
