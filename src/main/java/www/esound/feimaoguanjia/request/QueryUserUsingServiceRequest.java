/*
 * Fetches the services each device uses and spreads them over app-wide state. Free services go
 * into AppExecutors.freeServiceMap keyed by MAC. Every entry also becomes the AlarmSettings of the
 * camera found by DeviceUtils.findByMac. The request has no parameters, and decoding returns 0 or
 * null as a status only.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.common.http.BaseRequest;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.entity.AlarmSettings;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.util.DeviceUtils;

public class QueryUserUsingServiceRequest extends BaseRequest {
	private String logTag = "QueryUserUsingServiceEntity";
	private String apiName;

	public QueryUserUsingServiceRequest() {
		super("QueryUserUsingService", 0, 0);
		apiName = RequestBuilder.getQueryUserAllServicesUrl();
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
			// With null "data" the method returns before the clear below, so the previous
			// free-service map survives.
			if(jsonImpl.isNull("data"))
				return 0;

			// The map is rebuilt from scratch on each successful response with data, which drops
			// devices no longer listed.
			AppExecutors.freeServiceMap.clear();

			AlarmSettings setting;
			String ipcMac, freeProductName, desc, richMediaProductName;
			int isFree, isCrv;
			
			JSONArray jsonArray =jsonImpl.getJSONArray("data");
			JSONObject tempJson;
			for (int i = 0; i < jsonArray.length(); i++) {
				tempJson = jsonArray.getJSONObject(i);
				
				ipcMac = "";
				if(!tempJson.isNull("ipcMac"))
					ipcMac =tempJson.getString("ipcMac");
				
				// Numeric flags default to 0 when absent, which means not free and an isCrv of 0.
				isFree = 0;
						if(!tempJson.isNull("isFree"))
				 isFree =tempJson.getInt("isFree");
				
				freeProductName = "";
				if(!tempJson.isNull("freeProductName"))
				 freeProductName =tempJson.getString("freeProductName");
				
				desc = "";
				if(!tempJson.isNull("desc"))
				 desc =tempJson.getString("desc");
				
				 richMediaProductName = "";
				 if(!tempJson.isNull("richMediaProductName"))
				 richMediaProductName =tempJson.getString("richMediaProductName");
				
				 isCrv = 0;
				if(!tempJson.isNull("isCrv"))
				 isCrv =tempJson.getInt("isCrv");
					
				// The second constructor argument is always true here, whatever the entry says.
				setting = new AlarmSettings(ipcMac, true, freeProductName, desc, richMediaProductName, isCrv);
				// Only an isFree of exactly 1 adds the device to the free map; a value of 2, for
				// instance, does not.
				if (1 == isFree) {
					AppExecutors.freeServiceMap.put(ipcMac, setting);
				}
				DeviceItem device = DeviceUtils.findByMac(ipcMac);
				// findByMac may return a non-camera item or null, and the instanceof test skips
				// both.
				if (device instanceof CameraDevice) {
					((CameraDevice) device).setAlarmSettings(setting);
				}

			}

			return 0;
		} catch (Exception e) {
			// A failure partway through leaves the map partly rebuilt and returns null.
			e.printStackTrace();
			Logger.error(logTag, e.getMessage());
			return null;
		}
	}
	
	@Override
	public String getMethodName() {
		return "permission.query_user_all_services";
	}
	
	@Override
	public Map<String, String> getParams() {
		return null;
	}

}
