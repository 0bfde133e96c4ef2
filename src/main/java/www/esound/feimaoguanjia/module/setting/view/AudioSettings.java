package www.esound.feimaoguanjia.module.setting.view;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;

import com.ellara.sdk.ipc.EllaRaJNI;
import com.ivyio.sdk.FrameData;
import com.ivyio.sdk.IvyIoInteger;

/**
 * Plays the SD playback audio of a device handle (SDVideoSurfaceView passes the handle as
 * channel): reads EllaRaJNI.GetAudioPBData into an 8 kHz mono 16-bit AudioTrack. While muted the
 * audio is still read, so it stays in step with the video, but not written.
 */
public class AudioSettings extends Thread {
    /** Shared by every playback screen; SDPlayBackSetting's mute button sets it. */
    public static volatile boolean muted = false;

    public volatile boolean running = false;
    private final int channel;
    private AudioTrack audioTrack;
    private volatile boolean paused = false;

    public AudioSettings(int channel) {
        this.channel = channel;
    }

    /** Creates the track and starts it; call before start(). */
    public void prepare() {
        int bufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            bufferSize = 960;
        }
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            audioTrack.play();
        }
    }

    @Override
    public void run() {
        FrameData frame = new FrameData();
        IvyIoInteger index = new IvyIoInteger(0);
        while (running) {
            if (paused || audioTrack == null) {
                SystemClock.sleep(15);
                continue;
            }
            if (EllaRaJNI.GetAudioPBData(channel, frame, index) == 0 && frame.data != null && frame.dataLen > 0) {
                if (!muted) {
                    audioTrack.write(frame.data, 0, frame.dataLen);
                }
            } else {
                SystemClock.sleep(15);
            }
        }
    }

    /** Call after the thread has ended. */
    public void release() {
        if (audioTrack != null) {
            if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.stop();
            }
            audioTrack.release();
            audioTrack = null;
        }
    }

    public void pausePlayback() {
        paused = true;
        if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            audioTrack.pause();
        }
    }

    public void resumePlayback() {
        paused = false;
        if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            audioTrack.play();
        }
    }
}
