package www.esound.feimaoguanjia.service;

import android.os.Handler;

import com.ellara.sdk.ipc.EllaRaJNI;
import com.ivyio.sdk.Event;

/**
 * Reads a device handle's SDK events on its own thread and posts each to the handler as a
 * Message with what = event id and obj = the event's JSON text. Run it with new Thread(client).
 */
public class EventClient implements Runnable {
    private static final long IDLE_MS = 100;

    private volatile int handle;
    private volatile Handler handler;
    private volatile boolean running;

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        running = true;
        while (running) {
            Event event = new Event();
            if (EllaRaJNI.GetEvent(handle, event) == 0) {
                Handler h = handler;
                if (h != null) {
                    h.obtainMessage(event.code, event.data).sendToTarget();
                }
            } else {
                try {
                    Thread.sleep(IDLE_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Ends the loop after the current read. */
    public void stop() {
        running = false;
    }
}
