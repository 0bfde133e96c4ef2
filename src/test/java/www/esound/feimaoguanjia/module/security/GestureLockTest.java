/*
 * Checks two security screens. GestureLockSetActivity stores a new gesture only when it is at
 * least four dots long and entered twice the same way. FingerprintUnlockActivity, on a device
 * without a fingerprint sensor, only offers a button that forwards to gesture unlock. Both tests
 * write to the UserSession singleton and to AppPreferences, so each test uses its own username to
 * keep their stored gestures apart.
 */
package www.esound.feimaoguanjia.module.security;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.preference.AppPreferences;
import www.esound.feimaoguanjia.constant.Constants;
import www.esound.feimaoguanjia.entity.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.esound.feimaoguanjia.support.GestureTaps.tap;

/**
 * Setting the lock's gesture, and the fingerprint lock of a phone without a sensor.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the prompt under the gesture pad, which each tap sequence is checked against.
     */
    private String tip(GestureLockSetActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_gesture_tip)).getText().toString();
    }

    @Test
    public void newGestureNeedsFourDotsTappedTwiceAlike() {
        UserSession.getInstance().setUsername("13800000011");
        UserSession.getInstance().setLoggedIn(true);
        GestureLockSetActivity activity = Robolectric.buildActivity(GestureLockSetActivity.class).setup().get();

        // Three dots are refused as too short, while four dots move the screen on to the
        // confirmation prompt.
        tap(activity, "123");
        assertEquals(app.getString(R.string.gesture_set_too_short), tip(activity));
        tap(activity, "1478");
        assertEquals(app.getString(R.string.gesture_set_confirm), tip(activity));
        // A second entry that differs in its last dot reports a mismatch, and nothing is stored
        // for the account.
        tap(activity, "1479");
        assertEquals(app.getString(R.string.gesture_set_mismatch), tip(activity));
        assertEquals("", new AppPreferences(app).getGesturePassword("13800000011"));

        // After the mismatch the screen is back at the first entry, so the new gesture needs one
        // tap sequence to set it and one to confirm it.
        tap(activity, "3578");
        tap(activity, "3578");
        AppPreferences prefs = new AppPreferences(app);
        // The matching pair is saved under the username, that username becomes the security
        // account, the lock is switched on and the screen closes.
        assertEquals("3578", prefs.getGesturePassword("13800000011"));
        assertEquals("13800000011", prefs.getSecurityAccount());
        assertTrue(UserSession.getInstance().isLockEnabled());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fingerprintLockWithoutSensorOnlyHandsOverToTheGesture() {
        UserSession.getInstance().setUsername("13800000012");
        UserSession.getInstance().setLoggedIn(true);
        // A gesture is stored for this account before the unlock screen opens.
        new AppPreferences(app).setGesturePassword("13800000012", "2468");
        // EXTRA_FROM_LAUNCH is set here, and the hand-over below must pass it on.
        Intent launch = new Intent(app, FingerprintUnlockActivity.class).putExtra(Constants.EXTRA_FROM_LAUNCH, true);
        FingerprintUnlockActivity activity = Robolectric.buildActivity(FingerprintUnlockActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.fingerprint_unavailable),
                ((TextView) activity.findViewById(R.id.tv_fingerprint_tip)).getText().toString());
        // Without a sensor the screen neither moves on by itself nor closes; it only shows the
        // unavailable tip.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        View gestureWay = activity.findViewById(R.id.btn_unlock_with_gesture);
        assertEquals(View.VISIBLE, gestureWay.getVisibility());
        // The gesture button starts GestureUnlockActivity through the application and keeps the
        // launch flag set to true.
        gestureWay.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GestureUnlockActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(Constants.EXTRA_FROM_LAUNCH, false));
    }
}
