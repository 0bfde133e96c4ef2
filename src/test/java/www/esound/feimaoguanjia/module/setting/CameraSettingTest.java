/*
 * Drives the per-device settings screens end to end against devices simulated by IvyIoSdkJni and
 * the SERVER started by CloudSupport. Each test begins from a freshly signed-in account with the
 * simulated camera bound to it and loaded into AppExecutors.cameraList. It then opens
 * CameraSettingActivity through SettingsHub, taps the row for a screen and builds that screen from
 * the intent the row produced. Results are checked in the views, with UiWait polling for replies
 * that arrive asynchronously, and on the device or the cloud through raw SdkClient commands and
 * SERVER queries. The tests that change the camera's login or network type put them back in
 * finally blocks.
 */
package www.esound.feimaoguanjia.module.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ellara.command.SdkClient;
import com.ellara.sdk.ipc.DevInfo;
import com.ellara.sdk.ipc.EllaRaJNI;
import com.ivyio.sdk.IvyIoSdkJni;
import com.ivyio.sdk.SimulatedDevice;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.common.ellara.CommandCallback;
import www.esound.feimaoguanjia.common.ellara.EllaRaMethodImpl;
import www.esound.feimaoguanjia.common.userwidget.CommonEditInputVisible;
import www.esound.feimaoguanjia.common.userwidget.ProgressUpgrade;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.common.VideoParam;
import www.esound.feimaoguanjia.entity.device.AlarmRecord;
import www.esound.feimaoguanjia.entity.device.BaseStation;
import www.esound.feimaoguanjia.entity.device.DeviceType;
import www.esound.feimaoguanjia.entity.device.NvrDevice;
import www.esound.feimaoguanjia.request.CheckRegistrationRequest;
import www.esound.feimaoguanjia.support.CloudSupport;
import www.esound.feimaoguanjia.support.SettingsHub;
import www.esound.feimaoguanjia.support.UiWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.esound.feimaoguanjia.support.CloudSupport.SERVER;

