package com.ellara.sdk.ipc;

/**
 * Stand-in for the device SDK's PTZ preset list.
 * Filled by EllaRaJNI from the simulated device's replies (stubs/com/ivyio/sdk/IvyIoSdkJni).
 */
public class ResetPointList implements java.io.Serializable {
    public String[] pointName = new String[0];
    public int pointCnt;
    public int result;
}
