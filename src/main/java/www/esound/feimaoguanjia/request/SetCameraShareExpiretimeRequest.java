/*
 * Sets how long a camera share stays valid and returns the expiry the server reports. The
 * RequestInfo is built once by RequestBuilder from the share id and the valid time.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONObject;

import java.util.Map;

import www.esound.feimaoguanjia.common.http.BaseRequest;
import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.common.http.RequestInfo;
import www.esound.feimaoguanjia.common.log.Logger;

public class SetCameraShareExpiretimeRequest extends BaseRequest {
    private RequestInfo requestInfo;
    
    public SetCameraShareExpiretimeRequest(String shareId, int validTime){
        super("", 0, 0);
        requestInfo=RequestBuilder.buildShareExpireTime(shareId,validTime);
    }
    @Override
    public Object decodeJsonUpper(JSONObject message) {
        long expiretime=0;
        if(isSuccess(message)){
            try {
                // For example, a data value of 3600 returns 3600L, and a null data returns the 0L
                // default.
                if(!message.isNull("data"))
                expiretime=message.getLong("data");
                return expiretime;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("SetCameraShareExpiretimeEntity", e.getMessage());
                return 0;
            }
        }
        return null;
    }

    @Override
    public String getMethodName() {
     
        return "share-device.setup-expiretime";
    }

    @Override
    public Map<String, String> getParams() {
     
        return requestInfo.params;
    }

    @Override
    public String getRequestUrl() {
   
        return requestInfo.url;
    }
    
}
