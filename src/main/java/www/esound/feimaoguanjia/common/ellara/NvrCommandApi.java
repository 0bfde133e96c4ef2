package www.esound.feimaoguanjia.common.ellara;

import com.ellara.sdk.nvr.MotionDetectConfig1;

import www.esound.feimaoguanjia.cgi.CgiException;
import www.esound.feimaoguanjia.cgi.callback.DiscoveryCallback;
import www.esound.feimaoguanjia.entity.station.BaseStation;

/**
 * 中介板操作接口
 */

public interface NvrCommandApi {


    /**
     * Methods taking an int channel address a channel by index; the others take the BaseStation
     * itself. Results arrive through SimpleCallback.
     */
    void getChannelInfo(int channel, SimpleCallback callback);

    void setRecordStorage(BaseStation device, int mode, int saveDay, int overWrite, SimpleCallback callback);

    void rebootChannel(int channel, SimpleCallback callback);

    void registerDevice(BaseStation device, String id, String sn, SimpleCallback callback);

    void setChannelParam(int channel, int type, String param, SimpleCallback callback);

    /**
     * Declares CgiException, so this method can fail by throwing before any callback runs. The
     * same applies to syncDevice, pairChannel and upgradeDevice.
     */
    void setChannelAlarm(int channel, int type, int mode, int motion, int audio, BaseStation device, SimpleCallback callback) throws CgiException;

    void getChannelState(int channel, int type, SimpleCallback callback);


    void getChannelParam(int channel, int type, SimpleCallback callback);

    void getChannelSetting(int channel, int type, SimpleCallback callback);

    void getChannelValue(int channel, int type, SimpleCallback callback);

    /**
     * The motion settings travel as separate ints plus a long array of schedules and a
     * MotionDetectConfig1, all in one call.
     */
    void setMotionDetect(int channel, int type, int line, int alarm, long[] schedules, int interval, MotionDetectConfig1 config, SimpleCallback callback);

    void sendChannelData(int channel, int type, SimpleCallback callback);

    void getChannelOption(int channel, int type, SimpleCallback callback);

    void queryChannel(int channel, SimpleCallback callback);

    /**
     * connect and disconnect take no callback, so their outcome is never reported through this
     * interface.
     */
    void connect(BaseStation device);

    void disconnect(BaseStation device);

    void refreshChannel(int channel, SimpleCallback callback);

    void getDeviceState(BaseStation device, SimpleCallback callback);

    void getChannelMode(int channel, int type, SimpleCallback callback);

    void getChannelLevel(int channel, int type, SimpleCallback callback);

    /**
     * switchOn and switchOff are passed as strings, with order as a separate int.
     */
    void setSwitchSchedule(BaseStation device, int channel, int order, String switchOn, String switchOff, SimpleCallback callback);

    void bindDeviceWithWifi(int channel, String uaid, int i, String wifiMacAddress, SimpleCallback callback);

    void bindDeviceByType(int channel, String uaid, int i, SimpleCallback callback);

    void bindDevice(int channel, String uaid, SimpleCallback callback);

    void getChannelSwitch(int channel, int type, SimpleCallback callback);

    void getChannelSchedule(int channel, int type, SimpleCallback callback);

    /**
     * Discovery reports through DiscoveryCallback, not SimpleCallback.
     */
    void discover(int channel, DiscoveryCallback callback);

    void setChannelState(int channel, int type, int state, SimpleCallback callback);

    void getChannelAlarm(int channel, int type, SimpleCallback callback);

    void clearAlarm(BaseStation device, int clearReason, SimpleCallback callback);

    /**
     * Takes a connectID as well as the device, unlike the other BaseStation methods.
     */
    void syncDevice(BaseStation device, int connectID, SimpleCallback callback) throws CgiException;

    void sendChannelParam(int channel, int type, String param, SimpleCallback callback);

    void setChannelValue(int channel, int type, int i, SimpleCallback callback);

    void setChannelMode(int channel, int type, int mode, SimpleCallback callback);

    void getChannelConfig(int channel, int type, SimpleCallback callback);

    void pairChannel(int channel, BaseStation device, SimpleCallback callback) throws CgiException;

    void getDeviceInfo(BaseStation device, SimpleCallback callback);

    void setChannelLevel(int channel, int type, int level, SimpleCallback callback);

    void setChannelSwitch(int channel, int type, int enable, SimpleCallback callback);

    void upgradeDevice(BaseStation device, int connectID, SimpleCallback callback) throws CgiException;

    void resetChannel(int channel, SimpleCallback callback);

    void setDeviceMode(BaseStation device, int mode, SimpleCallback callback);

    void setChannelOption(int channel, int type, int option, SimpleCallback callback);
}
