/*
 * Drives a minimal subclass of BaseActivity through the Robolectric activity lifecycle and checks
 * what the base does around its hooks. The subclass counts calls to its create and release hooks.
 * The test checks four things: the create hook runs once during setup; repeated showProgress calls
 * reuse one dialog; hideProgress shows a toast only when given a message resource, and an empty
 * string gives none; the popup's message appears as a toast. Destroying the activity calls
 * releaseResources once.
 */
package www.esound.feimaoguanjia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import www.esound.feimaoguanjia.R;

/** The base the settings screens rest on: hooks, one reused progress dialog, tips. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Counts each hook call so the test can prove that setup and destroy each trigger their hook
     * exactly once.
     */
    public static class Screen extends BaseActivity {
        int created;
        int released;

        @Override
        public void create() {
            created++;
            setContentView(new FrameLayout(this));
        }

        @Override
        protected void releaseResources() {
            released++;
        }
    }

    @Test
    public void hooksProgressAndTips() {
        // setup() runs the activity through its start-up lifecycle, which is where the base is
        // expected to call create exactly once.
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertEquals(1, screen.created);
        assertNotNull(screen.ly_include);

        screen.showProgress();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A second showProgress while the dialog is already up must not open a new dialog, so the
        // latest dialog stays the same object.
        screen.showProgress();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // With an empty message the dialog closes and no toast is raised, so the latest toast is
        // still null.
        screen.hideProgress("");
        assertFalse(dialog.isShowing());
        assertEquals(null, ShadowToast.getLatestToast());

        screen.showProgress();
        // Given a string resource, hideProgress shows that string as a toast after closing the
        // dialog.
        screen.hideProgress(R.string.schedule_custom);
        assertEquals(screen.getString(R.string.schedule_custom), ShadowToast.getTextOfLatestToast());

        screen.popwindow.showMessage(screen.ly_include, R.string.share_files);
        assertEquals(screen.getString(R.string.share_files), ShadowToast.getTextOfLatestToast());

        // Destroying the activity must reach releaseResources once, and the counter checks that.
        controller.destroy();
        assertEquals(1, screen.released);
    }
}
