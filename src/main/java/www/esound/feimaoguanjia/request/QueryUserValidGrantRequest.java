/*
 * Fetches the user's valid grants per device and applies them to two shared lists in AppExecutors:
 * base stations and cameras. Before applying, every base station's cloud config is reset, so base
 * station grants missing from the response are dropped. Camera configs are not reset; they are
 * only overwritten where a matching entry exists. Each entry becomes a MediaStream with a channel
 * count and is stored as the P or S grant by the permission code's first letter. Decoding returns
 * 0 or null as a status only.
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
import www.esound.feimaoguanjia.entity.device.BaseStation;

public class QueryUserValidGrantRequest extends BaseRequest {
	private String logTag = "QueryUserValidGrantEntity";

	private String apiName;

	public QueryUserValidGrantRequest() {
		super("QueryUserValidGrant", 0, 0);
		apiName = RequestBuilder.getQueryUserIpcsValidUrl();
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
			// A null "data" or an empty array skips the reset entirely, so old base station grants
			// stay; both cases still return 0.
			if (!jsonImpl.isNull("data")) {
				JSONArray jsonArray = jsonImpl.getJSONArray("data");
				if (0 < jsonArray.length()) {
					// The reset must run before the loop. Placed inside it, the reset would wipe
					// grants written by earlier entries.
					for (BaseStation m : AppExecutors.baseStationList) {
						m.getCloudConfig().reset();
					}

					String ipcMac, grantId, grantStatus, permissionCode, permissionName, permissionValue, userTag, stream;
					int channelCount;
					JSONObject tempJson;
					for (int i = 0; i < jsonArray.length(); i++) {
						tempJson = jsonArray.getJSONObject(i);

						ipcMac = "";
						if (!tempJson.isNull("ipcMac"))
							ipcMac = tempJson.getString("ipcMac");

						grantId = "";
						if (!tempJson.isNull("grantId"))
						grantId = tempJson.getString("grantId");

						grantStatus = "";
						if (!tempJson.isNull("grantStatus"))
						grantStatus = tempJson.getString("grantStatus");

						permissionCode = "";
						if (!tempJson.isNull("permissionCode"))
						permissionCode = tempJson.getString("permissionCode");

						permissionName = "";
						if (!tempJson.isNull("permissionName"))
						permissionName = tempJson.getString("permissionName");

						permissionValue = "";
						if (!tempJson.isNull("permissionValue"))
						permissionValue = tempJson.getString("permissionValue");

						userTag = "";
						if (!tempJson.isNull("userTag"))
						userTag = tempJson.getString("userTag");

						stream = "";
						if (!tempJson.isNull("streamId"))
						stream = tempJson.getString("streamId");

						// channelCount defaults to 0 when missing and is passed to the
						// seven-argument MediaStream constructor.
						channelCount = 0;
						if (!tempJson.isNull("channelCount"))
						channelCount = tempJson.getInt("channelCount");

						MediaStream mediaStream = new MediaStream(grantId, permissionCode, permissionName,
								permissionValue, grantStatus, userTag, channelCount);
						// Entries with an empty permission code update neither list.
						if (!TextUtils.isEmpty(permissionCode)) {

							// The base station search stops at the first MAC match, while the
							// camera loop below updates every match.
							for (BaseStation m : AppExecutors.baseStationList) {
								if (ipcMac.equals(m.getMac())) {
									if (permissionCode.startsWith("P")) {
										m.getCloudConfig().setPGrant(mediaStream);
									} else if (permissionCode.startsWith("S")) {
										m.getCloudConfig().setSGrant(mediaStream);
										m.getCloudConfig().setStreamId(stream);
									}
									break;
								}
							}

							// A MAC present in both lists updates both the base station and the
							// camera.
							for (CameraDevice device : AppExecutors.cameraList) {
								if (ipcMac.equals(device.getMac())) {
									CloudConfig config = device.getCloudConfig();
									if (permissionCode.startsWith("P")) {
										config.setPGrant(mediaStream);
									} else if (permissionCode.startsWith("S")) {
										config.setSGrant(mediaStream);
										config.setStreamId(stream);
									}
									device.setCloudConfig(config);
								}
							}

						}
					}

				}
			}
			return 0;
		} catch (Exception e) {
			// An exception after the reset leaves base stations reset but only partly refilled,
			// and returns null.
			e.printStackTrace();
			Logger.error(logTag, e.getMessage());
			return null;
		}
	}

	@Override
	public String getMethodName() {
		return "permission.query_user_ipcs_valid";
	}

	@Override
	public Map<String, String> getParams() {
		return null;
	}

}
