/*
 * Asks the server to resend an activation email to the given address. Success needs two checks:
 * first the inherited isSuccess, then a "success" flag inside "data", which arrives as a string
 * and is parsed again as JSON.
 */
package www.esound.feimaoguanjia.request;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;

import www.esound.feimaoguanjia.common.http.BaseRequest;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.common.http.RequestInfo;
import www.esound.feimaoguanjia.common.log.Logger;

public class ResendEmailRequest extends BaseRequest {
	private String logTag = "RegistResendEmailEntity";

	private RequestInfo requestInfo;

	public ResendEmailRequest(String emailAddr) {
		super("UserResendEmail", 0, 0);
		requestInfo = RequestBuilder.buildResendEmail(emailAddr);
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
		if (!isSuccess(jsonImpl))
			return null;
		try {
			// "data" is read as a string and then parsed, so a value such as {"success":true}
			// leads to 0. A missing "data" throws into the catch.
			String data = jsonImpl.getString("data");
			if (TextUtils.isEmpty(data))
				return null;
			JSONObject tempJson = new JSONObject(data);
			// A missing "success" key throws, and the catch returns null just as a false flag
			// does.
			if (tempJson.getBoolean("success")) {
				return 0;
			} else {
				return null;
			}

		} catch (Exception e) {
			// Errors are logged through Logger rather than printed, and reported as null.
			Logger.error(logTag, e.getMessage());
			return null;
		}
	}

	@Override
	public String getMethodName() {
		return "user.resend_activation_email";
	}

}
