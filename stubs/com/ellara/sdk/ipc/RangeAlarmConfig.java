package com.ellara.sdk.ipc;

/**
 * Stand-in for the fields the device SDK's temperature and humidity alarm configs share: on/off,
 * linkage, the upper and lower limits, intervals and the week schedule.
 * Filled by EllaRaJNI from the simulated device's replies (stubs/com/ivyio/sdk/IvyIoSdkJni).
 */
public abstract class RangeAlarmConfig implements java.io.Serializable {
    public int isEnable;
    public int linkage;
    public int topLimit;
    public int lowerLimit;
    public int snapInterval;
    public int triggerInterval;
    public long[] schedule = new long[7];
}
