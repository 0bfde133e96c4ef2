/*
 * Holds the connection settings and login state of an NVR-type device and drives its session in
 * the native SDK. login makes sure a handle exists, creating it under the object lock through
 * createHandle, then asks the SDK for the handle's state. Three codes map straight to results 0, 2
 * and 3, and any other code falls through to doLogin. doLogin lets one thread run the blocking
 * native login while other callers poll until it ends and then return the same shared loginResult.
 * release frees the handle and resets it to -1 so a later login builds a new one; channel and
 * config fields are plain holders set through setters.
 */
package www.esound.feimaoguanjia.entity.device;

import android.os.SystemClock;

import com.ellara.sdk.ipc.EllaRaJNI;
import com.ivyio.sdk.IvyIoInteger;
import com.ivyio.sdk.IvyIoSdkJni;
import com.ivyio.sdk.Url;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.entity.ConnectStatus;
import www.esound.feimaoguanjia.entity.config.DeviceConfig;

public class NvrDevice extends DeviceItem implements Serializable {
    /**
     * Log tag put on every message from this class.
     */
    private String tag = "NVR";

    /**
     * Milliseconds passed to the native login call: 30 * 1000 gives 30 seconds.
     */
    private int loginTimeout = 30 * 1000 ;

    private String uid = "";
    /**
     * ip and ipPort become url.url and url.port when createHandle builds the handle.
     */
    private int ipPort = 0; // IP端口。
    private String ip = ""; // IP地址。
    private String ddns = ""; // 域名。
    private int port = 88; // 端口。
    private String userName = "admin"; // 用户名。
    private String password = ""; // 密码。
    private int connectRetry = 4; // 重发次数。

    private ConnectStatus status = ConnectStatus.UNKNOW; // 状态。
    /**
     * Tested and set only inside the object lock, so at most one caller at a time becomes the
     * login starter.
     */
    private volatile boolean loggingIn = false; // 是否正在登录。
    /**
     * Set together with loggingIn; waiting callers poll this flag, not loggingIn.
     */
    private volatile boolean busy = false; // 正在登录中。
    /**
     * Result of the most recent native login, -1 before any has finished; the starter and every
     * waiter return it.
     */
    private int loginResult = -1; // 登录结果。
    /**
     * Changed only through setUserRight; getRightLevel maps it to a level.
     */
    private int userRight = 0;
    public String serialNo = ""; // 序列号。
    private String remark = ""; // 备注。
    private String description = "";
    public DeviceConfig info = null; // 设备配置信息。
    private boolean connected = false;

    private String alias; // 别名
    private int channelCount; // 通道数
    /**
     * Starts as an empty list; setChannels replaces the reference outright.
     */
    private List<ChannelInfo> channels = new ArrayList<>();

