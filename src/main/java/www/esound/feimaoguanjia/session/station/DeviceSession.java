package www.esound.feimaoguanjia.session.station;

import com.ellara.sdk.ipc.EllaRaJNI;
import com.ivyio.sdk.Event;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.entity.device.BaseStation;
import www.esound.feimaoguanjia.session.EventSession;

/**
 * Reads the events of the user's base stations while started and connected, and passes each to
 * the listeners (as onNvrEventData with the event's JSON and the station MAC).
 */
public class DeviceSession extends EventSession<NvrEventListener> {
    private static final DeviceSession INSTANCE = new DeviceSession();

    private final List<BaseStation> devices = new ArrayList<>();
    private volatile boolean connected = true;

    private DeviceSession() {
        super("station-events");
    }

    public static DeviceSession getInstance() {
        return INSTANCE;
    }

    /** Starts reading events of the stations in AppExecutors.baseStationList. */
    @Override
    public synchronized void start() {
        synchronized (devices) {
            devices.clear();
            devices.addAll(AppExecutors.baseStationList);
        }
        super.start();
    }

    /** Stops and forgets the listeners and stations. */
    @Override
    public void release() {
        super.release();
        clearDevices();
    }

    @Override
    protected boolean isConnected() {
        return connected;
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

    @Override
    protected void poll() {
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
