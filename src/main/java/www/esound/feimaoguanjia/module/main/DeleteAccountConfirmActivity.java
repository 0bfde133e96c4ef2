/*
 * Shows a confirmation page before account deletion. Continue opens DeleteAccountActivity with a
 * transition, while cancel and the back button just close this page. It adds itself to
 * AppExecutors.activities in create() and removes itself in releaseResources().
 */
package www.esound.feimaoguanjia.module.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.util.ActivityUtils;

public class DeleteAccountConfirmActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void create() {
        setContentView(R.layout.activity_delete_account_confirm);
        ButterKnife.bind(this);
        // Paired with the removal in releaseResources().
        AppExecutors.activities.add(this);
        showTitle();
    }

    private void showTitle() {
        TextView title = findViewById(R.id.navigate_title);
        // Only the shared title view is set here; the buttons get their handlers from the
        // ViewBinder.
        title.setText(R.string.delete_account);
    }

    @OnClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_delete_account_continue:
                // Continue is the only case that moves forward; the extra boolean arguments are
                // passed unchanged to ActivityUtils.
                ActivityUtils.startActivityWithTransition(this, DeleteAccountActivity.class, false, true);
                break;
            // Cancel and the back button behave the same: both finish this page without sending
            // any request.
            case R.id.btn_delete_account_cancel:
                finish();
                break;
            case R.id.btn_navigate_left:
                finish();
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
