package com.ivyio.sdk;

/**
 * Stand-in for the device SDK's LAN discovery record.
 * Used with the simulated device in IvyIoSdkJni; no real device or native library is involved.
 */
public class DiscoveryNode {
    public String mac;
    public String name;
    public String ip;
    public String mask;
    public String dns;
    public String version;
    public String uid;
    /** 1002 marks a base station / NVR, 0 a camera. */
    public int type;
    public int port;
}
