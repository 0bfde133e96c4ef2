package www.esound.feimaoguanjia.module.security;

import android.content.Intent;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.preference.AppPreferences;
import www.esound.feimaoguanjia.util.AppUtils;

/**
 * App lock by fingerprint. With a sensor and an enrolled finger it waits for a matching touch and
 * then goes on as the gesture lock does (result RESULT_UNLOCKED for the login form). Without one it
 * only says so. It also offers the gesture (when one is stored) and the password way.
 */
public class FingerprintUnlockActivity extends BaseActivity {

    /** Result for the login form, which accepts 2 or 4. */
    public static final int RESULT_UNLOCKED = 2;

    private TextView tipView;
    private CancellationSignal cancellation;

    @Override
    public void create() {
        setContentView(R.layout.fingerprint_unlock);
        tipView = (TextView) findViewById(R.id.tv_fingerprint_tip);
        View gestureWay = findViewById(R.id.btn_unlock_with_gesture);
        String gesture = new AppPreferences(this).getGesturePassword(GestureUnlockActivity.lockAccount(this));
        gestureWay.setVisibility(TextUtils.isEmpty(gesture) ? View.GONE : View.VISIBLE);
        gestureWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGestureUnlock();
            }
        });
        findViewById(R.id.tv_unlock_with_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GestureUnlockActivity.signInWithPassword(FingerprintUnlockActivity.this);
            }
        });

        if (AppUtils.isFingerprintAvailable()) {
            cancellation = new CancellationSignal();
            FingerprintManagerCompat.from(this).authenticate(null, 0, cancellation, new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    GestureUnlockActivity.unlocked(FingerprintUnlockActivity.this, RESULT_UNLOCKED);
                }

                @Override
                public void onAuthenticationFailed() {
                    tipView.setText(R.string.fingerprint_not_recognised);
                }

                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    tipView.setText(errString);
                }
            }, null);
        } else {
            tipView.setText(R.string.fingerprint_unavailable);
        }
    }

    /** Hands over to the gesture lock with the same extras; a result asked for goes to the asker. */
    private void openGestureUnlock() {
        Intent intent = new Intent(this, GestureUnlockActivity.class);
        intent.putExtras(getIntent());
        if (getCallingActivity() != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (getCallingActivity() != null) {
            super.onBackPressed();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void releaseResources() {
        if (cancellation != null) {
            cancellation.cancel();
        }
    }
}
