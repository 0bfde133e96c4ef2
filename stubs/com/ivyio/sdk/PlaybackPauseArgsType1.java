package com.ivyio.sdk;

/**
 * Stand-in for the device SDK's playback pause arguments.
 * Used with the simulated device in IvyIoSdkJni; no real device or native library is involved.
 */
public class PlaybackPauseArgsType1 {
    public int channel;
}
