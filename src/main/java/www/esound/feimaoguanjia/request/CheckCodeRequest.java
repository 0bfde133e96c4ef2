package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import www.esound.feimaoguanjia.common.http.RequestBuilder;

/**
 * Checks a mailed password-reset code. The result is 0 for a valid code and 20060 for an invalid
 * one; other errors fail the request.
 */
public class CheckCodeRequest extends CloudRequest {

    public static final int INVALID_CODE = 20060;

    public CheckCodeRequest(String code, String email) {
        super("CheckActivateCode", RequestBuilder.buildCheckCode(email, code));
    }

    @Override
    public Object decodeJsonUpper(JSONObject json) {
        if (isSuccess(json)) {
            return 0;
        }
        return json.optInt("code") == INVALID_CODE ? INVALID_CODE : null;
    }
}
