/*
 * Robolectric tests that drive the app's device-settings screens against a simulated camera, a
 * simulated NVR and a local cloud server, then check what reached the device or server. Most tests
 * open a screen through fromHub, which follows the settings list row the user would tap. They wait
 * for the screen's asynchronous load with UiWait or loaded, change a control, and read the result
 * back over the device SDK with EllaRaJNI, SdkClient or IvyIoSdkJni. Tests that change shared
 * device state record it first and restore it in a finally block, so later tests start from the
 * same config.
 */
package www.esound.feimaoguanjia.module.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ellara.sdk.ipc.EllaRaJNI;
import com.ellara.sdk.ipc.IOAlarmConfig;
import com.ellara.sdk.ipc.ProductAllInfo;
import com.ellara.sdk.ipc.ScheduleInfraledConfig;
import com.ellara.command.SdkClient;
import com.ivyio.sdk.IvyIoSdkJni;
import com.ivyio.sdk.Response;
import com.ivyio.sdk.SimulatedDevice;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;
import www.esound.feimaoguanjia.entity.AccountInfo;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.device.DeviceType;
import www.esound.feimaoguanjia.entity.device.NvrDevice;
import www.esound.feimaoguanjia.module.setting.alert.AlertCycleActivity2;
import www.esound.feimaoguanjia.module.setting.alert.AlertSensitivityActivity;
import www.esound.feimaoguanjia.module.setting.alert.AlertType;
import www.esound.feimaoguanjia.module.setting.alert.HumanDetectionActivity;
import www.esound.feimaoguanjia.module.setting.alert.IODetectionActivity;
import www.esound.feimaoguanjia.module.setting.alert.SoundDetectionActivity;
import www.esound.feimaoguanjia.module.setting.alert.TriggerIntervalActivity;
import www.esound.feimaoguanjia.request.LoginRequest;
import www.esound.feimaoguanjia.support.CloudSupport;
import www.esound.feimaoguanjia.support.SettingsHub;
import www.esound.feimaoguanjia.support.UiWait;
import www.esound.feimaoguanjia.support.SimulatedCamera;

