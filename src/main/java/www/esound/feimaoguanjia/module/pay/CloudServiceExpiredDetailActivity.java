package www.esound.feimaoguanjia.module.pay;

import www.esound.feimaoguanjia.R;

/**
 * Expired cloud plan page opened from the live screen's expiry tip, with extras "expired_date" and
 * "expired_product". Billing stand-in: renewal is not possible (see PlainPageActivity).
 */
public class CloudServiceExpiredDetailActivity extends PlainPageActivity {

    @Override
    protected int getPageTitle() {
        return R.string.pay_title_cloud_service;
    }

    @Override
    protected String getMessage() {
        return getString(R.string.pay_expired, getIntent().getStringExtra("expired_product"), getIntent().getStringExtra("expired_date"));
    }
}
