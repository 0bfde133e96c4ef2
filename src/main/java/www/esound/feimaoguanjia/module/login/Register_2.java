/*
 * Second step of account creation. It reads the account name, zone and password that the previous
 * step left in application attributes, then shows either the email-activation panel (register2) or
 * the SMS-code panel (register1) and starts a countdown that keeps the resend buttons disabled.
 * Clicks arrive through onViewClicked and are told apart by view id; verifying an SMS code chains
 * an SMSSDK check, a UserRegRequest, an ActivateAccountRequest and a CloudLoginRequest, then opens
 * MainActivity. The registration and resend-email requests are tagged so they can be cancelled
 * when the progress dialog is dismissed or the view is destroyed. Fields bound in onCreateView are
 * cleared by unbind in onDestroyView, which is why several callbacks check them for null.
 */
package www.esound.feimaoguanjia.module.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jpush.sms.SMSSDK;
import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.MainActivity;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseFragment2;
import www.esound.feimaoguanjia.request.CloudLoginRequest;
import www.esound.feimaoguanjia.request.ActivateAccountRequest;
import www.esound.feimaoguanjia.request.ResendEmailRequest;
import www.esound.feimaoguanjia.request.UserRegRequest;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.preference.AppPreferences;
import www.esound.feimaoguanjia.common.userwidget.ForgetpwdVerifyCodeInput;
import www.esound.feimaoguanjia.common.userwidget.LoadingDialog;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.util.Crypto;
import www.esound.feimaoguanjia.util.AppUtils;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.entity.RegionInfo;

/**
 * 注册第二步页面
 */
public class Register_2 extends BaseFragment2 {
    @BindView(R.id.btn_register_return_login)
    Button btn_register_return_login;
    @BindView(R.id.btn_resend_regitser_activate_email)
    Button btn_resend_regitser_activate_email;
    @BindView(R.id.navigate_title)
    TextView navigate_title;
    @BindView(R.id.btn_navigate_left)
    View navigate_left;
    @BindView(R.id.et_validcode)
    ForgetpwdVerifyCodeInput et_validcode;
    @BindView(R.id.tv_forgetpwd_error_tip)
    TextView tv_register2_error_tip;
    @BindView(R.id.register1)
    RelativeLayout register1;
    @BindView(R.id.register2)
    LinearLayout register2;
    @BindView(R.id.btn_verify_auth_code)
    Button btn_verify_auth_code;
    @BindView(R.id.btn_resend_activate_email)
    Button btn_resend_activate_email;
    private final String logTag = "Register_2";
    /**
     * Tag for queued resend-email requests; both the progress dialog's dismiss listener and
     * onDestroyView cancel by this tag.
     */
    private String resendEmailTag = "resend_email_tag";
    /**
     * A single timer drives both resend buttons. Its length is chosen in initView, and clicking
     * either resend button restarts it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onAttach by casting the host activity, so this fragment must be attached to a
     * LoginManagerActivity or a ClassCastException is thrown.
     */
    private LoginManagerActivity loginActivity;
    private Unbinder unbinder;
    /**
     * Created lazily by whichever of showLoadingMessage or showProgressDialog runs first. The
     * dismiss listener attached then stays for the dialog's whole life, so dismissal cancels
     * requests only if showProgressDialog created the dialog.
     */
    private LoadingDialog loadingDialog = null;
    /**
     * Countdown length in milliseconds: 90 000 for an email account and 120 000 otherwise. It
     * stays 0 when no account name was stored, and CountDownTimer then calls onFinish as soon as
     * it starts.
     */
    private long countDownMillis;

    private String email = null;
    private String password = null;
    private String zone = null;
    private String validCode = null;
    /**
     * Fixed to China in initView; its country code and name are sent with the registration
     * request.
     */
    private RegionInfo zoneInfo;
    private String requestTag = "Register_2_Tag";


    private void showErrorTipRes(int messageId) {
        // The null check covers calls that arrive after unbind has cleared the bound field.
        if (tv_register2_error_tip != null) {
            tv_register2_error_tip.setVisibility(View.VISIBLE);
            tv_register2_error_tip.setText(messageId);
        }
    }

    private void hideErrorTip() {
        if (tv_register2_error_tip != null) {
            tv_register2_error_tip.setVisibility(View.GONE);
        }
    }

