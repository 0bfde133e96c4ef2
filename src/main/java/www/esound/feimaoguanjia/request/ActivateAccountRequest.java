/*
 * Activates the account with its password and token. On a success answer, the returned userId and
 * token are stored as a signed-in session through CloudRequest.saveLogin, and the result is 0.
 */
package www.esound.feimaoguanjia.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import www.esound.feimaoguanjia.common.http.RequestBuilder;

/**
 * Activates a newly registered account and signs it in.
 */
public class ActivateAccountRequest extends CloudRequest {

    private final Context context;
    private final String account;

    public ActivateAccountRequest(Context context, String account, String password, String token) {
        super("ActivateAccount", RequestBuilder.buildActivate(account, password, token));
        // The application context is held rather than the caller's, so a pending request does not
        // keep a screen's context alive.
        this.context = context.getApplicationContext();
        this.account = account;
    }

    @Override
    protected Object decodeSuccess(JSONObject json) throws JSONException {
        saveLogin(json, account, context);
        return 0;
    }
}
