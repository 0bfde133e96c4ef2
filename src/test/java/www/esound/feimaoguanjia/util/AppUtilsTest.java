/*
 * Signs out twice, once keeping the account name and once dropping it, and checks what
 * AppUtils.logout leaves behind. Each pass stores a logged-in session and an encoded user name,
 * and adds a camera with an open handle to the static AppExecutors.cameraList. The pass then
 * checks that the handle and list are cleared, the saved session is logged out, the login screen
 * was started and the activity is finishing.
 */
package www.esound.feimaoguanjia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.common.preference.AppPreferences;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.module.login.LoginManagerActivity;

/** Sign-out: what AppUtils.logout leaves behind. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void signOutClearsTheSessionFreesCamerasAndOpensLogin() throws InterruptedException {
        // Both passes share the UserSession singleton and the static camera list, so each pass
        // sets them up again after the previous logout cleared them.
        for (boolean keepAccount : new boolean[]{true, false}) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            UserSession.getInstance().setLoggedIn(true);
            UserSession.getInstance().setUsername("13800138000");
            UserSession.getInstance().save(activity);
            new AppPreferences(activity).setUsername(Crypto.encode("13800138000"));
            CameraDevice camera = new CameraDevice();
            camera.setMacAddress("AA:BB:CC:DD:EE:FF");
            // Handle 7 is nonzero, so the wait below can tell when logout has reset it to 0.
            camera.setHandle(7);
            AppExecutors.cameraList.add(camera);

            AppUtils.logout(activity, keepAccount);

            // Polls at most 100 times 20 ms, about 2 s, which allows the handle to be cleared off
            // the calling thread; the assertion after the loop fails if it is still 7.
            for (int i = 0; i < 100 && camera.getHandle() != 0; i++) {
                Thread.sleep(20);
            }
            assertEquals(0, camera.getHandle());
            assertTrue(AppExecutors.cameraList.isEmpty());
            UserSession.getInstance().load(activity);
            assertFalse(UserSession.getInstance().isLoggedIn());
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(LoginManagerActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(activity.isFinishing());
            // Only keepAccount true keeps the encoded phone number; with false the stored value
            // must decode to an empty string.
            assertEquals(keepAccount ? "13800138000" : "", Crypto.decode(new AppPreferences(activity).getUsername()));
        }
    }
}
