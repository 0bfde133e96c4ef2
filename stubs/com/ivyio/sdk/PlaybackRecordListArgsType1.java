package com.ivyio.sdk;

/**
 * Stand-in for the device SDK's one day's record chart.
 * Used with the simulated device in IvyIoSdkJni; no real device or native library is involved.
 */
public class PlaybackRecordListArgsType1 {
    public int channel;
    /** Seconds; start of the charted day. */
    public long timeBase;
    /**
     * 720 bytes, two 4-bit minute slots per byte (0 = no record, else recordType bit index + 1),
     * read from the last byte backwards: byte length-1-i holds minute 2i (high nibble) and 2i+1.
     */
    public byte[] timeCharts;
}
