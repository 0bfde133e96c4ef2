/*
 * Mutable public-field record of timing values plus a zero-filled seven-element long array.
 */
package www.esound.feimaoguanjia.entity;

public class DeviceStats {
    public int startTime;
    public int endTime;
    public int interval;
    public int mode;
    public int repeatCount;
    public long[] values = new long[7];
}
