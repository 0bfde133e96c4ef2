package www.esound.feimaoguanjia.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ellara.command.SdkClient;
import com.ellara.sdk.ipc.EllaRaJNI;
import com.ivyio.sdk.IvyIoSdkJni;
import com.ivyio.sdk.SimulatedDevice;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.support.UiWait;
import www.esound.feimaoguanjia.util.AppUtils;

/**
 * Jobs L1-L14 and L28 against the simulated camera: the live screen opened as the device list
 * opens it (attribute "global_current_camera", then LiveVideoActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {
    private ActivityController<LiveVideoActivity> controller;
    private LiveVideoActivity screen;

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private static CameraDevice camera(String uid) {
        SimulatedDevice device = IvyIoSdkJni.camera();
        CameraDevice camera = new CameraDevice();
        camera.setName("Front Door");
        camera.setUid(uid);
        camera.setMacAddress(device.getMac());
        // CameraDevice keeps the login user in "mac" and the password in "username".
        camera.setMac(device.getUser());
        camera.setUsername(device.getPassword());
        return camera;
    }

    /** The device list logs its cameras in (the screen's event reader needs the handle), then a tap opens one. */
    private void open(CameraDevice camera) {
        AppExecutors.snapshotCache.clear();
        AppExecutors.cameraList.clear();
        AppExecutors.cameraList.add(camera);
        camera.connect();
        ZendevoApplication.getInstance().setAttribute("global_current_camera", camera);
        controller = Robolectric.buildActivity(LiveVideoActivity.class).setup();
        screen = controller.get();
    }

    private CameraDevice openPlaying() {
        final CameraDevice camera = camera(IvyIoSdkJni.camera().getUid());
        open(camera);
        UiWait.until("first frame", () -> screen.findViewById(R.id.imgv_loading).getVisibility() == View.GONE
                && AppExecutors.snapshotCache.containsKey(AppUtils.getSnapshotKey(camera)));
        return camera;
    }

    private static File[] files(String dir, final String ending) {
        File[] list = new File(dir).listFiles((d, name) -> name.endsWith(ending));
        return list == null ? new File[0] : list;
    }

    @Test
    public void streamsAndSavesSnapshotsAndRecordingsForTheGallery() {
        CameraDevice camera = openPlaying();
        assertTrue(new File(AppUtils.getSnapshotDir() + AppUtils.getSnapshotKey(camera) + ".jpg").exists());
        assertTrue(screen.findViewById(R.id.ib_menu_capture).isEnabled());

        String images = AppUtils.getImageDirPath(camera);
        int before = files(images, ".jpg").length;
        screen.findViewById(R.id.ib_menu_capture).performClick();
        UiWait.until("photo in the gallery folder", () -> files(images, ".jpg").length == before + 1);

        String videos = AppUtils.getVideoDirPath(camera);
        int clips = files(videos, ".mp4").length;
        CheckBox record = screen.findViewById(R.id.cb_menu_record);
        record.performClick();
        UiWait.until("recording", () -> screen.findViewById(R.id.rl_recording_detail).getVisibility() == View.VISIBLE);
        assertTrue(record.isChecked());
        record.performClick();
        UiWait.until("clip in the video folder", () -> files(videos, ".mp4").length == clips + 1);
        assertFalse(record.isChecked());
    }

    @Test
    public void showsTheDeviceNightVisionFlipAndDetectors() throws Exception {
        CameraDevice setter = camera(IvyIoSdkJni.camera().getUid());
        assertEquals(0, setter.connect());
        assertEquals(0, EllaRaJNI.SetInfraLedConfig(setter.getHandle(), 1, 1));
        try {
            openPlaying();
            TextView mode = screen.findViewById(R.id.tv_nightvision_mode);
            String on = ((TextView) screen.findViewById(R.id.rb_nightvision_open)).getText().toString();
            UiWait.until("night vision read from the camera", () -> on.equals(mode.getText().toString()));

            screen.findViewById(R.id.ib_flip).performClick();
            UiWait.until("flip stored and shown", () -> screen.findViewById(R.id.ib_flip).isSelected());
            JSONObject picture = (JSONObject) SdkClient.send(setter.getHandle(), 24037, "{}").data;
            assertEquals(1, picture.getInt("flip"));

            // The More tab hosts the detector switches; the simulated camera has sound detection.
            screen.findViewById(R.id.cb_menu_more).performClick();
            UiWait.until("detector rows", () -> screen.findViewById(R.id.tr_live_detect_sound).getVisibility() == View.VISIBLE
                    && screen.getString(R.string.s_off).equals(((TextView) screen.findViewById(R.id.tv_live_detect_sound_switch)).getText().toString()));
        } finally {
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
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400, 100, 0));
        UiWait.until("move right", () -> device.getPtzCommand() == 4);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_swipe_right).getVisibility());
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400, 100, 0));
        UiWait.until("stop", () -> device.getPtzCommand() == 0);
        assertEquals(View.GONE, screen.findViewById(R.id.iv_swipe_right).getVisibility());
    }

    @Test
    public void anUnreachableCameraShowsTheOfflineTip() {
        open(camera("ESDSIMCAM99999999999"));
        TextView error = screen.findViewById(R.id.tv_connect_error_describe);
        UiWait.until("offline tip", () -> error.getVisibility() == View.VISIBLE);
        assertTrue(error.getText().toString().startsWith(screen.getString(R.string.s_camera_outline)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgv_conn_fail).getVisibility());
        assertFalse(screen.findViewById(R.id.ib_menu_capture).isEnabled());
    }
}
