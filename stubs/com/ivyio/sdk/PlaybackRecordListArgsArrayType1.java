package com.ivyio.sdk;

/**
 * Stand-in for the device SDK's record chart result.
 * Used with the simulated device in IvyIoSdkJni; no real device or native library is involved.
 */
public class PlaybackRecordListArgsArrayType1 extends PlaybackRecordListArgs {
    public PlaybackRecordListArgsType1[] list;
}
