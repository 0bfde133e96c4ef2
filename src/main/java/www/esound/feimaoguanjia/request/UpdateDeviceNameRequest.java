package www.esound.feimaoguanjia.request;

import www.esound.feimaoguanjia.common.http.RequestBuilder;

/**
 * Changes a camera's Alexa name status; status 0 clears the name.
 */
public class UpdateDeviceNameRequest extends CloudRequest {

    public UpdateDeviceNameRequest(String mac, int status) {
        super("UpdateDeviceName", RequestBuilder.buildUpdateAlexaName(mac, status));
    }
}
