package com.ellara.sdk.ipc;

/**
 * Stand-in for the device SDK's video stream parameters.
 * Filled by EllaRaJNI from the simulated device's replies (stubs/com/ivyio/sdk/IvyIoSdkJni).
 */
public class VideoStreamParam implements java.io.Serializable {
    public int streamType;
    public int resolution;
    public int bitRate;
    public int frameRate;
    public int GOP;
}
