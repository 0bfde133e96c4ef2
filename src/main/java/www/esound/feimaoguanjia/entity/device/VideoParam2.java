/*
 * Plain serializable holder for one stream's encoder values, read and written through its public
 * fields with no checks.
 */
package www.esound.feimaoguanjia.entity.device;

import java.io.Serializable;

/**
 * One video stream's settings.
 */
public class VideoParam2 implements Serializable {
    public int resolution;
    public int bitRate;
    public int frameRate;
    public int gop;
    public int isVbr;
    public int resHeight;
    public int resWidth;
}
