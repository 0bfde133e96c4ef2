package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import www.esound.feimaoguanjia.common.http.RequestBuilder;

/**
 * Fetches the id of the last block of behaviour reports the server holds for this user; the
 * result is that id as a Long.
 */
public class BehaviorBlockIdRequest extends CloudRequest {

    public BehaviorBlockIdRequest() {
        super("BehaviorBlockId", RequestBuilder.buildBehaviorBlockId());
    }

    @Override
    protected Object decodeSuccess(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        return data == null ? 0L : data.optLong("blockId");
    }
}
