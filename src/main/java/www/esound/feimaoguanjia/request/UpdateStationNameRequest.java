/*
 * Renames a base station with the same rename builder as RenameNvrRequest, keyed by the station's
 * MAC address.
 */
package www.esound.feimaoguanjia.request;

import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.device.BaseStation;

/**
 * Renames a base station on the account.
 */
public class UpdateStationNameRequest extends CloudRequest {

    public UpdateStationNameRequest(BaseStation station, String name) {
        super("UpdateStationName", RequestBuilder.buildRenameDevice(station.getMacAddress(), name));
    }
}
