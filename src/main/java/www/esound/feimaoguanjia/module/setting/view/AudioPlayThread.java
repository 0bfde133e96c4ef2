/*
 * Plays 8 kHz mono 16-bit PCM audio for one NVR playback channel on its own thread. initAudioTrack
 * must run first: until it creates a track, run() just keeps looping without reading anything.
 * Each pass pulls one frame through FosNVRJNI.GetPBAudioData and writes it to the AudioTrack. Once
 * a frame lies more than 60 seconds past startPts, the thread pauses itself and reports that
 * frame's timestamp to the AudioFrameListener. pausePlayback, resumePlayback and setPlaying act on
 * the track, while setPaused stops frame reading. stopPlayback ends the loop, waits for it and
 * releases the track.
 */
package www.esound.feimaoguanjia.module.setting.view;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.daltavia.nvr.sdk.AudioFrame;
import com.daltavia.nvr.sdk.FosNVRJNI;

import www.esound.feimaoguanjia.common.log.Logger;

public class AudioPlayThread extends Thread {
    /**
     * Read by run() on every pass; clearing it from another thread, as stopPlayback does, makes
     * the loop exit after its current pass.
     */
    public volatile boolean running = true;
    public boolean playing = false;
    private AudioTrack audioTrack;

    final int sampleRate = 8000;
    final int defaultBufferSize = 960;

    private int playbackHandle = 0;
    private AudioFrame audioData = new AudioFrame();
    private int channel = 0;
    private PlayMode mode = PlayMode.PREVIEW;
    private Handler handler;
    private boolean flag = false;
    
    private AudioFrameListener frameListener;
    
    private boolean paused = false;
    
    private long startPts = -1;

    private int failedTracks = 0;
    
    public static boolean enabled = false;
	/**
	 * Gets the timestamp of the first frame past the 60-second window, called on this audio
	 * thread.
	 */
	public interface AudioFrameListener {
        void onPosition(long position);
    }

	public enum PlayMode {
        PREVIEW, PLAYBACK
    }	
	
	public AudioPlayThread(long startTime, int aPlaybackHandle, int aChannel, Handler aHandler, PlayMode mode) {
		startPts = startTime;
		playbackHandle = aPlaybackHandle;
        channel = aChannel;
        handler = aHandler;
        this.mode = mode;
        flag = false;
        playing = false;
    }	

    @Override
    public void run() {
		super.run();
    	try {
			while (running) {
				
				// With no track yet, or a track paused through pausePlayback, the loop skips
				// reading and checks again straight away with no sleep.
				if (audioTrack == null || audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
					Logger.info("AudioThread", "mAudioTrack==null or mAudioTrack== AudioTrack.PLAYSTATE_PAUSED");
					continue;
				}
				// While paused, whether by setPaused or by the 60-second limit below, no frames
				// are read, so the native read position does not move; the flag is checked every
				// 15 ms.
				if (paused) {
					sleep(15);
					Logger.debug("AudioThread","AudioThread is paused");
					continue;
				}
				int result;
				// Each read fills a fresh AudioFrame, and a zero result means a frame was
				// delivered.
				synchronized (audioData) {
					audioData = new AudioFrame();
					Logger.debug("AudioThread","FosNVRJNI.GetPBAudioData before");
					result = FosNVRJNI.GetPBAudioData(playbackHandle, channel, audioData);
				}
				
				if (result == 0 && audioData != null) {
					Logger.debug("AudioThread", "FosNVRJNI.GetAudioData after result=="+ result + ",nvrChannel==" + channel + ",audioData.index==" + audioData.index+ ",dataLen==" + audioData.length + ",audioData.pts=="+ audioData.timestamp);

					//超过起始时间60秒后暂停并通知
					if (audioData.timestamp > startPts + 60 * 1000 && startPts > 0) {
						// Example: with startPts 10000, a frame stamped 70001 is past 70000, so it
						// is not written and reading stops. A startPts of 0 or less turns the
						// limit off.
						setPaused(true);
						if (frameListener != null) {
							frameListener.onPosition(audioData.timestamp);
						}
					} else {
						Logger.info("test", "mAudioTrack.write");
						if (audioTrack == null || audioData.data == null)
							continue;

						audioTrack.write(audioData.data, 0, audioData.length);
						// The marker is the timestamp divided by 100 and cast to int. For example,
						// 123456 gives 1234, and a listener set through setPositionListener is
						// notified when the track's playback head reaches that position.
						audioTrack.setNotificationMarkerPosition((int) (audioData.timestamp / 100));
					}
				} else {	
					// On a nonzero result the thread waits 15 ms before polling the SDK again.
					sleep(15);
					Logger.debug("AudioThread", "FosNVRJNI.GetPBAudioData after result=="+ result + ",nvrChannel==" + channel + " is null");
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
    }
    
    public void setPaused(boolean paused) {
    	this.paused = paused;
    }
    
    public void pausePlayback() {
    	if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED)
    		audioTrack.pause();
    }
    
    public void resumePlayback() {
    	if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED)
    		audioTrack.play();
    }  
    
    /**
     * Clears the loop flags and waits for run() to return, so it has to be called from another
     * thread. join is retried after each interrupt until the thread has ended. Only then are the
     * track stopped and released, so run() can no longer be writing to it.
     */
    public void stopPlayback() {

		try {
			playing = false;
			running = false;
			flag = false;
			paused = true;
			while (true) {
				try {
					Logger.info("AudioThread", "AudioThread.join() before channel==" + channel + ",instance==" + Thread.currentThread().getName());
					this.join();
					Logger.info("AudioThread", "AudioThread.join() after channel==" + channel + ",instance==" + Thread.currentThread().getName());
					break;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
				audioTrack.stop();
				audioTrack.release();
				if (audioData != null) {
					audioData.data = null;
					audioData = null;
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
    }
    /**
     * Keeps the flag and the track state together: true resumes the track and false pauses it.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;

        if (playing) {
            resumePlayback();
        } else {
            pausePlayback();
        }
    }

	/**
	 * Buffer size is the platform minimum for 8 kHz mono 16-bit, or 960 bytes when that query
	 * gives an error or zero.
	 */
	public void initAudioTrack() {
		int bufferSize = AudioTrack.getMinBufferSize(8000,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (bufferSize == AudioTrack.ERROR
				|| bufferSize == 0) {
			bufferSize = 960;
		}

		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize,
				AudioTrack.MODE_STREAM);
		// State 0 is STATE_UNINITIALIZED; this tries again with a new track, up to three tracks in
		// all, and a track that still fails stays released and silent. Otherwise it starts
		// playing at once.
		if (audioTrack.getState() == 0) {
			audioTrack.release();
			if (++failedTracks < 3)
				initAudioTrack();
		} else
			audioTrack.play();
	}

    /**
     * initAudioTrack must have created the track first, because it is used here without a null
     * check; a null listener is ignored.
     */
    public void setPositionListener(AudioTrack.OnPlaybackPositionUpdateListener listener) {
        if (listener != null) {
        	audioTrack.setPlaybackPositionUpdateListener(listener);
        }
    }
    
    public void setFrameListener(AudioFrameListener l) {
    	frameListener = l;
    }
    
    /**
     * Moves the start of the 60-second window; a value of 0 or less turns the limit off.
     */
    public void setStartPts(long startPts) {
    	this.startPts = startPts;
    }
 
}
