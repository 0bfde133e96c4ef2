package com.ivyio.sdk;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for a real camera or NVR: one simulated device held in memory and reached through
 * IvyIoSdkJni. It keeps its identity, login credentials and settings, answers the JSON commands
 * of sendCommand, and derives its SD recordings, Wi-Fi neighbourhood and clock from the current
 * time and its own state.
 *
 * An NVR reports its channels at login; a station reports its sensors' alarms and the results of
 * their upgrades (triggerSensor, upgradeSensor stand for what happens at the device).
 *
 * Settings follow the SDK's id pairs: a command X is a "set" when X + 2 is a "get" the device
 * knows; the set merges its keys into that get's values (per "channel" when the request names
 * one), and the get returns them with "ret" 0.
 */
public class SimulatedDevice {
    /** Length of one SD recording, seconds. */
    static final int RECORD_SECONDS = 300;
    /** One recording starts every two hours, ten minutes past the hour. */
    static final int RECORD_EVERY = 7200;
    static final int RECORD_OFFSET = 600;
    /** Record types in turn: schedule, motion, sound, human. */
    static final int[] RECORD_TYPES = {2, 4, 8, 128};
    /** Bytes stored per second of recording (SD space and download size). */
    static final int BYTES_PER_SECOND = 1024;
    static final long SD_TOTAL_KB = 31250000L;
    /** All 48 half-hours of a day. */
    static final long FULL_DAY = 0xFFFFFFFFFFFFL;
    static final int MAX_PRESETS = 16;
    /** Hardware version of the cameras on an NVR's channels (a station's sensors). */
    static final String CHANNEL_HARDWARE = "1.4.1.8";

    final boolean nvr;
    private final String uid;
    private final String mac;
    private final String ip;
    private final int port;
    private String name;
    private String user;
    private String password;
    String productName;
    String serialNo;
    String firmwareVer;
    String hardwareVer;
    int model;
    int platType;
    int channelCount;
    /** Recordings exist from this time (ms) on: the SD card was put in a week before start. */
    final long installedAt;
    /** Size of the SD card in the device, KB. */
    private long sdTotalKb = SD_TOTAL_KB;
    /** Device clock minus the phone clock, ms. */
    long clockOffset;
    int scans;
    final List<String> presets = new ArrayList<>();
    /** The last movement command (26029 cmd other than the preset ones); 0 = stopped. */
    private int ptzCommand;
    /** ssid, encryption (0 open, 1 WPA), password, band offset for the signal. */
    final String[][] networks;
    final boolean[] pairedChannels;
    /** Firmware version of the camera on each channel. */
    final String[] channelFirmware;
    private final Map<String, JSONObject> store = new HashMap<>();
    /** While set, SD downloads make no progress (a stalled transfer). */
    private volatile boolean downloadsHeld;

    private SimulatedDevice(boolean nvr, String uid, String mac, String ip, int port, String user,
                            String password, String name) {
        this.nvr = nvr;
        this.uid = uid;
        this.mac = mac;
        this.ip = ip;
        this.port = port;
        this.user = user;
        this.password = password;
        this.name = name;
        installedAt = System.currentTimeMillis() - 7L * 86400000L;
        networks = new String[][]{{"HomeNet", "1", "homenet2024"}, {"HomeNet-Guest", "0", ""},
                {"Neighbour-2G", "1", "n3ighbour!"}, {"CoffeeShop", "0", ""}, {"Office-Lab", "1", "lab-pass-77"},
                {"Printer-Direct", "1", "printer123"}, {"Garden-Ext", "1", "homenet2024"},
                {"Flat-12", "1", "flat12flat12"}, {"TV-Mirror", "1", "mirror8888"},
                {"Hotspot-Phone", "1", "hotspot999"}, {"Library-Free", "0", ""}, {"Workshop", "1", "w0rkshop!"}};
        pairedChannels = new boolean[nvr ? 4 : 0];
        channelFirmware = new String[pairedChannels.length];
        for (int i = 0; i < pairedChannels.length; i++) {
            pairedChannels[i] = true;
            channelFirmware[i] = "2.11.1.20";
        }
        channelCount = pairedChannels.length;
        seed();
    }

