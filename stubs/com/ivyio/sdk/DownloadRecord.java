package com.ivyio.sdk;

/**
 * Stand-in for the device SDK's download request of one SD recording.
 * Used with the simulated device in IvyIoSdkJni; no real device or native library is involved.
 */
public class DownloadRecord {
    public int channel;
    /** Seconds. */
    public int startTime;
    public int endTime;
    public int recordType;
}
