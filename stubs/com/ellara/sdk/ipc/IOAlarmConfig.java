package com.ellara.sdk.ipc;

/**
 * Stand-in for the device SDK's IO alarm config.
 * Filled by EllaRaJNI from the simulated device's replies (stubs/com/ivyio/sdk/IvyIoSdkJni).
 */
public class IOAlarmConfig implements java.io.Serializable {
    public int isEnable;
    /** Bit 4 (0x10) switches the IO output. */
    public int linkage;
    public int alarmLevel;
    public int snapInterval;
    public int triggerInterval;
    /** Sent and read under the key "schedule". */
    public long[] schedules = new long[7];
}
