/*
 * Runs MainActivity under Robolectric against the local server that CloudSupport starts, signing
 * in a new phone-number account before each test. Screens are built with ActivityController. open
 * waits until the account name appears, and click and settle drain the main looper so posted work
 * and the drawer animation finish before the assertions. Started screens are read from the
 * shadow's queue of started intents, which tests drain when earlier starts don't matter. Tests
 * that change static state (the default time zone, the lock flag, the server's app release, the
 * fingerprint guide) restore it in finally blocks.
 */
package www.esound.feimaoguanjia;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import www.esound.feimaoguanjia.common.preference.AppPreferences;
import www.esound.feimaoguanjia.entity.AccountInfo;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.module.about.AboutActivity;
import www.esound.feimaoguanjia.module.add.AddCameraGuide;
import www.esound.feimaoguanjia.module.family.MyFamilyActivity;
import www.esound.feimaoguanjia.module.login.LoginManagerActivity;
import www.esound.feimaoguanjia.module.main.ModifyAccountInfoActivity;
import www.esound.feimaoguanjia.module.message.SystemMessageActivity;
import www.esound.feimaoguanjia.module.pay.CloudServiceDetailActivity;
import www.esound.feimaoguanjia.module.pay.ThirdWebActivity;
import www.esound.feimaoguanjia.module.roll.RollActivity;
import www.esound.feimaoguanjia.module.security.GestureLockSetActivity;
import www.esound.feimaoguanjia.module.security.GestureUnlockActivity;
import www.esound.feimaoguanjia.module.setting.MyPlanActivity;
import www.esound.feimaoguanjia.module.support.HelpInfoActivity;
import www.esound.feimaoguanjia.request.LoginRequest;
import www.esound.feimaoguanjia.request.TimeZoneRequest;
import www.esound.feimaoguanjia.request.UserInfoRequest;
import www.esound.feimaoguanjia.support.CloudSupport;
import www.esound.feimaoguanjia.support.UiWait;
import www.esound.feimaoguanjia.util.AppVersion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.esound.feimaoguanjia.support.CloudSupport.SERVER;

