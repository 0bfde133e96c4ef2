/*
 * Describes one media file with its paths, image size and clip segments, and orders records by
 * timestamp.
 */
package www.esound.feimaoguanjia.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FileRecord implements Serializable, Comparable<FileRecord> {
    public int kind;
    public String name;
    public String date;

    public String path;
    public String url;
    public String thumbUrl;
    public String description;

    public int width;
    public int height;
    /**
     * -1 until set, so records without a timestamp sort after every record with a non-negative
     * one.
     */
    public long timestamp = -1;
    public ArrayList<TimeSegment> clips = new ArrayList<>();

    /**
     * Newest first.
     */
    @Override
    public int compareTo(FileRecord other) {
        return Long.compare(other.timestamp, timestamp);
    }
}
