package com.ivyio.sdk;

/**
 * Stand-in for the device SDK's device event record.
 * Used with the simulated device in IvyIoSdkJni; no real device or native library is involved.
 */
public class Event {
    public int code;
    /** JSON payload of the event. */
    public String data;
}
