/*
 * Shows and changes the Wi-Fi network of the camera stored under the application attribute
 * global_current_camera. On create it attaches a WifiSettingPresenter and asks it for the camera's
 * current Wi-Fi config and its network list. Results come back through the NetworkView callbacks,
 * which fill the header views and the paged list. Tapping a network stores it in selectedWifi and
 * opens a WifiDialog with this activity as callback. The bn_wifi_add click then checks the
 * password and starts one of three presenter paths, chosen by the camera's device state, and most
 * callbacks end by hiding the progress indicator and updating the header or showing an error tip.
 */
package www.esound.feimaoguanjia.module.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellara.sdk.ipc.WifiConfig;

import java.util.LinkedList;
import java.util.List;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.common.userwidget.TitleErrorTipText;
import www.esound.feimaoguanjia.common.userwidget.WifiDialog;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.module.setting.adapter.WifiListAdapter;
import www.esound.feimaoguanjia.module.setting.presenter.WifiSettingPresenter;
import www.esound.feimaoguanjia.module.setting.view.NetworkView;

/**
 * 摄像机网络设置
 */
public class NetworkActivity extends BaseActivity implements View.OnClickListener, NetworkView {
    private static final String TAG = "NetworkActivity";

    @BindView(R.id.wifi_ssid)
    TextView wifi_ssid;// 当前连接的wifi

    @BindView(R.id.iv_lock)
    ImageView iv_lock; // 当前连接wifi是否需要密码 - 显示图标

    @BindView(R.id.iv_curr_strong)
    ImageView iv_curr_strong; // 当前连接wifi强度 - 显示图标

    @BindView(R.id.lv_wifisetting)
    ListView lv_wifisetting; //设备连接所有的wifi

    /**
     * Password sent with selectedWifi. This class only gives it this empty default, and the length
     * check and presenter calls read it as it stands when bn_wifi_add is handled.
     */
    public String password = "";

    @BindView(R.id.tv_title_errortip)
    TitleErrorTipText tv_title_error_tip;

    // UID第21位为H或I的机型显示5G WiFi提示
    @BindView(R.id.tv_camera_setting_network_note)
    TextView tv_camera_setting_network_note;

    private WifiListAdapter adapter;
    /**
     * Accumulates every page delivered to showSetting, and the adapter is handed this same list
     * each time.
     */
    private List<WifiSetting> wifiList = new LinkedList<WifiSetting>();

    /**
     * Set on each data-row tap, then read by the bn_wifi_add handler and by the apply and connect
     * callbacks, which expect a tap to have come first.
     */
    private WifiSetting selectedWifi;

    private WifiSettingPresenter presenter;
    /**
     * Null when no current camera was stored, in which case initViews issues no presenter requests
     * and shows no progress.
     */
    private CameraDevice camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void create() {
        // The layout must be set before ButterKnife.bind so the bound ids exist, and binding must
        // precede initViews, which uses lv_wifisetting and tv_camera_setting_network_note.
        setContentView(R.layout.setting_network);
        ButterKnife.bind(this);
        initViews();
    }


