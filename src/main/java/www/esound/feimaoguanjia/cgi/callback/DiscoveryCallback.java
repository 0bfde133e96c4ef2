package www.esound.feimaoguanjia.cgi.callback;

import com.daltavia.nvr.sdk.BaseStationInfo;

/**
 * Receives the base stations found by a LAN discovery.
 */
public interface DiscoveryCallback {
    void onDiscovered(int code, int count, BaseStationInfo[] stations);
}
