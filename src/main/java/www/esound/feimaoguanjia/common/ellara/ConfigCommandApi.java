package www.esound.feimaoguanjia.common.ellara;

import com.ivyio.sdk.PlaybackSeekArgsType0;

import www.esound.feimaoguanjia.cgi.CgiException;
import www.esound.feimaoguanjia.entity.device.NvrDevice;
import www.esound.feimaoguanjia.model.DeviceItem;

/**
 * Operations on DeviceItem and NvrDevice objects. Results come through ObjectCallback.
 */
public interface ConfigCommandApi {

    /**
     * login and logout take no callback, so their outcome is not reported through this interface.
     */
    void login(DeviceItem device);
    void logout(DeviceItem device);
    void search(ObjectCallback callback);
 
    void connect(DeviceItem base, ObjectCallback callback);

    void disconnect(DeviceItem baseStation, ObjectCallback callback);

    /**
     * from and to bound the record search as longs. This method can also throw CgiException
     * besides reporting through the callback.
     */
    void getRecordList(NvrDevice device, int channel, long from, long to, ObjectCallback callback) throws CgiException;

    void closePlayback(NvrDevice device, int channel, ObjectCallback itemCallback) throws CgiException;

    void openPlayback(NvrDevice device, int channel, ObjectCallback callback);

    void renameChannel(NvrDevice device, int channel, String name, ObjectCallback callback);

    /**
     * Pause and resume take only the device, with no channel, unlike openPlayback and
     * closePlayback.
     */
    void pausePlayback(NvrDevice device, ObjectCallback callback);

    void startLive(NvrDevice device, int connectID, int type, ObjectCallback callback);


    void downloadRecord(NvrDevice device, int channel, long from, long to, int connectID, ObjectCallback callback);

    void seekPlayback(NvrDevice device, PlaybackSeekArgsType0 args, ObjectCallback callback);

    void stopLive(NvrDevice device, int connectID, int type, ObjectCallback callback);

    /**
     * Declares CgiException; quality, sound and mode go as separate ints.
     */
    void setVideoConfig(int channel, int type, int quality, int sound, int mode, DeviceItem baseStation, ObjectCallback itemCallback) throws CgiException;

    void resumePlayback(NvrDevice device, ObjectCallback callback);

    void setConfig(int channel, int type, ObjectCallback callback);

    void sendParam(int channel, int type, String param, ObjectCallback callback);

    void controlPtz(int channel, int type, int angle, int speed, ObjectCallback callback);

    void getConfig(int channel, int type, ObjectCallback callback);

    void getChannelInfo(NvrDevice device, int channel, ObjectCallback callback);

    void refreshStatus(int channel, ObjectCallback callback);

    void getStatus(int channel, ObjectCallback callback);

    void openChannel(int channel, DeviceItem deviceItem, ObjectCallback callback) throws CgiException;

    void resetChannel(int channel, ObjectCallback callback);
}
