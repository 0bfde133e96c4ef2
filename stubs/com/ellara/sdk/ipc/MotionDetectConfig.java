package com.ellara.sdk.ipc;

/**
 * Stand-in for the device SDK's motion detection config (one platform; Gson form).
 * Filled by EllaRaJNI from the simulated device's replies (stubs/com/ivyio/sdk/IvyIoSdkJni).
 */
public class MotionDetectConfig implements java.io.Serializable {
    public int cfgType;
    public int enable;
    public int linkage;
    public int moveAlarmEnable;
    public int pirAlarmEnable;
    public int sensitivity;
    public int snapInterval;
    public int triggerInterval;
    public int[] area;
    public long[] schedule;
}
