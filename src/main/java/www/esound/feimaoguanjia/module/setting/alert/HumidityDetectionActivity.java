package www.esound.feimaoguanjia.module.setting.alert;

import com.ellara.sdk.ipc.HumidityAlarmConfig;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;

/**
 * The humidity alarm: on/off and its lower and upper limits (%).
 */
public class HumidityDetectionActivity extends DetectionSettingActivity {

    private HumidityAlarmConfig config() {
        return camera.getAlarmConfigs().getHumidityAlarm();
    }

    @Override
    protected int getTitleRes() {
        return R.string.sda_humidity_detection;
    }

    @Override
    protected boolean hasConfig() {
        return config() != null;
    }

    @Override
    protected boolean isDetectionEnabled() {
        return config().isEnable == 1;
    }

    @Override
    protected void setDetectionEnabled(boolean enabled) {
        config().isEnable = enabled ? 1 : 0;
    }

    @Override
    protected String getValuesText() {
        return getString(R.string.sda_humidity_values, config().lowerLimit, config().topLimit);
    }

    @Override
    protected void save(CommandCallback callback) {
        new EllaRaMethodImpl().setHumidityAlarmConfig(camera, callback);
    }
}
