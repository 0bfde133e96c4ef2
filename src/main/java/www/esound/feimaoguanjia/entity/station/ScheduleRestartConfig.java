package www.esound.feimaoguanjia.entity.station;

/**
 * A station's scheduled restart; date 0 means off.
 */
public class ScheduleRestartConfig {
    public int date;
    public int hour;
    public int minute;
    public int second;
}
