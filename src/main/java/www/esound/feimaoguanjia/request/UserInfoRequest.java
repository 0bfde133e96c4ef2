/*
 * Copies the service addresses and tag from the answer into the UserSession and saves the session.
 * It then writes the account info to the database on a background executor. The result is 0.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONException;
import org.json.JSONObject;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.common.database.DeviceDao;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.UserSession;

/**
 * Fetches the signed-in user's service addresses and tag, keeps them in the session and the
 * userinfo table.
 */
public class UserInfoRequest extends CloudRequest {

    public UserInfoRequest() {
        super("GetUserInfo", RequestBuilder.buildUserInfo());
    }

    @Override
    protected Object decodeSuccess(JSONObject json) throws JSONException {
        // Throws JSONException when data is missing, which leaves the session untouched. Absent
        // fields inside data become empty strings.
        JSONObject data = json.getJSONObject("data");
        UserSession session = UserSession.getInstance();
        session.setUrl(data.optString("url"));
        session.setSendMsgUrl(data.optString("sendMsgUrl"));
        session.setUserTag(data.optString("userTag"));
        session.setStoreUrl(data.optString("storeUrl"));
        session.setStoreTag(data.optString("storeTag"));
        session.save(ZendevoApplication.getInstance());
        // Submitted after the save, so the database write runs off this thread and decodeSuccess
        // returns without waiting for it.
        AppExecutors.executor.submit(new Runnable() {
            @Override
            public void run() {
                DeviceDao.saveAccountInfo();
            }
        });
        return 0;
    }
}