    public NvrDevice() {
        // type is inherited from DeviceItem and marks this item as an NVR.
        type = DeviceType.NVR;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getIpPort() {
        return ipPort;
    }

    public void setIpPort(int ipPort) {
        this.ipPort = ipPort;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDdns() {
        return ddns;
    }

    public void setDdns(String ddns) {
        this.ddns = ddns;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getConnectRetry() {
        return connectRetry;
    }

    public void setConnectRetry(int connectRetry) {
        this.connectRetry = connectRetry;
    }

    public int getUserRight() {
        return userRight;
    }

    public void setUserRight(int userRight) {
        this.userRight = userRight;
    }

    public ConnectStatus getStatus() {
        return status;
    }

    public void setStatus(ConnectStatus status) {
        this.status = status;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * Returns early when a handle already exists. After release sets the handle to -1, a new one
     * is created here.
     */
    public void createHandle() {
        if (getHandle() > 0) {
            return;
        }
        // The password is printed as *** so it never reaches the log.
        Logger.info(tag, "FosNVRJNI.Create before,mac==" + getMac() + ",,userName="
                + getUserName() + ",,pwd=***" + ",,uid=" + getUid() + ",,P2pConnType=" + getP2pConnectType().ordinal());
        Url url = new Url();

        Logger.info(tag, "FosNVRJNI.Create before,getIp()==" + getIp());
        Logger.info(tag, "FosNVRJNI.Create before,getIpPort()==" + getIpPort());
        url.url = getIp();
        url.port = getIpPort();
        // The returned value becomes the handle; the rest of the class treats only values above
        // zero as a live handle.
        int handle = IvyIoSdkJni.create(url, getUid(), getMac(), getUserName(), getPassword(), 2);
        setHandle(handle);
        // Passes a CPU count of 1 for the new handle straight after creating it.
        IvyIoSdkJni.setCPUCount(handle, 1);
        Logger.info(tag, "FosNVRJNI.Create after,mac=" + getMac() + ", mHandler==" + getHandle());
    }

    public int login() {
        // The first check skips the lock when a handle already exists; the second check inside the
        // lock stops two threads from both creating one.
        if (getHandle() <= 0) {
            synchronized (this) {
                if (getHandle() <= 0) {
                    createHandle();
                }
            }
        }
        // Only codes 2, 7 and 8 end early, returning 0, 2 or 3; for example code 7 returns 2 with
        // no login attempt, and every other code goes on to doLogin.
        int checkHandler = IvyIoSdkJni.checkHandle(getHandle());
        Logger.debug(tag, "checkHandler=" + checkHandler + ",,mac=" + getMac());
        switch (checkHandler) {
            case 2:
                Logger.debug(tag, "已经登录不需要重复登录");
                return 0;
            case 7:
                Logger.error(tag, "用户名或者密码错误");
                return 2;
            case 8:
                Logger.debug(tag, "超过最大用户数");
                return 3;
        }
        return doLogin();
    }

    private int doLogin() {
        boolean starter;
        synchronized (this) {
            // The caller that finds loggingIn false claims the login; later callers arrive while
            // it is set and become waiters.
            starter = !loggingIn;
            if (starter) {
                loggingIn = true;
                busy = true;
            }
        }
        if (starter) {
            IvyIoInteger usrRight = new IvyIoInteger(-1);
            final int maxTryCount = this.connectRetry;
            long timeBefore = System.currentTimeMillis();
            Logger.error(tag, "FosNVRJNI.Login before SDKHandler==" + getHandle() + ",,devName=" + getDeviceName() + ",uid==" + getUid() + ",mac=" + getMac() + ",usrRight=" + usrRight);
            // Blocks for up to loginTimeout; usrRight is read afterwards to set the status.
            int loginState = EllaRaJNI.Login(getHandle(), usrRight, loginTimeout);
            long timeAfter = System.currentTimeMillis();
            boolean isFinished = loginState == 0 || loginState == 16 || loginState == 3 || loginState == 8;
            if (loginResult == -1 || isFinished) {
                loginResult = loginState;
            } else {
                loginResult = loginState;
            }
            // Status follows the usrRight value whatever the login result was.
            setStatus(ConnectStatus.fromCode(usrRight.intValue()));
            // Only a result of 0 clears the login-failed and offline flags; other results leave
            // them unchanged.
            if (loginResult == 0) {
                setLoginFailed(false);
                setOffline(false);
            }
            Logger.error(tag, "FosNVRJNI.Login after result==" + loginResult + ",uid==" + getUid() + ",,mac=" + getMac() + ",,deviceName=" + getDeviceName() + ",,userRight=" + usrRight + ",,耗时=" + (timeAfter - timeBefore) + "ms");
            // loginResult is written before this volatile write, so a waiter that sees busy false
            // also sees the new result.
            busy = false;
            // Cleared by the thread that ran the login, so a later call can start a new login.
            loggingIn = false;
        } else {
            // 等待上次登录完成
            while (busy) {
                // Waiters poll every 300 ms with no timeout of their own, so they wait as long as
                // the native login takes.
                SystemClock.sleep(300);
            }
        }
        // Waiters never call the SDK; they return whatever the starter stored.
        return loginResult;
    }

    public void logout() {
        // A handle of 0 or below means none was created or it was already released, so the call
        // only logs.
        if (getHandle() <= 0) {
            Logger.error(tag, "logout(exception): " + getDeviceName() + ",handlerNO = " + getHandle());
            return;
        }
        Logger.debug(tag, "logout start:" + getDeviceName() + "  ，handlerNO:" + getHandle());
        // Ends the session but keeps the handle, so a later login can reuse it without creating a
        // new one.
        IvyIoSdkJni.logout(getHandle());
        Logger.debug(tag, "logout end.");
    }

    public void release() {
        if (getHandle() <= 0) {
            Logger.debug(tag, "release(exception): " + getDeviceName() + ",handlerNO = " + getHandle());
            return;
        }
        long timeStart = System.currentTimeMillis();
        Logger.debug(tag, "release start. deviceName=" + getDeviceName() + ",handlerNO=" + getHandle());
        EllaRaJNI.Release(getHandle());
        // With the handle at -1, the next login goes through createHandle again; status returns to
        // UNKNOW.
        setHandle(-1);
        setStatus(ConnectStatus.UNKNOW);
        Logger.debug(tag, "release end." + "耗时：" + (System.currentTimeMillis() - timeStart));
    }

    public int getRightLevel() {
        // Stored codes map as 5 to 2, 6 to 0 and 7 to 1; any other value, including the default 0,
        // gives -1.
        switch (userRight) {
            case 5:
                return 2;
            case 6:
                return 0;
            case 7:
                return 1;
            default:
                return -1;
        }
    }

    public void setAliasName(String airAlias) {
        this.alias = airAlias;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public List<ChannelInfo> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelInfo> channels) {
        this.channels = channels;
    }

    /**
     * The device info read after login; null until then.
     */
    public DeviceConfig getProductInfo() {
        return info;
    }
}
