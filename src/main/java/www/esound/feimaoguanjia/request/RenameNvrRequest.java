/*
 * Passes the NVR's MAC address and the new name to the shared rename builder, which base stations
 * also use. No decoding is overridden.
 */
package www.esound.feimaoguanjia.request;

import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.device.NvrDevice;

/**
 * Renames an NVR on the account.
 */
public class RenameNvrRequest extends CloudRequest {

    public RenameNvrRequest(NvrDevice nvr, String name) {
        super("RenameNvr", RequestBuilder.buildRenameDevice(nvr.getMacAddress(), name));
    }
}
