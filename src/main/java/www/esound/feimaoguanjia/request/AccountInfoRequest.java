/*
 * Copies the signed-in account's profile from a success answer's data object into the shared
 * UserSession and then saves the session. The result is 0.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONException;
import org.json.JSONObject;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.UserSession;

/**
 * Fetches the signed-in account's profile into the session.
 */
public class AccountInfoRequest extends CloudRequest {

    public AccountInfoRequest() {
        super("GetAccountInfo", RequestBuilder.buildAccountInfo());
    }

    @Override
    protected Object decodeSuccess(JSONObject json) throws JSONException {
        // A missing data object throws here, so the base class logs it, the result is null, and
        // the session is left as it was.
        JSONObject data = json.getJSONObject("data");
        UserSession session = UserSession.getInstance();
        // optString and optInt give an empty string or 0 for a missing field, so the setter
        // receives that default and does not keep the value it held before.
        session.setNickname(data.optString("nickname"));
        session.setAccountName(data.optString("accountName"));
        session.setEmail(data.optString("email"));
        session.setFirstName(data.optString("firstName"));
        session.setLastName(data.optString("lastName"));
        session.setCountryId(data.optInt("countryId"));
        session.setCountry(data.optString("country"));
        session.save(ZendevoApplication.getInstance());
        return 0;
    }
}
