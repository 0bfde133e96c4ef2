package com.ellara.sdk.ipc;

/**
 * Stand-in for the device SDK's single-value reply holder.
 * Filled by EllaRaJNI from the simulated device's replies (stubs/com/ivyio/sdk/IvyIoSdkJni).
 */
public class Response implements java.io.Serializable {
    public int result;
}
