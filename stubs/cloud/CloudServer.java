/*
 * Serves an in-memory JSON API over loopback HTTP, and tests seed and inspect that state through
 * the synchronized public methods. Each request goes through handle, which merges query and form
 * fields, then calls call while holding the instance lock, so the request thread and test threads
 * never change the maps at the same time. Methods that need no login are answered in call; any
 * other method first passes user, which matches userId and token against a signed-in account, and
 * then goes to signedIn. A thrown Refused becomes its own code and message, and a JSON or runtime
 * error becomes code 10000. Login and activation both go through login, which issues a new token.
 */
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import cn.jpush.sms.SMSSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the vendor's cloud account and device server, which cannot be had.
 *
 * A small HTTP server on 127.0.0.1 (free port) speaking the API of the app's request classes:
 * POST /<method> with form fields, answer {"code","msg","data"}, code 0 = success. Everything is
 * held in memory: accounts per zone (cn/com) with activation, login tokens and mailed codes (read
 * them with lastMailCode, as the user reads mail), devices and shares, push switches, system
 * messages, time zone, app and firmware releases. Cloud storage, rich media, grants and purchases
 * answer as for an account with no paid service; nothing makes a grant or purchase check pass.
 * GET /forum and /mall are the account's forum and shop pages; GET /firmware/<id> is the image of
 * a firmware release.
 *
 * start() runs one instance per JVM and sets the system property "esound.server" (read by
 * AppConfig) to its URL. When the build already set that property to a loopback port it reserved,
 * the server takes that port, so AppConfig sees the right URL whenever it is first loaded.
 */
public class CloudServer {

    public static final String PROPERTY = "esound.server";

    private static CloudServer instance;

    private final HttpServer http;
    private final Random random = new Random();
    private int nextId = 1000;

    private final Map<String, Account> accounts = new HashMap<>();      // zone + ":" + name
    private final Map<String, Device> devices = new LinkedHashMap<>();  // MAC, upper case
    private final List<Mail> mails = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Release> cameraFirmware = new HashMap<>(); // hardware version
    private final Map<String, Release> nvrFirmware = new HashMap<>();
    private final List<String> upgradeReports = new ArrayList<>();
    private Release appRelease;

    private static class Account {
        String zone, name, password, email, nickName, country, userId, token, userTag;
        String cloudLoginToken, accessKey, secretKey, pushToken;
        boolean activated;
        int timeZone, timeOffset;
        long blockId;
    }

    private static class Device {
        String kind, mac, uid, id, name, username, password, ip = "", ddns = "", productType = "0";
        int ipPort, ddnsPort, channelCount;
        String ownerId, alexaName = "";
        final Set<String> sharedTo = new LinkedHashSet<>();
        final Set<String> pushOff = new LinkedHashSet<>();
    }

    private static class Mail {
        String zone, account, purpose, code;
    }

    private static class Message {
        int id;
        String userId, title, description, date;
        boolean read;
    }

    /** A release; part is the piece it upgrades, numbered as the app's upgrade types (2 = firmware). */
    private static class Release {
        int id, versionCode, part = 2;
        String version, name, downloadUri, description, title;
        boolean force;
    }

    /** A refused call: its code and message go into the answer. */
    private static class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private CloudServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static synchronized CloudServer start() {
        if (instance == null) {
            String preset = System.getProperty(PROPERTY, "");
            String loopback = "http://127.0.0.1:";
            try {
                instance = new CloudServer(preset.startsWith(loopback) ? Integer.parseInt(preset.substring(loopback.length())) : 0);
            } catch (IOException e) {
                throw new IllegalStateException("cloud server did not start", e);
            }
            System.setProperty(PROPERTY, instance.url());
        }
        return instance;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    // ---------------------------------------------------------------- seeding and reading state

    /** An activated account, as if registered and activated earlier. Returns its user id. */
    public synchronized String addUser(String zone, String account, String password) {
        Account a = newAccount(zone(zone), account, password);
        a.activated = true;
        return a.userId;
    }

