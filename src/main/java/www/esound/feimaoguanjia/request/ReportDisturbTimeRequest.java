/*
 * Reports a DisturbTime to the server, using a URL and parameters built once by RequestBuilder.
 * The response decodes to 0 on success and null otherwise.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import java.util.Map;

import www.esound.feimaoguanjia.common.http.BaseRequest;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.common.http.RequestInfo;
import www.esound.feimaoguanjia.entity.DisturbTime;

public class ReportDisturbTimeRequest extends BaseRequest {
	private RequestInfo requestInfo;

	public ReportDisturbTimeRequest(DisturbTime disturbTime) {
		// The base name carries the "user." prefix, while getMethodName returns the name without
		// it.
		super("user.report_disturb_time", 0, 0);
		requestInfo = RequestBuilder.buildReportDisturbTime(disturbTime);
	}

	@Override
	public Map<String, String> getParams() {
		return requestInfo.params;
	}

	@Override
	public Object decodeJsonUpper(JSONObject jsonImpl) {
		// No field of the body is read; only the success check matters.
		if (isSuccess(jsonImpl)) {
			return 0;
		}
		return null;
	}

	@Override
	public String getRequestUrl() {
		return requestInfo.url;
	}

	@Override
	public String getMethodName() {
		return "report_disturb_time";
	}

}
