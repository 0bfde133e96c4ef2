/*
 * Sends the NVR's MAC address through the same removal builder that the camera and station
 * removals use. No decoding is overridden.
 */
package www.esound.feimaoguanjia.request;

import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.device.NvrDevice;

/**
 * Removes the NvrDevice from the account.
 */
public class RemoveNvrRequest extends CloudRequest {

    public RemoveNvrRequest(NvrDevice device) {
        super("RemoveNvr", RequestBuilder.buildRemoveDevice(device.getMacAddress()));
    }
}
