/*
 * Sends this app's version code to the update check and publishes the answer in the shared
 * AppExecutors.updateInfo field for other code to read. A success answer always gives 0.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.UpdateInfo;
import www.esound.feimaoguanjia.util.AppVersion;

/**
 * Asks whether this app version should be updated. Sets AppExecutors.updateInfo, or clears it
 * when the server offers nothing newer.
 */
public class AppVersionRequest extends CloudRequest {

    public AppVersionRequest() {
        super("AppVersion", RequestBuilder.buildAppVersion(AppVersion.getVersionCode(ZendevoApplication.getInstance())));
    }

    @Override
    protected Object decodeSuccess(JSONObject json) {
        // optJSONObject is used rather than getJSONObject. A success answer without data means
        // there is no update and clears the field, instead of failing the decode and giving null.
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            AppExecutors.updateInfo = null;
        } else {
            AppExecutors.updateInfo = new UpdateInfo(data.optString("versionCodes"), data.optString("title"),
                    data.optString("description"), data.optBoolean("forceUpdate"));
        }
        return 0;
    }
}
