package com.ivyio.sdk;

/**
 * Stand-in for the device SDK's video/audio frame holder.
 * Used with the simulated device in IvyIoSdkJni; no real device or native library is involved.
 */
public class FrameData {
    public byte[] data;
    public int dataLen;
    /** Milliseconds; absolute time of the frame for playback. */
    public long pts;
    /** 1178944080 marks the end of a recording. */
    public long frameTag;
    public int video_w;
    public int video_h;
}
