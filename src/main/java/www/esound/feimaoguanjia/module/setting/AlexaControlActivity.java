/*
 * Shows whether Alexa is on for the current camera, lets the user switch it, and manages the Alexa
 * name stored on a server. create reads the camera from an application attribute and calls
 * queryAlexaEnabled. On success, that sets the toggle and alexaEnabled, then loadAlexaDeviceName
 * fetches the name. Switching on, or tapping the rename row, opens AlexaNameUpdateActivity with
 * request code 1. A returned name runs enableAlexaWithName, which sends the config and then
 * setAlexaEnabled(true). Switching off calls setAlexaEnabled(false), and its success clears the
 * stored name. The toggle's enabled flag serves as a busy marker across these asynchronous steps,
 * and alexaEnabled holds the last state the device confirmed.
 */
package www.esound.feimaoguanjia.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.json.JSONObject;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.request.GetAlexaNameRequest;
import www.esound.feimaoguanjia.request.UpdateDeviceNameRequest;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.DeviceCommandApi;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.entity.CameraDevice;

public class AlexaControlActivity extends BaseActivity {
    private final String tag = "AlexaControlActivity";
    @BindView(R.id.btn_navigate_left)
    RelativeLayout mBtnNavigateLeft;
    @BindView(R.id.navigate_title)
    TextView mNavigateTitle;
    @BindView(R.id.tb_switch_alexa)
    ToggleButton tb_switch_alexa;
    @BindView(R.id.tv_alexa_name)
    TextView tv_alexa_name;
    @BindView(R.id.ll_change_alexa_name)
    LinearLayout ll_change_alexa_name;
    /**
     * Device command channel used for the get, set and config calls; created in create, so no
     * command can run before create.
     */
    private DeviceCommandApi alexaService;
    private CameraDevice camera;
    /**
     * Last on/off value the device confirmed (1 means on), written only by successful get and set
     * callbacks and used by onActivityResult to undo a cancelled switch.
     */
    private int alexaEnabled = 0;
    /**
     * Current Alexa name, sent to the name page as its starting value; starts empty and is
     * replaced by the server lookup or the name page's result.
     */
    private String alexaDeviceName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void create() {
        setContentView(R.layout.alexa_control_activity);
        ButterKnife.bind(this);
        // If no camera is stored under this key, queryAlexaEnabled returns at once and neither the
        // state nor the name is loaded.
        camera = (CameraDevice) ZendevoApplication.getInstance().takeAttribute(
                "global_current_camera", false);
        mNavigateTitle.setText(R.string.alexa_title);
        alexaService = new EllaRaMethodImpl();

        // Starts the load chain: enable state first, then the name lookup inside its success
        // callback.
        queryAlexaEnabled(camera);
    }

    @OnClick({R.id.btn_navigate_left, R.id.tb_switch_alexa, R.id.ll_change_alexa_name})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                finish();
                this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;

