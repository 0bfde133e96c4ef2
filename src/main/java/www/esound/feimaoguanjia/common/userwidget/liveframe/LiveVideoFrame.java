/*
 * Every touch goes first to a tap detector and, when scaling is allowed, to a pinch detector that
 * scales the first child between 1 and MAX_SCALE. A one-finger move then pans the picture if it is
 * zoomed. If it is not zoomed and PTZ swipes are on, the move reports one direction once it passes
 * three touch slops from the down point. The swiping flag holds until the finger lifts, so one
 * gesture gives at most one onSwipe and one onSwipeStop. lastX and lastY keep the previous point
 * for panning.
 */
package www.esound.feimaoguanjia.common.userwidget.liveframe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The gesture frame around the live picture. A tap is reported as onSingleTap. When PTZ swipes
 * are supported, a drag is reported once as onSwipe(direction) and its release as onSwipeStop.
 * When scaling is allowed, a pinch zooms the picture (the first child) and a drag of a zoomed
 * picture moves it instead of swiping.
 */
public class LiveVideoFrame extends FrameLayout {

    public enum SwipeDirection { UP, LEFT, DOWN, RIGHT }

    public interface SwipeListener {
        void onSingleTap();

        void onSwipe(SwipeDirection direction);

        void onSwipeStop();
    }

    private static final float MAX_SCALE = 4f;

    private SwipeListener listener;
    private boolean allowScale = false;
    private boolean supportPtzSwipe = false;
    private boolean swiping = false;
    private float downX, downY, lastX, lastY;
    private final int swipeDistance;
    private final GestureDetector tapDetector;
    private final ScaleGestureDetector scaleDetector;

    public LiveVideoFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three times the system slop, so small finger jitter during a tap is not reported as a
        // camera move.
        swipeDistance = 3 * ViewConfiguration.get(context).getScaledTouchSlop();
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) listener.onSingleTap();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                View picture = getChildAt(0);
                // Multiplies the current scale by this pinch step and clamps it. At 3.5, a factor
                // of 1.2 gives 4.2, which is cut to 4; pinching in below 1 stays at 1.
                float scale = Math.max(1f, Math.min(MAX_SCALE, picture.getScaleX() * detector.getScaleFactor()));
                picture.setScaleX(scale);
                picture.setScaleY(scale);
                // Clamps the translation again for the new scale, so zooming out pulls a shifted
                // picture back inside the frame.
                movePicture(0, 0);
                return true;
            }
        });
    }

    public void setLiveVideoExtendsListener(SwipeListener listener) {
        this.listener = listener;
    }

    /** Turning scaling off puts the picture back to its normal size. */
    public void setAllowScaleOperate(boolean allow) {
        allowScale = allow;
        View picture = getChildAt(0);
        // The null check covers a frame that has no child yet.
        if (!allow && picture != null) {
            picture.setScaleX(1f);
            picture.setScaleY(1f);
            picture.setTranslationX(0);
            picture.setTranslationY(0);
        }
    }

    public void setSupportPtzSwipe(boolean support) {
        supportPtzSwipe = support;
    }

    private boolean isZoomed() {
        // A frame with no child counts as not zoomed, so moves fall through to the swipe branch.
        return getChildCount() > 0 && getChildAt(0).getScaleX() > 1f;
    }

    /** Moves the zoomed picture, keeping it over the whole frame. */
    private void movePicture(float dx, float dy) {
        View picture = getChildAt(0);
        // Half of the extra size is the room to move in each direction. A 1000 px wide picture at
        // scale 2 can shift up to 500 px either way; at scale 1 the limit is 0 and the picture
        // stays centred.
        float maxX = picture.getWidth() * (picture.getScaleX() - 1) / 2;
        float maxY = picture.getHeight() * (picture.getScaleY() - 1) / 2;
        picture.setTranslationX(Math.max(-maxX, Math.min(maxX, picture.getTranslationX() + dx)));
        picture.setTranslationY(Math.max(-maxY, Math.min(maxY, picture.getTranslationY() + dy)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        // The pinch detector is fed only when a child exists, because onScale reads child 0.
        if (allowScale && getChildCount() > 0) scaleDetector.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with two or more fingers belong to the pinch; skipping them keeps a pinch
                // from panning or swiping.
                if (event.getPointerCount() > 1) break;
                if (isZoomed()) {
                    movePicture(x - lastX, y - lastY);
                } else if (!swiping && supportPtzSwipe) {
                    float dx = x - downX, dy = y - downY;
                    // The larger offset must pass swipeDistance, and the larger axis picks the
                    // direction. dx=-60 with dy=20 gives LEFT; equal offsets take the vertical
                    // branch.
                    if (Math.max(Math.abs(dx), Math.abs(dy)) > swipeDistance) {
                        swiping = true;
                        SwipeDirection dir = Math.abs(dx) > Math.abs(dy)
                                ? (dx > 0 ? SwipeDirection.RIGHT : SwipeDirection.LEFT)
                                : (dy > 0 ? SwipeDirection.DOWN : SwipeDirection.UP);
                        if (listener != null) listener.onSwipe(dir);
                    }
                }
                // These are updated on every one-finger move, so a picture that becomes zoomed
                // mid-gesture pans from the latest point.
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one finger of two lifts, the other finger becomes the reference point, so
                // the next one-finger move does not make the picture jump.
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    if (listener != null) listener.onSwipeStop();
                }
                break;
        }
        // Returning true for every action keeps all later events of the gesture coming to this
        // view.
        return true;
    }
}
