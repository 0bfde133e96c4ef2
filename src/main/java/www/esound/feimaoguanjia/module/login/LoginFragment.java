/*
 * Drives the login form. It validates the account and password, resolves the account's zone
 * through AccountZoneHandle, then sends a LoginRequest; on success it stores the encrypted
 * credentials and opens MainActivity. Listeners on EmailInput and PassWordInput update the
 * usernameValid and passwordValid flags and hide the error tip. refreshInputState re-reads
 * application attributes set by the register and forgot-password screens whenever the fragment
 * resumes or is shown again. A saved security account turns on a fingerprint or gesture sign-in
 * link; the unlock screen's result returns through onActivityResult, which logs in with the stored
 * credentials.
 */
package www.esound.feimaoguanjia.module.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.HashMap;
import java.util.Map;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.MainActivity;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseFragment2;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.common.preference.AppPreferences;
import www.esound.feimaoguanjia.common.userwidget.EmailInput;
import www.esound.feimaoguanjia.common.userwidget.LoadingDialog;
import www.esound.feimaoguanjia.common.userwidget.PassWordInput;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.entity.AccountInfo;
import www.esound.feimaoguanjia.module.pay.ThirdWebActivity;
import www.esound.feimaoguanjia.module.security.FingerprintUnlockActivity;
import www.esound.feimaoguanjia.module.security.GestureUnlockActivity;
import www.esound.feimaoguanjia.request.LoginRequest;
import www.esound.feimaoguanjia.request.UserInfoRequest;
import www.esound.feimaoguanjia.util.ActivityUtils;
import www.esound.feimaoguanjia.util.AppUtils;
import www.esound.feimaoguanjia.util.Crypto;

/**
 * 登录界面
 */

public class LoginFragment extends BaseFragment2 implements View.OnClickListener{

    /**
     * Shared static reference that LoginManagerActivity uses to forward activity results. It is
     * set in onCreateView and nulled both on a successful login and in onDestroyView.
     */
    public static LoginFragment instance;
    /**
     * Set by ButterKnife.bind; onDestroyView calls unbind, which nulls every bound view field.
     * hideErrorTip, showErrorTip and updateOtherWayVisibility return early when their view is
     * null.
     */
    private Unbinder unbinder;

