package com.daltavia.nvr.sdk;

/**
 * Public fields with no constructor logic; an instance is passed to GetPBAudioData.
 */
public class AudioFrame {
    // frame length
    public int length;
    // frame flags
    public int flags;
    // frame timestamp
    public long timestamp;
    // audio data
    public byte[] data;
    // frame index
    public int index;
}
