package com.ellara.sdk.ipc;

/**
 * Stand-in for the device SDK's record location record.
 * Filled by EllaRaJNI from the simulated device's replies (stubs/com/ivyio/sdk/IvyIoSdkJni).
 */
public class RecordPath implements java.io.Serializable {
    public int path;
}
