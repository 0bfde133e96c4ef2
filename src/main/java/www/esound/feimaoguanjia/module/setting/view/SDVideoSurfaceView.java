/*
 * Plays one device channel's recorded video on a SurfaceView. start() chooses a MediaCodec H.264
 * thread that renders straight to the surface, unless the device model or manufacturer is on a
 * blacklist; otherwise it chooses a thread that copies decoded pixels into a bitmap and draws it.
 * The hardware thread switches to the software thread if the codec fails to set up, throws while
 * decoding, or keeps giving no output. Both threads share the running, paused, frameData and
 * idleCount fields, and each posts onIdle to the main thread after a long run of empty polls.
 * stop() clears running, waits for the threads, frees the bitmap, stops audio and drops the
 * listener. channel should be set before start, because both loops skip reading while it is 0.
 */
package www.esound.feimaoguanjia.module.setting.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ellara.sdk.ipc.EllaRaJNI;
import com.ivyio.sdk.FrameData;
import com.ivyio.sdk.IvyIoInteger;

import java.nio.ByteBuffer;

import www.esound.feimaoguanjia.common.log.Logger;

/**
 * Video view for `channel`: frames come from EllaRaJNI and are either fed to a MediaCodec decoder
 * that renders straight onto this surface, or decoded to pixels and drawn through a locked canvas.
 */
public class SDVideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback{
	public int channel = 0;
	private volatile boolean running = false;
    private SurfaceHolder holder;
    private Canvas canvas;
    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * The software path stretches each frame to at least this many milliseconds, counted from just
     * before the poll; at 0 there is no pacing.
     */
    public int frameIntervalMs = 0;

    private Rect srcRect;
    private Rect dstRect;
    private FrameData frameData;
    private Bitmap bitmap;

    private PlayFailListener playFailListener;
    private SoftDecodeThread softThread;
    private HardDecodeThread hardThread ;
    private AudioSettings audioThread; 
    
    private volatile boolean paused = false;
    
    /**
     * Number of consecutive empty polls before onIdle is posted. With a 5 ms sleep per empty poll,
     * 4000 polls come to at least about 20 seconds.
     */
    private int idleLimit = 4000;
    private int idleCount = 0;
    /**
     * An entry disables hardware decoding when Build.MODEL ends with it or Build.MANUFACTURER
     * equals it exactly.
     */
    private String[] hardDecodeBlacklist = {"HUAWEI P6-T00","samsung", "H60-L01", "Coolpad 8675", "smartisan", "HM 2A"};
    private Handler mainHandler = new Handler();
    public interface PlayFailListener{
    	void onIdle();
        void onFirstFrame();
    }

    public SDVideoSurfaceView(Context context) {
        super(context);
        init();
    }

