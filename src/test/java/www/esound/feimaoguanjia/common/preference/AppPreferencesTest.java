/*
 * Checks that AppPreferences writes go to shared storage and not to the instance: every read after
 * the writes goes through a new AppPreferences on the same application context. Per-account values
 * (gesture password) and per-device values (upgrade-cancel info keyed by a MAC-like string) come
 * back only for their own key, and unknown keys give an empty string.
 */
package www.esound.feimaoguanjia.common.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored settings the login, lock and live jobs read back: per account, per device, across instances. */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Test
    public void valuesComeBackPerAccountAndDevice() {
        Context context = RuntimeEnvironment.getApplication();
        // A fresh store gives empty strings, false and zero, which the later assertions are
        // compared against.
        AppPreferences prefs = new AppPreferences(context);
        assertEquals("", prefs.getUsername());
        assertEquals("", prefs.getGesturePassword("alice"));
        assertFalse(prefs.isGestureSet());
        assertEquals(0, prefs.getSentMessageCount());

        // The username is stored and returned exactly as given, with no transformation applied.
        prefs.setUsername("YWxpY2U=");
        prefs.setGesturePassword("alice", "0145");
        // The account saved for fingerprint login comes back from getSecurityAccount.
        prefs.saveFingerprintAccount("alice");
        prefs.saveUpgradeCancelInfo("{\"cancelCount\":1}", "AA:BB");

        // A second instance sees every value, which shows the writes are persisted and not held in
        // fields.
        AppPreferences later = new AppPreferences(context);
        assertEquals("YWxpY2U=", later.getUsername());
        assertEquals("0145", later.getGesturePassword("alice"));
        assertEquals("", later.getGesturePassword("bob"));
        assertEquals("alice", later.getSecurityAccount());
        // isGestureSet takes no account, yet turns true once any account has a gesture.
        assertTrue(later.isGestureSet());
        assertEquals("{\"cancelCount\":1}", later.getUpgradeCancelInfo("AA:BB"));
        assertEquals("", later.getUpgradeCancelInfo("CC:DD"));

        // Ten separate instances each add one, and the total reaches 10 from the 0 read above, so
        // each increment reads the stored count back before writing it.
        for (int i = 0; i < 10; i++) {
            new AppPreferences(context).increaseSentMessageCount();
        }
        assertEquals(10, new AppPreferences(context).getSentMessageCount());
    }
}
