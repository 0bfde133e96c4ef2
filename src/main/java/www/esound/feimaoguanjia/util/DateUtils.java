package www.esound.feimaoguanjia.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting in the phone's time zone.
 */
public class DateUtils {

    /** The current local time as "yyyy-MM-dd-HH-mm-ss" (six dash-separated numbers). */
    public static String now() {
        return format("yyyy-MM-dd-HH-mm-ss", System.currentTimeMillis());
    }

    public static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** Formats epoch seconds given as text; a null pattern means "HH:mm:ss". */
    public static String format(String seconds, String pattern) {
        return format(pattern == null ? "HH:mm:ss" : pattern, Long.parseLong(seconds) * 1000L);
    }

    /** Local midnight of the given day (month is 0-based), in epoch seconds. */
    public static long toTimestamp(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, 0, 0, 0);
        return calendar.getTimeInMillis() / 1000L;
    }

    /** Whole days from start to end. */
    public static int daysBetween(Date start, Date end) {
        return (int) ((end.getTime() - start.getTime()) / (24L * 60 * 60 * 1000));
    }
}
