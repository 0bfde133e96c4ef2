/*
 * Fragment screen for the first step of creating an account. It takes a phone number or email and
 * a password, validates both, and asks whether the account already exists. If not, it either sends
 * an SMS code or posts a registration request. checkEmail and checkPassword also fill the email
 * and password fields that the later callbacks read. Data for the next screen goes through
 * application attributes. The loading dialog and requestTag are tied together: dismissing the
 * dialog cancels the pending request.
 */
package www.esound.feimaoguanjia.module.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jpush.sms.SMSSDK;
import cn.jpush.sms.listener.SmscodeListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseFragment2;
import www.esound.feimaoguanjia.request.UserRegRequest;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.preference.AppPreferences;
import www.esound.feimaoguanjia.common.userwidget.PasswordEditInputVisible;
import www.esound.feimaoguanjia.common.userwidget.RegisterEditInputVisible;
import www.esound.feimaoguanjia.common.userwidget.LoadingDialog;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.util.ActivityUtils;
import www.esound.feimaoguanjia.util.AppUtils;
import www.esound.feimaoguanjia.util.Crypto;
import www.esound.feimaoguanjia.entity.AccountInfo;
import www.esound.feimaoguanjia.entity.RegionInfo;
import www.esound.feimaoguanjia.module.pay.ThirdWebActivity;

/**
 * Acts as its own click listener, so one onClick switch on the view id handles every clickable
 * view registered in initViews.
 */
public class Register_1 extends BaseFragment2 implements View.OnClickListener {

    /**
     * Set to the China region in initViews. Its zone decides in checkEmail whether non-email input
     * may be treated as a phone number. Its zone and country code also go into the registration
     * request.
     */
    private RegionInfo country;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * The bound view fields are package-private so the generated binder can assign them directly.
     * They are null again after unbind.
     */
    @BindView(R.id.et_email)
    RegisterEditInputVisible et_email;
    @BindView(R.id.et_pwd1)
    PasswordEditInputVisible et_pwd1;
    @BindView(R.id.tv_register_error_tip)
    TextView tv_register_error_tip;
    @BindView(R.id.chk_agree)
    CheckedTextView chk_agree;
    @BindView(R.id.btn_protocol)
    Button btn_protocol;
    @BindView(R.id.btn_protocol_new)
    Button btn_protocol_new;
    @BindView(R.id.btn_validate)
    Button btn_validate;

    @BindView(R.id.navigate_title)
    TextView navigate_title;
    @BindView(R.id.btn_navigate_left)
    View navigate_left;

    @BindView(R.id.ll_subscribe_email)
    LinearLayout ll_subscribe_email;
    @BindView(R.id.chk_subscribe_email_agree)
    CheckedTextView chk_subscribe_email_agree;
    @BindView(R.id.btn_zendevo_email)
    Button btn_zendevo_email;
    @BindView(R.id.btn_privacy_notices)
    Button btn_privacy_notices;


    /**
     * Shared by the registration request, the dialog's dismiss listener and onDestroyView, so all
     * three act on the same pending request.
     */
    private String requestTag = "register_1_tag";
    private LoadingDialog loadingDialog = null;
    /**
     * Set by checkEmail, checkPassword and startRegistration. The asynchronous callbacks read them
     * later, so they always hold the values from the most recent validate click.
     */
    private String email = null;
    private String password = null;
    private String zone = null;

