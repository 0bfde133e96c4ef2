/*
 * Lets the user change the login name and password stored on the current camera. Submit first runs
 * validateInputs, which checks the current credentials against the camera object. It then checks
 * the new name, the new password's format and strength, and that the repeated password matches.
 * Only then does it show progress and call changeAccount. On success it queues a
 * CameraUpdateRequest and closes; on failure or error it shows a toast. Every callback acts only
 * while the resumed flag is true, so a reply that arrives after onStop does nothing.
 */
package www.esound.feimaoguanjia.module.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.userwidget.CommonEditInputVisible;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.request.CameraUpdateRequest;

/**
 * Des:
 * 安全中心
 */
public class SecuritySettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * validateInputs compares et_camera_username with the camera's MAC and et_camera_password with
     * the camera's username.
     */
    @BindView(R.id.et_camera_username) CommonEditInputVisible et_camera_username;
    @BindView(R.id.et_camera_password) CommonEditInputVisible et_camera_password;
    @BindView(R.id.et_camera_username_new) CommonEditInputVisible et_camera_username_new;
    @BindView(R.id.et_camera_password_new1) CommonEditInputVisible et_camera_password_new1;
    @BindView(R.id.et_camera_password_new2) CommonEditInputVisible et_camera_password_new2;

    /**
     * Submit needs this to be non-null, because validateInputs reads its MAC and username without
     * a check.
     */
    private CameraDevice camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public void create() {
        // The layout has to be set before ButterKnife.bind so that the bound ids can be found.
        setContentView(R.layout.activity_security_setting);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        TextView navigate_title = (TextView) findViewById(R.id.navigate_title);
        navigate_title.setText(getResources().getString(R.string.setting_security_settings));

        camera = (CameraDevice) ZendevoApplication.getInstance().takeAttribute("global_current_camera", false);
    }

    @OnClick({R.id.btn_navigate_left, R.id.btn_submit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                // overridePendingTransition right after finish makes the closing transition use
                // the slide animations.
                SecuritySettingActivity.this.finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.btn_submit:
                // Failed validation has already marked the field or shown a toast, and nothing is
                // sent to the camera.
                if (validateInputs()) {
                    showProgress();
                    EllaRaMethodImpl ellaRaMethodImpl = new EllaRaMethodImpl();
                    // Only the first new-password field is sent. The second is used only for the
                    // match check.
                    ellaRaMethodImpl.changeAccount(camera,
                            et_camera_username_new.getText(), et_camera_password_new1.getText(),
                            new CommandCallback() {
                                @Override
                                public void onSuccess(Object obj) {
                                    // A reply after onStop is ignored entirely, so the request is
                                    // not queued and the screen does not close.
                                    if (resumed) {
                                        //更新相机
                                        CameraUpdateRequest request = new CameraUpdateRequest(camera);
                                        // The update request is queued, not awaited, and the
                                        // screen closes straight after.
                                        RequestManager.getInstance().add(RequestManager.newRequest(null, request).build());
                                        hideProgress(0);
                                        SecuritySettingActivity.this.finish();
                                        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    if (resumed) {
                                        hideProgress(0);
                                        ToastUtil.showToast(SecuritySettingActivity.this,
                                                getResources().getString(R.string.set_fail));
                                    }
                                }

                                @Override
                                public void onError(Object obj, int errorId) {
                                    if (resumed) {
                                        hideProgress(0);
                                        ToastUtil.showToast(SecuritySettingActivity.this,
                                                getResources().getString(R.string.set_fail));
                                    }
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    private boolean validateInputs() {
        // Both current-credential fields get the error style even when only one of them is empty.
        // The toast appears only when popwindow is set.
        if (TextUtils.isEmpty(et_camera_username.getText())
                || TextUtils.isEmpty(et_camera_password.getText())) {
            et_camera_username.setInputErrorEditStyle(0);
            et_camera_password.setInputErrorEditStyle(0);
            if (popwindow != null) {
                ToastUtil.showToast(this,
                        getResources().getString(R.string.username_and_password_cannot_be_empty));
            }
            return false;
        }
        // Uses equals, so the match is exact and case-sensitive.
        if (!camera.getMac().equals(et_camera_username.getText())
                || !camera.getUsername().equals(et_camera_password.getText())) {
            et_camera_username.setInputErrorEditStyle(0);
            et_camera_password.setInputErrorEditStyle(0);
            if (popwindow != null) {
                ToastUtil.showToast(this,
                        getResources().getString(R.string.security_username_password_not_match));
            }
            return false;
        }
        // Each new-field check focuses the first failing field and shows its hint, and validation
        // stops at the first failure.
        if (et_camera_username_new.getText().equals("")) {
            et_camera_username_new.requestFocus();
            et_camera_username_new
                    .setInputErrorEditStyle(R.string.live_video_input_camera_username);
            return false;
        } else if (!et_camera_username_new.getText().matches(
                "^(?i)((?!admin\\b)[0-9a-zA-Z_\\-@$*]{1,20})$")) {
            et_camera_username_new.requestFocus();
            et_camera_username_new.setInputErrorEditStyle(R.string.security_username_tip1);
            return false;
        }
        if (et_camera_password_new1.getText().equals("")) {
            et_camera_password_new1.requestFocus();
            et_camera_password_new1
                    .setInputErrorEditStyle(R.string.live_video_input_camera_password);
            return false;
        } else if (!et_camera_password_new1.getText().matches(
                "[0-9a-zA-Z~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]{6,12}")) {
            et_camera_password_new1.requestFocus();
            et_camera_password_new1.setInputErrorEditStyle(R.string.live_video_pwd_format_err);
            return false;
        } else if (et_camera_password_new1.getText().matches("^[0-9]{1,}$")
                || et_camera_password_new1.getText().matches("^[a-zA-Z]{1,}$")
                || et_camera_password_new1
                .getText()
                .matches(
                        "^[~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]{1,}$")) {
            et_camera_password_new1.requestFocus();
            et_camera_password_new1.setInputErrorEditStyle(R.string.s_cloud_pw_strength_weak);
            return false;
        }
        // A mismatch always shows a toast, whatever popwindow is, and no field gets the error
        // style.
        if (!et_camera_password_new1.getText().equals(et_camera_password_new2.getText())) {
            ToastUtil.showToast(this,
                    getResources().getString(R.string.security_password_not_match));
            return false;
        }
        return true;
    }

    /**
     * Read by the changeAccount callbacks. It stays true through onPause and turns false only in
     * onStop.
     */
    private boolean resumed = false;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }
}