    static SimulatedDevice newCamera() {
        SimulatedDevice d = new SimulatedDevice(false, "ESDSIMCAM00000000001", "00626E5A0C01",
                "127.0.0.2", 88, "admin", "Cam12345", "Front Door");
        d.productName = "SIM-PT200";
        d.serialNo = "SIMPT2000001";
        d.firmwareVer = "2.71.1.60";
        d.hardwareVer = "1.12.2.8";
        d.model = 5012;
        d.platType = 1;
        return d;
    }

    static SimulatedDevice newNvr() {
        SimulatedDevice d = new SimulatedDevice(true, "ESDSIMNVR00000000001", "00626E5A0D01",
                "127.0.0.3", 88, "admin", "Nvr12345", "Base Station");
        d.productName = "SIM-BS4";
        d.serialNo = "SIMBS40000001";
        d.firmwareVer = "1.4.2.10";
        d.hardwareVer = "1.0.3.1";
        d.model = 9004;
        d.platType = 0;
        return d;
    }

    public String getUid() {
        return uid;
    }

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getName() {
        return name;
    }

    public synchronized String getUser() {
        return user;
    }

    public synchronized String getPassword() {
        return password;
    }

    public synchronized int getPtzCommand() {
        return ptzCommand;
    }

    /** Changes the login password the device accepts (as the device's own web page would). */
    public synchronized void setPassword(String password) {
        this.password = password;
    }

    /** Holds every SD download still, or lets them go on (stands for a transfer that stalls). */
    public void holdDownloads(boolean held) {
        downloadsHeld = held;
    }

    boolean downloadsHeld() {
        return downloadsHeld;
    }

    /**
     * The channel list an NVR reports after login (event 42040): a paired channel's "user" and
     * "pass" carry the firmware and hardware versions of its camera.
     */
    JSONObject channelList() throws JSONException {
        JSONArray channels = new JSONArray();
        for (int i = 0; i < pairedChannels.length; i++) {
            if (pairedChannels[i]) {
                channels.put(new JSONObject().put("index", i).put("name", "Camera " + (i + 1))
                        .put("user", channelFirmware[i]).put("pass", CHANNEL_HARDWARE));
            }
        }
        return new JSONObject().put("channels", channels);
    }

    /** The sensor paired on channel senses something: the station posts alarm event 42041. False if none is paired there. */
    public boolean triggerSensor(int channel) throws JSONException {
        if (channel < 0 || channel >= pairedChannels.length || !pairedChannels[channel]) {
            return false;
        }
        IvyIoSdkJni.post(this, 42041, new JSONObject().put("channel", channel));
        return true;
    }

    /**
     * The station upgrades the sensor paired on channel with the image at url, as it does on its
     * own when a release comes out, and posts the result as event 42042 {"result", "channel"}: 0
     * when the channel has a sensor and the address serves an image (its version then runs on the
     * channel), else 1. Returns the result.
     */
    public int upgradeSensor(int channel, String url) throws JSONException {
        String[] image = image(url);
        int result = image != null && channel >= 0 && channel < pairedChannels.length && pairedChannels[channel] ? 0 : 1;
        if (result == 0) {
            channelFirmware[channel] = image[2];
        }
        IvyIoSdkJni.post(this, 42042, new JSONObject().put("result", result).put("channel", channel));
        return result;
    }

    /** Puts an SD card of totalKb KB in the device (its recordings stay on it). */
    public synchronized void insertSdCard(long totalKb) {
        sdTotalKb = totalKb;
    }

    synchronized boolean accepts(String user, String password) {
        return this.user.equals(user == null ? "" : user) && this.password.equals(password == null ? "" : password);
    }

