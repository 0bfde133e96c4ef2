package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.UserSession;

/**
 * Changes the signed-in account's nickname on the server. On success the session takes the new
 * nickname and is saved.
 */
public class UpdateNicknameRequest extends CloudRequest {

    private final String nickname;

    public UpdateNicknameRequest(String nickname) {
        super("UpdateNickname", RequestBuilder.buildUpdateNickname(nickname));
        this.nickname = nickname;
    }

    @Override
    protected Object decodeSuccess(JSONObject json) {
        UserSession session = UserSession.getInstance();
        session.setNickname(nickname);
        session.save(ZendevoApplication.getInstance());
        return 0;
    }
}
