/*
 * Singleton poller over the NVRs in AppExecutors.nvrList. The EventSession thread calls poll about
 * every 500 ms. poll drains each NVR's SDK event queue and turns channel-list events into
 * ChannelInfo lists, which go to every listener with the NVR's MAC. Other events are read and
 * dropped. Listeners run on the polling thread.
 */
package www.esound.feimaoguanjia.session.nvr;

import com.ellara.sdk.ipc.EllaRaJNI;
import com.ivyio.sdk.Event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.entity.device.ChannelInfo;
import www.esound.feimaoguanjia.entity.device.NvrDevice;
import www.esound.feimaoguanjia.session.EventSession;

/**
 * Reads the events of the user's NVRs while started. The channel list an NVR reports after login
 * (event 42040, a "channels" array with {index, name, type, url, desc, user, pass} per channel) is
 * passed to the listeners.
 */
public class ChannelSession extends EventSession<ChannelListener> {
    static final int CHANNELS = 42040;
    private static final ChannelSession INSTANCE = new ChannelSession();

    private ChannelSession() {
        super("nvr-events");
    }

    public static ChannelSession getInstance() {
        return INSTANCE;
    }

    @Override
    protected void poll() {
        // Iterates over a copy so that changes to the list during the loop do not affect it. A
        // handle of zero or less is skipped.
        for (NvrDevice nvr : new ArrayList<>(AppExecutors.nvrList)) {
            if (nvr.getHandle() <= 0) {
                continue;
            }
            Event event = new Event();
            // Reads until GetEvent returns nonzero. A new Event is made each round so that no
            // field carries over from the previous read.
            while (EllaRaJNI.GetEvent(nvr.getHandle(), event) == 0) {
                List<ChannelInfo> channels = event.code == CHANNELS ? parseChannels(event.data) : null;
                if (channels != null) {
                    for (ChannelListener listener : listeners) {
                        listener.onChannelsReceived(channels, nvr.getMacAddress());
                    }
                }
                event = new Event();
            }
        }
    }

    /**
     * Returns null, and then nothing is passed on, when the text is null or not valid JSON, has no
     * channels array, or holds an element that is not an object.
     */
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
                // A missing index falls back to the array position, so the third entry without an
                // index gets 2. Other missing fields become empty strings or 0.
                info.index = o.optInt("index", i);
                info.name = o.optString("name");
                info.type = o.optInt("type");
                info.url = o.optString("url");
                info.desc = o.optString("desc");
                info.user = o.optString("user");
                info.pass = o.optString("pass");
                channels.add(info);
            }
            return channels;
        } catch (JSONException e) {
            return null;
        }
    }
}
