/*
 * Runs the same two-zone account lookup as AccountZoneHandle, with one AccountCheckRequest using
 * flag false and one using flag true, and merges them into one ExistsAccountCallback call once
 * both have completed. It only reports and never writes to the session or saved settings. onFailed
 * receives the returnCode of whichever completion finished second, not a stored value; e.g. if the
 * first zone fails with code 7 and the second then succeeds with the not-exists code, onFailed
 * gets 0. Results use the same encoding: 0 found, 1 failed request, other values compared with
 * string resource ids.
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

public class ExistsAccountHandle {

    /**
     * Set from the request's account info only on success; null for a zone that failed.
     */
    private AccountInfo firstAccount;
    private AccountInfo secondAccount;

    /**
     * Each completion sets its own flag before dispatching; only the call that finds both true
     * reports.
     */
    private boolean firstDone;
    private boolean secondDone;
    private String tag = "ExistsAccountHandle";

    /**
     * -1 means not yet completed; it becomes 0, 1 (failure marker) or the Integer the request
     * returned.
     */
    private int firstResult = -1;
    private int secondResult = -1;

    private ExistsAccountCallback listener;

    public ExistsAccountHandle(ExistsAccountCallback listener) {
        this.listener = listener;
    }

    public void checkAccount(String account) {
        // A null or empty account sends nothing and never calls the listener.
        if (TextUtils.isEmpty(account)) {
            return;
        }

        //check china zone  
        final AccountCheckRequest firstRequest = new AccountCheckRequest(account, false);
        ResponseListener checkResponseListener = new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object result) {
                firstDone = true;
                firstResult = (Integer) result;
                firstAccount = firstRequest.getAccountInfo();
                dispatchResult(0);
            }

            @Override
            public void onResponseFailed(Response2 response, int returnCode, String message) {
                firstDone = true;
                // 1 distinguishes a failed request from a found account (0) and from resource-id
                // results.
                firstResult = 1;
                dispatchResult(returnCode);
            }
        };
        // Both requests run concurrently; the synchronized dispatchResult serialises the two
        // completions.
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
     * Synchronized so the two completions run it one at a time; unlike the zone handle it keeps no
     * failure code, so returnCode is only the current completion's.
     */
    private synchronized void dispatchResult(int returnCode) {
        // The first completion to arrive returns here without reporting, and its returnCode is
        // discarded.
        if (firstDone && secondDone) {
            if (listener == null) {
                return;
            }
            // Found in both zones: reported as code 2 with the first zone's account.
            if (firstResult == 0 && secondResult == 0) {
                //account has registed
                listener.onResult(firstAccount, 2);
            } else if (firstResult == 0 && secondResult != 0) {
                //account has registed
                listener.onResult(firstAccount, 0);
            } else if (firstResult != 0 && secondResult == 0) {
                //account has registed
                listener.onResult(secondAccount, 0);
            } else if (R.string.s_account_not_activation == firstResult && R.string.s_account_not_activation == secondResult) {
                // Both zones not activated: a locale country of "CN" picks the first zone's
                // account, any other country the second.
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
                // Both requests failed: the second completion's returnCode is passed on.
                listener.onFailed(returnCode);
            } else if ((R.string.forgetpwd_account_not_exists == firstResult && 1 == secondResult) || (1 == firstResult && R.string.forgetpwd_account_not_exists == secondResult)) {
                listener.onFailed(returnCode);
            } else {
                listener.onFailed(returnCode);
            }
        }
    }//方法dispatchResult() 结束

    public interface ExistsAccountCallback {
        void onFailed(int returnCode);

        void onResult(AccountInfo accountInfo, int errorCode);
    }

}
