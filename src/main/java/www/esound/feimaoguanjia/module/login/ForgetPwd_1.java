/*
 * A screen where the user enters an account identifier, in practice a phone number, and requests a
 * verification code. initViews can fill the field from an application attribute, and it keeps the
 * request button enabled only while the field has text. A click validates the input with
 * checkEmail, shows a loading dialog and asks AccountZoneHandle to check the account. Depending on
 * the result code, the screen sends an SMS code through the JPush SMS SDK, queues an
 * ActivateCodeRequest through RequestManager, or shows an error and may open
 * VerifyAccountFragment. On success it stores the input as an application attribute and replaces
 * itself with ForgetPwd_2.
 */
package www.esound.feimaoguanjia.module.login;

import android.content.Context;
import android.content.DialogInterface;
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

import cn.jpush.sms.SMSSDK;
import cn.jpush.sms.listener.SmscodeListener;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseFragment2;
import www.esound.feimaoguanjia.request.ActivateCodeRequest;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.preference.AppPreferences;
import www.esound.feimaoguanjia.common.userwidget.RegisterEditInputVisible;
import www.esound.feimaoguanjia.common.userwidget.LoadingDialog;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.entity.AccountInfo;
import www.esound.feimaoguanjia.util.AppUtils;

public class ForgetPwd_1 extends BaseFragment2 implements View.OnClickListener{

