package www.esound.feimaoguanjia.module.setting.model;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One day of an alarm schedule as time slots: slot i runs from times[2i] to times[2i+1] ("HH:MM",
 * half-hour steps), count slots are in use. The device keeps a day as a 48-bit mask, bit n = the
 * half hour starting at n * 30 minutes.
 */
public class Schedule {
    public int index;
    public int count;
    public ArrayList<String> times = new ArrayList<String>();

    public Schedule(int index) {
        this.index = index;
        for (int i = 0; i < 48; i++) {
            times.add("00:00");
        }
    }

    /** Turns each run of set bits into one slot; a run to the end of the day ends at "24:00". */
    public void setMask(long mask) {
        for (int i = 0; i < times.size(); i++) {
            times.set(i, "00:00");
        }
        count = 0;
        int bit = 0;
        while (bit < 48 && count < 24) {
            if (((mask >> bit) & 1) == 0) {
                bit++;
                continue;
            }
            int end = bit;
            while (end < 48 && ((mask >> end) & 1) == 1) {
                end++;
            }
            times.set(2 * count, format(bit));
            times.set(2 * count + 1, format(end));
            count++;
            bit = end;
        }
    }

    /** The day's slots as a 48-bit mask; a slot whose end is not after its start adds nothing. */
    public long getMask() {
        long mask = 0;
        for (int i = 0; i < count; i++) {
            int start = halfHours(times.get(2 * i));
            int end = halfHours(times.get(2 * i + 1));
            for (int bit = start; bit < end && bit < 48; bit++) {
                mask |= 1L << bit;
            }
        }
        return mask;
    }

    private static String format(int halfHour) {
        int minutes = halfHour * 30;
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    private static int halfHours(String time) {
        String[] parts = time.split(":");
        return (Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) / 30;
    }
}