    @BindView(R.id.ei_username)
    EmailInput ei_username;
    @BindView(R.id.pi_pwd)
    PassWordInput pi_pwd;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.btn_register)
    Button btn_register;
    @BindView(R.id.btn_forget)
    Button btn_forget;
    @BindView(R.id.tv_login_error_tip)
    TextView tv_login_error_tip;
    @BindView(R.id.tv_login_with_other_way)
    TextView tv_login_with_other_way;

    /**
     * Tags passed to RequestManager.cancelRequest when the loading dialog is dismissed and in
     * onDestroyView.
     */
    private String loginTag = "loginTag";
    private String zoneTag = "getZoneTag";
    private LoadingDialog loadingDialog = null;
    /**
     * Hold the last values handed to login, taken either from the form in onClick or decrypted
     * from preferences in onActivityResult. The success handler encrypts and saves this password
     * field, so it must be set before login runs.
     */
    private String username = "";
    private String password = "";
    /**
     * Non-empty flags for the two inputs, updated by the input listeners, refreshInputState and
     * restoreSavedInput.
     */
    private boolean usernameValid = false;
    private boolean passwordValid = false;
    /**
     * Security account read once in initViews; the other-way link is shown only when the username
     * field equals it exactly.
     */
    private String savedAccount = "";
    /**
     * Set by the cast in onAttach and used by goToMain to start MainActivity and finish the host.
     */
    private LoginManagerActivity loginManager;

    /**
     * Creates the shared instance lazily when none exists, so this never returns null.
     */
    public static LoginFragment getInstance() {
        if (instance == null) {
            instance = new LoginFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loginactivity, container, false);
        // Binding must come before initViews, which dereferences every bound field.
        unbinder = ButterKnife.bind(this, view);
        instance = this;

        initViews();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The root view needs focus to receive key events, so the back-key listener below sees the
        // press.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only on ACTION_UP opens the exit dialog once per press rather than on
                // both the down and the up event. Returning true consumes the back key so the
                // activity does not handle it itself.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        showExitDialog();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1: fingerprint unlock request, 3: gesture unlock request
        if ((1 == requestCode || 3 == requestCode)
                &&
                (FingerprintUnlockActivity.RESULT_UNLOCKED == resultCode || GestureUnlockActivity.RESULT_UNLOCKED == resultCode)) {
            // Only the unlock screens' RESULT_UNLOCKED codes reach here. The login then uses
            // the stored encrypted credentials, decrypted, not the text in the form.
            username = Crypto.decode(new AppPreferences(ZendevoApplication.getInstance()).getUsername());
            password = Crypto.decode(new AppPreferences(ZendevoApplication.getInstance()).getPassword());
            // login runs the same validation as a form submit, so empty stored values show an
            // error tip instead of sending a request.
            login(username, password);
        }
    }

    /**
     * When arriving from registration or forgot-password, the form is reset to the saved username
     * with an empty password. After registration, the email then replaces the username, but only
     * when both register_email and register_pwd attributes are present.
     */
    public void refreshInputState() {
        ei_username.emailInput.setHint(getString(R.string.phone_email));
        Object is_from_forget_pwd_to_login = ZendevoApplication.getInstance().getAttribute("is_from_forget_pwd_to_login");
        Object is_from_register_to_login = ZendevoApplication.getInstance().getAttribute("is_from_register_to_login");
        boolean isFromForgetPwdToLogin = false;
        boolean isFromRegisterToLogin = false;
        if (is_from_forget_pwd_to_login != null) {
            // The cast unboxes a Boolean; an attribute of any other type throws
            // ClassCastException.
            isFromForgetPwdToLogin = (boolean) is_from_forget_pwd_to_login;
        }
        if (is_from_register_to_login != null) {
            isFromRegisterToLogin = (boolean) is_from_register_to_login;
        }
        if (isFromForgetPwdToLogin || isFromRegisterToLogin) {
            restoreSavedInput();
        }

        if (isFromRegisterToLogin) {
            Object registerEmail = ZendevoApplication.getInstance().takeAttribute("register_email", false);
            Object registerPwd = ZendevoApplication.getInstance().getAttribute("register_pwd");
            if (registerEmail != null && registerPwd != null) {
                // Only the email is filled in; register_pwd is checked for presence but never put
                // in the password field.
                ei_username.emailInput.setText((String) registerEmail);
            }
        }

        // Recomputed after the text changes above; this method only ever enables the button, never
        // disables it.
        usernameValid = !TextUtils.isEmpty(ei_username.emailInput.getText().toString());
        passwordValid = !TextUtils.isEmpty(pi_pwd.passwordInput.getText().toString());
        if (usernameValid && passwordValid) {
            btn_login.setEnabled(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            refreshInputState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshInputState();
    }

    private void initViews() {

        btn_login.setOnClickListener(this);
        btn_forget.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        // setFlags replaces all paint flags, leaving the forget button's text underlined and
        // anti-aliased.
        btn_forget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        tv_login_with_other_way.setOnClickListener(this);

        // Read only here, so a change to the security account takes effect only when the view is
        // created again.
        savedAccount = new AppPreferences(ZendevoApplication.getInstance()).getSecurityAccount();

        ei_username.setEditExpandFuncListener(new EmailInput.EditExpandFuncListener() {
            @Override
            public void onEditChanged(boolean change) {
                usernameValid = change;
                if (change && passwordValid) {
                    btn_login.setEnabled(true);
                } else {
                    btn_login.setEnabled(true);
                    updateOtherWayVisibility(false);
                }
                if (change) {
                    if (TextUtils.isEmpty(savedAccount) || !savedAccount.equals(ei_username.emailInput.getText().toString())) {
                        updateOtherWayVisibility(false);
                    } else {
                        updateOtherWayVisibility(true);
                    }
                }
                // Any edit clears an error tip that is showing.
                hideErrorTip();
            }
        });

        pi_pwd.setEditExpandFuncListener(new PassWordInput.EditExpandFuncListener() {
            @Override
            public void onEditChanged(boolean change) {
                // Mirrors the username listener for the password field and also clears the error
                // tip on each edit.
                passwordValid = change;
                if (change && usernameValid) {
                    btn_login.setEnabled(true);
                } else {
                    btn_login.setEnabled(true);
                }
                hideErrorTip();
            }
        });

        // Prefills the saved username once the listeners are attached.
        restoreSavedInput();
    }

    private void hideErrorTip() {
        if (tv_login_error_tip != null) {
            tv_login_error_tip.setVisibility(View.GONE);
        }
    }

    private void restoreSavedInput() {
        // The stored username is encrypted; Crypto.decode reverses the Crypto.encode applied when
        // it was saved after a successful login. The password field is then cleared, so
        // passwordValid ends up false and the button is not enabled here.
        String savedUsername = Crypto.decode(new AppPreferences(ZendevoApplication.getInstance()).getUsername());
        ei_username.emailInput.setText(savedUsername);
        pi_pwd.passwordInput.setText("");

        usernameValid = !TextUtils.isEmpty(ei_username.emailInput.getText().toString());
        passwordValid = !TextUtils.isEmpty(pi_pwd.passwordInput.getText().toString());
        if (usernameValid && passwordValid) {
            btn_login.setEnabled(true);
        }
        // The empty branch leaves the link as it is; only the matching-account case is acted on.
        if (TextUtils.isEmpty(savedAccount) || !savedAccount.equals(ei_username.emailInput.getText().toString())) {
        } else {
            updateOtherWayVisibility(true);
        }
    }

    /**
     * Even with visible=true, the link is hidden when fingerprint is unavailable and no gesture
     * password is stored for savedAccount. Fingerprint takes precedence over gesture, matching
     * onClick's choice of unlock screen.
     */
    private void updateOtherWayVisibility(boolean visible) {
        if(tv_login_with_other_way == null){
            return;
        }

        if (visible) {
            tv_login_with_other_way.setVisibility(View.VISIBLE);
            if (AppUtils.isFingerprintAvailable()) {
                tv_login_with_other_way.setText(R.string.sign_in_with_fingerprint);
            } else {
                if (TextUtils.isEmpty(new AppPreferences(ZendevoApplication.getInstance()).getGesturePassword(savedAccount))) {
                    tv_login_with_other_way.setVisibility(View.GONE);
                } else {
                    tv_login_with_other_way.setText(R.string.sign_in_with_gesture);
                }
            }
        } else {
            tv_login_with_other_way.setVisibility(View.GONE);
        }
    }

    /**
     * Validation failures show a tip and return before the loading dialog opens. The account's
     * zone is checked first, and the login request is sent only from the zone callback.
     */
    private void login(final String account, final String password) {
        if (!validateEmail(account) || !validatePassword(password)) {
            return;
        }
        showLoading("");

        AccountZoneHandle accountZoneHandle = new AccountZoneHandle(new AccountZoneHandle.AccountZoneCallback() {
            @Override
            public void onResult(AccountInfo accountInfo, int errorCode) {
                // Code 0 sends the LoginRequest using the session's account info. Code 2 only
                // dismisses loading without a tip. Any other code is passed to getString as a
                // string resource id for the tip.
                if (errorCode == 0) {
                    LoginRequest thirdPartLoginEntity = new LoginRequest(getActivity(), account, password, UserSession.getInstance().getAccountInfo());
                    RequestManager.getInstance().add(RequestManager.newRequest(responseListener, thirdPartLoginEntity).build());
                } else if (errorCode == 2) {
                    dismissLoading();
                } else {
                    UserSession.getInstance().clear(ZendevoApplication.getInstance());
                    dismissLoading();
                    showErrorTip(getString(errorCode));
                    // When account info comes back with the error, the zone and trimmed email are
                    // stored as application attributes, and VerifyAccountFragment replaces this
                    // screen.
                    if (accountInfo != null) {
                        ZendevoApplication.getInstance().setAttribute("register_zone", accountInfo.toString());
                        ZendevoApplication.getInstance().setAttribute("register_email", ei_username.emailInput.getText().toString().trim());
                        replaceFragment(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_login_manager, new VerifyAccountFragment());
                    }
                }
            }

            @Override
            public void onFailed(int errorCode) {
                dismissLoading();
                showLoginError(errorCode);
            }
        });
        accountZoneHandle.checkAccount(account);
    }

    ResponseListener responseListener = new ResponseListener() {

        @Override
        public void onResponseSucceed(Response2 baseEvent, Object obj) {
            // The request name selects the handling; responses under any other name are ignored.
            switch (baseEvent.getRequestName()) {
                // This branch only closes the loading dialog.
                case "ThirdPartLoginEntity":
                    obj.toString();
                    dismissLoading();
                    break;


                case "LoginFosCloud":
                    // On success, this clears the logged-out flag and stores the trimmed username
                    // and the password encrypted (the gesture/fingerprint sign-in reuses them). It also records the username in the session and fires a user-info
                    // request with no listener. Finally it clears the static instance and leaves
                    // for the main screen.
                    new AppPreferences(ZendevoApplication.getInstance()).setLoggedOut(false);
                    new AppPreferences(ZendevoApplication.getInstance()).setUsername(Crypto.encode(ei_username.emailInput.getText().toString().trim()));
                    new AppPreferences(ZendevoApplication.getInstance()).setPassword(Crypto.encode(password));
                    UserSession.getInstance().setUsername(ei_username.emailInput.getText().toString().trim());
                    UserInfoRequest getUserInfo = new UserInfoRequest();
                    RequestManager.getInstance().add(RequestManager.newRequest(null, getUserInfo).build());
                    instance = null;
                    goToMain();
                    break;
            }
        }

        @Override
        public void onResponseFailed(Response2 baseEvent, int errorCode, String msg) {
            // Any failure closes loading, clears the session and maps the code to a message
            // through showLoginError.
            dismissLoading();
            UserSession.getInstance().clear(getActivity());
            showLoginError(errorCode);
        }
    };

    /**
     * Empty input gets the empty-email message. Input that fails the email pattern is accepted
     * when AppUtils.isPhoneNumber approves it; otherwise it gets the malformed-number message.
     */
    private boolean validateEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            showErrorTip(getString(R.string.register_email_is_null));
            return false;
        } else if (!email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
            if (AppUtils.isPhoneNumber(email)) {
                return true;
            } else {
                showErrorTip(getString(R.string.malformed_phone_number));
                return false;
            }
        } else {
            showErrorTip(getString(R.string.malformed_phone_number));
            return false;
        }
    }

    private void showErrorTip(String message) {
        if(tv_login_error_tip == null){
            return;
        }
        // The tip is made visible if it was hidden, then its text is replaced.
        if (!tv_login_error_tip.isShown()) {
            tv_login_error_tip.setVisibility(View.VISIBLE);
        }
        tv_login_error_tip.setText(message);
    }

    /**
     * Only checks that the password is non-empty; length and content are not checked.
     */
    private boolean validatePassword(String password) {
        if (TextUtils.isEmpty(password)) {
            showErrorTip(getString(R.string.input_pwd));
            return false;
        } else {
            return true;
        }
    }

    /**
     * The dialog is built once and reused. Its dismiss listener cancels requests under zoneTag and
     * loginTag, so every dismissal, including those from dismissLoading and onStop, aborts pending
     * zone and login work.
     */
    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), false);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    RequestManager.getInstance().cancelRequest(zoneTag);
                    RequestManager.getInstance().cancelRequest(loginTag);
                }
            });
        }
        loadingDialog.setLoadingMessage(message);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 退出app的dialog
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.myDialog);
        dialog.setContentView(R.layout.common_confirm_dialog);
        if (getActivity() != null) {
            dialog.show();
        }
        // The views come from the dialog's confirm layout. OK dismisses the dialog and finishes
        // the host activity; cancel only closes the dialog.
        TextView delete_cancel = (TextView) dialog.findViewById(R.id.delete_cancel);
        TextView delete_ok = (TextView) dialog.findViewById(R.id.delete_ok);
        TextView tv_delete_title = (TextView) dialog.findViewById(R.id.tv_delete_title);
        delete_ok.setText(R.string.s_ok);
        delete_cancel.setText(R.string.s_cancel);
        tv_delete_title.setText(R.string.s_exit_message);
        delete_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().finish();

            }
        });
        //点击取消按钮
        delete_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Each click first clears any toast, the error tip and the soft keyboard.
        ToastUtil.cancelToast();
        hideErrorTip();
        AppUtils.hideSoftKeyboard(getActivity());
        switch (view.getId()) {
            case R.id.btn_login:
                username = ei_username.emailInput.getText().toString().trim();
                // The password is trimmed, so leading and trailing spaces never reach the server,
                // and this trimmed value is what the success handler saves.
                password = pi_pwd.passwordInput.getText().toString().trim();
                login(username, password);
                break;
            case R.id.btn_register:
                replaceFragment(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_login_manager, new Register_1());
                break;
            case R.id.btn_forget:
                // The current username is handed to the forgot-password flow through an
                // application attribute.
                ZendevoApplication.getInstance().setAttribute("forget_pwd_username", ei_username.emailInput.getText().toString().trim());
                replaceFragment(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_login_manager, new ForgetPwd_1());
                break;
            case R.id.tv_login_with_other_way:
                // Uses the same fingerprint-first choice as updateOtherWayVisibility; request
                // codes 1 and 3 are the ones onActivityResult accepts.
                if (AppUtils.isFingerprintAvailable()) {
                    startActivityForResult(new Intent(getActivity(), FingerprintUnlockActivity.class), 1);
                } else {
                    startActivityForResult(new Intent(getActivity(), GestureUnlockActivity.class), 3);
                }
                break;
            case R.id.btn_protocol:
                Map extras = new HashMap();
                String url = "";
                // The terms page host depends on AppUtils.isInternational, with the app language
                // appended to the query.
                if (AppUtils.isInternational()) {
                    url = "https://www.portal-intl.example/mobile/protocol?type=register&oemCode=7437&lang="
                            + AppUtils.getLanguage();
                } else {
                    url = "https://www.portal-cn.example/mobile/protocol?type=register&oemCode=7437&lang="
                            + AppUtils.getLanguage();
                }
                // The page address and title travel as extras under the keys redirectUrl and
                // extar_third_web_tittle.
                extras.put("redirectUrl", url);
                extras.put("extar_third_web_tittle", getString(R.string.terms_of_service_tittle));
                ActivityUtils.startActivityWithExtras(getActivity(), ThirdWebActivity.class, false, extras);
                break;
        }
    }

    @Override
    public void onStop() {
        // Dismissing here also fires the dialog's listener, which cancels pending requests when
        // the fragment stops.
        dismissLoading();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls the bound views and throws if called twice.
        unbinder.unbind();
        instance = null;
        // Cancelling here keeps the response handlers, which read bound views that are now null,
        // from running after the view is gone.
        RequestManager.getInstance().cancelRequest(zoneTag);
        RequestManager.getInstance().cancelRequest(loginTag);
    }

    /**
     * Maps a response code to one of three messages. For example, 30061 maps to
     * foscloud_err_userorpwd and 30080 to the not-activated text. Codes not listed fall back to
     * the generic failure text, the same as REQUEST_FAILED, 30010 and 30020.
     */
    private void showLoginError(int errorCode) {
        switch (errorCode) {
            case Response2.REQUEST_FAILED:
            case 30010:
            case 30020:
                showErrorTip(getString(R.string.s_login_fail));
                break;
            case 20010:
            case 30060:
            case 30061:
                showErrorTip(getString(R.string.foscloud_err_userorpwd));
                break;
            case 30080:
                showErrorTip(getString(R.string.s_account_not_activation));
                break;
            default:
                showErrorTip(getString(R.string.s_login_fail));
                break;
        }
    }

    private void goToMain() {
        dismissLoading();
        // Uses the activity captured in onAttach to start MainActivity and then finishes that
        // host, ending the login flow.
        Intent intent = new Intent(loginManager, MainActivity.class);
        loginManager.startActivity(intent);
        loginManager.finish();
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast runs before super.onAttach; a host that is not a LoginManagerActivity throws
        // ClassCastException.
        loginManager = (LoginManagerActivity) activity;
        super.onAttach(activity);
    }
}
