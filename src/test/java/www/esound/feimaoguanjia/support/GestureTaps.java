/*
 * Taps the pad's dots for each character of the gesture string, then Done, then idles the main
 * looper so the lock screen handles the entry before the caller asserts.
 */
package www.esound.feimaoguanjia.support;

import android.app.Activity;
import android.os.Looper;

import www.esound.feimaoguanjia.R;

import static org.robolectric.Shadows.shadowOf;

/** Enters a gesture on the lock screens' pad: its dots ("1".."9") in order, then Done. */
public final class GestureTaps {

    private static final int[] DOTS = {R.id.gesture_dot_1, R.id.gesture_dot_2, R.id.gesture_dot_3, R.id.gesture_dot_4,
            R.id.gesture_dot_5, R.id.gesture_dot_6, R.id.gesture_dot_7, R.id.gesture_dot_8, R.id.gesture_dot_9};

    private GestureTaps() {
    }

    public static void tap(Activity activity, String gesture) {
        for (char c : gesture.toCharArray()) {
            // c - '1' maps '1'..'9' to indexes 0..8, so "159" taps dots 1, 5 and 9. Any other
            // character, such as '0', indexes outside the array and throws.
            activity.findViewById(DOTS[c - '1']).performClick();
        }
        activity.findViewById(R.id.btn_gesture_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
