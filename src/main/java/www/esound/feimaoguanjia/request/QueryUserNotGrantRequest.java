/*
 * Fetches the user's not-yet-active grants and writes them into the cloud configuration of
 * matching cameras in the shared AppExecutors.cameraList. The URL comes from RequestBuilder and no
 * parameters are sent. Decoding walks the "data" array, turns each entry into a MediaStream and
 * stores it as the P or S grant based on the first letter of its permission code. The return value
 * is only a status, 0 or null.
 */
package www.esound.feimaoguanjia.request;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.common.http.BaseRequest;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.common.log.Logger;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.CloudConfig;
import www.esound.feimaoguanjia.entity.MediaStream;

public class QueryUserNotGrantRequest extends BaseRequest {
	private String logTag = "QueryUserNotActiveGrantEntity";
	private String apiName;

	public QueryUserNotGrantRequest() {
		super("QueryUserNotGrant", 0, 0);
		// The URL is fixed at construction. getParams returns null, so this class adds no
		// parameters.
		apiName = RequestBuilder.getQueryUserNotActiveUrl();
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
			// A null or absent "data" counts as success with nothing to apply, and the camera
			// configs stay as they were.
			if(jsonImpl.isNull("data"))
				return 0;
			String ipcMac, grantId, grantStatus, permissionCode, permissionName, permissionValue, userTag, stream;
			JSONArray jsonArray = jsonImpl.getJSONArray("data");
			JSONObject tempJson;
			for (int i = 0; i < jsonArray.length(); i++) {
				tempJson = jsonArray.getJSONObject(i);
				
				 // Every field defaults to "" so a missing or null key never reaches getString.
				 // For example, an entry without "streamId" leaves stream as "".
				 ipcMac = "";
					if(!tempJson.isNull("ipcMac"))
						ipcMac = tempJson.getString("ipcMac");
				
				grantId = "";
				if(!tempJson.isNull("grantId"))
					grantId = tempJson.getString("grantId");
				
				grantStatus = "";
				if(!tempJson.isNull("grantStatus"))
				 grantStatus = tempJson.getString("grantStatus");
				
				permissionCode = "";
				if(!tempJson.isNull("permissionCode"))
				 permissionCode = tempJson.getString("permissionCode");
				
				permissionName = "";
				if(!tempJson.isNull("permissionName"))
				 permissionName = tempJson.getString("permissionName");
				
				permissionValue = "";
				if(!tempJson.isNull("permissionValue"))
				 permissionValue = tempJson.getString("permissionValue");
				
				userTag = "";
				if(!tempJson.isNull("userTag"))
				 userTag = tempJson.getString("userTag");
				
				stream = "";
				if(!tempJson.isNull("streamId"))
				 stream = tempJson.getString("streamId");
				
				MediaStream mediaStream = new MediaStream(grantId, permissionCode, permissionName, permissionValue, grantStatus, userTag);
				// An entry with an empty permission code still builds a MediaStream, but it is
				// applied to no device.
				if (!TextUtils.isEmpty(permissionCode)) {
					// Every camera whose MAC equals ipcMac is updated, not only the first. A code
					// starting with neither P nor S changes no grant, but the config is still
					// stored back.
					for (CameraDevice device : AppExecutors.cameraList) {
						if (ipcMac.equals(device.getMac())) {
							CloudConfig config = device.getCloudConfig();
							if(permissionCode.startsWith("P")) {
								config.setPGrant(mediaStream);
							} else if (permissionCode.startsWith("S")) {
								// Only S grants also record the stream id.
								config.setSGrant(mediaStream);
								config.setStreamId(stream);
							}
							device.setCloudConfig(config);
						}
					}

				}
			}

			return 0;

		} catch (Exception e) {
			// Any parsing failure returns null, even one midway through the array. Cameras already
			// updated by earlier entries keep those changes.
			e.printStackTrace();
			Logger.error(logTag, e.getMessage());
			return null;
		}
	}

	@Override
	public String getMethodName() {
		return "permission.query_user_not_active";
	}

	@Override
	public Map<String, String> getParams() {
		return null;
	}

}
