/*
 * Pairs a name with a timestamp; the constructor sets both, and with no setters they stay fixed.
 */
package www.esound.feimaoguanjia.entity;

public class NameTimestamp {
    private String name;
    private long timestamp;

    public NameTimestamp(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
