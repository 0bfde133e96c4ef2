package www.esound.feimaoguanjia.module.security;

import android.view.View;
import android.widget.TextView;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.preference.AppPreferences;
import www.esound.feimaoguanjia.common.userwidget.ToastUtil;
import www.esound.feimaoguanjia.entity.UserSession;

/**
 * Sets the gesture of the app lock: the user taps a gesture of at least GesturePad.MIN_DOTS dots,
 * then the same again. A confirmed gesture is stored for the signed-in user, who becomes the lock's
 * account, and the lock is switched on.
 */
public class GestureLockSetActivity extends BaseActivity implements GesturePad.Listener {

    private TextView tipView;
    /** The first gesture, null until one was tapped. */
    private String firstGesture;

    @Override
    public void create() {
        setContentView(R.layout.gesture_lock_set);
        tipView = (TextView) findViewById(R.id.tv_gesture_tip);
        new GesturePad(findViewById(android.R.id.content), this);
        findViewById(R.id.btn_navigate_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    public void onGesture(String gesture) {
        if (firstGesture == null) {
            if (gesture.length() < GesturePad.MIN_DOTS) {
                tipView.setText(R.string.gesture_set_too_short);
                return;
            }
            firstGesture = gesture;
            tipView.setText(R.string.gesture_set_confirm);
        } else if (!firstGesture.equals(gesture)) {
            firstGesture = null;
            tipView.setText(R.string.gesture_set_mismatch);
        } else {
            UserSession session = UserSession.getInstance();
            String account = session.getUsername();
            AppPreferences preferences = new AppPreferences(this);
            preferences.setGesturePassword(account, gesture);
            preferences.saveFingerprintAccount(account);
            session.setLockEnabled(true);
            session.save(this);
            ToastUtil.showToast(R.string.gesture_set_saved);
            finish();
        }
    }
}
