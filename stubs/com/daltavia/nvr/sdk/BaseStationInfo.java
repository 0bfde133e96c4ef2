package com.daltavia.nvr.sdk;

/**
 * Stand-in for the NVR SDK's discovered-base-station record (filled by NvrMethodImpl.discovery).
 */
public class BaseStationInfo {
    public String mac;
    public String name;
    public String ip;
    public String mask;
    public String account;
    public String dns;
    public String version;
    public String firmware;
    public String uid;
    public int type;
    public int port;
    public int streamPort;
    public int status;
}
