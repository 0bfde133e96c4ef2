package com.ivyio.sdk;

/**
 * Stand-in for the device SDK's SD record chart query (one day from sTime).
 * Used with the simulated device in IvyIoSdkJni; no real device or native library is involved.
 */
public class GetPlaybackListArgsType1 extends GetPlaybackListArgs {
    public int channel;
}
