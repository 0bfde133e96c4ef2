package www.esound.feimaoguanjia.session;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the sessions that read device events on a thread of their own while started: every
 * POLL_MS the thread calls poll(), which passes what it reads to the listeners.
 */
public abstract class EventSession<L> {
    private static final long POLL_MS = 500;

    protected final List<L> listeners = new CopyOnWriteArrayList<>();
    private final String threadName;
    private volatile boolean running;
    private Thread poller;

    protected EventSession(String threadName) {
        this.threadName = threadName;
    }

    public void addListener(L listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(L listener) {
        listeners.remove(listener);
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    if (isConnected()) {
                        poll();
                    }
                    try {
                        Thread.sleep(POLL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, threadName);
        poller.start();
    }

    public synchronized void stop() {
        running = false;
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
    }

    /** Stops and forgets the listeners. */
    public void release() {
        stop();
        listeners.clear();
    }

    /** Whether the thread reads events now; a session may pause without stopping. */
    protected boolean isConnected() {
        return true;
    }

    /** Reads the waiting events once and passes them to the listeners. */
    protected abstract void poll();
}
