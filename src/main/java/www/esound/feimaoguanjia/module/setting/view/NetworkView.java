package www.esound.feimaoguanjia.module.setting.view;

import com.ellara.sdk.ipc.WifiConfig;

import www.esound.feimaoguanjia.module.setting.WifiListResult;

/**
 * View side of WifiSettingPresenter: the camera's current network, the networks it sees, and
 * joining another one.
 */
public interface NetworkView {

    void showWifiConfig(WifiConfig config);

    void showWifiConfigError(WifiConfig config);

    /** One page of the networks the camera sees. */
    void showSetting(WifiListResult result);

    void showSettingError();

    /** The camera's network scan ended (whatever its outcome). */
    void onResetDone();

    /** The test connection joined the network. */
    void onConnectSucceeded();

    /** The test connection could not reach the network yet. */
    void onDeviceBusy();

    /** The test connection failed (wrong password or no answer). */
    void onConnectFailed();

    void onCheckStateFailed();

    void onApplySucceeded();

    void onApplyFailed();
}
