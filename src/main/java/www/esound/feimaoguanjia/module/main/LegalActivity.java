/*
 * Lists the legal documents and opens the chosen one in ThirdWebActivity. On create it titles the
 * page and sets row visibility from the region and the session's account info. The
 * mail-subscription row is hidden. onClick maps each row id to a document type, picks an
 * international or domestic host, adds the app language, and passes the URL and a fixed title to
 * openWebPage().
 */
package www.esound.feimaoguanjia.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;
import www.esound.feimaoguanjia.entity.AccountInfo;
import www.esound.feimaoguanjia.entity.UserSession;
import www.esound.feimaoguanjia.module.pay.ThirdWebActivity;
import www.esound.feimaoguanjia.util.AppUtils;

public class LegalActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each field is bound by a layout id that differs from its name: rl_recurring_protocol_tittle
     * and rl_mail_subs_tittle.
     */
    @BindView(R.id.rl_recurring_protocol_tittle) RelativeLayout rl_recurring_protocol;
    @BindView(R.id.rl_mail_subs_tittle) RelativeLayout rl_mail_subs_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void create() {
        setContentView(R.layout.activity_legal_guild);
        ButterKnife.bind(LegalActivity.this);
        refreshProtocolVisibility();
    }

    private void refreshProtocolVisibility() {
        TextView title = findViewById(R.id.navigate_title);
        title.setText(R.string.modify_account_legal);

        // Only a first pass; the account-info check below runs afterwards and sets this row again
        // in both branches.
        if(!AppUtils.isInternational()) {
            rl_recurring_protocol.setVisibility(View.GONE);
        }
        // The mail-subscription row is hidden on every load, whatever the region or account.
        rl_mail_subs_desc.setVisibility(View.GONE);

        // The recurring protocol entry is only shown for COM accounts
        if(null != UserSession.getInstance().getAccountInfo() && UserSession.getInstance().getAccountInfo() == AccountInfo.COM) {
            // Runs last, so it decides the final state. For example, an international non-COM
            // account ends at GONE, and a COM account in either region ends at VISIBLE. Null
            // account info counts as non-COM.
            rl_recurring_protocol.setVisibility(View.VISIBLE);
        } else {
            rl_recurring_protocol.setVisibility(View.GONE);
        }
    }

    @OnClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_recurring_protocol_tittle:
                // All four document rows use the same pattern. AppUtils.isInternational() picks
                // the host, the query carries the document type, and "lang=" is followed by
                // AppUtils.getLanguage(). For example, the recurring protocol row sends type
                // monthlyPackage with the current language appended.
                if (AppUtils.isInternational()) {
                    openWebPage("https://www.vendor-cloud.example/mobile/ivy_protocol?type=monthlyPackage&oemCode=YOUR_OEM_CODE&lang=" + AppUtils.getLanguage(), getString(R.string.recurring_protocol_tittle));
                } else {
                    openWebPage("https://www.vendor-cloud-cn.example/mobile/ivy_protocol?type=monthlyPackage&oemCode=YOUR_OEM_CODE&lang=" + AppUtils.getLanguage(), getString(R.string.recurring_protocol_tittle));
                }
                break;
            case R.id.rl_mail_subs_tittle:
                if (AppUtils.isInternational()) {
                    // type mailSubscribe; titled from mail_subs_tittle.
                    openWebPage("https://www.vendor-cloud.example/mobile/ivy_protocol?type=mailSubscribe&oemCode=YOUR_OEM_CODE&lang=" + AppUtils.getLanguage(), getString(R.string.mail_subs_tittle));
                } else {
                    openWebPage("https://www.vendor-cloud-cn.example/mobile/ivy_protocol?type=mailSubscribe&oemCode=YOUR_OEM_CODE&lang=" + AppUtils.getLanguage(), getString(R.string.mail_subs_tittle));
                }
                break;
            case R.id.rl_terms_of_service_tittle:
                if (AppUtils.isInternational()) {
                    // type register, shown under the terms_of_service_tittle string.
                    openWebPage("https://www.vendor-cloud.example/mobile/ivy_protocol?type=register&oemCode=YOUR_OEM_CODE&lang=" + AppUtils.getLanguage(), getString(R.string.terms_of_service_tittle));
                } else {
                    openWebPage("https://www.vendor-cloud-cn.example/mobile/ivy_protocol?type=register&oemCode=YOUR_OEM_CODE&lang=" + AppUtils.getLanguage(), getString(R.string.terms_of_service_tittle));
                }
                break;
            case R.id.rl_privacy_notices_tittle:
                if (AppUtils.isInternational()) {
                    // type privacy, shown under the privacy_notices_tittle string.
                    openWebPage("https://www.vendor-cloud.example/mobile/ivy_protocol?type=privacy&oemCode=YOUR_OEM_CODE&lang=" + AppUtils.getLanguage(), getString(R.string.privacy_notices_tittle));
                } else {
                    openWebPage("https://www.vendor-cloud-cn.example/mobile/ivy_protocol?type=privacy&oemCode=YOUR_OEM_CODE&lang=" + AppUtils.getLanguage(), getString(R.string.privacy_notices_tittle));
                }
                break;
            case R.id.btn_navigate_left:
                // The back button closes the page; this activity leaves releaseResources() empty
                // and is not added to AppExecutors.activities.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Launches ThirdWebActivity with the URL and page title as extras; this page stays open
     * beneath it.
     */
    private void openWebPage(String url, String title) {
        Intent intent = new Intent();
        intent.setClass(this, ThirdWebActivity.class);
        // The extra keys are read by name on the receiving side; changing a key here without
        // matching it there loses that value.
        intent.putExtra("redirectUrl", url);
        intent.putExtra("extar_third_web_tittle", title);
        // Asks ThirdWebActivity to keep the given title instead of one taken from the page.
        intent.putExtra("extar_use_fixed_web_tittle", true);
        startActivity(intent);
    }
}