            case R.id.tb_switch_alexa:
                if (tb_switch_alexa.isEnabled()) {
                    // The toggle has already flipped when the click arrives, so isChecked below is
                    // the state the user asked for. Disabling it blocks further taps until a
                    // callback, onActivityResult or the early return re-enables it.
                    tb_switch_alexa.setEnabled(false);
                    // 如果需要打开alexa，则需要先设置alexa的别名
                    if (tb_switch_alexa.isChecked()) {
                        // The name page needs the MAC, so without one the tap is undone at once:
                        // the switch goes back off and is re-enabled.
                        if (TextUtils.isEmpty(camera.getMac())) {
                            tb_switch_alexa.setChecked(false);
                            tb_switch_alexa.setEnabled(true);
                            return;
                        }
                        // Switching on goes through the name page first. Its result returns to
                        // onActivityResult under request code 1, which either enables with the new
                        // name or restores the toggle from alexaEnabled.
                        Intent intent = new Intent(this, AlexaNameUpdateActivity.class);
                        // 传递设备名称过去
                        intent.putExtra("alexa_device_name", alexaDeviceName);
                        intent.putExtra("system_devmac", camera.getMac());
                        ZendevoApplication.getInstance().setAttribute("global_current_camera", camera);
                        startActivityForResult(intent, 1);
                        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    } else {
                        // Switching off needs no name; on success setAlexaEnabled also asks the
                        // server to clear the stored name.
                        setAlexaEnabled(camera, false);
                    }
                }
                break;
            case R.id.ll_change_alexa_name:
                // The rename row opens the same page with the same request code, so a returned
                // name also runs the full config-then-enable sequence in onActivityResult.
                if (camera == null) {
                    return;
                }
                if (TextUtils.isEmpty(camera.getMac())) {
                    return;
                }
                Intent intent = new Intent(this, AlexaNameUpdateActivity.class);
                // 传递设备名称过去
                intent.putExtra("alexa_device_name", alexaDeviceName);
                intent.putExtra("system_devmac", camera.getMac());
                ZendevoApplication.getInstance().setAttribute("global_current_camera", camera);
                startActivityForResult(intent, 1);
                this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the on/off command for the camera's handle and reconciles the UI in the callback.
     * Success keeps the toggle as the user set it and records the value in alexaEnabled. Failure
     * and error flip the toggle back. A null camera returns before any progress is shown.
     */
    public void setAlexaEnabled(final CameraDevice camera,
                                final boolean enabled) {
        if (camera == null) {
            return;
        }
        showProgress();
        alexaService.setAlexaEnable(camera.getHandle(), enabled,
                new CommandCallback() {
                    @Override
                    public void onSuccess(Object msg) {
                        Logger.info(tag, "setAlexaEnableSucc.");
                        // The binder's unbind sets the view fields to null, so every callback
                        // checks them before use.
                        if (tb_switch_alexa != null) {
                            tb_switch_alexa.setEnabled(true);
                            if (ll_change_alexa_name != null) {
                                // The rename row is visible only while the toggle reads on.
                                ll_change_alexa_name.setVisibility(tb_switch_alexa.isChecked() ? View.VISIBLE : View.GONE);
                            }
                            // Turning off also clears the server-side name; turning on shows the
                            // name just chosen on the name page.
                            if (!enabled) {
                                clearAlexaDeviceName(camera);
                            } else {
                                if (tv_alexa_name != null) {
                                    // Names longer than 10 characters are cut to their first 6
                                    // plus "...". A 12-character name shows as 9 characters, while
                                    // a name of exactly 10 is shown whole.
                                    if (alexaDeviceName.length() > 10) {
                                        String subTypeStr = alexaDeviceName.substring(0, 6) + "...";
                                        tv_alexa_name.setText(subTypeStr);
                                    } else {
                                        tv_alexa_name.setText(alexaDeviceName);
                                    }
                                }
                            }
                        }
                        // Updated only after the device confirmed, so alexaEnabled never records a
                        // state the device rejected.
                        alexaEnabled = enabled ? 1 : 0;
                        hideProgress("");
                    }

                    @Override
                    public void onFailure() {
                        Logger.info(tag, "setAlexaEnableFail.");
                        if (tb_switch_alexa != null) {
                            tb_switch_alexa.setEnabled(true);
                            // The user's tap already flipped the toggle, so inverting it restores
                            // the state from before the request; the rename row follows that
                            // restored state.
                            tb_switch_alexa.setChecked(!tb_switch_alexa.isChecked());
                            if (ll_change_alexa_name != null) {
                                ll_change_alexa_name.setVisibility(tb_switch_alexa.isChecked() ? View.VISIBLE : View.GONE);
                            }
                        }
                        if (tv_alexa_name != null) {
                            tv_alexa_name.setText("");
                        }
                        hideProgress("");
                    }

                    @Override
                    public void onError(Object msg, int errorCode) {
                        // Errors take the same path as failures, so the toggle is rolled back
                        // either way.
                        onFailure();
                    }
                });
    }

