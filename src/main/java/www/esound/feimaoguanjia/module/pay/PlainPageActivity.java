package www.esound.feimaoguanjia.module.pay;

import android.view.View;
import android.widget.TextView;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.base.BaseActivity;

/**
 * Base of the billing, plan and offer pages. Billing is a store service this app version cannot
 * reach, so each page shows the account's unpaid state and no purchase can be made from it.
 */
public abstract class PlainPageActivity extends BaseActivity {

    @Override
    public void create() {
        setContentView(R.layout.activity_plain_page);
        if (getPageTitle() != 0) {
            ((TextView) findViewById(R.id.navigate_title)).setText(getPageTitle());
        }
        ((TextView) findViewById(R.id.tv_plain_page_message)).setText(getMessage());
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

    protected abstract int getPageTitle();

    protected String getMessage() {
        return getString(R.string.pay_unpaid);
    }
}
