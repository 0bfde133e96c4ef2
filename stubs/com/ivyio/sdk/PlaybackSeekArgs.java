package com.ivyio.sdk;

/**
 * Stand-in for the device SDK's playback seek arguments.
 * Used with the simulated device in IvyIoSdkJni; no real device or native library is involved.
 */
public class PlaybackSeekArgs {
    /** Absolute target time in milliseconds. */
    public long time;
}
