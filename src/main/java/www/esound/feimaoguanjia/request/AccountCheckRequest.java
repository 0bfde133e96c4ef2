package www.esound.feimaoguanjia.request;

import org.json.JSONException;
import org.json.JSONObject;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.AccountInfo;

/**
 * Asks one zone's server whether an account exists there and is activated. The result is 0 for an
 * active account, else the string id of the reason (not activated / not found).
 */
public class AccountCheckRequest extends CloudRequest {

    private final AccountInfo accountInfo;

    public AccountCheckRequest(String account, boolean com) {
        super("AccountCheck", RequestBuilder.buildAccountCheck(account, com));
        accountInfo = com ? AccountInfo.COM : AccountInfo.CN;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    @Override
    protected Object decodeSuccess(JSONObject json) throws JSONException {
        JSONObject data = json.getJSONObject("data");
        if (!data.optBoolean("exists")) {
            return R.string.forgetpwd_account_not_exists;
        }
        if (!data.optBoolean("activated")) {
            return R.string.s_account_not_activation;
        }
        return 0;
    }
}
