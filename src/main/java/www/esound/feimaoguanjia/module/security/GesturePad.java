package www.esound.feimaoguanjia.module.security;

import android.view.View;

import www.esound.feimaoguanjia.R;

/**
 * The 3x3 gesture pad of the lock screens (layout gesture_pad): nine dots the user taps in order.
 * Each dot counts once and turns selected; the gesture is the dot numbers in the order tapped, e.g.
 * "1235789". Done hands the gesture to the listener and clears the pad; Clear only clears it.
 */
class GesturePad implements View.OnClickListener {

    /** Dots a new gesture must connect. */
    static final int MIN_DOTS = 4;

    interface Listener {
        void onGesture(String gesture);
    }

    private static final int[] DOT_IDS = {R.id.gesture_dot_1, R.id.gesture_dot_2, R.id.gesture_dot_3,
            R.id.gesture_dot_4, R.id.gesture_dot_5, R.id.gesture_dot_6,
            R.id.gesture_dot_7, R.id.gesture_dot_8, R.id.gesture_dot_9};

    private final View[] dots = new View[DOT_IDS.length];
    private final StringBuilder gesture = new StringBuilder();
    private final Listener listener;

    GesturePad(View root, Listener listener) {
        this.listener = listener;
        for (int i = 0; i < DOT_IDS.length; i++) {
            dots[i] = root.findViewById(DOT_IDS[i]);
            dots[i].setOnClickListener(this);
        }
        root.findViewById(R.id.btn_gesture_clear).setOnClickListener(this);
        root.findViewById(R.id.btn_gesture_done).setOnClickListener(this);
    }

    void clear() {
        gesture.setLength(0);
        for (View dot : dots) {
            dot.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_gesture_clear) {
            clear();
        } else if (v.getId() == R.id.btn_gesture_done) {
            String entered = gesture.toString();
            clear();
            listener.onGesture(entered);
        } else if (!v.isSelected()) {
            for (int i = 0; i < dots.length; i++) {
                if (dots[i] == v) {
                    v.setSelected(true);
                    gesture.append(i + 1);
                }
            }
        }
    }
}