    /**
     * Reads the device's current Alexa state. Success mirrors it into the toggle and alexaEnabled
     * and then starts the name lookup. Failure and error only hide progress and re-enable the
     * toggle, leaving its checked state as it was.
     */
    public void queryAlexaEnabled(final CameraDevice camera) {
        if (camera == null) {
            return;
        }
        showProgress();

        alexaService.getAlexaEnable(camera.getHandle(),
                new CommandCallback() {
                    @Override
                    public void onSuccess(Object msg) {
                        hideProgress("");
                        Logger.info(tag, "setAlexaEnableSucc.");
                        if (tb_switch_alexa != null) {
                            tb_switch_alexa.setEnabled(true);
                        }
                        try {
                            // If "enable" is missing, the JSONException is caught: the toggle and
                            // alexaEnabled keep their old values, and the name lookup below still
                            // runs.
                            int enable = ((JSONObject) msg).getInt("enable");
                            if (tb_switch_alexa != null) {
                                // Any value other than 1 shows as off; alexaEnabled keeps the raw
                                // value, and the later 1 comparisons treat it the same way.
                                tb_switch_alexa.setChecked(enable == 1 ? true : false);
                            }
                            alexaEnabled = enable;
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                        // The lookup starts only here, after the checked state is set, because its
                        // empty-name branch reads that state to decide whether to open the name
                        // page.
                        loadAlexaDeviceName(AlexaControlActivity.this.camera.getMacAddress());
                    }

                    @Override
                    public void onFailure() {
                        hideProgress("");
                        Logger.info(tag, "getAlexaEnableFail.");
                        if (tb_switch_alexa != null) {
                            tb_switch_alexa.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Object msg, int errorCode) {
                        hideProgress("");
                        Logger.info(tag, "getAlexaEnableFail.");
                        if (tb_switch_alexa != null) {
                            tb_switch_alexa.setEnabled(true);
                        }
                    }

                });
    }

    /**
     * 获取alexa设备名称
     */
    private void loadAlexaDeviceName(final String deviceId) {
        // An empty id skips the lookup, leaving alexaDeviceName at its previous value and the
        // rename row as it was.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        GetAlexaNameRequest nameRequest = new GetAlexaNameRequest(deviceId);
        RequestManager
                .getInstance()
                .add(RequestManager.newRequest(new ResponseListener() {
                    @Override
                    public void onResponseSucceed(Response2 response, Object data) {
                        if (data == null) {
                            return;
                        }
                        // The response is used as a String; an empty one is stored too and selects
                        // the branch below.
                        alexaDeviceName = (String) data;
                        if (!TextUtils.isEmpty(alexaDeviceName)) {
                            if (ll_change_alexa_name != null) {
                                ll_change_alexa_name.setVisibility(View.VISIBLE);
                            }
                            if (tv_alexa_name != null) {
                                // Same truncation as in setAlexaEnabled: more than 10 characters
                                // shows the first 6 plus "...".
                                if (alexaDeviceName.length() > 10) {
                                    String subTypeStr = alexaDeviceName.substring(0, 6) + "...";
                                    tv_alexa_name.setText(subTypeStr);
                                } else {
                                    tv_alexa_name.setText(alexaDeviceName);
                                }
                            }
                        } else {// 如果还没有设置别名，则需要先跳转到编辑页面
                            if (ll_change_alexa_name != null) {
                                ll_change_alexa_name.setVisibility(View.GONE);
                            }
                            if (tb_switch_alexa != null) {
                                // Only when the device reports Alexa on: an enabled device with no
                                // saved name goes through the same naming flow as a manual
                                // switch-on, and its result lands in onActivityResult.
                                if (tb_switch_alexa.isChecked()) {
                                    Intent intent = new Intent(AlexaControlActivity.this, AlexaNameUpdateActivity.class);
                                    // 传递设备名称过去
                                    intent.putExtra("alexa_device_name", alexaDeviceName);
                                    intent.putExtra("system_devmac", camera.getMac());
                                    ZendevoApplication.getInstance().setAttribute("global_current_camera", camera);
                                    startActivityForResult(intent, 1);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                }
                            }
                        }
                    }

                    // Lookup failures are ignored; the name stays at its previous value and the
                    // row keeps its current visibility.
                    @Override
                    public void onResponseFailed(Response2 response,
                                                 int errorCode, String msg) {
                    }
                }, nameRequest).build());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_NAME_UPDATED means a name came back. Any other outcome, such as
        // back from the name page, restores the toggle to the last state the device reported in
        // alexaEnabled.
        if (1 == requestCode && AlexaNameUpdateActivity.RESULT_NAME_UPDATED == resultCode) {
            // With RESULT_NAME_UPDATED the returned Intent is expected to carry "alexa_device_name". An
            // empty name makes enableAlexaWithName return without calling the device, and the
            // toggle stays disabled.
            alexaDeviceName = data.getStringExtra("alexa_device_name");
            enableAlexaWithName(camera, alexaDeviceName);
        } else {
            if (tb_switch_alexa != null) {
                tb_switch_alexa.setEnabled(true);
                tb_switch_alexa.setChecked(alexaEnabled == 1 ? true : false);
            }
        }
    }

    /**
     * 启用alexa之前，需要设置alexa设备名称
     */
    private void enableAlexaWithName(final CameraDevice camera, String alexaName) {
        // A null camera returns just like an empty name, so the toggle stays disabled from
        // onClick.
        if (camera == null) {
            return;
        }
        if (TextUtils.isEmpty(alexaName)) {
            return;
        }
        // Only a successful config call continues to setAlexaEnabled(camera, true), so this path
        // never sends the enable command after a failed config.
        alexaService.setAlexaConfig(camera.getHandle(), new CommandCallback() {
            @Override
            public void onSuccess(Object msg) {
                Logger.info(tag, "setAlexaEnableSucc.");
                setAlexaEnabled(camera, true);
            }

            @Override
            public void onFailure() {
                Logger.info(tag, "setAlexaEnableFail.");
                if (tb_switch_alexa != null) {
                    tb_switch_alexa.setEnabled(true);
                    // Same undo as setAlexaEnabled's failure branch, without hideProgress, because
                    // no progress is shown while the config call is pending.
                    tb_switch_alexa.setChecked(!tb_switch_alexa.isChecked());
                    if (ll_change_alexa_name != null) {
                        ll_change_alexa_name.setVisibility(tb_switch_alexa.isChecked() ? View.VISIBLE : View.GONE);
                    }
                }
                if (tv_alexa_name != null) {
                    tv_alexa_name.setText("");
                }
            }

            @Override
            public void onError(Object msg, int errorCode) {
                Logger.info(tag, "setAlexaEnableFail.");
                if (tb_switch_alexa != null) {
                    tb_switch_alexa.setEnabled(true);
                    tb_switch_alexa.setChecked(!tb_switch_alexa.isChecked());
                    if (ll_change_alexa_name != null) {
                        ll_change_alexa_name.setVisibility(tb_switch_alexa.isChecked() ? View.VISIBLE : View.GONE);
                    }
                }
                if (tv_alexa_name != null) {
                    tv_alexa_name.setText("");
                }
            }
        });
    }

    @Override
    protected void releaseResources() {
    }

    /**
     * 关闭alexa的时候，清空服务器中设置的设备alexa名称
     */
    private void clearAlexaDeviceName(final CameraDevice camera) {
        if (camera == null) {
            return;
        }
        // Like the onClick paths, this needs a MAC; without one the server name is left as it is.
        if (TextUtils.isEmpty(camera.getMac())) {
            return;
        }
        // Reached from setAlexaEnabled's success with enabled false, so the name is cleared only
        // after the device confirmed Alexa is off.
        UpdateDeviceNameRequest nameRequest = new UpdateDeviceNameRequest(
                camera.getMacAddress(), 0);
        RequestManager
                .getInstance()
                .add(RequestManager.newRequest(new ResponseListener() {
                    @Override
                    public void onResponseSucceed(Response2 response, Object data) {
                        // Clears the name on the shared camera object and locally, so the next
                        // switch-on opens the name page with an empty starting name.
                        camera.setAlexaName("");
                        if (tv_alexa_name != null) {
                            tv_alexa_name.setText("");
                            alexaDeviceName = "";
                        }
                    }

                    @Override
                    public void onResponseFailed(Response2 response, int errorCode, String msg) {
                        // A failure only shows a toast; the device stays off while the server
                        // keeps the old name.
                        ToastUtil.showToast(R.string.camera_list_update_dev_name_fail);
                    }
                }, nameRequest).build());
    }
}
