/*
 * Points RangeDetectionActivity at the cached humidity alarm config. Its isEnable, lowerLimit and
 * topLimit fields drive the switch and the limits text, and changes are sent with
 * setHumidityAlarmConfig.
 */
package www.esound.feimaoguanjia.module.setting.alert;

import com.ellara.sdk.ipc.HumidityAlarmConfig;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;

/**
 * The humidity alarm: on/off and its lower and upper limits (%).
 */
public class HumidityDetectionActivity extends RangeDetectionActivity {

    @Override
    protected HumidityAlarmConfig config() {
        return camera.getAlarmConfigs().getHumidityAlarm();
    }

    @Override
    protected int getTitleRes() {
        return R.string.sda_humidity_detection;
    }

    @Override
    protected int getValuesRes() {
        return R.string.sda_humidity_values;
    }

    @Override
    protected void save(CommandCallback callback) {
        new EllaRaMethodImpl().setHumidityAlarmConfig(camera, callback);
    }
}
