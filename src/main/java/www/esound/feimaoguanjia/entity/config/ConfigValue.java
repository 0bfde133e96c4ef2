package www.esound.feimaoguanjia.entity.config;

/**
 * A pair of device setting values: a mode and a duration (or in-use and checked).
 */
public class ConfigValue {
    private int mode;
    private int duration;

    public ConfigValue() {
    }

    public ConfigValue(int mode, int duration) {
        this.mode = mode;
        this.duration = duration;
    }

    public int getMode() {
        return mode;
    }

    public int getDuration() {
        return duration;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
