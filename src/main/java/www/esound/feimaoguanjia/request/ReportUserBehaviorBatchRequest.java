/*
 * Sends a batch of user behavior data, given as an app token and an app info string, using a
 * RequestInfo built once in the constructor. The result is a status: 0 when isSuccess passes, null
 * otherwise.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import java.util.Map;

import www.esound.feimaoguanjia.common.http.BaseRequest;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.common.http.RequestInfo;

public class ReportUserBehaviorBatchRequest extends BaseRequest {
    private String logTag = "ReportUserBehaviorBatchEntity";
    private RequestInfo requestInfo;

    public ReportUserBehaviorBatchRequest(String appToken, String appInfo) {
        // An empty name is passed to the base constructor.
        super("", 0, 0);
        requestInfo = RequestBuilder.buildUserBehaviorBatch(appToken, appInfo);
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
        // The body's "data" is not read; success or failure is the only thing reported.
        if (isSuccess(jsonImpl))
            return 0;
        return null;
    }

    @Override
    public String getMethodName() {
        return "user-behavior.batch_report_messages";
    }

}
