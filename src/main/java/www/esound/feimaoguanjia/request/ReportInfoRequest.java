/*
 * Reports one pair of an info type and an info value, through a URL and parameter map that
 * RequestBuilder prepares at construction. Decoding maps the inherited isSuccess result to 0 or
 * null.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import java.util.Map;

import www.esound.feimaoguanjia.common.http.BaseRequest;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.common.http.RequestInfo;

public class ReportInfoRequest extends BaseRequest {

    private RequestInfo requestInfo;

    public ReportInfoRequest(int infoType, int infoValue) {
        super("report_info", 0, 0);
        requestInfo = RequestBuilder.buildReportInfo(infoType, infoValue);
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
        // On success this autoboxes to Integer 0, and no field of the body is read.
        return isSuccess(jsonImpl) ? 0 : null;
    }
    

	@Override
	public String getMethodName() {
		return "report_info";
	}

}