    private void initViews() {
        presenter = new WifiSettingPresenter();
        // The view is attached before any request so that presenter callbacks have a view to
        // reach.
        presenter.attachView(this);

        TextView tv_title = (TextView) this.findViewById(R.id.navigate_title);
        tv_title.setText(getResources().getString(R.string.setting_network));

        camera = (CameraDevice) ZendevoApplication.getInstance().takeAttribute(
                "global_current_camera", false);
        if (camera != null) {
            // Progress stays up until a callback such as showSetting, showSettingError or an apply
            // result calls hideProgress.
            showProgress();
            presenter.getWifiConfig(camera);
            presenter.refreshWifiList(camera);
            // Index 20 is the 21st character, so the length must exceed 20. For example, a UID
            // whose character at index 20 is 'i' or 'H' gets the 5G note, in either case.
            if (!TextUtils.isEmpty(camera.getUid()) && camera.getUid().length() > 20 && (camera.getUid().charAt(20) == 'H' || camera.getUid().charAt(20) == 'h' || camera.getUid().charAt(20) == 'I' || camera.getUid().charAt(20) == 'i')) {
                tv_camera_setting_network_note.setText(R.string.camera_setting_network_note_5g);
            }
        }

        adapter = new WifiListAdapter(this);
        lv_wifisetting.setAdapter(adapter);
        lv_wifisetting.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onResetDone() {
        // A full load starts at offset 0; later pages come from showSetting.
        presenter.getWifiList(camera, 0);
    }

    @Override
    public void showWifiConfig(WifiConfig config) {
        // A null config or an empty ssid counts as an error. An ssid of "-1" is neither an error
        // nor shown, so the header keeps whatever it showed before.
        boolean isError = false;
        if (config != null) {
            if (TextUtils.isEmpty(config.ssid)) {
                isError = true;
            } else {
                Logger.debug(TAG, "onGetWifiConfigSucc--ssid----------------->" + config.ssid);
                Logger.debug(TAG, "onGetWifiConfigSucc--encryptType----------------->" + config.encryptType);
                if (wifi_ssid != null && !config.ssid.equals("-1")) {
                    wifi_ssid.setText(config.ssid);
                    if (iv_lock != null) {
                        // encryptType 0 hides the lock icon, and any other value shows it.
                        iv_lock.setVisibility(config.encryptType ==  0 ? View.GONE : View.VISIBLE);
                    }
                    if (iv_curr_strong != null)
                        iv_curr_strong.setVisibility(View.VISIBLE);
                }
            }
        } else {
            isError = true;
        }
        if (isError) {
            if (wifi_ssid != null) {
                wifi_ssid.setText(getResources().getString(R.string.s_camera_no_wifi_congiguration));
            }
            if (iv_lock != null) {
                iv_lock.setVisibility(View.GONE);
            }
            if (iv_curr_strong != null) {
                iv_curr_strong.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showWifiConfigError(WifiConfig config) {
        if (wifi_ssid != null) {
            wifi_ssid.setText(getResources().getString(R.string.s_camera_no_wifi_congiguration));
        }
        if (iv_lock != null) {
            iv_lock.setVisibility(View.GONE);
        }
        if (iv_curr_strong != null) {
            iv_curr_strong.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSetting(WifiListResult result) {
        hideProgress(0);
        // Pages are appended, not replaced. If the adapter then reports fewer items than
        // result.total, the next page is requested from offset getCount. For example, with a total
        // of 25 and pages of 10, offsets 10 and then 20 are requested, and loading stops at 25. A
        // total of 0 never triggers another request.
        if (wifiList != null) {
            wifiList.addAll(result.list);
        }
        if (adapter != null) {
            adapter.setWifiList(wifiList);
            if (result.total > 0 && adapter.getCount() <
                    result.total) {
                presenter.getWifiList(camera, adapter.getCount());
            }
        }

    }

    @Override
    public void showSettingError() {
        hideProgress(0);
    }

    @Override
    public void onApplySucceeded() {
        hideProgress(0);
        // The header is updated from the tapped network rather than reread from the camera.
        if (selectedWifi != null && selectedWifi.ssid != null
                && !TextUtils.isEmpty(selectedWifi.ssid)) {
            wifi_ssid.setText(selectedWifi.ssid);
            if (iv_lock != null) {
                iv_lock.setVisibility(selectedWifi.encryptType == 0 ? View.GONE : View.VISIBLE);
            }
            if (iv_curr_strong != null)
                iv_curr_strong.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onApplyFailed() {
        hideProgress(0);
        tv_title_error_tip.showErrorTip(R.string.set_wifi_fail);
    }

    @Override
    public void onCheckStateFailed() {
        hideProgress(0);
        tv_title_error_tip.showErrorTip(R.string.set_wifi_fail);
    }

    @Override
    public void onConnectSucceeded() {
        // Unlike onDeviceBusy, this path does not hide the progress before saving the config.
        presenter.saveWifiConfig(camera, selectedWifi, password);
    }

    @Override
    public void onDeviceBusy() {
        hideProgress(0);
        presenter.saveWifiConfig(camera, selectedWifi, password);
    }

    @Override
    public void onConnectFailed() {
        hideProgress(0);
        tv_title_error_tip.showErrorTip(R.string.old_password_error);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Logger.debug(TAG, "position----------------->" + position);
            // A position equal to the adapter count is a row past the adapter's items, and it
            // requests the next page starting at the current count.
            if (position == adapter.getCount()) {
                showProgress();
                presenter.getWifiList(camera, adapter.getCount());
            } else {
                // The chosen network is kept so the dialog and the later bn_wifi_add handling use
                // the same entry.
                selectedWifi = (WifiSetting) lv_wifisetting.getItemAtPosition(position);
                // 选择的SSID长度超过31就提示用户不支持此SSID
                if (selectedWifi.ssid.length() > 31) {
                    // For example, a 32-character SSID opens this notice and no dialog, while 31
                    // characters are accepted.
                    showSsidTooLongDialog();
                } else {
                    WifiDialog wifiDialog = new WifiDialog(NetworkActivity.this, R.style.wifi_dialog, selectedWifi);
                    wifiDialog.setCallback(NetworkActivity.this);

                    wifiDialog.show();

                    View et_password = wifiDialog.findViewById(R.id.et_wifi_dialog);

                    // Only encryptType 1 shows the password field, which matches the length check
                    // in onClick.
                    et_password.setVisibility(selectedWifi.encryptType == 1 ? View.VISIBLE : View.GONE);
                }
            }
        }
    };

    @Override
    @OnClick(R.id.btn_navigate_left)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                finish();
                // The transition is overridden right after finish so the screen slides out to the
                // right.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.bn_wifi_add:
                /** 加密类型为1时，检验密码长度是否为8~63位 */
                if (selectedWifi.encryptType == 1 && (password.length() < 8 || password.length() > 63)) {
                    // For example, a 7- or 64-character password opens this notice and nothing is
                    // sent, while 8 to 63 characters pass. Other encryption types skip the check
                    // entirely.
                    showPasswordLengthDialog();
                } else {
                    showProgress();
                    // Device state picks the path. With no state, the presenter checks and then
                    // sets. An isWiiConnected of 0 calls setWifi, and any other value saves the
                    // config directly.
                    if (camera.getDevState() != null) {
                        if(camera.getDevState().isWiiConnected == 0){
                            presenter.setWifi(camera, selectedWifi, password);
                        }else{
                            presenter.saveWifiConfig(camera, selectedWifi, password);
                        }
                    } else {
                        presenter.checkAndSetWifi(camera, selectedWifi, password);
                    }
                }

                break;
        }
    }


    private void showSsidTooLongDialog() {
        // A single-button notice reusing the confirm layout: the cancel button and divider are
        // hidden, and the confirm button only dismisses the dialog.
        final Dialog netTypeDialog = new Dialog(NetworkActivity.this, R.style.myDialog);
        netTypeDialog.setContentView(R.layout.common_confirm_dialog);
        netTypeDialog.show();

        // 隐藏取消按钮
        netTypeDialog.findViewById(R.id.delete_cancel).setVisibility(View.GONE);
        netTypeDialog.findViewById(R.id.view_midd_line).setVisibility(View.GONE);

        TextView tv_yes = (TextView) netTypeDialog.findViewById(R.id.delete_ok);
        TextView tv_message = (TextView) netTypeDialog.findViewById(R.id.tv_delete_title);
        tv_yes.setText(R.string.s_yes);
        tv_message.setText(R.string.wifi_ssid_too_long);

        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netTypeDialog.dismiss();

            }
        });
    }

    private void showPasswordLengthDialog() {
        // Same single-button layout as showSsidTooLongDialog, but carrying the password-length
        // message.
        final Dialog netTypeDialog = new Dialog(NetworkActivity.this, R.style.myDialog);
        netTypeDialog.setContentView(R.layout.common_confirm_dialog);
        netTypeDialog.show();

        // 隐藏取消按钮
        netTypeDialog.findViewById(R.id.delete_cancel).setVisibility(View.GONE);
        netTypeDialog.findViewById(R.id.view_midd_line).setVisibility(View.GONE);

        TextView tv_yes = (TextView) netTypeDialog.findViewById(R.id.delete_ok);
        TextView tv_message = (TextView) netTypeDialog.findViewById(R.id.tv_delete_title);
        tv_yes.setText(R.string.s_yes);
        tv_message.setText(R.string.wifi_password_support_length);

        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netTypeDialog.dismiss();

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any error tip still shown is hidden when the screen is paused.
        if (tv_title_error_tip != null) {
            tv_title_error_tip.hideErrorTip();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void releaseResources() {
        // Reverses the attachView made in initViews.
        presenter.detachView();
    }

}
