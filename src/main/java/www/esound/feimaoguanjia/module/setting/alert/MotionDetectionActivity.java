/*
 * Reads, writes and describes the getMotionDetect1 config whenever it is non-null and falls back
 * to getMotionDetect otherwise, deciding afresh on each call. Both cases are sent through
 * setMotionDetectConfig. Only the fallback config's text includes a sensitivity name.
 */
package www.esound.feimaoguanjia.module.setting.alert;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;
import www.esound.feimaoguanjia.entity.AlarmConfigs;

/**
 * Motion detection: the second platform's config (getMotionDetect1) when loaded, else the first
 * (getMotionDetect), which also has a sensitivity (0 low, 1 medium, 2 high, 3 lower, 4 lowest).
 */
public class MotionDetectionActivity extends DetectionSettingActivity {
    /**
     * Indexed by the device's sensitivity value, so 3 gives lower and 4 gives lowest.
     */
    private static final int[] SENSITIVITY_NAMES = {R.string.low, R.string.medium, R.string.high, R.string.lower, R.string.lowest};

    private AlarmConfigs configs() {
        return camera.getAlarmConfigs();
    }

    @Override
    protected int getTitleRes() {
        return R.string.sda_motion_detection;
    }

    @Override
    protected boolean hasConfig() {
        return configs().getMotionDetect1() != null || configs().getMotionDetect() != null;
    }

    @Override
    protected boolean isDetectionEnabled() {
        // This picks the same config that setDetectionEnabled writes, so the switch reads back
        // what it stored.
        return (configs().getMotionDetect1() != null ? configs().getMotionDetect1().enable : configs().getMotionDetect().enable) == 1;
    }

    @Override
    protected void setDetectionEnabled(boolean enabled) {
        if (configs().getMotionDetect1() != null) {
            configs().getMotionDetect1().enable = enabled ? 1 : 0;
        } else {
            configs().getMotionDetect().enable = enabled ? 1 : 0;
        }
    }

    @Override
    protected String getValuesText() {
        if (configs().getMotionDetect1() != null) {
            // The getMotionDetect1 config shows only its trigger interval.
            return getString(R.string.sda_motion_interval, configs().getMotionDetect1().triggerInterval);
        }
        int sensitivity = configs().getMotionDetect().sensitivity;
        // A sensitivity outside 0 to 4, for example 7 or -1, gives an empty name instead of an
        // index error.
        String level = sensitivity >= 0 && sensitivity < SENSITIVITY_NAMES.length ? getString(SENSITIVITY_NAMES[sensitivity]) : "";
        return getString(R.string.sda_motion_values, level, configs().getMotionDetect().triggerInterval);
    }

    @Override
    protected void save(CommandCallback callback) {
        new EllaRaMethodImpl().setMotionDetectConfig(camera, callback);
    }
}
