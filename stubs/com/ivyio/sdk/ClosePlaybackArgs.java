package com.ivyio.sdk;

/**
 * Stand-in for the device SDK's playback close arguments.
 * Used with the simulated device in IvyIoSdkJni; no real device or native library is involved.
 */
public class ClosePlaybackArgs {
    public int channel;
}
