package com.ellara.sdk.ipc;

/**
 * Stand-in for the device SDK's device clock record.
 * Filled by EllaRaJNI from the simulated device's replies (stubs/com/ivyio/sdk/IvyIoSdkJni).
 */
public class DevSystemTime implements java.io.Serializable {
    public int dateFormat;
    public int timeFormat;
    public int dst;
    public int isDst;
    public int year;
    public int mon;
    public int day;
    public int hour;
    public int minute;
    public int sec;
    public int timeZone;
    public int timeSource;
    public String ntpServer;
}
