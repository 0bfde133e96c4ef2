/*
 * Looks up one camera by the device id in the launching intent and fills a single text view with
 * its fields, or shows a not-found text. It sends no request and keeps no state, so
 * releaseResources has nothing to free.
 */
package www.esound.feimaoguanjia.module.devicedebug.view;

import android.view.View;
import android.widget.TextView;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.constant.Constants;
import www.esound.feimaoguanjia.entity.CameraDevice;

/**
 * Debug information of one camera of the device list: the camera whose device id comes in
 * Constants.EXTRA_DEVICE_ID (opened from the live view's debug tip).
 */
public class DeviceDebugActivity extends BaseActivity {

    @Override
    public void create() {
        setContentView(R.layout.activity_device_debug);
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.device_debug_title);
        findViewById(R.id.btn_navigate_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView info = findViewById(R.id.tv_device_debug_info);
        // getStringExtra gives null when the extra is absent, and findCamera then returns null,
        // which leads to the not-found text.
        CameraDevice camera = findCamera(getIntent().getStringExtra(Constants.EXTRA_DEVICE_ID));
        if (camera == null) {
            info.setText(R.string.device_debug_not_found);
            return;
        }
        // The argument order must match the placeholders of the device_debug_info string. The two
        // booleans are shown as the localized yes and no texts.
        info.setText(getString(R.string.device_debug_info, camera.getName(), camera.getMacAddress(), camera.getUid(),
                camera.getIp(), camera.getWebPort(), yesNo(camera.isOnline()), yesNo(camera.isDebugEnabled()),
                camera.getDebugType(), camera.getStatusCode(), camera.getP2pConnectType()));
    }

    /**
     * Walks AppExecutors.cameraList in order and returns the first camera with a matching id. A
     * null id matches nothing, because it is checked before equals.
     */
    private static CameraDevice findCamera(String deviceId) {
        for (CameraDevice camera : AppExecutors.cameraList) {
            if (deviceId != null && deviceId.equals(camera.getDeviceId())) {
                return camera;
            }
        }
        return null;
    }

    private String yesNo(boolean value) {
        return getString(value ? R.string.s_yes : R.string.s_no);
    }

    @Override
    protected void releaseResources() {
    }
}
