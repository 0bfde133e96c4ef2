/*
 * Checks for a newer NVR firmware and starts the upgrade. create shows a checking message and asks
 * the presenter for the version. The presenter then calls one of the view methods: no upgrade,
 * load failure, connection failure, or showFirmwareInfo with a DeviceEvent. That event is kept in
 * upgradeInfo, and its downloadUri is what the Upgrade button sends. The button is hidden while an
 * upgrade is requested and shown again if it fails.
 */
package www.esound.feimaoguanjia.module.setting;

import android.view.View;
import android.widget.TextView;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.entity.device.NvrDevice;
import www.esound.feimaoguanjia.module.setting.model.DeviceEvent;
import www.esound.feimaoguanjia.module.setting.presenter.NvrFirmwareUpgradePresenter;
import www.esound.feimaoguanjia.module.setting.view.NvrFirmwareUpgradeView;

/**
 * Firmware of the NVR in attr "global_current_nvr": on open the cloud is asked for a newer
 * version; when there is one, Upgrade hands its download address to the NVR.
 */
public class NvrFirmwareUpgradeActivity extends BaseActivity implements NvrFirmwareUpgradeView, View.OnClickListener {
    private NvrDevice nvr;
    private NvrFirmwareUpgradePresenter presenter;
    /**
     * Null until showFirmwareInfo runs. The Upgrade click checks it, so a tap before any offer
     * does nothing.
     */
    private DeviceEvent upgradeInfo;
    private TextView currentView;
    private TextView newView;
    private TextView descView;
    private TextView stateView;
    private View upgradeButton;

    @Override
    public void create() {
        nvr = (NvrDevice) ZendevoApplication.getInstance().takeAttribute("global_current_nvr", false);
        setContentView(R.layout.activity_nvr_firmware_upgrade);
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.sda_nvr_firmware);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        currentView = (TextView) findViewById(R.id.tv_current_version);
        newView = (TextView) findViewById(R.id.tv_new_version);
        descView = (TextView) findViewById(R.id.tv_upgrade_desc);
        stateView = (TextView) findViewById(R.id.tv_upgrade_state);
        upgradeButton = findViewById(R.id.btn_upgrade);
        upgradeButton.setOnClickListener(this);

        presenter = new NvrFirmwareUpgradePresenter(this);
        presenter.setView(this);
        if (nvr != null) {
            stateView.setText(R.string.sda_firmware_checking);
            presenter.loadFirmwareVersion(nvr);
        }
    }

    @Override
    protected void releaseResources() {
        presenter.detachView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                finish();
                break;
            case R.id.btn_upgrade:
                if (upgradeInfo != null) {
                    // Hidden at once so that a second tap cannot send another upgrade request;
                    // onUpgradeFailed shows it again.
                    upgradeButton.setVisibility(View.GONE);
                    presenter.startUpgrade(nvr, upgradeInfo.downloadUri);
                }
                break;
        }
    }

    private void showCurrentVersion() {
        // When product info is null, the current-version line keeps the text from the layout.
        if (nvr.getProductInfo() != null) {
            currentView.setText(getString(R.string.sda_firmware_current, nvr.getProductInfo().firmwareVer));
        }
    }

    @Override
    public void onLoadFailed() {
        stateView.setText(R.string.sda_firmware_load_failed);
    }

    @Override
    public void onUpgradeUnavailable() {
        showCurrentVersion();
        stateView.setText(R.string.sda_firmware_latest);
    }

    @Override
    public void showFirmwareInfo(DeviceEvent upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
        showCurrentVersion();
        newView.setText(getString(R.string.sda_firmware_new, upgradeInfo.version));
        newView.setVisibility(View.VISIBLE);
        descView.setText(upgradeInfo.description);
        descView.setVisibility(View.VISIBLE);
        // Clears the checking message set in create.
        stateView.setText("");
        upgradeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnectionFailed() {
        stateView.setText(R.string.sda_firmware_connection_failed);
    }

    @Override
    public void onUpgradeFailed() {
        stateView.setText(R.string.sda_firmware_upgrade_failed);
        upgradeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUpgradeStarted() {
        // The button stays hidden here because an upgrade is under way.
        stateView.setText(R.string.sda_firmware_upgrading);
    }
}
