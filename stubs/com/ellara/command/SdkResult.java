package com.ellara.command;

/**
 * Stand-in for the device SDK's command result: code 0 = success, otherwise the SDK status or
 * the device's "ret"; data is the parsed reply (org.json.JSONObject) when there was one.
 */
public class SdkResult {
    public int code;
    public Object data;
}
