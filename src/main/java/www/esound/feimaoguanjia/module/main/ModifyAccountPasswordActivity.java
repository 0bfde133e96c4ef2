/*
 * Screen that changes the account password through one tagged request. submit() trims the three
 * fields and runs check(), which returns a string resource id for the first problem or 0. A
 * non-zero id goes straight to the tip line and nothing is sent. Otherwise ModifyPasswordRequest
 * carries the old and new passwords, and success closes the screen with a toast.
 * releaseResources() cancels the request by its tag.
 */
package www.esound.feimaoguanjia.module.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.request.ModifyPasswordRequest;

/**
 * Changes the account password: the current password, the new one twice. The new password follows
 * the registration rules; the server checks the current one.
 */
public class ModifyAccountPasswordActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ModifyAccountPasswordTag";

    private EditText et_old_password;
    private EditText et_new_password;
    private EditText et_confirm_password;
    private TextView tv_modify_password_tip;

    @Override
    public void create() {
        setContentView(R.layout.activity_modify_account_password);
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.modify_account_change_password);
        et_old_password = findViewById(R.id.et_old_password);
        et_new_password = findViewById(R.id.et_new_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        tv_modify_password_tip = findViewById(R.id.tv_modify_password_tip);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        findViewById(R.id.btn_modify_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                finish();
                break;
            case R.id.btn_modify_password:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        String oldPassword = et_old_password.getText().toString().trim();
        String newPassword = et_new_password.getText().toString().trim();
        // The confirm text is only passed to check(); the request carries just the old and new
        // values.
        int tip = check(oldPassword, newPassword, et_confirm_password.getText().toString().trim());
        if (tip != 0) {
            // setText(int) loads a string resource, so a non-zero tip must be a real string id.
            tv_modify_password_tip.setText(tip);
            return;
        }
        tv_modify_password_tip.setText("");
        showProgress();
        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object obj) {
                hideProgress(null);
                Toast.makeText(ModifyAccountPasswordActivity.this, R.string.modify_password_saved, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onResponseFailed(Response2 response, int errorCode, String errorMessage) {
                hideProgress(null);
                // Error code 20010 gets the wrong-current-password tip. Any other failure shows
                // the server's message, or the network text when that message is empty.
                if (errorCode == 20010) {
                    tv_modify_password_tip.setText(R.string.modify_password_wrong_old);
                } else {
                    tv_modify_password_tip.setText(TextUtils.isEmpty(errorMessage) ? getString(R.string.network_error) : errorMessage);
                }
            }
        }, new ModifyPasswordRequest(oldPassword, newPassword)).build(), TAG);
    }

    /** The tip for the first wrong field, or 0; the new password as Register_1 checks it. */
    private static int check(String oldPassword, String newPassword, String confirm) {
        // The current password is only checked for emptiness; whether it is correct is left to the
        // server.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            return R.string.input_pwd;
        }
        // Requires 6 to 50 characters from the allowed set: "abc12" is too short and gets
        // password_regex.
        if (!newPassword.matches("[0-9a-zA-Z~!@$#%^*()_+={}:\"|<>?`\\-;'\\,./]{6,50}")) {
            return R.string.password_regex;
        }
        // A password of only one character class is weak: "12345678" or "abcdefgh" fails here,
        // while "abcd1234" passes.
        if (newPassword.matches("^[0-9]{1,}$") || newPassword.matches("^[a-zA-Z]{1,}$") || newPassword.matches("^[~!@$#%^*()_+={}:\"|<>?`\\-;'\\\\,./]{1,}$")) {
            return R.string.s_cloud_pw_strength_weak;
        }
        // Checked last, so a weak or malformed new password shows its own tip even when the
        // confirm field differs.
        if (!newPassword.equals(confirm)) {
            return R.string.security_password_not_match;
        }
        return 0;
    }

    @Override
    protected void releaseResources() {
        RequestManager.getInstance().cancelRequest(TAG);
    }
}
