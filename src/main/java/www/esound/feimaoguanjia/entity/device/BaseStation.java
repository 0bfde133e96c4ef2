package www.esound.feimaoguanjia.entity.device;

import com.ivyio.sdk.IvyIoSdkJni;
import com.ivyio.sdk.Response;
import com.ivyio.sdk.Url;

import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.entity.CloudConfig;

/**
 * A base station: the hub the battery cameras (BPIs) pair to. Its BPIs sit in getBpiList() at
 * their channel index. status holds the last login result (0 = logged in, -1 = not tried yet or
 * released).
 */
public class BaseStation extends DeviceItem {
    private String tag = "BaseStation";

    private String ip;
    private int ipPort;
    private String ddns;
    private String username;
    private String password;
    private int productType;
    private int hasUserTag;
    private int channelCount;
    private String productName;
    private String appVersion;
    private String sysVersion;
    private String serialNumber;
    private boolean pushEnabled;
    private int alarmCount;
    private int status = -1;
    private final CloudConfig cloudConfig = new CloudConfig();
    private final AlarmRecord[] bpiList = new AlarmRecord[4];

    public BaseStation() {
        type = DeviceType.BASE_STATION;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getIpPort() {
        return ipPort;
    }

    public void setIpPort(int ipPort) {
        this.ipPort = ipPort;
    }

    public String getDdns() {
        return ddns;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getHasUserTag() {
        return hasUserTag;
    }

    public void setHasUserTag(int hasUserTag) {
        this.hasUserTag = hasUserTag;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The SDK handle is logged in now (a reboot or logout ends that).
     */
    public boolean isOnline() {
        return IvyIoSdkJni.checkHandle(getHandle()) == 2;
    }

    public CloudConfig getCloudConfig() {
        return cloudConfig;
    }

    public AlarmRecord[] getBpiList() {
        return bpiList;
    }

    /**
     * Creates the SDK handle from ip and ipPort when there is none, then logs in unless the handle
     * is already logged in. The result is kept as the status.
     */
    public synchronized void connect() {
        if (getHandle() <= 0) {
            Url url = new Url();
            url.url = getIp();
            url.port = getIpPort();
            setHandle(IvyIoSdkJni.create(url, getUid(), getMacAddress(), getUsername(), getPassword(), getP2pConnectType().ordinal()));
        }
        if (IvyIoSdkJni.checkHandle(getHandle()) == 2) {
            status = 0;
            return;
        }
        status = IvyIoSdkJni.login(getHandle(), 30 * 1000);
        Logger.debug(tag, "login " + getMacAddress() + ", handle=" + getHandle() + ", result=" + status);
    }

    /**
     * Logs out and frees the SDK handle; the next connect() creates a new one.
     */
    public synchronized void release() {
        if (getHandle() <= 0)
            return;
        IvyIoSdkJni.logout(getHandle());
        IvyIoSdkJni.destroy(getHandle());
        setHandle(0);
        status = -1;
    }

    /**
     * Asks the station to reboot (command 26023).
     */
    public void restart() {
        int result = IvyIoSdkJni.sendCommand(getHandle(), 26023, null, new Response(), 10 * 1000);
        Logger.debug(tag, "restart " + getMacAddress() + ", result=" + result);
    }
}
