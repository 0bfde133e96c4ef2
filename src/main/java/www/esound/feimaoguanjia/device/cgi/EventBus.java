/*
 * Runs CGI requests in order through a single worker thread, which is started when the singleton
 * is first built. Callers get the Queue through getQueue and add each request with a tag. The
 * worker takes requests in FIFO order, runs each through CgiUtils.execute and parseResponse, and
 * posts the final code and body to AppExecutors.mainHandler. unregister detaches the singleton and
 * stops its worker; a later getInstance builds a fresh bus with a new thread and an empty queue.
 */
package www.esound.feimaoguanjia.device.cgi;

import com.daltavia.nvr.sdk.CgiParam;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.common.ellara.CgiUtils;
import www.esound.feimaoguanjia.common.log.Logger;

/**
 * Runs queued CGI requests one at a time on a worker thread and hands each reply to the request's
 * callback on the main thread. A retryable request that fails is run once more.
 */
public class EventBus {
    private static EventBus instance;

    private final Queue queue = new Queue();
    private final Thread worker;
    private volatile boolean running = true;

    private EventBus() {
        // take() blocks while the queue is empty; the interrupt from unregister ends the loop
        // through the InterruptedException path.
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // running is checked only between requests, so a request already inside runRequest
                // finishes and posts its callback before the loop stops.
                while (running) {
                    try {
                        Entry entry = queue.entries.take();
                        runRequest(entry.request);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "cgi-queue");
        worker.start();
    }

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public static synchronized boolean isRegistered() {
        return instance != null;
    }

    /** Stops the worker and drops the pending requests. */
    public void unregister() {
        // The static reference is cleared only while it still points at this bus, so an old
        // instance cannot detach a newer one.
        synchronized (EventBus.class) {
            if (instance == this) {
                instance = null;
            }
        }
        running = false;
        queue.entries.clear();
        worker.interrupt();
    }

    public Queue getQueue() {
        return queue;
    }

    @SuppressWarnings("unchecked")
    private void runRequest(final CgiRequest request) {
        // Retryable requests get two attempts and others get one; the loop stops early on the
        // first reply with code 0.
        int tries = request.retryable ? 2 : 1;
        HttpResponse response = null;
        for (int i = 0; i < tries; i++) {
            try {
                CgiParam param = CgiUtils.execute(request);
                response = request.parseResponse(param.command);
            } catch (Throwable e) {
                Logger.error("EventBus", "CGI " + request.cmd + " failed: " + e);
                response = null;
            }
            if (response != null && response.code == 0) {
                break;
            }
        }
        // When no attempt yields a parsed reply, the result is code -1 with a null body; otherwise
        // the last attempt's code and body are passed through, even when the code is non-zero.
        final int code = response == null ? -1 : response.code;
        final Object body = response == null ? null : response.body;
        // Without a callback the result is dropped; with one, the callback runs on the main
        // thread.
        if (request.callback != null) {
            AppExecutors.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    request.callback.onResponse(code, body);
                }
            });
        }
    }

    private static class Entry {
        final CgiRequest request;
        final String tag;

        Entry(CgiRequest request, String tag) {
            this.request = request;
            this.tag = tag;
        }
    }

    /** The pending requests, each with a tag. */
    public static class Queue {
        private final LinkedBlockingDeque<Entry> entries = new LinkedBlockingDeque<>();

        public void add(CgiRequest request, String tag) {
            entries.add(new Entry(request, tag));
        }

        /** Drops the pending requests with this tag. */
        public void cancel(String tag) {
            // Only requests still waiting are removed; one the worker has already taken still runs
            // and reports. Tags are matched with equals.
            Iterator<Entry> it = entries.iterator();
            while (it.hasNext()) {
                if (it.next().tag.equals(tag)) {
                    it.remove();
                }
            }
        }
    }
}
