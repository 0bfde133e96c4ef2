package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.util.Crypto;

/**
 * Changes the signed-in account's password; the server checks the old one first (20010 when it
 * is wrong). On success the session keeps the new password, encoded, and is saved.
 */
public class ModifyPasswordRequest extends CloudRequest {

    private final String newPassword;

    public ModifyPasswordRequest(String oldPassword, String newPassword) {
        super("ModifyPassword", RequestBuilder.buildModifyPassword(oldPassword, newPassword));
        this.newPassword = newPassword;
    }

    @Override
    protected Object decodeSuccess(JSONObject json) {
        UserSession session = UserSession.getInstance();
        session.setPassword(Crypto.encode(newPassword));
        session.save(ZendevoApplication.getInstance());
        return 0;
    }
}
