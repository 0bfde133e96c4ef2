package com.ellara.command;

import com.ivyio.sdk.IvyIoSdkJni;
import com.ivyio.sdk.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the device SDK's JSON command client. It sends one command through
 * IvyIoSdkJni.sendCommand (the simulated device) and parses the reply.
 */
public class SdkClient {

    /**
     * data may be null, "" or a JSON object text. The result code is the SDK status when the call
     * failed, 1 for an empty or unreadable reply, else the reply's "ret".
     */
    public static SdkResult send(int handle, int cmd, String data) {
        SdkResult result = new SdkResult();
        Response resp = new Response();
        int status = IvyIoSdkJni.sendCommand(handle, cmd, data, resp, 30000);
        if (status != 0) {
            result.code = status;
            return result;
        }
        if (resp.resp == null || resp.resp.length() == 0) {
            result.code = 1;
            return result;
        }
        try {
            JSONObject reply = new JSONObject(resp.resp);
            result.data = reply;
            result.code = reply.optInt("ret", 1);
        } catch (JSONException e) {
            result.code = 1;
        }
        return result;
    }
}
