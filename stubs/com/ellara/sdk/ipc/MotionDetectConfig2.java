package com.ellara.sdk.ipc;

/**
 * Stand-in for the device SDK's motion detection config (third platform; Gson form).
 * Filled by EllaRaJNI from the simulated device's replies (stubs/com/ivyio/sdk/IvyIoSdkJni).
 */
public class MotionDetectConfig2 implements java.io.Serializable {
    public int cfgType;
    public int enable;
    public int linkage;
    public int moveAlarmEnable;
    public int pirAlarmEnable;
    public int snapInterval;
    public int triggerInterval;
    public int[] area1;
    public long[] schedule;
}
