package com.ellara.sdk.ipc;

/**
 * Stand-in for the device SDK's on-screen display record.
 * Filled by EllaRaJNI from the simulated device's replies (stubs/com/ivyio/sdk/IvyIoSdkJni).
 */
public class OSDSetting implements java.io.Serializable {
    public int isEnableTimeStamp;
    public int isEnableDevName;
    public int isEnableTempAndHumid;
    public int isEnableOSDMask;
    public int dispPos;
}
