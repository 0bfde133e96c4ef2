package www.esound.feimaoguanjia.entity;

import java.util.Calendar;

/** Today's date and the date checks of the calendar; months are 1-based. */
public class CalendarRange {

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** The date is today or later: there is no later day to step to. */
    public static boolean isLatest(SimpleDate date) {
        return key(date) >= key(new SimpleDate());
    }

    /** The date is before today, so the next day can be shown. */
    public static boolean canGoNext(SimpleDate date) {
        return key(date) < key(new SimpleDate());
    }

    static int key(SimpleDate date) {
        return date.year * 10000 + date.month * 100 + date.day;
    }
}
