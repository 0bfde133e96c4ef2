/*
 * Registers a new user on one of two servers, chosen by the account type. On success it records
 * the account in UserSession and queues a device store reload in the background. The isCom field
 * carries the server choice from construction to the decoder, so the session gets the matching
 * AccountInfo.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.common.config.AppConfig;
import www.esound.feimaoguanjia.common.database.DeviceDao;
import www.esound.feimaoguanjia.common.http.BaseRequest;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.common.http.RequestInfo;
import www.esound.feimaoguanjia.entity.AccountInfo;
import www.esound.feimaoguanjia.entity.UserSession;

public class UserRegRequest extends BaseRequest {
    private RequestInfo requestInfo;
    private boolean isCom;

    public UserRegRequest(String userName, String pwd, String email, String nickName, String country, boolean optInFirstTime, String accountType, boolean isCN) {
        super("UserReg", 0, 0);
        // Comparing from the constant side means a null accountType gives false instead of
        // throwing. Any value other than the string form of AccountInfo.COM takes the CN path.
        isCom = AccountInfo.COM.toString().equals(accountType);
        // the account type selects the server the registration is sent to
        if (isCom) {
            // AppConfig.serverUrl is switched at construction, before the request is sent. It stays
            // switched even if registration fails.
            AppConfig.serverUrl = AppConfig.GLOBAL_SERVER;
            // The global builder takes optInFirstTime and the CN builder takes isCN; each flag is
            // unused on the other path.
            requestInfo = RequestBuilder.buildRegisterCom(userName, pwd, email, nickName, country, optInFirstTime);
        } else {
            AppConfig.serverUrl = AppConfig.CN_SERVER;
            requestInfo = RequestBuilder.buildRegisterCn(userName, pwd, email, nickName, country, isCN);
        }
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
        // A JSONException while saving is only printed, and 0 is still returned, so registration
        // reports success even if the session was not updated.
        if (isSuccess(jsonImpl)) {
            try {
                saveUserInfo(jsonImpl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return 0;
        }
        return null;
    }

    private void saveUserInfo(JSONObject json) throws JSONException {
        String userId = "", email = "", country = "";

        // Reassigns the parameter to the "data" object. A missing "data" throws here, before any
        // session change.
        json = json.getJSONObject("data");

        if (!json.isNull("userId"))
            userId = json.getString("userId");

        // The server's "username" field is stored as the session username through the local named
        // email.
        if (!json.isNull("username"))
            email = json.getString("username");

        if (!json.isNull("country"))
            country = json.getString("country");

        UserSession session = UserSession.getInstance();

        if(isCom){
            session.setAccountInfo(AccountInfo.COM);
        }else{
            session.setAccountInfo(AccountInfo.CN);
        }

        session.setUsername(email);
        session.setUserId(userId);
        session.setCountry(country);
        // The session is saved before DeviceDao.reload is queued.
        session.save(ZendevoApplication.getInstance());

        // The reload runs on the shared executor, off the caller's thread, and is not awaited
        // before 0 is returned.
        AppExecutors.executor.submit(new Runnable() {

            @Override
            public void run() {
                DeviceDao.reload();

            }
        });
    }

    @Override
    public String getMethodName() {
        return "user.regist_v2";
    }

}
