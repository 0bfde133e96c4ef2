/*
 * Screen shown after sign-up that displays the address awaiting verification and lets the user ask
 * for the verification mail again. initViews reads the email and zone from application attributes;
 * the resend button sends a ResendVerificationRequest under resendTag behind a loading dialog, and
 * on success locks the button for a 120-second countdown. Dismissing the dialog cancels the tagged
 * request, and onDestroyView stops the timer, unbinds the views and cancels the request again. The
 * back key and the left navigation button both leave for LoginFragment, the back key with a new
 * instance and the button through LoginFragment.getInstance().
 */
package www.esound.feimaoguanjia.module.login;

import android.app.Activity;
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

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseFragment2;
import www.esound.feimaoguanjia.request.ResendVerificationRequest;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.userwidget.LoadingDialog;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.util.AppUtils;

public class VerifyAccountFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Set by casting in onAttach, so the host activity must be a LoginManagerActivity or attaching
     * throws ClassCastException.
     */
    private LoginManagerActivity activity;
    private final String tag = VerifyAccountFragment.class.getSimpleName();
    @BindView(R.id.btn_resend_verification)
    Button btn_resend_verification;

    private String email = "";
    @BindView(R.id.btn_navigate_left)
    View navigate_left;

    @BindView(R.id.tv_verify_account)
    TextView tv_verify_account;

    /**
     * Shared by the add in resendVerification and the cancelRequest calls in the dialog's dismiss
     * listener and in onDestroyView.
     */
    private String resendTag = "resend_email_tag";
    private LoadingDialog loadingDialog = null;

    private Unbinder unbinder;
    private CountDownTimer countdownTimer;

    /**
     * Stays null if no "register_zone" attribute exists, and is passed to the request as it is.
     */
    private String zone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.verify_account_view, container, false);
        unbinder = ButterKnife.bind(this, layoutView);
        initViews();
        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The root view must be focusable and focused to receive key events, otherwise the
        // back-key listener never fires.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one back press replaces the fragment once, and the
                // down event falls through.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }

                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        replaceFragment(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_login_manager, new LoginFragment());
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        navigate_left.setVisibility(View.VISIBLE);
        navigate_left.setOnClickListener(this);
        // The email comes from takeAttribute and the zone from getAttribute; if no email is stored
        // the cast yields null and resendVerification then returns without sending.
        Object o_email = ZendevoApplication.getInstance().takeAttribute("register_email", false);
        Object o_zone = ZendevoApplication.getInstance().getAttribute("register_zone");
        email = (String) o_email;
        if (o_zone != null) {
            zone = (String) o_zone;
        }
        btn_resend_verification.setOnClickListener(this);
        tv_verify_account.setText(email);
    }


    @Override
    public void onClick(View v) {
        // Any visible toast is dismissed before a click is handled, so messages from earlier
        // attempts do not linger.
        ToastUtil.cancelToast();
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                replaceFragment(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_login_manager, LoginFragment.getInstance());
                break;
            case R.id.btn_resend_verification:
                resendVerification();
                break;
        }
    }

    @Override
    public void onStop() {
        // Dismissing the dialog here also fires its dismiss listener, which cancels a resend still
        // in flight when the fragment stops.
        hideLoadingDialog();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is cancelled before unbinding so later ticks do not reach the views.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        unbinder.unbind();
        RequestManager.getInstance().cancelRequest(resendTag);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (LoginManagerActivity) activity;
        super.onAttach(activity);
    }

    private void resendVerification() {

        // Without an email there is nothing to resend, so no dialog is shown.
        if (TextUtils.isEmpty(email)) {
            return;
        }
        showLoadingDialog();

        ResendVerificationRequest resendVerificationRequest = new ResendVerificationRequest(email, zone);
        ResponseListener resendVerificationListener = new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object result) {
                hideLoadingDialog();
                ToastUtil.showToast(R.string.register_register_succ);
                // The countdown starts only after a successful response; failures leave the button
                // enabled.
                startResendCountdown();
            }

            @Override
            public void onResponseFailed(Response2 response, int returnCode, String errorMsg) {
                hideLoadingDialog();
                switch (returnCode) {
                    // For REQUEST_FAILED, and for an empty server message, the toast depends on
                    // connectivity: a generic failure when online, a network message when offline.
                    case Response2.REQUEST_FAILED:
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            ToastUtil.showToast(R.string.register_register_fail);
                        } else {
                            ToastUtil.showToast(R.string.register_network_exception);
                        }
                        break;
                    // This code shows the same success toast but starts no countdown.
                    case 20012:
                        ToastUtil.showToast(R.string.register_register_succ);
                        break;
                    default:
                        // With an empty server message the toast depends on connectivity, as for
                        // REQUEST_FAILED; otherwise the server's text is shown.
                        if (TextUtils.isEmpty(errorMsg)) {
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                ToastUtil.showToast(R.string.register_register_fail);
                            } else {
                                ToastUtil.showToast(R.string.register_network_exception);
                            }
                        } else {
                            ToastUtil.showToast(errorMsg);
                        }
                        break;
                }
            }
        };
        RequestManager.getInstance().add(RequestManager.newRequest(resendVerificationListener, resendVerificationRequest).build(), resendTag);
    }

    private void showLoadingDialog() {
        // Created lazily and reused across resends, so the dismiss listener is attached once.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), false);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs on every dismissal, including those from hideLoadingDialog after a
                    // response arrives.
                    RequestManager.getInstance().cancelRequest(resendTag);
                }
            });
        }
        loadingDialog.show();
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void startResendCountdown() {
        // Replaces a running countdown so two timers never update the button.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        if (btn_resend_verification != null) {
            btn_resend_verification.setEnabled(false);
        }

        // Counts down 120000 ms with a tick every 1000 ms; e.g. at 45500 ms left, 45500 / 1000
        // gives 45, which is formatted into the button label.
        countdownTimer = new CountDownTimer(120 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // The field is null after unbind, so a tick arriving after the view is destroyed
                // does nothing.
                if (btn_resend_verification == null) {
                    return;
                }

                String s_reg = getResources().getString(R.string.forgetpwd_resend_activate_email);
                String sDest = String.format(s_reg, millisUntilFinished / 1000 + "");

                btn_resend_verification.setText(sDest);
            }

            @Override
            public void onFinish() {
                if (btn_resend_verification == null) {
                    return;
                }
                // Restores the original label and re-enables the button so another resend can be
                // sent.
                btn_resend_verification.setText(R.string.verify_account_resend_verification);
                btn_resend_verification.setEnabled(true);
            }
        }.start();
    }

}
