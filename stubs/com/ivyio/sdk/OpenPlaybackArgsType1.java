package com.ivyio.sdk;

/**
 * Stand-in for the device SDK's playback open arguments by local date and time.
 * Used with the simulated device in IvyIoSdkJni; no real device or native library is involved.
 */
public class OpenPlaybackArgsType1 extends OpenPlaybackArgs {
    public int year;
    /** 1-12. */
    public int month;
    public int day;
    public int hour;
    public int minute;
}
