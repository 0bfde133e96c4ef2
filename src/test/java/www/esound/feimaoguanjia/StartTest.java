/*
 * Tests the launcher start: each test sets preferences and UserSession, runs LoadActivity with the
 * launcher intent, advances the main looper past the 2 s splash, and reads the next started intent
 * to see where it went. A saved version of 22 skips the guide, and the session's login, lock flag
 * and stored gesture choose between login, main and gesture unlock. Other tests cover leaving the
 * guide's last page by swiping, a denied storage prompt, and moving the pictures of saved cameras
 * at start-up.
 */
package www.esound.feimaoguanjia;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import www.esound.feimaoguanjia.common.database.DeviceDao;
import www.esound.feimaoguanjia.common.preference.AppPreferences;
import www.esound.feimaoguanjia.constant.Constants;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.entity.device.BaseStation;
import www.esound.feimaoguanjia.entity.device.NvrDevice;
import www.esound.feimaoguanjia.module.login.LoginManagerActivity;
import www.esound.feimaoguanjia.module.security.GestureUnlockActivity;
import www.esound.feimaoguanjia.support.CloudSupport;
import www.esound.feimaoguanjia.util.AppUtils;

import static www.esound.feimaoguanjia.support.GestureTaps.tap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start from the launcher icon: LoadActivity's redirect after 2 s to the guide, the login
 * screen, the main screen or the gesture lock.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = new AppPreferences(app);

    @BeforeClass
    public static void startServer() {
        // Starts once for the whole class, before any test runs.
        CloudSupport.start();
    }

    @Before
    public void storageAllowed() {
        // Granting storage before each test lets the splash run its timed redirect; the
        // denied-permission test revokes it again.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps the launcher icon and waits out the splash; returns the screen it opens. */
    private Intent launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(LoadActivity.class, launcher).setup();
        // Advancing the looper by 2 s runs the splash's delayed redirect. getNextStartedActivity
        // then takes the oldest started intent off Robolectric's queue, so a later call sees only
        // later starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(app).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private void signedIn(String account) {
        UserSession.getInstance().setUsername(account);
        UserSession.getInstance().setLoggedIn(true);
    }

    @Test
    public void firstStartShowsTheGuideThenTheLoginScreen() {
        Intent guide = launch();
        assertEquals(GuideActivity.class.getName(), screen(guide));
        // The first start stores version 22; the other tests set it up front so that the guide is
        // skipped.
        assertEquals(22, prefs.getSavedVersion());

        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        // Page 2 is the page that holds the enter button.
        activity.viewPager.setCurrentItem(2);
        activity.pageViews.get(2).findViewById(R.id.guide_tip_4_enter).performClick();
        assertEquals(LoginManagerActivity.class.getName(), screen(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void swipingLeftOnTheLastGuidePageStartsTheNextScreenOnce() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, launch()).setup().get();
        activity.viewPager.setCurrentItem(2);
        // One drag to the left: several moves past the 100 px limit.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 300, 0));
        // Both moves go past the limit (500 to 390 is 110 px, and to 380 is 120 px), yet the null
        // check below expects only one screen to start.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 390, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 380, 300, 0));
        assertEquals(LoginManagerActivity.class.getName(), screen(shadowOf(app).getNextStartedActivity()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void upgradeMovesTheOldPicturesOfTheSavedCameras() throws Exception {
        // Version 22 skips the guide, so this launch exercises only the work done for a logged-in
        // user.
        prefs.setSavedVersion(22);
        signedIn("13800000003");
        // A fresh process: the devices are in the database, not yet in memory.
        AppExecutors.cameraList.clear();
        CameraDevice camera = new CameraDevice();
        camera.setMacAddress("A0B1C2D3E4A3");
        camera.setDeviceName("Old");
        DeviceDao.syncDevices(new ArrayList<>(Arrays.asList(camera)), new ArrayList<BaseStation>(), new ArrayList<NvrDevice>(), "13800000003");
        // Polls up to about 5 s until the saved camera can be queried.
        for (int i = 0; i < 250 && DeviceDao.queryCameraList("13800000003").isEmpty(); i++)
            Thread.sleep(20);
        // The old picture sits under Image/ and the camera's name; after launch it must be under
        // getImageDirPath(camera), and the old folder must be gone.
        File old = new File(AppExecutors.rootDir + "Image/Old/a.jpg");
        assertTrue(old.getParentFile().mkdirs() | old.getParentFile().isDirectory());
        assertTrue(old.createNewFile());

        launch();
        assertTrue(new File(AppUtils.getImageDirPath(camera) + "a.jpg").exists());
        assertFalse(old.getParentFile().exists());
    }

    @Test
    public void laterStartsGoToLoginOrMain() {
        prefs.setSavedVersion(22);
        // With nobody logged in, the start goes to the login screen.
        assertEquals(LoginManagerActivity.class.getName(), screen(launch()));

        signedIn("13800000001");
        assertEquals(MainActivity.class.getName(), screen(launch()));
        // The lock is on but no gesture was stored: nothing to unlock with.
        UserSession.getInstance().setLockEnabled(true);
        assertEquals(MainActivity.class.getName(), screen(launch()));
    }

    @Test
    public void splashWaitsForTheStorageAnswerAndGoesOnWhenDenied() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prefs.setSavedVersion(22);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoadActivity splash = Robolectric.buildActivity(LoadActivity.class, launcher).setup().get();
        // Three seconds is longer than the 2 s redirect, so a missing redirect here shows that the
        // splash is waiting for the answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Only the permission prompt is up; the redirect waits for its answer.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Answering with a denial still leads on, with a toast, to the login screen, since nobody
        // is logged in.
        splash.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Permissions were not granted.", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginManagerActivity.class.getName(), screen(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void lockedStartPassesOnlyTheStoredGesture() {
        prefs.setSavedVersion(22);
        signedIn("13800000002");
        UserSession.getInstance().setLockEnabled(true);
        // The gesture is stored per account, so it must be under the same account that signedIn
        // set.
        prefs.setGesturePassword("13800000002", "1235");

        Intent lock = launch();
        assertEquals(GestureUnlockActivity.class.getName(), screen(lock));
        // The unlock screen is told that it was opened from launch.
        assertTrue(lock.getBooleanExtra(Constants.EXTRA_FROM_LAUNCH, false));
        GestureUnlockActivity activity = Robolectric.buildActivity(GestureUnlockActivity.class, lock).setup().get();

        // A wrong pattern shows the error tip, starts nothing and leaves the screen open.
        tap(activity, "1236");
        assertEquals(app.getString(R.string.gesture_unlock_wrong), ((TextView) activity.findViewById(R.id.tv_gesture_tip)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // The stored pattern opens the main screen and finishes the lock screen.
        tap(activity, "1235");
        assertEquals(MainActivity.class.getName(), screen(shadowOf(app).getNextStartedActivity()));
        assertTrue(activity.isFinishing());
    }
}
