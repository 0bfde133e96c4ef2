package www.esound.feimaoguanjia.module.cloudvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;

import www.esound.feimaoguanjia.ZendevoApplication;
import www.esound.feimaoguanjia.entity.CameraDevice;
import www.esound.feimaoguanjia.entity.SimpleDate;
import www.esound.feimaoguanjia.module.cloudvideo.adapter.CalendarPagerAdapter;

/**
 * One month of the calendar pager: 6 weeks of 7 days from Sunday, days of the neighbour months
 * in grey, later-than-today days faded, the selected day circled. In cloud mode (0) the days
 * with cloud recordings of the current camera ("global_current_camera") carry a dot.
 * The page that is the pager's current item reports its month through the listener; a tapped
 * day becomes the selection and is reported with -1 / 0 / 1 for the previous, this or the next
 * month.
 */
public class CalendarPageView extends View {
    public static final int MODE_CLOUD = 0;

    /** The selected day, shared by all pages. */
    public static SimpleDate selectedDate;

    public interface CalendarDateListener {
        void onCalendarMonthChanged(SimpleDate date);

        void onCalendarDateSelected(SimpleDate date, int direction);
    }

    private final CalendarDateListener listener;
    private final int mode;
    int year;
    int month;
    private boolean pendingRefresh = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarPageView(Context context, CalendarDateListener listener, int mode) {
        super(context);
        this.listener = listener;
        this.mode = mode;
        year = Calendar.getInstance().get(Calendar.YEAR);
        month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * Shows the selected day's month if this is the pager's current page, else the month before
     * or after it. Before the page sits in a pager this waits until it is attached.
     */
    public void refresh() {
        if (!(getParent() instanceof ViewPager)) {
            pendingRefresh = true;
            return;
        }
        ViewPager pager = (ViewPager) getParent();
        CalendarPageView[] views = ((CalendarPagerAdapter) pager.getAdapter()).getViews();
        int index = 0;
        while (views[index] != this) index++;
        int offset = offsetOf(index, pager.getCurrentItem(), views.length);
        SimpleDate base = selectedDate != null ? selectedDate : new SimpleDate();
        showMonth(base.year, base.month + offset, offset == 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pendingRefresh) refresh();
    }

    /** Month offset (-1, 0, 1) of page `index` when `currentItem` is shown. */
    static int offsetOf(int index, int currentItem, int count) {
        return ((index - currentItem % count) % count + count + 1) % count - 1;
    }

    /** Shows a month (months past 12 or below 1 roll into the next or previous year). */
    void showMonth(int year, int month, boolean current) {
        pendingRefresh = false;
        Calendar c = new GregorianCalendar(year, month - 1, 1);
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH) + 1;
        invalidate();
        if (current && listener != null) {
            boolean selectedHere = selectedDate != null && selectedDate.year == this.year && selectedDate.month == this.month;
            listener.onCalendarMonthChanged(new SimpleDate(this.year, this.month, selectedHere ? selectedDate.day : 1));
        }
    }

    /** Number of leading days of the previous month in the first week of the given month. */
    static int leadingDays(int year, int month) {
        return new GregorianCalendar(year, month - 1, 1).get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    /** The date shown in grid cell 0..41. */
    SimpleDate dateAt(int cell) {
        Calendar c = new GregorianCalendar(year, month - 1, 1);
        c.add(Calendar.DAY_OF_MONTH, cell - leadingDays(year, month));
        return new SimpleDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    private int directionOf(SimpleDate d) {
        int diff = (d.year * 12 + d.month) - (year * 12 + month);
        return Integer.signum(diff);
    }

    /** In cloud mode, whether the current camera has recordings on that day. */
    boolean isMarked(SimpleDate d) {
        if (mode != MODE_CLOUD) return false;
        Object cam = ZendevoApplication.getInstance().takeAttribute("global_current_camera", false);
        if (!(cam instanceof CameraDevice)) return false;
        Collection<String> dates = ((CameraDevice) cam).getRecordDates();
        return dates != null && dates.contains(d.year + CalendarUtils.formatMonth(d.month) + CalendarUtils.formatMonth(d.day));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, resolveSize(6 * rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = getWidth() / 7f, ch = getHeight() / 6f;
        float radius = Math.min(cw, ch) * 0.4f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(ch * 0.35f);
        for (int cell = 0; cell < 42; cell++) {
            SimpleDate d = dateAt(cell);
            float cx = (cell % 7 + 0.5f) * cw, cy = (cell / 7 + 0.5f) * ch;
            boolean selected = selectedDate != null && selectedDate.year == d.year
                    && selectedDate.month == d.month && selectedDate.day == d.day;
            if (selected) {
                paint.setColor(0xFFFF9800);
                canvas.drawCircle(cx, cy, radius, paint);
            }
            if (isMarked(d)) {
                paint.setColor(0xFF2196F3);
                canvas.drawCircle(cx, cy + radius * 0.75f, radius * 0.12f, paint);
            }
            if (selected) {
                paint.setColor(Color.WHITE);
            } else if (directionOf(d) != 0 || !CalendarUtils.isSelectable(d)) {
                paint.setColor(Color.LTGRAY);
            } else {
                paint.setColor(Color.DKGRAY);
            }
            canvas.drawText(String.valueOf(d.day), cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            int col = Math.min(6, (int) (event.getX() * 7 / getWidth()));
            int row = Math.min(5, (int) (event.getY() * 6 / getHeight()));
            SimpleDate date = dateAt(row * 7 + col);
            selectedDate = date;
            invalidate();
            if (listener != null) listener.onCalendarDateSelected(date, directionOf(date));
        }
        return true;
    }
}
