/*
 * Tests AddCameraGuide end to end against the cloud test server and the simulated camera and NVR.
 * Before each test both simulated devices are released from any account, the device lists are
 * cleared, discovery restarts, and the guide opens and waits until discovery has found two
 * devices. Each adding path must bind the device on the server and fill the matching AppExecutors
 * list, and the camera path must also reach DeviceDao. The guide finishing marks a completed add.
 */
package www.esound.feimaoguanjia.module.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellara.sdk.ipc.EllaRaJNI;
import com.ivyio.sdk.IvyIoSdkJni;
import com.ivyio.sdk.SimulatedDevice;
import com.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.DeviceItem;
import www.esound.feimaoguanjia.common.database.DeviceDao;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.support.CloudSupport;
import www.esound.feimaoguanjia.support.UiWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.esound.feimaoguanjia.support.CloudSupport.SERVER;

/**
 * Adding a device: one found by LAN discovery on the simulated devices, or one whose code is
 * scanned, is bound to the account on the cloud stand-in and lands in the device lists and DB.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCameraGuideTest {

    /**
     * Set for each test by signIn and compared with what the server reports as bound.
     */
    private String account;
    private AddCameraGuide guide;

    @BeforeClass
    public static void startServer() {
        CloudSupport.start();
    }

    @Before
    public void openGuide() {
        account = CloudSupport.signIn();
        // other tests may have bound the simulated devices to their accounts
        SERVER.release(IvyIoSdkJni.camera().getMac());
        SERVER.release(IvyIoSdkJni.nvr().getMac());
        AppExecutors.cameraList.clear();
        AppExecutors.baseStationList.clear();
        // All three static device lists start empty, so index 0 and size checks refer to what this
        // test adds.
        AppExecutors.nvrList.clear();
        // discovery runs from app start (LoadActivity)
        EllaRaJNI.RestartDiscovery();
        guide = Robolectric.buildActivity(AddCameraGuide.class).setup().get();
        final ListView found = (ListView) guide.findViewById(R.id.lv_add_found);
        // Waits until discovery has listed two devices in the found list.
        UiWait.until("discovery", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return found.getAdapter().getCount() == 2;
            }
        });
    }

    /**
     * Fills the guide's login fields with the simulated device's valid credentials.
     */
    private void typeLogin(SimulatedDevice device) {
        ((EditText) guide.findViewById(R.id.et_add_username)).setText(device.getUser());
        ((EditText) guide.findViewById(R.id.et_add_password)).setText(device.getPassword());
    }

    /**
     * The guide finishes itself only after a device has been added.
     */
    private void waitClosed() {
        UiWait.until("guide closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return guide.isFinishing();
            }
        });
    }

    /**
     * Returns the message line where the guide shows its errors.
     */
    private String tip() {
        return ((TextView) guide.findViewById(R.id.tv_add_tip)).getText().toString();
    }

    @Test
    public void foundCameraIsBoundAndListed() {
        final SimulatedDevice device = IvyIoSdkJni.camera();
        ListView found = (ListView) guide.findViewById(R.id.lv_add_found);
        // Picking a device with empty login fields shows add_login_empty and binds nothing.
        found.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(guide.getString(R.string.add_login_empty), tip());
        assertFalse(SERVER.hasDevice(account, device.getMac()));

        typeLogin(device);
        found.performItemClick(null, 0, 0);
        waitClosed();

        assertTrue(SERVER.hasDevice(account, device.getMac()));
        // The server stores the device's login as "user:password".
        assertEquals(device.getUser() + ":" + device.getPassword(), SERVER.deviceLogin(device.getMac()));
        assertEquals(1, AppExecutors.cameraList.size());
        assertEquals(device.getUid(), AppExecutors.cameraList.get(0).getUid());
        // The database write happens after the guide closes, so it is polled instead of checked
        // once.
        UiWait.until("camera saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (CameraDevice c : DeviceDao.queryCameraList(UserSession.getInstance().getUserId())) {
                    if (device.getMac().equals(c.getMacAddress())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void setupNotesLeadToTheScanAndTheBpiSteps() {
        // The base station button passes "add_device_choise_nvr" in the extra "add_device_choise",
        // and the note screen built from that intent shows add_nvr_note_1.
        guide.findViewById(R.id.btn_add_nvr).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals("add_device_choise_nvr", next.getStringExtra("add_device_choise"));
        AddBaseStationNoteActivity note = Robolectric.buildActivity(AddBaseStationNoteActivity.class, next).setup().get();
        assertEquals(guide.getString(R.string.add_nvr_note_1), note.tv_add_step_one.getText().toString());
        // From the note, next opens CaptureActivity for a result.
        note.findViewById(R.id.btn_add_station_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(note).getNextStartedActivityForResult().intent.getComponent().getClassName());

        guide.findViewById(R.id.btn_add_bpi).performClick();
        AddBpiStep1Activity step1 = Robolectric.buildActivity(AddBpiStep1Activity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        // The second step is built from step 1's started intent, and its done button finishes both
        // steps.
        step1.findViewById(R.id.btn_add_bpi_tip_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddBpiStep2Activity step2 = Robolectric.buildActivity(AddBpiStep2Activity.class,
                shadowOf(step1).getNextStartedActivity()).setup().get();
        step2.findViewById(R.id.btn_add_bpi_done).performClick();
        assertTrue(step1.isFinishing());
        assertTrue(step2.isFinishing());
    }

    @Test
    public void scannedStationIsBound() {
        SimulatedDevice station = IvyIoSdkJni.nvr();
        typeLogin(station);
        guide.findViewById(R.id.btn_add_scan).performClick();
        Intent scan = shadowOf(guide).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // A scan result that matches no known device leaves the guide open with
        // add_scan_not_found.
        shadowOf(guide).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "NOT-A-DEVICE"));
        assertEquals(guide.getString(R.string.add_scan_not_found), tip());

        guide.findViewById(R.id.btn_add_scan).performClick();
        scan = shadowOf(guide).getNextStartedActivityForResult().intent;
        // Scanning the simulated NVR's UID, with its login typed earlier, binds it and adds it to
        // baseStationList.
        shadowOf(guide).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", station.getUid()));
        waitClosed();

        assertTrue(SERVER.hasDevice(account, station.getMac()));
        DeviceItem added = AppExecutors.baseStationList.get(0);
        assertEquals(station.getMac(), added.getMacAddress());
    }
}
