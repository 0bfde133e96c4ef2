package www.esound.feimaoguanjia.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import www.esound.feimaoguanjia.common.http.RequestBuilder;

/**
 * Lists the people the user's own devices are shared with. The result is a List of TextKeyValue:
 * key = the other account, value = the shared device's name.
 */
public class FamilyListRequest extends CloudRequest {

    public FamilyListRequest() {
        super("FamilyList", RequestBuilder.buildFamilyList());
    }

    @Override
    protected Object decodeSuccess(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("data");
        List<TextKeyValue> members = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            TextKeyValue member = new TextKeyValue();
            member.setKey(o.optString("account"));
            member.setValue(o.optString("deviceName"));
            members.add(member);
        }
        return members;
    }
}
