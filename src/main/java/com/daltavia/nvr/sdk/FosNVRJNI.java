/*
 * Declares static native entry points for playback audio, device discovery and CGI requests, and
 * loads the native libraries they rely on when the class first initializes. Each library group
 * sits in its own try block. A missing library there only prints a stack trace, the later groups
 * still load, and the problem shows up only when a native method is called.
 */
package com.daltavia.nvr.sdk;

public class FosNVRJNI {

    /**
     * There is no Java body. If no loaded library supplies this method, each call throws
     * UnsatisfiedLinkError; the same holds for the other natives.
     */
    public static native int GetPBAudioData(int iPlaybackId, int iChannel, AudioFrame audioFrame);

    public static native int RestartDiscovery();

    public static native int GetCGIResult(int iLVId, String macSessionKey, CgiParam Param, Integer iResult, int iTimeout);
    public static native int GetCGIResult2(int iLVId, String macSessionKey, CgiParam Param, Integer iResult, int iTimeout);

    static{
        try {
            System.loadLibrary("faac");
        } catch (java.lang.UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        try {
            System.loadLibrary("mp4v2");
        } catch (java.lang.UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        try {
            // Within one try block a failed first load skips the second, so openal_aec is loaded
            // only after openal has loaded.
            System.loadLibrary("openal");
            System.loadLibrary("openal_aec");
        } catch (java.lang.UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        try {
            System.loadLibrary("crypto");
        } catch (java.lang.UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        try {
            System.loadLibrary("ssl");
            System.loadLibrary("p2pJni");
        } catch (java.lang.UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        try {
            System.loadLibrary("IOTCAPIs");
            System.loadLibrary("RDTAPIs");
        } catch (java.lang.UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        try {
            System.loadLibrary("cooee");
        } catch (java.lang.UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        try {
            System.loadLibrary("mi_decoder");
        } catch (java.lang.UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        try {
            System.out.println("System.loadLibrary('EllaRaJni nvr') in");
            System.loadLibrary("EllaRaJni");
            System.out.println("System.loadLibrary('FosNVRJni nvr') out");
        } catch(java.lang.UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
}
