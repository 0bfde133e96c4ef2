/*
 * Second step of password recovery: reads the account saved by the previous step, says where the
 * code was sent, runs a resend countdown and checks the code the user typed. Phone numbers go
 * through asynchronous SMSSDK calls; any other non-empty account goes through RequestManager
 * requests tagged getCodeTag or checkCodeTag, whose replies reach requestListener. A passed check
 * stores the account, the code and the remaining countdown as application attributes and replaces
 * this fragment with ForgetPwd_3. The back key and the left navigation button switch to
 * ForgetPwd_1.
 */
package www.esound.feimaoguanjia.module.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import cn.jpush.sms.SMSSDK;
import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseFragment2;
import www.esound.feimaoguanjia.request.ActivateCodeRequest;
import www.esound.feimaoguanjia.request.CheckCodeRequest;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.preference.AppPreferences;
import www.esound.feimaoguanjia.common.userwidget.ForgetpwdVerifyCodeInput;
import www.esound.feimaoguanjia.common.userwidget.LoadingDialog;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.util.AppUtils;

public class ForgetPwd_2 extends BaseFragment2 implements View.OnClickListener
{

    /**
     * Text is picked in initViews from the kind of account the code went to.
     */
    @BindView(R.id.tv_email_phone) TextView tvEmailPhone;

    @BindView(R.id.et_validcode) ForgetpwdVerifyCodeInput et_validcode; // 验证码的输入框
    @BindView(R.id.tv_forgetpwd_error_tip) TextView tv_forgetpwd_error_tip; // 错误提示信息

    @BindView(R.id.btn_verify_auth_code) Button btn_verify_auth_code; // 校验验证码
    @BindView(R.id.btn_resend_activate_email) Button btn_resend_activate_email; // 重新获取验证码

    @BindView(R.id.btn_navigate_left) View navigate_left; // 返回
    @BindView(R.id.navigate_title) TextView navigate_title; // 标题

    /**
     * RequestManager tags for the two server requests, so showLoading's dismiss listener and
     * onDestroyView can cancel them by tag.
     */
    private String getCodeTag = "ForgetPwdTwoGetActiveCode";
    private String checkCodeTag = "ForgetPwdTwoCheckActiveCode";

    /**
     * Trimmed code from the last verify click; kept so a passed check can pass it on under
     * forget_cloud_validcode.
     */
    private String verifyCode = null;

    /**
     * Account read from forget_cloud_email, left empty when that attribute is null;
     * AppUtils.isPhoneNumber on it chooses between the SMS and server paths.
     */
    private String email = "";

    private Unbinder unbinder;
    /**
     * Full wait for a fresh countdown after a resend: 90 000 ms for phone numbers, 120 000 ms
     * otherwise.
     */
    private long resendIntervalMillis;
    /**
     * Milliseconds still left on the countdown, kept as a decimal string; refreshed on every tick
     * and saved under forget_count_down when the check passes.
     */
    private String remainingMillis = "";

    private LoadingDialog loadingDialog = null;