/**
 * The device settings reached from the settings list (CameraSettingActivity), on the simulated
 * camera / base station and the cloud stand-in: camera name, login, Wi-Fi, Alexa, firmware, and
 * the base station's video quality and maintenance.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingTest {

    /**
     * The simulated camera whose MAC, UID, login and password are bound to the account in
     * listCamera.
     */
    private final SimulatedDevice device = IvyIoSdkJni.camera();
    /**
     * The camera object as loaded into the app's device list; the screens and the assertions both
     * use this same instance.
     */
    private CameraDevice camera;

    @BeforeClass
    public static void startServer() {
        // The cloud server is started once for the whole class, and each test then signs in to a
        // new account on it.
        CloudSupport.start();
    }

    /** The simulated camera on a fresh account, as the device list loads it. */
    @Before
    public void listCamera() {
        String account = CloudSupport.signIn();
        SERVER.bindCamera(account, device.getMac(), device.getUid(), device.getUser(), device.getPassword(), "Front Door");
        AppExecutors.cameraList.clear();
        // The registration check is what fills cameraList from the server; the list is cleared
        // first so that index 0 is the camera just bound.
        assertTrue(CloudSupport.send(new CheckRegistrationRequest()).succeeded);
        camera = AppExecutors.cameraList.get(0);
    }

    /** Opens the camera's settings list, then the screen behind the row titled by titleRes. */
    private <T extends Activity> ActivityController<T> opened(Class<T> screen, int titleRes) {
        // For a camera, -1 is passed as the device type and the device travels under the
        // global_current_camera attribute.
        CameraSettingActivity hub = SettingsHub.open(-1, "global_current_camera", camera);
        Intent intent = SettingsHub.tapRow(hub, hub.getString(titleRes));
        // Fails at once if the row leads to a different screen than the caller expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private <T extends Activity> T open(Class<T> screen, int titleRes) {
        return opened(screen, titleRes).get();
    }

    /** Waits until the progress dialog a screen showed on opening is closed. */
    private static void loaded() {
        // The dialog is taken at the moment of the call, so this must run right after the screen
        // opens and before any other dialog appears.
        final Dialog progress = ShadowDialog.getLatestDialog();
        UiWait.until("loaded", () -> !progress.isShowing());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /**
     * Sends a raw command to a device handle and returns the reply data as JSON, so that tests
     * check the device's own state rather than the screen's.
     */
    private static JSONObject ask(int handle, int cmd, String request) {
        return (JSONObject) SdkClient.send(handle, cmd, request).data;
    }

    @Test
    public void listOpensEachKindOfDevicesScreensWithTheirDevice() {
        CameraSettingActivity cameraHub = SettingsHub.open(-1, "global_current_camera", camera);
        // A camera's settings list has 14 rows.
        assertEquals(14, ((ListView) cameraHub.findViewById(R.id.lv_camera_setting)).getCount());
        assertEquals(ShareMemberActivity.class.getName(),
                SettingsHub.tapRow(cameraHub, cameraHub.getString(R.string.sda_share_member)).getComponent().getClassName());

        NvrDevice nvr = new NvrDevice();
        nvr.setChannelCount(2);
        // An NVR with two channels, opened under the NVR device type and its own attribute key.
        CameraSettingActivity nvrHub = SettingsHub.open(DeviceType.NVR.getValue(), "global_current_nvr", nvr);
        // A station attribute is placed here before the taps, so the check below can show that the
        // NVR's rows clear it.
        ZendevoApplication.getInstance().setAttribute("global_current_station", new BaseStation());
        Intent info = SettingsHub.tapRow(nvrHub, nvrHub.getString(R.string.settings_nvr_info));
        assertEquals(CameraInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(DeviceType.NVR.getValue(), info.getIntExtra("device_type", -1));
        // The row titled with channel 2 passes channel index 1, so channel titles count from 1
        // while the extra counts from 0.
        Intent record = SettingsHub.tapRow(nvrHub, nvrHub.getString(R.string.settings_record_mode_of,
                nvrHub.getString(R.string.settings_channel, 2)));
        assertEquals(1, record.getIntExtra("setting_bpi_channel", -1));
        // The record-mode screen takes a station first, so the NVR's row must not leave one.
        assertEquals(null, ZendevoApplication.getInstance().takeAttribute("global_current_station", false));
        // The NVR attribute is still in place after both taps.
        assertEquals(nvr, ZendevoApplication.getInstance().takeAttribute("global_current_nvr", false));
    }

    @Test
    public void renameCameraOnTheCloudAndInTheList() {
        CameraInfoActivity info = open(CameraInfoActivity.class, R.string.setting_cameraInfo);
        EditText name = (EditText) info.findViewById(R.id.et_camera_name);
        assertEquals("Front Door", name.getText().toString());
        assertEquals(device.getUid(), text(info, R.id.tv_uid));

        // A blank name is refused with the new-device-name toast.
        name.setText(" ");
        click(info, R.id.ly_navigate_rightsave);
        assertEquals(toast(R.string.camera_list_new_device_name), ShadowToast.getTextOfLatestToast());
        // A name containing # is refused with the device-name rule toast, and the screen stays
        // open.
        name.setText("cam#1");
        click(info, R.id.ly_navigate_rightsave);
        assertEquals(toast(R.string.security_devicename_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());

        name.setText("Garage 2");
        click(info, R.id.ly_navigate_rightsave);
        // The screen closes only after the rename has gone through; after that, both the cloud
        // record and the shared CameraDevice carry the new name.
        UiWait.until("renamed", info::isFinishing);
        assertEquals("Garage 2", SERVER.deviceName(device.getMac()));
        assertEquals("Garage 2", camera.getName());
    }

    @Test
    public void changedCameraLoginIsUsedForTheNextLogin() throws Exception {
        // connect() returns 0 on success, and the login change below needs a live connection.
        assertEquals(0, camera.connect());
        final String user = device.getUser();
        final String password = device.getPassword();
        SecuritySettingActivity security = open(SecuritySettingActivity.class, R.string.setting_security_settings);
        ((CommonEditInputVisible) security.findViewById(R.id.et_camera_username)).setText(user);
        CommonEditInputVisible current = (CommonEditInputVisible) security.findViewById(R.id.et_camera_password);
        // A wrong current password, with otherwise valid new credentials, is refused with a toast.
        current.setText(password + "x");
        ((CommonEditInputVisible) security.findViewById(R.id.et_camera_username_new)).setText("user1");
        ((CommonEditInputVisible) security.findViewById(R.id.et_camera_password_new1)).setText("abc123");
        ((CommonEditInputVisible) security.findViewById(R.id.et_camera_password_new2)).setText("abc123");
        click(security, R.id.btn_submit);
        assertEquals(toast(R.string.security_username_password_not_match), ShadowToast.getTextOfLatestToast());

        current.setText(password);
        click(security, R.id.btn_submit);
        try {
            UiWait.until("login changed", security::isFinishing);
            // The new login reaches the cloud in the form user:password.
            UiWait.until("cloud told", () -> SERVER.deviceLogin(device.getMac()).equals("user1:abc123"));
            // Releasing and reconnecting proves that the camera object now logs in with the new
            // credentials.
            camera.release();
            assertEquals(0, camera.connect());
            assertEquals("abc123", device.getPassword());
        } finally {
            // The original login is restored whether or not the test passed. The one-element array
            // lets the inner callback tell the waiting loop that the change is done.
            final boolean[] done = {false};
            new EllaRaMethodImpl().changeAccount(camera, user, password, new CommandCallback() {
                public void onSuccess(Object data) {
                    done[0] = true;
                }

                public void onFailure() {
                }

                public void onError(Object data, int code) {
                }
            });
            UiWait.until("login restored", () -> done[0]);
        }
    }

    @Test
    public void wifiListIsShownAndAnotherNetworkJoined() {
        assertEquals(0, camera.connect());
        // The total from the device's own reply is the count the list must reach, so the wait
        // checks that every page was fetched, not only the first.
        int total = ask(camera.getHandle(), 30029, "{\"startNo\":0}").optInt("total");
        final NetworkActivity network = open(NetworkActivity.class, R.string.setting_network);
        final ListView list = (ListView) network.findViewById(R.id.lv_wifisetting);
        UiWait.until("every page listed", () -> list.getCount() == total);
        String current = text(network, R.id.wifi_ssid);

        // Picks the first network with encryptType 1 that is not the one already joined; the list
        // must hold at least one such entry.
        int pick = 0;
        while (((WifiSetting) list.getItemAtPosition(pick)).encryptType != 1
                || ((WifiSetting) list.getItemAtPosition(pick)).ssid.equals(current)) {
            pick++;
        }
        final String ssid = ((WifiSetting) list.getItemAtPosition(pick)).ssid;
        // A seven-character password is refused inside the join dialog, whose title then shows the
        // length rule.
        join(list, pick, "1234567");
        assertEquals(toast(R.string.wifi_password_support_length),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete_title)).getText().toString());
        join(list, pick, "joinme-2024");
        // The header switches to the chosen SSID once joining finishes, and the device's Wi-Fi
        // config is then read back directly to confirm it.
        UiWait.until("joined", () -> text(network, R.id.wifi_ssid).equals(ssid));
        com.ellara.sdk.ipc.WifiConfig now = new com.ellara.sdk.ipc.WifiConfig();
        assertEquals(0, EllaRaJNI.GetWifiConfig(camera.getHandle(), 30000, now));
        assertEquals(ssid, now.ssid);
    }

    @Test
    public void aWiredCameraTriesTheWifiPasswordBeforeJoining() {
        assertEquals(0, camera.connect());
        // Sets netType to 0 for this test; the finally block sets it back to 1.
        SdkClient.send(camera.getHandle(), 30019, "{\"netType\":0}");
        try {
            // The SSID before the attempt, kept to show that a wrong password leaves it unchanged.
            String before = ask(camera.getHandle(), 30025, "{}").optString("ssid");
            final NetworkActivity network = open(NetworkActivity.class, R.string.setting_network);
            final ListView list = (ListView) network.findViewById(R.id.lv_wifisetting);
            UiWait.until("listed", () -> list.getCount() > 0);
            int pick = 0;
            while (((WifiSetting) list.getItemAtPosition(pick)).encryptType != 1) {
                pick++;
            }
            join(list, pick, "not-the-password");
            // A wrong password shows the error tip in the title bar instead of joining.
            UiWait.until("refused", () -> network.findViewById(R.id.tv_title_errortip).getVisibility() == View.VISIBLE);
            assertEquals(toast(R.string.old_password_error), text(network, R.id.tv_title_errortip));
            assertEquals(before, ask(camera.getHandle(), 30025, "{}").optString("ssid"));
        } finally {
            SdkClient.send(camera.getHandle(), 30019, "{\"netType\":1}");
        }
    }

    /**
     * Taps a list row, types the password into the dialog that opens, presses add, then runs the
     * posted UI work.
     */
    private static void join(ListView list, int position, String password) {
        list.performItemClick(null, position, position);
        Dialog wifi = ShadowDialog.getLatestDialog();
        ((EditText) wifi.findViewById(R.id.et_wifi_dialog)).setText(password);
        wifi.findViewById(R.id.bn_wifi_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shortWifiPasswordIsRefusedAndAGoodOneSaved() {
        assertEquals(0, camera.connect());
        final ModifyWifiPasswordActivity wifi = open(ModifyWifiPasswordActivity.class, R.string.settings_wifi_password);
        UiWait.until("current network read", () -> text(wifi, R.id.tv_wifi_ssid).length() > 0);
        EditText password = (EditText) wifi.findViewById(R.id.et_wifi_pwd);

        // "abcdefg " is eight characters long but ends in a space, and it is refused with the
        // format-error toast.
        password.setText("abcdefg ");
        click(wifi, R.id.ly_navigate_rightsave);
        assertEquals(toast(R.string.wifi_pwd_format_error), ShadowToast.getTextOfLatestToast());

        password.setText("newpass123");
        click(wifi, R.id.ly_navigate_rightsave);
        // Success is signalled by the set_power_frequency_succ toast, after which the device's psk
        // holds the new password.
        UiWait.until("saved", () -> toast(R.string.set_power_frequency_succ).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("newpass123", ask(camera.getHandle(), 30025, "{}").optString("psk"));
    }

    @Test
    public void simCardDetailsAreShown() throws Exception {
        assertEquals(0, camera.connect());
        SIMCardInfoActivity sim = open(SIMCardInfoActivity.class, R.string.sim_card_info);
        // Waits for the loading dialog to close before any view is read.
        loaded();
        JSONObject now = ask(camera.getHandle(), 30041, null);
        // The simState in the device's reply indexes the sim_card_status string array, which gives
        // the status text expected on screen.
        assertEquals(sim.getResources().getStringArray(R.array.sim_card_status)[now.getInt("simState")],
                text(sim, R.id.tv_sim_card_status));
        assertEquals(now.getString("IMEINumber"), text(sim, R.id.tv_sim_card_imei));
        assertEquals(now.getString("ICCIDNumber"), text(sim, R.id.tv_sim_card_iccid));
    }

    @Test
    public void alexaLeftWithoutANameAsksForOneThenTurnsOff() {
        assertEquals(0, camera.connect());
        // The device is set to enabled but not configured, the state in which the control screen
        // asks for a name.
        SdkClient.send(camera.getHandle(), 34031, "{\"enable\":1}");
        SdkClient.send(camera.getHandle(), 34035, "{\"configured\":0}");
        final AlexaControlActivity alexa = open(AlexaControlActivity.class, R.string.alexa_title);
        final ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        // Each poll takes the next activity started for result, since reading one removes it from
        // the queue, and keeps only a start of AlexaNameUpdateActivity.
        UiWait.until("name asked for", () -> {
            ShadowActivity.IntentForResult next = shadowOf(alexa).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent().getClassName().equals(AlexaNameUpdateActivity.class.getName())) {
                request[0] = next;
            }
            return request[0] != null;
        });

        AlexaNameUpdateActivity names = Robolectric.buildActivity(AlexaNameUpdateActivity.class, request[0].intent).setup().get();
        EditText name = (EditText) names.findViewById(R.id.et_alexa_name);
        // A blank name is refused and the name screen stays open.
        name.setText("  ");
        click(names, R.id.tv_alexa_name_save);
        assertEquals(toast(R.string.settings_alexa_name_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(names.isFinishing());
        name.setText("Kitchen Camera");
        click(names, R.id.tv_alexa_name_save);
        UiWait.until("name stored", names::isFinishing);

        // The name screen's result is handed back to the control screen by hand, together with the
        // original request code.
        alexa.onActivityResult(request[0].requestCode, shadowOf(names).getResultCode(), shadowOf(names).getResultIntent());
        // The shown name is cut to six characters plus an ellipsis, so "Kitchen Camera" appears as
        // "Kitche...".
        UiWait.until("named", () -> text(alexa, R.id.tv_alexa_name).equals("Kitche..."));
        // After naming, the device reports both configured and enable as 1.
        assertEquals(1, ask(camera.getHandle(), 34037, null).optInt("configured"));
        assertEquals(1, ask(camera.getHandle(), 34033, null).optInt("enable"));
        // Opened again, the screen reads the name back from the cloud.
        final AlexaControlActivity again = open(AlexaControlActivity.class, R.string.alexa_title);
        UiWait.until("name read back", () -> text(again, R.id.tv_alexa_name).equals("Kitche..."));

        final ToggleButton toggle = (ToggleButton) alexa.findViewById(R.id.tb_switch_alexa);
        assertTrue(toggle.isChecked());
        // Switching off sets enable to 0, clears the shown name and hides the name-change row.
        click(alexa, R.id.tb_switch_alexa);
        UiWait.until("off", () -> ask(camera.getHandle(), 34033, null).optInt("enable") == 0
                && text(alexa, R.id.tv_alexa_name).isEmpty());
        assertEquals(View.GONE, alexa.findViewById(R.id.ll_change_alexa_name).getVisibility());
    }

    @Test
    public void firmwareUpgradeRunsToTheEnd() {
        assertEquals(0, camera.connect());
        DevInfo before = new DevInfo();
        assertEquals(0, EllaRaJNI.GetDevInfo(camera.getHandle(), 30000, before));
        String[] v = before.firmwareVer.split("\\.");
        final String newer = v[0] + "." + v[1] + "." + v[2] + "." + (Integer.parseInt(v[3]) + 2);
        SERVER.setCameraFirmware(before.hardwareVer, newer, "{\"en\":\"Fixes\"}");

        // with no cached info the screen runs the 3-minute countdown (a cached 1.12 hardware
        // version would take the device check, which waits in real time)
        camera.setDevInfo(null);
        ActivityController<FirmwareUpgradeActivity> screen = opened(FirmwareUpgradeActivity.class, R.string.setting_firmwareupgrade);
        final FirmwareUpgradeActivity upgrade = screen.get();
        // The upgrade button appears once the server reports the newer version, and the release
        // notes come from the "en" entry.
        UiWait.until("new version offered", () -> upgrade.findViewById(R.id.btn_upgrade).isShown());
        assertEquals("Fixes", text(upgrade, R.id.tv_whats_new));
        // The release upgrades the firmware, so the new number stands in the firmware's place.
        assertTrue(text(upgrade, R.id.tv_getfirmwaresucc_new_version).contains(before.hardwareVer + "_" + newer));

        click(upgrade, R.id.btn_upgrade);
        final ProgressUpgrade bar = (ProgressUpgrade) upgrade.findViewById(R.id.progress_upgrade);
        final String upgrading = upgrade.getString(R.string.firmwareupgrade_upgrading);
        // The tip switches to the upgrading text once the image download has finished.
        UiWait.until("image downloaded", () -> text(upgrade, R.id.tv_progress_tip).equals(upgrading));
        // the device's events arrive on the screen's event thread, so time moves on in steps
        // until the 3-minute countdown has finished
        UiWait.until("upgraded", () -> {
            // Each poll moves the main looper's clock on by 30 seconds, so the 3-minute countdown
            // needs at least six polls before success can show.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            return upgrade.findViewById(R.id.ll_upgradesucc).getVisibility() == View.VISIBLE;
        });
        // The bar ends at 99 or more, and the device itself now reports the new firmware.
        assertTrue(bar.getProgress() >= 99);
        DevInfo after = new DevInfo();
        assertEquals(0, EllaRaJNI.GetDevInfo(camera.getHandle(), 30000, after));
        assertEquals(newer, after.firmwareVer);
        screen.pause();
        // Opened again, the screen finds nothing newer than what the camera now runs.
        ActivityController<FirmwareUpgradeActivity> reopened = opened(FirmwareUpgradeActivity.class, R.string.setting_firmwareupgrade);
        final FirmwareUpgradeActivity again = reopened.get();
        UiWait.until("up to date", () -> again.findViewById(R.id.ll_latestfirmware).getVisibility() == View.VISIBLE);
        assertTrue(text(again, R.id.tv_latest_current_version).contains(before.hardwareVer + "_" + newer));
        reopened.pause();
    }

    @Test
    public void upgradeErrorAfterTheCountdownStartedStaysAFailure() {
        assertEquals(0, camera.connect());
        camera.setDevInfo(null);
        ActivityController<FirmwareUpgradeActivity> screen = opened(FirmwareUpgradeActivity.class, R.string.setting_firmwareupgrade);
        final FirmwareUpgradeActivity upgrade = screen.get();
        // Either outcome of the version check ends the wait, so this test does not depend on a
        // newer release being offered.
        UiWait.until("checked", () -> upgrade.findViewById(R.id.ll_latestfirmware).getVisibility() == View.VISIBLE
                || upgrade.findViewById(R.id.btn_upgrade).isShown());
        // the device's events as the screen's handler passes them on: state 0 starts the
        // 3-minute countdown, then an error is reported
        upgrade.scheduleUpgradeTimeout();
        upgrade.onUpgradeError();
        // Four minutes runs past the 3-minute countdown that was started before the error, yet the
        // screen must still show failure and not success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.ll_upgradefail).getVisibility());
        assertEquals(View.GONE, upgrade.findViewById(R.id.ll_upgradesucc).getVisibility());
        screen.pause();
    }

    @Test
    public void stationVideoQualityAndScheduledRestartAreSet() {
        // A base station built from the simulated NVR's connection details.
        SimulatedDevice dev = IvyIoSdkJni.nvr();
        BaseStation station = new BaseStation();
        station.setUid(dev.getUid());
        station.setIp(dev.getIp());
        station.setIpPort(dev.getPort());
        station.setUsername(dev.getUser());
        station.setPassword(dev.getPassword());
        station.connect();
        AlarmRecord porch = new AlarmRecord();
        porch.setName("Porch");
        // Channel 0 is named Porch, which is how its video-quality row is titled and found.
        station.getBpiList()[0] = porch;
        CameraSettingActivity hub = SettingsHub.open(DeviceType.BASE_STATION.getValue(), "global_current_station", station);

        Intent intent = SettingsHub.tapRow(hub, hub.getString(R.string.settings_video_quality_of, "Porch"));
        final BpiVideoSettingActivity video = Robolectric.buildActivity(BpiVideoSettingActivity.class, intent).setup().get();
        UiWait.until("quality read", () -> porch.getVideoParam() != null);
        // Picks the mode after the current one and wraps round, so ordinal 2 gives mode 0; the
        // radio buttons follow VideoParam order, so buttons[mode] sets VideoParam.values()[mode].
        final int mode = (porch.getVideoParam().ordinal() + 1) % 3;
        click(video, R.id.rl_video_setting_bpi_detail);
        final ImageQualityActivity quality = Robolectric.buildActivity(ImageQualityActivity.class,
                shadowOf(video).getNextStartedActivity()).setup().get();
        int[] buttons = {R.id.rb_quality_best_video, R.id.rb_quality_optimized, R.id.rb_quality_best_battery_life};
        click(quality, buttons[mode]);
        UiWait.until("quality set", () -> porch.getVideoParam() == VideoParam.values()[mode]);
        // The device's streamMode for channel 0 equals the index of the chosen mode.
        assertEquals(mode, ask(station.getHandle(), 24025, "{\"channel\":0}").optInt("streamMode"));
        assertTrue(((RadioButton) quality.findViewById(buttons[mode])).isChecked());

        // The date read from the device decides the toggle's starting state, and a nonzero date
        // means a scheduled restart is on.
        final int date = ask(station.getHandle(), 26051, null).optInt("date");
        MaintainActivity maintain = Robolectric.buildActivity(MaintainActivity.class,
                SettingsHub.tapRow(hub, hub.getString(R.string.station_maintain))).setup().get();
        loaded();
        final ToggleButton restart = (ToggleButton) maintain.findViewById(R.id.tb_schedule_restart);
        assertEquals(date != 0, restart.isChecked());
        click(maintain, R.id.tb_schedule_restart);
        // One click flips the setting, so a nonzero date becomes 0 and a date of 0 becomes 3.
        UiWait.until("restart set", () -> ask(station.getHandle(), 26051, null).optInt("date") == (date != 0 ? 0 : 3));
        assertNotEquals(date != 0, restart.isChecked());

        final int enable = ask(station.getHandle(), 26055, null).optInt("enable");
        final ToggleButton upgrade = (ToggleButton) maintain.findViewById(R.id.tb_automatic_upgrade);
        UiWait.until("auto-upgrade read", () -> upgrade.isChecked() == (enable == 1));
        click(maintain, R.id.tb_automatic_upgrade);
        // 1 - enable turns 0 into 1 and 1 into 0, so one click must invert the device's
        // auto-upgrade flag.
        UiWait.until("auto-upgrade set", () -> ask(station.getHandle(), 26055, null).optInt("enable") == 1 - enable);
    }
}
