/*
 * Drives the app's custom widgets through real click and touch dispatch in a fresh Robolectric
 * activity. The widgets covered are the password field's listener and visibility toggle, the
 * verify-code field while disabled, the range chooser's drag rules, CommonDialog's builder and
 * click routing, the pull-to-refresh list and the menu popup. The helpers at the bottom build raw
 * MotionEvents, so the widgets' own onTouchEvent logic is used, including thumb choice and pull
 * thresholds.
 */
package www.esound.feimaoguanjia.common.userwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.common.userwidget.dialog.CommonDialog;
import www.esound.feimaoguanjia.common.userwidget.pulltorefresh.PullToRefreshBase;
import www.esound.feimaoguanjia.common.userwidget.pulltorefresh.PullToRefreshListView;

/** The widget rules the login, schedule, dialog and device-list jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;

    /**
     * Each test gets a new started activity, so no widget state carries over between tests.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void passwordInputReportsEditsClearsErrorAndTogglesVisibility() {
        // A null attribute set builds the widget from its defaults only.
        PasswordEditInputVisible input = new PasswordEditInputVisible(activity, null);
        final List<String> events = new ArrayList<>();
        // Events are recorded in order, so the string comparison below also checks their sequence.
        input.setEditExpandFuncListener(new PasswordEditInputVisible.EditExpandFuncListener() {
            @Override public void onClear() { events.add("clear"); }
            @Override public void onStateChanged(boolean notEmpty) { events.add("state " + notEmpty); }
            @Override public void onTextChanged(String text) { events.add("text " + text); }
        });
        // The error state is set before typing, and the null background below shows that the edit
        // cleared it.
        input.showErrorState();
        input.editText.setText("abc1");
        assertEquals("abc1", input.getText());
        // setText gives exactly a state event and then a text event, with no clear event.
        assertEquals("[state true, text abc1]", events.toString());
        assertNull(input.getBackground());       // the red error mark went with the edit

        // The field starts masked, and each click on the show control switches between no
        // transformation (plain text) and password masking.
        assertTrue(input.editText.getTransformationMethod() instanceof PasswordTransformationMethod);
        View show = input.findViewById(R.id.cb_widget_input_show);
        show.performClick();
        assertNull(input.editText.getTransformationMethod());
        show.performClick();
        assertTrue(input.editText.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void verifyCodeInputStaysTypeableWhileDisabled() {
        ForgetpwdVerifyCodeInput input = new ForgetpwdVerifyCodeInput(activity, null);
        final int[] edits = {0};
        input.setEditExpandFuncListener(new ForgetpwdVerifyCodeInput.EditExpandListener() {
            @Override public void onEditChanged() { edits[0]++; }
        });
        // Disabling the wrapper must leave its inner EditText enabled, so the field still takes
        // input.
        input.setEnabled(false);                 // ForgetPwd_2 does this while the field is empty
        assertTrue(input.editText.isEnabled());
        input.editText.setText("123456");
        // One setText gives exactly one edit callback.
        assertEquals(1, edits[0]);
        assertEquals("123456", input.getText());
    }

    @Test
    public void rangeChooserDragGivesHalfHourSteps() {
        RangeChooseView range = new RangeChooseView(activity, null);
        range.layout(0, 0, 500, 40);             // thumbs of 10 px: steps 0..48 over x 10..490
        final float[] last = new float[2];
        range.setOnRangeChooselistener(new RangeChooseView.OnRangeChangeListener() {
            @Override public void onRangeChange(float start, float end) { last[0] = start; last[1] = end; }
        });
        // Positions are in half-hour steps: 16 to 40 is 8:00 to 20:00, and on this layout step s
        // sits at x = 10 + 10·s.
        range.setRange(16, 40);
        // At step 17 the touch is 1 step from the start thumb and 23 steps from the end thumb, so
        // the start thumb is grabbed.
        touch(range, MotionEvent.ACTION_DOWN, 10 + 10 * 17, 20);   // nearer the start thumb
        touch(range, MotionEvent.ACTION_MOVE, 10 + 10 * 20, 20);
        assertEquals(20f, last[0], 0f);          // 20 half hours = 10:00
        assertEquals(40f, last[1], 0f);
        // x = 495 lies past the end thumb at step 40, so the start is clamped to 40 rather than
        // passing the end.
        touch(range, MotionEvent.ACTION_MOVE, 495, 20);              // start cannot pass the end
        assertEquals(40f, last[0], 0f);
    }

    @Test
    public void rangeChooserTieMovesTheThumbDraggedAway() {
        RangeChooseView range = new RangeChooseView(activity, null);
        range.layout(0, 0, 500, 40);
        final float[] last = new float[2];
        range.setOnRangeChooselistener(new RangeChooseView.OnRangeChangeListener() {
            @Override public void onRangeChange(float start, float end) { last[0] = start; last[1] = end; }
        });
        // Both thumbs sit on step 20, so the choice of thumb depends on the drag direction.
        range.setRange(20, 20);
        touch(range, MotionEvent.ACTION_DOWN, 10 + 10 * 20, 20);   // both thumbs here
        touch(range, MotionEvent.ACTION_MOVE, 10 + 10 * 10, 20);   // dragged left: the start thumb
        assertEquals(10f, last[0], 0f);
        assertEquals(20f, last[1], 0f);
        // Releasing ends the gesture, so the next ACTION_DOWN picks a thumb afresh.
        touch(range, MotionEvent.ACTION_UP, 10 + 10 * 10, 20);

        range.setRange(16, 40);
        // Step 39 is nearer the end at 40 than the start at 16.
        touch(range, MotionEvent.ACTION_DOWN, 10 + 10 * 39, 20);   // the end thumb
        touch(range, MotionEvent.ACTION_MOVE, 10 + 10 * 10, 20);   // held at the start thumb
        // The end thumb stays at 16 while dragged below the start, instead of crossing or swapping
        // thumbs.
        touch(range, MotionEvent.ACTION_MOVE, 10 + 10 * 8, 20);
        // The thumb picked on ACTION_DOWN stays in use for the whole gesture, so moving back right
        // moves the end thumb to 30 and leaves the start at 16.
        touch(range, MotionEvent.ACTION_MOVE, 10 + 10 * 30, 20);   // still the end thumb
        assertEquals(16f, last[0], 0f);
        assertEquals(30f, last[1], 0f);
    }

    @Test
    public void commonDialogAppliesStateInCreateAndRoutesClicks() {
        // The builder's settings (layout, a size where -2 is ViewGroup.LayoutParams.WRAP_CONTENT,
        // a checked state) are applied in create(), so the views exist before show().
        CommonDialog dialog = new CommonDialog.Builder(activity)
                .setContentView(R.layout.delete_camera)
                .setSize(300, -2)
                .setChecked(R.id.checkBox_delete_file, true)
                .create();
        // Reachable straight after create(), before show().
        assertTrue(((CheckedTextView) dialog.findViewById(R.id.checkBox_delete_file)).isChecked());
        final boolean[] clicked = {false};
        // Listeners are attached by view id and fire on a plain performClick of that view.
        dialog.setOnViewClickListener(R.id.delete_ok, new View.OnClickListener() {
            @Override public void onClick(View v) { clicked[0] = true; }
        });
        dialog.findViewById(R.id.delete_ok).performClick();
        assertTrue(clicked[0]);
    }

    @Test
    public void pullDownRefreshesOnceUntilComplete() {
        PullToRefreshListView list = new PullToRefreshListView(activity, null);
        final int[] refreshes = {0};
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override public void onRefresh(PullToRefreshBase<ListView> view) { refreshes[0]++; }
        });
        // A 20 px pull stays under the refresh threshold.
        pull(list, 20);                          // too short: nothing
        assertEquals(0, refreshes[0]);
        pull(list, 300);
        assertEquals(1, refreshes[0]);
        assertTrue(list.isRefreshing());
        // While a refresh runs, another full pull does not call the listener again.
        pull(list, 300);                         // already refreshing
        assertEquals(1, refreshes[0]);
        // onRefreshComplete clears the refreshing state, and only then can a pull trigger the
        // listener once more.
        list.onRefreshComplete();
        assertFalse(list.isRefreshing());
        pull(list, 300);
        assertEquals(2, refreshes[0]);
    }

    @Test
    public void menuPopupReportsThePickedRowAndCloses() {
        final int[] picked = {-1};
        View anchor = new View(activity);
        activity.setContentView(anchor);
        MenuPopup menu = new MenuPopup(activity, 1, new String[]{"cam-a", "cam-b", "cam-c"},
                new MenuPopup.MenuItemListener() {
                    @Override public void onItemSelected(int index) { picked[0] = index; }
                });
        menu.showBelow(anchor, 185);
        assertTrue(menu.isShowing());
        assertEquals(1, menu.listView.getCheckedItemPosition());
        // Clicking row 2 reports index 2 to the listener and dismisses the popup.
        menu.listView.performItemClick(null, 2, 2);
        assertEquals(2, picked[0]);
        assertFalse(menu.isShowing());
    }

    /**
     * Sends down, a move halfway, a move to full distance and up, so the widget sees a drag that
     * unfolds over several events and not a single jump.
     */
    private static void pull(View v, float distance) {
        touch(v, MotionEvent.ACTION_DOWN, 50, 10);
        touch(v, MotionEvent.ACTION_MOVE, 50, 10 + distance / 2);
        touch(v, MotionEvent.ACTION_MOVE, 50, 10 + distance);
        touch(v, MotionEvent.ACTION_UP, 50, 10 + distance);
    }

    /**
     * Down time and event time are the same, and the event is recycled after dispatch because
     * obtain() takes it from a shared pool.
     */
    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
