/*
 * Resets an account password and, on success, stores the new credentials in the shared
 * UserSession. The account and password are kept in fields because the decoder needs them after
 * the response arrives. The image code is used only to build the request.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import java.util.Map;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.common.http.BaseRequest;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.common.http.RequestInfo;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.util.Crypto;

public class ResetAccountPwdRequest extends BaseRequest {
    private RequestInfo requestInfo;
    private String account;
    private String password;

    public ResetAccountPwdRequest(String account,String password,String imageCode) {
        super("ResetAccountPwdEntity", 0, 0);

        requestInfo = RequestBuilder.buildResetPassword(account, password, imageCode);

        // These copies are what the decoder writes into the session; the values are taken from the
        // constructor, not from the server response.
        this.account = account;
        this.password = password;
    }

    @Override
    public String getRequestUrl() {
        return requestInfo.url;
    }

    @Override
    public Map<String, String> getParams() {
        return requestInfo.params;
    }

    @Override
    public Object decodeJsonUpper(JSONObject jsonImpl) {
        if (isSuccess(jsonImpl)) {
            UserSession session = UserSession.getInstance();
            session.setUsername(account);
            // Logged-in is set to false while the new credentials are saved.
            session.setLoggedIn(false);
            // The password is stored as Crypto.encode returns it, not as entered. save then
            // persists the session through the application instance.
            session.setPassword(Crypto.encode(password));
            session.save(ZendevoApplication.getInstance());
            return 0;
        } else {
            return null;
        }

    }

    @Override
    public String getMethodName() {
        return "user.resetpwd";
    }

}
