/*
 * Robolectric tests that drive LiveVideoActivity end to end against the device returned by
 * IvyIoSdkJni.camera() and the cloud server started by CloudSupport. Each test opens the screen
 * through open() or openPlaying(), which fill the shared AppExecutors lists, connect the camera
 * and store it as an application attribute before setup(). The tests then act through clicks,
 * touches and popups. They wait with UiWait for asynchronous results and check device state
 * through EllaRaJNI or SdkClient calls on the camera's handle. Tests that change settings on the
 * shared device put them back in finally blocks, because later tests reuse that device. close()
 * drains the main looper and tears the activity down after each test.
 */
package www.esound.feimaoguanjia.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ellara.command.SdkClient;
import com.ellara.sdk.ipc.DevInfo;
import com.ellara.sdk.ipc.EllaRaJNI;
import com.ivyio.sdk.IvyIoSdkJni;
import com.ivyio.sdk.SimulatedDevice;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.constant.Constants;
import www.esound.feimaoguanjia.entity.AlarmSettings;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.module.cloudvideo.CloudVideoPlayActivity;
import www.esound.feimaoguanjia.module.pay.FreeCloudServiceIntroduceActivity;
import www.esound.feimaoguanjia.module.setting.CameraSettingActivity;
import www.esound.feimaoguanjia.module.setting.FirmwareUpgradeActivity;
import www.esound.feimaoguanjia.module.setting.alert.HumanDetectIntroduceActivity;
import www.esound.feimaoguanjia.module.setting.alert.SoundDetectionActivity;
import www.esound.feimaoguanjia.support.CloudSupport;
import www.esound.feimaoguanjia.support.UiWait;
import www.esound.feimaoguanjia.util.AppUtils;
import www.esound.feimaoguanjia.support.SimulatedCamera;

