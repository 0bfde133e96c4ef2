package www.esound.feimaoguanjia.module.cloudvideo.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import www.esound.feimaoguanjia.entity.SimpleDate;
import www.esound.feimaoguanjia.module.cloudvideo.adapter.CalendarPagerAdapter;
import www.esound.feimaoguanjia.util.AppUtils;

/**
 * Date text and paging helpers of the calendar. Dates are shown as yyyy-MM-dd, or MM-dd-yyyy
 * when the phone's date format does not put the year first.
 */
public class CalendarUtils {

    public enum CalendarSlideDirection { NO_SILDE, LEFT, RIGHT }

    /** Two-digit zero pad, for months and days: 3 gives "03". */
    public static String formatMonth(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    public static String formatDateText(SimpleDate date) {
        String month = formatMonth(date.month);
        String day = formatMonth(date.day);
        return AppUtils.isYearFirstDateFormat() ? date.year + "-" + month + "-" + day
                : month + "-" + day + "-" + date.year;
    }

    /** The date in the text view (either order); today when it holds no date. */
    public static SimpleDate parseSelectedDate(TextView textView) {
        int[] ymd = parse(textView.getText().toString());
        return ymd == null ? new SimpleDate() : new SimpleDate(ymd[0], ymd[1], ymd[2]);
    }

    /** Display text to "yyyyMMdd", the form of the record date lists; "" when it holds no date. */
    public static String toDateKey(String text) {
        int[] ymd = parse(text);
        return ymd == null ? "" : ymd[0] + formatMonth(ymd[1]) + formatMonth(ymd[2]);
    }

    private static int[] parse(String text) {
        String[] parts = text.trim().split("-");
        if (parts.length != 3) return null;
        try {
            int a = Integer.parseInt(parts[0]), b = Integer.parseInt(parts[1]), c = Integer.parseInt(parts[2]);
            return parts[0].length() == 4 ? new int[]{a, b, c} : new int[]{c, a, b};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The day before (the date bar's left arrow steps one day). */
    public static SimpleDate previousMonth(SimpleDate date) {
        return addDays(date, -1);
    }

    /** The day after (the date bar's right arrow steps one day). */
    public static SimpleDate nextMonth(SimpleDate date) {
        return addDays(date, 1);
    }

    private static SimpleDate addDays(SimpleDate date, int days) {
        Calendar c = new GregorianCalendar(date.year, date.month - 1, date.day);
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** Not later than today. */
    public static boolean isSelectable(SimpleDate date) {
        SimpleDate today = new SimpleDate();
        return date.year * 10000 + date.month * 100 + date.day <= today.year * 10000 + today.month * 100 + today.day;
    }

    /**
     * After the pager settles on `position`, its page keeps the month it shows and the other
     * pages take the months before and after it. The direction follows from the position, so a
     * stale direction after a hand swipe does no harm; views may be null (taken from the adapter).
     */
    public static void refreshCalendarPages(int position, CalendarPageView[] views,
                                            CalendarSlideDirection direction, CalendarPagerAdapter adapter) {
        if (views == null) views = adapter.getViews();
        CalendarPageView current = views[position % views.length];
        int year = current.year, month = current.month;
        for (int i = 0; i < views.length; i++) {
            int offset = CalendarPageView.offsetOf(i, position, views.length);
            views[i].showMonth(year, month + offset, offset == 0);
        }
    }

    public static void showCalendarView(View view, Context context) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
    }

    public static void hideCalendarView(View view, Context context) {
        if (view.getVisibility() != View.VISIBLE) return;
        view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
        view.setVisibility(View.GONE);
    }

    /** Scrolls so the week row holding `day` of the selected month is in view. */
    public static void scrollToDay(final ScrollView scrollView, int day) {
        SimpleDate month = CalendarPageView.selectedDate != null ? CalendarPageView.selectedDate : new SimpleDate();
        final int row = (CalendarPageView.leadingDays(month.year, month.month) + day - 1) / 7;
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                View content = scrollView.getChildAt(0);
                if (content != null) scrollView.smoothScrollTo(0, content.getHeight() * row / 6);
            }
        });
    }
}
