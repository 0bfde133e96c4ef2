package com.ellara.sdk.ipc;

/**
 * Stand-in for the device SDK's SD-card and network state record.
 * Filled by EllaRaJNI from the simulated device's replies (stubs/com/ivyio/sdk/IvyIoSdkJni).
 */
public class DevState implements java.io.Serializable {
    /** 0 = no SD card. */
    public int sdState;
    /** Network type: 0 = wired (no Wi-Fi connection), 1 = Wi-Fi. */
    public int isWiiConnected;
    /** Sizes with a unit letter at the end, e.g. "30000000K". */
    public String sdFreeSpace;
    public String sdTotalSpace;
}
