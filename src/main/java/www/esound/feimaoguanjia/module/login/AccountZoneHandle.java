/*
 * Checks one account in two zones at once, sending an AccountCheckRequest with flag false (the
 * "china zone" one) and another with flag true, and merges both outcomes into a single
 * AccountZoneCallback call. Each request's listener sets its done flag and stores an integer
 * result, plus the request's AccountInfo on success, then calls dispatchResult, which reports only
 * once both are done. A result of 0 means found, 1 marks a failed request, and other values are
 * compared with string resource ids. When exactly one zone finds the account, it is also put in
 * UserSession and saved through AppUtils before the callback. The flags and results are never
 * cleared, so they carry over if checkAccount is called again on the same instance.
 */
package www.esound.feimaoguanjia.module.login;

import android.text.TextUtils;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.request.AccountCheckRequest;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.entity.AccountInfo;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.util.AppUtils;

/**
 * 用于检查国内 ，国外 账号
 */
public class AccountZoneHandle {

    /**
     * Filled from each request's getAccountInfo only on success; stays null for a zone whose
     * request failed.
     */
    private AccountInfo firstAccount;
    private AccountInfo secondAccount;

    /**
     * Set by the matching completion; dispatchResult reports nothing until both are true.
     */
    private boolean firstDone;
    private boolean secondDone;
    private String tag = "AccountZoneHandle1";

    /**
     * -1 until that zone completes, then 0 for found, 1 for a failed request, or another code that
     * the request returned, such as a string resource id.
     */
    private int firstResult = -1;
    private int secondResult = -1;
    /**
     * Holds the last nonzero returnCode passed to dispatchResult; stays 0 if neither request
     * failed.
     */
    private int failedReturnCode;

    /**
     * If null, both completions still run but the merged result is dropped.
     */
    private AccountZoneCallback listener;

    public AccountZoneHandle(AccountZoneCallback listener) {
        this.listener = listener;
    }

    public void checkAccount(String account) {
        // With a null or empty account no request is sent, so neither callback method is ever
        // called.
        if (TextUtils.isEmpty(account)) {
            return;
        }

        //check china zone  
        final AccountCheckRequest firstRequest = new AccountCheckRequest(account, false);
        ResponseListener checkResponseListener = new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object result) {
                firstDone = true;
                // The cast expects the request to deliver an Integer; any other type throws
                // ClassCastException here.
                firstResult = (Integer) result;
                firstAccount = firstRequest.getAccountInfo();
                dispatchResult(0);
            }

            @Override
            public void onResponseFailed(Response2 response, int returnCode, String message) {
                firstDone = true;
                // 1 is the failure marker, kept apart from 0 (found) and from the resource ids
                // that a successful response may carry.
                firstResult = 1;
                dispatchResult(returnCode);
            }
        };
        // Both requests are queued without waiting, so either may finish first; dispatchResult
        // handles both orders.
        RequestManager.getInstance().add(RequestManager.newRequest(checkResponseListener, firstRequest).build());

        //check no china zone
        final AccountCheckRequest secondRequest = new AccountCheckRequest(account, true);
        ResponseListener checkAccountResponseLitener = new ResponseListener() {

            @Override
            public void onResponseSucceed(Response2 response, Object result) {
                secondDone = true;
                secondResult = (Integer) result;
                secondAccount = secondRequest.getAccountInfo();
                dispatchResult(0);
            }

            @Override
            public void onResponseFailed(Response2 response, int returnCode, String errorMsg) {

                secondDone = true;
                secondResult = 1;
                dispatchResult(returnCode);
            }
        };
        RequestManager.getInstance().add(RequestManager.newRequest(checkAccountResponseLitener, secondRequest).build());
    }

    /**
     * Synchronized so the two completions read the shared results one at a time. Nothing is
     * reported until both have finished. onFailed gets the returnCode of the last failed
     * completion, or 0 if none failed.
     */
    private synchronized void dispatchResult(int returnCode) {
        // Successful completions pass 0 and so never clear a code stored by an earlier failure.
        if (returnCode != 0) {
            failedReturnCode = returnCode;
        }
        // The first completion only records its returnCode here; e.g. if the first zone fails with
        // code 7 and the second later returns 0, the second call reports onResult with the second
        // account and code 0.
        if (firstDone && secondDone) {
            if (listener == null) {
                return;
            }
            // Found in both zones: the first zone's account is reported with code 2, and nothing
            // is stored in the session.
            if (firstResult == 0 && secondResult == 0) {
                //account has registed
                listener.onResult(firstAccount, 2);
            } else if (firstResult == 0 && secondResult != 0) {
                //account has registed
                UserSession.getInstance().setAccountInfo(firstAccount);
                AppUtils.saveAccountInfo(firstAccount);
                listener.onResult(firstAccount, 0);
            } else if (firstResult != 0 && secondResult == 0) {
                //account has registed
                UserSession.getInstance().setAccountInfo(secondAccount);
                AppUtils.saveAccountInfo(secondAccount);
                listener.onResult(secondAccount, 0);
            } else if (R.string.s_account_not_activation == firstResult && R.string.s_account_not_activation == secondResult) {
                // Both zones not activated: the country of the current locale decides, "CN"
                // picking the first zone's account and anything else picking the second.
                String area = ZendevoApplication.getInstance().getResources().getConfiguration().locale.getCountry();
                if (area.equals("CN")) {
                    listener.onResult(firstAccount, R.string.s_account_not_activation);
                } else {
                    listener.onResult(secondAccount, R.string.s_account_not_activation);
                }
            } else if (R.string.s_account_not_activation == firstResult) {
                listener.onResult(firstAccount, R.string.s_account_not_activation);
            } else if (R.string.s_account_not_activation == secondResult) {
                listener.onResult(secondAccount, R.string.s_account_not_activation);


            } else if (R.string.forgetpwd_account_not_exists == firstResult && R.string.forgetpwd_account_not_exists == secondResult) {
                //account not exist
                listener.onResult(null, R.string.forgetpwd_account_not_exists);
            } else if (1 == firstResult && 1 == secondResult) {
                // Every other combination, including one failure plus one "not exists", ends in
                // onFailed with the last failure's returnCode.
                listener.onFailed(failedReturnCode);
            } else if ((R.string.forgetpwd_account_not_exists == firstResult && 1 == secondResult) || (1 == firstResult && R.string.forgetpwd_account_not_exists == secondResult)) {
                listener.onFailed(failedReturnCode);
            } else {
                listener.onFailed(failedReturnCode);
            }
        }
    }

    /**
     * onResult gets 0, 2 or a string resource id as errorCode; onFailed gets a request returnCode.
     */
    public interface AccountZoneCallback {
        void onFailed(int returnCode);

        void onResult(AccountInfo accountInfo, int errorCode);
    }

}
