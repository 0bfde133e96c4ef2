/*
 * Updates the human-detection license status for a camera identified by its MAC. The MAC and the
 * status string go to RequestBuilder once, in the constructor. The decoder reports 0 on success
 * and null otherwise, and reads nothing from the body.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import java.util.Map;

import www.esound.feimaoguanjia.common.http.BaseRequest;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.common.http.RequestInfo;

public class SetHumanDetectLicenseStatusRequest extends BaseRequest {
    private  String  logTag="SetHumanDetectLicenseStatusEntity";
    private RequestInfo requestInfo;

    public SetHumanDetectLicenseStatusRequest(String ipcMac, String status) {
        // The base constructor gets an empty name.
        super( "", 0, 0);
        this.requestInfo = RequestBuilder.buildHumanDetectLicenseStatus(ipcMac, status);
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
        return "pedestrian_detect.updateLicenseStatus";
    }
}