    /** The newest code mailed to an account, or null. */
    public synchronized String lastMailCode(String account) {
        for (int i = mails.size() - 1; i >= 0; i--) {
            if (mails.get(i).account.equals(account)) {
                return mails.get(i).code;
            }
        }
        return null;
    }

    public synchronized boolean isActivated(String zone, String account) {
        Account a = accounts.get(zone(zone) + ":" + account);
        return a != null && a.activated;
    }

    public synchronized boolean hasAccount(String zone, String account) {
        return accounts.containsKey(zone(zone) + ":" + account);
    }

    /** The user following the link of a deletion mail: removes the account and its devices. */
    public synchronized boolean confirmAccountDeletion(String zone, String account, String code) {
        Account a = accounts.get(zone(zone) + ":" + account);
        if (a == null || !takeCode(a, "delete", code)) {
            return false;
        }
        accounts.remove(zone(zone) + ":" + account);
        devices.values().removeIf(d -> d.ownerId.equals(a.userId));
        return true;
    }

    public synchronized void bindCamera(String account, String mac, String uid, String user, String password, String name) {
        bind("camera", account, mac, uid, user, password, name, 0);
    }

    public synchronized void bindStation(String account, String mac, String uid, String user, String password, String name, int channelCount) {
        bind("station", account, mac, uid, user, password, name, channelCount);
    }

    public synchronized void bindNvr(String account, String mac, String uid, String user, String password, String name, int channelCount) {
        bind("nvr", account, mac, uid, user, password, name, channelCount);
    }

    /** The owner shares a device with another account. */
    public synchronized void share(String mac, String toAccount) {
        device(mac).sharedTo.add(byName(toAccount).userId);
    }

    /** The device's owner removes it from their account, so another account may bind it. */
    public synchronized void release(String mac) {
        devices.remove(mac.toUpperCase(Locale.US));
    }

    public synchronized boolean hasDevice(String account, String mac) {
        Device d = devices.get(mac.toUpperCase(Locale.US));
        return d != null && visibleTo(d, byName(account).userId);
    }

    public synchronized String deviceName(String mac) {
        return device(mac).name;
    }

    public synchronized String deviceLogin(String mac) {
        Device d = device(mac);
        return d.username + ":" + d.password;
    }

    public synchronized boolean isPushOn(String account, String mac) {
        return !device(mac).pushOff.contains(byName(account).userId);
    }

    public synchronized int addSystemMessage(String account, String title, String description) {
        Message m = new Message();
        m.id = nextId++;
        m.userId = byName(account).userId;
        m.title = title;
        m.description = description;
        m.date = String.valueOf(System.currentTimeMillis());
        messages.add(m);
        return m.id;
    }

    public synchronized boolean isMessageRead(int id) {
        for (Message m : messages) {
            if (m.id == id) {
                return m.read;
            }
        }
        return false;
    }

    /** A newer camera firmware "a.b.c.d" for one hardware version; its image is served at its downloadUri. */
    public synchronized void setCameraFirmware(String hardwareVer, String version, String description) {
        setCameraFirmware(hardwareVer, version, description, false);
    }

    /** As above; a forced release is marked so in the check's answer. */
    public synchronized void setCameraFirmware(String hardwareVer, String version, String description, boolean force) {
        Release r = release(version, description);
        r.force = force;
        cameraFirmware.put(hardwareVer, r);
    }

    public synchronized void setNvrFirmware(String hardwareVer, String version, String description) {
        nvrFirmware.put(hardwareVer, release(version, description));
    }

    /** A newer app release; older versions are offered the update. */
    public synchronized void setAppRelease(int versionCode, String title, String description, boolean force) {
        appRelease = release("", description);
        appRelease.versionCode = versionCode;
        appRelease.title = title;
        appRelease.force = force;
    }

