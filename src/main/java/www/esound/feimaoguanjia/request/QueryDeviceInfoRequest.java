package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import www.esound.feimaoguanjia.common.http.RequestBuilder;

/**
 * Queries the rich-media (alarm video) service; the result is its Integer status code, where
 * 40198/40199 mean the cloud token expired.
 */
public class QueryDeviceInfoRequest extends CloudRequest {

    public QueryDeviceInfoRequest() {
        super("GetRichMediaServerEntity", RequestBuilder.buildRichMediaQuery());
    }

    @Override
    protected Object decodeSuccess(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        return data == null ? null : data.optInt("code");
    }
}
