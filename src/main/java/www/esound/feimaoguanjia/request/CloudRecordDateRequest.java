/*
 * Merges the server's cloud recording days into the camera's own record-date list in place, adding
 * each day only once. The result is 0 even when nothing is added.
 */
package www.esound.feimaoguanjia.request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import www.esound.feimaoguanjia.common.http.RequestBuilder;
import www.esound.feimaoguanjia.entity.CameraDevice;

/**
 * Fetches the days (yyyyMMdd keys) on which the camera has cloud recordings and adds them to the
 * camera's record dates.
 */
public class CloudRecordDateRequest extends CloudRequest {

    private final CameraDevice camera;

    public CloudRecordDateRequest(CameraDevice camera) {
        super("GetCloudRecodeDate", RequestBuilder.buildCloudRecordDates(camera.getMacAddress()));
        this.camera = camera;
    }

    @Override
    protected Object decodeSuccess(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        // A missing data object or dates array, or a camera whose getRecordDates gives null, makes
        // this a no-op rather than a failure.
        JSONArray dates = data == null ? null : data.optJSONArray("dates");
        List<String> recordDates = camera.getRecordDates();
        if (dates != null && recordDates != null) {
            for (int i = 0; i < dates.length(); i++) {
                String date = dates.optString(i);
                // A day already held is skipped. New days are appended after the existing ones, in
                // answer order.
                if (!recordDates.contains(date)) {
                    recordDates.add(date);
                }
            }
        }
        return 0;
    }
}
