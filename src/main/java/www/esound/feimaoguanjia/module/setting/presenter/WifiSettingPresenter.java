/*
 * Reads and changes a camera's Wi-Fi settings and reports each result to an attached NetworkView.
 * checkAndSetWifi chooses the path: it queries the device state, then either runs a test
 * connection through setWifi or writes the setting with saveWifiConfig. The view is attached and
 * detached explicitly, and each callback returns early when it is null, so a result that arrives
 * after detachView is dropped.
 */
package www.esound.feimaoguanjia.module.setting.presenter;

import com.ellara.sdk.ipc.DevState;
import com.ellara.sdk.ipc.WifiConfig;

import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.DeviceCommandApi;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.module.setting.WifiListResult;
import www.esound.feimaoguanjia.module.setting.WifiSetting;
import www.esound.feimaoguanjia.module.setting.view.NetworkView;

/**
 * WIFI
 *
 */

public class WifiSettingPresenter {

    private DeviceCommandApi model;
    private NetworkView view;

    public WifiSettingPresenter() {
        model = new EllaRaMethodImpl();
    }

    public void attachView(NetworkView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void getWifiConfig(final CameraDevice camera) {
        if (camera == null) return;
        model.getWifiConfig(camera, new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                WifiConfig wifiConfig = (WifiConfig) data;
                // A success with no config, or with a null ssid, ends here, so the view gets
                // neither the config nor an error.
                if (wifiConfig == null || wifiConfig.ssid == null) return;
                if (view == null) return;
                view.showWifiConfig(wifiConfig);
            }

            @Override
            public void onFailure() {
                if (view == null) return;
                // Both failure paths pass null to showWifiConfigError; the error code is not
                // forwarded.
                view.showWifiConfigError(null);
            }

            @Override
            public void onError(Object mark, int code) {
                if (view == null) return;
                view.showWifiConfigError(null);
            }
        });
    }

    public void getWifiList(CameraDevice camera, int videoChannelInfo) {
        if (camera == null) return;
        // videoChannelInfo is passed to the model unchanged; a null result on success is dropped
        // silently.
        model.getWifiList(camera, videoChannelInfo, new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                WifiListResult settingInfo = (WifiListResult) data;
                if (settingInfo == null) return;
                if (view == null) return;
                view.showSetting(settingInfo);
            }

            @Override
            public void onFailure() {
                if (view == null) return;
                view.showSettingError();
            }

            @Override
            public void onError(Object mark, int code) {
                if (view == null) return;
                view.showSettingError();
            }
        });
    }

    public void refreshWifiList(CameraDevice camera) {
        if (camera == null) return;
        // Every outcome, whether success, failure or error, ends in onResetDone, so the view
        // learns only that the refresh finished, not whether it worked.
        model.refreshWifiList(camera, new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                if (view == null) return;
                view.onResetDone();
            }

            @Override
            public void onFailure() {
                if (view == null) return;
                view.onResetDone();
            }

            @Override
            public void onError(Object mark, int code) {
                if (view == null) return;
                view.onResetDone();
            }
        });
    }

    public void setWifi(CameraDevice camera, WifiSetting wifi, final String passwd) {
        if (camera == null) return;
        model.wifiTestConnect(camera, wifi, passwd, new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                if (view == null) return;
                // The success payload is unboxed to an int state: 0 maps to onConnectSucceeded, 1
                // to onDeviceBusy, and 2 or any other value to onConnectFailed.
                int callBackState = (int) data;
                switch (callBackState) {
                    case 0:
                        view.onConnectSucceeded();
                        break;
                    case 1:
                        view.onDeviceBusy();
                        break;
                    case 2:
                        view.onConnectFailed();
                        break;
                    default:
                        view.onConnectFailed();
                        break;
                }
            }

            @Override
            public void onFailure() {
                if (view == null) return;
                view.onConnectFailed();
            }

            @Override
            public void onError(Object mark, int code) {
                if (view == null) return;
                view.onConnectFailed();
            }
        });

    }

    public void checkAndSetWifi(final CameraDevice camera, final WifiSetting wifi, final String passwd) {
        if (camera == null) return;
        // The state query decides the path. A failed query still falls back to saveWifiConfig,
        // while an error stops the flow with onCheckStateFailed, and no setting is applied.
        model.getDeviceState(camera, new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                DevState devState = (DevState) data;
                // Only an isWiiConnected value of 0 leads to setWifi. Any other value, or a
                // null state, applies the setting directly.
                if (devState != null && devState.isWiiConnected == 0) {
                    setWifi(camera, wifi, passwd);
                } else {
                    saveWifiConfig(camera, wifi, passwd);
                }

            }

            @Override
            public void onFailure() {
                saveWifiConfig(camera, wifi, passwd);
            }

            @Override
            public void onError(Object mark, int code) {
                if (view != null) {
                    view.onCheckStateFailed();
                }
            }
        });

    }

    public void saveWifiConfig(final CameraDevice camera, final WifiSetting wifi, final String passwd) {
        if (camera == null) return;
        // A null wifi returns without any view callback, whereas setWifi passes wifi on without
        // this check.
        if (wifi == null) return;
        // Success maps to onApplySucceeded and both failure paths map to onApplyFailed; the codes
        // are not inspected.
        model.setWifiSetting(camera, wifi, passwd, new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                if (view == null) return;
                view.onApplySucceeded();
            }

            @Override
            public void onFailure() {
                if (view == null) return;
                view.onApplyFailed();
            }

            @Override
            public void onError(Object mark, int code) {
                if (view == null) return;
                view.onApplyFailed();
            }
        });
    }


}
