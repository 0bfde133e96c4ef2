/*
 * Turns push notifications off for one device id. The URL and parameters are prepared by
 * RequestBuilder at construction and returned unchanged by the getters. Decoding returns 0 when
 * isSuccess passes and null otherwise.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import java.util.Map;

import www.esound.feimaoguanjia.common.http.BaseRequest;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.common.http.RequestInfo;

public class SetPushCloseRequest extends BaseRequest {
private String logTag="SetPushCloseEntity";
    private RequestInfo requestInfo;

    public SetPushCloseRequest(String deviceId) {
        // The base name matches the log tag string.
        super("SetPushCloseEntity", 0, 0);
        requestInfo = RequestBuilder.buildPushClose(deviceId);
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
        return "push.close";
    }
}
