/*
 * Drives the SD playback screens against a simulated camera: each test connects the camera, opens
 * the screen under test through the camera's settings list as the app does, then checks the day's
 * list, a seek played to the end, the record-chart timeline, the card-space screen, the near-full
 * warning and downloads. openYesterday does the shared setup for the list tests: it waits out the
 * opening queries, taps yesterday's cell in the calendar, picks a type row, searches and waits for
 * rows. The controller field lets close() tear the screen down after each test. Tests that change
 * the simulated device restore it in finally blocks.
 */
package www.esound.feimaoguanjia.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ellara.sdk.ipc.DevState;
import com.ellara.sdk.ipc.EllaRaJNI;
import com.ivyio.sdk.FrameData;
import com.ivyio.sdk.IvyIoInteger;
import com.ivyio.sdk.IvyIoSdkJni;
import com.ivyio.sdk.SimulatedDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.preference.AppPreferences;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.PlaybackRecord;
import www.esound.feimaoguanjia.entity.SimpleDate;
import www.esound.feimaoguanjia.module.cloudvideo.adapter.CalendarPagerAdapter;
import www.esound.feimaoguanjia.module.cloudvideo.view.CalendarPageView;
import www.esound.feimaoguanjia.module.cloudvideo.view.CalendarUtils;
import www.esound.feimaoguanjia.module.setting.view.AudioSettings;
import www.esound.feimaoguanjia.module.setting.view.SDVideoSurfaceView;
import www.esound.feimaoguanjia.support.SettingsHub;
import www.esound.feimaoguanjia.support.UiWait;
import www.esound.feimaoguanjia.util.AppUtils;
import www.esound.feimaoguanjia.util.DateUtils;
import www.esound.feimaoguanjia.support.SimulatedCamera;

