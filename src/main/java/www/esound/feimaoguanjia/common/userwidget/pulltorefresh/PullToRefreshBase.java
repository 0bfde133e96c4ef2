/*
 * The constructor adds a hidden text header first and the subclass's view second. A downward move
 * past the touch slop, while isReadyForPull is true and no refresh is running, is taken from the
 * child. onTouchEvent then shows the header with a pull or release hint that depends on the
 * distance from the down point. Releasing past refreshDistance calls setRefreshing, and the header
 * stays visible until onRefreshComplete; other releases and cancels hide it.
 */
package www.esound.feimaoguanjia.common.userwidget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import www.esound.feimaoguanjia.R;

/**
 * A vertical layout with a header line above a scrolling view. Pulling down while the view is at
 * its top shows the header; releasing after more than the refresh distance starts a refresh and
 * calls onRefresh once, until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView header;
    protected final T refreshableView;
    private final int touchSlop;
    private final int refreshDistance;
    private OnRefreshListener<T> listener;
    private boolean refreshing = false;
    private boolean pulling = false;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 64 dp in pixels; at density 3 that is 192 px of pull.
        refreshDistance = (int) (64 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(android.view.Gravity.CENTER);
        header.setVisibility(View.GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This runs inside the base constructor, so a subclass's own field initialisers have not
        // yet run when createRefreshableView is called.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view shows its first row at the very top. */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Nothing is checked first, so calling this when no refresh is running only hides the header.
     */
    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(View.GONE);
    }

    private void setRefreshing() {
        // The flag is set before the listener runs, so a listener that calls onRefreshComplete at
        // once still ends with the header hidden.
        refreshing = true;
        header.setText(R.string.widget_pull_refreshing);
        if (listener != null) listener.onRefresh(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward moves count. Upward scrolls, and any move during a refresh, stay
                // with the child view.
                if (!refreshing && isReadyForPull() && ev.getY() - downY > touchSlop) {
                    pulling = true;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch, e.g. over the empty view.
                downY = ev.getY();
                pulling = false;
                // Returning false when no pull can start lets the touch go back to the parent.
                return !refreshing && isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                // For a gesture claimed in onTouchEvent, the slop check happens here;
                // isReadyForPull is not checked again.
                if (!pulling && !refreshing && ev.getY() - downY > touchSlop) pulling = true;
                if (pulling) {
                    header.setVisibility(View.VISIBLE);
                    // With refreshDistance at 192 px, a 100 px pull shows the pull hint and a 200
                    // px pull shows the release hint.
                    header.setText(ev.getY() - downY > refreshDistance
                            ? R.string.widget_pull_release : R.string.widget_pull_to_refresh);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The same threshold as the hint is used, so whenever the release hint shows,
                // letting go starts the refresh.
                if (pulling && ev.getY() - downY > refreshDistance) {
                    setRefreshing();
                } else if (!refreshing) {
                    header.setVisibility(View.GONE);
                }
                pulling = false;
                return true;
            // Other actions, such as ACTION_CANCEL or a second finger coming down, end the pull
            // without refreshing.
            default:
                pulling = false;
                if (!refreshing) header.setVisibility(View.GONE);
                return true;
        }
    }
}
