/*
 * Shows the last step of account deletion. It titles the page, shows which username is affected,
 * and on confirm sends a SendDeleteAccountCodeRequest for that username through RequestManager. A
 * progress indicator is shown before the request and hidden in both callbacks. Success logs the
 * user out, and failure shows a network-error popup. The activity adds itself to
 * AppExecutors.activities in create() and removes itself in releaseResources().
 */
package www.esound.feimaoguanjia.module.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.request.SendDeleteAccountCodeRequest;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.common.http.Response2;
import www.esound.feimaoguanjia.common.http.ResponseListener;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.util.AppUtils;

public class DeleteAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by the ViewBinder before showDeleteTip() writes to it, so create() must bind before
     * showing the tip.
     */
    @BindView(R.id.tv_delete_account_confirm1) TextView tv_delete_account_confirm1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void create() {
        setContentView(R.layout.activity_delete_account);
        ButterKnife.bind(this);
        // Registers this screen in AppExecutors.activities. releaseResources() removes it again, so the two
        // calls must stay paired.
        AppExecutors.activities.add(this);
        showDeleteTip();
    }

    private void showDeleteTip() {
        TextView title = findViewById(R.id.navigate_title);
        title.setText(R.string.delete_account);
        String tip1Str = getString(R.string.delete_account_send_email_tip1);
        String endStr = getString(R.string.over_point);
        // Joins tip, space, username and end mark. For example, tip "Send to", username "u1" and
        // end mark "." give "Send to u1.". An empty username leaves the tip, the space and the end
        // mark; a null username would be concatenated as the text "null".
        String tip1Tipp = tip1Str + " " + UserSession.getInstance().getUsername() + endStr;
        tv_delete_account_confirm1.setText(tip1Tipp);
    }

    @OnClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_navigate_left:
                finish();
                break;
            case R.id.btn_delete_account_confirm:
                // Progress goes up before the request is queued; both callbacks below call
                // hideProgress(0), so either outcome clears it.
                showProgress();
                // Uses the username held in the session when the button is pressed, not a copy
                // taken when the screen opened.
                SendDeleteAccountCodeRequest sendDeleteAccountCodeRequest = new SendDeleteAccountCodeRequest(UserSession.getInstance().getUsername());
                RequestManager.getInstance().add(RequestManager.newRequest(new ResponseListener() {
                    @Override
                    public void onResponseSucceed(Response2 response, Object request) {
                        hideProgress(0);
                        // On success the user is logged out rather than returned to the previous
                        // page.
                        AppUtils.logout(DeleteAccountActivity.this, false);
                    }

                    @Override
                    public void onResponseFailed(Response2 response, int requestType, String result) {
                        hideProgress(0);
                        // popwindow and ly_include are inherited from BaseActivity; the null check
                        // skips the message instead of throwing when no popup exists.
                        if (null != popwindow) {
                            popwindow.showMessage(ly_include, R.string.network_error);
                        }
                    }
                }, sendDeleteAccountCodeRequest).build());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void releaseResources(){
        AppExecutors.activities.remove(this);
    }
}
