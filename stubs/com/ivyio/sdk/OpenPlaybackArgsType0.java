package com.ivyio.sdk;

/**
 * Stand-in for the device SDK's playback open arguments by record times.
 * Used with the simulated device in IvyIoSdkJni; no real device or native library is involved.
 */
public class OpenPlaybackArgsType0 extends OpenPlaybackArgs {
    /** Seconds. */
    public long sTime;
    public long eTime;
    public int streamType;
}
