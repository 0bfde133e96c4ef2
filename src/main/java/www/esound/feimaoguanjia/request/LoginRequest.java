package www.esound.feimaoguanjia.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import www.esound.feimaoguanjia.common.config.AppConfig;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.common.http.RequestInfo;
import www.esound.feimaoguanjia.entity.AccountInfo;

/**
 * Signs in with account and password on the server of the account's zone.
 */
public class LoginRequest extends CloudRequest {

    private final Context context;
    private final String account;

    public LoginRequest(Context context, String account, String password, AccountInfo zone) {
        super("LoginFosCloud", build(account, password, zone));
        this.context = context.getApplicationContext();
        this.account = account;
    }

    private static RequestInfo build(String account, String password, AccountInfo zone) {
        // The zone picks the server for this and all later requests, as ZendevoApplication does at start.
        AppConfig.serverUrl = zone == AccountInfo.CN ? AppConfig.CN_SERVER : AppConfig.GLOBAL_SERVER;
        return RequestBuilder.buildLogin(account, password, zone);
    }

    @Override
    protected Object decodeSuccess(JSONObject json) throws JSONException {
        saveLogin(json, account, context);
        return 0;
    }
}
