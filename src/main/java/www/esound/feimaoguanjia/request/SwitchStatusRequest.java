package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import www.esound.feimaoguanjia.common.http.RequestBuilder;

/**
 * Fetches the server's feature switches; the result is the data object.
 */
public class SwitchStatusRequest extends CloudRequest {

    public SwitchStatusRequest() {
        super("SwitchStatus", RequestBuilder.buildSwitchStatus());
    }

    @Override
    public Object decodeJsonUpper(JSONObject json) {
        return isSuccess(json) ? json.optJSONObject("data") : null;
    }
}
