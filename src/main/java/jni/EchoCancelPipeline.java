/*
 * Runs a full-duplex audio loop on Android: callers push far-end PCM with writeFarEnd and pull
 * microphone PCM with readNearEnd. A playback thread moves far-end blocks to the speaker and
 * copies each one into referenceBuffer. A record thread reads microphone blocks and passes each
 * one, with the matching reference block, to the echo canceller before queuing it in
 * nearEndBuffer. Calls go in the order init, then the start methods, then the stop methods, then
 * close. Every block read, written or processed has the shared size onceRunByteLen.
 */
package jni;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class EchoCancelPipeline {
	
	final String tag = this.getClass().getSimpleName();
	Activity activity = null;
	AudioTrack audioTrack = null;
	AudioRecord audioRecord = null;
	/**
	 * Set only by a successful init and cleared by close. Both start methods refuse while it is
	 * false, and init refuses while it is true.
	 */
	boolean configured = false;
	/**
	 * These are the loop conditions of the two worker threads. They are volatile so that a stop
	 * call on another thread is seen by the running loop.
	 */
	volatile boolean playbackActive = false;
	volatile boolean recordActive = false;
	/**
	 * Set by the playback thread once it has sent a real far-end block, and cleared when recording
	 * starts. While it is false, the record thread skips the reference buffer and the canceller.
	 */
	volatile boolean trackFlag = false;
	int maxDelay = Integer.MAX_VALUE;
	int sampleRate = 8000;
	int channels = 1;
	/**
	 * Starts as the native minimum block size in bytes, and init doubles it until it is at least
	 * 1024.
	 */
	int onceRunByteLen = jni.AcousticEchoCanceller.getOnceRunMinByteLen();
	int aecGrade = 4;
	/**
	 * Far-end bytes flow from writeFarEnd to the playback thread. Played blocks, or silence, go to
	 * referenceBuffer for the record thread. Microphone blocks go to nearEndBuffer for
	 * readNearEnd.
	 */
	ByteRingBuffer farEndBuffer = new ByteRingBuffer();
	ByteRingBuffer nearEndBuffer = new ByteRingBuffer();
	ByteRingBuffer referenceBuffer = new ByteRingBuffer();
	Thread playbackThread = null;
	Thread recordThread = null;
	RandomAccessFile farEndFile = null;
	RandomAccessFile nearEndFile = null;
	RandomAccessFile aecOutFile = null;
	/**
	 * startRecord fills these with the save-file paths, and stopRecord broadcasts each one after
	 * closing its file so that the media scanner indexes it.
	 */
	Intent farEndScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	Intent nearEndScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	Intent aecOutScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	/**
	 * When this is non-null at startRecord, the record thread also writes raw PCM save files into
	 * this directory.
	 */
	String saveDir = null;
	
	@Override
	protected void finalize() {
		// Stops both worker threads before close, so that each thread releases its own audio
		// object first.
		stopPlayback();
		stopRecord();
		close();
		try {
			super.finalize();
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
	}
	
	// ------ Key Management ------
	public static byte[] generateKey() {
		// Allocates a zeroed array two bytes longer than the reported key length for genKey to
		// fill. Null is returned unless genKey reports 0.
		final byte[] data = new byte[jni.AcousticEchoCanceller.getKeyLen()+2];
		for(int i=0;i<data.length;++i) {
			data[i] = 0;
		}
		final int result = jni.AcousticEchoCanceller.genKey(data, 0, data.length);
		return result == 0 ? data : null;
	}
	
	public static int verifyKey(byte[] data, int offset, int lenByte) {
		return jni.AcousticEchoCanceller.verifyKey(data, offset, lenByte);
	}
	
	/**
	 * Playback worker: starts the track, then moves one block at a time from farEndBuffer to
	 * referenceBuffer and the AudioTrack until playbackActive clears, then stops and releases the
	 * track.
	 */
	protected class PlaybackThread implements Runnable {
		final String tag = this.getClass().getSimpleName();

		@Override
		public void run() {
			byte[] pcm = new byte[onceRunByteLen];
			byte[] pcm0 = new byte[onceRunByteLen];
			
			// pcm0 stays all zero and serves as the silence block played when far-end data runs
			// short after playback has begun.
			ByteArrayUtils.fill(pcm0, 0, 0, onceRunByteLen);
			
			audioTrack.play();
			
			// Drops any far-end data queued before the track started.
			resetFarEnd();
			
			while(playbackActive) {
				int iRet = readFarEnd(pcm, 0, onceRunByteLen);
				
				// A short read copies nothing and returns a negative code, so only full blocks are
				// played.
				if(iRet == onceRunByteLen) {
					writeReference(pcm, 0, onceRunByteLen);
					audioTrack.write(pcm, 0, onceRunByteLen);
					trackFlag = true;
				}else if(trackFlag){
					writeReference(pcm0, 0, onceRunByteLen);
					audioTrack.write(pcm0, 0, onceRunByteLen);
					try {Thread.sleep(1);}catch(Exception e){}
				}else {
					// Before the first real block nothing is played, and the loop polls every 10
					// ms.
					try {Thread.sleep(10);}catch(Exception e){}
				}
			}//while(playbackActive);
			
			// The track is released here because close only releases it when no playback thread is
			// set.
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}//public void run();
		
		protected int writeReference(byte[] sound,int offsetInBytes,int sizeInBytes) {
			return referenceBuffer.write(sound, offsetInBytes, sizeInBytes);
		}

		protected int readFarEnd(byte[] sound,int offsetInBytes,int sizeInBytes) {
			return farEndBuffer.read(sound, offsetInBytes, sizeInBytes);
		}
		
	}//protected class PlaybackThread implements Runnable {
	
	/**
	 * Record worker: creates its own canceller and reads one microphone block at a time. When
	 * playback has started, it cancels echo against one reference block and optionally saves the
	 * blocks. It then queues the near block for readNearEnd.
	 */
	protected class RecordThread implements Runnable {
		final String tag = this.getClass().getSimpleName();

		@Override
		public void run() {
			byte[] pcmNear = new byte[onceRunByteLen];
			byte[] pcmFar = new byte[onceRunByteLen];
			int iRet = 0;
			// The canceller lives only for this run of the thread. It is configured with the
			// values saved by init and released after the loop.
			AcousticEchoCanceller aec = new AcousticEchoCanceller();
			
			aec.configure(sampleRate, channels, aecGrade);
			
			Log.w(tag, "m_iOnceRunMinByteLen="+onceRunByteLen);
			
			// Cleared before recording starts, so no reference is read until playback sends a real
			// block after this point.
			trackFlag = false;
			audioRecord.startRecording();
			// Drops stale near and reference data so both queues start with the new recording.
			resetBuffers();
			
			while(recordActive){
				//(1)read near
				iRet = audioRecord.read(pcmNear, 0, onceRunByteLen);
				// Any other count, including a negative error code, stops the loop and ends
				// recording.
				if(iRet != onceRunByteLen){
					Log.e(tag, "AudioRecord.read() != m_iOnceRunMinByteLen,iRet="+iRet);
					recordActive = false;
					break;
				}
				
				//(2)read far
				if(trackFlag){
					iRet = readReference(pcmFar, 0, onceRunByteLen);
					// No full reference block is queued, so the canceller is reset and this near
					// block is queued unprocessed.
					if(iRet!=onceRunByteLen){
						{
							Log.w(tag, "GetFar != m_iOnceRunMinByteLen");
							Log.w(tag, "Restart Aec! m_bTrackFlag="+trackFlag);
							aec.reset();
						}
					}else{
						try{
							if(farEndFile!=null){farEndFile.write(pcmFar,0,onceRunByteLen);}
							if(nearEndFile!=null){nearEndFile.write(pcmNear,0,onceRunByteLen);}
						}catch(IOException ex){ex.printStackTrace();}
						
						// A negative result is only logged; the near block is still saved and
						// queued.
						iRet = aec.run(pcmNear, 0, pcmFar, 0, onceRunByteLen);
						if(iRet<0) {
							Log.w(tag, "AEC Run Fail!iRet="+iRet);
						}
						
						try{if(aecOutFile!=null){aecOutFile.write(pcmNear,0,onceRunByteLen);}}catch(IOException ex){ex.printStackTrace();}
						
					}//(iRet!=onceRunByteLen)else{
					
				}//if(trackFlag){
				
				//(3)save near
				writeNearEnd(pcmNear,0,onceRunByteLen);
				
			}//while(recordActive){
			
			// The thread releases the recorder itself because close leaves it alone while
			// recordThread is set.
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
			aec.release();
		}//public void run(){
		
		protected int readReference(byte[] sound,int offsetInBytes,int lengthInBytes) {
			return referenceBuffer.read(sound, offsetInBytes, lengthInBytes);
		}

		protected int writeNearEnd(byte[] sound,int offsetInBytes,int sizeInBytes) {
			int ret = 0;
			// The write count is discarded and 0 is returned.
			nearEndBuffer.write(sound, offsetInBytes, sizeInBytes);
			return ret;
		}
		
		protected int resetBuffers() {
			// skipAll drops unread bytes without moving either write position.
			nearEndBuffer.skipAll();
			referenceBuffer.skipAll();
			return 0;
		}
		
	}//protected class RecordThread implements Runnable {
	
	/**
	 * Returns 0 on success, -1 if already configured, or -2 for a channel count other than 1 or 2.
	 * It returns -3 or -4 when the recorder or the player fails to initialize. The settings used
	 * by the threads are saved only after both audio objects exist.
	 */
	public int init(int sampleRate, int channels, int maxDelay, int timeout, int aecGrade) {
		int i_ret = 0;
		
		//make onceRunByteLen at least 1024
		while(onceRunByteLen<1024) {
			// Example: a native block of 320 bytes becomes 640, then 1280.
			onceRunByteLen *= 2;
		}
		
		//check channels
		if(this.configured){return -1;}
		final int audioRecordChannelConfig;
		final int audioTrackChannelConfig;
		if(channels == 1) {
			audioRecordChannelConfig = AudioFormat.CHANNEL_IN_MONO;
			audioTrackChannelConfig = AudioFormat.CHANNEL_OUT_MONO;
		}else if(channels == 2) {
			audioRecordChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
			audioTrackChannelConfig = AudioFormat.CHANNEL_OUT_STEREO;
		}else {
			return -2;
		}
		
		Log.w(tag, "m_iOnceRunMinByteLen="+onceRunByteLen);
		
		int iTrackSize = AudioTrack.getMinBufferSize(sampleRate, audioTrackChannelConfig, AudioFormat.ENCODING_PCM_16BIT);
		int iRecordSize = AudioRecord.getMinBufferSize(sampleRate, audioRecordChannelConfig, AudioFormat.ENCODING_PCM_16BIT);
		
		Log.w(tag, "1.iTrackSize="+iTrackSize+",iRecordSize="+iRecordSize);
		
		//make alignment for play and record
		iTrackSize = (onceRunByteLen / iTrackSize + ((onceRunByteLen % iTrackSize) > 0 ? 1 : 0)) * iTrackSize;
		iRecordSize = (onceRunByteLen / iRecordSize + ((onceRunByteLen % iRecordSize) > 0 ? 1 : 0)) * iRecordSize;
		
		Log.w(tag, "2.iTrackSize="+iTrackSize+",iRecordSize="+iRecordSize);
		
		//calculate max delay
		if(maxDelay <= 0)
		{
			//when not specific max delay
			this.maxDelay = (iRecordSize / onceRunByteLen + 1)*onceRunByteLen;
		}else
		{
			//immediately set the max delay as param code
			this.maxDelay = maxDelay;
		}
		
		//request record permission and wait for it up to timeout ms
		if(activity!=null){
			final String[] permissions = {
					Manifest.permission.RECORD_AUDIO,
				};
			 // Polls every 100 ms for up to timeout/100 + 2 polls, for example 12 polls for a 1000
			 // ms timeout. The recorder is then created whether or not permission arrived.
			 int hasRecordAudioPermission = ActivityCompat.checkSelfPermission(activity,Manifest.permission.RECORD_AUDIO);
			 if (hasRecordAudioPermission != PackageManager.PERMISSION_GRANTED)
			 {
				 ActivityCompat.requestPermissions(activity, permissions, 0x1);
			 }
			 timeout = timeout / 100;
			 int iWaitCnt = 0;
			 while ((ActivityCompat.checkSelfPermission(activity,
						Manifest.permission.RECORD_AUDIO)
					!= PackageManager.PERMISSION_GRANTED))
			 {
					try
					{
						Thread.sleep(100);
					} catch (Exception e)
					{
					}
				if (iWaitCnt > timeout)
						{
							break;
						}
				iWaitCnt++;
			 }//while(checkSelfPermission()!=PERMISSION_GRANTED);
		}//if(activity!=null);
		
		//AudioRecord(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSize)
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,sampleRate,
				audioRecordChannelConfig,AudioFormat.ENCODING_PCM_16BIT,iRecordSize);
		if(audioRecord.getState()==AudioRecord.STATE_UNINITIALIZED){return -3;}
		
		//AudioTrack(int streamType, int sampleRateInHz, int channelConfig, 
		//int audioFormat,int bufferSizeInBytes, int mode)
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,sampleRate,
				audioTrackChannelConfig,AudioFormat.ENCODING_PCM_16BIT,iTrackSize,AudioTrack.MODE_STREAM);
		// The recorder built a moment earlier is released, so a failed init leaves neither audio
		// object behind.
		if(audioTrack.getState()==AudioTrack.STATE_UNINITIALIZED){audioRecord.release();audioRecord = null;return -4;}
		
		this.sampleRate = sampleRate;
		this.channels = channels;
		this.aecGrade = aecGrade;
		
		this.configured = true;
		
		Log.i(tag, "m_iAECGrade="+this.aecGrade);
		
		return i_ret;
	}

	public int close() {
		int i_ret = 0;
		
		// Audio objects in use by a running thread are released by that thread when it exits;
		// objects no thread took are released here.
		this.configured = false;
		if(playbackThread == null && audioTrack != null){audioTrack.release();audioTrack = null;}
		if(recordThread == null && audioRecord != null){audioRecord.release();audioRecord = null;}
		
		return i_ret;
	}

	/**
	 * Returns -1 before init, -2 while a playback thread exists, or -3 when the track is gone. The
	 * playback thread nulls the track when it ends, so playing again needs close and then init.
	 */
	public int startPlayback() {
		int i_ret = 0;
		if(!configured){return -1;}
		if(playbackThread!=null){return -2;}
		if(audioTrack == null){return -3;}
		
		// Routes output to the loudspeaker, which has no effect when no activity is set.
		setSpeakerphone(true);

		// Set before the thread starts so that its loop does not exit at once.
		playbackActive = true;
		
		playbackThread = new Thread(new PlaybackThread());
		playbackThread.start();
		
		return i_ret;
	}

	public int startRecord() {
		int i_ret = 0;
		if(!configured){return -1;}
		if(recordThread!=null){return -2;}
		if(audioRecord == null){return -3;}
		// As with playback, the recorder is nulled when a recording ends, so recording again needs
		// close and then init.
		if(audioRecord.getState()==AudioRecord.STATE_UNINITIALIZED){return -4;}

		// Each save file is opened and truncated to empty. On any failure, all files opened so far
		// are closed and recording goes on without saving.
		if(saveDir!=null){
			try {
				String strFar = saveDir+"/FarEndA.pcm";
				String strNear = saveDir+"/NearEndA.pcm";
				String strAecOut = saveDir+"/AecOutA.pcm";
				farEndFile = new RandomAccessFile(strFar,"rw");
				nearEndFile = new RandomAccessFile(strNear,"rw");
				aecOutFile = new RandomAccessFile(strAecOut,"rw");
				farEndFile.setLength(0);
				nearEndFile.setLength(0);
				aecOutFile.setLength(0);
				farEndScanIntent.setData(Uri.fromFile(new File(strFar)));
				nearEndScanIntent.setData(Uri.fromFile(new File(strNear)));
				aecOutScanIntent.setData(Uri.fromFile(new File(strAecOut)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				closeSaveFiles();
				farEndFile = null;
				nearEndFile = null;
				aecOutFile = null;
			}catch(IOException ex) {
				ex.printStackTrace();
				closeSaveFiles();
				farEndFile = null;
				nearEndFile = null;
				aecOutFile = null;
			}
		}
		
		// Set before the thread starts so that its loop does not exit at once.
		recordActive = true;
		recordThread = new Thread(new RecordThread());
		recordThread.start();
		
		return i_ret;
	}

	/**
	 * Closes whichever save files were opened, so a failure part-way through opening leaves none
	 * open.
	 */
	private void closeSaveFiles() {
		RandomAccessFile[] files = {farEndFile, nearEndFile, aecOutFile};
		for(RandomAccessFile f : files) {
			if(f!=null){try{f.close();}catch(IOException ex){ex.printStackTrace();}}
		}
	}

	public int stopPlayback() {
		int i_ret = 0;
		
		// The flag is cleared even when no thread exists. The join waits at most 2 s for the loop
		// to notice and release the track.
		playbackActive = false;
		if(playbackThread == null){return -1;}
		try{playbackThread.join(2000);}catch(InterruptedException e){e.printStackTrace();}
		playbackThread = null;
		
		Log.w(tag, "closeTrack();");
		
		return i_ret;
	}

	public int stopRecord() {
		int i_ret = 0;
		
		recordActive = false;
		
		if(recordThread == null){return -1;}
		
		// Waits at most 2 s for the record loop to notice the cleared flag before the save files
		// are closed.
		try{recordThread.join(2000);}catch(InterruptedException e){e.printStackTrace();}
		recordThread = null;
		
		try{
			// Broadcasting goes through activity, so saving files also needs an activity to be
			// set.
			if(farEndFile!=null){farEndFile.close();activity.getApplication().sendBroadcast(farEndScanIntent);}
			if(nearEndFile!=null){nearEndFile.close();activity.getApplication().sendBroadcast(nearEndScanIntent);}
			if(aecOutFile!=null){aecOutFile.close();activity.getApplication().sendBroadcast(aecOutScanIntent);}
			farEndFile = null;
			nearEndFile = null;
			aecOutFile = null;
		}catch(IOException ex){
			ex.printStackTrace();
			farEndFile = null;
			nearEndFile = null;
			aecOutFile = null;
		}
		
		Log.w(tag, "closeRecord();");
		
		return i_ret;
	}
	
	/**
	 * Reports the recorder's actual rate, or -1 when no recorder exists.
	 */
	public int getSampleRate() {
		int i_ret = -1;
		if(audioRecord!=null)
		{
			i_ret = audioRecord.getSampleRate();
		}
		return i_ret;
	}
	
	public int getChannelCount() {
		int i_ret = -1;
		if(audioRecord!=null)
		{
			i_ret = audioRecord.getChannelCount();
		}
		return i_ret;
	}
	
	/**
	 * Returns -1 when playback is not running and -2 for a null array or a range outside it;
	 * otherwise it returns the byte count queued. The (offset+size)<0 test catches int overflow,
	 * as when both values are Integer.MAX_VALUE.
	 */
	public int writeFarEnd(byte[] sound,int offsetInBytes,int sizeInBytes) {
		int ret = 0;

		if(!playbackActive){return -1;}
		
		if(sound==null || offsetInBytes<0 || sizeInBytes<0 || (offsetInBytes+sizeInBytes)<0 || (offsetInBytes+sizeInBytes)>sound.length){return -2;}
		
		ret = farEndBuffer.write(sound, offsetInBytes, sizeInBytes);
		
		return ret;
	}

	/**
	 * Blocks until the whole request can be read, polling every 5 ms. Returns -1 when recording is
	 * not running, -2 for a bad range, or -3 if recording stops while waiting.
	 */
	public int readNearEnd(byte[] sound,int offsetInBytes,int sizeInBytes) {
		int iRet = 0;
		
		if(!recordActive){return -1;}
		
		if(sound==null || offsetInBytes<0 || sizeInBytes<0 || (offsetInBytes+sizeInBytes)<0 || (offsetInBytes+sizeInBytes)>sound.length){return -2;}
		
		iRet = nearEndBuffer.read(sound, offsetInBytes, sizeInBytes);
		if(iRet != sizeInBytes) {
			// Each retry copies nothing until enough bytes are queued, so the caller's array
			// changes only on the successful read.
			while(recordActive && (iRet = nearEndBuffer.read(sound, offsetInBytes, sizeInBytes))!=sizeInBytes) {
				//not enough recorded data yet, wait
				try{Thread.sleep(5);}catch(Exception e){}
			}
			
			if(!recordActive) {
				//return to close,no data is legal
				return -3;
			}
			
			iRet = sizeInBytes;
		}
		
		return iRet;
	}
	
	public void resetFarEnd() {
		// Called by the playback thread when it starts, which discards far-end data queued
		// beforehand.
		farEndBuffer.reset();
	}
	
	public void resetNearEnd() {
		nearEndBuffer.reset();
	}
	
	public long getFarEndAvailable() {
		// Counts far-end bytes still waiting to be played.
		return farEndBuffer.available();
	}

	public long getNearEndAvailable() {
		return nearEndBuffer.available();
	}
	
	public int setSpeakerphone(boolean on) {
		// Returns -1 without an activity; otherwise it returns 0 after switching.
		if(activity == null){return -1;}
		android.media.AudioManager audioManager = (android.media.AudioManager)activity.getSystemService(android.content.Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(on);
		return 0;
	}
	
}//public class EchoCancelPipeline {