/**
 * SD-card recordings of a chosen day and type on the simulated camera (one every
 * two hours, five minutes long), played to the end after a seek, and downloaded to a file one after
 * another; a download that stalls fails after the screen's 15 s timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class SdPlaybackTest {
    /**
     * Set only by tests that open SDPlayBackSetting, so close() can pause, stop and destroy it.
     * The timeline test tears its own activity down instead.
     */
    private ActivityController<SDPlayBackSetting> controller;

    /**
     * Any connect result other than 0 fails the test before a screen is opened. Call this before
     * opening a screen that talks to the camera.
     */
    private static CameraDevice loggedInCamera() {
        CameraDevice camera = SimulatedCamera.newCameraDevice();
        assertEquals(0, camera.connect());
        // The app's start (LoadActivity) turns LAN discovery on; the download button needs it.
        EllaRaJNI.RestartDiscovery();
        return camera;
    }

    /** Clicks, then lets the main looper run (ButterKnife drops a click that comes before that). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen for the camera and lists yesterday's recordings of the type in row typeRow. */
    private SDPlayBackSetting openYesterday(CameraDevice camera, int typeRow) {
        // Passing -1 puts no device-type extra on the list intent. The row titled with the
        // sd_playback_setting string yields the intent that starts this screen, with the camera
        // stored under global_current_camera.
        Intent intent = SettingsHub.tapRow(-1, "global_current_camera", camera,
                RuntimeEnvironment.getApplication().getString(R.string.sd_playback_setting));
        // setup() runs create, start and resume, which start the device-state read and today's
        // query that the next wait depends on.
        controller = Robolectric.buildActivity(SDPlayBackSetting.class, intent).setup();
        final SDPlayBackSetting activity = controller.get();
        final ListView list = activity.findViewById(R.id.lv_sdvideo);
        // On open the device state is read, then today's list.
        UiWait.until("today's query", () -> activity.findViewById(R.id.iv_search).isEnabled() && camera.getDevState() != null);

        // Yesterday in local time. On the 1st of a month this lands in the previous month, which
        // the month check below handles.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        click(activity.findViewById(R.id.tv_date));
        // If yesterday is in an earlier month, the calendar is paged back once before tapping.
        // Otherwise the computed cell would fall on the wrong month's page.
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            click(activity.findViewById(R.id.iv_PreMonth));
        }
        // Let the shown calendar be laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewPager pager = activity.findViewById(R.id.vp_calendar);
        // getViews() is indexed by the pager position modulo 3, so this picks the page currently
        // shown.
        CalendarPageView page = ((CalendarPagerAdapter) pager.getAdapter()).getViews()[pager.getCurrentItem() % 3];
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Index of yesterday in a 7-column grid that starts on Sunday: the weekday offset of the
        // 1st plus the day minus one. For example, if the 1st is a Tuesday (offset 2) and
        // yesterday is the 10th, then cell = 2 + 9 = 11, which is row 1, column 4.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
        // Aims at the centre of the cell, with six rows of equal height. For cell 11 on a
        // 700-px-wide page, x = (4 + 0.5) * 700 / 7 = 450, and y is 1.5 row-heights down.
        float x = (cell % 7 + 0.5f) * page.getWidth() / 7, y = (cell / 7 + 0.5f) * page.getHeight() / 6;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time, dispatched to the page itself, count as a
        // tap on that day.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        SimpleDate picked = new SimpleDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        // The date label must read yesterday, which proves the tap hit the intended cell.
        assertEquals(CalendarUtils.formatDateText(picked), ((TextView) activity.findViewById(R.id.tv_date)).getText().toString());

        click(activity.findViewById(R.id.tv_type));
        ListView types = activity.findViewById(R.id.lv_sdtype);
        // Row 0 lists every recording of the day (12, per the download test), and row 1 only the
        // alarm ones (9).
        types.performItemClick(null, typeRow, typeRow);
        click(activity.findViewById(R.id.iv_search));
        // Waits for the search to finish with at least one row. A day with no recordings would
        // time out here.
        UiWait.until("yesterday's list", () -> activity.findViewById(R.id.iv_search).isEnabled() && list.getCount() > 0);
        return activity;
    }

    @After
    public void close() {
        // Null when the test never opened SDPlayBackSetting, in which case there is nothing to
        // tear down here.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aDaysAlarmRecordingsAreListedAndOnePlaysToItsEnd() {
        CameraDevice camera = loggedInCamera();
        final SDPlayBackSetting activity = openYesterday(camera, 1);

        // Four types in turn, one recording every two hours: 9 of a day's 12 are alarm recordings.
        ListView list = activity.findViewById(R.id.lv_sdvideo);
        assertEquals(9, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            // Every row is checked, so the filter must leave out all recordings of type 2.
            assertNotEquals(2, ((PlaybackRecord) list.getAdapter().getItem(i)).recordType);
        }

        final View loading = activity.findViewById(R.id.iv_loading_sdvideo);
        // Plays the third row. The loading view returns to GONE once playback has started.
        list.performItemClick(null, 2, 2);
        UiWait.until("playback started", () -> loading.getVisibility() == View.GONE);
        final SeekBar bar = activity.findViewById(R.id.sb_progress);
        // The bar counts milliseconds, so a five-minute recording gives 5 * 60 * 1000 = 300000.
        assertEquals(300000, bar.getMax());
        // Drag the bar to one second before the end.
        activity.onStartTrackingTouch(bar);
        bar.setProgress(299000);
        activity.onStopTrackingTouch(bar);
        UiWait.until("the seek", () -> loading.getVisibility() == View.GONE);

        // Robolectric's SurfaceView has no Surface, so the view's decode thread stops at once; the
        // test reads the frames in its place, into the view's frame holder, up to the last one.
        SDVideoSurfaceView video = activity.findViewById(R.id.sd_sfv);
        FrameData frame = video.getFrameData();
        int frames = 0;
        // Each call that returns 0 delivers one frame into the view's holder. The loop ends at the
        // first nonzero result, which is the end of the stream after the seek.
        while (EllaRaJNI.GetVideoPBData(camera.getHandle(), frame, 2, new IvyIoInteger(0)) == 0) {
            frames++;
        }
        // The final second after the seek yields 16 frames from the simulated stream.
        assertEquals(16, frames);
        // One second of looper time lets the screen's pending progress updates run. After that the
        // bar must sit exactly at its 300000 maximum.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(300000, bar.getProgress());

        // Each click flips the shared AudioSettings.muted flag. The second click turns it back
        // off, so the flag ends as it began.
        click(activity.findViewById(R.id.imgbtn_audio));
        assertTrue(AudioSettings.muted);
        click(activity.findViewById(R.id.imgbtn_audio));
        assertFalse(AudioSettings.muted);
    }

    @Test
    public void aDaysRunsAreListedFromItsRecordChartAndOnePlays() {
        CameraDevice camera = loggedInCamera();
        Intent intent = SettingsHub.tapRow(-1, "global_current_camera", camera,
                RuntimeEnvironment.getApplication().getString(R.string.sda_sd_timeline));
        ActivityController<SdTimelineActivity> timeline = Robolectric.buildActivity(SdTimelineActivity.class, intent).setup();
        SdTimelineActivity activity = timeline.get();
        final ListView list = activity.findViewById(R.id.lv_timeline);
        // Steps the timeline back one day to yesterday, whose 12 two-hourly runs must all be
        // listed.
        click(activity.findViewById(R.id.tv_timeline_prev));
        UiWait.until("yesterday's runs", () -> list.getCount() == 12);

        String run = (String) list.getItemAtPosition(3);
        list.performItemClick(null, 3, 3);
        final FrameData frame = new FrameData();
        UiWait.until("playing", () -> EllaRaJNI.GetVideoPBData(camera.getHandle(), frame, 2, new IvyIoInteger(0)) == 0);
        assertEquals(run.substring(0, 5), DateUtils.format("HH:mm", frame.pts));
        // Destroying the timeline screen must close playback. The final wait only passes once
        // frame reads fail.
        timeline.pause().stop().destroy();
        UiWait.until("playback closed", () -> EllaRaJNI.GetVideoPBData(camera.getHandle(), frame, 2, new IvyIoInteger(0)) != 0);
    }

    @Test
    public void theSdCardScreenShowsTheCardsSpace() {
        final CameraDevice camera = loggedInCamera();
        Intent intent = SettingsHub.tapRow(-1, "global_current_camera", camera,
                RuntimeEnvironment.getApplication().getString(R.string.sd_playback_setting));
        controller = Robolectric.buildActivity(SDPlayBackSetting.class, intent).setup();
        // The right navigation button starts SDCardSettingActivity. The intent it started is used
        // to build that screen here.
        click(controller.get().findViewById(R.id.btn_navigate_right));
        SDCardSettingActivity card = Robolectric.buildActivity(SDCardSettingActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        final TextView free = card.findViewById(R.id.tv_sd_free);
        // The free-space label must equal the string resource filled in with the device state's
        // sdFreeSpace. So the wait covers both the state read and the label update.
        UiWait.until("card read", () -> free.getText().length() > 0 && camera.getDevState() != null
                && free.getText().toString().equals(card.getString(R.string.sda_sdcard_free, camera.getDevState().sdFreeSpace)));
        assertEquals(card.getString(R.string.sda_sdcard_in_use), ((TextView) card.findViewById(R.id.tv_sd_state)).getText().toString());
    }

    @Test
    public void aNearlyFullCardIsWarnedOfUntilTheWarningIsTurnedOff() {
        CameraDevice camera = loggedInCamera();
        SimulatedDevice device = IvyIoSdkJni.camera();
        DevState state = new DevState();
        assertEquals(0, EllaRaJNI.GetDevState(camera.getHandle(), state));
        // Sizes arrive as strings with a K suffix, which is stripped before parsing.
        long total = Long.parseLong(state.sdTotalSpace.replace("K", ""));
        long free = Long.parseLong(state.sdFreeSpace.replace("K", ""));
        // Card size = used space + 100000. For example, a total of 1000000 K with 400000 K free
        // gives a 700000 K card.
        device.insertSdCard(total - free + 100000);
        try {
            Intent intent = SettingsHub.tapRow(-1, "global_current_camera", camera,
                    RuntimeEnvironment.getApplication().getString(R.string.sd_playback_setting));
            controller = Robolectric.buildActivity(SDPlayBackSetting.class, intent).setup();
            // Waits for a dialog that contains delete_ok. Clicking it must set the app's
            // do-not-remind-when-full preference.
            UiWait.until("warned", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok) != null);
            click(ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok));
            assertTrue(new AppPreferences(RuntimeEnvironment.getApplication()).isStorageFullNoRemind());
        } finally {
            // Puts the original card size back even if the warning never appeared, so later tests
            // see the normal card.
            device.insertSdCard(total);
        }
    }

    @Test
    public void recordingsDownloadOneAfterTheOtherAndAStalledOneFails() throws Exception {
        CameraDevice camera = loggedInCamera();
        final SDPlayBackSetting activity = openYesterday(camera, 0);
        ListView list = activity.findViewById(R.id.lv_sdvideo);
        // Row 0 lists all 12 of yesterday's recordings.
        assertEquals(12, list.getCount());
        // Every download writes to the same file named after the device ID. It is deleted before
        // each download, so the size check sees only that download.
        final File file = new File(AppUtils.getVideoDirPath(camera), camera.getDeviceId() + ".mp4");
        for (int i = 0; i < 2; i++) {
            PlaybackRecord record = (PlaybackRecord) list.getAdapter().getItem(i);
            file.delete();
            // Snapshot of the toast count, so the wait accepts only a success toast shown after
            // this click.
            final int toasts = ShadowToast.shownToastCount();
            // A fresh row view from the adapter holds the download icon for row i.
            View download = list.getAdapter().getView(i, null, list).findViewById(R.id.iv_download);
            // Download is offered because the camera answers on the LAN.
            assertEquals(View.VISIBLE, download.getVisibility());
            download.performClick();
            UiWait.until("download finished", () -> ShadowToast.shownToastCount() > toasts
                    && activity.getString(R.string.download_success).equals(ShadowToast.getTextOfLatestToast()));
            // Expected size is 1024 bytes per unit of the record's span. For example, eTime −
            // sTime = 300 gives 307200 bytes.
            assertEquals((record.eTime - record.sTime) * 1024, file.length());
        }

        // A transfer that makes no progress for 15 s fails, and the camera stops it.
        SimulatedDevice device = IvyIoSdkJni.camera();
        // Makes the simulated device stop sending download data. The finally block releases it
        // even if the test fails.
        device.holdDownloads(true);
        long start = System.currentTimeMillis();
        try {
            list.getAdapter().getView(2, null, list).findViewById(R.id.iv_download).performClick();
            while (!activity.getString(R.string.download_fail).equals(ShadowToast.getTextOfLatestToast())
                    && System.currentTimeMillis() - start < 30000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                Thread.sleep(200);
            }
        } finally {
            device.holdDownloads(false);
        }
        assertEquals(activity.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(System.currentTimeMillis() - start >= 15000);
        // After the failure the partial file is removed; the wait allows that removal to happen
        // off the test thread.
        UiWait.until("partial file removed", () -> !file.exists());
    }
}
