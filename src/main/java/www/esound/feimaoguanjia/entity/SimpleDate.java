/*
 * Holds a date as year, month 1 to 12 and day, and converts it to Unix seconds at local midnight.
 */
package www.esound.feimaoguanjia.entity;

import java.io.Serializable;
import java.util.Calendar;

public class SimpleDate implements Serializable {
    public int year;
    public int month;
    public int day;
    public int extra;

    /**
     * Wraps one step of month overflow only: (Y, 13, d) becomes Y+1, month 1 and (Y, 0, d) becomes
     * Y-1, month 12, but month 14 also becomes month 1 of Y+1. day is stored unchecked.
     */
    public SimpleDate(int year, int month, int day) {
        if (month > 12) {
            year++;
            month = 1;
        } else if (month < 1) {
            year--;
            month = 12;
        }
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Takes today's parts from CalendarRange directly, without the month wrapping.
     */
    public SimpleDate() {
        year = CalendarRange.getYear();
        month = CalendarRange.getMonth();
        day = CalendarRange.getDay();
    }

    public static SimpleDate withDay(SimpleDate old, int day) {
        return new SimpleDate(old.year, old.month, day);
    }

    public long toUnixSeconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Calendar months start at 0, hence month - 1; a day past the month's end rolls into the
        // next month under Calendar's default lenient mode, in the default time zone.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    @Override
    public String toString() {
        // No zero padding, so month 3 and day 7 print as Y-3-7.
        return year + "-" + month + "-" + day;
    }
}
