package www.esound.feimaoguanjia;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cloud.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), not a test: what Android does on a tap of the launcher icon, on the
 * JVM. It starts the cloud stand-in on loopback, lets Robolectric create ZendevoApplication,
 * launches the launcher intent's activity (LoadActivity), runs its 2 s redirect and prints each
 * screen reached with the texts it shows: first start, the guide's pages, then the login screen.
 *
 *     mvn -q test -Dtest=StartDriver -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartDriver {

    @BeforeClass
    public static void startCloud() {
        // Before the application is created: AppConfig reads the server setting when first loaded.
        CloudServer.start();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application " + app.getClass().getSimpleName() + " created; cloud stand-in at "
                + System.getProperty(CloudServer.PROPERTY));
        // The user answers the storage prompt with "Allow", so the splash keeps its 2 s redirect.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = launch(launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("-- 2 s later");

        GuideActivity guide = (GuideActivity) next(screen);
        for (int page = 1; page < guide.pageViews.size(); page++) {
            guide.viewPager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("-- swiped to page " + (page + 1));
            print(guide.pageViews.get(page));
        }
        System.out.println("-- tapped the enter button");
        guide.pageViews.get(guide.pageViews.size() - 1).findViewById(R.id.guide_tip_4_enter).performClick();
        screen = next(guide);

        System.out.println("-- tapped " + ((TextView) screen.findViewById(R.id.btn_choise_login)).getText());
        screen.findViewById(R.id.btn_choise_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        print(screen.findViewById(R.id.ll_login_manager));
    }

    /** Opens the activity the last screen started, as Android would. */
    private static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
        return launch(intent);
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + type.getSimpleName());
        if (activity instanceof GuideActivity) {
            print(((GuideActivity) activity).pageViews.get(0));
        } else {
            print(activity.findViewById(android.R.id.content));
        }
        return activity;
    }

    /** The shown texts under view, in layout order; an empty field shows its hint in brackets. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0 && !(text instanceof EditText)) {
                System.out.println("   " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("   [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
