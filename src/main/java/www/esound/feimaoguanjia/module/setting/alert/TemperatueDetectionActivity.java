package www.esound.feimaoguanjia.module.setting.alert;

import com.ellara.sdk.ipc.TempAlarmConfig;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;

/**
 * The temperature alarm: on/off and its lower and upper limits (°C).
 */
public class TemperatueDetectionActivity extends DetectionSettingActivity {

    private TempAlarmConfig config() {
        return camera.getAlarmConfigs().getTempAlarm();
    }

    @Override
    protected int getTitleRes() {
        return R.string.sda_temperature_detection;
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
        return getString(R.string.sda_temperature_values, config().lowerLimit, config().topLimit);
    }

    @Override
    protected void save(CommandCallback callback) {
        new EllaRaMethodImpl().setTemperatureAlarmConfig(camera, callback);
    }
}
