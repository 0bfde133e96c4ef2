/*
 * Final screen of the password-reset flow inside the login container. onCreateView reads the
 * account, the verified code and the remaining countdown that the previous step stored as
 * application attributes. A tap on reset checks the two password fields locally and then sends a
 * tagged request. On success the account is saved as the remembered username and LoginFragment is
 * shown. Back, from the button or the hardware key, writes the account and countdown back and
 * returns to a new ForgetPwd_2.
 */
package www.esound.feimaoguanjia.module.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.base.BaseFragment2;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.common.preference.AppPreferences;
import www.esound.feimaoguanjia.common.userwidget.LoadingDialog;
import www.esound.feimaoguanjia.common.userwidget.PasswordEditInputVisible;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.request.ResetAccountPwdRequest;
import www.esound.feimaoguanjia.util.AppUtils;
import www.esound.feimaoguanjia.util.Crypto;

/**
 * Last step of the password reset: the new password, typed twice, is sent with the verified code
 * (ResetAccountPwdRequest); the login form then opens with the account filled in. Back returns to
 * the code step, whose resend countdown goes on.
 */
public class ForgetPwd_3 extends BaseFragment2 implements View.OnClickListener {

    /**
     * Tag for the reset request, used to cancel it when the view is destroyed.
     */
    private final String resetTag = "ForgetPwdThreeReset";

    private PasswordEditInputVisible et_new_pwd;
    private PasswordEditInputVisible et_confirm_pwd;
    private TextView tv_forgetpwd_error_tip;
    private LoadingDialog loadingDialog;

    private String account;
    private String validCode;
    /**
     * Only handed back to the code step in goBack(); this screen does not change it.
     */
    private String countDown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forgetpwd_3, container, false);
        et_new_pwd = (PasswordEditInputVisible) view.findViewById(R.id.et_new_pwd);
        et_confirm_pwd = (PasswordEditInputVisible) view.findViewById(R.id.et_confirm_pwd);
        tv_forgetpwd_error_tip = (TextView) view.findViewById(R.id.tv_forgetpwd_error_tip);
        view.findViewById(R.id.btn_reset_pwd).setOnClickListener(this);
        view.findViewById(R.id.btn_navigate_left).setOnClickListener(this);

        ZendevoApplication app = ZendevoApplication.getInstance();
        account = (String) app.getAttribute("forget_cloud_email");
        validCode = (String) app.getAttribute("forget_cloud_validcode");
        countDown = (String) app.getAttribute("forget_count_down");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive the back key through its key
        // listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of back is consumed; other keys fall through.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    goBack();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every tap first clears any toast, the old error tip and the keyboard, so a stale message
        // does not sit beside a new one.
        ToastUtil.cancelToast();
        tv_forgetpwd_error_tip.setVisibility(View.GONE);
        AppUtils.hideSoftKeyboard(getActivity());
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                goBack();
                break;
            case R.id.btn_reset_pwd:
                // Trimmed, so leading and trailing spaces are neither checked nor sent; the
                // confirm field is trimmed the same way.
                String password = et_new_pwd.getText().trim();
                if (checkPassword(password)) {
                    reset(password);
                }
                break;
        }
    }

    /** The rules of a new account's password (Register_1), and the same text twice. */
    private boolean checkPassword(String password) {
        // Checks run in order and stop at the first failure. The password must be 6 to 50
        // characters from the allowed set and must not be digits only, letters only or symbols
        // only. It must also equal the confirm field. For example, "123456" fails as weak, and
        // "abc123" passes if typed the same twice. A mismatch is reported last, so a weak password
        // shows the weak tip even when the two fields differ.
        if (TextUtils.isEmpty(password)) {
            showErrorTip(getString(R.string.input_pwd));
        } else if (!password.matches("[0-9a-zA-Z~!@$#%^*()_+={}:\"|<>?`\\-;'\\,./]{6,50}")) {
            showErrorTip(getString(R.string.password_regex));
        } else if (password.matches("^[0-9]{1,}$") || password.matches("^[a-zA-Z]{1,}$") || password.matches("^[~!@$#%^*()_+={}:\"|<>?`\\-;'\\\\,./]{1,}$")) {
            showErrorTip(getString(R.string.s_cloud_pw_strength_weak));
        } else if (!password.equals(et_confirm_pwd.getText().trim())) {
            showErrorTip(getString(R.string.forgetpwd3_mismatch));
        } else {
            return true;
        }
        return false;
    }

    private void reset(String password) {
        // The dialog is built once and reused on later attempts.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), false);
        }
        loadingDialog.show();
        ResetAccountPwdRequest request = new ResetAccountPwdRequest(account, password, validCode);
        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object result) {
                dismissLoading();
                // The account is stored encoded and the saved password is cleared. A flag
                // attribute is set before switching to the shared LoginFragment instance.
                AppPreferences preferences = new AppPreferences(ZendevoApplication.getInstance());
                preferences.setUsername(Crypto.encode(account));
                preferences.setPassword("");
                ZendevoApplication.getInstance().setAttribute("is_from_forget_pwd_to_login", true);
                ToastUtil.showToast(R.string.forgetpwd3_reset_ok);
                switchFragmentBack(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_login_manager, LoginFragment.getInstance());
            }

            @Override
            public void onResponseFailed(Response2 response, int errorCode, String msg) {
                dismissLoading();
                // Error code 20060 gets the invalid-code tip. A generic request failure with no
                // network gets the network tip. Otherwise the server's message is shown, falling
                // back to the change-failed text when the message is empty or the failure was
                // generic.
                if (errorCode == 20060) {
                    showErrorTip(getString(R.string.forgetpwd_valid_invalid));
                } else if (errorCode == Response2.REQUEST_FAILED && !AppUtils.isNetworkAvailable(getActivity())) {
                    showErrorTip(getString(R.string.register_network_exception));
                } else {
                    showErrorTip(TextUtils.isEmpty(msg) || errorCode == Response2.REQUEST_FAILED ? getString(R.string.forgetpwd_err_chg_pwd_fail) : msg);
                }
            }
        }, request).build(), resetTag);
    }

    /** Back to the code step with the account and what is left of its countdown. */
    private void goBack() {
        // validCode is not written back, so only the account and the remaining countdown go to the
        // code step.
        ZendevoApplication.getInstance().setAttribute("forget_cloud_email", account);
        ZendevoApplication.getInstance().setAttribute("forget_count_down", countDown);
        switchFragmentBack(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_login_manager, new ForgetPwd_2());
    }

    private void showErrorTip(String message) {
        // Guards a callback that arrives after onDestroyView has cleared the field.
        if (tv_forgetpwd_error_tip != null) {
            tv_forgetpwd_error_tip.setVisibility(View.VISIBLE);
            tv_forgetpwd_error_tip.setText(message);
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissLoading();
        // Cancels the pending reset by its tag together with the view.
        RequestManager.getInstance().cancelRequest(resetTag);
        tv_forgetpwd_error_tip = null;
    }
}