    public synchronized List<String> upgradeReports() {
        return new ArrayList<>(upgradeReports);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/firmware/") || path.equals("/forum") || path.equals("/mall")) {
            byte[] file;
            synchronized (this) {
                file = file(path);
            }
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file == null ? new byte[0] : file);
            }
            return;
        }
        JSONObject answer = new JSONObject();
        try {
            String method = path.substring(1);
            Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
            p.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            Object data;
            synchronized (this) {
                data = call(method, p);
            }
            answer.put("code", 0).put("msg", "").put("data", data == null ? JSONObject.NULL : data);
        } catch (Refused r) {
            put(answer, "code", r.code);
            put(answer, "msg", r.getMessage());
        } catch (JSONException | RuntimeException e) {
            put(answer, "code", 10000);
            put(answer, "msg", "server error: " + e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The forum and shop pages, and the image of each firmware release at its downloadUri: one line
     * "FIRMWARE <part> <version>" that a simulated device reads. Null when nothing is there.
     */
    private byte[] file(String path) {
        if (!path.startsWith("/firmware/")) {
            return ("<html><body><h1>" + (path.equals("/forum") ? "Forum" : "Shop") + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        List<Release> releases = new ArrayList<>(cameraFirmware.values());
        releases.addAll(nvrFirmware.values());
        for (Release r : releases) {
            if (r.downloadUri.equals(url() + path)) {
                return ("FIRMWARE " + r.part + " " + r.version + "\n").getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private Object call(String method, Map<String, String> p) throws Refused, JSONException {
        switch (method) {
            case "user.check_account": {
                Account a = accounts.get(zone(p.get("zone")) + ":" + need(p, "account"));
                return new JSONObject().put("exists", a != null).put("activated", a != null && a.activated);
            }
            case "user.regist_v2":
                return register(p);
            case "user.resend_activation_email": {
                Account a = account(p, "email");
                if (a.activated) {
                    throw new Refused(20014, "The account is already activated.");
                }
                mail(a, "activate");
                return new JSONObject().put("success", true).toString();
            }
            case "user.activate": {
                Account a = account(p, "account");
                checkPassword(a, p.get("password"), 20010);
                // A phone number was verified by SMS before registering; an email account needs
                // the code from its activation mail.
                if (!a.activated && pendingCode(a, "activate") != null && !takeCode(a, "activate", p.get("token"))) {
                    throw new Refused(20060, "The activation code is not valid.");
                }
                a.activated = true;
                return login(a);
            }
            case "authorize": {
                Account a = accounts.get(zone(p.get("zone")) + ":" + need(p, "username"));
                if (a == null) {
                    throw new Refused(30060, "The account does not exist.");
                }
                checkPassword(a, p.get("password"), 20010);
                if (!a.activated) {
                    throw new Refused(30080, "The account is not activated.");
                }
                return login(a);
            }
            case "user.send_code_email_request": {
                Account a = account(p, "account");
                mail(a, "9".equals(p.get("type")) ? "delete" : "reset");
                return null;
            }
            case "user.check_code": {
                Account a = account(p, "account");
                String pending = pendingCode(a, "reset");
                if (pending == null || !pending.equals(p.get("code"))) {
                    throw new Refused(20060, "The verification code is not valid.");
                }
                return null;
            }
            case "user.resetpwd": {
                Account a = account(p, "account");
                // A phone number's code came by SMS: the server checks it with the SMS service.
                String code = p.get("imageCode");
                if (!takeCode(a, "reset", code) && (code == null || !code.equals(SMSSDK.getInstance().lastCodeFor(a.name)))) {
                    throw new Refused(20060, "The verification code is not valid.");
                }
                a.password = need(p, "password");
                a.token = null;
                return null;
            }
            default:
                return signedIn(method, p, user(p));
        }
    }

    private Object signedIn(String method, Map<String, String> p, Account u) throws Refused, JSONException {
        switch (method) {
            case "user.get_user_info":
                return new JSONObject().put("url", url() + "/forum").put("sendMsgUrl", "").put("userTag", u.userTag)
                        .put("storeUrl", url() + "/mall").put("storeTag", "");
            case "user.get_account_info":
                return new JSONObject().put("nickname", u.nickName).put("accountName", u.name).put("email", u.email)
                        .put("firstName", "").put("lastName", "").put("countryId", 0).put("country", u.country);
            case "user.get_timezone":
                return new JSONObject().put("timeZone", u.timeZone).put("timeOffset", u.timeOffset);
            case "report_info":
                u.timeZone = Integer.parseInt(need(p, "infoType"));
                u.timeOffset = Integer.parseInt(need(p, "infoValue"));
                return null;
            case "app.get_version": {
                int versionCode = Integer.parseInt(need(p, "versionCode"));
                if (appRelease == null || appRelease.versionCode <= versionCode) {
                    return null;
                }
                return new JSONObject().put("versionCodes", String.valueOf(versionCode)).put("title", appRelease.title)
                        .put("description", appRelease.description).put("forceUpdate", appRelease.force);
            }
            case "app.get_switches":
                return new JSONObject().put("doubleSwitch", 2).put("alexaSwitch", 1);
            case "user-behavior.get_last_block_id":
                return new JSONObject().put("blockId", u.blockId);
            case "user-behavior.batch_report_messages":
                u.blockId++;
                return null;
            case "user_ipc_setting_v2_0.list":
                return deviceList(u);
            case "user_ipc_setting_v2_0.add": {
                // Binds a device found on the LAN (or scanned) to the signed-in account.
                String mac = need(p, "mac");
                if (devices.containsKey(mac.toUpperCase(Locale.US))) {
                    throw new Refused(20042, "The device is already bound to an account.");
                }
                bind(need(p, "kind"), u.name, mac, p.get("uid"), need(p, "username"), need(p, "password"),
                        p.get("name"), 0);
                devices.get(mac.toUpperCase(Locale.US)).ownerId = u.userId;
                return null;
            }
            case "user_ipc_setting_v2_0.update": {
                if (p.containsKey("name")) {
                    owned(u, need(p, "uid")).name = p.get("name");
                } else {
                    Device d = owned(u, need(p, "mac"));
                    d.username = need(p, "username");
                    d.password = need(p, "password");
                }
                return null;
            }
            case "device.delete_check":
                owned(u, need(p, "mac"));
                // Nothing paid can be bound to a device here, so there is nothing to warn about.
                return new JSONObject().put("result", 0);
            case "device.remove":
                devices.remove(owned(u, need(p, "mac")).mac.toUpperCase(Locale.US));
                return null;
            case "device.rename":
                owned(u, need(p, "mac")).name = need(p, "name");
                return null;
            case "device.debug_config":
                return new JSONObject().put("debug", 0);
            case "device.debug_check":
                visible(u, need(p, "mac"));
                return null;
            case "share-user.cancel": {
                Device d = visible(u, need(p, "deviceId"));
                if (!d.sharedTo.remove(u.userId)) {
                    throw new Refused(20042, "The device is not shared with this account.");
                }
                d.pushOff.remove(u.userId);
                return null;
            }
            case "push.open":
                visible(u, need(p, "deviceId")).pushOff.remove(u.userId);
                return null;
            case "push.close":
                visible(u, need(p, "deviceId")).pushOff.add(u.userId);
                return null;
            case "push.status":
                return new JSONObject().put("subscription",
                        visible(u, need(p, "deviceId")).pushOff.contains(u.userId) ? "off" : "on");
            case "alexa.get_name":
                return new JSONObject().put("name", visible(u, need(p, "mac")).alexaName);
            case "alexa.set_name":
                visible(u, need(p, "mac")).alexaName = need(p, "name");
                return null;
            case "alexa.update_name":
                if ("0".equals(p.get("status"))) {
                    visible(u, need(p, "mac")).alexaName = "";
                }
                return null;
            case "user.update_nickname":
                u.nickName = need(p, "nickname");
                return null;
            case "user.modify_pwd":
                checkPassword(u, p.get("oldPassword"), 20010);
                u.password = need(p, "newPassword");
                return null;
            case "share-user.member_list": {
                // The accounts one of the user's own devices is shared with.
                Device d = owned(u, need(p, "mac"));
                JSONArray list = new JSONArray();
                for (Account a : accounts.values()) {
                    if (d.sharedTo.contains(a.userId)) {
                        list.put(new JSONObject().put("account", a.name).put("email", a.email == null ? a.name : a.email));
                    }
                }
                return list;
            }
            case "share-user.remove": {
                // The owner stops sharing a device with one account.
                Device d = owned(u, need(p, "mac"));
                String member = need(p, "account");
                for (Account a : accounts.values()) {
                    if (a.name.equals(member) && d.sharedTo.remove(a.userId)) {
                        d.pushOff.remove(a.userId);
                        return null;
                    }
                }
                throw new Refused(20042, "The device is not shared with this account.");
            }
            case "share-user.family_list": {
                // Everyone the user's own devices are shared with, one entry per device.
                JSONArray list = new JSONArray();
                for (Device d : devices.values()) {
                    if (d.ownerId.equals(u.userId)) {
                        for (Account a : accounts.values()) {
                            if (d.sharedTo.contains(a.userId)) {
                                list.put(new JSONObject().put("account", a.name).put("deviceName", d.name).put("mac", d.mac));
                            }
                        }
                    }
                }
                return list;
            }
            case "message.system_list": {
                JSONArray list = new JSONArray();
                for (Message m : messages) {
                    if (m.userId.equals(u.userId)) {
                        list.put(new JSONObject().put("id", m.id).put("title", m.title).put("description", m.description)
                                .put("date", m.date).put("type", 0).put("valid", 1).put("read", m.read ? 1 : 0));
                    }
                }
                return list;
            }
            case "message.read_status": {
                Set<String> read = new LinkedHashSet<>();
                for (String id : p.containsKey("readIds") ? p.get("readIds").split(",") : new String[0]) {
                    read.add(id.trim());
                }
                JSONArray unread = new JSONArray();
                for (Message m : messages) {
                    if (m.userId.equals(u.userId)) {
                        m.read |= read.contains(String.valueOf(m.id));
                        if (!m.read) {
                            unread.put(m.id);
                        }
                    }
                }
                return unread;
            }
            case "firmware.check": {
                Release r = cameraFirmware.get(p.get("hardwareVer"));
                JSONObject data = new JSONObject();
                if (r != null && newer(r.version, p.get("firmwareVer"))) {
                    String[] v = r.version.split("\\.");
                    data.put("firmwareList", new JSONArray().put(new JSONObject().put("type", r.part).put("forceUpdate", r.force).put("id", r.id)
                            .put("downloadUri", r.downloadUri).put("name", r.name).put("desc", r.description)
                            .put("version1", v[0]).put("version2", v[1]).put("version3", v[2]).put("version4", v[3])));
                }
                return data;
            }
            case "firmware.nvr_check": {
                String[] current = need(p, "currVersion").split("_", 2);
                Release r = current.length < 2 ? null : nvrFirmware.get(current[1]);
                JSONObject data = new JSONObject();
                if (r != null && newer(r.version, current[0])) {
                    data.put("firmware", new JSONObject().put("downloadUri", r.downloadUri).put("name", r.name)
                            .put("version", r.version).put("desc", r.description));
                }
                return data;
            }
            case "firmware.upgrade_report":
                upgradeReports.add(owned(u, need(p, "mac")).mac + ":" + need(p, "firmwareId"));
                return null;
            case "certificate.get_key":
            case "certificate.get_encrypted":
                throw new Refused(30093, "The certificate is already the latest.");
            case "cloud.login":
                u.cloudLoginToken = secret();
                return new JSONObject().put("cloudUserId", "c" + u.userId).put("cloudLoginToken", u.cloudLoginToken);
            case "cloud.get_token":
                if (u.accessKey == null) {
                    u.accessKey = secret();
                    u.secretKey = secret();
                    u.pushToken = secret();
                }
                return new JSONObject().put("accessKey", u.accessKey).put("secretKey", u.secretKey).put("pushToken", u.pushToken);
            case "cloud.get_server_info":
                return new JSONObject().put("serverInfo", url() + "/cloud");
            case "cloud.get_record_dates":
                visible(u, need(p, "mac"));
                return new JSONObject().put("dates", new JSONArray());
            case "cloud.open":
                visible(u, need(p, "mac"));
                throw new Refused(40301, "No cloud recording plan for this device.");
            case "cloud.refresh":
            case "rich-media.refresh":
                return new JSONObject().put("status", 0);
            case "rich-media.query":
                return new JSONObject().put("code", 0);
            case "storage.query_user":
            case "permission.query_user_not_active":
            case "permission.query_user_all_services":
            case "permission.query_user_ipcs_valid":
                return new JSONArray();
            case "permission.active":
            case "fcmall.get_valid_serial":
            case "pedestrian_detect.updateLicenseStatus":
                throw new Refused(40102, "No purchased service.");
            default:
                throw new Refused(10001, "Unknown method " + method);
        }
    }

    // ---------------------------------------------------------------- accounts

    private Object register(Map<String, String> p) throws Refused, JSONException {
        String zone = zone(p.get("zone"));
        String name = need(p, "userName");
        Account a = accounts.get(zone + ":" + name);
        if (a != null && a.activated) {
            throw new Refused(20081, "The account already exists.");
        }
        if (a != null) {
            a.password = need(p, "pwd");
            mail(a, "activate");
            throw new Refused(20012, "The account is registered but not activated; the mail was sent again.");
        }
        a = newAccount(zone, name, need(p, "pwd"));
        a.nickName = p.containsKey("nickName") ? p.get("nickName") : "";
        a.country = p.containsKey("country") ? p.get("country") : "";
        if (!"true".equals(p.get("isCN"))) {
            mail(a, "activate");
        }
        return new JSONObject().put("userId", a.userId).put("username", a.name).put("country", a.country);
    }

    private Account newAccount(String zone, String name, String password) {
        Account a = new Account();
        a.zone = zone;
        a.name = name;
        a.password = password;
        // The account's address as the app reads it ("email"): the mail or phone number it signs in with.
        a.email = name;
        a.nickName = "";
        a.country = "";
        // The app keys its device rows by user name as well as by user id (DeviceDao.queryAccountInfo
        // sets one from the other), so the id is the account name.
        a.userId = name;
        a.userTag = secret();
        accounts.put(zone + ":" + name, a);
        return a;
    }

    private JSONObject login(Account a) throws JSONException {
        a.token = secret();
        return new JSONObject().put("userId", a.userId).put("token", a.token);
    }

    private void checkPassword(Account a, String password, int code) throws Refused {
        if (!a.password.equals(password)) {
            throw new Refused(code, "The account or password is wrong.");
        }
    }

    private Account account(Map<String, String> p, String key) throws Refused {
        Account a = accounts.get(zone(p.get("zone")) + ":" + need(p, key));
        if (a == null) {
            throw new Refused(20011, "The account does not exist.");
        }
        return a;
    }

    private Account user(Map<String, String> p) throws Refused {
        String userId = p.get("userId");
        for (Account a : accounts.values()) {
            if (a.userId.equals(userId) && a.token != null && a.token.equals(p.get("token"))) {
                return a;
            }
        }
        throw new Refused(30041, "The login has expired.");
    }

    private Account byName(String account) {
        for (Account a : accounts.values()) {
            if (a.name.equals(account)) {
                return a;
            }
        }
        throw new IllegalArgumentException("no account " + account);
    }

    private void mail(Account a, String purpose) {
        Mail m = new Mail();
        m.zone = a.zone;
        m.account = a.name;
        m.purpose = purpose;
        m.code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        mails.add(m);
    }

    private String pendingCode(Account a, String purpose) {
        for (int i = mails.size() - 1; i >= 0; i--) {
            Mail m = mails.get(i);
            if (m.zone.equals(a.zone) && m.account.equals(a.name) && m.purpose.equals(purpose)) {
                return m.code;
            }
        }
        return null;
    }

    /** A matching code is used up: every mail of that purpose to the account is dropped. */
    private boolean takeCode(Account a, String purpose, String code) {
        String pending = pendingCode(a, purpose);
        if (pending == null || !pending.equals(code)) {
            return false;
        }
        mails.removeIf(m -> m.zone.equals(a.zone) && m.account.equals(a.name) && m.purpose.equals(purpose));
        return true;
    }

    // ---------------------------------------------------------------- devices

    private void bind(String kind, String account, String mac, String uid, String user, String password, String name, int channelCount) {
        Device d = new Device();
        d.kind = kind;
        d.mac = mac;
        d.uid = uid;
        d.id = String.valueOf(nextId++);
        d.name = name;
        d.username = user;
        d.password = password;
        d.channelCount = channelCount;
        d.ownerId = byName(account).userId;
        devices.put(mac.toUpperCase(Locale.US), d);
    }

    private Device device(String mac) {
        Device d = devices.get(mac.toUpperCase(Locale.US));
        if (d == null) {
            throw new IllegalArgumentException("no device " + mac);
        }
        return d;
    }

    private static boolean visibleTo(Device d, String userId) {
        return d.ownerId.equals(userId) || d.sharedTo.contains(userId);
    }

    /** A device the user sees, found by MAC, uid or id. */
    private Device visible(Account u, String key) throws Refused {
        for (Device d : devices.values()) {
            if (visibleTo(d, u.userId) && (key.equalsIgnoreCase(d.mac) || key.equalsIgnoreCase(d.uid) || key.equals(d.id))) {
                return d;
            }
        }
        throw new Refused(20040, "The device is not on this account.");
    }

    private Device owned(Account u, String key) throws Refused {
        Device d = visible(u, key);
        if (!d.ownerId.equals(u.userId)) {
            throw new Refused(20043, "The device is shared with this account, not owned by it.");
        }
        return d;
    }

    private JSONObject deviceList(Account u) throws JSONException {
        JSONArray cameras = new JSONArray(), stations = new JSONArray(), nvrs = new JSONArray();
        int priority = 0;
        for (Device d : devices.values()) {
            if (!visibleTo(d, u.userId)) {
                continue;
            }
            JSONObject o = new JSONObject().put("macAddr", d.mac).put("username", d.username).put("password", d.password)
                    .put("ip", d.ip).put("ipPort", d.ipPort).put("Id", d.id).put("deviceName", d.name).put("priority", priority++);
            if ("camera".equals(d.kind)) {
                // ShareMode values: 0 not shared, 1 shared by me, 2 shared with me.
                int shareType = d.ownerId.equals(u.userId) ? (d.sharedTo.isEmpty() ? 0 : 1) : 2;
                cameras.put(o.put("ipcUid", d.uid).put("ddns", d.ddns).put("ddnsPort", d.ddnsPort).put("shareType", shareType));
            } else {
                o.put("uid", d.uid).put("productType", d.productType).put("channelCount", d.channelCount);
                ("station".equals(d.kind) ? stations : nvrs).put(o);
            }
        }
        return new JSONObject().put("cameras", cameras).put("stations", stations).put("nvrs", nvrs);
    }

    // ---------------------------------------------------------------- helpers

    private Release release(String version, String description) {
        Release r = new Release();
        r.id = nextId++;
        r.version = version;
        r.name = "firmware " + version;
        r.downloadUri = url() + "/firmware/" + r.id;
        r.description = description;
        return r;
    }

    /** Dotted numeric versions; true when candidate is above current. */
    static boolean newer(String candidate, String current) {
        String[] a = candidate.split("\\."), b = current == null ? new String[0] : current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length && !b[i].trim().isEmpty() ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static String zone(String zone) {
        return zone == null ? "com" : zone.toLowerCase(Locale.US);
    }

    private String secret() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String need(Map<String, String> p, String key) throws Refused {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new Refused(10002, "Missing " + key);
        }
        return value;
    }

    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
