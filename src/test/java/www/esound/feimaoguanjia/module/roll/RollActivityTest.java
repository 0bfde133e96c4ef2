/*
 * Exercises RollActivity on one camera whose image folder holds two .jpg files and one .txt file,
 * checking the tab bar, the file grid, sharing and deletion. Setup fills the static AppExecutors
 * device lists and the disk, then launches the screen. The test drives the screen by clicks and
 * drains the main looper after each one, so posted UI work has run before the next assertion. Each
 * step relies on the selection left by the step before it, so the order of steps matters.
 */
package www.esound.feimaoguanjia.module.roll;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.FileRecord;
import www.esound.feimaoguanjia.util.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera roll lists the snapshots saved in a camera's Image folder, shares the selected ones
 * and deletes the selected ones after confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class RollActivityTest {

    private CameraDevice camera;
    private RollActivity roll;

    @Before
    public void oneCameraWithTwoSnapshots() throws IOException {
        // The device lists are static and outlive a single test, so they are emptied before this
        // camera becomes the only entry.
        AppExecutors.cameraList.clear();
        AppExecutors.alarmList.clear();
        AppExecutors.nvrList.clear();
        camera = new CameraDevice();
        camera.setMacAddress("00626E5A0C01");
        camera.setName("Front Door");
        AppExecutors.cameraList.add(camera);
        // where a live-view snapshot is written
        File dir = new File(AppUtils.getImageDirPath(camera));
        dir.mkdirs();
        // Three files of three bytes each are written, and the grid is expected to count only two
        // of them.
        for (String name : new String[]{"snap1.jpg", "snap2.jpg", "notes.txt"}) {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            out.write(new byte[]{1, 2, 3});
            out.close();
        }
        // setup() takes the activity through create, start and resume, and idle() then lets the
        // file list loaded on opening settle.
        roll = Robolectric.buildActivity(RollActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a view of the roll screen by id, then runs whatever the click posted to the main
     * looper.
     */
    private void click(int id) {
        roll.findViewById(id).performClick();
        idle();
    }

    private GridView grid() {
        return (GridView) roll.findViewById(R.id.gv_roll_files);
    }

    @Test
    public void listsSharesAndDeletesSelectedSnapshots() {
        // one device: no "All" tab
        TabLayout tabs = (TabLayout) roll.findViewById(R.id.tl_roll_option);
        assertEquals(1, tabs.getTabCount());
        assertEquals("Front Door", tabs.getTabAt(0).getText().toString());
        // Only two of the three files are listed, because notes.txt is left out.
        assertEquals(2, grid().getAdapter().getCount());
        // With nothing selected, sharing starts out disabled.
        assertFalse(roll.findViewById(R.id.iv_roll_file_share).isEnabled());

        // Select mode has to be entered before select-all, and the toolbar buttons act on the
        // selection made here.
        click(R.id.tv_navigate_rightselect);
        click(R.id.tv_roll_file_selectall);
        assertTrue(roll.findViewById(R.id.iv_roll_file_share).isEnabled());
        assertTrue(roll.findViewById(R.id.iv_roll_file_delete).isEnabled());

        // Sharing both files opens a chooser that wraps one multiple-send intent carrying one Uri
        // per selected file.
        click(R.id.iv_roll_file_share);
        Intent chooser = shadowOf(roll).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> shared = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, shared.size());

        // keep only the first file selected, then delete it
        click(R.id.tv_roll_file_selectall);
        // A second tap on select-all clears the selection, which disables delete again.
        assertFalse(roll.findViewById(R.id.iv_roll_file_delete).isEnabled());
        // Tapping the first cell selects only that file; position and id are both 0.
        grid().performItemClick(null, 0, 0);
        idle();
        // Both paths are read before the delete, because afterwards the remaining file moves to
        // position 0.
        File deleted = new File(((FileRecord) grid().getAdapter().getItem(0)).path);
        File kept = new File(((FileRecord) grid().getAdapter().getItem(1)).path);
        click(R.id.iv_roll_file_delete);
        // Delete first shows a confirmation dialog, and nothing is removed until its OK view is
        // clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.delete_ok).performClick();
        idle();

        assertFalse(deleted.exists());
        assertTrue(kept.exists());
        // Only the unselected file remains on disk and in the grid, and the now-empty selection
        // leaves delete disabled.
        assertEquals(1, grid().getAdapter().getCount());
        assertFalse(roll.findViewById(R.id.iv_roll_file_delete).isEnabled());
    }
}
