package com.ivyio.sdk;

/**
 * Stand-in for the device SDK's SD record list result.
 * Used with the simulated device in IvyIoSdkJni; no real device or native library is involved.
 */
public class PlaybackRecordListArgs {
    public int totalCnt;
    public int curCnt;
    public PlaybackRecordListInfoArgsType0[] recordInfo;
}
