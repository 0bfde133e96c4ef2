package com.ellara.sdk.ipc;

/**
 * Stand-in for the device SDK's humidity alarm config.
 * Filled by EllaRaJNI from the simulated device's replies (stubs/com/ivyio/sdk/IvyIoSdkJni).
 */
public class HumidityAlarmConfig implements java.io.Serializable {
    public int isEnable;
    public int linkage;
    public int topLimit;
    public int lowerLimit;
    public int snapInterval;
    public int triggerInterval;
    public long[] schedule = new long[7];
}
