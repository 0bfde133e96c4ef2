/*
 * Tests CalendarUtils date text and stepping, and how CalendarPageView pages follow a ViewPager.
 * Three page views share one listener, which records the last month change, the last tapped date
 * and the direction. Item 498 maps to page 0, and refreshCalendarPages rewrites the page ahead of
 * the new item. The record-date marks are read from the camera stored under
 * "global_current_camera". The static selectedDate is set before layout and cleared at the end so
 * other tests do not see it.
 */
package www.esound.feimaoguanjia.module.cloudvideo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.entity.CalendarRange;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.SimpleDate;
import www.esound.feimaoguanjia.module.cloudvideo.adapter.CalendarPagerAdapter;

/** The cloud date bar and calendar, and the SD playback date pick. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    @Test
    public void dateTextRoundTripsAndArrowsStepOneDay() {
        // A TextView built on an activity that is only created is enough to hold and parse the
        // date text.
        TextView tv = new TextView(Robolectric.buildActivity(Activity.class).get());
        tv.setText(CalendarUtils.formatDateText(new SimpleDate(2024, 3, 5)));
        assertEquals("2024-3-5", CalendarUtils.parseSelectedDate(tv).toString());
        assertEquals("20240305", CalendarUtils.toDateKey(tv.getText().toString()));
        assertEquals("20240305", CalendarUtils.toDateKey("03-05-2024"));
        assertEquals("", CalendarUtils.toDateKey(""));

        // Despite the names, previousMonth and nextMonth step one day: 2024-01-01 goes back to
        // 2023-12-31, and 2024-02-28 goes forward to the leap day 2024-02-29.
        assertEquals("2023-12-31", CalendarUtils.previousMonth(new SimpleDate(2024, 1, 1)).toString());
        assertEquals("2024-2-29", CalendarUtils.nextMonth(new SimpleDate(2024, 2, 28)).toString());
        SimpleDate today = new SimpleDate();
        SimpleDate yesterday = CalendarUtils.previousMonth(today);
        // Today is the last date that can be picked, so stepping forward is blocked there and
        // allowed from the day before.
        assertTrue(CalendarRange.isLatest(today));
        assertFalse(CalendarRange.canGoNext(today));
        assertTrue(CalendarRange.canGoNext(yesterday));
        assertTrue(CalendarUtils.isSelectable(today));
        assertFalse(CalendarUtils.isSelectable(CalendarUtils.nextMonth(today)));
    }

    @Test
    public void pagesFollowThePagerMarkRecordDatesAndReportTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] last = new Object[3];
        CalendarPageView.CalendarDateListener listener = new CalendarPageView.CalendarDateListener() {
            @Override public void onCalendarMonthChanged(SimpleDate date) { last[0] = date; }
            @Override public void onCalendarDateSelected(SimpleDate date, int direction) { last[1] = date; last[2] = direction; }
        };
        CalendarPageView[] pages = new CalendarPageView[3];
        for (int i = 0; i < 3; i++) pages[i] = new CalendarPageView(activity, listener, 0);
        CalendarPagerAdapter adapter = new CalendarPagerAdapter(pages);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(adapter);
        // Item 498 is set and selectedDate assigned before the pager is attached, so the first
        // layout draws January 2024 around it.
        pager.setCurrentItem(498);
        CalendarPageView.selectedDate = new SimpleDate(2024, 1, 15);
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();

        // Item 498 is page 0 and shows the selected month; 499 and 497 show the next and previous.
        assertEquals("2024/1 2024/2 2023/12", months(pages));
        assertEquals("2024-1-15", last[0].toString());
        // Moving to item 497 (page 2, December) going left rewrites page 1 to the month before it,
        // November 2023, and reports December 1 as the new month.
        CalendarUtils.refreshCalendarPages(497, null, CalendarUtils.CalendarSlideDirection.LEFT, adapter);
        assertEquals("2024/1 2023/11 2023/12", months(pages));
        assertEquals("2023-12-1", last[0].toString());

        CameraDevice camera = new CameraDevice();
        camera.getRecordDates().add("20240105");
        // Pages read the record dates from the application attribute "global_current_camera", so
        // 2024-01-05 is marked and 2024-01-06 is not.
        ZendevoApplication.getInstance().setAttribute("global_current_camera", camera);
        assertTrue(pages[0].isMarked(new SimpleDate(2024, 1, 5)));
        assertFalse(pages[0].isMarked(new SimpleDate(2024, 1, 6)));
        // A page created with 2 as its last argument does not mark the same recorded date.
        assertFalse(new CalendarPageView(activity, listener, 2).isMarked(new SimpleDate(2024, 1, 5)));

        // December 2023 starts on a Friday, so the last row's second cell is 2024-01-01.
        CalendarPageView december = pages[2];
        // Aims at the middle of column 1 and row 5 of the 7 × 6 grid.
        float x = 1.5f * december.getWidth() / 7, y = 5.5f * december.getHeight() / 6;
        long now = SystemClock.uptimeMillis();
        december.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        december.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("2024-1-1", last[1].toString());
        // The tapped date lies in the month after the page's own, is reported with direction 1,
        // and becomes the shared selectedDate.
        assertEquals(1, last[2]);
        assertEquals("2024-1-1", CalendarPageView.selectedDate.toString());
        // selectedDate is static, so it is cleared to keep it from reaching other tests.
        CalendarPageView.selectedDate = null;
    }

    /**
     * Gives each page's year/month in page order, as in "2024/1 2024/2 2023/12".
     */
    private static String months(CalendarPageView[] pages) {
        return pages[0].year + "/" + pages[0].month + " " + pages[1].year + "/" + pages[1].month
                + " " + pages[2].year + "/" + pages[2].month;
    }
}
