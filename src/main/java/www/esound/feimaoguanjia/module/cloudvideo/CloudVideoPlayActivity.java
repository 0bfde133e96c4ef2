/*
 * Reads the camera and the day that an earlier screen left in the application's attribute store,
 * and closes at once if either one is missing. It then sends a CloudRecordDateRequest under TAG.
 * When that request succeeds, it writes one line saying whether the day's yyyyMMdd key is in the
 * camera's record date list. releaseResources cancels the request under the same tag.
 */
package www.esound.feimaoguanjia.module.cloudvideo;

import android.view.View;
import android.widget.TextView;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.SimpleDate;
import www.esound.feimaoguanjia.module.cloudvideo.view.CalendarUtils;
import www.esound.feimaoguanjia.request.CloudRecordDateRequest;

/**
 * Cloud recordings of the camera in "global_current_camera" on the day in "current_custom_date":
 * asks the cloud for the camera's recording days and says whether that day has any.
 */
public class CloudVideoPlayActivity extends BaseActivity {
    private static final String TAG = "cloudVideoPlay";

    private TextView state;

    @Override
    public void create() {
        setContentView(R.layout.activity_cloud_video_play);
        state = (TextView) findViewById(R.id.tv_cloud_video_state);
        findViewById(R.id.btn_navigate_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final CameraDevice camera = (CameraDevice) ZendevoApplication.getInstance().takeAttribute("global_current_camera", false);
        SimpleDate date = (SimpleDate) ZendevoApplication.getInstance().takeAttribute("current_custom_date", false);
        // Both the request and the lookup key need these values, so nothing is sent if either is
        // missing.
        if (camera == null || date == null) {
            finish();
            return;
        }
        // The day and the month are both zero-padded, so month 3 and day 7 become "-03-07" in the
        // shown text.
        final String day = date.year + "-" + CalendarUtils.formatMonth(date.month) + "-" + CalendarUtils.formatMonth(date.day);
        // This key has no separators so it matches the entries of the record date list; month 3
        // and day 7 add "0307" after the year.
        final String key = date.year + CalendarUtils.formatMonth(date.month) + CalendarUtils.formatMonth(date.day);
        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object data) {
                // The data argument is not read. The check uses the camera's own record date list,
                // and a null list counts as no recordings.
                boolean found = camera.getRecordDates() != null && camera.getRecordDates().contains(key);
                state.setText(getString(found ? R.string.cloud_video_found : R.string.cloud_video_none, day));
            }

            @Override
            public void onResponseFailed(Response2 response, int errorCode, String message) {
                // Every failure shows the same fixed text, whatever the error code or message.
                state.setText(R.string.cloud_video_failed);
            }
        }, new CloudRecordDateRequest(camera)).build(), TAG);
    }

    @Override
    protected void releaseResources() {
        // The request was added under TAG, so it is cancelled with that same tag.
        RequestManager.getInstance().cancelRequest(TAG);
    }
}
