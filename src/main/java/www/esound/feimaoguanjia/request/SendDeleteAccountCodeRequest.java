/*
 * Requests a verification code email for account deletion, using the generic send-code builder.
 * Success decodes to an empty string rather than 0, so callers must test for non-null instead of
 * comparing with 0.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import java.util.Map;

import www.esound.feimaoguanjia.common.http.BaseRequest;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.common.http.RequestInfo;

public class SendDeleteAccountCodeRequest extends BaseRequest {
    private RequestInfo requestInfo;

    public SendDeleteAccountCodeRequest(String account) {
        super("delete_account", 0, 0);
        // The builder gets fixed arguments 9, null and 0; only the account varies between calls.
        requestInfo=RequestBuilder.buildSendCodeEmail(9,account,null,0);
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
            // An empty string signals success here, while null still marks failure.
            return "";
        } else {
            return null;
        }
    }

    @Override
    public String getMethodName() {
        return "user.send_code_email_request";
    }

}
