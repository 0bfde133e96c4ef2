/*
 * Models one IP camera as a DeviceItem and drives its native SDK session: createHandle builds a
 * native handle from uid, ip, ddns and ports, the login methods authenticate on it, and logout and
 * release end it. connect is the main entry; it checks the handle state, logs in, and after result
 * 1 or 11 flips loginCount so a fresh handle takes the other path (uid or resolved ddns), then
 * releases and retries once. A busy and loggingIn pair lets one thread log in at a time while
 * others sleep-poll and then return the shared lastResult. Login outcomes are stored through
 * DeviceDao and reported asynchronously through Analytics. The remaining members are accessors,
 * several of which turn empty or "-1" strings into "".
 */
package www.esound.feimaoguanjia.entity;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.ellara.sdk.ipc.DevInfo;
import com.ellara.sdk.ipc.DevState;
import com.ellara.sdk.ipc.EllaRaJNI;
import com.ellara.sdk.ipc.ProductAllInfo;
import com.ivyio.sdk.ConnectionInfo;
import com.ivyio.sdk.IvyIoInteger;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.common.database.DeviceDao;
import www.esound.feimaoguanjia.common.log.Analytics;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.entity.device.DeviceType;
import www.esound.feimaoguanjia.entity.device.VideoParam2;

public class CameraDevice extends DeviceItem implements Serializable {

    public boolean autoReconnect = false;
    public boolean locked = false;

    private String uid;
    private String mac;
    private String username;
    private String ddns;
    private int ddnsWebPort;
    private String ip;
    private int webPort;
    /**
     * Only getP2pType and setP2pType use this field; createHandle takes its connection type from
     * getP2pConnectType() instead.
     */
    private int P2pConnType;

    private String deviceName = "";
    private String serialNumber;
    private int channel;
    private int streamType;
    private int quality;

    private int p2pPort;

    private String password;
    private String token;
    private String location;

    private ProductAllInfo productInfo;
    private DevInfo devInfo;
    private DevState devState;

    private CloudConfig cloudConfig;

    private AlarmSettings alarmSettings;

    /**
     * Created with the object, so getAlarmConfigs is non-null unless setAlarmConfigs(null) is
     * called.
     */
    private AlarmConfigs alarmConfigs = new AlarmConfigs();

    /**
     * Native session handle; 0 means none and a positive value is live. Volatile so the
     * unsynchronised fast path in createHandle sees a handle stored by another thread; release
     * puts it back to 0.
     */
    private volatile int handle = 0;

    private PlayerState playerState;

    private VideoParam2 videoParams;

    private ConnectionInfo connectionInfo;

    private boolean online;

    /**
     * Set from the out-parameter of each login and reset to UNKNOW by release.
     */
    private ConnectStatus permission = ConnectStatus.UNKNOW;
    private ShareMode shareMode;

    private String sessionToken;

    private boolean sharing = false;
    private boolean muted = false;
    private boolean connected = false;

    private int retryLimit = -1;
    private int retryCount = -1;
    private int pollInterval = -1;
    private int frameCount = 0;

    private boolean enabled = true;

    private SupportLevel mode = SupportLevel.UNSOPPORT;
    private int timeoutMs = -1;

    private CameraStatus channelInfo = null;

    /**
     * 0 or 1, chosen by createHandle from loginCount; mode 1 resolves ddns before the handle is
     * created and makes connect check the device MAC through fetchDevInfo.
     */
    private int loginMode;
    /**
     * Chooses the path for the next fresh handle: 0 prefers uid, any other value prefers ddns.
     * connect flips it after result 1 or 11, and fetchDevInfo sets it to 0 when the MAC does not
     * match.
     */
    private int loginCount = 0;

    /**
     * busy is the gate claimed in tryStartLogin; loggingIn is what losing threads poll. The owner
     * clears both when it finishes, and volatile makes that visible to the pollers.
     */
    private volatile boolean busy = false;
    private volatile boolean loggingIn = false;
    /**
     * Result of the latest login, -1 before the first one; threads that lose the busy race return
     * this value once the owner is done.
     */
    private int lastResult = -1;

    private boolean recording;
    private String streamUrl;
    private String snapshotUrl;

