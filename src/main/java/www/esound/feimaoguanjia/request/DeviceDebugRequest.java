package www.esound.feimaoguanjia.request;

import www.esound.feimaoguanjia.common.http.RequestBuilder;

/**
 * Asks whether remote debugging is configured for the account's devices.
 */
public class DeviceDebugRequest extends CloudRequest {

    public DeviceDebugRequest() {
        super("DeviceDebug", RequestBuilder.buildDeviceDebug());
    }
}
