/*
 * Lists five sensitivity levels and maps each row to a device value through LEVELS, so the row
 * order differs from the device's numbering. The value lives in the audio detection config's
 * repeatCount field and is sent with setAudioDetectConfig.
 */
package www.esound.feimaoguanjia.module.setting.alert;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;

/**
 * Sound detection sensitivity (opened from SoundDetectionActivity with "alertType" SOUND). The
 * device's levels are 0 low, 1 medium, 2 high, 3 lower and 4 lowest; they are listed from lowest
 * to high.
 */
public class AlertSensitivityActivity extends AlertOptionActivity {
    /**
     * Row i shows label i and sends LEVELS[i]. For example, the third row, low, sends 0, and the
     * last row, high, sends 2. The array has five entries, matching getLabels.
     */
    private static final int[] LEVELS = {4, 3, 0, 1, 2};

    @Override
    protected int getTitleRes() {
        return R.string.sda_sensitivity_title;
    }

    @Override
    protected CharSequence[] getLabels() {
        return new CharSequence[]{getString(R.string.lowest), getString(R.string.lower), getString(R.string.low),
                getString(R.string.medium), getString(R.string.high)};
    }

    @Override
    protected int[] getValues() {
        return LEVELS;
    }

    @Override
    protected boolean hasConfig() {
        return camera.getAlarmConfigs().getAudioDetectStat() != null;
    }

    @Override
    protected int getValue() {
        // The sensitivity is read from and written to repeatCount; no separate sensitivity field
        // is used here.
        return camera.getAlarmConfigs().getAudioDetectStat().repeatCount;
    }

    @Override
    protected void setValue(int value) {
        camera.getAlarmConfigs().getAudioDetectStat().repeatCount = value;
    }

    @Override
    protected void save(CommandCallback callback) {
        new EllaRaMethodImpl().setAudioDetectConfig(camera, callback);
    }
}
