package com.ellara.sdk.nvr;

import com.ivyio.sdk.DiscoveryNode;
import com.ivyio.sdk.IvyIoSdkJni;

/**
 * Stand-in for the NVR SDK's record and discovery calls; each one goes to the simulated
 * device in IvyIoSdkJni.
 */
public class FosNVRJNI {

    public static int StartRecord(int handle, int mode, String path, int flag) {
        return IvyIoSdkJni.startRecord(handle, mode, path, flag, 0);
    }

    public static int StopRecord(int handle, int mode) {
        return IvyIoSdkJni.stopRecord(handle, mode);
    }

    public static int Discovery(DiscoveryNode[] nodes, int len) {
        return IvyIoSdkJni.discovery(nodes, len);
    }
}
