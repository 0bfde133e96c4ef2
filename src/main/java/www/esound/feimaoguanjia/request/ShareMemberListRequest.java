package www.esound.feimaoguanjia.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.AccountInfo2;

/**
 * Lists the accounts one of the user's own devices (by MAC) is shared with. The result is a List
 * of AccountInfo2: username = the account, email = its mail address.
 */
public class ShareMemberListRequest extends CloudRequest {

    public ShareMemberListRequest(String mac) {
        super("ShareMemberList", RequestBuilder.buildShareMemberList(mac));
    }

    @Override
    protected Object decodeSuccess(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("data");
        List<AccountInfo2> members = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            AccountInfo2 member = new AccountInfo2();
            member.setUsername(o.optString("account"));
            member.setEmail(o.optString("email"));
            members.add(member);
        }
        return members;
    }
}
