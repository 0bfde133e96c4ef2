/*
 * A horizontal progress bar for firmware upgrades, capped at 100. start() fades the whole view
 * between full and half opacity, and stop() clears that animation and leaves the progress value as
 * it is.
 */
package www.esound.feimaoguanjia.common.userwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;

/** The firmware upgrade bar, 0..100; it pulses between start() and stop(). */
public class ProgressUpgrade extends ProgressBar {

    public ProgressUpgrade(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void start() {
        AlphaAnimation pulse = new AlphaAnimation(1f, 0.5f);
        pulse.setDuration(800);
        // REVERSE together with INFINITE fades each 800 ms pass back up, so one full pulse takes
        // 1.6 s.
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        startAnimation(pulse);
    }

    public void stop() {
        clearAnimation();
    }
}
