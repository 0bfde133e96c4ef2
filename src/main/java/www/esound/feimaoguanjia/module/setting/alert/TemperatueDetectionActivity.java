/*
 * Points RangeDetectionActivity at the cached temperature alarm config. Its isEnable, lowerLimit
 * and topLimit fields drive the switch and the limits text, and changes are sent with
 * setTemperatureAlarmConfig.
 */
package www.esound.feimaoguanjia.module.setting.alert;

import com.ellara.sdk.ipc.TempAlarmConfig;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;

/**
 * The temperature alarm: on/off and its lower and upper limits (°C).
 */
public class TemperatueDetectionActivity extends RangeDetectionActivity {

    @Override
    protected TempAlarmConfig config() {
        return camera.getAlarmConfigs().getTempAlarm();
    }

    @Override
    protected int getTitleRes() {
        return R.string.sda_temperature_detection;
    }

    @Override
    protected int getValuesRes() {
        return R.string.sda_temperature_values;
    }

    @Override
    protected void save(CommandCallback callback) {
        new EllaRaMethodImpl().setTemperatureAlarmConfig(camera, callback);
    }
}
