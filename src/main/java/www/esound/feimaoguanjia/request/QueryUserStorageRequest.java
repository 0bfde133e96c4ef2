package www.esound.feimaoguanjia.request;

import org.json.JSONArray;
import org.json.JSONObject;

import www.esound.feimaoguanjia.common.http.RequestBuilder;

/**
 * Queries the cloud storage used per device. The result is the number of devices that have
 * cloud storage.
 */
public class QueryUserStorageRequest extends CloudRequest {

    public QueryUserStorageRequest() {
        super("GetUserStorage", RequestBuilder.buildUserStorage());
    }

    @Override
    protected Object decodeSuccess(JSONObject json) {
        JSONArray data = json.optJSONArray("data");
        return data == null ? 0 : data.length();
    }
}
