package www.esound.feimaoguanjia.module.setting.view;

import www.esound.feimaoguanjia.module.setting.model.DeviceEvent;

/**
 * View side of NvrFirmwareUpgradePresenter: the firmware check and the upgrade start.
 */
public interface NvrFirmwareUpgradeView {

    void onLoadFailed();

    void onUpgradeUnavailable();

    void showFirmwareInfo(DeviceEvent upgradeInfo);

    void onConnectionFailed();

    void onUpgradeFailed();

    void onUpgradeStarted();
}
