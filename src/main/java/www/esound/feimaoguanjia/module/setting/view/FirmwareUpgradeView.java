package www.esound.feimaoguanjia.module.setting.view;

import www.esound.feimaoguanjia.module.setting.model.DeviceEvent;

/**
 * View side of FirmwareUpgradePresenter: the firmware check, the upgrade and the device check
 * that follows it. The progress, error and cancel calls come from the screen's own event handler.
 */
public interface FirmwareUpgradeView {

    /** Nothing newer, or the check failed: the current version is the latest one on offer. */
    void onUpgradeUnavailable();

    void showFirmwareInfo(DeviceEvent upgradeInfo);

    /** The device now reports another firmware or hardware version: the upgrade is done. */
    void onNewVersionFound();

    void onDeviceUnchanged();

    void onUpgradeStarted();

    void onUpgradeFailed();

    void onUpgradeProgress(int progress);

    void onUpgradeError();

    void onUpgradeCancelled();
}
