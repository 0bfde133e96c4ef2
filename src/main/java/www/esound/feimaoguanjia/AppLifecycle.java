/*
 * Keeps one shared instance that records an integer startup stage and the activities passed to it.
 * Both setters lock on that instance, so calls from different threads do not interleave.
 */
package www.esound.feimaoguanjia;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the app's startup stage and the top-level screens that were opened.
 */
public class AppLifecycle {
    private static final AppLifecycle INSTANCE = new AppLifecycle();

    /**
     * Weak references let a recorded activity be garbage-collected once nothing else holds it.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    private int startupStage;

    public static AppLifecycle getInstance() {
        return INSTANCE;
    }

    public synchronized void setStartupStage(int stage) {
        startupStage = stage;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }
}
