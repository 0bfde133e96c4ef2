package com.ivyio.sdk;

/**
 * Stand-in for the device SDK's playback resume arguments.
 * Used with the simulated device in IvyIoSdkJni; no real device or native library is involved.
 */
public class PlaybackResumeArgsType0 {
    public int channel;
}
