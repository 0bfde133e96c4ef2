/*
 * Shows and renames either an NVR or a single camera, chosen by the device_type intent extra. The
 * device object comes from an application-wide attribute. Name, UID and MAC are filled in at once.
 * For an NVR, the firmware and per-channel lines come from loadNvrInfo, which logs in and fetches
 * device info only when product info is missing. For a camera, the firmware line is built from its
 * device info. Save sends a rename request for the chosen kind of device and closes the screen
 * only when the request succeeds.
 */
package www.esound.feimaoguanjia.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.request.BindUserRequest;
import www.esound.feimaoguanjia.request.RenameNvrRequest;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.common.ellara.ConfigCommandApi;
import www.esound.feimaoguanjia.common.ellara.DefaultDeviceInfoLoader;
import www.esound.feimaoguanjia.common.ellara.ObjectCallback;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.device.DeviceType;
import www.esound.feimaoguanjia.entity.device.ChannelInfo;
import www.esound.feimaoguanjia.entity.device.NvrDevice;

/**
 * The deviceType read in showDeviceInfo decides which of nvr or camera gets set, and onClick uses
 * the same value to pick the save path.
 */
public class CameraInfoActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.et_camera_name)
    EditText et_camera_name;
    @BindView(R.id.tv_model)
    TextView tv_model;
    @BindView(R.id.tv_model_title)
    TextView tv_model_title;
    @BindView(R.id.tv_uid)
    TextView tv_uid;
    @BindView(R.id.tv_macid)
    TextView tv_macid;
    @BindView(R.id.tv_firmware_version)
    TextView tv_firmware_version; //固件版本
    @BindView(R.id.tv_firmware_version_title)
    TextView tv_firmware_version_title;
    @BindView(R.id.tv_ipc_firmware_version_title)
    TextView tv_ipc_firmware_version_title; //IPC固件版本
    @BindView(R.id.tv_ipc_firmware_version)
    TextView tv_ipc_firmware_version;
    private final String tag = "CameraInfoActivity";
    private CameraDevice camera;
    private NvrDevice nvr;
    private int deviceType;
    /**
     * The name when the screen opened. NVR save compares against it so an unchanged name sends
     * nothing.
     */
    private String originalName = "";
    private ConfigCommandApi deviceInfoLoader;


    @Override
    public void create() {
        setContentView(R.layout.camera_info);
        ButterKnife.bind(this);
        showDeviceInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void showDeviceInfo() {
        ((TextView) findViewById(R.id.navigate_title)).setText(getResources().getString(R.string.setting_cameraInfo));
        // The save button is hidden in the shared title bar by default, so it is made visible
        // here.
        View v = findViewById(R.id.ly_navigate_rightsave);
        v.setVisibility(View.VISIBLE);
        Intent mIntent = getIntent();
        // Only the NVR value selects the NVR branch. Every other value, including the -1 default
        // for a missing extra, uses the camera path in both this method and onClick.
        deviceType = mIntent.getIntExtra("device_type", -1);
        deviceInfoLoader = new DefaultDeviceInfoLoader();
        if (deviceType == DeviceType.NVR.getValue()) {
            nvr = (NvrDevice) ZendevoApplication.getInstance().takeAttribute("global_current_nvr", false);
            if (nvr != null) {
                originalName = nvr.getName();
                et_camera_name.setText(nvr.getName());
                // Runs before the model check below. When product info is already present,
                // updateFirmwareViews runs synchronously from here.
                loadNvrInfo(nvr);
                Logger.info(tag, "currNVR.productType---->" + nvr.productType);
                if (nvr.getProductInfo() != null) {
                    tv_model_title.setVisibility(View.VISIBLE);
                    tv_model.setVisibility(View.VISIBLE);
                    tv_model.setText(nvr.getProductInfo().model);
                }
                tv_uid.setText(nvr.getUid());
                tv_macid.setText(nvr.getMac());
            }
        } else {
            camera = (CameraDevice) ZendevoApplication.getInstance().takeAttribute("global_current_camera", false);
            if (camera != null) {
                originalName = camera.getName();
                et_camera_name.setText(camera.getName());
                if (camera.getDevInfo() != null) {
                    tv_firmware_version_title.setVisibility(View.VISIBLE);
                    tv_firmware_version.setVisibility(View.VISIBLE);

                    String hardwareVer = camera.getDevInfo().hardwareVer;
                    // A null, empty or "-1" hardware version leaves the text unchanged while the
                    // views stay visible. With hardwareVer "A", firmwareVer "B" and gsm4gVersion
                    // "C", the text is "A_B_C". With an empty gsm4gVersion it is "A_B".
                    if (hardwareVer != null && !TextUtils.isEmpty(hardwareVer) && !hardwareVer.equals("-1"))
                        tv_firmware_version.setText(new StringBuilder().append(camera.getDevInfo().hardwareVer)
                                .append("_").append(camera.getDevInfo().firmwareVer)
                                .toString() +
                                (!TextUtils.isEmpty(camera.getDevInfo().gsm4gVersion) ? "_" + camera.getDevInfo().gsm4gVersion : ""));
                } else {
                    tv_firmware_version_title.setVisibility(View.GONE);
                    tv_firmware_version.setVisibility(View.GONE);
                }
                tv_uid.setText(camera.getUid());
                tv_macid.setText(camera.getMac());
            }
        }

    }

    @OnClick({R.id.btn_navigate_left, R.id.ly_navigate_rightsave})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                finish();
                overridePendingTransition(R.anim.in_from_left,
                        R.anim.out_to_right);
                break;
            case R.id.ly_navigate_rightsave:
                if (deviceType == DeviceType.NVR.getValue()) {
                    saveNvrName();
                } else {
                    saveCameraName();
                }
                break;
        }
    }

    /**
     * An empty trimmed name or a null nvr does nothing. Unlike camera save, an unchanged name also
     * does nothing and the screen stays open.
     */
    private void saveNvrName() {
        String newName = et_camera_name.getText().toString().trim();
        if (TextUtils.isEmpty(newName) || nvr == null) {
            return;
        }
        if (!originalName.equals(newName)) { //修改名字
            showProgress();
            RenameNvrRequest request = new RenameNvrRequest(nvr, newName);
            // The screen closes only on success. On failure the loading indicator is hidden and
            // the message goes through the base class popwindow, if it exists.
            RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {

                @Override
                public void onResponseSucceed(Response2 response, Object
                        result) {
                    dismissLoading();
                    finish();
                    overridePendingTransition(R.anim.in_from_left,
                            R.anim.out_to_right);
                }

                @Override
                public void onResponseFailed(Response2 response, int code,
                                             String error_msg) {
                    dismissLoading();
                    if (popwindow != null)
                        popwindow.showMessage(ly_include, R.string.camera_list_update_dev_name_fail);
                }
            }, request).build());
        }
    }

    /**
     * Unlike NVR save, this path has no unchanged-name check, so pressing save always sends a
     * request once the name passes validation.
     */
    private void saveCameraName() {
        String newName = et_camera_name.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            ToastUtil.showToast(R.string.camera_list_new_device_name);
            return;
        }
        // Allows 1 to 20 characters from: spaces and other whitespace, ASCII letters and digits, +
        // _ - @ $ *, and CJK ideographs U+4E00 to U+9FA5. "Cam_01" passes. "cam#1" fails on '#',
        // and a 21-character name fails on length.
        if (!newName.matches("[ 0-9a-zA-Z+_\\-@$*\\s\u4E00-\u9FA5]{1,20}")) {
            ToastUtil.showToast(R.string.security_devicename_tip);
            return;
        }
        showProgress();
        // The camera is identified by getDeviceName(), not by UID or display name.
        BindUserRequest request = new BindUserRequest(camera.getDeviceName(), newName);
        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {

            @Override
            public void onResponseSucceed(Response2 response, Object result) {
                dismissLoading();
                finish();
                overridePendingTransition(R.anim.in_from_left,
                        R.anim.out_to_right);
            }

            @Override
            public void onResponseFailed(Response2 response, int code,
                                         String error_msg) {
                dismissLoading();
                if (popwindow != null)
                    popwindow.showMessage(ly_include, R.string.camera_list_update_dev_name_fail);
            }
        }, request).build());
    }

    private void dismissLoading() {
        hideProgress("");
    }

    /**
     * Two chained async steps, login then getDevInfo. A failure or error at either step calls
     * updateFirmwareViews(false). Only getDevInfo success, or product info already being present,
     * calls it with true.
     */
    public void loadNvrInfo(final NvrDevice nvrDevice) {
        if (nvrDevice.getProductInfo() == null) {
            Logger.info("CameraInfoActivity", "loadDeviceInfo loginNVR 1:");
            deviceInfoLoader.login((DeviceItem) nvrDevice, new ObjectCallback() {

                @Override
                public void onSuccess(Object response) {
                    Logger.info("CameraInfoActivity", "loadDeviceInfo loginNVR succ:");
                    deviceInfoLoader.getDevInfo((DeviceItem) nvrDevice, new ObjectCallback() {

                        @Override
                        public void onSuccess(Object response) {
                            Logger.info("CameraInfoActivity", "loadDeviceInfo getDevInfo succ:");
                            // updateFirmwareViews reads product info from the nvr field, not from
                            // this callback's response.
                            updateFirmwareViews(true);
                        }

                        @Override
                        public void onFailure(Object response, int errorId) {
                            Logger.info("CameraInfoActivity", "loadDeviceInfo getDevInfo fail 1:");
                            updateFirmwareViews(false);
                        }

                        @Override
                        public void onError(Object response, int errorId) {
                            Logger.info("CameraInfoActivity", "loadDeviceInfo getDevInfo fail 2:");
                            updateFirmwareViews(false);
                        }
                    });

                }

                @Override
                public void onFailure(Object response, int errorId) {
                    Logger.info("CameraInfoActivity", "loadDeviceInfo loginNVR fail 1:" + errorId);
                    updateFirmwareViews(false);
                }

                @Override
                public void onError(Object response, int errorId) {
                    Logger.info("CameraInfoActivity", "loadDeviceInfo loginNVR fail 2:");
                    updateFirmwareViews(false);
                }
            });
        } else {
            updateFirmwareViews(true);
        }
    }

    private void updateFirmwareViews(boolean success) {
        // The null check covers callbacks that arrive after unbind has cleared the fields. It
        // guards the whole if/else below.
        if (tv_firmware_version != null)
            if (success) {
                tv_firmware_version_title.setVisibility(View.VISIBLE);
                tv_firmware_version.setVisibility(View.VISIBLE);
                String hardwareVer = nvr.getProductInfo().hardwareVer;
                // As in the camera branch, a null, empty or "-1" hardware version leaves the text
                // unchanged. Otherwise hardware "A" and firmware "B" give "A _ B".
                if (hardwareVer != null && !TextUtils.isEmpty(hardwareVer) && !hardwareVer.equals("-1"))
                    tv_firmware_version.setText(hardwareVer + " _ " + nvr.getProductInfo().firmwareVer);
                // The IPC lines appear only when the NVR has channels.
                if (nvr.getChannels().size() > 0) {
                    tv_ipc_firmware_version_title.setVisibility(View.VISIBLE);
                    tv_ipc_firmware_version.setVisibility(View.VISIBLE);
                    StringBuffer sb = new StringBuffer();
                    for (ChannelInfo channelInfo : nvr.getChannels()) {
                        String pass = channelInfo.pass;
                        // Channels whose pass is null, empty or "-1" are skipped. Channel index 2
                        // with pass "A" and user "B" adds the line "channel2: A _ B". If every
                        // channel is skipped, the view shows an empty string.
                        if (pass != null && !TextUtils.isEmpty(pass) && !pass.equals("-1")) {
                            sb.append("channel" + channelInfo.index + ": " + pass + " _ " + channelInfo.user + "\n");
                        }
                    }
                    tv_ipc_firmware_version.setText(sb.toString());
                }
            } else {
                // Failure hides only the NVR firmware views. The IPC views keep whatever
                // visibility they had.
                tv_firmware_version_title.setVisibility(View.GONE);
                tv_firmware_version.setVisibility(View.GONE);
            }
    }

    @Override
    protected void releaseResources() {

    }
}
