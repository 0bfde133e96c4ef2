package www.esound.feimaoguanjia.request;

import www.esound.feimaoguanjia.common.http.RequestBuilder;

/**
 * Binds a new device to the account with the login the user typed for it. kind is "camera",
 * "station" or "nvr". The device list is fetched again afterwards (CheckRegistrationRequest).
 */
public class AddDeviceRequest extends CloudRequest {

    public AddDeviceRequest(String kind, String mac, String uid, String username, String password, String name) {
        super("AddDevice", RequestBuilder.buildAddDevice(kind, mac, uid, username, password, name));
    }
}