/**
 * The live screen's jobs against the simulated camera: the live screen opened as the device list
 * opens it (attribute "global_current_camera", then LiveVideoActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {
    /**
     * Set by open(). close() uses it to destroy the screen after each test. It stays null when a
     * test fails before opening the screen.
     */
    private ActivityController<LiveVideoActivity> controller;
    private LiveVideoActivity screen;

    /**
     * Starts the cloud server once for the whole class, before any test signs in or binds a
     * camera.
     */
    @BeforeClass
    public static void cloud() {
        CloudSupport.start();
    }

    @Before
    public void grant() {
        // Grants storage and audio permissions up front, so capture, recording and talk run
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    @After
    public void close() {
        // Runs ButterKnife's re-enable of clicks, which is static: left queued, it would block
        // the clicks of every later test.
        shadowOf(Looper.getMainLooper()).idle();
        // The null check covers tests that failed before open() ran.
        if (controller != null) controller.pause().stop().destroy();
    }

    private static CameraDevice camera(String uid) {
        // Each call makes a new CameraDevice; only the name and UID are set here. Callers that
        // want a reachable camera pass the device's UID.
        CameraDevice camera = SimulatedCamera.newCameraDevice();
        camera.setName("Front Door");
        camera.setUid(uid);
        return camera;
    }

    /** The device list logs its cameras in (the screen's event reader needs the handle), then a tap opens one. */
    private void open(CameraDevice camera, CameraDevice... more) {
        // Clearing the snapshot cache makes openPlaying's wait pass only on a snapshot taken by
        // this screen, not one left by an earlier test.
        AppExecutors.snapshotCache.clear();
        AppExecutors.cameraList.clear();
        AppExecutors.cameraList.add(camera);
        AppExecutors.cameraList.addAll(java.util.Arrays.asList(more));
        // The camera is connected before the screen is built, so the handle exists when the screen
        // reads the attribute during setup().
        camera.connect();
        ZendevoApplication.getInstance().setAttribute("global_current_camera", camera);
        controller = Robolectric.buildActivity(LiveVideoActivity.class).setup();
        screen = controller.get();
    }

    /**
     * Extra cameras follow the main one in cameraList, so index 0 of the camera picker is the main
     * camera and index 1 is the first extra.
     */
    private CameraDevice openPlaying(CameraDevice... more) {
        final CameraDevice camera = camera(IvyIoSdkJni.camera().getUid());
        open(camera, more);
        // Playback counts as started only when both hold: the loading image is hidden and a
        // snapshot is cached under this camera's key.
        UiWait.until("first frame", () -> screen.findViewById(R.id.imgv_loading).getVisibility() == View.GONE
                && AppExecutors.snapshotCache.containsKey(AppUtils.getSnapshotKey(camera)));
        return camera;
    }

    private static File[] files(String dir, final String ending) {
        // listFiles returns null when the folder does not exist yet. The fallback gives an empty
        // array, so a first-ever count is 0.
        File[] list = new File(dir).listFiles((d, name) -> name.endsWith(ending));
        return list == null ? new File[0] : list;
    }

    @Test
    public void streamsAndSavesSnapshotsAndRecordingsForTheGallery() {
        CameraDevice camera = openPlaying();
        assertTrue(new File(AppUtils.getSnapshotDir() + AppUtils.getSnapshotKey(camera) + ".jpg").exists());
        assertTrue(screen.findViewById(R.id.ib_menu_capture).isEnabled());

        String images = AppUtils.getImageDirPath(camera);
        // Counting before and after keeps files left by earlier runs from affecting the check; one
        // capture must add exactly one .jpg.
        int before = files(images, ".jpg").length;
        screen.findViewById(R.id.ib_menu_capture).performClick();
        UiWait.until("photo in the gallery folder", () -> files(images, ".jpg").length == before + 1);

        String videos = AppUtils.getVideoDirPath(camera);
        int clips = files(videos, ".mp4").length;
        CheckBox record = screen.findViewById(R.id.cb_menu_record);
        // The first click starts recording and the second stops it. The clip must be written to
        // the video folder before the count rises by one.
        record.performClick();
        UiWait.until("recording", () -> screen.findViewById(R.id.rl_recording_detail).getVisibility() == View.VISIBLE);
        assertTrue(record.isChecked());
        record.performClick();
        UiWait.until("clip in the video folder", () -> files(videos, ".mp4").length == clips + 1);
        assertFalse(record.isChecked());
    }

    @Test
    public void showsTheDeviceNightVisionFlipAndDetectors() throws Exception {
        // A second connection to the same device sets night vision before the screen opens, so the
        // screen must read the setting from the camera.
        CameraDevice setter = camera(IvyIoSdkJni.camera().getUid());
        assertEquals(0, setter.connect());
        assertEquals(0, EllaRaJNI.SetInfraLedConfig(setter.getHandle(), 1, 1));
        try {
            openPlaying();
            TextView mode = screen.findViewById(R.id.tv_nightvision_mode);
            String on = ((TextView) screen.findViewById(R.id.rb_nightvision_open)).getText().toString();
            // The expected text is taken from the "open" radio button's own label, so the check
            // does not depend on the language of the strings.
            UiWait.until("night vision read from the camera", () -> on.equals(mode.getText().toString()));

            screen.findViewById(R.id.ib_flip).performClick();
            UiWait.until("flip stored and shown", () -> screen.findViewById(R.id.ib_flip).isSelected());
            // Reads the device's state back through a raw SdkClient command; the reply's "flip"
            // field must be 1 after the flip click.
            JSONObject picture = (JSONObject) SdkClient.send(setter.getHandle(), 24037, "{}").data;
            assertEquals(1, picture.getInt("flip"));

            // The More tab hosts the detector switches; the simulated camera has sound detection.
            screen.findViewById(R.id.cb_menu_more).performClick();
            UiWait.until("detector rows", () -> screen.findViewById(R.id.tr_live_detect_sound).getVisibility() == View.VISIBLE
                    && screen.getString(R.string.s_off).equals(((TextView) screen.findViewById(R.id.tv_live_detect_sound_switch)).getText().toString()));
            screen.findViewById(R.id.tr_live_detect_sound).performClick();
            assertEquals(SoundDetectionActivity.class.getName(), started().getComponent().getClassName());
        } finally {
            // Puts infrared and flip back to 0, so later tests start from the device's default
            // picture.
            EllaRaJNI.SetInfraLedConfig(setter.getHandle(), 0, 0);
            EllaRaJNI.FlipVideo(setter.getHandle(), 0, 30000);
        }
    }

    @Test
    public void swipeMovesTheCameraAndLiftingStopsIt() {
        openPlaying();
        SimulatedDevice device = IvyIoSdkJni.camera();
        View frame = screen.findViewById(R.id.live_video_frame);
        long t = SystemClock.uptimeMillis();
        // All three events share the same down time. The drag goes from x 10 to x 400 at a fixed y
        // of 100, a 390 px horizontal move. That move must give PTZ command 4 and show the
        // right-swipe arrow.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400, 100, 0));
        UiWait.until("move right", () -> device.getPtzCommand() == 4);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_swipe_right).getVisibility());
        // Lifting the finger must send command 0 and hide the arrow again.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400, 100, 0));
        UiWait.until("stop", () -> device.getPtzCommand() == 0);
        assertEquals(View.GONE, screen.findViewById(R.id.iv_swipe_right).getVisibility());
    }

    @Test
    public void anUnreachableCameraShowsTheOfflineTip() {
        // This UID is not the device's UID, so the connection fails and the screen must show the
        // offline tip and keep capture disabled.
        open(camera("ESDSIMCAM99999999999"));
        TextView error = screen.findViewById(R.id.tv_connect_error_describe);
        UiWait.until("offline tip", () -> error.getVisibility() == View.VISIBLE);
        // startsWith is used because the tip can carry more text after the offline string.
        assertTrue(error.getText().toString().startsWith(screen.getString(R.string.s_camera_outline)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgv_conn_fail).getVisibility());
        assertFalse(screen.findViewById(R.id.ib_menu_capture).isEnabled());
    }

    /** A click, then the main looper runs (ButterKnife takes one click per frame). */
    private void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started activity; two calls never see the same intent.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // Down and up both touch the view at (1, 1) with the current time. The position only has
        // to fall inside the button.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    private void rotate(String qualifiers) {
        // The qualifiers change first, so configurationChange receives the new orientation; idling
        // the looper then lets the screen relayout.
        RuntimeEnvironment.setQualifiers(qualifiers);
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listensTalksAndChangesQuality() {
        CameraDevice camera = openPlaying();
        final int h = camera.getHandle();
        final View audio = screen.findViewById(R.id.ib_audio);
        click(R.id.ib_audio);
        UiWait.until("listening", audio::isSelected);
        click(R.id.ib_audio);
        assertFalse(audio.isSelected());

        View talk = screen.findViewById(R.id.ib_menu_talk);
        final View indicator = screen.findViewById(R.id.ll_talk_indicator);
        touch(talk, MotionEvent.ACTION_DOWN);
        // SendTalkData returning 0 serves as the sign that the talk channel is open; after release
        // it must return non-zero.
        UiWait.until("talking", () -> indicator.getVisibility() == View.VISIBLE && EllaRaJNI.SendTalkData(h, new byte[2], 2) == 0);
        touch(talk, MotionEvent.ACTION_UP);
        assertEquals(View.GONE, indicator.getVisibility());
        UiWait.until("talk closed", () -> EllaRaJNI.SendTalkData(h, new byte[2], 2) != 0);
        // A quick tap: the release comes before the camera opened the talk channel.
        touch(talk, MotionEvent.ACTION_DOWN);
        touch(talk, MotionEvent.ACTION_UP);
        // The audio toggle runs after the quick tap. Once it is selected, the tap's commands have
        // been handled, so the checks below see their final effect.
        click(R.id.ib_audio);
        UiWait.until("later command done", audio::isSelected);
        click(R.id.ib_audio);
        assertEquals(View.GONE, indicator.getVisibility());
        assertTrue(EllaRaJNI.SendTalkData(h, new byte[2], 2) != 0);

        final TextView quality = screen.findViewById(R.id.tv_hdsd);
        assertEquals("HD", quality.getText().toString());
        try {
            click(R.id.tv_hdsd);
            ListView labels = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            // Row 1 of the quality popup is the second entry. It must turn the label to "SD" and
            // set "streamMode" to 1 in the reply read back from the device.
            labels.performItemClick(labels.getChildAt(1), 1, 1);
            UiWait.until("sub stream", () -> "SD".equals(quality.getText().toString()));
            assertEquals(1, ((JSONObject) SdkClient.send(h, 24025, "{}").data).optInt("streamMode"));
        } finally {
            // Sets the definition back to 0 so later tests start with "HD" shown.
            EllaRaJNI.setVideoDefinition(h, 0);
        }
    }

    @Test
    public void ptzPadPresetsAndFullScreen() {
        CameraDevice camera = openPlaying();
        SimulatedDevice device = IvyIoSdkJni.camera();
        click(R.id.cb_menu_ptz);
        View pad = screen.findViewById(R.id.ptz_oper_pad);
        touch(pad.findViewById(R.id.btn_ptz_oper_up), MotionEvent.ACTION_DOWN);
        // Holding the up button must give PTZ command 3, and releasing it command 0, the same stop
        // value the swipe test uses.
        UiWait.until("moving up", () -> device.getPtzCommand() == 3);
        touch(pad.findViewById(R.id.btn_ptz_oper_up), MotionEvent.ACTION_UP);
        UiWait.until("stopped", () -> device.getPtzCommand() == 0);

        final ViewGroup presets = screen.findViewById(R.id.ll_preset_list);
        ((TextView) screen.findViewById(R.id.et_preset_name)).setText("Gate");
        click(R.id.btn_preset_add);
        try {
            UiWait.until("preset listed", () -> presets.getChildCount() == 1);
            presets.getChildAt(0).findViewById(R.id.tv_preset_name).performClick();
            // Going to a preset saves a picture named after it under the snapshot folder's
            // device-id subfolder. The old file is deleted first, so only a new picture passes.
            final File named = new File(AppUtils.getSnapshotDir() + camera.getDeviceId() + File.separator + "Gate.jpg");
            named.delete();
            UiWait.until("picture of the preset", () -> {
                // Each poll runs half a second of delayed main-looper work, which lets the
                // screen's timed steps reach the snapshot.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return named.exists();
            });
            presets.getChildAt(0).findViewById(R.id.btn_preset_delete).performClick();
            UiWait.until("preset removed", () -> presets.getChildCount() == 0);
        } finally {
            // Deletes the preset on the device even when a check above failed, so the next run's
            // list starts empty.
            EllaRaJNI.PTZDelPresetPoint(camera.getHandle(), "Gate", new com.ellara.sdk.ipc.ResetPointList());
        }

        click(R.id.ib_full_screen);
        // The full-screen click only requests landscape. rotate("+land") then applies the
        // configuration change, and that change hides the menu.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
        rotate("+land");
        assertEquals(View.GONE, screen.findViewById(R.id.ll_live_video_menu_layout).getVisibility());
        click(R.id.ib_full_screen_ptz);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.live_full_screen_ptz_view).getVisibility());
        // Back in full screen requests portrait instead of closing. The portrait rotation must
        // bring the menu back and hide the full-screen PTZ view.
        screen.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, screen.getRequestedOrientation());
        rotate("+port");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_live_video_menu_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.live_full_screen_ptz_view).getVisibility());
    }

    @Test
    public void switchesCameraAndWakesADroppedOne() {
        // Porch uses the same device UID under another name and MAC. Switching therefore reaches a
        // reachable camera while the two stay separate CameraDevice objects.
        CameraDevice porch = camera(IvyIoSdkJni.camera().getUid());
        porch.setName("Porch");
        porch.setMacAddress("00626E5A0CF2");
        final CameraDevice front = openPlaying(porch);

        click(R.id.ll_titleanddown);
        ListView names = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        names.performItemClick(names.getChildAt(1), 1, 1);
        // After the switch the porch object must report isMuted() and the front one must not, with
        // playback started and the title showing "Porch".
        UiWait.until("porch playing", () -> porch.isMuted() && screen.findViewById(R.id.imgv_loading).getVisibility() == View.GONE);
        assertFalse(front.isMuted());
        assertEquals("Porch", ((TextView) screen.findViewById(R.id.navigate_title)).getText().toString());
        // Identity comparison: the stored attribute must be the very porch object, not a copy.
        assertTrue(porch == ZendevoApplication.getInstance().takeAttribute("global_current_camera", false));

        // The camera drops the session; the screen notices it on its next tick and offers a wake-up.
        EllaRaJNI.Logout(porch.getHandle());
        final View wake = screen.findViewById(R.id.ll_alexa_wake_up);
        UiWait.until("wake-up offered", () -> {
            // Advancing one second per poll runs the screen's timed check, which then shows the
            // wake-up row.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return wake.getVisibility() == View.VISIBLE;
        });
        click(R.id.btn_alexa_wake_up);
        assertEquals(View.GONE, wake.getVisibility());
        UiWait.until("playing again", () -> porch.isMuted() && screen.findViewById(R.id.imgv_loading).getVisibility() == View.GONE);
    }

    @Test
    public void cloudDatesPlaybackPageAndSettings() {
        // A signed-in account is needed, and the camera is bound to it, so the calendar's cloud
        // requests are answered for this camera.
        String account = CloudSupport.signIn();
        SimulatedDevice device = IvyIoSdkJni.camera();
        final CameraDevice camera = camera(device.getUid());
        camera.setMacAddress("00626E5A0CF3");
        CloudSupport.SERVER.bindCamera(account, camera.getMacAddress(), camera.getUid(), device.getUser(), device.getPassword(), "Front Door");
        try {
            open(camera);
            click(R.id.tv_calendar_date_out);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ly_calendar_view_live).getVisibility());
            // Server info, token and record dates in turn: the camera has no cloud recordings.
            UiWait.until("dates asked", () -> camera.getCloudState() == 0);
            // With no recordings the history button's background must be built from the no-video
            // drawable.
            assertEquals(R.drawable.cloud_have_novideo, shadowOf(screen.findViewById(R.id.iv_hasvideo).getBackground()).getCreatedFromResId());
            click(R.id.ly_close_calendar);

            click(R.id.iv_hasvideo);
            Intent play = started();
            assertEquals(CloudVideoPlayActivity.class.getName(), play.getComponent().getClassName());
            // The play page is built from the intent the live screen started, so it receives the
            // same extras.
            final CloudVideoPlayActivity page = Robolectric.buildActivity(CloudVideoPlayActivity.class, play).setup().get();
            // The date is formatted the same way as the expected none-found string. The test
            // therefore assumes the page looks up today's date when opened with no date chosen.
            final String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
            UiWait.until("day looked up", () -> page.getString(R.string.cloud_video_none, today)
                    .equals(((TextView) page.findViewById(R.id.tv_cloud_video_state)).getText().toString()));

            click(R.id.btn_navigate_right);
            assertEquals(CameraSettingActivity.class.getName(), started().getComponent().getClassName());
        } finally {
            // Unbinds the MAC, so a later run can bind the same camera again.
            CloudSupport.SERVER.release(camera.getMacAddress());
        }
    }

    /** The cloud offers the camera's next firmware (forced or not); the live screen opens and prompts. */
    private Dialog openWithNewerFirmware(DevInfo info, boolean force) {
        CloudSupport.signIn();
        CameraDevice probe = camera(IvyIoSdkJni.camera().getUid());
        assertEquals(0, probe.connect());
        // Fills the caller's DevInfo, so the caller's finally block can restore the real firmware
        // version.
        assertEquals(0, EllaRaJNI.GetDevInfo(probe.getHandle(), 30000, info));
        String[] v = info.firmwareVer.split("\\.");
        CloudSupport.SERVER.setCameraFirmware(info.hardwareVer, v[0] + "." + v[1] + "." + v[2] + "." + (Integer.parseInt(v[3]) + 1),
                "{\"en\":\"Fixes\"}", force);
        openPlaying();
        // Waits until a dialog exists and is showing, then returns it for the caller to inspect.
        UiWait.until("prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void offersNewFirmwareAndOpensTheUpgrade() {
        DevInfo info = new DevInfo();
        try {
            Dialog prompt = openWithNewerFirmware(info, false);
            // A normal offer uses the normal-upgrade dialog layout and also puts a red dot on the
            // screen.
            assertEquals("Fixes", ((TextView) prompt.findViewById(R.id.tv_normal_upgrade_dia_desc)).getText().toString());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.img_reddot).getVisibility());
            prompt.findViewById(R.id.tv_normal_upgrade_confirm).performClick();
            Intent upgrade = started();
            assertEquals(FirmwareUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
            // The extra name is read as written; the confirm button must set it to true.
            assertTrue(upgrade.getBooleanExtra("extar_upgrade_immediate", false));
        } finally {
            // No newer release any more.
            CloudSupport.SERVER.setCameraFirmware(info.hardwareVer, info.firmwareVer, "");
        }
    }

    @Test
    public void aForcedFirmwareCanOnlyBeTakenOrTheLiveScreenCloses() {
        DevInfo info = new DevInfo();
        try {
            Dialog prompt = openWithNewerFirmware(info, true);
            assertEquals("Fixes", ((TextView) prompt.findViewById(R.id.tv_force_upgrade_dia_desc)).getText().toString());
            // Cancelling a forced upgrade opens a second confirmation dialog; answering "no" there
            // must finish the live screen.
            prompt.findViewById(R.id.tv_force_upgrade_cancel).performClick();
            Dialog sure = ShadowDialog.getLatestDialog();
            assertTrue(sure.isShowing());
            sure.findViewById(R.id.tv_upgrade_cancel_no).performClick();
            assertTrue(screen.isFinishing());
            // The finished screen is torn down here because the next open replaces the controller,
            // and close() only destroys the newest one.
            controller.pause().stop().destroy();

            // Opened again, the forced prompt is back; Upgrade opens the upgrade page.
            openWithNewerFirmware(info, true).findViewById(R.id.tv_force_upgrade_confirm).performClick();
            assertEquals(FirmwareUpgradeActivity.class.getName(), started().getComponent().getClassName());
        } finally {
            CloudSupport.SERVER.setCameraFirmware(info.hardwareVer, info.firmwareVer, "");
        }
    }

    @Test
    public void tipsOpenHumanDetectionAndTheFreeCloudOffer() {
        SimulatedDevice device = IvyIoSdkJni.camera();
        CameraDevice setter = camera(device.getUid());
        assertEquals(0, setter.connect());
        // Saves the human-detection "enable" value read from the device, then turns detection off
        // so the tip appears. The finally block writes the saved value back.
        int human = ((JSONObject) SdkClient.send(setter.getHandle(), 26071, "{}").data).optInt("enable");
        SdkClient.send(setter.getHandle(), 26069, "{\"enable\":0}");
        // The device list found a free cloud service for this camera.
        AppExecutors.freeServiceMap.put(device.getMac(), new AlarmSettings(device.getMac(), true, "Free cloud", "", "", 0));
        try {
            openPlaying();
            final View humanTip = screen.findViewById(R.id.tv_active_human_detect_tip);
            final View freeTip = screen.findViewById(R.id.tv_free_cloud_video_tip);
            UiWait.until("tips", () -> humanTip.getVisibility() == View.VISIBLE && freeTip.getVisibility() == View.VISIBLE);
            click(R.id.tv_active_human_detect_tip);
            Intent intro = started();
            assertEquals(HumanDetectIntroduceActivity.class.getName(), intro.getComponent().getClassName());
            // The introduction must be opened with "direct_event" set to 2.
            assertEquals(2, intro.getIntExtra("direct_event", -1));

            click(R.id.tv_free_cloud_video_tip);
            Intent offer = started();
            assertEquals(FreeCloudServiceIntroduceActivity.class.getName(), offer.getComponent().getClassName());
            assertEquals(device.getMac(), offer.getStringExtra(Constants.EXTRA_DEVICE_ID));
            // Closed until another camera is chosen: coming back to the screen does not offer it again.
            controller.pause().resume();
            UiWait.until("playing again", () -> screen.findViewById(R.id.imgv_loading).getVisibility() == View.GONE
                    && humanTip.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, freeTip.getVisibility());
        } finally {
            AppExecutors.freeServiceMap.remove(device.getMac());
            SdkClient.send(setter.getHandle(), 26069, "{\"enable\":" + human + "}");
        }
    }
}
