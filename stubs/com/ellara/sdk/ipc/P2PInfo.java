package com.ellara.sdk.ipc;

/**
 * Stand-in for the device SDK's P2P identity record.
 * Filled by EllaRaJNI from the simulated device's replies (stubs/com/ivyio/sdk/IvyIoSdkJni).
 */
public class P2PInfo implements java.io.Serializable {
    public String uid;
}
