/*
 * Tests the main screen's device list against the test cloud server and the simulated device SDK.
 * Setup signs in a fresh account, binds the simulated online camera and an offline "Garage"
 * camera, opens MainActivity, and waits until both rows show their states. Tests find rows by
 * device name through the list fragment's adapter, then drive long-press menus, dialogs,
 * broadcasts and touches. Each checks the result on the screen, in the DeviceDao database and on
 * the server. The waitUntil helper advances the main looper's clock and sleeps, so timers and
 * request threads can both progress; static AppExecutors lists and the simulated devices' state
 * are put back where a test changes them.
 */
package www.esound.feimaoguanjia.module.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ivyio.sdk.IvyIoSdkJni;
import com.ivyio.sdk.SimulatedDevice;
import com.zendevo.apppush.PushService;
import com.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.LoadActivity;
import www.esound.feimaoguanjia.MainActivity;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.common.database.DatabaseHelper;
import www.esound.feimaoguanjia.common.database.DeviceDao;
import www.esound.feimaoguanjia.constant.Constants;
import www.esound.feimaoguanjia.entity.AdInfo;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.CertStatus;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.entity.device.AlarmRecord;
import www.esound.feimaoguanjia.entity.device.BaseStation;
import www.esound.feimaoguanjia.module.live.LiveVideoActivity;
import www.esound.feimaoguanjia.module.setting.CameraInfoActivity;
import www.esound.feimaoguanjia.module.setting.CameraSettingActivity;
import www.esound.feimaoguanjia.module.pay.PurchaseCloudRecording;
import www.esound.feimaoguanjia.support.CloudSupport;
import www.esound.feimaoguanjia.support.SettingsHub;
import www.esound.feimaoguanjia.support.UiWait;
import www.esound.feimaoguanjia.util.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.esound.feimaoguanjia.support.CloudSupport.SERVER;

