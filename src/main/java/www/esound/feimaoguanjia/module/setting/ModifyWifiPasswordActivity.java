/*
 * Lets the user view and change the WiFi password of the current camera. On start it reads the
 * camera from the application's attributes. If the camera's stream URL or snapshot URL is empty,
 * it fetches the WiFi config, storing ssid in the stream URL and psk in the snapshot URL;
 * otherwise it shows those two stored values directly. A text watcher shows the save button only
 * for passwords of 8 to 20 characters. Saving sends the SSID and the trimmed password, and writes
 * them back to the camera only on success.
 */
package www.esound.feimaoguanjia.module.setting;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.json.JSONObject;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.DeviceCommandApi;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.entity.CameraDevice;

/**
 * @Description : 修改 WiFi 密码
 */
public class ModifyWifiPasswordActivity extends BaseActivity {

    @BindView(R.id.navigate_title)
    TextView navigateTitle;
    @BindView(R.id.tv_wifi_ssid)
    TextView tvWifiSsid;
    @BindView(R.id.et_wifi_pwd)
    EditText etWifiPwd;
    @BindView(R.id.ly_navigate_rightsave)
    RelativeLayout lyNavigateRightsave;

    private DeviceCommandApi commandService;
    /**
     * The camera's stream URL and snapshot URL are where this screen keeps the SSID and password,
     * so after a successful save a later visit can show them without a fetch.
     */
    private CameraDevice camera;


    @Override
    public void create() {
        setContentView(R.layout.activity_modify_wifi_password);
        ButterKnife.bind(ModifyWifiPasswordActivity.this);
        initView();
    }

    private void initView() {
        navigateTitle.setText(R.string.setting_network);
        commandService = new EllaRaMethodImpl();
        camera = (CameraDevice) ZendevoApplication.getInstance().takeAttribute("global_current_camera", false);
        // Both values must be present to skip the network call; if either is empty, the save
        // button stays as the layout sets it until the fetch succeeds.
        if (TextUtils.isEmpty(camera.getStreamUrl()) || TextUtils.isEmpty(camera.getSnapshotUrl())) {
            fetchWifiConfig(camera);
        } else {
            lyNavigateRightsave.setVisibility(View.VISIBLE);
            tvWifiSsid.setText(camera.getStreamUrl());//ssid
            etWifiPwd.setText(camera.getSnapshotUrl());//wifi密码
        }
        etWifiPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String wifiPwd = s.toString();
                // Length 0, 1 to 7, or over 20 hides save: "abc" (3) hides it, a 12-character
                // password shows it, and 21 characters hide it again. This length counts spaces,
                // while saveWifiPassword checks the trimmed text.
                if (wifiPwd.length() == 0 || (wifiPwd.length() > 0 && wifiPwd.length() < 8) || wifiPwd.length() > 20) {
                    lyNavigateRightsave.setVisibility(View.GONE);
                } else {
                    lyNavigateRightsave.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @OnClick({R.id.btn_navigate_left, R.id.ly_navigate_rightsave})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_navigate_left:
                onBackPressed();
                break;
            case R.id.ly_navigate_rightsave:
                // Both values are trimmed before saving, so the SSID and password are sent without
                // surrounding spaces.
                saveWifiPassword(camera, tvWifiSsid.getText().toString().trim(), etWifiPwd.getText().toString().trim());
                break;
        }
    }

    /**
     * 获取 WiFi 配置信息
     */
    public void fetchWifiConfig(final CameraDevice camera) {
        if (camera == null) {
            return;
        }
        commandService.getWifiConfig(camera.getHandle(), new CommandCallback() {
            @Override
            public void onError(Object response, int key) {
            }

            @Override
            public void onSuccess(Object response) {
                JSONObject json = (JSONObject) response;
                try {
                    if(json != null) {
                        // Save becomes visible for any non-null reply, even one that lacks both
                        // keys.
                        lyNavigateRightsave.setVisibility(View.VISIBLE);
                        if(!json.isNull("ssid")) {
                            camera.setStreamUrl(json.getString("ssid"));
                        }
                        if(!json.isNull("psk")) {
                            camera.setSnapshotUrl(json.getString("psk"));
                        }
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                // update UI
                tvWifiSsid.setText(ModifyWifiPasswordActivity.this.camera.getStreamUrl());//ssid
                etWifiPwd.setText(ModifyWifiPasswordActivity.this.camera.getSnapshotUrl());//wifi密码
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 设置 WiFi 密码
     */
    public void saveWifiPassword(final CameraDevice camera, final String ssid, final String password) {
        if (camera == null)
            return;
        // TextUtils.isEmpty covers null and the empty string, so the next check only has to catch
        // 1 to 7 and more than 20 characters; for example "  abcdefg " trims to 7 characters and
        // is rejected.
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(R.string.wifi_pwd_format_error);
            return;
        }

        if ((password.length() > 0 && password.length() < 8) || password.length() > 20) {
            ToastUtil.showToast(R.string.wifi_pwd_format_error);
            return;
        }

        showProgress();
        commandService.setWifiPassword(camera.getHandle(), ssid, password,
                new CommandCallback() {

                    @Override
                    public void onSuccess(Object response) {
                        hideProgress("");
                        ToastUtil.showToast(R.string.set_power_frequency_succ);
                        // The camera is changed only after the device confirms, so a failed
                        // attempt leaves the old SSID and password for onFailure to restore.
                        camera.setStreamUrl(ssid);
                        camera.setSnapshotUrl(password);
                    }

                    @Override
                    public void onError(Object response, int errorCode) {
                        // Errors take the same path as failures: dismiss progress, restore both
                        // fields from the camera, and show the failure toast.
                        onFailure();
                    }

                    @Override
                    public void onFailure() {
                        hideProgress("");
                        //update UI
                        tvWifiSsid.setText(ModifyWifiPasswordActivity.this.camera.getStreamUrl());
                        etWifiPwd.setText(ModifyWifiPasswordActivity.this.camera.getSnapshotUrl());
                        ToastUtil.showToast(R.string.set_power_frequency_fail);
                    }
                }
        );

    }

    @Override
    protected void releaseResources() {

    }

}