    private int cloudState = -1;
    private List<String> recordDates = new ArrayList<>();
    private boolean debugEnabled;
    private int debugType;
    private int statusCode;
    private int cloudId;
    private boolean upgrading;
    private String alexaName;
    private FirmwareStatus firmwareStatus = FirmwareStatus.UNKNOW;

    /**
     * Sets the inherited type to CAMERA and starts unshared; all other fields keep their declared
     * defaults.
     */
    public CameraDevice() {
        super();
        type = DeviceType.CAMERA;
        shareMode = ShareMode.NOT_SHARE;
    }

    /**
     * Returns the existing handle or builds one. The handle is checked before and inside a block
     * synchronised on this, the same monitor tryStartLogin uses, so two callers arriving together
     * do not both create a handle.
     */
    private int createHandle() {
        if (getHandle() > 0)
            return getHandle();

        synchronized (this) {
            if (getHandle() > 0)
                return getHandle();

            // Example: loginCount 0 with a uid gives mode 0, loginCount 0 with no uid gives mode
            // 1, and loginCount 1 gives mode 1 only when ddns is non-empty, otherwise 0.
            if (loginCount == 0) {
                if (!TextUtils.isEmpty(getUid()))
                    loginMode = 0;
                else
                    loginMode = 1;
            }
            else {
                if (!TextUtils.isEmpty(getDdns()))
                    loginMode = 1;
                else
                    loginMode = 0;
            }

            String host = getDdns();
            // Only mode 1 resolves the ddns name to an address, which is a blocking DNS lookup; in
            // mode 0 the raw ddns string is passed to create unchanged.
            if (!TextUtils.isEmpty(host) && loginMode == 1) {
                Logger.debug("Camera", "DDNS解析 begin: " + getName() + ", ddns(解析前) = " + host);
                try {
                    host = InetAddress.getByName(host).getHostAddress();
                } catch (UnknownHostException e) {
                    // A failed lookup does not stop the connection: the unresolved name is handed
                    // to the SDK instead.
                    Logger.error("Camera", "DDNS解析异常: " + getName() + ", 异常信息 = " + e);
                    host = getDdns();
                }
                Logger.debug("Camera", "DDNS解析 end  : " + getName() + ", ddns(解析后) = " + host);
            }
            Logger.debug("Camera", "\n=================== IPC create info ===================\n"
                    + "===== name           = " + getName() + "\n"
                    + "===== mac            = " + getMacAddress() + "\n"
                    + "===== usr            = " + getMac() + "\n"
                    + "===== uid            = " + getUid() + "\n"
                    + "===== ddns           = " + getDdns() + "\n"
                    + "===== ddns(host)     = " + host + "\n"
                    + "===== ddnsWebPort    = " + getDdnsWebPort() + "\n"
                    + "===== ip             = " + getIp() + "\n"
                    + "===== webPort        = " + getWebPort() + "\n"
                    + "===== P2pConnType    = " + getP2pConnectType().ordinal() + "\n"
                    + "=======================================================\n");

            Logger.debug("Camera", "IPC Create handler begin: " + getName());
            // All connection details go to the SDK in one call with a trailing 1000 argument. The
            // return value is stored as the handle whatever it is, so a value of 0 or less makes
            // the next caller try to create again.
            int handler = EllaRaJNI.create(getIp(), host, getUid(), getMac(),
                    getUsername(), getWebPort(), getDdnsWebPort(), getMacAddress(), getP2pConnectType().ordinal(), 1000);
            Logger.debug("Camera", "IPC Create handler end  : " + getName() + ", handler = " + handler);
            setHandle(handler);
            return handler;
        }
    }

    /**
     * Logs out but keeps the handle; release is what frees it.
     */
    public void logout() {
        // With no live handle this only logs an error and the SDK is not called.
        if( getHandle() > 0 ) {
            Logger.debug("Camera", "logout start:" + getName()+"  ，handlerNO:"+handle);
            EllaRaJNI.Logout(getHandle());
            Logger.debug("Camera", "logout end.");
        } else {
            Logger.error("Camera", "logout(exception): " + getName() + "," + "handlerNO = " + getHandle());
        }
    }

