package com.ellara.sdk.ipc;

/**
 * Stand-in for the device SDK's device identity record.
 * Filled by EllaRaJNI from the simulated device's replies (stubs/com/ivyio/sdk/IvyIoSdkJni).
 */
public class DevInfo implements java.io.Serializable {
    public String productName;
    public String serialNo;
    public String devName;
    public String mac;
    public String firmwareVer;
    public String hardwareVer;
    public String gsm4gVersion;
}