/**
 * The IO alarm schedule, the night-vision schedule, the NVR record mode and a detector's switch:
 * each is saved through its screen on the simulated device and read back. Also the people a camera
 * is shared with, from the cloud stand-in, and removing one.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    /**
     * Twelve hex F digits set the low 48 bits. These tests use one such value per weekday as an
     * all-day schedule: seven of them make the IO screen show "All day, every day", and the day's
     * single slot ends at 24:00.
     */
    private static final long FULL_DAY = 0xFFFFFFFFFFFFL;

    /**
     * Connects a fresh simulated camera and attaches its product info, fetched with a 30000
     * timeout. Both steps must return 0 or the test fails here, before any screen is opened.
     */
    private static CameraDevice loggedInCamera() {
        CameraDevice camera = SimulatedCamera.newCameraDevice();
        assertEquals(0, camera.connect());
        ProductAllInfo info = new ProductAllInfo();
        assertEquals(0, EllaRaJNI.GetProductAllInfo(camera.getHandle(), 30000, info));
        camera.setProductInfo(info);
        return camera;
    }

    /**
     * Runs once before every test in the class; the bind, share, rename and firmware tests all
     * need the cloud server that CloudSupport starts.
     */
    @BeforeClass
    public static void startCloud() {
        CloudSupport.start();
    }

    /** The screen the settings list (as SettingsHub.tapRow) opens from the row titled title. */
    private static <T extends Activity> ActivityController<T> fromHub(Class<T> screen, int deviceType, String attr, Object device, String title) {
        // attr is the application-wide key the screen reads its device from; deviceType is -1 for
        // camera rows and DeviceType.NVR's value for NVR rows.
        Intent intent = SettingsHub.tapRow(deviceType, attr, device, title);
        // Fails early if the row opens a different screen than the caller expects, instead of
        // building the wrong activity.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen has usually begun its device read
        // by the time this returns.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static String string(int res, Object... args) {
        // Formats through the application resources, so the expected texts match what the screens
        // themselves format, e.g. a channel label built with the number 2.
        return RuntimeEnvironment.getApplication().getString(res, args);
    }

    private static String toast() {
        // Null when no toast was shown yet; callers compare with expected.equals(toast()) so a
        // null never throws.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void ioAlarmScheduleIsSavedAndReadBack() {
        CameraDevice camera = loggedInCamera();
        IOAlarmConfig seed = new IOAlarmConfig();
        // Starts from the device's current IO config so only the enable flag and schedule are
        // changed.
        assertEquals(0, EllaRaJNI.GetIOAlarmConfig(camera.getHandle(), seed));
        seed.isEnable = 1;
        seed.schedules = new long[]{FULL_DAY, FULL_DAY, FULL_DAY, FULL_DAY, FULL_DAY, FULL_DAY, FULL_DAY};
        assertEquals(0, EllaRaJNI.SetIOAlarmConfig(camera.getHandle(), seed));

        ActivityController<IODetectionActivity> io = fromHub(IODetectionActivity.class, -1, "global_current_camera", camera,
                string(R.string.enable_io_detection));
        final TextView scheduleText = io.get().findViewById(R.id.tv_schedule_time);
        // The label is filled asynchronously after the config read, so the test polls rather than
        // asserting at once.
        UiWait.until("IO config", () -> "All day, every day".equals(scheduleText.getText().toString()));

        io.get().findViewById(R.id.rl_schedule).performClick();
        // The schedule row starts an intent instead of a screen; the test builds
        // AlertCycleActivity2 from it and checks that it carries the IO alert type.
        Intent intent = shadowOf(io.get()).getNextStartedActivity();
        assertEquals(AlertType.IO, intent.getSerializableExtra("alertType"));
        final AlertCycleActivity2 cycle = Robolectric.buildActivity(AlertCycleActivity2.class, intent).setup().get();

        // Wednesday: remove its one all-day slot, then repeat the empty day on Thursday.
        ((RadioGroup) cycle.findViewById(R.id.rg_schedule_days)).getChildAt(2).performClick();
        // Before the delete, the day's only slot spans the whole day, as the 24:00 end time shows.
        ViewGroup slots = cycle.findViewById(R.id.ll_schedule_items);
        assertEquals("24:00", ((TextView) slots.getChildAt(0).findViewById(R.id.tv_end_time)).getText().toString());
        slots.getChildAt(0).findViewById(R.id.iv_schecule_time_delete).performClick();
        // One child still remains after the delete; clicking it opens the day-picker dialog used
        // to repeat Wednesday's now empty day.
        assertEquals(1, slots.getChildCount());
        slots.getChildAt(0).performClick();
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        // Item 3 is the day after Wednesday's index 2, so Thursday gets the same empty schedule;
        // this is why indexes 2 and 3 read back as 0 below.
        shadowOf(days).clickOnItem(3);
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so the dialog's click handler has run before save is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        cycle.findViewById(R.id.tv_schedule_save).performClick();
        UiWait.until("schedule saved", cycle::isFinishing);

        IOAlarmConfig stored = new IOAlarmConfig();
        assertEquals(0, EllaRaJNI.GetIOAlarmConfig(camera.getHandle(), stored));
        assertArrayEquals(new long[]{FULL_DAY, FULL_DAY, 0, 0, FULL_DAY, FULL_DAY, FULL_DAY}, stored.schedules);
        // Pausing and resuming makes the IO screen re-read the config, so the label changes to
        // "Custom schedule" once two days are empty.
        io.pause().resume();
        UiWait.until("IO config again", () -> "Custom schedule".equals(scheduleText.getText().toString()));
    }

    @Test
    public void infraredScheduleIsSavedAndReadBack() {
        CameraDevice camera = loggedInCamera();
        final InfraledScheduleActivity activity = fromHub(InfraledScheduleActivity.class, -1, "global_current_camera", camera,
                string(R.string.sda_infraled_schedule)).get();
        final EditText slot1 = activity.findViewById(R.id.et_infraled_slot1);
        // The edit box is empty until the device schedule has loaded; saving earlier would save an
        // empty slot.
        UiWait.until("schedule loaded", () -> slot1.getText().length() > 0);

        slot1.setText("25:00-07:00");
        activity.findViewById(R.id.tv_infraled_save).performClick();
        // Hour 25 is out of range, so the screen marks the field with an error instead of saving.
        assertNotNull(slot1.getError());

        // A one-digit hour is accepted; the reopened screen shows it zero-padded as 08:30.
        slot1.setText("8:30-09:45");
        activity.findViewById(R.id.tv_infraled_save).performClick();
        UiWait.until("saved", () -> activity.getString(R.string.sda_saved).equals(toast()));
        ScheduleInfraledConfig stored = new ScheduleInfraledConfig();
        assertEquals(0, EllaRaJNI.GetScheduleInfraLedConfig(camera.getHandle(), stored));
        // Index 1 of the start and end arrays holds the field named slot1.
        assertEquals(8, stored.startHour[1]);
        assertEquals(30, stored.startMin[1]);
        assertEquals(9, stored.endHour[1]);
        assertEquals(45, stored.endMin[1]);

        // Built without an intent, so the read-back depends only on what the device now stores.
        final EditText reopened = Robolectric.buildActivity(InfraledScheduleActivity.class).setup().get().findViewById(R.id.et_infraled_slot1);
        UiWait.until("schedule read back", () -> "08:30-09:45".equals(reopened.getText().toString()));
    }

    @Test
    public void nvrRecordModeIsSavedAndReadBack() {
        SimulatedDevice device = IvyIoSdkJni.nvr();
        NvrDevice nvr = new NvrDevice();
        nvr.setUid(device.getUid());
        nvr.setUserName(device.getUser());
        nvr.setPassword(device.getPassword());
        // Set before login, because the record-mode row's title names channel 2 of the NVR's
        // channels.
        nvr.setChannelCount(4);
        assertEquals(0, nvr.login());
        String row = string(R.string.settings_record_mode_of, string(R.string.settings_channel, 2));
        final RecordModeActivity activity = fromHub(RecordModeActivity.class, DeviceType.NVR.getValue(), "global_current_nvr", nvr, row).get();
        final EditText duration = activity.findViewById(R.id.et_record_duration);
        UiWait.until("record mode loaded", () -> duration.getText().length() > 0);

        duration.setText("301");
        activity.findViewById(R.id.tv_record_mode_save).performClick();
        // 301 is rejected with a field error, so nothing is saved at this step.
        assertNotNull(duration.getError());

        ((RadioButton) activity.findViewById(R.id.rb_record_mode_fixed)).setChecked(true);
        duration.setText("120");
        activity.findViewById(R.id.tv_record_mode_save).performClick();
        UiWait.until("saved", () -> activity.getString(R.string.sda_saved).equals(toast()));

        // A second screen opened from the same row shows the saved mode, which proves the value
        // came back from the NVR and not from the first screen's fields.
        final RecordModeActivity reopened = fromHub(RecordModeActivity.class, DeviceType.NVR.getValue(), "global_current_nvr", nvr, row).get();
        final EditText readBack = reopened.findViewById(R.id.et_record_duration);
        UiWait.until("record mode read back", () -> "120".equals(readBack.getText().toString()));
        assertTrue(((RadioButton) reopened.findViewById(R.id.rb_record_mode_fixed)).isChecked());
    }

    /** The simulated NVR on a fresh account, not yet logged in. */
    private static NvrDevice boundNvr(String name) {
        SimulatedDevice device = IvyIoSdkJni.nvr();
        CloudSupport.SERVER.bindNvr(CloudSupport.signIn(), device.getMac(), device.getUid(), device.getUser(),
                device.getPassword(), name, 4);
        NvrDevice nvr = new NvrDevice();
        nvr.setMacAddress(device.getMac());
        nvr.setUid(device.getUid());
        nvr.setUserName(device.getUser());
        nvr.setPassword(device.getPassword());
        nvr.setName(name);
        nvr.setChannelCount(4);
        return nvr;
    }

    private static JSONObject ask(int handle, int cmd) {
        // Sends cmd with an empty payload and casts the reply data; a reply whose data is not a
        // JSONObject throws ClassCastException here.
        return (JSONObject) SdkClient.send(handle, cmd, "").data;
    }

    @Test
    public void nvrVersionsAreShownAndItIsRenamed() {
        NvrDevice nvr = boundNvr("Shed NVR");
        final CameraInfoActivity info = fromHub(CameraInfoActivity.class, DeviceType.NVR.getValue(), "global_current_nvr", nvr,
                string(R.string.settings_nvr_info)).get();
        final TextView firmware = info.findViewById(R.id.tv_firmware_version);
        UiWait.until("versions read", () -> firmware.getText().length() > 0);
        JSONObject now = ask(nvr.getHandle(), 22025);
        // The firmware field joins the two version strings with " _ "; the expected text is built
        // from the NVR's own reply, so the test does not depend on version values.
        assertEquals(now.optString("hardwareVersion") + " _ " + now.optString("firmwareVersion"), firmware.getText().toString());

        ((EditText) info.findViewById(R.id.et_camera_name)).setText("Shed");
        // Saving the name also closes the screen; the looper is drained so the save request is
        // posted before the wait starts.
        info.findViewById(R.id.ly_navigate_rightsave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UiWait.until("renamed", info::isFinishing);
        assertEquals("Shed", CloudSupport.SERVER.deviceName(nvr.getMacAddress()));
    }

    @Test
    public void nvrFirmwareIsFoundAndTheUpgradeStarted() {
        NvrDevice nvr = boundNvr("Shed NVR");
        assertEquals(0, nvr.login());
        JSONObject before = ask(nvr.getHandle(), 22025);
        String[] v = before.optString("firmwareVersion").split("\\.");
        String newer = v[0] + "." + v[1] + "." + (Integer.parseInt(v[2]) + 1) + ".0";
        CloudSupport.SERVER.setNvrFirmware(before.optString("hardwareVersion"), newer, "{\"en\":\"Faster\"}");

        final NvrFirmwareUpgradeActivity upgrade = fromHub(NvrFirmwareUpgradeActivity.class, DeviceType.NVR.getValue(),
                "global_current_nvr", nvr, string(R.string.sda_nvr_firmware)).get();
        // The upgrade button appears only after the page has compared the NVR's version with the
        // server's newer entry.
        UiWait.until("new version offered", () -> upgrade.findViewById(R.id.btn_upgrade).getVisibility() == View.VISIBLE);
        // The description is the "en" value of the JSON text registered with the firmware.
        assertEquals("Faster", ((TextView) upgrade.findViewById(R.id.tv_upgrade_desc)).getText().toString());
        upgrade.findViewById(R.id.btn_upgrade).performClick();
        final TextView state = upgrade.findViewById(R.id.tv_upgrade_state);
        UiWait.until("upgrade started", () -> string(R.string.sda_firmware_upgrading).equals(state.getText().toString()));
        // Once the upgrade has started, the simulated NVR already reports the newer version, so
        // the next page has nothing newer to offer.
        assertEquals(newer, ask(nvr.getHandle(), 22025).optString("firmwareVersion"));
        // Opened again for the NVR as the app finds it next time, the page finds nothing newer.
        final NvrFirmwareUpgradeActivity again = fromHub(NvrFirmwareUpgradeActivity.class, DeviceType.NVR.getValue(),
                "global_current_nvr", boundNvr("Shed NVR"), string(R.string.sda_nvr_firmware)).get();
        final TextView latest = again.findViewById(R.id.tv_upgrade_state);
        UiWait.until("latest", () -> string(R.string.sda_firmware_latest).equals(latest.getText().toString()));
    }

    /** Waits until the loading dialog the screen showed last is closed. */
    private static void loaded() {
        // Takes the latest dialog at call time. Null, or a dialog already closed, ends the wait at
        // once, so this must run after the screen has shown its dialog.
        final Dialog progress = ShadowDialog.getLatestDialog();
        UiWait.until("loaded", () -> progress == null || !progress.isShowing());
    }

    private static void tap(View view) {
        // Drains the main looper so work posted by the click runs before the test waits for the
        // loading dialog.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        loaded();
    }

    @Test
    public void ioAlarmItsOutputAndSoundDetectionAreSwitchedOnTheDevice() throws Exception {
        final CameraDevice camera = loggedInCamera();
        long[] week = {FULL_DAY, FULL_DAY, FULL_DAY, FULL_DAY, FULL_DAY, FULL_DAY, FULL_DAY};
        IOAlarmConfig ioBefore = new IOAlarmConfig();
        assertEquals(0, EllaRaJNI.GetIOAlarmConfig(camera.getHandle(), ioBefore));
        // The sound reply's "ret" field is removed so the remaining object can be written back
        // unchanged in the finally block.
        JSONObject soundBefore = ask(camera.getHandle(), 32039);
        soundBefore.remove("ret");
        try {
            IOAlarmConfig seed = new IOAlarmConfig();
            assertEquals(0, EllaRaJNI.GetIOAlarmConfig(camera.getHandle(), seed));
            seed.isEnable = 0;
            // Output bit off: the assertions below show the output switch toggles 0x10, so 0x01
            // becomes 0x11 and then 0x01 again.
            seed.linkage = 0x01;
            seed.schedules = week;
            assertEquals(0, EllaRaJNI.SetIOAlarmConfig(camera.getHandle(), seed));
            ActivityController<IODetectionActivity> io = fromHub(IODetectionActivity.class, -1, "global_current_camera", camera,
                    string(R.string.enable_io_detection));
            loaded();
            IODetectionActivity screen = io.get();
            tap(screen.findViewById(R.id.tb_detection));
            final IOAlarmConfig stored = new IOAlarmConfig();
            assertEquals(0, EllaRaJNI.GetIOAlarmConfig(camera.getHandle(), stored));
            assertEquals(1, stored.isEnable);
            // Turning detection on reveals the alert settings group.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_alert_setting).getVisibility());
            tap(screen.findViewById(R.id.tb_io_output_switch));
            assertEquals(0, EllaRaJNI.GetIOAlarmConfig(camera.getHandle(), stored));
            assertEquals(0x11, stored.linkage);
            tap(screen.findViewById(R.id.tb_io_output_switch));
            assertEquals(0, EllaRaJNI.GetIOAlarmConfig(camera.getHandle(), stored));
            assertEquals(0x01, stored.linkage);

            // A closed schedule turns the alarm off on the device when the screen comes back.
            stored.schedules = new long[7];
            assertEquals(0, EllaRaJNI.SetIOAlarmConfig(camera.getHandle(), stored));
            io.pause().resume();
            final ToggleButton ioSwitch = screen.findViewById(R.id.tb_detection);
            // The && stops at the unchecked-switch test, so the device config is re-read into
            // stored only after the screen shows the switch off.
            UiWait.until("alarm turned off", () -> !ioSwitch.isChecked()
                    && EllaRaJNI.GetIOAlarmConfig(camera.getHandle(), stored) == 0 && stored.isEnable == 0);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ly_motion_alarm_warning_io).getVisibility());

            JSONArray schedule = new JSONArray();
            for (long day : week) {
                schedule.put(day);
            }
            // Sound detection is first written as off with an all-day week, so the tap below can
            // only pass by turning it on.
            SdkClient.send(camera.getHandle(), 32037, new JSONObject().put("enable", 0).put("schedule", schedule).toString());
            SoundDetectionActivity sound = fromHub(SoundDetectionActivity.class, -1, "global_current_camera", camera,
                    string(R.string.enable_sound_detection)).get();
            loaded();
            tap(sound.findViewById(R.id.tb_detection));
            assertEquals(1, ask(camera.getHandle(), 32039).optInt("enable"));
            assertEquals(View.VISIBLE, sound.findViewById(R.id.ll_alert_setting).getVisibility());
        } finally {
            // Restores both configs even when an assertion fails, because later tests use the same
            // simulated camera.
            EllaRaJNI.SetIOAlarmConfig(camera.getHandle(), ioBefore);
            SdkClient.send(camera.getHandle(), 32037, soundBefore.toString());
        }
    }

    @Test
    public void ioSwitchesRefusedByTheDeviceGoBack() {
        final CameraDevice camera = loggedInCamera();
        IOAlarmConfig before = new IOAlarmConfig();
        assertEquals(0, EllaRaJNI.GetIOAlarmConfig(camera.getHandle(), before));
        try {
            IOAlarmConfig seed = new IOAlarmConfig();
            assertEquals(0, EllaRaJNI.GetIOAlarmConfig(camera.getHandle(), seed));
            seed.isEnable = 1;
            seed.linkage = 0x01;
            seed.schedules = new long[]{FULL_DAY, FULL_DAY, FULL_DAY, FULL_DAY, FULL_DAY, FULL_DAY, FULL_DAY};
            assertEquals(0, EllaRaJNI.SetIOAlarmConfig(camera.getHandle(), seed));
            IODetectionActivity screen = fromHub(IODetectionActivity.class, -1, "global_current_camera", camera,
                    string(R.string.enable_io_detection)).get();
            loaded();
            // After release, each tap below must leave the switch as it was and leave the camera's
            // cached config unchanged.
            camera.release();                   // no handle: the device refuses every change
            tap(screen.findViewById(R.id.tb_detection));
            assertTrue(((ToggleButton) screen.findViewById(R.id.tb_detection)).isChecked());
            assertEquals(1, camera.getAlarmConfigs().getIOAlarmConfig().isEnable);
            tap(screen.findViewById(R.id.tb_io_output_switch));
            assertFalse(((ToggleButton) screen.findViewById(R.id.tb_io_output_switch)).isChecked());
            assertEquals(0x01, camera.getAlarmConfigs().getIOAlarmConfig().linkage);
        } finally {
            // Reconnects first so the restore has a live handle to write through.
            camera.connect();
            EllaRaJNI.SetIOAlarmConfig(camera.getHandle(), before);
        }
    }

    @Test
    public void configValueSwitchIsStoredOnTheDevice() {
        final CameraDevice camera = loggedInCamera();
        ConfigValueActivity activity = fromHub(ConfigValueActivity.class, -1, "global_current_camera", camera,
                string(R.string.sda_config_value)).get();
        final ToggleButton toggle = activity.findViewById(R.id.tb_config_switch);
        // The switch stays disabled until the current value has been read from the device.
        UiWait.until("value read", toggle::isEnabled);
        final int checked = toggle.isChecked() ? 1 : 0;
        toggle.performClick();
        // Polls until the device holds the opposite of the value shown before the click, e.g. 0
        // becomes 1.
        UiWait.until("switch stored", () -> ask(camera.getHandle(), 26079).optInt("checked") == 1 - checked);
    }

    /** Picks the row after the one now checked on an alarm option screen; returns its index. */
    private static int pickNext(Activity options) {
        RadioGroup group = options.findViewById(R.id.rg_alert_options);
        // Moves to the next row and wraps around: with five rows and index 4 checked, (4 + 1) % 5
        // picks row 0.
        int next = (group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId())) + 1) % group.getChildCount();
        group.getChildAt(next).performClick();
        return next;
    }

    @Test
    public void triggerIntervalAndSoundSensitivityAreStoredOnTheDevice() {
        final CameraDevice camera = loggedInCamera();
        IODetectionActivity io = fromHub(IODetectionActivity.class, -1, "global_current_camera", camera,
                string(R.string.enable_io_detection)).get();
        UiWait.until("IO config", () -> camera.getAlarmConfigs().getIOAlarmConfig() != null);
        io.findViewById(R.id.item_triggered_interval).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Maps the picked row index to the value the device should then store, e.g. row 2 gives
        // 10.
        final int interval = new int[]{0, 5, 10, 25, 55}[pickNext(Robolectric.buildActivity(TriggerIntervalActivity.class,
                shadowOf(io).getNextStartedActivity()).setup().get())];
        UiWait.until("interval stored", () -> ask(camera.getHandle(), 32025).optInt("triggerInterval") == interval);

        SoundDetectionActivity sound = fromHub(SoundDetectionActivity.class, -1, "global_current_camera", camera,
                string(R.string.enable_sound_detection)).get();
        UiWait.until("sound config", () -> camera.getAlarmConfigs().getAudioDetectStat() != null);
        sound.findViewById(R.id.item_sensitivity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rows map to stored sensitivity levels out of numeric order: row 0 stores 4 and row 2
        // stores 0.
        final int level = new int[]{4, 3, 0, 1, 2}[pickNext(Robolectric.buildActivity(AlertSensitivityActivity.class,
                shadowOf(sound).getNextStartedActivity()).setup().get())];
        UiWait.until("sensitivity stored", () -> ask(camera.getHandle(), 32039).optInt("sensitivity") == level);
    }

    @Test
    public void personDetectionSwitchIsStoredOnTheDevice() throws Exception {
        CameraDevice camera = loggedInCamera();
        // The live screen's detector rows load this config before they open the screen.
        final boolean[] loaded = new boolean[1];
        // The empty failure and error handlers leave the flag false, so a failed load keeps the
        // wait below from passing.
        new EllaRaMethodImpl().getHumanDetectConfig(camera, new CommandCallback() {
            @Override
            public void onSuccess(Object data) {
                loaded[0] = true;
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onError(Object mark, int code) {
            }
        });
        UiWait.until("person detection config", () -> loaded[0]);
        int before = camera.getAlarmConfigs().getHumanDetect().enable;

        // Sets the camera directly instead of going through fromHub, since the detection screen
        // expects the config loaded above to be in place already.
        ZendevoApplication.getInstance().setAttribute("global_current_camera", camera);
        HumanDetectionActivity activity = Robolectric.buildActivity(HumanDetectionActivity.class).setup().get();
        ToggleButton toggle = activity.findViewById(R.id.tb_detection);
        // The screen must start from the value the device reported before anything changes.
        assertEquals(before == 1, toggle.isChecked());
        toggle.performClick();
        Response reply = new Response();
        // Re-reads the device with a null payload and a 1000 timeout on each poll, until its
        // enable value is the flipped one.
        UiWait.until("switch stored", () -> IvyIoSdkJni.sendCommand(camera.getHandle(), 26071, null, reply, 1000) == 0
                && new JSONObject(reply.resp).getInt("enable") == 1 - before);
    }

    @Test
    public void aShareMemberIsListedAndRemoved() {
        CameraDevice camera = loggedInCamera();
        String owner = "share-owner@example.com", friend = "share-friend@example.com";
        CloudSupport.SERVER.addUser("com", owner, "pass123");
        CloudSupport.SERVER.addUser("com", friend, "pass123");
        CloudSupport.SERVER.bindCamera(owner, camera.getMacAddress(), camera.getUid(), "admin", "x", "Front");
        // The camera is bound to the owner and shared with the friend, so the owner's member list
        // should hold just the friend.
        CloudSupport.SERVER.share(camera.getMacAddress(), friend);
        // Logs the app in as the owner; the member list screen reads the shares of the account
        // that is signed in.
        assertTrue(CloudSupport.send(new LoginRequest(ZendevoApplication.getInstance(), owner, "pass123", AccountInfo.COM)).succeeded);

        final ShareMemberActivity activity = fromHub(ShareMemberActivity.class, -1, "global_current_camera", camera,
                string(R.string.sda_share_member)).get();
        final ListView list = activity.findViewById(R.id.lv_share_member);
        UiWait.until("members", () -> list.getCount() == 1);
        // A null convertView makes the adapter build a fresh row, so its delete control can be
        // clicked outside a laid-out list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(friend, ((TextView) row.findViewById(R.id.tv_member_name)).getText().toString());
        row.findViewById(R.id.tv_member_delete).performClick();
        UiWait.until("member removed", () -> list.getCount() == 0);
        // Checks the server side too: the friend no longer has the camera, not just a shorter
        // list.
        assertFalse(CloudSupport.SERVER.hasDevice(friend, camera.getMacAddress()));
    }
}
