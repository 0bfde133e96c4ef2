/*
 * Holds a labelled record with a start time, a duration and a note, and derives a display date and
 * a whole-day count from them.
 */
package www.esound.feimaoguanjia.entity;

import www.esound.feimaoguanjia.util.DateUtils;

public class DatedRecord {
    private String label;
    private long startTime;
    private long duration;
    private String note;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getFormattedDate() {
        return DateUtils.format("MM-dd-yyyy", startTime);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Divides by 86400, so duration is taken in seconds and partial days are dropped: 172799 gives
     * 1 and 86399 gives 0, while any negative duration gives -1.
     */
    public long getDurationDays() {
        if (duration < 0)
            return -1;
        return duration / (24 * 60 * 60);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
