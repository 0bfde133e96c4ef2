/*
 * Robolectric tests of the device debug screen, which is opened with a device id as the
 * Constants.EXTRA_DEVICE_ID extra. The test puts a camera into the shared AppExecutors.cameraList.
 * It then reads the info text the screen shows for a matching id and for an unknown id.
 */
package www.esound.feimaoguanjia.module.devicedebug.view;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.constant.Constants;
import www.esound.feimaoguanjia.entity.CameraDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceDebugActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the activity through setup(), so create, start and resume have run, and returns the
     * text of the info view after that pass.
     */
    private String shownFor(String deviceId) {
        Intent intent = new Intent(context, DeviceDebugActivity.class).putExtra(Constants.EXTRA_DEVICE_ID, deviceId);
        DeviceDebugActivity screen = Robolectric.buildActivity(DeviceDebugActivity.class, intent).setup().get();
        return ((TextView) screen.findViewById(R.id.tv_device_debug_info)).getText().toString();
    }

    @Test
    public void showsTheCameraOfTheGivenId() {
        CameraDevice camera = new CameraDevice();
        camera.setMacAddress("A0B1C2D3E4F5");
        camera.setName("Porch");
        camera.setDebugType(3);
        // The screen finds the camera in this static list. The finally block removes it, so later
        // tests that read the list do not see it.
        AppExecutors.cameraList.add(camera);
        try {
            String info = shownFor("A0B1C2D3E4F5");
            assertTrue(info, info.contains("Porch") && info.contains("A0B1C2D3E4F5") && info.contains("type 3"));
            // "FFFFFFFFFFFF" matches no camera in the list, so the screen shows exactly the
            // not-found string.
            assertEquals(context.getString(R.string.device_debug_not_found), shownFor("FFFFFFFFFFFF"));
        } finally {
            AppExecutors.cameraList.remove(camera);
        }
    }
}
