package com.ivyio.sdk;

/**
 * Stand-in for the device SDK's live-video open arguments.
 * Used with the simulated device in IvyIoSdkJni; no real device or native library is involved.
 */
public class OpenVideoArgsType0 {
    public int streamType;
}
