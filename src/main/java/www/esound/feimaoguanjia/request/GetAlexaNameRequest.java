package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import www.esound.feimaoguanjia.common.http.RequestBuilder;

/**
 * Fetches the name a camera answers to in Alexa; the result is that String, "" when none is set.
 */
public class GetAlexaNameRequest extends CloudRequest {

    public GetAlexaNameRequest(String mac) {
        super("GetAlexaName", RequestBuilder.buildGetAlexaName(mac));
    }

    @Override
    protected Object decodeSuccess(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        return data == null ? "" : data.optString("name");
    }
}
