package www.esound.feimaoguanjia.session.station;

import com.ellara.sdk.ipc.EllaRaJNI;
import com.ivyio.sdk.Event;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.entity.device.BaseStation;

/**
 * Reads the events of the user's base stations while started and connected, and passes each to
 * the listeners (as onNvrEventData with the event's JSON and the station MAC).
 */
public class DeviceSession {
    private static final DeviceSession INSTANCE = new DeviceSession();
    private static final long POLL_MS = 500;

    private final List<NvrEventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<BaseStation> devices = new ArrayList<>();
    private volatile boolean running;
    private volatile boolean connected = true;
    private Thread poller;

    public static DeviceSession getInstance() {
        return INSTANCE;
    }

    public void addListener(NvrEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NvrEventListener listener) {
        listeners.remove(listener);
    }

    /** Starts reading events of the stations in AppExecutors.baseStationList. */
    public synchronized void start() {
        synchronized (devices) {
            devices.clear();
            devices.addAll(AppExecutors.baseStationList);
        }
        if (running) {
            return;
        }
        running = true;
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    if (connected) {
                        poll();
                    }
                    try {
                        Thread.sleep(POLL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "station-events");
        poller.start();
    }

    public synchronized void stop() {
        running = false;
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
    }

    /** Stops and forgets the listeners and stations. */
    public void release() {
        stop();
        listeners.clear();
        clearDevices();
    }

    /** Resumes reading events after {@link #disconnect()}. */
    public void reconnect() {
        connected = true;
    }

    /** Pauses reading events while the app is in the background. */
    public void disconnect() {
        connected = false;
    }

    public void clearDevices() {
        synchronized (devices) {
            devices.clear();
        }
    }

    /** Logs out and frees the SDK handles of the user's stations. */
    public void releaseDevices() {
        for (BaseStation station : new ArrayList<>(AppExecutors.baseStationList)) {
            station.release();
        }
    }

    void poll() {
        List<BaseStation> stations;
        synchronized (devices) {
            stations = new ArrayList<>(devices);
        }
        for (BaseStation station : stations) {
            if (station.getHandle() <= 0) {
                continue;
            }
            Event event = new Event();
            while (EllaRaJNI.GetEvent(station.getHandle(), event) == 0) {
                byte[] data = event.data == null ? new byte[0] : event.data.getBytes(StandardCharsets.UTF_8);
                for (NvrEventListener listener : listeners) {
                    listener.onNvrEventData(data, station.getMacAddress());
                }
                event = new Event();
            }
        }
    }
}
