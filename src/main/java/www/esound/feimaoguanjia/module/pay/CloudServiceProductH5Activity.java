package www.esound.feimaoguanjia.module.pay;

import www.esound.feimaoguanjia.R;

/**
 * Cloud plan product page opened from a live-screen offer. Billing stand-in: shows the unpaid state (see PlainPageActivity).
 */
public class CloudServiceProductH5Activity extends PlainPageActivity {

    @Override
    protected int getPageTitle() {
        return R.string.pay_title_cloud_service;
    }
}
