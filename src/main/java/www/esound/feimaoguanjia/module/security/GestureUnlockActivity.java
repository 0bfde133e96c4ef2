package www.esound.feimaoguanjia.module.security;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import www.esound.feimaoguanjia.MainActivity;
import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.preference.AppPreferences;
import www.esound.feimaoguanjia.constant.Constants;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.util.ActivityUtils;
import www.esound.feimaoguanjia.util.AppUtils;

/**
 * App lock by gesture: the gesture tapped on the pad is compared with the one stored for the
 * account (AppPreferences.getGesturePassword). A match goes on: opened at launch
 * (Constants.EXTRA_FROM_LAUNCH) it opens the main screen, opened by the login form it answers
 * RESULT_UNLOCKED, opened over the main screen it closes. A mismatch stays with a tip.
 */
public class GestureUnlockActivity extends BaseActivity implements GesturePad.Listener {

    /** Result for the login form, which accepts 2 or 4. */
    public static final int RESULT_UNLOCKED = 4;

    private String account;
    private TextView tipView;

    @Override
    public void create() {
        setContentView(R.layout.gesture_unlock);
        tipView = (TextView) findViewById(R.id.tv_gesture_tip);
        new GesturePad(findViewById(android.R.id.content), this);
        findViewById(R.id.tv_unlock_with_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInWithPassword(GestureUnlockActivity.this);
            }
        });
        account = lockAccount(this);
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public void onGesture(String gesture) {
        String stored = new AppPreferences(this).getGesturePassword(account);
        if (TextUtils.isEmpty(stored) || !stored.equals(gesture)) {
            tipView.setText(R.string.gesture_unlock_wrong);
            return;
        }
        unlocked(this, RESULT_UNLOCKED);
    }

    /** Back never passes the lock: the login form gets no result, otherwise the app goes to the background. */
    @Override
    public void onBackPressed() {
        if (getCallingActivity() != null) {
            super.onBackPressed();
        } else {
            moveTaskToBack(true);
        }
    }

    /** The account the lock belongs to: the signed-in user, or at the login form the lock's account. */
    static String lockAccount(Activity activity) {
        UserSession session = UserSession.getInstance();
        return session.isLoggedIn() ? session.getUsername() : new AppPreferences(activity).getSecurityAccount();
    }

    /** Goes on after a passed check. */
    static void unlocked(Activity activity, int resultCode) {
        if (activity.getIntent().getBooleanExtra(Constants.EXTRA_FROM_LAUNCH, false)) {
            ActivityUtils.startActivity(activity, MainActivity.class, true);
        } else {
            activity.setResult(resultCode);
            activity.finish();
        }
    }

    /** The password way: back to the login form that asked, or sign out keeping the account name. */
    static void signInWithPassword(Activity activity) {
        if (activity.getCallingActivity() != null) {
            activity.finish();
        } else {
            AppUtils.logout(activity, true);
        }
    }
}
