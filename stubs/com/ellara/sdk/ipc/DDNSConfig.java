package com.ellara.sdk.ipc;

/**
 * Stand-in for the device SDK's DDNS config.
 * Filled by EllaRaJNI from the simulated device's replies (stubs/com/ivyio/sdk/IvyIoSdkJni).
 */
public class DDNSConfig implements java.io.Serializable {
    public int isEnable;
    public int ddnsServer;
    public String hostName;
    public String user;
    public String password;
    public String factoryDDNS;
}
