package com.ellara.sdk.ipc;

/**
 * Stand-in for the device SDK's current Wi-Fi record.
 * Filled by EllaRaJNI from the simulated device's replies (stubs/com/ivyio/sdk/IvyIoSdkJni).
 */
public class WifiConfig implements java.io.Serializable {
    public String ssid;
    /** 0 = open network. */
    public int encryptType;
}
