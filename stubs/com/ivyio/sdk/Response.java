package com.ivyio.sdk;

/**
 * Stand-in for the device SDK's command reply holder.
 * Used with the simulated device in IvyIoSdkJni; no real device or native library is involved.
 */
public class Response {
    /** Reply text of sendCommand: a JSON object with "ret" and the command's keys. */
    public String resp;
}