/**
 * The main screen of a signed-in user: account sync, time zone report, fingerprint or gesture
 * offer, drawer rows, unread marks, update prompt, sign out and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The account signed in for the current test; the drawer must show it, and server messages are
     * addressed to it.
     */
    private String account;

    @BeforeClass
    public static void startServer() {
        // Started once for the class; SERVER is shared by every test.
        CloudSupport.start();
    }

    @Before
    public void signIn() {
        // A phone-number account, the only kind the login and registration forms accept.
        account = String.format(Locale.US, "137%08d", System.nanoTime() / 1000 % 100000000L);
        // The account is 137 followed by 8 digits of the microsecond clock, e.g. 12345678 gives
        // 13712345678, so each test registers a new 11-digit number.
        SERVER.addUser("com", account, "secret1");
        // Login and user info must both succeed, so the session is signed in before any screen is
        // built.
        assertTrue(CloudSupport.send(new LoginRequest(context, account, "secret1", AccountInfo.COM)).succeeded);
        assertTrue(CloudSupport.send(new UserInfoRequest()).succeeded);
        // Marks the first-run guide as shown so its dialog stays away; the first-run tests reset
        // it.
        new AppPreferences(context).setGuideShown(true);
    }

    /**
     * setup runs create, start and resume, then the wait lets the account sync reach the screen
     * before the test touches it.
     */
    private static MainActivity open(ActivityController<MainActivity> controller) {
        final MainActivity main = controller.setup().get();
        UiWait.until("account synced", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !((TextView) main.findViewById(R.id.tv_account_name)).getText().toString().isEmpty();
            }
        });
        return main;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // idle runs what the click posted, so its effects are visible on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the drawer's slide animation run to its end. */
    private static void settle(DrawerLayout drawer) {
        // Advancing the clock 1 s ends the animation, computeScroll applies the drawer's final
        // position, and the last idle runs anything that posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notSignedInGoesToLogin() {
        // The singleton session was signed in by signIn; this marks it logged out before the
        // screen is built.
        UserSession.getInstance().setLoggedIn(false);
        // Android stops a screen finished in onCreate there, so only create runs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        // The screen finishes at once and hands over to the login screen.
        assertTrue(main.isFinishing());
        assertEquals(LoginManagerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class));
        assertEquals(account, ((TextView) main.findViewById(R.id.tv_account_name)).getText().toString());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View menu = main.findViewById(R.id.slide_menu);
        // The left header area opens the drawer.
        click(main, R.id.view_leftclick_large);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(menu));

        // Each control paired with the screen it opens; customer service and FAQ share
        // ThirdWebActivity, and add device is reached both from the drawer and from the top-right
        // button.
        Object[][] rows = {
                {R.id.ly_message, SystemMessageActivity.class}, {R.id.ly_cloud_service, CloudServiceDetailActivity.class},
                {R.id.ly_order, MyPlanActivity.class}, {R.id.ly_my_family, MyFamilyActivity.class},
                {R.id.ly_customer_service, ThirdWebActivity.class}, {R.id.ly_faq, ThirdWebActivity.class},
                {R.id.ly_setting, AboutActivity.class}, {R.id.ly_add_device, AddCameraGuide.class},
                {R.id.ly_help_info, HelpInfoActivity.class}, {R.id.ly_camera_roll, RollActivity.class},
                {R.id.ly_header_view, ModifyAccountInfoActivity.class}, {R.id.im_navigate_rightadd, AddCameraGuide.class}};
        // Drains the queue, so the next intent read belongs to the click.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the list screen started on its own
        }
        for (Object[] row : rows) {
            click(main, (Integer) row[0]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            // A row closes the drawer.
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(menu));
        }
        // The forum and shop rows open the addresses the account's server gave at login.
        assertTrue(CloudSupport.send(new UserInfoRequest()).succeeded);
        int[] links = {R.id.ly_forum, R.id.ly_mall};
        String[] pages = {"/forum", "/mall"};
        for (int i = 0; i < 2; i++) {
            click(main, links[i]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(ThirdWebActivity.class.getName(), next.getComponent().getClassName());
            // The redirectUrl extra is the server address plus the page path, e.g. SERVER.url() +
            // "/forum".
            assertEquals(SERVER.url() + pages[i], next.getStringExtra("redirectUrl"));
        }
    }

    @Test
    public void unreadMessageShowsDotUntilRead() {
        // One unread system message for this account; its id is kept to check its read state on
        // the server.
        final int id = SERVER.addSystemMessage(account, "Maintenance", "The service pauses tonight.");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        final MainActivity main = open(controller);
        final View dot = main.findViewById(R.id.img_slide_left_reddot);
        // The dot appears only after the screen's messages fetch completes, so this waits for it.
        UiWait.until("red dot", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dot.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_message_reddot).getVisibility());

        // The main screen is paused and stopped while the message list is in front, as when
        // navigating away.
        controller.pause().stop();
        final SystemMessageActivity messages = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
        // Opening the message list marks the message read on the server.
        UiWait.until("message read on the server", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SERVER.isMessageRead(id);
            }
        });
        ListView list = messages.findViewById(R.id.lv_system_message);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Maintenance", ((TextView) row.findViewById(R.id.tv_system_message_title)).getText().toString());

        // Coming back to the main screen must hide the dot.
        controller.restart().resume();
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void newerAppReleaseIsOffered() {
        // Offers a release one code above the installed one; the final true goes with the forced
        // case checked below, where no cancel is offered.
        SERVER.setAppRelease(AppVersion.getVersionCode(context) + 1, "Update available", "Faster live view.", true);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            UiWait.until("update prompt", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowAlertDialog.getLatestAlertDialog() != null;
                }
            });
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Update available", shadowOf(dialog).getTitle().toString());
            // A forced update offers no cancel.
            assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        } finally {
            // Clears the offered release so later tests see no update prompt.
            SERVER.setAppRelease(0, "", "", false);
        }
    }

    /** Whether a started screen of the given class is waiting in the queue (the queue is drained). */
    private static boolean started(Activity activity, Class<?> screen) {
        boolean found = false;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // |= keeps the loop draining the whole queue after a match.
            found |= screen.getName().equals(next.getComponent().getClassName());
        }
        return found;
    }

    @Test
    public void firstRunOffersTheGestureLock() {
        // Resets the guide flag so the first-run security dialog appears.
        new AppPreferences(context).setGuideShown(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The latest dialog is the first-run offer; its gesture button opens the gesture setup
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_enable_gesture).performClick();
        assertTrue(started(main, GestureLockSetActivity.class));
        assertTrue(new AppPreferences(context).hasShownGuide());
    }

    @Test
    public void firstRunWithAFingerprintSensorTurnsTheFingerprintLockOn() {
        new AppPreferences(context).setGuideShown(false);
        // Reports the feature, detected hardware and one enrolled fingerprint, so the offer
        // includes the fingerprint button.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(context.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_enable_fingerprint).performClick();
            assertTrue(UserSession.getInstance().isLockEnabled());
            assertTrue(new AppPreferences(context).hasShownGuide());
            // The lock is tied to the signed-in account through the stored security account.
            assertEquals(UserSession.getInstance().getAccountName(), new AppPreferences(context).getSecurityAccount());
        } finally {
            UserSession.getInstance().setLockEnabled(false);
        }
    }

    @Test
    public void phoneTimeZoneIsReportedWhenTheServerHoldsAnother() {
        TimeZone before = TimeZone.getDefault();
        // Asia/Kolkata is UTC+5:30, and the server is expected to hold 5, so the offset is
        // reported in whole hours with the half hour dropped.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            open(Robolectric.buildActivity(MainActivity.class));
            UiWait.until("time zone reported", new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // Reads back what the server holds, repeated until the main screen's report
                    // arrives.
                    org.json.JSONObject held = (org.json.JSONObject) CloudSupport.send(new TimeZoneRequest()).result;
                    return held.getJSONObject("data").getInt("timeZone") == 5;
                }
            });
        } finally {
            // The default time zone is JVM-wide, so it is restored for later tests.
            TimeZone.setDefault(before);
        }
    }

    /**
     * Sends the app to the background for the given seconds, then brings it back, and reports
     * whether the unlock screen was started on return.
     */
    private boolean unlockAskedAfterAway(ActivityController<MainActivity> controller, int seconds) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 1, null);
        // The activity manager is made to list the app's process as in the background while the
        // screen is away.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        ShadowActivityManager activityManager = shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        activityManager.setProcesses(Collections.singletonList(process));
        // Drains earlier starts, so only a start made on return counts.
        started(controller.get(), GestureUnlockActivity.class);
        controller.pause().stop();
        // Advances the clock by the time spent away while the screen is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // The process is made foreground again before the screen restarts.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        controller.restart().resume();
        return started(controller.get(), GestureUnlockActivity.class);
    }

    @Test
    public void relocksAfterTwoMinutesAway() {
        UserSession.getInstance().setLockEnabled(true);
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
            open(controller);
            // 90 s away brings no unlock screen and 180 s does, so the relock limit lies between
            // the two.
            assertFalse(unlockAskedAfterAway(controller, 90));
            assertTrue(unlockAskedAfterAway(controller, 180));
        } finally {
            UserSession.getInstance().setLockEnabled(false);
        }
    }

    @Test
    public void signOutReturnsToLogin() {
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class));
        click(main, R.id.ly_sign_out);
        // Sign out first asks for confirmation in a dialog showing the logout message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.s_logout_message),
                ((TextView) dialog.findViewById(R.id.tv_delete_title)).getText().toString());
        dialog.findViewById(R.id.delete_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(UserSession.getInstance().isLoggedIn());
        Intent next = shadowOf(main).getNextStartedActivity();
        // Skips any other screens started before the login screen.
        while (next != null && !LoginManagerActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(LoginManagerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class));
        // Back shows an exit dialog: cancel keeps the screen, OK finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.delete_cancel).performClick();
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_ok).performClick();
        assertTrue(main.isFinishing());
    }
}