    /**
     * Only the latest timer is held; startCountDown replaces the reference and onDestroy cancels
     * whatever it points to.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.forgetpwd_2, container, false);
        // Binding must follow inflation and come before initViews, which uses the bound fields;
        // the Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews()
    {
        navigate_title.setText(R.string.forgetpwd_forgetpwd3_title);
        navigate_left.setVisibility(View.VISIBLE);
        navigate_left.setOnClickListener(this);

        // The account comes from the application attribute store; a null result leaves email as
        // the empty string.
        Object cloudEmail = ZendevoApplication.getInstance().takeAttribute("forget_cloud_email", false);
        if (cloudEmail != null)
        {
            email = (String)cloudEmail;
        }

        // Any edit hides the error tip, and the input's enabled state follows whether it holds
        // text.
        et_validcode.setEditExpandFuncListener(new ForgetpwdVerifyCodeInput.EditExpandListener()
        {

            @Override
            public void onEditChanged()
            {
                tv_forgetpwd_error_tip.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(et_validcode.getText()))
                {
                    et_validcode.setEnabled(false);
                }
                else
                {
                    et_validcode.setEnabled(true);
                }
            }
        });
        btn_verify_auth_code.setOnClickListener(this);
        btn_resend_activate_email.setOnClickListener(this);
        // Resend stays disabled until the countdown's onFinish enables it.
        btn_resend_activate_email.setEnabled(false);
        // A countdown saved on an earlier visit is resumed from here; a missing value gives null,
        // which TextUtils.isEmpty treats as empty.
        remainingMillis = (String)ZendevoApplication.getInstance().getAttribute("forget_count_down");
        // With no account known, the notice follows the device locale: country CN shows the phone
        // text and every other country shows the email notice.
        if (TextUtils.isEmpty(email))
        {
            if (getResources().getConfiguration().locale.getCountry().equals("CN"))
            {
                tvEmailPhone.setText(R.string.verification_code_has_been_sent_to_your_phone);
            }
            else
            {
                tvEmailPhone.setText(R.string.forget_psw_validcode_notice);
            }
        }
        else
        {
            if (AppUtils.isPhoneNumber(email))
            {
                tvEmailPhone.setText(R.string.verification_code_has_been_sent_to_your_phone);
            }
            else
            {
                tvEmailPhone.setText(R.string.forget_psw_validcode_notice);
            }
        }
        // Example: for a phone number with a saved "45000", resendIntervalMillis is 90 000 but
        // this first countdown starts at 45 000 ms; with nothing saved it starts at the full
        // interval.
        long delaytime;
        if (TextUtils.isEmpty(remainingMillis))
        {
            if (AppUtils.isPhoneNumber(email))
            {
                resendIntervalMillis = 90 * 1000;
                delaytime = resendIntervalMillis;
            }
            else
            {
                resendIntervalMillis = 120 * 1000;
                delaytime = resendIntervalMillis;
            }
        }
        else
        {
            resendIntervalMillis = AppUtils.isPhoneNumber(email) ? 90 * 1000 : 120 * 1000;
            delaytime = Long.parseLong(remainingMillis);
        }
        startCountDown(delaytime);
    }

    private void startCountDown(long delaytime)
    {
        // Ticks once a second; each tick shows whole seconds, so 89 500 ms remaining is shown as
        // 89 in the forgetpwd_resend_activate_email format.
        countDownTimer = new CountDownTimer(delaytime, 1000)
        {

            @Override
            public void onTick(long millisUntilFinished)
            {
                // The timer can outlive the view, and unbind nulls this field, so the button is
                // touched only while it is bound.
                if (btn_resend_activate_email != null)
                {
                    String resend = String.format(getResources().getString(R.string.forgetpwd_resend_activate_email),
                        ("" + millisUntilFinished / 1000));
                    btn_resend_activate_email.setText(resend);
                }
                // Recorded even when the button is gone, so the value saved under
                // forget_count_down follows the timer.
                remainingMillis = "" + millisUntilFinished;
            }

            @Override
            public void onFinish()
            {
                if (btn_resend_activate_email != null)
                {
                    // Only the end of the countdown re-enables resend; every resend path disables
                    // the button again before restarting the timer.
                    btn_resend_activate_email.setText(getString(R.string.forgetpwd_resend_activate_email_resend));
                    btn_resend_activate_email.setEnabled(true);
                }
            }

        };
        countDownTimer.start();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Giving the root view focus lets its key listener receive the hardware back key, which
        // then switches to ForgetPwd_1.
        if (null != getView())
        {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener()
            {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    // Only the key release of back is handled and consumed by returning true; the
                    // press and other keys pass through.
                    if (event.getAction() == KeyEvent.ACTION_UP)
                    {
                        if (keyCode == KeyEvent.KEYCODE_BACK)
                        {
                            switchFragmentBack(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_login_manager, new ForgetPwd_1());
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Dismissing the dialog also fires its dismiss listener, which cancels both tagged server
        // requests.
        dismissLoading();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancelling stops ticks, which call getResources, from running after the fragment is
        // destroyed.
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void showLoading(String message)
    {
        // The dialog is built once and reused. Its dismiss listener cancels both RequestManager
        // tags, so each dismissal drops any pending server call; SMSSDK calls are not tied to
        // these tags.
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(getActivity(), false);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {

                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    RequestManager.getInstance().cancelRequest(checkCodeTag);
                    RequestManager.getInstance().cancelRequest(getCodeTag);
                }
            });
        }
        loadingDialog.setLoadingMessage(message);
        loadingDialog.show();
    }

    private void dismissLoading()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Every click first clears the toast and the error tip and hides the keyboard, then acts
        // on the view id.
        ToastUtil.cancelToast();
        tv_forgetpwd_error_tip.setVisibility(View.INVISIBLE);
        AppUtils.hideSoftKeyboard(getActivity());
        switch (v.getId())
        {
            case R.id.btn_resend_activate_email:
                // With an empty account, resend does nothing.
                if (!TextUtils.isEmpty(email))
                {
                    showLoading(getString(R.string.forgetpwd_resend_activate_email_resend));
                    if (AppUtils.isPhoneNumber(email))
                    {
                        // 短信发送次数达到上限时不再发送
                        AppPreferences preferences = new AppPreferences(getActivity());
                        // The send count is kept in AppPreferences; at 10 or more, no SMS is
                        // requested and the limit message is shown instead.
                        long messageTimes = preferences.getSentMessageCount();
                        if (messageTimes >= 10)
                        {
                            dismissLoading();
                            tv_forgetpwd_error_tip.setVisibility(View.VISIBLE);
                            tv_forgetpwd_error_tip.setText(R.string.messages_number_upper_limit);
                            return;
                        }
                        SMSSDK.getInstance().getSmsCodeAsyn(email, "1", new SmscodeListener()
                        {
                            @Override
                            public void getCodeSuccess(String UUId)
                            {
                                dismissLoading();
                                // The count goes up before the view check below, so a send is
                                // counted even if the fragment has gone away.
                                new AppPreferences(ZendevoApplication.getInstance()).increaseSentMessageCount();
                                if (getActivity() == null || btn_resend_activate_email == null)
                                {
                                    return;
                                }
                                ToastUtil.showToast(R.string.verification_code_has_been_sent_to_your_phone);
                                btn_resend_activate_email.setEnabled(false);
                                // A successful resend always restarts at the full interval, not at
                                // any saved remainder.
                                startCountDown(resendIntervalMillis);
                            }

                            @Override
                            public void getCodeFail(int errCode, String msg)
                            {
                                dismissLoading();
                                if (tv_forgetpwd_error_tip == null)
                                {
                                    return;
                                }
                                tv_forgetpwd_error_tip.setVisibility(View.VISIBLE);
                                tv_forgetpwd_error_tip.setText(R.string.forgetpwd_request_valid_err);
                            }
                        });
                    }
                    else
                    {
                        // Non-phone accounts ask the server for a code; the reply is handled in
                        // requestListener's GetActivateCodeEntity branch.
                        ActivateCodeRequest resend_code = new ActivateCodeRequest(email);
                        RequestManager.getInstance().add(RequestManager.newRequest(requestListener, resend_code).build(), getCodeTag);
                    }
                }
                break;

            case R.id.btn_verify_auth_code:
                // The code is trimmed before the empty check, so input made only of spaces gets
                // the empty-code message.
                verifyCode = et_validcode.getText().trim();
                if (TextUtils.isEmpty(verifyCode))
                {
                    tv_forgetpwd_error_tip.setVisibility(View.VISIBLE);
                    tv_forgetpwd_error_tip.setText(R.string.forgetpwd_err_activate_code_null);
                }
                else
                {
                    showLoading(getString(R.string.forgetpwd_verify_auth_code));
                    if (AppUtils.isPhoneNumber(email))
                    {
                        SMSSDK.getInstance().checkSmsCodeAsyn(
                            email,
                            verifyCode,
                            new SmscheckListener()
                            {

                                @Override
                                public void checkCodeSuccess(String uuid)
                                {
                                    dismissLoading();
                                    // The SMS reply can arrive after the fragment is detached;
                                    // then nothing is stored and no fragment switch happens.
                                    if (getActivity() == null || getView() == null)
                                    {
                                        return;
                                    }
                                    // Passes the account, code and remaining countdown to the next
                                    // step under the same keys that initViews reads.
                                    ZendevoApplication.getInstance().setAttribute("forget_cloud_email", email);
                                    ZendevoApplication.getInstance().setAttribute("forget_cloud_validcode", verifyCode);
                                    ZendevoApplication.getInstance().setAttribute("forget_count_down", remainingMillis);
                                    replaceFragment(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_login_manager,
                                        new ForgetPwd_3());
                                }

                                @Override
                                public void checkCodeFail(int errCode, String msg)
                                {
                                    dismissLoading();
                                    if (tv_forgetpwd_error_tip == null)
                                    {
                                        return;
                                    }
                                    tv_forgetpwd_error_tip.setVisibility(View.VISIBLE);
                                    tv_forgetpwd_error_tip.setText(R.string.forgetpwd_valid_invalid);
                                }
                            });
                    }
                    else
                    {
                        // The server's verdict arrives in requestListener's CheckActivateCode
                        // branch.
                        CheckCodeRequest request = new CheckCodeRequest(verifyCode, email);
                        RequestManager.getInstance().add(RequestManager.newRequest(requestListener, request).build(), checkCodeTag);
                    }
                }
                break;
            case R.id.btn_navigate_left:
                switchFragmentBack(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_login_manager, new ForgetPwd_1());
                break;
        }
    }

    /**
     * Routes server replies by request name, so one listener serves both the resend request and
     * the check request.
     */
    ResponseListener requestListener = new ResponseListener()
    {
        @Override
        public void onResponseSucceed(Response2 response, Object result)
        {
            switch (response.getRequestName())
            {
                // A successful resend disables the button again and restarts the countdown at the
                // full interval.
                case "GetActivateCodeEntity":
                    dismissLoading();
                    ToastUtil.showToast(R.string.forget_psw_validcode_notice);
                    btn_resend_activate_email.setEnabled(false);
                    startCountDown(resendIntervalMillis);
                    break;
                case "CheckActivateCode":
                    // The result of the check request is read as an Integer status: 0 hands off to
                    // ForgetPwd_3 the same way as the SMS path, while 1244 and
                    // CheckCodeRequest.INVALID_CODE show their messages in the tip.
                    int status = (Integer)result;
                    if (status == 0)
                    {
                        dismissLoading();
                        ZendevoApplication.getInstance().setAttribute("forget_cloud_email", email);
                        ZendevoApplication.getInstance().setAttribute("forget_cloud_validcode", verifyCode);
                        ZendevoApplication.getInstance().setAttribute("forget_count_down", remainingMillis);
                        replaceFragment(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_login_manager, new ForgetPwd_3());
                    }
                    else if (status == 1244)
                    {
                        dismissLoading();
                        tv_forgetpwd_error_tip.setVisibility(View.VISIBLE);
                        tv_forgetpwd_error_tip.setText(R.string.forgetpwd_err_chg_pwd_fail);
                    }
                    else if (status == CheckCodeRequest.INVALID_CODE)
                    {
                        dismissLoading();
                        tv_forgetpwd_error_tip.setVisibility(View.VISIBLE);
                        tv_forgetpwd_error_tip.setText(R.string.forgetpwd_valid_invalid);
                    }
                    break;
            }
        }

        @Override
        public void onResponseFailed(Response2 response, int errCode, String msg)
        {
            // The dialog is dismissed first for every failure, whichever request it was.
            dismissLoading();
            switch (errCode)
            {
                // On a plain request failure, resend errors appear as a toast and check errors
                // appear in the error tip.
                case Response2.REQUEST_FAILED:
                    if (response.getRequestName().equals("GetActivateCodeEntity"))
                    {
                        ToastUtil.showToast(R.string.forgetpwd_request_valid_err);
                    }
                    else if (response.getRequestName().equals("CheckActivateCode"))
                    {
                        tv_forgetpwd_error_tip.setVisibility(View.VISIBLE);
                        tv_forgetpwd_error_tip.setText(R.string.forgetpwd_err_chg_pwd_fail);
                    }
                    break;
                // For codes 66 and 20062, the server's own message is shown in the tip, and only
                // for the check request.
                case 66:
                case 20062:
                    if (response.getRequestName().equals("CheckActivateCode"))
                    {
                        tv_forgetpwd_error_tip.setVisibility(View.VISIBLE);
                        tv_forgetpwd_error_tip.setText(msg);
                    }
                    break;
                // For any other code the server message is preferred; an empty or null msg falls
                // back to a fixed string.
                default:
                    if (response.getRequestName().equals("GetActivateCodeEntity"))
                    {
                        if (TextUtils.isEmpty(msg))
                        {
                            ToastUtil.showToast(R.string.forgetpwd_request_valid_err);
                        }
                        else
                        {
                            ToastUtil.showToast(msg);
                        }
                    }
                    else if (response.getRequestName().equals("CheckActivateCode"))
                    {
                        tv_forgetpwd_error_tip.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(msg))
                        {
                            tv_forgetpwd_error_tip.setText(R.string.forgetpwd_err_chg_pwd_fail);
                        }
                        else
                        {
                            tv_forgetpwd_error_tip.setText(msg);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // After unbind the view fields are null, which is why the SMS and timer callbacks test
        // them before use; a second unbind would throw.
        unbinder.unbind();

        // Cancels both tagged server requests when the view goes away; SMSSDK callbacks are not
        // covered and rely on their own null checks.
        RequestManager.getInstance().cancelRequest(checkCodeTag);
        RequestManager.getInstance().cancelRequest(getCodeTag);
    }
}