    /** Same device when the uid, else the MAC, else the address matches. */
    boolean matches(String uid, String mac, String url) {
        if (uid != null && uid.length() > 0) {
            return this.uid.equalsIgnoreCase(uid);
        }
        if (mac != null && mac.length() > 0) {
            return this.mac.equalsIgnoreCase(mac.replace(":", "").replace("-", ""));
        }
        return url != null && url.equals(ip);
    }

    private void seed() {
        try {
            JSONArray week = new JSONArray();
            for (int i = 0; i < 7; i++) {
                week.put(FULL_DAY);
            }
            JSONArray area = new JSONArray();
            for (int i = 0; i < 10; i++) {
                area.put(1023);
            }
            put(24021, "{\"type\":0,\"mode\":0,\"resolution\":0,\"bitRate\":2097152,\"frameRate\":15,\"gop\":30}");
            put(24025, "{\"streamMode\":0}");
            put(24033, "{\"enable\":0,\"linkage\":1,\"moveAlarmEnable\":1,\"pirAlarmEnable\":0,\"sensitivity\":1,"
                    + "\"snapInterval\":1,\"triggerInterval\":10}").put("area", area).put("schedule", week);
            put(24037, "{\"mirror\":0,\"flip\":0}");
            put(24041, "{\"mode\":0}");
            put(24045, "{\"osdType\":3,\"dispPos\":0}");
            put(24049, "{\"volume\":50}");
            put(24055, "{\"mode\":0,\"onoff\":0}");
            put(24059, "{\"startHour0\":19,\"startMin0\":0,\"endHour0\":7,\"endMin0\":0,\"startHour1\":0,\"startMin1\":0,"
                    + "\"endHour1\":0,\"endMin1\":0,\"startHour2\":0,\"startMin2\":0,\"endHour2\":0,\"endMin2\":0}");
            put(26021, "{\"dateFormat\":0,\"timeFormat\":0,\"ntpServer\":\"pool.ntp.org\",\"timeZone\":0,\"isDst\":0,"
                    + "\"Dst\":0,\"timeSource\":1}");
            put(26051, "{\"date\":0,\"hour\":2,\"minute\":0,\"second\":0}");
            put(26055, "{\"enable\":0,\"portal\":\"\",\"userId\":\"\"}");
            put(26059, "{\"switch\":0}");
            put(26063, "{\"isEnable\":1}");
            put(26067, "{\"isEnable\":0}");
            put(26071, "{\"enable\":0,\"sensitivity\":1}");
            put(26075, "{\"isEnable\":1}");
            put(26079, "{\"inUse\":0,\"checked\":0}");
            put(26043, "{\"enable\":1}");
            put(28035, "{\"mode\":0,\"duration\":60,\"maxDuration\":300}");
            put(28039, "{\"location\":0}");
            put(30021, "{\"netType\":1}");
            put(30025, "{\"encType\":1,\"psk\":\"homenet2024\"}").put("ssid", base64("HomeNet"));
            put(30035, "{\"isEnable\":1,\"ddnsServer\":0,\"user\":\"\",\"password\":\"\"}")
                    .put("hostName", uid.toLowerCase(Locale.US) + ".ddns.invalid")
                    .put("factoryDDNS", uid.toLowerCase(Locale.US) + ".ddns.invalid").put("port", port);
            put(30039, "{\"enable\":1}");
            put(32025, "{\"enable\":0,\"linkage\":0,\"alarmLevel\":0,\"snapInterval\":1,\"triggerInterval\":10}")
                    .put("schedule", week);
            put(32029, "{\"enable\":0,\"linkage\":0,\"max\":80,\"min\":20,\"snapInterval\":1,\"triggerInterval\":10}")
                    .put("schedule", week);
            put(32033, "{\"enable\":0,\"linkage\":0,\"max\":40,\"min\":0,\"snapInterval\":1,\"triggerInterval\":10}")
                    .put("schedule", week);
            put(32039, "{\"enable\":0,\"linkage\":1,\"sensitivity\":1,\"triggerInterval\":10}").put("schedule", week);
            put(34021, "{\"isEnable\":0,\"pushServer\":0,\"richMediaEnable\":0}");
            put(34033, "{\"enable\":0}");
            put(34037, "{\"configured\":0}");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject put(int cmd, String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        store.put(cmd + "/", o);
        return o;
    }

    static String base64(String s) {
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }

    private static String unbase64(String s) {
        return new String(Base64.decode(s, Base64.DEFAULT));
    }

    /** The values of a get id, for one channel or the device-wide ones; null if unknown. */
    private JSONObject stored(int cmd, String channel) {
        JSONObject o = store.get(cmd + "/" + channel);
        return o != null ? o : store.get(cmd + "/");
    }

    /** Answers one command; the reply always has "ret". */
    synchronized JSONObject command(int cmd, JSONObject req, IvyIoSdkJni.Session session) throws JSONException {
        String channel = req.has("channel") ? req.get("channel").toString() : "";
        JSONObject reply = new JSONObject();
        reply.put("ret", 0);
        switch (cmd) {
            case 22023:
                if (user.equals(req.optString("usr")) && password.equals(req.optString("pwd"))
                        && req.optString("newUsr").length() > 0) {
                    user = req.getString("newUsr");
                    password = req.optString("newPwd");
                } else {
                    reply.put("ret", 1);
                }
                return reply;
            case 22025:
                reply.put("productName", productName).put("serialNo", serialNo).put("devName", base64(name))
                        .put("mac", mac).put("firmwareVersion", firmwareVer).put("hardwareVersion", hardwareVer)
                        .put("gsm4gVersion", nvr ? "" : "4.0.1.2").put("language", 1).put("sensorType", 1).put("wifiType", 1)
                        .put("platType", platType).put("uid", uid).put("model", model)
                        .put("channelCount", channelCount);
                return reply;
            case 22029:
                // val0: SD(0), PT(2), IO alarm(5), P2P(7), audio(9), talk(10), stream mode(13),
                // night-vision schedule(16); val2: human(0), sound(1), temperature(2), humidity(3) detection;
                // val4: LED(4), timestamp(10) and name(11) OSD.
                reply.put("val0", nvr ? (1 | 1 << 7) : (1 | 1 << 2 | 1 << 5 | 1 << 7 | 1 << 9 | 1 << 10 | 1 << 13 | 1 << 16))
                        .put("val1", 0).put("val2", nvr ? 0 : (1 | 1 << 1 | 1 << 2 | 1 << 3)).put("val3", 0)
                        .put("val4", 1 << 4 | 1 << 10 | 1 << 11).put("val5", 0).put("val6", 0).put("val7", 0).put("val8", 0);
                return reply;
            case 26019:
                setClock(req);
                merge(26021, "", req);
                return reply;
            case 26021:
                copy(stored(26021, ""), reply);
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis() + clockOffset);
                reply.put("year", c.get(Calendar.YEAR)).put("month", c.get(Calendar.MONTH) + 1)
                        .put("day", c.get(Calendar.DAY_OF_MONTH)).put("hour", c.get(Calendar.HOUR_OF_DAY))
                        .put("min", c.get(Calendar.MINUTE)).put("sec", c.get(Calendar.SECOND));
                return reply;
            case 26023:
                IvyIoSdkJni.dropSessions(this);
                return reply;
            case 26029:
                return ptz(req, reply);
            case 26035:
                merge(26035, channel, req);
                return reply;
            case 26037:
                long usedKb = 0;
                for (long[] r : recordings(installedAt / 1000, System.currentTimeMillis() / 1000, 0)) {
                    usedKb += (r[1] - r[0]) * BYTES_PER_SECOND / 1024;
                }
                reply.put("isExist", nvr ? 0 : 1).put("totalSpace", sdTotalKb + "K")
                        .put("freeSpace", (sdTotalKb - usedKb) + "K");
                return reply;
            case 26081:
                return upgrade(req, reply);
            case 30027:
                scans++;
                return reply;
            case 30029:
                return wifiPage(req.optInt("startNo"), reply);
            case 30031:
                reply.put("result", testConnect(unbase64(req.optString("ssid")), req.optString("psk")));
                return reply;
            case 30041:
                String digits = Long.toString(Long.parseLong(mac, 16));
                reply.put("simState", nvr ? 0 : 5).put("simType", 1).put("signalLevel", 1 + (scans + mac.hashCode() & 3))
                        .put("SignalStatus", "Registered").put("IMEINumber", ("35" + digits + "000000000000").substring(0, 15))
                        .put("ICCIDNumber", ("8986" + digits + "0000000000000000").substring(0, 20))
                        .put("IMSINumber", ("46000" + digits + "0000000000").substring(0, 15));
                return reply;
            case 32035:
                JSONObject io = stored(32025, "");
                merge(32025, "", new JSONObject().put("linkage", io.getInt("linkage") & ~0x10));
                return reply;
            case 36021:
            case 36023:
                int ch = req.optInt("channel", -1);
                if (ch < 0 || ch >= pairedChannels.length || !pairedChannels[ch]) {
                    reply.put("ret", 1);
                } else if (cmd == 36023) {
                    pairedChannels[ch] = false;
                } else {
                    reply.put("channel", ch).put("name", "Camera " + (ch + 1)).put("online", 1)
                            .put("mac", mac.substring(0, 10) + String.format(Locale.US, "%02X", ch + 0x20));
                }
                return reply;
            default:
                break;
        }
        if (stored(cmd + 2, channel) != null) {
            merge(cmd + 2, channel, req);
            if (cmd == 24035) {
                IvyIoSdkJni.post(this, 42021, stored(24037, channel));
            } else if (cmd == 24053) {
                IvyIoSdkJni.post(this, 42022, stored(24055, channel));
            }
            return reply;
        }
        copy(stored(cmd, channel), reply);
        return reply;
    }

    private void merge(int getCmd, String channel, JSONObject values) throws JSONException {
        JSONObject target = store.get(getCmd + "/" + channel);
        if (target == null) {
            target = new JSONObject();
            copy(stored(getCmd, channel), target);
            store.put(getCmd + "/" + channel, target);
        }
        copy(values, target);
    }

    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            if (!"ret".equals(k)) {
                to.put(k, from.get(k));
            }
        }
    }

    private void setClock(JSONObject req) {
        if (!req.has("year")) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.set(req.optInt("year"), req.optInt("month") - 1, req.optInt("day"), req.optInt("hour"),
                req.optInt("min"), req.optInt("sec"));
        clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
    }

    private JSONObject ptz(JSONObject req, JSONObject reply) throws JSONException {
        String name = req.optString("name");
        switch (req.optInt("cmd")) {
            case 18:
                if (name.length() == 0 || presets.contains(name) || presets.size() >= MAX_PRESETS) {
                    return reply.put("ret", 1);
                }
                presets.add(name);
                IvyIoSdkJni.post(this, 42023, new JSONObject().put("pointList", new JSONArray(presets)));
                return reply;
            case 19:
                if (!presets.contains(name)) {
                    return reply.put("ret", 1);
                }
                IvyIoSdkJni.post(this, 42025, new JSONObject().put("name", name));
                return reply;
            case 20:
                if (!presets.remove(name)) {
                    return reply.put("ret", 1);
                }
                IvyIoSdkJni.post(this, 42023, new JSONObject().put("pointList", new JSONArray(presets)));
                return reply.put("point", new JSONArray(presets));
            case 21:
                return reply.put("point", new JSONArray(presets));
            default:
                ptzCommand = req.optInt("cmd");
                return reply;
        }
    }

    /**
     * Takes the image at the Base64 "url"; progress arrives as event 42019, then the version the
     * image holds runs in the part it names. An address that serves no image is refused.
     */
    private JSONObject upgrade(JSONObject req, JSONObject reply) throws JSONException {
        String[] image = image(unbase64(req.optString("url")));
        if (image == null) {
            return reply.put("ret", 1);
        }
        for (int p = 0; p <= 100; p += 25) {
            IvyIoSdkJni.post(this, 42019, new JSONObject().put("state", 1).put("progress", p).put("Errno", 0));
        }
        if ("1".equals(image[1])) {
            hardwareVer = image[2];
        } else {
            firmwareVer = image[2];
        }
        IvyIoSdkJni.post(this, 42019, new JSONObject().put("state", 0).put("progress", 100).put("Errno", 0));
        return reply;
    }

    /** Downloads a firmware image ("FIRMWARE <part> <version>"): its three words, or null if there is none. */
    static String[] image(String url) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            http.setConnectTimeout(5000);
            http.setReadTimeout(5000);
            try (BufferedReader in = new BufferedReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8))) {
                String line = in.readLine();
                String[] words = line == null ? new String[0] : line.trim().split(" ");
                return words.length == 3 && words[0].equals("FIRMWARE") ? words : null;
            } finally {
                http.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Signal 0..100 of a network, changing with each scan. */
    private int signal(int i) {
        return Math.abs(networks[i][0].hashCode() + scans * 13) % 101;
    }

    private JSONObject wifiPage(int startNo, JSONObject reply) throws JSONException {
        JSONArray aps = new JSONArray();
        for (int i = Math.max(0, startNo); i < networks.length && aps.length() < 10; i++) {
            aps.put(new JSONObject().put("ssid", base64(networks[i][0])).put("encType", Integer.parseInt(networks[i][1]))
                    .put("signal", signal(i)));
        }
        return reply.put("total", networks.length).put("curCnt", aps.length()).put("aps", aps);
    }

    /** 0 = joined, 1 = network not in range, 2 = wrong password. */
    private int testConnect(String ssid, String psk) {
        for (String[] n : networks) {
            if (n[0].equals(ssid)) {
                return "0".equals(n[1]) || n[2].equals(psk) ? 0 : 2;
            }
        }
        return 1;
    }

    /** Recordings {sTime, eTime, type} (seconds) inside [from, to], type in mask (0 = any). */
    List<long[]> recordings(long from, long to, int mask) {
        List<long[]> list = new ArrayList<>();
        long first = Math.max(from, installedAt / 1000);
        long now = System.currentTimeMillis() / 1000;
        for (long k = Math.floorDiv(first - RECORD_OFFSET, RECORD_EVERY); k * RECORD_EVERY + RECORD_OFFSET <= to; k++) {
            long s = k * RECORD_EVERY + RECORD_OFFSET;
            long e = s + RECORD_SECONDS;
            int type = RECORD_TYPES[(int) Math.floorMod(k, (long) RECORD_TYPES.length)];
            if (s >= first && e <= now && (mask == 0 || (mask & type) != 0)) {
                list.add(new long[]{s, e, type});
            }
        }
        return list;
    }

    /** The recording playing at time t (seconds), or null. */
    long[] recordingAt(long t) {
        for (long[] r : recordings(t - RECORD_SECONDS, t, 0)) {
            if (r[0] <= t && t < r[1]) {
                return r;
            }
        }
        return null;
    }

    /** Current main-stream size: stream mode 0 = 640x360, otherwise 320x180. */
    synchronized int[] videoSize() {
        int mode = stored(24025, "").optInt("streamMode");
        return mode == 0 ? new int[]{640, 360} : new int[]{320, 180};
    }
}
