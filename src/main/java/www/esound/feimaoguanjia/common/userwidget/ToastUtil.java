/*
 * Every show path ends in a Runnable on the main thread that cancels the kept toast and stores a
 * new one in the static field. Calls that pass no context use ZendevoApplication.getInstance.
 */
package www.esound.feimaoguanjia.common.userwidget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.Toast;

import www.esound.feimaoguanjia.ZendevoApplication;

/**
 * App-wide toasts. One toast is kept, so a new toast replaces the one on screen and cancelToast
 * hides it. Calls from other threads are posted to the main thread.
 */
public class ToastUtil {
    private static Toast toast;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(int strRes) {
        showToast(ZendevoApplication.getInstance(), ZendevoApplication.getInstance().getString(strRes));
    }

    public static void showToast(String text) {
        showToast(ZendevoApplication.getInstance(), text);
    }

    public static void showToast(Context context, String text) {
        // The application context is used so the toast holds no activity.
        show(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
    }

    public static void showLong(int strRes) {
        Context context = ZendevoApplication.getInstance();
        show(context, context.getString(strRes), Toast.LENGTH_LONG);
    }

    /** Shows a toast whose view is inflated from the given layout. */
    public static void showLayout(final int layoutRes) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context context = ZendevoApplication.getInstance();
                cancelToast();
                toast = new Toast(context);
                toast.setView(LayoutInflater.from(context).inflate(layoutRes, null));
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public static void cancelToast() {
        // Clearing the field after cancelling makes a second call do nothing.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    private static void show(final Context context, final String text, final int duration) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                cancelToast();
                toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        });
    }

    private static void runOnMain(Runnable r) {
        // On the main thread the toast is made at once, in order with the caller's code. From any
        // other thread it is queued and runs when the main looper reaches it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
