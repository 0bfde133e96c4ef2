package com.ellara.sdk.ipc;

/**
 * Stand-in for the device SDK's night-vision schedule (three start/end slots).
 * Filled by EllaRaJNI from the simulated device's replies (stubs/com/ivyio/sdk/IvyIoSdkJni).
 */
public class ScheduleInfraledConfig implements java.io.Serializable {
    public int[] startHour = new int[3];
    public int[] startMin = new int[3];
    public int[] endHour = new int[3];
    public int[] endMin = new int[3];
}
