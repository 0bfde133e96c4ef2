/*
 * Screen that edits the user's nickname and saves it with one tagged request. create() fills the
 * field from UserSession. save() trims and checks the text, shows progress and sends
 * UpdateNicknameRequest. On success the screen closes; on failure the error appears in the tip
 * line. releaseResources() cancels the request by its tag.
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
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.request.UpdateNicknameRequest;

/**
 * Changes the account's nickname (shown at the top of the drawer) on the server.
 */
public class ModifyAccountNameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request tag shared by save() and the cancel in releaseResources().
     */
    private static final String TAG = "ModifyAccountNameTag";

    private EditText et_account_nickname;
    private TextView tv_modify_name_tip;

    @Override
    public void create() {
        setContentView(R.layout.activity_modify_account_name);
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.modify_name_title);
        et_account_nickname = findViewById(R.id.et_account_nickname);
        tv_modify_name_tip = findViewById(R.id.tv_modify_name_tip);
        // Prefilled with the session's current nickname, so an unchanged name can still be sent.
        et_account_nickname.setText(UserSession.getInstance().getNickname());
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        findViewById(R.id.btn_save_nickname).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                finish();
                break;
            case R.id.btn_save_nickname:
                save();
                break;
            default:
                break;
        }
    }

    private void save() {
        String nickname = et_account_nickname.getText().toString().trim();
        // Blank or whitespace-only input sets the tip and sends nothing.
        if (TextUtils.isEmpty(nickname)) {
            tv_modify_name_tip.setText(R.string.modify_name_empty);
            return;
        }
        // The old tip is cleared before the request, so a previous error does not stay on screen
        // during the call.
        tv_modify_name_tip.setText("");
        showProgress();
        RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
            @Override
            public void onResponseSucceed(Response2 response, Object obj) {
                hideProgress(null);
                Toast.makeText(ModifyAccountNameActivity.this, R.string.modify_name_saved, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onResponseFailed(Response2 response, int errorCode, String errorMessage) {
                hideProgress(null);
                // Falls back to the generic network text when the server gives no message.
                tv_modify_name_tip.setText(TextUtils.isEmpty(errorMessage) ? getString(R.string.network_error) : errorMessage);
            }
        }, new UpdateNicknameRequest(nickname)).build(), TAG);
    }

    @Override
    protected void releaseResources() {
        // Cancels any pending save by its tag when the activity releases its resources.
        RequestManager.getInstance().cancelRequest(TAG);
    }
}