    /**
     * Frees the native handle and resets handle and permission, so the next createHandle builds a
     * new session with a freshly chosen loginMode; the time taken is logged. With no live handle
     * it only logs.
     */
    public void release() {
        if (getHandle() > 0) {
            long time = System.currentTimeMillis();
            Logger.error("Camera", "release start. deviceName=" + getName() + "handlerNO=" + getHandle());
            EllaRaJNI.Release(getHandle());
            setHandle(0);
            setPermission(ConnectStatus.UNKNOW);
            time = System.currentTimeMillis() - time;
            Logger.error("Camera", "release end." + "耗时："+time);
        } else {
            Logger.error("Camera", "release(exception): " + getName() + "," + "handlerNO = " + getHandle());
        }
    }

    /**
     * Polls the SDK state of the current handle without creating one; states 2 and 11 count as
     * online. If that happens while connected is false, a connect is reported with result 0 and
     * duration 0, but connected itself is not changed here.
     */
    public boolean refreshOnline() {
        Logger.debug("Camera", "CheckHandle begin: " + getName()+"  ，handlerNO:"+handle);
        int checkState = EllaRaJNI.CheckHandle(handle);
        Logger.debug("Camera", "CheckHandle end  :" + getName() + ", CheckState = " + checkState);
        if (checkState != 2 && checkState != 11)
            return false;
        else {
            if (!connected)
                Analytics.reportConnect(0, 0, this);
            return true;
        }
    }

    /**
     * Same 2-or-11 test as refreshOnline, without the analytics report.
     */
    public boolean checkHandle(boolean recheck) {
        Logger.debug("Camera", "CheckHandle begin: " + getName()+"  ，handlerNO:"+handle);
        int checkState = EllaRaJNI.CheckHandle(handle);
        Log.e("dasdsadcheckHandle", checkState+"");
        Logger.debug("Camera", "CheckHandle end  :" + getName() + ", CheckState = " + checkState);
        return (checkState == 2 || checkState == 11);
    }

