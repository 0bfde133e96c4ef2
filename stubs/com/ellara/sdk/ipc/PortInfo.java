package com.ellara.sdk.ipc;

/**
 * Stand-in for the device SDK's port record.
 * Filled by EllaRaJNI from the simulated device's replies (stubs/com/ivyio/sdk/IvyIoSdkJni).
 */
public class PortInfo implements java.io.Serializable {
    public int webPort;
}