    public SDVideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SDVideoSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    	// Once a bitmap exists, the destination rectangle is rebuilt from the new surface size, so
    	// frames scale to the resized view.
    	viewWidth = this.getWidth();
    	viewHeight = this.getHeight();
        if (bitmap != null) {
        	viewWidth = width;
        	viewHeight = height;
        	setRects(bitmap.getWidth(), bitmap.getHeight());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    private void init() {
        holder = getHolder();
        holder.addCallback(this);
        canvas = new Canvas();
        srcRect = new Rect();
        dstRect = new Rect();
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
    }

    public FrameData getFrameData() {
        return frameData;
    }

    /**
     * Threads are created only when none exist, so calling start again after pause does not start
     * a second decoder; it just clears paused and the idle count.
     */
    public void start() {
    	paused = false;
        running = true;
        idleCount = 0;
        
        if (canHardDecode()) {
        	if (hardThread == null) {
            	frameData = new FrameData();
				hardThread = new HardDecodeThread(holder.getSurface());
            	hardThread.start();    				
        	}   			
		} else {
			if (softThread == null) {
	            frameData = new FrameData();
	            softThread = new SoftDecodeThread();
	            softThread.start();
			}	
		}
        startAudio();
    }
    
    /**
     * The audio thread is created at most once between stop calls and is prepared before it is
     * started.
     */
    private void startAudio() {
    	
		if (audioThread == null) {
			audioThread = new AudioSettings(channel);
			audioThread.running = true;
			audioThread.prepare();
			audioThread.start();
		}
    }

    /**
     * Clearing running ends both decode loops. The bitmap is recycled only after the software
     * thread has been joined, so it is never freed while being drawn. Each join is retried after
     * an interrupt until the thread has really ended.
     */
    public void stop() {
        running = false;
        frameData = null;
        
		if (softThread != null) {
			while (true) {
				try {
					softThread.join();
					break;
				} catch (InterruptedException e) {
				}
			}	
		}
		softThread = null;
		if (bitmap != null) bitmap.recycle();
		bitmap = null;
		canvas = null;
		
    	if (hardThread != null) {
  			while (true) {
  				try {
  					hardThread.join();
  					break;
  				} catch (InterruptedException e) {
  				}
  			}
    	}
    	hardThread = null;
    	stopAudio();
        playFailListener = null;    
    }
    
    /**
     * The audio loop is told to end and joined before release, so its resources are not freed
     * under it.
     */
    private void stopAudio() {
    	if (audioThread != null) {
			audioThread.running = false;
  			while (true) {
  				try {
  					audioThread.join();
  					audioThread.release();
  					break;
  				} catch (InterruptedException e) {
  				}
  			}		
		}
		audioThread = null;
    }
    
    /**
     * Both decode loops sleep 300 ms per check while paused, and audio is paused with them.
     */
    public void pause() {
    	paused = true;
    	if (audioThread != null) {
			audioThread.pausePlayback();  
		}
    }
    
    public void resume() {
    	paused = false;
    	if (audioThread != null) {
			audioThread.resumePlayback();  
		}
    }

    /**
     * Returns -1 before start or after stop, when there is no frame holder.
     */
    public long getFramePTS() {
        if (frameData != null) return frameData.pts;
        return -1;
    }
    
    public long getframeTag() {
        if (frameData != null) return frameData.frameTag;
        return -1;
    }

    /**
     * Source is the whole bitmap and destination the whole view, so aspect ratio is not kept. For
     * example, a 640x360 frame drawn into a 1080x1920 view is stretched to fill it.
     */
    private void setRects(int width, int height) {
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = width;
        srcRect.bottom = height;

        dstRect.left = 0;
        dstRect.top = 0;
        dstRect.right = viewWidth;
        dstRect.bottom = viewHeight;
    }


    private class SoftDecodeThread extends Thread {
        private IvyIoInteger pbIndex = new IvyIoInteger(-1);
        private long lastFrameTime = 0;
        @Override
        public void run() {
        	int ret = -1;
            while (running) {
                // Waits in 5 ms steps until the surface can be drawn on, and gives up as soon as
                // stop clears running.
                while (!holder.getSurface().isValid()) {
                    Logger.error("SDVideoSurfaceView", "surface不可用");
                    SystemClock.sleep(5);
                    if (!running) return;
                }
                if (paused) {
                	try {
						Thread.sleep(300);
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
					continue;
                }
                
                lastFrameTime = System.currentTimeMillis();
				if (channel > 0 && frameData != null) {
					ret = EllaRaJNI.GetVideoPBData(channel, frameData, 2, pbIndex);
					if (frameData != null) {
						Logger.debug("SDVideoSurfaceView", "hardDecode  frameData.pts--------->>>>>>>>>>>" + frameData.pts + " ret : " + ret);
					}
				} else {
					Logger.debug("SDVideoSurfaceView", "断线------soft----------断线-------------断线------------");
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				
                if (frameData != null && frameData.data != null && frameData.data.length > 0) {
                    // A pts of 0 counts as the first frame. onFirstFrame is called on this decode
                    // thread, not posted to the main thread as onIdle is.
                    if (frameData.pts == 0 && playFailListener != null) playFailListener.onFirstFrame();
                    try {
						idleCount = 0;
						canvas = holder.lockCanvas();
						ByteBuffer buf = ByteBuffer.wrap(frameData.data);
						// The bitmap is reallocated only when the frame size changes, for example
						// from 1280x720 to 640x360. The data must hold w*h*4 bytes of ARGB_8888
						// pixels for copyPixelsFromBuffer.
						if (buf != null && buf.capacity() > 0 && (bitmap == null || bitmap.getWidth() != frameData.video_w || bitmap.getHeight() != frameData.video_h)) {
							if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
							bitmap = null;
							bitmap = createBitmap(frameData.video_w, frameData.video_h);
							setRects(bitmap.getWidth(), bitmap.getHeight());
						}
						if (bitmap != null) {
							bitmap.copyPixelsFromBuffer(buf);
							if (buf != null) buf.rewind();
							canvas.drawColor(Color.BLACK);
							canvas.drawBitmap(bitmap, srcRect, dstRect, null);
							// Example: if the poll and draw took 12 ms and frameIntervalMs is 40,
							// the thread sleeps 28 ms.
							int timeSpan = (int)(System.currentTimeMillis() - lastFrameTime);
							if ( timeSpan < frameIntervalMs) {
								Thread.sleep(frameIntervalMs - timeSpan);
							}							
						}
					} catch (Exception e) {
						// After a draw failure the frame's data is dropped; later polls keep
						// reading frames.
						if (frameData != null) {
							if (frameData.data != null) {
								frameData.data = null;
							}
						}
						e.printStackTrace();
					} finally {
						// The locked canvas is always posted back, even after a failed draw, so
						// the surface is not left locked.
						if (canvas != null) {
							holder.unlockCanvasAndPost(canvas);
						}
					}
                } else {
                    SystemClock.sleep(5);
                    idleCount++;
                    // The counter is reset when it fires, so onIdle repeats every idleLimit empty
                    // polls for as long as no data arrives.
                    if (idleCount >= idleLimit) {
                        idleCount = 0;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (playFailListener != null) playFailListener.onIdle();
                            }
                        });
                    }
                }
            }
        }
    }
    
    /**
     * Returns null when the ARGB_8888 allocation runs out of memory, after asking for a garbage
     * collection.
     */
    private Bitmap createBitmap(int w, int h) {
    	Bitmap b = null;
    	try {
    		b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    	} catch (OutOfMemoryError e) {
    		System.gc();
    		System.runFinalization();
    	}
    	return b;
	}

