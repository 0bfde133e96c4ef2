/*
 * Runs the device-command classes, EllaRaMethodImpl and NvrMethodImpl, against the simulated
 * camera and NVR behind the native SDK classes. Commands report through a CommandCallback. The
 * Result helper records the outcome and data, and its await pumps the main looper until an outcome
 * arrives. The tests cover login and account change, writing settings through one camera and
 * reading them through a second, listing, playing, seeking and downloading SD recordings of the
 * previous day, and LAN discovery with the simulated discovery switched off and on.
 */
package www.esound.feimaoguanjia.common.ellara;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltavia.nvr.sdk.BaseStationInfo;
import com.ellara.sdk.ipc.EllaRaJNI;
import com.ellara.sdk.ipc.IOAlarmConfig;
import com.ellara.sdk.ipc.ScheduleInfraledConfig;
import com.ivyio.sdk.DownloadRecord;
import com.ivyio.sdk.Event;
import com.ivyio.sdk.FrameData;
import com.ivyio.sdk.IvyIoInteger;
import com.ivyio.sdk.IvyIoSdkJni;
import com.ivyio.sdk.OpenPlaybackArgsType0;
import com.ivyio.sdk.SimulatedDevice;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import www.esound.feimaoguanjia.cgi.callback.DiscoveryCallback;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.ConnectStatus;
import www.esound.feimaoguanjia.entity.PlaybackRecord;
import www.esound.feimaoguanjia.entity.RecordListResult;
import www.esound.feimaoguanjia.entity.device.NvrDevice;
import www.esound.feimaoguanjia.support.SimulatedCamera;

