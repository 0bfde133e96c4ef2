package com.ellara.sdk.nvr;

/**
 * Stand-in for the NVR SDK's motion-detection areas record (three areas).
 */
public class MotionDetectConfig1 {
    public int linkage;
    public int snapInterval;
    public int triggerInterval;
    public int[] x = new int[3];
    public int[] y = new int[3];
    public int[] width = new int[3];
    public int[] height = new int[3];
    public int[] valid = new int[3];
}
