package www.esound.feimaoguanjia.module.pay;

import www.esound.feimaoguanjia.R;

/**
 * Cloud plan details, opened from the drawer, the SD playback screen and the live screen. Billing stand-in: shows the unpaid state (see PlainPageActivity).
 */
public class CloudServiceDetailActivity extends PlainPageActivity {

    @Override
    protected int getPageTitle() {
        return R.string.pay_title_cloud_service;
    }
}
