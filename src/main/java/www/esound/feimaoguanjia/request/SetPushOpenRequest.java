/*
 * Turns push notifications on for one device id. It mirrors the close request and differs only in
 * the builder call and the method name. The decoder returns 0 on success and null on failure.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import java.util.Map;

import www.esound.feimaoguanjia.common.http.BaseRequest;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.common.http.RequestInfo;

public class SetPushOpenRequest extends BaseRequest {
private String logTag="SetPushOpenEntity";
    private RequestInfo requestInfo;

    public SetPushOpenRequest(String deviceId) {
        super("SetPushOpenEntity", 0, 0);

        requestInfo = RequestBuilder.buildPushOpen(deviceId);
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
            return 0;
        } else {
            return null;
        }
    }

    @Override
    public String getMethodName() {
        return "push.open";
    }
}
