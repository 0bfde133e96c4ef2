package www.esound.feimaoguanjia.session.station;

import android.os.Handler;
import android.os.Looper;

import com.ellara.sdk.ipc.EllaRaJNI;
import com.ivyio.sdk.Event;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.entity.device.BaseStation;
import www.esound.feimaoguanjia.entity.station.AlarmEvent;
import www.esound.feimaoguanjia.session.EventSession;

/**
 * Reads the events of the user's base stations while started and connected, and passes each to
 * the listeners on the main thread, by its code: a paired sensor's alarm (42041 {"channel"}) to
 * onAlarmEvent, the result of a sub-device upgrade (42042 {"result", "channel"}) to
 * onIpcUpgradeResult, any other to onNvrEventData; each with the event's JSON and the station MAC.
 */
public class DeviceSession extends EventSession<NvrEventListener> {
    static final int ALARM = 42041;
    static final int UPGRADE_RESULT = 42042;
    private static final DeviceSession INSTANCE = new DeviceSession();

    private final Handler main = new Handler(Looper.getMainLooper());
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
                final Event received = event;
                final String mac = station.getMacAddress();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(received, mac);
                    }
                });
                event = new Event();
            }
        }
    }

    private void dispatch(Event event, String mac) {
        byte[] data = event.data == null ? new byte[0] : event.data.getBytes(StandardCharsets.UTF_8);
        JSONObject json;
        try {
            json = new JSONObject(event.data == null ? "{}" : event.data);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        for (NvrEventListener listener : listeners) {
            if (event.code == ALARM) {
                listener.onAlarmEvent(new AlarmEvent(), data, mac);
            } else if (event.code == UPGRADE_RESULT) {
                listener.onIpcUpgradeResult(json.optInt("result", 1), json.optInt("channel"), data, mac);
            } else {
                listener.onNvrEventData(data, mac);
            }
        }
    }
}
