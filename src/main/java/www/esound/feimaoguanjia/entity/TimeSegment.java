package www.esound.feimaoguanjia.entity;

import java.io.Serializable;
import java.util.Comparator;

/**
 * One run of recording on the device, start and end in seconds. As a comparator it orders segments
 * by start time.
 */
public class TimeSegment implements Comparator<TimeSegment>, Serializable {
    private RecordType type;
    private long startTime;
    private long endTime;

    public RecordType getType() {
        return type;
    }

    public void setType(RecordType type) {
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public int compare(TimeSegment a, TimeSegment b) {
        return Long.compare(a.startTime, b.startTime);
    }
}