    /**
     * Static and weakly referencing the fragment, so queued messages do not keep a destroyed
     * fragment alive.
     */
    private RegisterHandler handler = new RegisterHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_1, container, false);
        // Must run before initViews, which dereferences every bound field.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        country = new RegionInfo("CN", getString(R.string.china), "cn");

        navigate_left.setVisibility(View.VISIBLE);
        navigate_left.setOnClickListener(this);
        navigate_title.setText(R.string.register_createAccount_title);

        // Editing the account field hides any error tip currently shown; expand changes are
        // ignored.
        et_email.setEditExpandFuncListener(new RegisterEditInputVisible.EditExpandFuncListener() {
            @Override
            public void onTextChanged(String content) {
                hideErrorTip();
            }

            @Override
            public void onExpandChanged(boolean show, String content, String zoneCode) {
            }
        });

        // For the password field only a state change clears the error tip; clearing the field or
        // typing does nothing here.
        et_pwd1.setEditExpandFuncListener(new PasswordEditInputVisible.EditExpandFuncListener() {
            @Override
            public void onClear() {

            }

            @Override
            public void onStateChanged(boolean v) {
                hideErrorTip();
            }

            @Override
            public void onTextChanged(String text) {

            }
        });

        // setFlags replaces all paint flags. The two protocol buttons therefore keep
        // anti-aliasing, while the email and privacy buttons below end up with underline only.
        btn_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        btn_protocol_new.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        chk_agree.setOnClickListener(this);
        chk_subscribe_email_agree.setOnClickListener(this);
        btn_protocol.setOnClickListener(this);
        btn_protocol_new.setOnClickListener(this);
        btn_validate.setOnClickListener(this);
        btn_zendevo_email.setOnClickListener(this);
        btn_privacy_notices.setOnClickListener(this);

        btn_zendevo_email.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        btn_privacy_notices.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        country.getZone();

        // The row starts hidden, but its checkbox state is still read when the email registration
        // request is built.
        ll_subscribe_email.setVisibility(View.GONE);//默认隐藏订阅邮件

        btn_protocol_new.setVisibility(View.GONE);
        btn_protocol.setVisibility(View.VISIBLE);

        et_email.setHint(getString(R.string.phone_email));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus to receive key events. The listener is
        // reattached on every resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting on key-up only lets the down event pass through. Returning true consumes
                // the back press, so the activity does not handle it as well.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    switchFragmentBack(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_login_manager, LoginFragment.getInstance());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 开始注册
     */
    private void startRegistration() {
        // Captured here so the SMS callback and navigateToRegisterStepTwo store the same zone
        // value.
        zone = country.getZone();

        //手机号码注册
        if (AppUtils.isPhoneNumber(email)) {
            // Caps SMS requests using a counter kept in preferences. For example, with a count of
            // 9 the request goes out and a success raises it to 10, so the next attempt stops here
            // without calling the SMS service.
            if (new AppPreferences(getActivity()).getSentMessageCount() >= 10) {
                hideLoading();
                showErrorTip(R.string.messages_number_upper_limit);
                return;
            }
            SMSSDK.getInstance().getSmsCodeAsyn(email, "1", new SmscodeListener() {

                @Override
                public void getCodeSuccess(String uuid) {
                    hideLoading();
                    // Email, zone and password reach Register_2 through application attributes.
                    // The sent counter only increases when a code was actually delivered.
                    ZendevoApplication.getInstance().setAttribute("register_email", Register_1.this.email);
                    ZendevoApplication.getInstance().setAttribute("register_zone", Register_1.this.zone);
                    ZendevoApplication.getInstance().setAttribute("register_pwd", Register_1.this.password);
                    ZendevoApplication.getInstance().setAttribute("is_from_register_to_login", (Boolean) (true));
                    new AppPreferences(ZendevoApplication.getInstance()).increaseSentMessageCount();
                    // The attributes and the counter are saved before this check, so they persist
                    // even if the fragment has left its activity. Only the navigation is skipped.
                    if (getActivity() == null) {
                        return;
                    }
                    replaceFragment(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_login_manager, new Register_2());
                    hideErrorTip();
                }

                @Override
                public void getCodeFail(int errCode, String errMsg) {
                    // Every failure shows the same tip, whatever errCode says.
                    hideLoading();
                    showErrorTip(R.string.forgetpwd_request_valid_err);
                }
            });
        } else {
            // Non-phone path. The request carries the subscription checkbox state and the region,
            // and is tagged so the dialog or onDestroyView can cancel it. responseCallback handles
            // the outcome.
            UserRegRequest request = new UserRegRequest(email, password, country.getCountryCode(), "", "", chk_subscribe_email_agree.isChecked(), country.getZone(), false);
            RequestManager.getInstance().add(RequestManager.newRequest(responseCallback, request).build(), requestTag);
        }
    }

    /**
     * 注册成功后导航到验证邮箱界面
     */
    private void navigateToRegisterStepTwo() {
        // Unlike the SMS success path, no password attribute is stored here.
        ZendevoApplication.getInstance().setAttribute("register_email", email);
        ZendevoApplication.getInstance().setAttribute("register_zone", zone);
        ZendevoApplication.getInstance().setAttribute("is_from_register_to_login", (Boolean) (true));

        replaceFragment(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_login_manager, new Register_2());

    }

    /**
     * 显示错误提示语
     *
     * @param stringId
     */
    private void showErrorTip(int stringId) {
        // Null-checked because the fields are cleared in onDestroyView. A callback arriving after
        // that simply does nothing.
        if (tv_register_error_tip != null) {
            tv_register_error_tip.setVisibility(View.VISIBLE);
            tv_register_error_tip.setText(stringId);
        }
    }

    /**
     * 隐藏错误提示语
     */
    private void hideErrorTip() {
        if (tv_register_error_tip != null) {
            tv_register_error_tip.setVisibility(View.GONE);
        }
    }

    /**
     * 检查邮箱信息是否输入正确
     *
     * @return
     */
    private boolean checkEmail() {
        email = et_email.getText().trim();
        if (TextUtils.isEmpty(email)) {
            et_email.showErrorState();
            showErrorTip(R.string.register_email_is_null);
            return false;
        } else {
            if (!email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {

                //非中国区的不支持手机号码注册
                if (AccountInfo.COM.toString().equals(country.getZone())) {
                    showErrorTip(R.string.s_email_format_err);
                    return false;
                }

                // Outside that zone, non-email input is accepted only if AppUtils.isPhoneNumber
                // accepts it. This is the value that later decides the SMS path in
                // startRegistration.
                if (!AppUtils.isPhoneNumber(email)) {
                    et_email.showErrorState();
                    showErrorTip(R.string.malformed_phone_number);
                    return false;
                }

                return true;
            } else {
                et_email.showErrorState();
                showErrorTip(R.string.malformed_phone_number);
                return false;
            }
        }
    }

    /**
     * 检查密码信息是否输入正确
     *
     * @return
     */
    private boolean checkPassword() {
        // Leading and trailing spaces are dropped, so they never count toward the length limit.
        password = et_pwd1.getText().trim();
        //检查密码是否为空
        if (!TextUtils.isEmpty(password)) {
            // The password needs 6 to 50 characters from the listed set, so spaces or letters
            // outside ASCII fail. For example, "abc12" has only 5 characters and is rejected here.
            if (!password.matches("[0-9a-zA-Z~!@$#%^*()_+={}:\"|<>?`\\-;'\\,./]{6,50}")) {
                showErrorTip(R.string.password_regex);
                return false;
            }
            // Rejects passwords made of a single character class. "123456" passes the length check
            // above but fails here as all digits, while "abc123" passes both checks.
            if (password.matches("^[0-9]{1,}$") || password.matches("^[a-zA-Z]{1,}$") || password.matches("^[~!@$#%^*()_+={}:\"|<>?`\\-;'\\\\,./]{1,}$")) {
                et_pwd1.showErrorState();
                showErrorTip(R.string.s_cloud_pw_strength_weak);
                return false;
            }
        } else {
            et_pwd1.showErrorState();
            showErrorTip(R.string.input_pwd);
            return false;
        }
        return true;
    }

    /**
     * The dialog is created once and reused. Any dismissal, including the one in hideLoading after
     * a success, triggers the listener that cancels the request under requestTag.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), false);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    RequestManager.getInstance().cancelRequest(requestTag);
                }
            });
        }
        loadingDialog.show();
    }

    @Override
    public void onStop() {
        // If the dialog is showing, dismissing it here also cancels the pending request through
        // its dismiss listener.
        hideLoading();
        super.onStop();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Clears the toast, the error tip and the keyboard before every action, so stale feedback
        // never sits beside the new result.
        ToastUtil.cancelToast();
        hideErrorTip();

        AppUtils.hideSoftKeyboard(getActivity());

        switch (v.getId()) {
            case R.id.btn_navigate_left:
                switchFragmentBack(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_login_manager, LoginFragment.getInstance());
                break;
            case R.id.chk_agree:
                // Toggled by hand so that tapping the label text also flips the box. The validate
                // button is enabled exactly when the box is checked.
                chk_agree.setChecked(!chk_agree.isChecked());//防止点击文字无响应
                if (chk_agree.isChecked()) {
                    btn_validate.setEnabled(true);
                } else {
                    btn_validate.setEnabled(false);
                }
                break;
            case R.id.chk_subscribe_email_agree:
                chk_subscribe_email_agree.setChecked(!chk_subscribe_email_agree.isChecked());//防止点击文字无响应
                break;
            case R.id.btn_protocol:
            case R.id.btn_protocol_new: {
                Map<String, Serializable> extras = new HashMap<String, Serializable>();
                // The site is chosen by AppUtils.isInternational, and the current language is
                // appended as the lang parameter. The two branches below build other page types
                // the same way.
                String url = AppUtils.isInternational() ? "https://www.cloud-portal.example/mobile/ivy_protocol?type=register&oemCode=7437&lang=" + AppUtils.getLanguage()
                        : "https://www.cloud-portal-cn.example/mobile/ivy_protocol?type=register&oemCode=7437&lang=" + AppUtils.getLanguage();
                extras.put("redirectUrl", url);
                extras.put("extar_third_web_tittle", getString(R.string.terms_of_service_tittle));
                // Asks the web screen to keep this fixed title. The mail subscription page below
                // does not set this flag.
                extras.put("extar_use_fixed_web_tittle", true);
                ActivityUtils.startActivityWithExtras(getActivity(), ThirdWebActivity.class, false, extras);
            }
            break;
            case R.id.btn_zendevo_email: {
                Map<String, Serializable> extras = new HashMap<String, Serializable>();
                String url = AppUtils.isInternational() ? "https://www.cloud-portal.example/mobile/ivy_protocol?type=mailSubscribe&oemCode=7437&lang=" + AppUtils.getLanguage()
                        : "https://www.cloud-portal-cn.example/mobile/ivy_protocol?type=mailSubscribe&oemCode=7437&lang=" + AppUtils.getLanguage();
                extras.put("redirectUrl", url);
                extras.put("extar_third_web_tittle", getString(R.string.register_subscribe_email));
                ActivityUtils.startActivityWithExtras(getActivity(), ThirdWebActivity.class, false, extras);
            }
            break;
            case R.id.btn_privacy_notices: {
                Map<String, Serializable> extras = new HashMap<String, Serializable>();
                String url = AppUtils.isInternational() ? "https://www.cloud-portal.example/mobile/ivy_protocol?type=privacy&oemCode=7437&lang=" + AppUtils.getLanguage()
                        : "https://www.cloud-portal-cn.example/mobile/ivy_protocol?type=privacy&oemCode=7437&lang=" + AppUtils.getLanguage();
                extras.put("redirectUrl", url);
                extras.put("extar_third_web_tittle", getString(R.string.register_privacy_notices));
                extras.put("extar_use_fixed_web_tittle", true);
                ActivityUtils.startActivityWithExtras(getActivity(), ThirdWebActivity.class, false, extras);
            }
            break;
            case R.id.btn_validate:
                // Short-circuits, so the password is checked only after the email passes and only
                // one error tip appears. Both checks also store the values used by the callbacks.
                if (checkEmail() && checkPassword()) {
                    showLoading();
                    new ExistsAccountHandle(new ExistsAccountHandle.ExistsAccountCallback() {
                        @Override
                        public void onResult(AccountInfo accountInfo, int resultCode) {
                            // Results 0 and 2 and the not-activated code all end as "username
                            // exists". Only the not-registered code proceeds to registration.
                            if (resultCode == 0) {
                                hideLoading();
                                showErrorTip(R.string.username_exist);
                            } else if (resultCode == 2) {
                                hideLoading();
                                showErrorTip(R.string.username_exist);
                            } else if (resultCode == R.string.s_account_not_activation) {
                                hideLoading();
                                showErrorTip(R.string.username_exist);
                            } else if (resultCode == R.string.forgetpwd_account_not_exists) {//账号未注册
                                startRegistration();
                            }
                        }

                        @Override
                        public void onFailed(int errorCode) {
                            // A failed lookup does not block registration. If the server then
                            // returns 20081, responseCallback shows the user-exists dialog
                            // instead.
                            startRegistration();
                        }
                    }).checkAccount(email);

                }
                break;
        }
    }

    private static class RegisterHandler extends Handler {

        private WeakReference<Register_1> activityRef;

        RegisterHandler(Register_1 activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A cleared reference means the fragment was collected, so the message is dropped.
            Register_1 activity = activityRef.get();
            if (activity == null)
                return;
            switch (msg.what) {

            }
            super.handleMessage(msg);
        }

    }

    /**
     * Used only on the non-phone path. A success and error 20012 both move on to step two.
     * REQUEST_FAILED shows a long toast, and 20081 opens the user-exists dialog. Any other code
     * shows the server message, or a default text when that message is empty.
     */
    ResponseListener responseCallback = new ResponseListener() {
        @Override
        public void onResponseSucceed(Response2 request, Object result) {
            hideLoading();
            navigateToRegisterStepTwo();
        }

        @Override
        public void onResponseFailed(Response2 request, int errorCode, String message) {
            hideLoading();
            switch (errorCode) {
                case 20012:
                    navigateToRegisterStepTwo();
                    break;
                case Response2.REQUEST_FAILED:
                    ToastUtil.showLong(R.string.register_register_fail);
                    break;
                case 20081:
                    showUserExistsDialog();
                    break;
                default:
                    if (TextUtils.isEmpty(message)) {
                        ToastUtil.showToast(R.string.register_register_fail);
                    } else {
                        ToastUtil.showToast(message);
                    }
                    break;
            }
        }
    };

    // 用户已存在提示框
    private void showUserExistsDialog() {
        // Reuses a generic confirm layout with relabelled buttons. Its OK button leads to password
        // recovery, and its cancel button leads to login.
        final Dialog dialog = new Dialog(getActivity(), R.style.myDialog);
        dialog.setContentView(R.layout.common_confirm_dialog);
        dialog.show();
        TextView delete_ok = (TextView) dialog.findViewById(R.id.delete_ok);
        TextView delete_cancel = (TextView) dialog.findViewById(R.id.delete_cancel);
        TextView tv_delete_title = (TextView) dialog.findViewById(R.id.tv_delete_title);
        delete_ok.setText(R.string.login_title_forgot_password);
        delete_cancel.setText(R.string.login_title_login);
        tv_delete_title.setText(R.string.username_exist);
        delete_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // The recovery flow gets the plain email through an attribute, while preferences
                // keep the Crypto-encoded form as the saved username.
                ZendevoApplication.getInstance().setAttribute("forget_pwd_username", email);
                String encryptedName = Crypto.encode(email);
                new AppPreferences(getActivity()).setUsername(encryptedName);
                replaceFragment(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_login_manager, new ForgetPwd_1());
            }
        });
        delete_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String encryptedName = Crypto.encode(email);
                new AppPreferences(getActivity()).setUsername(encryptedName);
                // Before returning to login, this clears the stored password, turns on password
                // display and sets a flag in the application attributes.
                new AppPreferences(getActivity()).setPassword("");
                new AppPreferences(getActivity()).setShowPassword(true);
                ZendevoApplication.getInstance().setAttribute("is_from_forget_pwd_to_login", (Boolean) (true));

                replaceFragment(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_login_manager, LoginFragment.getInstance());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls all view fields, which is why showErrorTip and hideErrorTip check for null.
        // Any pending request under requestTag is cancelled as well.
        unbinder.unbind();
        RequestManager.getInstance().cancelRequest(requestTag);
    }
}
