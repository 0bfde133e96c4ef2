package www.esound.feimaoguanjia.base;

import android.text.TextUtils;

import java.io.Serializable;

import www.esound.feimaoguanjia.entity.P2pConnectType;
import www.esound.feimaoguanjia.entity.device.DeviceType;

/**
 * The common part of every device in the lists: cameras, NVRs, base stations and the BPIs paired
 * to a station. Lists of mixed devices sort by priority, lowest first.
 */
public class DeviceItem implements Serializable, Comparable<DeviceItem> {

    protected String id;
    protected DeviceType type;
    private String name;
    private String macAddress;
    private String uid;
    private int priority;
    private P2pConnectType p2pConnectType = P2pConnectType.values()[0];
    private int handle;
    private boolean offline;
    private boolean loginFailed;
    public String productType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DeviceType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMac() {
        return macAddress;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDeviceName() {
        return name;
    }

    /**
     * The name, or the UID and then the MAC when no name is set.
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(getName()))
            return getName();
        if (!TextUtils.isEmpty(getUid()))
            return getUid();
        return getMacAddress();
    }

    /**
     * The key the app files and push messages use for a device: its MAC.
     */
    public String getDeviceId() {
        return macAddress;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public P2pConnectType getP2pConnectType() {
        return p2pConnectType;
    }

    public void setP2pConnectType(P2pConnectType p2pConnectType) {
        this.p2pConnectType = p2pConnectType;
    }

    public int getHandle() {
        return handle;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void setLoginFailed(boolean loginFailed) {
        this.loginFailed = loginFailed;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    @Override
    public int compareTo(DeviceItem other) {
        return priority < other.priority ? -1 : (priority == other.priority ? 0 : 1);
    }
}
