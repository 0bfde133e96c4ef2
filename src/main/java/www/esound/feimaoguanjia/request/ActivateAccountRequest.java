package www.esound.feimaoguanjia.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.common.log.Logger;

/**
 * Activates a newly registered account and signs it in.
 */
public class ActivateAccountRequest extends CloudRequest {

    private final Context context;
    private final String account;

    public ActivateAccountRequest(Context context, String account, String password, String token) {
        super("ActivateAccount", RequestBuilder.buildActivate(account, password, token));
        this.context = context.getApplicationContext();
        this.account = account;
    }

    @Override
    public Object decodeJsonUpper(JSONObject json) {
        if (!isSuccess(json)) {
            return null;
        }
        try {
            saveLogin(json, account, context);
            return 0;
        } catch (JSONException e) {
            Logger.error("ActivateAccountRequest", e.getMessage());
            return null;
        }
    }
}
