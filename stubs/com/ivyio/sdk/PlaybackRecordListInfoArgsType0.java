package com.ivyio.sdk;

/**
 * Stand-in for the device SDK's one SD recording.
 * Used with the simulated device in IvyIoSdkJni; no real device or native library is involved.
 */
public class PlaybackRecordListInfoArgsType0 {
    public int channel;
    public int recordType;
    /** Seconds. */
    public long sTime;
    public long eTime;
}
