package com.ellara.sdk.ipc;

/**
 * Stand-in for the device SDK's music player state (only named in signatures).
 * Filled by EllaRaJNI from the simulated device's replies (stubs/com/ivyio/sdk/IvyIoSdkJni).
 */
public class MusicPlayStateInfo implements java.io.Serializable {
    public int musicId;
    public int state;
}