    private void showErrorTipText(String message) {
        if (tv_register2_error_tip != null) {
            tv_register2_error_tip.setVisibility(View.VISIBLE);
            tv_register2_error_tip.setText(message);
        }
    }

    /**
     * The login activity is finished after MainActivity is launched, so the back key does not
     * return to the login flow.
     */
    private void gotoMainActivity() {
        Intent intent = new Intent(loginActivity, MainActivity.class);
        loginActivity.startActivity(intent);
        loginActivity.finish();
    }

    @Override
    public void onAttach(Activity activity) {
        loginActivity = (LoginManagerActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Used by the SMS-code check. If this method creates the dialog, its dismiss listener is
     * empty, so dismissing that dialog cancels nothing.
     */
    private void showLoadingMessage(String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), false);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                public void onDismiss(DialogInterface dialog) {

                }
            });
        }
        loadingDialog.setLoadingMessage(message);
        loadingDialog.show();
    }

    private void resendRegisterEmail() {
        ResendEmailRequest resendRequest = new ResendEmailRequest(email);
        // The outcome is handled by responseListener below, and the tag lets the request be
        // cancelled.
        RequestManager.getInstance().add(RequestManager.newRequest(responseListener, resendRequest).build(), resendEmailTag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.register_2, container, false);
        // Binding must come before initView, which uses the bound fields; the Unbinder is released
        // in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        // Each value stays null when its attribute is absent. A null account name leaves both
        // panels as the layout defines them and countDownMillis at 0.
        String email1 = (String) ZendevoApplication.getInstance().takeAttribute("register_email", false);
        String zone1 = (String) ZendevoApplication.getInstance().takeAttribute("register_zone", false);
        String password1 = (String) ZendevoApplication.getInstance().takeAttribute("register_pwd", false);

        zoneInfo = new RegionInfo("CN", getString(R.string.china), "cn");
        if (email1 != null) {
            email = email1;
            // An email address selects the activation-email panel and a 90 s countdown. Any other
            // name selects the SMS-code panel and a 120 s countdown.
            if (AppUtils.isValidEmail(email)) {//如果是邮箱注册
                register2.setVisibility(View.VISIBLE);
                register1.setVisibility(View.GONE);
                countDownMillis = 90 * 1000;
            } else {
                countDownMillis = 120 * 1000;
                register2.setVisibility(View.GONE);
                register1.setVisibility(View.VISIBLE);
            }

        }
        if (zone1 != null) {
            zone = zone1;
        }
        if (password1 != null) {
            password = password1;
        }

        navigate_left.setVisibility(View.VISIBLE);
        navigate_title.setText(R.string.register_createAccount_title);


        // Both resend buttons start disabled and are re-enabled only in the timer's onFinish.
        btn_resend_regitser_activate_email.setEnabled(false);
        btn_resend_activate_email.setEnabled(false);
        countDownTimer = new CountDownTimer(countDownMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Both buttons are updated whichever panel is visible. Each is null-checked
                // because the timer is cancelled only in onDestroy and can still tick after
                // onDestroyView has unbound the fields.
                if (btn_resend_regitser_activate_email != null) {
                    // millisUntilFinished / 1000 is integer division, so 89 500 ms remaining is
                    // shown as 89.
                    String resentTip = String.format(getResources().getString(R.string.forgetpwd_resend_activate_email), millisUntilFinished / 1000 + "");
                    btn_resend_regitser_activate_email.setText(resentTip);
                }
                if (btn_resend_activate_email != null) {
                    String resentTip = String.format(getResources().getString(R.string.forgetpwd_resend_activate_email), millisUntilFinished / 1000 + "");
                    btn_resend_activate_email.setText(resentTip);
                }
            }

            @Override
            public void onFinish() {
                if (btn_resend_regitser_activate_email != null) {
                    btn_resend_regitser_activate_email.setText(getString(R.string.forgetpwd_resend_activate_email_resend));
                    btn_resend_regitser_activate_email.setEnabled(true);
                }

                if (btn_resend_activate_email != null) {
                    btn_resend_activate_email.setText(getString(R.string.forgetpwd_resend_activate_email_resend));
                    btn_resend_activate_email.setEnabled(true);
                }
            }

        }.start();

        // Typing in the code input hides any error tip left from an earlier attempt.
        et_validcode.setEditExpandFuncListener(new ForgetpwdVerifyCodeInput.EditExpandListener() {
            @Override
            public void onEditChanged() {
                hideErrorTip();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and hold focus to receive key events
        // through its OnKeyListener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP handles the back key once per press. Returning true
                // consumes it so the activity does not also go back.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back returns to the first step by replacing this page with a new
                        // Register_1, the same as the left navigation button does.
                        switchFragmentBack(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_login_manager, new Register_1());
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Used by both resend actions. If this method creates the dialog, dismissing it cancels both
     * tagged request groups.
     */
    private void showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), false);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                public void onDismiss(DialogInterface dialog) {
                    RequestManager.getInstance().cancelRequest(resendEmailTag);
                    RequestManager.getInstance().cancelRequest(requestTag);
                }
            });
        }
        loadingDialog.show();
    }

    @Override
    public void onStop() {
        // The dialog is dismissed whenever the fragment stops, so it is not left showing while the
        // page is stopped.
        dismissProgressDialog();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            // Stops further ticks and the onFinish call once the fragment is destroyed.
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void dismissProgressDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and detaches the listeners. unbind throws if called twice, so it
        // must run once per onCreateView.
        unbinder.unbind();
        // Pending registration and resend-email requests are cancelled so their callbacks do not
        // act on the destroyed view.
        RequestManager.getInstance().cancelRequest(resendEmailTag);
        RequestManager.getInstance().cancelRequest(requestTag);
    }


    @OnClick({R.id.btn_register_return_login, R.id.btn_resend_regitser_activate_email, R.id.btn_navigate_left, R.id.btn_verify_auth_code, R.id.btn_resend_activate_email})
    public void onViewClicked(View view) {
        // Every click first clears the toast, the error tip and the keyboard, so only the new
        // action's result is shown.
        ToastUtil.cancelToast();
        hideErrorTip();
        AppUtils.hideSoftKeyboard(getActivity());
        switch (view.getId()) {
            case R.id.btn_navigate_left:
                switchFragmentBack(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_login_manager, new Register_1());
                break;
            case R.id.btn_register_return_login:
                // Prepares the login page. It stores the encoded account name with an empty
                // password, sets the login status to true, sets an application attribute, and
                // saves a session that keeps the username with remember off. It then swaps in the
                // shared LoginFragment.
                new AppPreferences(getActivity()).setUsername(Crypto.encode(email));
                new AppPreferences(getActivity()).setPassword("");
                new AppPreferences(getActivity()).saveLoginStatus(true);

                ZendevoApplication.getInstance().setAttribute("is_from_forget_pwd_to_login", true);
                UserSession userSession = UserSession.getInstance();
                userSession.setUsername(email);
                userSession.setRemember(false);
                userSession.save(getActivity());
                replaceFragment(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_login_manager, LoginFragment.getInstance());
                break;
            case R.id.btn_resend_regitser_activate_email:
                // Restarting the shared timer relabels both resend buttons, but only this one is
                // disabled here.
                btn_resend_regitser_activate_email.setEnabled(false);
                if (countDownTimer != null) {
                    countDownTimer.start();
                }
                showProgressDialog();
                resendRegisterEmail();
                break;
            case R.id.btn_verify_auth_code:
                // The text is trimmed, so a code made only of spaces counts as empty and is
                // rejected before any network call.
                validCode = et_validcode.getText().trim();
                if (TextUtils.isEmpty(validCode)) {
                    tv_register2_error_tip.setVisibility(View.VISIBLE);
                    tv_register2_error_tip.setText(R.string.forgetpwd_err_activate_code_null);
                    return;
                }
                showLoadingMessage(getString(R.string.forgetpwd_verify_auth_code));
                // The chain runs in order: SMS code check, UserRegRequest, ActivateAccountRequest,
                // then CloudLoginRequest and MainActivity. A failure at any stage stops the chain,
                // hides the loading dialog and shows a tip. The account name held in email is
                // passed as the number to check.
                SMSSDK.getInstance().checkSmsCodeAsyn(email, validCode, new SmscheckListener() {
                    @Override
                    public void checkCodeSuccess(String phone) {
                        // Only this registration request is tagged with requestTag; the nested
                        // activation request is added without a tag, so dismissal and
                        // onDestroyView do not cancel it.
                        UserRegRequest userRegRequest = new UserRegRequest(email, password, zoneInfo.getCountryCode(), "", "", false, zoneInfo.getName(), true);
                        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
                            @Override
                            public void onResponseSucceed(Response2 response, Object result) {
                                ActivateAccountRequest activateRequest = new ActivateAccountRequest(getActivity(), email, password, UserSession.getInstance().getToken());
                                RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
                                    @Override
                                    public void onResponseSucceed(Response2 response, Object result) {
                                        dismissProgressDialog();
                                        // Marks the first login as done and saves the encoded
                                        // account as the last account. The cloud login is queued
                                        // with a null listener, and MainActivity opens without
                                        // waiting for it.
                                        new AppPreferences(ZendevoApplication.getInstance()).setIsFirstLogin(false);
                                        new AppPreferences(ZendevoApplication.getInstance()).saveLastAccount(Crypto.encode(email));
                                        UserSession.getInstance().setUsername(email);
                                        CloudLoginRequest request = new CloudLoginRequest();
                                        RequestManager.getInstance().add(RequestManager.newRequest(null, request).build());
                                        gotoMainActivity();
                                    }

                                    @Override
                                    public void onResponseFailed(Response2 response, int errorCode, String msg) {
                                        dismissProgressDialog();
                                        showErrorTipText(msg);
                                    }
                                }, activateRequest).build());
                            }

                            @Override
                            public void onResponseFailed(Response2 response, int errorCode, String msg) {
                                dismissProgressDialog();
                                showErrorTipText(msg);
                            }
                        }, userRegRequest).build(), requestTag);
                    }

                    @Override
                    public void checkCodeFail(int code, String err) {
                        // Every SMSSDK failure code leads to the same invalid-code tip.
                        dismissProgressDialog();
                        showErrorTipRes(R.string.forgetpwd_valid_invalid);
                    }
                });
                break;
            case R.id.btn_resend_activate_email:
                btn_resend_activate_email.setEnabled(false);
                if (countDownTimer != null) {
                    countDownTimer.start();
                }
                // The limit check comes after the button is disabled and the timer restarted, so a
                // refused attempt still waits out the countdown. A stored count of 10 or more
                // blocks the request.
                int currentCount = new AppPreferences(getActivity()).getSentMessageCount();
                if (currentCount >= 10) {
                    showErrorTipRes(R.string.messages_number_upper_limit);
                    return;
                }
                showProgressDialog();
                SMSSDK.getInstance().getSmsCodeAsyn(email, "1", new SmscodeListener() {
                    @Override
                    public void getCodeSuccess(String uuid) {
                        // The count grows only after SMSSDK reports success, so failed requests do
                        // not count toward the limit of 10.
                        new AppPreferences(ZendevoApplication.getInstance()).increaseSentMessageCount();
                        dismissProgressDialog();
                    }

                    @Override
                    public void getCodeFail(int code, String err) {
                        dismissProgressDialog();
                        showErrorTipRes(R.string.forgetpwd_request_valid_err);

                    }
                });
                break;

        }
    }

    //邮箱重发的请求监听
    ResponseListener responseListener = new ResponseListener() {
        // On a failed resend, code 20012 shows the same success toast as onResponseSucceed. Other
        // codes show the server's message if it has one, else a failure or no-network toast
        // depending on connectivity.
        @Override
        public void onResponseFailed(Response2 response, int errorCode, String msg) {
            dismissProgressDialog();
            switch (errorCode) {
                // REQUEST_FAILED is handled like a failure with an empty message.
                case Response2.REQUEST_FAILED:
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        ToastUtil.showToast(R.string.register_register_fail);
                    } else {
                        ToastUtil.showToast(R.string.register_network_exception);
                    }
                    break;
                case 20012:
                    ToastUtil.showToast(R.string.register_register_succ);
                    break;
                default:
                    // An empty message falls back to the same connectivity-based choice as
                    // REQUEST_FAILED.
                    if (TextUtils.isEmpty(msg)) {
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            ToastUtil.showToast(R.string.register_register_fail);
                        } else {
                            ToastUtil.showToast(R.string.register_network_exception);
                        }
                    } else {
                        ToastUtil.showToast(msg);
                    }
                    break;
            }
        }

        @Override
        public void onResponseSucceed(Response2 response, Object result) {
            // Both outcomes dismiss the dialog first; a success always shows the success toast.
            dismissProgressDialog();
            ToastUtil.showToast(R.string.register_register_succ);
        }
    };
}
