package www.esound.feimaoguanjia.entity;

import java.util.ArrayList;

/**
 * One page of a camera's SD-card recordings and the total the device holds.
 */
public class RecordListResult {
    private final int totalCount;
    private final ArrayList<PlaybackRecord> records;

    public RecordListResult(int totalCount, ArrayList<PlaybackRecord> records) {
        this.totalCount = totalCount;
        this.records = records;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public ArrayList<PlaybackRecord> getRecords() {
        return records;
    }
}
