package www.esound.feimaoguanjia.session.nvr;

import java.util.List;

import www.esound.feimaoguanjia.entity.device.ChannelInfo;

/**
 * Receives what the user's NVRs report about their channels.
 */
public interface ChannelListener {
    void onChannelsReceived(List<ChannelInfo> channels, String mac);

    void onDeviceInfoReceived(String mac);
}
