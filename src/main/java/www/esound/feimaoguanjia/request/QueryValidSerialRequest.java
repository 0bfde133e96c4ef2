/*
 * Looks up a serial number and returns its details as a ValidSerial. RequestBuilder folds the
 * serial into the URL, and getParams sends nothing extra. A successful decode returns the object
 * itself, not a status code; null stands for failure, missing data or a JSON error.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import www.esound.feimaoguanjia.common.http.BaseRequest;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.extra.ValidSerial;

public class QueryValidSerialRequest extends BaseRequest {
	private String apiName;
	
	public QueryValidSerialRequest(String serialNo) {
		super("QueryValidSerialEntity", 0, 0);
		apiName = RequestBuilder.getValidSerialUrl(serialNo);
	}

	@Override
	public String getRequestUrl() {
		return apiName;
	}

	@Override
	public Object decodeJsonUpper(JSONObject jsonImpl) {
		if (!isSuccess(jsonImpl))
			return null;
		try {
			// Null "data" yields null, so callers cannot tell it apart from a rejected response.
			if (jsonImpl.isNull("data"))
				return null;
			// Absent strings stay null and absent numbers stay 0. For example, a data object of {}
			// gives a ValidSerial of nulls and zeros.
			String tradeOrderNo = null,serialDesc = null,grantValue = null;
			int channelCount = 0,serviceStatus = 0, capacity = 0, free = 0;
			JSONObject data = jsonImpl.getJSONObject("data");
			if(!data.isNull("tradeOrderNo"))
				tradeOrderNo = data.getString("tradeOrderNo");
			if(!data.isNull("serialDesc"))
				serialDesc = data.getString("serialDesc");
			if(!data.isNull("grantValue"))
				grantValue = data.getString("grantValue");
			if(!data.isNull("channelCount"))
				channelCount = data.getInt("channelCount");
			if(!data.isNull("serviceStatus"))
				serviceStatus = data.getInt("serviceStatus");
			if(!data.isNull("capacity"))
				capacity = data.getInt("capacity");
			if(!data.isNull("free"))
				free = data.getInt("free");
			
			ValidSerial validSerial = new ValidSerial(tradeOrderNo, serialDesc, grantValue, channelCount, serviceStatus, capacity, free);
			
			return validSerial;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getMethodName() {
		return "fcmall.get_valid_serial";
	}

	@Override
	public Map<String, String> getParams() {
		return null;
	}

}
