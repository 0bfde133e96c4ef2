/*
 * Supplies the human detection config to DetectionSettingActivity. An enable value of 1 shows as
 * on and any other value as off, while turning the switch stores 1 or 0. The values text is a
 * fixed string, and save sends the camera through setHumanDetectConfig.
 */
package www.esound.feimaoguanjia.module.setting.alert;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;

/**
 * Person detection (AlarmConfigs.getHumanDetect holds its HumanDetectConfig).
 */
public class HumanDetectionActivity extends DetectionSettingActivity {

    @Override
    protected int getTitleRes() {
        return R.string.sda_human_detection;
    }

    @Override
    protected boolean hasConfig() {
        // If the config is null, openScreen shows the failure and closes before any other getter
        // here is called.
        return camera.getAlarmConfigs().getHumanDetect() != null;
    }

    @Override
    protected boolean isDetectionEnabled() {
        return camera.getAlarmConfigs().getHumanDetect().enable == 1;
    }

    @Override
    protected void setDetectionEnabled(boolean enabled) {
        camera.getAlarmConfigs().getHumanDetect().enable = enabled ? 1 : 0;
    }

    @Override
    protected String getValuesText() {
        // A fixed resource string, not built from any config field.
        return getString(R.string.sda_human_values);
    }

    @Override
    protected void save(CommandCallback callback) {
        new EllaRaMethodImpl().setHumanDetectConfig(camera, callback);
    }
}
