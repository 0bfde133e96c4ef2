package www.esound.feimaoguanjia.common.userwidget.liveframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ellara.sdk.ipc.EllaRaJNI;
import com.ivyio.sdk.FrameData;
import com.ivyio.sdk.IvyIoInteger;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

import www.esound.feimaoguanjia.module.live.contract.LivePlayer;

/**
 * The live picture. play(handle) starts a thread that pulls decoded frames (ARGB_8888,
 * video_w x video_h) with EllaRaJNI.GetVideoData2 and draws each one stretched over the view.
 * The first frame after play() goes to the player's onFirstFrame on the main thread.
 */
public class VideoSurfaceView extends SurfaceView {
    private static final int FRAME_FORMAT = 2;
    /** At most about 15 frames a second, the cameras' stream rate. */
    private static final int FRAME_INTERVAL_MS = 66;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicLong receivedBytes = new AtomicLong();
    private LivePlayer player;
    private volatile boolean running = false;
    private Thread playThread;
    private Bitmap bitmap;

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLiveVideoView(LivePlayer player) {
        this.player = player;
    }

    public void play(final int handle) {
        stop();
        running = true;
        playThread = new Thread("live-video-" + handle) {
            @Override
            public void run() {
                pullFrames(handle);
            }
        };
        playThread.start();
    }

    private void pullFrames(int handle) {
        FrameData frame = new FrameData();
        IvyIoInteger index = new IvyIoInteger(-1);
        boolean first = true;
        while (running) {
            frame.data = null;
            EllaRaJNI.GetVideoData2(handle, frame, FRAME_FORMAT, index);
            if (frame.data == null || frame.data.length == 0 || frame.video_w <= 0 || frame.video_h <= 0) {
                pause(10);
                continue;
            }
            receivedBytes.addAndGet(frame.dataLen > 0 ? frame.dataLen : frame.data.length);
            synchronized (this) {
                if (bitmap == null || bitmap.getWidth() != frame.video_w || bitmap.getHeight() != frame.video_h) {
                    bitmap = Bitmap.createBitmap(frame.video_w, frame.video_h, Bitmap.Config.ARGB_8888);
                }
                bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frame.data));
                drawFrame(bitmap);
                if (first) {
                    first = false;
                    final Bitmap firstFrame = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (running && player != null) player.onFirstFrame(firstFrame);
                        }
                    });
                }
            }
            pause(FRAME_INTERVAL_MS);
        }
    }

    /** Real-time sleep (the frame source runs in real time). */
    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Draws the bitmap over the whole view, or black when it is null. */
    private void drawFrame(Bitmap frame) {
        SurfaceHolder holder = getHolder();
        if (holder.getSurface() == null || !holder.getSurface().isValid()) return;
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) return;
        try {
            canvas.drawColor(Color.BLACK);
            if (frame != null) {
                canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            }
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    /** Ends the frame thread and waits for it. */
    public void stop() {
        running = false;
        Thread t = playThread;
        playThread = null;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Blanks the picture. */
    public synchronized void clear() {
        bitmap = null;
        drawFrame(null);
    }

    /** Bytes received since the previous call. */
    public long getCurrFlowValue() {
        return receivedBytes.getAndSet(0);
    }
}
