package www.esound.feimaoguanjia.session.nvr;

import com.ellara.sdk.ipc.EllaRaJNI;
import com.ivyio.sdk.Event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.entity.device.ChannelInfo;
import www.esound.feimaoguanjia.entity.device.NvrDevice;

/**
 * Reads the events of the user's NVRs while started. An event whose JSON holds a "channels" array
 * ({index, name, type, url, desc} per channel) is passed to the listeners as the NVR's channel
 * list.
 */
public class ChannelSession {
    private static final ChannelSession INSTANCE = new ChannelSession();
    private static final long POLL_MS = 500;

    private final List<ChannelListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean running;
    private Thread poller;

    public static ChannelSession getInstance() {
        return INSTANCE;
    }

    public void addListener(ChannelListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ChannelListener listener) {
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
                    poll();
                    try {
                        Thread.sleep(POLL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "nvr-events");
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

    void poll() {
        for (NvrDevice nvr : new ArrayList<>(AppExecutors.nvrList)) {
            if (nvr.getHandle() <= 0) {
                continue;
            }
            Event event = new Event();
            while (EllaRaJNI.GetEvent(nvr.getHandle(), event) == 0) {
                List<ChannelInfo> channels = parseChannels(event.data);
                if (channels != null) {
                    for (ChannelListener listener : listeners) {
                        listener.onChannelsReceived(channels, nvr.getMacAddress());
                    }
                }
                event = new Event();
            }
        }
    }

    private static List<ChannelInfo> parseChannels(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONArray array = new JSONObject(json).optJSONArray("channels");
            if (array == null) {
                return null;
            }
            List<ChannelInfo> channels = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                ChannelInfo info = new ChannelInfo();
                info.index = o.optInt("index", i);
                info.name = o.optString("name");
                info.type = o.optInt("type");
                info.url = o.optString("url");
                info.desc = o.optString("desc");
                channels.add(info);
            }
            return channels;
        } catch (JSONException e) {
            return null;
        }
    }
}
