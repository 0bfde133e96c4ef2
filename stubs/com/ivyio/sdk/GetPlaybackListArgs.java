package com.ivyio.sdk;

/**
 * Stand-in for the device SDK's SD record list query.
 * Used with the simulated device in IvyIoSdkJni; no real device or native library is involved.
 */
public class GetPlaybackListArgs {
    /** Seconds; the query window. */
    public long sTime;
    public long eTime;
    /** Bit mask of record types (1 manual, 2 schedule, 4 motion, 8 sound, ...). */
    public int recordType;
    public int startNo;
    public int count;
}
