package www.esound.feimaoguanjia.module.about;

import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.support.CloudSupport;
import www.esound.feimaoguanjia.support.UiWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.esound.feimaoguanjia.support.CloudSupport.SERVER;

/**
 * The settings / about screen: app version, and alarm push switched per device on the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @BeforeClass
    public static void startServer() {
        CloudSupport.start();
    }

    @Test
    public void pushIsSwitchedOffForOneCamera() {
        final String account = CloudSupport.signIn();
        String mac = "A1B2C3" + String.format("%06X", System.nanoTime() & 0xFFFFFF);
        SERVER.bindCamera(account, mac, "UID" + mac, "admin", "pw", "Porch");
        AppExecutors.cameraList.clear();
        AppExecutors.baseStationList.clear();
        final CameraDevice camera = new CameraDevice();
        camera.setMacAddress(mac);
        camera.setUid("UID" + mac);
        camera.setName("Porch");
        AppExecutors.cameraList.add(camera);

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("App version 4.1", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
        ListView list = (ListView) about.findViewById(R.id.lv_about_push);
        shadowOf(list).populateItems();
        final ToggleButton toggle = (ToggleButton) list.getChildAt(0).findViewById(R.id.tb_ada_push);
        assertEquals("Porch", ((TextView) list.getChildAt(0).findViewById(R.id.tv_cameraname)).getText().toString());
        assertTrue(toggle.isChecked());

        toggle.performClick();
        UiWait.until("push closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !camera.isEnabled() && !SERVER.isPushOn(account, camera.getMacAddress());
            }
        });
        assertFalse(toggle.isChecked());
    }
}
