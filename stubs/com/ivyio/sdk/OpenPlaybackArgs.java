package com.ivyio.sdk;

/**
 * Stand-in for the device SDK's playback open arguments (base of Type0/Type1).
 * Used with the simulated device in IvyIoSdkJni; no real device or native library is involved.
 */
public class OpenPlaybackArgs {
}
