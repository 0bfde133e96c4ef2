/*
 * Cancels sharing for one device id. The URL and parameters are built once by RequestBuilder in
 * the constructor and returned by the getters. Decoding reports only the outcome: 0 if isSuccess
 * accepts the response, null otherwise.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import java.util.Map;

import www.esound.feimaoguanjia.common.http.BaseRequest;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.common.http.RequestInfo;

public class CancelShareUserRequest extends BaseRequest {
    private RequestInfo requestInfo;

    public CancelShareUserRequest(String deviceId) {
        // The base constructor receives an empty name here.
        super("", 0, 0);
        requestInfo = RequestBuilder.buildCancelShareUser(deviceId);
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
        return "share-user.cancel";
    }

}
