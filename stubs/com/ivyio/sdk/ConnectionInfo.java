package com.ivyio.sdk;

/**
 * Stand-in for the device SDK's connection details record.
 * Used with the simulated device in IvyIoSdkJni; no real device or native library is involved.
 */
public class ConnectionInfo implements java.io.Serializable {
    /** Address the session was opened with (ip or DDNS host, or the UID for P2P). */
    public String remoteAddr;
    public int port;
    /** P2P connect type the session was created with. */
    public int connectType;
}
