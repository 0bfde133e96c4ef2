/*
 * Moves the front child sideways during a drag, clamped between 0 and minus the hidden child's
 * width. On release it animates to Open or Close by whether more than half of the hidden width is
 * showing. onInterceptTouchEvent takes the gesture from the row's children once the finger passes
 * the touch slop, and onTouchEvent then moves the front view. The state changes only through
 * settle, so the listener hears each real change once, after the animation has ended.
 */
package www.esound.feimaoguanjia.common.userwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row that slides left to reveal the view behind it. The first child is the hidden view
 * (e.g. a delete button, at the right edge), the second child the row content on top. The state
 * listener hears each settle into a new state.
 */
public class SwipeListLayout extends FrameLayout {

    public enum SwipeState { Open, Close }

    public interface SwipeListener {
        void onSwipeStateChanged(SwipeState state);

        void onSwipeStart();

        void onSwipeEnd();
    }

    private SwipeListener listener;
    private SwipeState state = SwipeState.Close;
    private final int touchSlop;
    private float downX;
    private float downTranslation;
    private boolean dragging;

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeStatusListener(SwipeListener listener) {
        this.listener = listener;
    }

    public void setState(SwipeState newState, boolean animate) {
        View front = getChildAt(1);
        // Open slides the front view left by the hidden child's full width; for example, a 200 px
        // delete button gives translationX -200.
        float target = newState == SwipeState.Open ? -getChildAt(0).getWidth() : 0;
        if (animate) {
            front.animate().translationX(target).setDuration(200).withEndAction(settle(newState)).start();
        } else {
            // Cancelling a running animation also drops its end action, so an older animation
            // cannot later settle into a stale state.
            front.animate().cancel();
            front.setTranslationX(target);
            settle(newState).run();
        }
    }

    private Runnable settle(final SwipeState newState) {
        return new Runnable() {
            @Override
            public void run() {
                // Settling into the state it already has, such as a drag that snaps back to Close,
                // does not call the listener.
                if (state != newState) {
                    state = newState;
                    if (listener != null) listener.onSwipeStateChanged(newState);
                }
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // The start translation is recorded so a drag can begin from an open row; a drag
                // right starting from -200 can close it.
                downTranslation = getChildAt(1).getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag();
                    return true;
                }
                break;
        }
        return false;
    }

    private void startDrag() {
        dragging = true;
        // Stops the parent list from intercepting, so vertical scrolling cannot take over the rest
        // of the swipe.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (listener != null) listener.onSwipeStart();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int hiddenWidth = getChildAt(0).getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downTranslation = getChildAt(1).getTranslationX();
                // Claiming DOWN keeps the rest of the gesture coming here when no child took the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) startDrag();
                if (dragging) {
                    float t = downTranslation + ev.getX() - downX;
                    // For a hidden width of 200, a raw t of -250 becomes -200 and +30 becomes 0.
                    getChildAt(1).setTranslationX(Math.max(-hiddenWidth, Math.min(0, t)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (listener != null) listener.onSwipeEnd();
                    // With a hidden width of 200, a front view at -120 on release gives 120 > 100,
                    // so the row opens; at -80 it closes. A tap with no drag changes nothing.
                    boolean open = -getChildAt(1).getTranslationX() > hiddenWidth / 2f;
                    setState(open ? SwipeState.Open : SwipeState.Close, true);
                }
                return true;
        }
        return true;
    }
}
