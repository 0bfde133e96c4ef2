/*
 * Parses all three device arrays before any global list is touched, so a missing array or macAddr
 * fails the request and leaves the list contents unchanged. Held objects matched earlier in that
 * answer may already carry new field values. Each device is reused by MAC when held; otherwise a
 * new object is made.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.common.database.DeviceDao;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.entity.device.BaseStation;
import www.esound.feimaoguanjia.entity.device.NvrDevice;
import www.esound.feimaoguanjia.util.AppUtils;

/**
 * Fetches the user's device list. The camera, base station and NVR lists in AppExecutors are
 * replaced by the server's; a device already held (same MAC) keeps its object, so an open
 * connection survives, and its list order (priority), which the user may have changed by dragging.
 * The lists are then synced into the database.
 */
public class CheckRegistrationRequest extends CloudRequest {

    public CheckRegistrationRequest() {
        super("GetDeviceList", RequestBuilder.buildDeviceList());
    }

    @Override
    protected Object decodeSuccess(JSONObject json) throws JSONException {
        // A missing data object throws, and the base class turns that into a null result.
        JSONObject data = json.getJSONObject("data");
        ArrayList<CameraDevice> cameras = new ArrayList<>();
        // The cameras, stations and nvrs arrays must all be present. A missing array throws, and
        // no list is replaced.
        JSONArray array = data.getJSONArray("cameras");
        for (int i = 0; i < array.length(); i++) {
            cameras.add(readCamera(array.getJSONObject(i)));
        }
        ArrayList<BaseStation> stations = new ArrayList<>();
        array = data.getJSONArray("stations");
        for (int i = 0; i < array.length(); i++) {
            stations.add(readStation(array.getJSONObject(i)));
        }
        ArrayList<NvrDevice> nvrs = new ArrayList<>();
        array = data.getJSONArray("nvrs");
        for (int i = 0; i < array.length(); i++) {
            nvrs.add(readNvr(array.getJSONObject(i)));
        }
        // Each list is cleared and refilled in place, so code holding the list reference sees the
        // new contents. A device absent from the answer drops out of its list.
        replace(AppExecutors.cameraList, cameras);
        replace(AppExecutors.baseStationList, stations);
        replace(AppExecutors.nvrList, nvrs);
        // Passes the freshly built lists, in answer order, together with the session's current
        // user id.
        DeviceDao.syncDevices(cameras, stations, nvrs, UserSession.getInstance().getUserId());
        return 0;
    }

    /**
     * items is always a newly built list, so it never aliases the list being cleared.
     */
    private static <T> void replace(List<T> list, List<T> items) {
        list.clear();
        list.addAll(items);
    }

    /**
     * Matches MACs exactly and case-sensitively, returning the first match or null. A held "aa:bb"
     * and an answered "AA:BB" therefore give a new object with the server's priority.
     */
    private static <T extends DeviceItem> T find(List<T> list, String mac) {
        for (T item : list) {
            if (mac.equals(item.getMacAddress())) {
                return item;
            }
        }
        return null;
    }

    // Setters as DeviceDao's writer maps them: the SDK login user is "mac", its password "username".
    private static CameraDevice readCamera(JSONObject o) throws JSONException {
        // getString makes macAddr mandatory. One entry without it fails the whole answer.
        String mac = o.getString("macAddr");
        // The search covers only the held list, not the list being built. A MAC that appears twice
        // in the answer yields the same object twice when it is held, and two separate objects
        // when it is not.
        CameraDevice camera = find(AppExecutors.cameraList, mac);
        // Only a new device takes the server's priority. A held camera with priority 3 keeps 3
        // even when the answer says 1.
        if (camera == null) {
            camera = new CameraDevice();
            camera.setMacAddress(mac);
            camera.setPriority(o.optInt("priority"));
        }
        // Every field below is overwritten on each refresh, with missing fields becoming an empty
        // string or 0.
        camera.setUid(o.optString("ipcUid"));
        camera.setMac(o.optString("username"));
        camera.setUsername(o.optString("password"));
        camera.setDdns(o.optString("ddns"));
        camera.setDdnsWebPort(o.optInt("ddnsPort"));
        camera.setIp(o.optString("ip"));
        camera.setWebPort(o.optInt("ipPort"));
        camera.setDeviceName(o.optString("Id"));
        camera.setName(o.optString("deviceName"));
        // The server's numeric shareType is converted by AppUtils.toShareMode before it is stored.
        camera.setShareMode(AppUtils.toShareMode(o.optInt("shareType")));
        return camera;
    }

    private static BaseStation readStation(JSONObject o) throws JSONException {
        String mac = o.getString("macAddr");
        BaseStation station = find(AppExecutors.baseStationList, mac);
        if (station == null) {
            station = new BaseStation();
            station.setMacAddress(mac);
            station.setPriority(o.optInt("priority"));
        }
        // Follows the same pattern as cameras, but station fields map directly by name, without
        // the swapped login fields.
        station.setUid(o.optString("uid"));
        station.setIp(o.optString("ip"));
        station.setIpPort(o.optInt("ipPort"));
        station.setUsername(o.optString("username"));
        station.setPassword(o.optString("password"));
        station.setId(o.optString("Id"));
        station.setProductType(o.optInt("productType"));
        station.setName(o.optString("deviceName"));
        station.setChannelCount(o.optInt("channelCount"));
        return station;
    }

    private static NvrDevice readNvr(JSONObject o) throws JSONException {
        String mac = o.getString("macAddr");
        NvrDevice nvr = find(AppExecutors.nvrList, mac);
        if (nvr == null) {
            nvr = new NvrDevice();
            nvr.setMacAddress(mac);
            nvr.setPriority(o.optInt("priority"));
        }
        nvr.setUid(o.optString("uid"));
        nvr.setIp(o.optString("ip"));
        nvr.setIpPort(o.optInt("ipPort"));
        // This uses setUserName, not setUsername. productType is read as a string here, while
        // stations read it as an int.
        nvr.setUserName(o.optString("username"));
        nvr.setPassword(o.optString("password"));
        nvr.setId(o.optString("Id"));
        nvr.setProductType(o.optString("productType"));
        nvr.setName(o.optString("deviceName"));
        nvr.setChannelCount(o.optInt("channelCount"));
        return nvr;
    }
}
