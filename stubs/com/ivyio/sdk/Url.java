package com.ivyio.sdk;

/**
 * Stand-in for the device SDK's address argument of create/createEx.
 * Used with the simulated device in IvyIoSdkJni; no real device or native library is involved.
 */
public class Url {
    public String url;
    public int port;
}
