/*
 * Account settings hub. On create it titles the page, shows the username with a phone or email
 * label, and queues an AccountInfoRequest when any cached profile value is missing. onResume()
 * refreshes the username so changes made in other screens show on return. onClick opens the name,
 * password, legal, family or delete-confirmation screens. The activity registers itself in
 * AppExecutors.activities and removes itself only if it is still registered.
 */
package www.esound.feimaoguanjia.module.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.AppExecutors;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.request.AccountInfoRequest;
import www.esound.feimaoguanjia.common.http.RequestManager;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.module.family.MyFamilyActivity;
import www.esound.feimaoguanjia.util.ActivityUtils;
import www.esound.feimaoguanjia.util.AppUtils;

public class ModifyAccountInfoActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_account_email) TextView tv_account_email;
    @BindView(R.id.rl_my_family) RelativeLayout rl_my_family;
    @BindView(R.id.tv_delete_account) TextView tv_delete_account;
    @BindView(R.id.email_or_phone) TextView email_or_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void create() {
        setContentView(R.layout.modify_account_info);
        ButterKnife.bind(this);
        // Paired with the guarded removal in releaseResources().
        AppExecutors.activities.add(this);
        loadAccountInfo();
    }

    private void loadAccountInfo() {
        TextView title = findViewById(R.id.navigate_title);
        title.setText(R.string.modify_account_zendevo_account);
        // Sets the username text early; the block below sets it again only when the username is
        // non-empty.
        refreshEmail();

        UserSession userSession = UserSession.getInstance();

        String account = userSession.getUsername();
        // With an empty or null username, both the label and the account text keep their layout
        // defaults.
        if (!TextUtils.isEmpty(account)) {
            // AppUtils.isPhoneNumber picks the label. A username that it accepts as a phone number
            // gets phone_number; any other username gets modify_account_email.
            if (AppUtils.isPhoneNumber(account)) {
                email_or_phone.setText(R.string.phone_number);
            } else {
                email_or_phone.setText(R.string.modify_account_email);
            }
            tv_account_email.setText(userSession.getUsername());
        }

        // Request the account details again when any cached value is missing
        if (TextUtils.isEmpty(userSession.getFirstName()) || TextUtils.isEmpty(userSession.getLastName()) || userSession.getCountryId() == 0 ||
                TextUtils.isEmpty(userSession.getCountry())) {
            // The request is queued with a null listener, so its result is not handled on this
            // screen. A countryId of 0 counts as a missing value, just like an empty name or
            // country.
            AccountInfoRequest accountInfoRequest = new AccountInfoRequest();
            RequestManager.getInstance().add(RequestManager.newRequest(null, accountInfoRequest).build());
        }

        // The delete-account entry is hidden on every load, so DeleteAccountConfirmActivity opens
        // only if this view is shown again.
        tv_delete_account.setVisibility(View.GONE);
    }

    private void refreshEmail() {
        UserSession userSession = UserSession.getInstance();
        if (!TextUtils.isEmpty(userSession.getUsername())) {
            tv_account_email.setText(userSession.getUsername());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, so a username changed in another
        // screen replaces the old text.
        refreshEmail();
    }

    @OnClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_navigate_left:
                finish();
                break;
            case R.id.ly_modify_account:
                // Each row opens its screen with the false flag and does not finish this page, so
                // back returns here and onResume() refreshes the username.
                ActivityUtils.startActivity(this, ModifyAccountNameActivity.class,false);
                break;
            case R.id.ly_change_password:
                ActivityUtils.startActivity(this, ModifyAccountPasswordActivity.class,false);
                break;
            case R.id.ly_legal:
                ActivityUtils.startActivity(this, LegalActivity.class,false);
                break;
            case R.id.rl_my_family:
                ActivityUtils.startActivity(this, MyFamilyActivity.class,false);
                break;
            case R.id.tv_delete_account:
                // Opens the confirmation step rather than DeleteAccountActivity directly; deletion
                // goes through DeleteAccountConfirmActivity first.
                ActivityUtils.startActivity(this,DeleteAccountConfirmActivity.class,false);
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
        // Removes this activity only when it is present, leaving the list unchanged if the
        // activity was never added or was already removed.
        if(AppExecutors.activities.contains(this)){
            AppExecutors.activities.remove(this);
        }
    }
}