    @BindView(R.id.et_email)
    RegisterEditInputVisible et_email;
    @BindView(R.id.btn_validatecode)
    Button btn_validatecode;
    @BindView(R.id.tv_forgetpwd_error_tip)
    TextView tv_forgetpwd_error_tip;
    @BindView(R.id.btn_navigate_left)
    View navigate_left;
    @BindView(R.id.navigate_title)
    TextView navigate_title;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, where unbinding
     * nulls the view fields.
     */
    private Unbinder unbinder;
    final String logTag = "ForgetPwd1";
    /**
     * Trimmed input captured by checkEmail at click time; the account-check and SMS callbacks read
     * this field rather than the live text.
     */
    private String email;
    /**
     * Tag under which the ActivateCodeRequest is queued, so it can be cancelled when the dialog is
     * dismissed or the view is destroyed.
     */
    private String activeCodeTag = "ForgetOneGetActiveCodeTag";
    private String resendCodeTag = "ForgetOneGetActiveCodeTag";
    /**
     * Created lazily on the first showLoading and reused after that.
     */
    private LoadingDialog loadingDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forgetpwd_1,container,false);
        unbinder = ButterKnife.bind(this,view);
        initViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused to receive key events through the listener
        // set next.
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        this.getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release triggers navigation, so one back press navigates once, and
                // returning true marks that release as handled.
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    ForgetPwd_1.this.switchFragmentBack(
                            getActivity().getSupportFragmentManager().beginTransaction(),
                            R.id.ll_login_manager, LoginFragment.getInstance());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onStop() {
        // Dismissing here also fires the dialog's dismiss listener, which cancels RequestManager
        // requests under both tags; the SMS SDK call is not covered by that listener.
        dismissLoading();
        super.onStop();
    }

    private void initViews(){
        navigate_title.setText(R.string.login_forgot_password);
        navigate_left.setVisibility(View.VISIBLE);
        navigate_left.setOnClickListener(this);

        // If the forget_pwd_username application attribute holds a non-empty string, it prefills
        // the field.
        String phone = (String) ZendevoApplication.getInstance().getAttribute("forget_pwd_username");
        if (phone != null && !TextUtils.isEmpty(phone)) {
            et_email.setText(phone);
        }
        btn_validatecode.setOnClickListener(this);
        // Sets the initial button state to match any prefilled text; the listener below keeps it
        // in step on each edit.
        if(TextUtils.isEmpty(et_email.getText())){
            btn_validatecode.setEnabled(false);
        }else{
            btn_validatecode.setEnabled(true);
        }
        et_email.setEditExpandFuncListener(new RegisterEditInputVisible.EditExpandFuncListener() {
            @Override
            public void onTextChanged(String editContent) {
                // Any edit clears an earlier error tip.
                hideErrorTip();
                if(TextUtils.isEmpty(et_email.getText())){
                    btn_validatecode.setEnabled(false);
                }else{
                    btn_validatecode.setEnabled(true);
                }
            }


            @Override
            public void onExpandChanged(boolean isNotBlank, String content, String tip) {
            }
        });
    }

    private void showErrorTip(String info) {
        if (TextUtils.isEmpty(info))
            return;
        // The null check guards calls that arrive after unbinding has nulled the view.
        if (tv_forgetpwd_error_tip != null) {
            tv_forgetpwd_error_tip.setVisibility(View.VISIBLE);
            tv_forgetpwd_error_tip.setText(info);
        }
    }

    private void hideErrorTip() {
        if (tv_forgetpwd_error_tip != null) {
            tv_forgetpwd_error_tip.setVisibility(View.GONE);
        }
    }

    /**
     * 验证邮箱的合法性
     */
    private boolean checkEmail(){
        // Because of the trim, input made only of spaces counts as empty.
        email = et_email.getText().trim();
        if(TextUtils.isEmpty(email)){
            et_email.showErrorState();
            showErrorTip(this.getString(R.string.register_email_is_null));
        }else if(!email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
            if(!AppUtils.isPhoneNumber(email)){
                et_email.showErrorState();
                showErrorTip(this.getString(R.string.malformed_phone_number));
            }else{
                return true;
            }
        }else{
            // Only phone numbers are accepted here
            et_email.showErrorState();
            showErrorTip(this.getString(R.string.malformed_phone_number));
        }
        return false;
    }

    private void showLoading(String msg) {
        // The dismiss listener is attached once, when the dialog is first built, and runs on every
        // later dismissal, including those that follow a successful response.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), false);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    RequestManager.getInstance().cancelRequest(activeCodeTag);
                    RequestManager.getInstance().cancelRequest(resendCodeTag);
                }
            });
        }
        loadingDialog.setLoadingMessage(msg);
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Clears any toast, error tip and soft keyboard before either button is handled.
        ToastUtil.cancelToast();
        hideErrorTip();
        AppUtils.hideSoftKeyboard(getActivity());
        switch (view.getId()){
            case R.id.btn_navigate_left:
                switchFragmentBack(getActivity().getSupportFragmentManager().beginTransaction(),
                        R.id.ll_login_manager, LoginFragment.getInstance());
                break;
            case R.id.btn_validatecode:
                // checkEmail already shows its own error, so a failed check needs nothing more
                // here.
                if(!checkEmail()){

                }else{
                    showLoading(this.getString(R.string.forgetpwd_verify_auth_code));
                    AccountZoneHandle handle = new AccountZoneHandle(new AccountZoneHandle.AccountZoneCallback() {
                        @Override
                        public void onResult(AccountInfo info, int code) {
                            // The callback can arrive after the view is unbound or the fragment
                            // detached; in that case only the dialog is closed.
                            if (et_email == null || getActivity() == null) {
                                dismissLoading();
                                return;
                            }
                            // Codes 0 and 2 continue the flow. Any other code is passed to
                            // getString, so it must be a string resource id.
                            if (code == 0 || code == 2) {
                                // Non-email input goes through the SMS SDK, and email-formatted
                                // input is sent as an ActivateCodeRequest through RequestManager.
                                if(!email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
                                    AppPreferences ap = new AppPreferences(getActivity());
                                    int latestMessageNumber = ap.getSentMessageCount();
                                    // The stored count caps SMS requests: with 10 or more already
                                    // recorded, no code is requested. The count grows only in
                                    // getCodeSuccess.
                                    if(latestMessageNumber >= 10){
                                        dismissLoading();
                                        showErrorTip(getString(R.string.messages_number_upper_limit));
                                    }else{
                                        SMSSDK.getInstance().getSmsCodeAsyn(email, "1", new SmscodeListener() {
                                            @Override
                                            public void getCodeSuccess(String s) {
                                                dismissLoading();
                                                // The count is incremented before the null check, so
                                                // a code sent after the view is gone still counts
                                                // toward the limit.
                                                new AppPreferences(ZendevoApplication.getInstance()).increaseSentMessageCount();
                                                if (et_email == null || getActivity() == null) {
                                                    return;
                                                }
                                                // The trimmed input is passed on as the
                                                // forget_cloud_email application attribute before
                                                // ForgetPwd_2 replaces this screen.
                                                ZendevoApplication.getInstance().setAttribute("forget_cloud_email", et_email.getText().toString().trim());
                                                replaceFragment(getActivity().getSupportFragmentManager().beginTransaction(),
                                                        R.id.ll_login_manager, new ForgetPwd_2());
                                            }

                                            @Override
                                            public void getCodeFail(int i, String s) {
                                                dismissLoading();
                                                if (et_email == null || getActivity() == null) {
                                                    return;
                                                }
                                                et_email.showErrorState();
                                                showErrorTip(getString(R.string.forgetpwd_request_valid_err));
                                            }
                                        });
                                    }
                                }else {
                                    ActivateCodeRequest request = new ActivateCodeRequest(email);
                                    // Tagged with activeCodeTag so that dismissing the dialog or
                                    // destroying the view cancels it; its result arrives in
                                    // responseListener.
                                    RequestManager.getInstance().add(
                                            RequestManager.newRequest(responseListener, request).build(), activeCodeTag);
                                }
                            }else{
                                dismissLoading();
                                et_email.showErrorState();
                                showErrorTip(getString(code));
                                // When an AccountInfo comes with the error, its text and the input
                                // are stored as application attributes, and VerifyAccountFragment
                                // replaces this screen after the tip is set.
                                if (info != null) {
                                    ZendevoApplication.getInstance()
                                            .setAttribute("register_zone", info.toString());
                                    ZendevoApplication.getInstance()
                                            .setAttribute("register_email", email);
                                    replaceFragment(ForgetPwd_1.this.getActivity().getSupportFragmentManager().beginTransaction(),
                                            R.id.ll_login_manager, new VerifyAccountFragment());
                                }
                            }
                        }

                        @Override
                        public void onFailed(int errCode) {
                            dismissLoading();
                            if (et_email == null || getActivity() == null) {
                                return;
                            }
                            // No server message is passed, so handleRequestError falls back to its
                            // own strings in the branches that have them.
                            handleRequestError(errCode,"");
                        }
                    });
                    // The check starts only after the callback is built and the dialog is shown,
                    // so every result path can dismiss the dialog.
                    handle.checkAccount(email);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Receives RequestManager results and tells requests apart by getRequestName.
     */
    ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponseSucceed(Response2 response, Object data) {
            // The dialog is closed first on every successful response, whatever its name; only
            // GetActivateCodeEntity moves on to ForgetPwd_2.
            dismissLoading();
            String flag = response.getRequestName();
            switch (flag) {
                case "GetActivateCodeEntity":
                    ZendevoApplication.getInstance().setAttribute("forget_cloud_email", et_email.getText().toString().trim());
                    replaceFragment(getActivity().getSupportFragmentManager().beginTransaction(),
                            R.id.ll_login_manager, new ForgetPwd_2());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onResponseFailed(Response2 response, int errorCode, String msg) {
            dismissLoading();
            // Failures share handleRequestError with the failure path of the account check.
            handleRequestError(errorCode, msg);
        }
    };

    private void handleRequestError(int errorCode,String msg){
        // For REQUEST_FAILED and the default branch, the text depends on network availability. For 66, 20010
        // and 20080 the server message is shown, and nothing is shown if it is empty.
        switch (errorCode) {
            case Response2.REQUEST_FAILED:
                if (AppUtils.isNetworkAvailable((Context) getActivity())) {
                    et_email.showErrorState();
                    showErrorTip(getString(R.string.forgetpwd_request_valid_err));
                } else {
                    et_email.showErrorState();
                    showErrorTip(getString(R.string.register_network_exception));
                }
                break;
            case 66:
                et_email.showErrorState();
                showErrorTip(msg);
                break;
            case 20010:
                et_email.showErrorState();
                showErrorTip(msg);
                break;
            case 20080:
                et_email.showErrorState();
                showErrorTip(msg);
                break;
            default:
                et_email.showErrorState();
                if(TextUtils.isEmpty(msg)){
                    if(AppUtils.isNetworkAvailable((Context) getActivity())){
                        showErrorTip(this.getString(R.string.forgetpwd_request_valid_err));
                    }else{
                        showErrorTip(this.getString(R.string.register_network_exception));
                    }
                }
                break;

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, which is what the et_email null checks in the async
        // callbacks detect.
        unbinder.unbind();
        // Cancels any RequestManager work still queued under either tag; the SMS SDK call is not
        // cancelled here.
        RequestManager.getInstance().cancelRequest(activeCodeTag);
        RequestManager.getInstance().cancelRequest(resendCodeTag);
    }
}
