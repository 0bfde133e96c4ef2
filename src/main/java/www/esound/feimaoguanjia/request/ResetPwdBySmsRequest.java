/*
 * Resets a password using an SMS code. The code and the second constructor argument are passed to
 * RequestBuilder, which yields the URL and parameters the getters return. Decoding gives 0 on
 * success and null otherwise. Unlike the account password reset, it leaves the local session
 * untouched.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import java.util.Map;

import www.esound.feimaoguanjia.common.http.BaseRequest;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.common.http.RequestInfo;

public class ResetPwdBySmsRequest extends BaseRequest {
    private String logTag = "ResetPwdBySms";
    private  RequestInfo  requestInfo;
    public ResetPwdBySmsRequest(String code,String mas){
        super(  "ResetPwdBySms", 0, 0);
        requestInfo=RequestBuilder.buildResetPwdBySms(code,mas);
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
        return "user.reset_pwd_by_sms";
    }
}
