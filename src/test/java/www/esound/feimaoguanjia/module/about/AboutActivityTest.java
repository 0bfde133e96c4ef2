/*
 * Tests AboutActivity against the test cloud server: the version text, the per-camera alarm-push
 * toggle and the drag reordering of devices. Each test signs in and empties the static lists
 * AppExecutors.cameraList and baseStationList, which the screen builds its rows from. Push state
 * is checked both on the CameraDevice and on the server. The drag test gets the adapter's private
 * callback through reflection and checks the saved order in DeviceDao and again after a fresh list
 * refresh from the server.
 */
package www.esound.feimaoguanjia.module.about;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.database.DeviceDao;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.request.CheckRegistrationRequest;
import www.esound.feimaoguanjia.support.CloudSupport;
import www.esound.feimaoguanjia.support.UiWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.esound.feimaoguanjia.support.CloudSupport.SERVER;

/**
 * The settings / about screen: app version, alarm push switched per device on the cloud, and the
 * device order changed by dragging.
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
        // The low 24 bits of nanoTime become six hex digits, giving a MAC not yet used on the
        // shared server: 0x0ABCDE gives "A1B2C30ABCDE".
        String mac = "A1B2C3" + String.format("%06X", System.nanoTime() & 0xFFFFFF);
        SERVER.bindCamera(account, mac, "UID" + mac, "admin", "pw", "Porch");
        // The shared static lists are emptied so the screen shows only the camera added here.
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
        // Makes Robolectric create the ListView rows so getChildAt(0) returns a row.
        shadowOf(list).populateItems();
        final ToggleButton toggle = (ToggleButton) list.getChildAt(0).findViewById(R.id.tb_ada_push);
        assertEquals("Porch", ((TextView) list.getChildAt(0).findViewById(R.id.tv_cameraname)).getText().toString());
        // A newly bound camera starts with push on.
        assertTrue(toggle.isChecked());

        // The change is confirmed on the device object and on the server, and the toggle is
        // checked after both agree.
        toggle.performClick();
        UiWait.until("push closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !camera.isEnabled() && !SERVER.isPushOn(account, camera.getMacAddress());
            }
        });
        assertFalse(toggle.isChecked());
    }

    @Test
    public void pushToggleOfADeviceWithoutUidSpringsBack() {
        CloudSupport.signIn();
        AppExecutors.cameraList.clear();
        AppExecutors.baseStationList.clear();
        CameraDevice camera = new CameraDevice();
        camera.setMacAddress("A1B2C3000000");
        // An empty UID is the case whose toggle must spring back without changing the camera.
        camera.setUid("");
        camera.setName("Porch");
        AppExecutors.cameraList.add(camera);

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Lets the window lay out the list, so getChildAt(0) exists without populateItems.
        shadowOf(Looper.getMainLooper()).idle();    // the list laid out in the window
        ListView list = (ListView) about.findViewById(R.id.lv_about_push);
        ToggleButton toggle = (ToggleButton) list.getChildAt(0).findViewById(R.id.tb_ada_push);
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the toggle from the row again after the looper ran, and expects it still on.
        assertTrue(((ToggleButton) list.getChildAt(0).findViewById(R.id.tb_ada_push)).isChecked());
        assertTrue(camera.isEnabled());
    }

    /**
     * Sorts a copy by CameraDevice's compareTo, leaving the given list unchanged, and returns the
     * names in that order.
     */
    private static List<String> byPriority(List<CameraDevice> cameras) {
        List<CameraDevice> sorted = new ArrayList<>(cameras);
        Collections.sort(sorted);
        List<String> names = new ArrayList<>();
        for (CameraDevice camera : sorted) {
            names.add(camera.getName());
        }
        return names;
    }

    @Test
    public void draggedOrderIsSavedAndKeptByTheNextListRefresh() throws Exception {
        String account = CloudSupport.signIn();
        for (String name : new String[]{"Attic", "Barn"}) {
            String mac = "A2B3C4" + String.format("%06X", System.nanoTime() & 0xFFFFFF);
            SERVER.bindCamera(account, mac, "UID" + mac, "admin", "pw", name);
        }
        AppExecutors.cameraList.clear();
        AppExecutors.baseStationList.clear();
        // The registration check fetches the account's devices, and the wait covers the database
        // write that follows.
        assertTrue(CloudSupport.send(new CheckRegistrationRequest()).succeeded);
        final String userId = UserSession.getInstance().getUserId();
        UiWait.until("devices saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DeviceDao.queryCameraList(userId).size() == 2;
            }
        });
        List<String> before = byPriority(AppExecutors.cameraList);

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        RecyclerView order = about.findViewById(R.id.rv_about_order);
        // A measured and laid-out RecyclerView has view holders at positions 0 and 1, which the
        // drag calls need.
        order.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        order.layout(0, 0, 480, 800);
        // The adapter's drag callback is a private field named dragCallback, so reflection reads
        // it.
        Field field = order.getAdapter().getClass().getDeclaredField("dragCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) field.get(order.getAdapter());
        RecyclerView.ViewHolder held = order.findViewHolderForAdapterPosition(0);
        // onMove moves item 0 onto 1, and clearView ends the drag, which the assertion below
        // relies on for the saved order.
        drag.onMove(order, held, order.findViewHolderForAdapterPosition(1));
        drag.clearView(order, held);

        // With two cameras, one swap is the same as reversing the order.
        List<String> dragged = new ArrayList<>(before);
        Collections.reverse(dragged);
        assertEquals(dragged, byPriority(DeviceDao.queryCameraList(userId)));
        // A second fetch from the server must not undo the local order.
        assertTrue(CloudSupport.send(new CheckRegistrationRequest()).succeeded);
        assertEquals(dragged, byPriority(AppExecutors.cameraList));
    }
}