    /**
     * Returns 0 at once when the handle, created if needed, is already in state 2 or 11; otherwise
     * returns lastResult after this thread's login attempts, or after waiting for another
     * thread's.
     */
    public int connect() {
        int checkState = EllaRaJNI.CheckHandle(createHandle());
        if( checkState == 2 || checkState == 11 )
            return 0;
        if( tryStartLogin() ){
            login();
            // Result other than 11 or 1: in mode 1, fetchDevInfo then checks the device MAC and
            // may still set lastResult to 1. That change does not lead into the retry branch
            // below.
            if( 11 != lastResult && 1 != lastResult ) {
                if (loginMode == 1)
                    fetchDevInfo();
            }else {
                // Result 11 or 1 switches the path. After a mode 0 failure loginCount becomes 1,
                // so createHandle tries ddns next; after a mode 1 failure the stored connect type
                // becomes 0 and loginCount 0, so uid is tried next.
                if( loginMode == 0 )
                    loginCount = 1;
                else {
                    DeviceDao.updateConnectType(this, 0);
                    loginCount = 0;
                }
                // retry once with the other connection type
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(ddns)) {
                    // The old handle has to be released first; otherwise createHandle would return
                    // it unchanged and the new loginMode would never be used.
                    release();
                    createHandle();
                    login();
                    // The retry gets the same MAC check in mode 1, and loginCount is again set so
                    // that the next fresh handle takes the path opposite to this retry.
                    if (11 != lastResult && 1 != lastResult && loginMode == 1 ) {
                        fetchDevInfo();
                    }
                    if( loginMode == 0 )
                        loginCount = 1;
                    else {
                        loginCount = 0;
                    }
                }
            }
            // Cleared only after all attempts, so threads waiting on loggingIn resume with the
            // final lastResult.
            loggingIn = false;
            busy = false;
        }else {
            // 防止重复连接
            while (loggingIn)
                SystemClock.sleep(300);
        }
        // A thread that lost the race returns whatever lastResult the owning thread left.
        return lastResult;
    }

    /**
     * Synchronised check-and-set so only one caller at a time claims the login. The caller that
     * gets true has to clear busy and loggingIn afterwards, as connect and loginIfNeeded do at
     * their ends.
     */
    private synchronized boolean tryStartLogin() {
        if (busy)
            return false;
        busy = true;
        loggingIn = true;
        return true;
    }

    /**
     * Used by connect for the first attempt and for the retry. It updates permission, recording,
     * connected and lastResult, and may store the connect type and report the result.
     */
    private void login() {
        long time = new java.util.Date().getTime();
        IvyIoInteger permission = new IvyIoInteger(-1);
        Logger.debug("Camera", "login start: " + getName() + ", handlerNO = " + getHandle());
        // Blocks in the SDK with an 80000 timeout argument; the permission out-parameter starts at
        // -1 and is converted whatever the result.
        int result = EllaRaJNI.Login(getHandle(), permission, 80000);
        setPermission(ConnectStatus.fromCode(permission.intValue()));
        Logger.debug("Camera", "login end  : " + getName() + ", loginResult = " + lastResult + ", permission = " + permission);

        long duration = new java.util.Date().getTime() - time;
        // Result 15 is turned into 0 before anything else reads it, so it counts as connected and
        // is the value lastResult and the report see.
        if (result == 15) {
            result = 0;
        }
        Logger.debug("Camera", "connectDevice" + "  result =" + result);

        if (result == 3) {
            setRecording(true);
        } else {
            setRecording(false);
        }
        // Only 0 and 16 (a 15 included, since it became 0) set connected; result 3 sets only the
        // recording flag.
        connected = (result == 0 || result == 16);
        // Reports when this is the first login (lastResult -1) or a success, so after the first
        // result, later failures are recorded without a report. When reporting, a loginCount that
        // differs from loginMode is stored as the connect type; for example, mode 0 chosen because
        // ddns was empty while loginCount is 1 stores 1.
        if (lastResult == -1 || connected) {
            lastResult = result;
            if (getLoginCount() != loginMode)
                DeviceDao.updateConnectType(this, loginCount);
            notifyLoginResult(duration, lastResult);
        }else {
            lastResult = result;
        }
    }

    /**
     * Called only after mode 1 logins. Compares the MAC the device reports with this item's MAC to
     * choose between keeping connect type 1 and releasing and falling back to type 0.
     */
    private void fetchDevInfo() {
        // Stored devInfo is reused; a fetch happens only when none is stored, and a failed fetch
        // (non-zero code or mac "-1") stores nothing, so the next call fetches again.
        DevInfo info = getDevInfo();
        if (info == null) {
            info = new DevInfo();
            int devCode = EllaRaJNI.GetDevInfo(getHandle(), 30000, info);
            if (devCode != 0 || "-1".equals(info.mac)) {
                info = null;
            } else {
                setDevInfo(info);
            }
            Logger.debug("Camera", getName() + " getDevInfo=" + (info != null));
        }
        // With device info, the upper-cased MACs are compared. A match stores type 1; a mismatch
        // sets lastResult to 1, frees the handle, stores type 0 and sets loginCount to 0. With no
        // device info, lastResult becomes 1 unless the login result was 3.
        if (info != null) {
            if (getMacAddress().toUpperCase(Locale.US).equals(info.mac.toUpperCase(Locale.US)))
                DeviceDao.updateConnectType(this, 1);
            else {
                lastResult = 1;
                release();
                DeviceDao.updateConnectType(this, 0);
                loginCount = 0;
            }
        }else if (lastResult != 3)
            lastResult = 1;
    }

    /**
     * Like connect but without path switching or the MAC check. State 2 returns 0 and state 6
     * returns 3 without a login; any other state, 11 included, leads to a login under the same
     * busy gate.
     */
    public int loginIfNeeded(boolean authUser) {
        int checkState = EllaRaJNI.CheckHandle(createHandle());

        switch (checkState) {
            case 2:
                return 0;
            case 6:
                return 3;
            default:
                break;
        }

        IvyIoInteger permission = new IvyIoInteger(-1);
        if( tryStartLogin() ){
            long time = new java.util.Date().getTime();
            Logger.debug("Camera", "login start: " + getName() + ", handlerNO = " + getHandle());
            // Unlike login(), 15 is not turned into 0 and a local connected variable is used, so
            // the connected field keeps its old value; the reporting rule is the same.
            int result = EllaRaJNI.Login(getHandle(), permission, 80000);
            long duration = new java.util.Date().getTime() - time;

            if (result == 3) {
                setRecording(true);
            } else {
                setRecording(false);
            }
            boolean connected = (result == 0 || result == 16);
            if (lastResult == -1 || connected) {
                lastResult = result;
                notifyLoginResult(duration, lastResult);
            }else {
                lastResult = result;
            }
            Logger.debug("Camera", "login end  : " + getName() + ", loginResult = " + lastResult + ", permission = " + permission);
            setPermission(ConnectStatus.fromCode(permission.intValue()));
            loggingIn = false;
            busy = false;
        }else{
            // 防止重复连接
            while (loggingIn)
                SystemClock.sleep(300);
        }
        return lastResult;
    }

    /**
     * Runs on AppExecutors.executor so the login thread is not blocked. The task reads getHandle()
     * when it runs, not when it was queued, stores a new ConnectionInfo filled by the SDK, then
     * reports the result and duration.
     */
    private void notifyLoginResult(final long duration, final int result) {
        AppExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                ConnectionInfo connectionInfo = new ConnectionInfo();
                EllaRaJNI.GetInfo4APP(getHandle(), connectionInfo);
                setConnectionInfo(connectionInfo);
                Analytics.reportConnect(result, duration, CameraDevice.this);
            }
        });
    }

    /**
     * Creates the handle if needed and logs in with a 10000 timeout argument, without the busy
     * gate, lastResult or reporting. Only recording and permission are updated, and the SDK result
     * is returned as it came.
     */
    public int loginInLan() {

        createHandle();

        IvyIoInteger permission = new IvyIoInteger(-1);

        Logger.debug("Camera", "login in lan start: " + getName() + ", handlerNO = " + getHandle());
        int loginResult = EllaRaJNI.Login(getHandle(), permission, 10000);
        Logger.debug("Camera", "login in lan end  : " + getName() + ", loginResult = " + loginResult + ", permission = " + permission);
        if (loginResult == 3) {
            setRecording(true);
        } else {
            setRecording(false);
        }
        setPermission(ConnectStatus.fromCode(permission.intValue()));
        return loginResult;
    }

    /**
     * Empty and "-1" both read as "", which createHandle treats as no uid; other values are
     * upper-cased with Locale.US so the result does not depend on the device locale.
     */
    public String getUid() {
        if (TextUtils.isEmpty(uid) || uid.equals("-1"))
            return "";
        return uid.toUpperCase(Locale.US);
    }

    public void setUid(String uid) {
        // Also upper-cased on the way in; a null argument throws NullPointerException.
        this.uid = uid.toUpperCase(Locale.US);
    }

    public String getMac() {
        if (TextUtils.isEmpty(mac))
            return "";
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUsername() {
        if (TextUtils.isEmpty(username))
            return "";
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDdns() {
        if (TextUtils.isEmpty(ddns))
            return "";
        return ddns.replace("https://", "")
                .replace("http://", "");
    }

    public void setDdns(String ddns) {
        this.ddns = ddns;
    }

    public int getDdnsWebPort() {
        return ddnsWebPort;
    }

    public void setDdnsWebPort(int ddnsWebPort) {
        // Negative ports are stored as 0, as are negative web ports and P2P types in the setters
        // below.
        this.ddnsWebPort = ddnsWebPort < 0 ? 0 : ddnsWebPort;
    }

    public String getIp() {
        if (TextUtils.isEmpty(ip))
            return "";
        // Same scheme stripping as getDdns, so create receives a bare address.
        return ip.replace("https://", "")
                .replace("http://", "");
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getWebPort() {
        return webPort;
    }

    public void setWebPort(int webPort) {
        this.webPort = webPort < 0 ? 0 : webPort;
    }

    public int getP2pType() {
        return P2pConnType;
    }

    public void setP2pType(int p2pType) {
        P2pConnType = p2pType < 0 ? 0 : p2pType;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getP2pPort() {
        return p2pPort;
    }

    public String getSerialNumber() {
        if (TextUtils.isEmpty(this.serialNumber))
            return "";
        return this.serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public String getPassword() {
        // Empty and "-1" both read as "", the same rule getToken uses.
        if (TextUtils.isEmpty(password) || password.equals("-1"))
            return "";
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        if (TextUtils.isEmpty(token) || token.equals("-1"))
            return "";
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLocation() {
        if (TextUtils.isEmpty(location))
            return "";
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public ConnectStatus getPermission() {
        return permission;
    }

    public void setPermission(ConnectStatus permission) {
        this.permission = permission;
    }

    public ProductAllInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductAllInfo productInfo) {
        this.productInfo = productInfo;
    }

    public DevInfo getDevInfo() {
        return devInfo;
    }

    public void setDevInfo(DevInfo devInfo) {
        this.devInfo = devInfo;
    }

    public DevState getDevState() {
        return devState;
    }

    public void setDevState(DevState devState) {
        this.devState = devState;
    }

    public int getHandle() {
        return handle;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public AlarmConfigs getAlarmConfigs() {
        return alarmConfigs;
    }

    public void setAlarmConfigs(AlarmConfigs alarmConfigs) {
        this.alarmConfigs = alarmConfigs;
    }

    public CloudConfig getCloudConfig() {
        // When unset, each call returns a new CloudConfig that is not stored, so changes to it are
        // lost unless it is passed to setCloudConfig.
        if (this.cloudConfig == null)
            return new CloudConfig();
        return cloudConfig;
    }

    public void setCloudConfig(CloudConfig cloudConfig) {
        this.cloudConfig = cloudConfig;
    }

    public PlayerState getPlayerState() {
        return playerState;
    }

    public void setPlayerState(PlayerState playerState) {
        this.playerState = playerState;
    }

    public VideoParam2 getVideoParams() {
        return videoParams;
    }

    public void setVideoParams(VideoParam2 videoParams) {
        this.videoParams = videoParams;
    }

    public boolean isSharing() {
        return sharing;
    }

    public void setSharing(boolean sharing) {
        this.sharing = sharing;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public void setPollInterval(int pollInterval) {
        this.pollInterval = pollInterval;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public int getFrameCount() {
        return this.frameCount;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ConnectionInfo getConnectionInfo() {
        return connectionInfo;
    }

    /**
     * Written only by the task notifyLoginResult queues, so it stays null until the first reported
     * login's task has run.
     */
    private void setConnectionInfo(ConnectionInfo connectionInfo) {
        this.connectionInfo = connectionInfo;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public ShareMode getShareMode() {
        return shareMode;
    }

    public void setShareMode(ShareMode shareMode) {
        this.shareMode = shareMode;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public CameraStatus getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(CameraStatus channelInfo) {
        this.channelInfo = channelInfo;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public AlarmSettings getAlarmSettings() {
        return alarmSettings;
    }

    public void setAlarmSettings(AlarmSettings alarmSettings) {
        this.alarmSettings = alarmSettings;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    public void setSnapshotUrl(String snapshotUrl) {
        this.snapshotUrl = snapshotUrl;
    }

    /**
     * The cloud-recording state the server reports (0, 1 or 10101); -1 until it is known.
     */
    public int getCloudState() {
        return cloudState;
    }

    public void setCloudState(int cloudState) {
        this.cloudState = cloudState;
    }

    /**
     * The days ("yyyyMMdd") that have cloud recordings.
     */
    public List<String> getRecordDates() {
        // Returns the live list created with the object; with no setter, callers add or clear
        // dates on it directly.
        return recordDates;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public int getDebugType() {
        return debugType;
    }

    public void setDebugType(int debugType) {
        this.debugType = debugType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getCloudId() {
        return cloudId;
    }

    public void setCloudId(int cloudId) {
        this.cloudId = cloudId;
    }

    public void setUpgrading(boolean upgrading) {
        this.upgrading = upgrading;
    }

    public void setAlexaName(String alexaName) {
        this.alexaName = alexaName;
    }

    public FirmwareStatus getFirmwareStatus() {
        return firmwareStatus;
    }

    public void setFirmwareStatus(FirmwareStatus firmwareStatus) {
        this.firmwareStatus = firmwareStatus;
    }

    /**
     * A firmware check has given a known result.
     */
    public boolean hasFirmwareStatus() {
        return firmwareStatus != FirmwareStatus.UNKNOW;
    }
}
