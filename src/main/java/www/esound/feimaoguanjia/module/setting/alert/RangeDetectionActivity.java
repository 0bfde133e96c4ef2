package www.esound.feimaoguanjia.module.setting.alert;

import com.ellara.sdk.ipc.RangeAlarmConfig;

/**
 * A detector that alarms outside a range (temperature, humidity): on/off and its lower and upper
 * limits.
 */
abstract class RangeDetectionActivity extends DetectionSettingActivity {

    /** The camera's cached config of this alarm, null until loaded. */
    protected abstract RangeAlarmConfig config();

    /** The text of the limits, with the lower and the upper one. */
    protected abstract int getValuesRes();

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
        return getString(getValuesRes(), config().lowerLimit, config().topLimit);
    }
}
