/*
 * A two-thumb slider holding start and end as integer steps 0..48, with start never above end.
 * stepAt maps a touch x to the nearest step, and xOf maps steps back to x across a track inset by
 * one thumb radius on each side. On press the nearer thumb is picked and jumps to the touched
 * step; later moves follow the finger. Each press and move sends the current range to the
 * listener, while setRange changes both values silently.
 */
package www.esound.feimaoguanjia.common.userwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A two-thumb slider over one day in half-hour steps (0..48). Dragging moves the nearer thumb
 * and reports the range on each step.
 */
public class RangeChooseView extends View {
    public static final int STEPS = 48;

    public interface OnRangeChangeListener {
        void onRangeChange(float start, float end);
    }

    private int start = 0;
    private int end = STEPS;
    /**
     * True while the touch drives the start thumb, false for the end thumb.
     */
    private boolean draggingStart;
    /** Both thumbs sat on one step at the touch; the first move away picks the thumb. */
    private boolean tieAtDown;
    private OnRangeChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;

    public RangeChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10 dp in pixels; it sets both the drawn thumb size and the track inset.
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setOnRangeChooselistener(OnRangeChangeListener listener) {
        this.listener = listener;
    }

    /** Sets both thumbs, in half-hour steps; the listener is not called. */
    public void setRange(int start, int end) {
        this.start = clamp(start);
        this.end = Math.max(this.start, clamp(end));
        invalidate();
    }

    private int clamp(int step) {
        return Math.max(0, Math.min(STEPS, step));
    }

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
    }

    private float xOf(int step) {
        // Example: with a 480 px track starting at 20 px, step 12 lands at 20 + 480 * 12 / 48 =
        // 140.
        return left() + trackWidth() * step / STEPS;
    }

    /** The half-hour step nearest to x. */
    private int stepAt(float x) {
        // This is the inverse of xOf, rounded and clamped, so touches past either end give 0 or
        // 48. With the numbers above, x = 147 gives round(12.7) = 13.
        return clamp(Math.round((x - left()) * STEPS / trackWidth()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is two thumb diameters plus the vertical padding.
        int h = (int) (4 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left(), cy, left() + trackWidth(), cy, paint);
        paint.setColor(0xFF2196F3);
        canvas.drawLine(xOf(start), cy, xOf(end), cy, paint);
        canvas.drawCircle(xOf(start), cy, thumbRadius, paint);
        canvas.drawCircle(xOf(end), cy, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int step = stepAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The end thumb wins a distance tie. When both thumbs sit at 48 the start thumb is
                // taken, since the end thumb cannot move further right.
                draggingStart = Math.abs(step - start) < Math.abs(step - end)
                        || (step == start && step == end && step == STEPS);
                tieAtDown = start == end;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb jumps to the touched step
            case MotionEvent.ACTION_MOVE:
                // When the thumbs were together at the press, the direction of the first move off
                // that step decides: left moves start, right moves end.
                if (tieAtDown && step != start) {
                    draggingStart = step < start;
                    tieAtDown = false;
                }
                if (draggingStart) {
                    // Clamping to the other thumb keeps start <= end; for example, with start 10
                    // and end 20, dragging start to 25 leaves it at 20.
                    start = Math.min(step, end);
                } else {
                    end = Math.max(step, start);
                }
                invalidate();
                if (listener != null) listener.onRangeChange(start, end);
                return true;
            // Other actions, such as up or cancel, are consumed without changing the range or
            // notifying.
            default:
                return true;
        }
    }
}