/**
 * The device-command layer against the simulated camera and NVR: login, settings, SD recordings
 * with playback and download, and LAN discovery.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSdkTest {

    /** Outcome of one CommandCallback: "success", "failure" or "error", with the data. */
    static class Result implements CommandCallback {
        /**
         * Volatile because the callback may set these on another thread while await reads them.
         */
        volatile String outcome;
        volatile Object data;

        @Override
        public void onSuccess(Object data) {
            this.data = data;
            outcome = "success";
        }

        @Override
        public void onFailure() {
            outcome = "failure";
        }

        @Override
        public void onError(Object mark, int code) {
            outcome = "error";
        }

        /**
         * Up to 500 rounds of draining the main looper and sleeping 10 ms, about 5 s. It returns
         * even with no outcome, so the assert then shows null.
         */
        Result await() throws InterruptedException {
            for (int i = 0; i < 500 && outcome == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }

    /**
     * The given value goes in through setUsername; the tests below pass the simulated device's
     * password here.
     */
    private static CameraDevice camera(String password) {
        CameraDevice camera = SimulatedCamera.newCameraDevice();
        camera.setName("Front");
        camera.setUsername(password);
        return camera;
    }

    private static CameraDevice loggedInCamera() {
        CameraDevice camera = camera(IvyIoSdkJni.camera().getPassword());
        assertEquals(0, camera.connect());
        return camera;
    }

    /**
     * Midnight at the start of yesterday, in seconds since the epoch, which is the unit the
     * recording list calls take.
     */
    private static long yesterdayStart() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    @Test
    public void loginChecksTheDeviceCredentialsAndAccountChangeKeepsThem() throws Exception {
        SimulatedDevice device = IvyIoSdkJni.camera();
        CameraDevice camera = loggedInCamera();
        assertTrue(camera.refreshOnline());

        CameraDevice wrong = camera("not-the-password");
        // With a wrong value, connect returns 2 and the device does not count as online.
        assertEquals(2, wrong.connect());
        assertFalse(wrong.refreshOnline());

        NvrDevice nvr = new NvrDevice();
        nvr.setUid(IvyIoSdkJni.nvr().getUid());
        nvr.setPassword("bad");
        // A repeated bad login gets the same 2 again.
        assertEquals(2, nvr.login());
        assertEquals(2, nvr.login());
        NvrDevice admin = new NvrDevice();
        admin.setUid(IvyIoSdkJni.nvr().getUid());
        admin.setUserName(IvyIoSdkJni.nvr().getUser());
        admin.setPassword(IvyIoSdkJni.nvr().getPassword());
        // The NVR's own user and password log in and give admin status.
        assertEquals(0, admin.login());
        assertEquals(ConnectStatus.ADMIN, admin.getStatus());

        // Wrong current credentials are refused; the right ones change the account on the
        // device and on the camera, and the next login uses the new pair.
        String oldUser = device.getUser();
        String oldPassword = device.getPassword();
        EllaRaMethodImpl impl = new EllaRaMethodImpl();
        // The current credentials are wrong here, so the device refuses the change.
        camera.setUsername("guess");
        Result refused = new Result();
        impl.changeAccount(camera, "user1", "abc123", refused);
        assertEquals("failure", refused.await().outcome);

        camera.setUsername(oldPassword);
        Result changed = new Result();
        impl.changeAccount(camera, "user1", "abc123", changed);
        assertEquals("success", changed.await().outcome);
        // On success the camera object takes the new user, read back through getMac, and the
        // device takes the new password.
        assertEquals("user1", camera.getMac());
        assertEquals("abc123", device.getPassword());
        CameraDevice again = camera("abc123");
        again.setMac("user1");
        assertEquals(0, again.connect());
        // The old password no longer connects once the device holds the new pair.
        assertEquals(2, camera(oldPassword).connect());

        Result restored = new Result();
        // Puts the original user and password back on the simulated device.
        impl.changeAccount(again, oldUser, oldPassword, restored);
        assertEquals("success", restored.await().outcome);
    }

    @Test
    public void settingsWrittenAreReadBack() throws Exception {
        EllaRaMethodImpl impl = new EllaRaMethodImpl();
        CameraDevice camera = loggedInCamera();

        Result io = new Result();
        impl.getIODetectConfig(camera, io);
        assertEquals("success", io.await().outcome);
        IOAlarmConfig config = camera.getAlarmConfigs().getIOAlarmConfig();
        // 1 minus the flag flips 0 and 1, so the write shows up whatever the starting value was.
        int enable = 1 - config.isEnable;
        config.isEnable = enable;
        config.linkage |= 0x10;
        config.schedules = new long[]{1, 2, 3, 4, 5, 6, 7};
        Result saved = new Result();
        impl.setIODetectConfig(camera, saved);
        assertEquals("success", saved.await().outcome);

        // A second logged-in camera reads the settings, so the values come from the device and not
        // from the first camera's object.
        CameraDevice other = loggedInCamera();
        Result read = new Result();
        impl.getIODetectConfig(other, read);
        IOAlarmConfig back = (IOAlarmConfig) read.await().data;
        assertEquals(enable, back.isEnable);
        assertEquals(0x10, back.linkage & 0x10);
        assertArrayEquals(new long[]{1, 2, 3, 4, 5, 6, 7}, back.schedules);
        // The read also stores the config on the reading camera's alarm configs.
        assertEquals(back, other.getAlarmConfigs().getIOAlarmConfig());

        ScheduleInfraledConfig night = new ScheduleInfraledConfig();
        night.startHour[1] = 20;
        night.startMin[1] = 30;
        night.endHour[1] = 6;
        impl.setScheduleInfraLedConfig(camera, night, new Result());
        Result schedule = new Result();
        impl.getScheduleInfraLedConfig(other, schedule);
        ScheduleInfraledConfig got = (ScheduleInfraledConfig) schedule.await().data;
        assertEquals(20, got.startHour[1]);
        assertEquals(30, got.startMin[1]);
        assertEquals(6, got.endHour[1]);

        // A camera that is not logged in gets no answer.
        Result offline = new Result();
        // This camera never connected, so the command reports failure.
        impl.getScheduleInfraLedConfig(camera("x"), offline);
        assertEquals("failure", offline.await().outcome);
    }

    @Test
    public void sdRecordingsOfADayArePlayedBack() throws Exception {
        EllaRaMethodImpl impl = new EllaRaMethodImpl();
        CameraDevice camera = loggedInCamera();
        Result state = new Result();
        impl.getDeviceState(camera, state);
        assertEquals("success", state.await().outcome);
        assertEquals(1, camera.getDevState().sdState);

        long day = yesterdayStart();
        Result all = new Result();
        // Mask 511 returns recordings of every type here; the second call with 2 returns only
        // those with recordType 2.
        impl.getSdPlaybackList(camera, (int) day, 511, all);
        List<PlaybackRecord> records = ((RecordListResult) all.await().data).getRecords();
        assertTrue(records.size() >= 11);
        int schedules = 0;
        for (PlaybackRecord r : records) {
            // Each record starts within the day and ends before the next midnight plus 300 s. A
            // record begun at 23:58, for example, may run up to 5 minutes past midnight.
            assertTrue(r.sTime >= day && r.eTime < day + 86400 + 300);
            schedules += r.recordType == 2 ? 1 : 0;
        }
        Result onlySchedule = new Result();
        impl.getSdPlaybackList(camera, (int) day, 2, onlySchedule);
        RecordListResult filtered = (RecordListResult) onlySchedule.await().data;
        // Both the reported total and the returned list equal the recordType-2 records counted in
        // the full list.
        assertEquals(schedules, filtered.getTotalCount());
        assertEquals(schedules, filtered.getRecords().size());

        PlaybackRecord record = records.get(0);
        OpenPlaybackArgsType0 args = new OpenPlaybackArgsType0();
        args.sTime = record.sTime;
        args.eTime = record.eTime;
        Result opened = new Result();
        impl.openPlaybackVideo(camera, args, opened);
        assertEquals("success", opened.await().outcome);

        FrameData frame = new FrameData();
        EllaRaJNI.GetVideoPBData(camera.getHandle(), frame, 2, new IvyIoInteger(-1));
        // The first playback frame has its pts at the record start in milliseconds, and its data
        // holds 4 bytes per pixel of width times height.
        assertEquals(record.sTime * 1000, frame.pts);
        assertEquals(frame.video_w * frame.video_h * 4, frame.data.length);
        Event event = new Event();
        assertEquals(0, EllaRaJNI.GetEvent(camera.getHandle(), event));
        // The event raised on opening, code 42028, gives totalTime as the record length in
        // milliseconds.
        assertEquals(42028, event.code);
        assertEquals((record.eTime - record.sTime) * 1000, new JSONObject(event.data).getLong("totalTime"));

        Result seek = new Result();
        // Seeking 60 s into the record makes the next frame's pts the start plus 60000 ms.
        impl.seekSdPlaybackVideo(camera, record.sTime * 1000 + 60000, seek);
        assertEquals("success", seek.await().outcome);
        EllaRaJNI.GetVideoPBData(camera.getHandle(), frame, 2, new IvyIoInteger(-1));
        assertEquals(record.sTime * 1000 + 60000, frame.pts);

        Result closed = new Result();
        impl.releasePlaybackVideo(camera, false, closed);
        assertEquals("success", closed.await().outcome);
        EllaRaJNI.GetVideoPBData(camera.getHandle(), frame, 2, new IvyIoInteger(-1));
        // Once playback is released, fetching a frame yields no data.
        assertNull(frame.data);
    }

    @Test
    public void downloadWritesTheRecordingWithProgress() throws Exception {
        EllaRaMethodImpl impl = new EllaRaMethodImpl();
        CameraDevice camera = loggedInCamera();
        long day = yesterdayStart();
        Result list = new Result();
        impl.getSdPlaybackList(camera, (int) day, 511, list);
        PlaybackRecord record = ((RecordListResult) list.await().data).getRecords().get(1);

        DownloadRecord download = new DownloadRecord();
        download.startTime = (int) record.sTime;
        download.endTime = (int) record.eTime;
        download.recordType = record.recordType;
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec.mp4");
        Result done = new Result();
        impl.downloadRecord(camera, download, file.getPath(), done);
        // Success once the camera has started the download; the file is complete at progress 100.
        assertEquals("success", done.await().outcome);
        List<Integer> progress = new ArrayList<>();
        Event event = new Event();
        for (long end = System.currentTimeMillis() + 5000; !progress.contains(100) && System.currentTimeMillis() < end; ) {
            if (EllaRaJNI.GetEvent(camera.getHandle(), event) != 0) {
                Thread.sleep(10);
            } else if (event.code == 2063) {
                progress.add(new JSONObject(event.data).getInt("progress"));
            }
        }
        // Exactly ten progress events arrive, the last one 100.
        assertEquals(10, progress.size());
        assertEquals(Integer.valueOf(100), progress.get(9));
        // The simulated file holds 1024 bytes per second of record; a 60 s record, for example,
        // gives 61440 bytes.
        assertEquals((record.eTime - record.sTime) * 1024, file.length());

        // A recording that does not exist fails and leaves no file.
        download.startTime += 1;
        File missing = new File(file.getParent(), "none.mp4");
        Result none = new Result();
        impl.downloadRecord(camera, download, missing.getPath(), none);
        assertEquals("failure", none.await().outcome);
        assertFalse(missing.exists());
    }

    @Test
    public void discoveryFindsTheBaseStationWhileRunning() throws Exception {
        final List<BaseStationInfo[]> found = new ArrayList<>();
        DiscoveryCallback callback = new DiscoveryCallback() {
            @Override
            public void onDiscovered(int state, int count, BaseStationInfo[] stations) {
                found.add(stations);
            }
        };
        // Discovery started reports the base station, discovery stopped reports an empty array. It
        // is started again so the simulated discovery is left running.
        EllaRaJNI.RestartDiscovery();
        new NvrMethodImpl().discovery(0, callback);
        EllaRaJNI.StopDiscovery();
        new NvrMethodImpl().discovery(0, callback);
        EllaRaJNI.RestartDiscovery();
        // The callbacks arrive through the main looper, so it is drained before counting them.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, found.size());
        assertEquals(1, found.get(0).length);
        assertEquals(IvyIoSdkJni.nvr().getUid(), found.get(0)[0].uid);
        // The found NVR carries its UID and type 1002.
        assertEquals(1002, found.get(0)[0].type);
        assertEquals(0, found.get(1).length);
        // The camera's UID is also found as a node through EllaRaMethodImpl.
        assertNotNull(new EllaRaMethodImpl().findNodeByUid(IvyIoSdkJni.camera().getUid()));
    }
}
