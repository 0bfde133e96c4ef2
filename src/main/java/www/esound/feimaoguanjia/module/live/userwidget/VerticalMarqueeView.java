/*
 * Cycles a list of strings through a TextSwitcher, one every SHOW_MS milliseconds. Each new line
 * slides up from below while the old one slides out the top. setDescriptions() copies the list and
 * starts the chain. The next runnable reschedules itself on the view's handler until stop()
 * removes it.
 */
package www.esound.feimaoguanjia.module.live.userwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/** Shows a list of tips one at a time, each scrolling up out of view after a few seconds. */
public class VerticalMarqueeView extends TextSwitcher {
    private static final int SHOW_MS = 3000;

    private final List<String> descriptions = new ArrayList<>();
    private int index = 0;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Wraps back to the start: with three tips the index goes 0, 1, 2, 0.
            index = (index + 1) % descriptions.size();
            setText(descriptions.get(index));
            postDelayed(this, SHOW_MS);
        }
    };

    public VerticalMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                return tv;
            }
        });
        // Offsets are fractions of the view's own height: the new line comes in from one height
        // below to rest, and the old one goes out from rest to one height above.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        a.setDuration(400);
        return a;
    }

    /** Shows the first tip and cycles through the list until stop(). */
    public void setDescriptions(List<String> list) {
        // Cancelling first leaves at most one pending chain when the list is replaced.
        stop();
        descriptions.clear();
        descriptions.addAll(list);
        index = 0;
        // An empty list keeps the text already shown and posts nothing. A single tip is shown
        // without cycling, so next only runs while there are at least two tips.
        if (descriptions.isEmpty()) return;
        setCurrentText(descriptions.get(0));
        if (descriptions.size() > 1) postDelayed(next, SHOW_MS);
    }

    public void stop() {
        removeCallbacks(next);
    }
}