    public void setOnPlayFail(PlayFailListener l) {
        this.playFailListener = l;
    }

    class HardDecodeThread extends Thread {
    	
    	private MediaCodec codec;
    	private Surface surface;
    	
        private HardDecodeThread(Surface surface) {
			this.surface = surface;
		}
        
        @Override
    	public void run() {
        	Logger.debug("SDVideoSurfaceView", "MediaCodecLowThread thread start.");
            // Polls every 50 ms until the surface is valid or running is cleared.
            while (running && !holder.getSurface().isValid()) {
				Logger.error("SDVideoSurfaceView", "surface is invalid.");
				SystemClock.sleep(50);
			}
			MediaFormat format = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
			try {
				codec = MediaCodec.createDecoderByType("video/avc");
				format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
				format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
				codec.configure(format, surface, null, 0); 
				codec.start();
				Logger.debug("SDVideoSurfaceView", "decoder start.");
			} catch (Throwable t) {
				Logger.error("SDVideoSurfaceView", "硬解码初始化或配置时异常，改为软解码，Exception="+t.getMessage());
				t.printStackTrace();
				if (codec != null) {
					codec.stop();
					codec.release();
				}
				codec = null;
				frameData = new FrameData();
				softThread = new SoftDecodeThread();
				softThread.start();
				return;
			}
			
			int ret, pendingCount = 0;
			boolean fallback = false;
			// Indexes returned by dequeueInputBuffer select buffers from this array.
			ByteBuffer[] inputBuffers = codec.getInputBuffers();
			
			while (running) {
				try {
					if (paused) {
						SystemClock.sleep(300);
						continue;
					}
					// A timeout of 0 makes this non-blocking, and a negative result means no input
					// buffer is free on this pass.
					ret = codec.dequeueInputBuffer(0);
					
					int dataLen = 0;
					if (ret >= 0) {
						IvyIoInteger pbIndex = new IvyIoInteger(0);
						if (channel > 0 && frameData != null) {
							frameData.dataLen = 0;
							// dataLen is reset first, so a call that delivers nothing reads as an
							// empty poll.
							EllaRaJNI.GetRawPBData3(channel, frameData, pbIndex);
							dataLen = frameData.dataLen;
						} else {
							Logger.debug("SDVideoSurfaceView", "断线------hard----------断线-------------断线------------");
							SystemClock.sleep(500);
						}

						if (dataLen > 0) {
							//若这个输入缓存里确实放入了数据
							idleCount = 0;
							
							ByteBuffer tb = inputBuffers[ret];
							tb.clear();
							tb.put(frameData.data, 0, frameData.data.length);
							
							// The 60 ms wait after each queued frame limits input to roughly 16
							// frames per second.
							Thread.sleep(60);
							if (frameData.pts == 0 && playFailListener != null) 
								playFailListener.onFirstFrame();
						}
						else {
							SystemClock.sleep(5);
							idleCount++;
							if (idleCount >= idleLimit) {
								idleCount = 0;
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										if (playFailListener != null) playFailListener.onIdle();
									}
								});
							}
						}
						//无论有没有读到数据，都通知解码器
						codec.queueInputBuffer(ret, 0, dataLen, 0, 0);
					}
					//获取一个已经解码了的输出缓存
					MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
					ret = codec.dequeueOutputBuffer(bufferInfo, 0);
					
					// A nonnegative index is a decoded frame, and releasing it with true renders
					// it onto the surface.
					if(ret >= 0){
						codec.releaseOutputBuffer(ret, true); //这里会对surface往里写入数据
						pendingCount = 0;
					} else if (dataLen > 0 && ++pendingCount > 50) { //输出缓存连续多次不可用时改为软解码
						fallback = true;
						break;
					}
				} catch (Throwable t) {
					Logger.error("SDVideoSurfaceView", "硬解码数据播放异常，改为软解码，Throwable = " + t.getMessage());
					fallback = true;
					break;
				}
			}
			
			// The codec is stopped and released on every exit from the loop, whether stopped
			// normally or falling back.
			try {
				codec.stop();
				codec.release();
			} catch (Throwable t) {
				Logger.error("SDVideoSurfaceView", "解码器释放时异常，Throwable = " + t.getMessage());
			}
			
            // Only a failure exit starts the software thread; a normal stop, which clears running,
            // does not.
            if (fallback) {
            	frameData = new FrameData();
            	softThread = new SoftDecodeThread();
            	softThread.start();
			}
		}   	
    }
    
    private boolean canHardDecode(){
        Logger.debug("SDVideoSurfaceView", "Android OS Version:" + Build.VERSION.SDK_INT + "\nModel:" + Build.MODEL + "\nManufacturer:" + Build.MANUFACTURER);
    	for (String block : hardDecodeBlacklist) {
    		if (Build.MODEL.endsWith(block)) {
    			return  false;
    		}
    		if (Build.MANUFACTURER.equals(block)) {
    			return  false;
    		}
    	}
    	return true;
    }
}