/**
 * The device list's jobs and the row tap: the main screen's device list with two cameras on the account,
 * the simulated one (online) and one that nothing answers for (offline).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    /**
     * The MAC of the offline camera: the server binds it, but no simulated device answers for it.
     */
    private static final String GARAGE = "A0B1C2D3E4F7";

    private String account;
    private MainActivity activity;
    private ActivityController<MainActivity> controller;
    private DeviceListFragment2 list;

    @BeforeClass
    public static void startServer() {
        CloudSupport.start();
    }

    @Before
    public void openList() throws Exception {
        // Reset before each test so the first test can watch the check move the status to LATEST.
        AppExecutors.certStatus = CertStatus.NEEDCHECK;
        account = CloudSupport.signIn();
        SimulatedDevice dev = IvyIoSdkJni.camera();
        // Binds the simulated camera with its own MAC, UID, credentials and name, so the list can
        // reach it and show it online.
        SERVER.bindCamera(account, dev.getMac(), dev.getUid(), dev.getUser(), dev.getPassword(), dev.getName());
        SERVER.bindCamera(account, GARAGE, "UIDGARAGE0001", "admin", "pw", "Garage");
        openMain();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both rows to show their final states, so no test starts while the list
                // is still checking devices.
                return status("Garage") != null && status("Garage").equals("Offline") && "Online".equals(status(dev().getName()));
            }
        });
    }

    private static SimulatedDevice dev() {
        // The simulated camera that setup binds; its MAC and name identify the online row.
        return IvyIoSdkJni.camera();
    }

    /** Runs the main looper (with its clock) and the request threads until the condition holds. */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Up to 400 rounds, each moving the looper clock 250 ms and sleeping 10 ms for worker
        // threads, so about 100 s of looper time and about 4 s of real time before the final
        // assert fails.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(10);
        }
        // Checked once more outside the loop so a condition that never held fails with an
        // assertion error.
        assertTrue(condition.call());
    }

    /** The row drawn for the device of that name, or null. */
    private View row(String name) {
        for (int i = 0; i < list.adapter.getCount(); i++) {
            // Each position is rendered with no view to reuse, so the row reflects the adapter's
            // data at the time of the call.
            View row = list.adapter.getView(i, null, list.lv_mycameras.getRefreshableView());
            if (name.equals(((TextView) row.findViewById(R.id.tv_device_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private String status(String name) {
        View row = row(name);
        // Null when the device has no row, so callers can wait for a row to appear or disappear.
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_device_status)).getText().toString();
    }

    private int savedCameras() {
        // Counts the cameras saved in the database for the signed-in user, not the rows on screen.
        return DeviceDao.queryCameraList(UserSession.getInstance().getUserId()).size();
    }

    @Test
    public void accountDevicesAreListedSavedAndATapOpensLiveVideo() throws Exception {
        // Two cameras and the scan row; the list is kept in the database too, and the server
        // reports the bundled certificate as the latest.
        assertEquals(3, list.adapter.getCount());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return savedCameras() == 2 && AppExecutors.certStatus == CertStatus.LATEST;
            }
        });

        // Clears activities started during setup so the next started activity is the one the tap
        // opens.
        shadowOf(activity).clearNextStartedActivities();
        row(dev().getName()).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveVideoActivity.class.getName(), next.getComponent().getClassName());
        // The tapped camera is passed to the live screen as an application attribute, which is
        // read here to check which camera was chosen.
        CameraDevice camera = (CameraDevice) ZendevoApplication.getInstance().takeAttribute("global_current_camera", false);
        assertEquals(dev().getMac(), camera.getMacAddress());
        assertTrue(camera.isOnline());
    }

    @Test
    public void renameCameraFromItsMenu() throws Exception {
        // A long press opens the row's menu; item 1 is rename, which opens a dialog whose view is
        // the name field.
        row("Garage").performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Porch");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The new name appears once the server has answered and the list has redrawn.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row("Porch") != null;
            }
        });
        // The rename is stored on the server too, not only in the list.
        assertEquals("Porch", SERVER.deviceName(GARAGE));
    }

    @Test
    public void deleteCameraFromItsMenuLeavesServerDatabaseAndList() throws Exception {
        row("Garage").performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // The server's pre-check answers 0: the delete dialog, then the confirmation.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok) != null;
            }
        });
        // The delete dialog's OK leads to a second confirmation, whose yes button sends the
        // delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_upgrade_cancel_yes).performClick();

        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both the row and the saved camera to be gone; setup's two cameras
                // leave one.
                return row("Garage") == null && savedCameras() == 1;
            }
        });
        assertFalse(SERVER.hasDevice(account, GARAGE));
        // One camera row plus the scan row.
        assertEquals(2, list.adapter.getCount());
    }

    /**
     * Opens a fresh list (the device was bound after the first one loaded), waits for the device's
     * row and its saved row, picks the menu item at that index, confirms when a dialog asks, and
     * waits until both the row and the saved row are gone.
     */
    private void removeFromMenu(final String name, int item, final boolean confirm, final Callable<Integer> saved,
                                final int savedBefore) throws Exception {
        // A fresh list is needed because the device was bound after setup's list had loaded.
        openMain();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // savedBefore is the saved count while the device is listed; the removal must
                // bring it to exactly one less.
                return row(name) != null && saved.call() == savedBefore;
            }
        });
        row(name).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Only some menu items ask for confirmation; for the others, the menu click itself starts
        // the removal.
        if (confirm) {
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok) != null;
                }
            });
            ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok).performClick();
        }
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return row(name) == null && saved.call() == savedBefore - 1;
            }
        });
    }

    private static String newMac(String prefix) {
        // A two-character prefix and the low 40 bits of nanoTime as 10 hex digits make a
        // 12-character MAC; for example, "B0" and 0xBEEF give "B0000000BEEF".
        return prefix + String.format("%010X", System.nanoTime() & 0xFFFFFFFFFFL);
    }

    @Test
    public void deleteStationFromItsMenuLeavesServerDatabaseAndList() throws Exception {
        String hub = newMac("B0");
        // The final argument 4 is passed to the server with the station, and later to the NVR the
        // same way.
        SERVER.bindStation(account, hub, "UID" + hub, "admin", "pw", "Hub", 4);
        // Item 2 of a station's menu is delete, with a confirmation; the station is the only one
        // saved, so the count goes from 1 to 0.
        removeFromMenu("Hub", 2, true, new Callable<Integer>() {
            @Override
            public Integer call() {
                return DeviceDao.queryBaseStations(UserSession.getInstance().getUserId()).size();
            }
        }, 1);
        assertFalse(SERVER.hasDevice(account, hub));
    }

    @Test
    public void removeNvrFromItsMenuLeavesServerDatabaseAndList() throws Exception {
        String recorder = newMac("C0");
        SERVER.bindNvr(account, recorder, "UID" + recorder, "admin", "pw", "Recorder", 4);
        // An NVR's menu has no rename: settings, then remove, asked without a confirmation.
        removeFromMenu("Recorder", 1, false, new Callable<Integer>() {
            @Override
            public Integer call() {
                return DeviceDao.queryNvrs(UserSession.getInstance().getUserId()).size();
            }
        }, 1);
        assertFalse(SERVER.hasDevice(account, recorder));
    }

    @Test
    public void removeCameraSharedWithMeEndsOnlyMyShare() throws Exception {
        String owner = CloudSupport.newAccount();
        SERVER.addUser("com", owner, "pass123");
        String shed = newMac("D0");
        SERVER.bindCamera(owner, shed, "UID" + shed, "admin", "pw", "Shed");
        SERVER.share(shed, account);
        // The shared camera joins setup's two cameras in the database, so the count goes from 3 to
        // 2 on removal.
        removeFromMenu("Shed", 2, true, new Callable<Integer>() {
            @Override
            public Integer call() {
                return savedCameras();
            }
        }, 3);
        assertFalse(SERVER.hasDevice(account, shed));
        // Removal only drops this account's access; the owner still has the device on the server.
        assertTrue(SERVER.hasDevice(owner, shed));
    }

    @Test
    public void adTipOpensThePurchasePageOfTheFirstUnreadAd() {
        // An ad already marked read is put first, so the tip must skip it and open the second one.
        AdInfo read = new AdInfo("1", "Old", "m0", "m0", "c0", "p0");
        read.setRead(true);
        AdInfo ad = new AdInfo("2", "Hall", "m1", "m1o", "c1", "p1");
        AppExecutors.adList.add(read);
        AppExecutors.adList.add(ad);

        shadowOf(activity).clearNextStartedActivities();
        // The title tip opens the purchase page for the first unread ad and marks that ad read.
        list.tv_title_ad.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseCloudRecording.class.getName(), next.getComponent().getClassName());
        assertEquals("Hall", next.getStringExtra("system_devname"));
        assertTrue(ad.isRead());
        // The read flag must be stored for this user's tag too, so the ad stays read after a
        // restart.
        Cursor saved = DatabaseHelper.getInstance().rawQuery("SELECT read FROM tab_systemmsg WHERE id=2 AND usertag=?",
                new String[]{UserSession.getInstance().getUserTag()});
        assertTrue(saved.moveToFirst());
        assertEquals(1, saved.getInt(0));
        saved.close();
        // adList is a static list shared by all tests, so the added ads are removed here.
        AppExecutors.adList.clear();
    }

    @Test
    public void renameStationFromItsMenu() throws Exception {
        final String hub = newMac("B1");
        SERVER.bindStation(account, hub, "UID" + hub, "admin", "pw", "Attic", 4);
        openMain();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row("Attic") != null;
            }
        });
        // Station menus put rename at item 1, as camera menus do.
        row("Attic").performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Loft");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row("Loft") != null;
            }
        });
        // The server holds the new name once the renamed row appears.
        assertEquals("Loft", SERVER.deviceName(hub));
    }

    @Test
    public void removeSensorFromItsStationRowAfterARestart() throws Exception {
        final SimulatedDevice hub = IvyIoSdkJni.nvr();
        SERVER.bindStation(account, hub.getMac(), hub.getUid(), hub.getUser(), hub.getPassword(), "Hub", 4);
        final String user = UserSession.getInstance().getUserId();
        // The list saves the station, then two sensors paired in slots 1 and 2 are saved.
        openMain();
        // The station must be saved before its sensors, since the sensors below are saved under
        // its MAC.
        waitUntil(() -> row("Hub") != null && DeviceDao.queryBaseStations(user).size() == 1);
        AlarmRecord[] sensors = new AlarmRecord[2];
        for (int i = 0; i < 2; i++) {
            sensors[i] = new AlarmRecord();
            sensors[i].setMacAddress(newMac("E1"));
            sensors[i].setUid("UIDSENSOR" + i);
            // Channels 1 and 2 are the slots the two sensors occupy on the station.
            sensors[i].setChannel(i + 1);
            sensors[i].setStationMac(hub.getMac());
            sensors[i].setDeviceStatus(1);
        }
        assertTrue(DeviceDao.saveBpiList(sensors, user));
        // The simulated station's paired channels are reached by reflection, so removing the
        // sensor can be checked on the device and undone afterwards.
        Field paired = SimulatedDevice.class.getDeclaredField("pairedChannels");
        paired.setAccessible(true);
        boolean[] channels = (boolean[]) paired.get(hub);
        try {
            // The app starts again: the splash screen restores the station with its sensors.
            AppExecutors.baseStationList = new ArrayList<>();
            Robolectric.buildActivity(LoadActivity.class).setup();
            // Slot 2 being filled shows the splash screen restored the sensors with the station.
            waitUntil(() -> !AppExecutors.baseStationList.isEmpty() && AppExecutors.baseStationList.get(0).getBpiList()[2] != null);
            openMain();
            waitUntil(() -> "Online · 2 sensors".equals(status("Hub")));
            ((android.view.ViewGroup) row("Hub").findViewById(R.id.ll_device_bpis)).getChildAt(0).performLongClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok).performClick();
            // The latest dialog after confirming is the loading dialog; its closing marks the end
            // of the removal.
            final Dialog loading = ShadowDialog.getLatestDialog();
            waitUntil(() -> "Online · 1 sensors".equals(status("Hub")) && !loading.isShowing());
            // The station no longer has channel 1 paired.
            assertFalse(channels[1]);
            // The next start restores the other sensor only.
            assertEquals(1, DeviceDao.queryBpiInfo(hub.getMac(), user).size());
        } finally {
            // Re-pairs channel 1 and releases every restored station, whether or not the test
            // passed, so later tests find the simulated station as before.
            channels[1] = true;
            for (BaseStation station : AppExecutors.baseStationList) {
                station.release();
            }
        }
    }

    /** Opens a fresh list; the one open before is stopped, so it checks no device states. */
    private void openMain() {
        if (controller != null) {
            // The old activity is paused and stopped before the fields are replaced, so row and
            // status read only the new list.
            controller.pause().stop();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The list fragment is found by its container id in the new activity.
        list = (DeviceListFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_device_list);
    }

    @Test
    public void nvrInfoScreenListsOneLinePerChannel() throws Exception {
        final SimulatedDevice recorder = IvyIoSdkJni.nvr();
        SERVER.bindNvr(account, recorder.getMac(), recorder.getUid(), recorder.getUser(), recorder.getPassword(), "Recorder", 4);
        openMain();
        // The NVR reports its channels when the list logs it in.
        waitUntil(() -> row("Recorder") != null && AppUtils.parseNvr(recorder.getMac()).getChannels().size() == 4);
        shadowOf(activity).clearNextStartedActivities();
        row("Recorder").performClick();
        // Tapping an NVR row opens the settings screen; it is built from that intent to reach the
        // info row.
        CameraSettingActivity hub = Robolectric.buildActivity(CameraSettingActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // SettingsHub.tapRow taps the row with that label and returns the intent it starts.
        Intent info = SettingsHub.tapRow(hub, activity.getString(R.string.settings_nvr_info));
        final TextView lines = Robolectric.buildActivity(CameraInfoActivity.class, info).setup().get()
                .findViewById(R.id.tv_ipc_firmware_version);
        waitUntil(() -> lines.getText().length() > 0);
        // One line per channel, numbered from 0, four in all for the four channels the NVR
        // reports.
        assertEquals("channel0: 1.4.1.8 _ 2.11.1.20\nchannel1: 1.4.1.8 _ 2.11.1.20\nchannel2: 1.4.1.8 _ 2.11.1.20\n"
                + "channel3: 1.4.1.8 _ 2.11.1.20\n", lines.getText().toString());
    }

    /**
     * Binds the simulated base station as "Hub", opens a fresh list and waits until the station is
     * online and no event is left to draw; returns the count of the list's redraws from then on.
     */
    private int[] listedStation(SimulatedDevice hub) throws Exception {
        // The station is bound with the name "Hub" that the status lookups below use.
        SERVER.bindStation(account, hub.getMac(), hub.getUid(), hub.getUser(), hub.getPassword(), "Hub", 4);
        openMain();
        waitUntil(() -> status("Hub") != null && status("Hub").startsWith("Online"));
        // An array, so the observer can update the count and the caller can read it after this
        // returns.
        final int[] redraws = {0};
        list.adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        // Without the clock moving on, the list's timer draws nothing: only device events do.
        for (int before = -1; before != redraws[0]; ) {
            before = redraws[0];
            Thread.sleep(700);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return redraws;
    }

    @Test
    public void aTriggeredSensorRedrawsItsStationRow() throws Exception {
        SimulatedDevice hub = IvyIoSdkJni.nvr();
        final int[] redraws = listedStation(hub);
        // The count is taken after the list has settled, so any later redraw comes from the
        // trigger.
        final int before = redraws[0];
        // triggerSensor reports whether the simulated station accepted the trigger for slot 1.
        assertTrue(hub.triggerSensor(1));
        UiWait.until("station row redrawn", () -> redraws[0] > before);
    }

    @Test
    public void aFailedSensorUpgradeShowsTheFailureTip() throws Exception {
        SimulatedDevice hub = IvyIoSdkJni.nvr();
        listedStation(hub);
        // The station finds no image at the address, so the sensor's upgrade fails.
        assertEquals(1, hub.upgradeSensor(1, SERVER.url() + "/firmware/0"));
        // The failure is shown in the main screen's title error tip, not in the station row.
        final TextView tip = activity.findViewById(R.id.tv_title_errortip);
        waitUntil(() -> tip.getVisibility() == View.VISIBLE
                && activity.getString(R.string.firmware_upgrade_fail_bpi).equals(tip.getText().toString()));
    }

    @Test
    public void warningMarksTheCameraOnlineWithANewAlarm() throws Exception {
        // The broadcast names the Garage camera by GARAGE; though nothing answers for it, the row
        // turns "Online · New alarm".
        Intent warning = new Intent("www.esound.feimaoguanjia.action_warning_msg_received");
        warning.putExtra(Constants.EXTRA_UID, GARAGE);
        activity.sendBroadcast(warning);
        // Idling runs the receiver, so the status is read after the row has been redrawn.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Online · New alarm", status("Garage"));
    }

    @Test
    public void scanRowOpensTheQrScanner() {
        shadowOf(activity).clearNextStartedActivities();
        // The scan row is always the adapter's last item.
        list.adapter.getView(list.adapter.getCount() - 1, null, list.lv_mycameras.getRefreshableView()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CaptureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullDownStartsThePushServiceWhenItIsNotRunning() {
        // Services started during setup are cleared, so only a start caused by the pull counts.
        shadowOf(activity.getApplication()).clearStartedServices();
        // A 300 px pull: down at y 10, two moves to 310, then up; the x coordinate stays at 50.
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 160);
        touch(MotionEvent.ACTION_MOVE, 310);
        touch(MotionEvent.ACTION_UP, 310);
        boolean started = false;
        // Every started service is drained, since the pull may start others too; the test passes
        // if any of them is the push service.
        for (Intent next; (next = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
            started |= PushService.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(started);
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and the meta state is 0.
        MotionEvent e = MotionEvent.obtain(now, now, action, 50, y, 0);
        list.lv_mycameras.dispatchTouchEvent(e);
        // The event is recycled once dispatched, returning it to MotionEvent's pool.
        e.recycle();
    }
}
