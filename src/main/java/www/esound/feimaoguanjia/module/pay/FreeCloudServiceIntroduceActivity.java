package www.esound.feimaoguanjia.module.pay;

import www.esound.feimaoguanjia.R;

/**
 * Free cloud trial introduction opened from the live screen's tip. Billing stand-in: shows the unpaid state (see PlainPageActivity).
 */
public class FreeCloudServiceIntroduceActivity extends PlainPageActivity {

    @Override
    protected int getPageTitle() {
        return R.string.pay_title_cloud_service;
    }
}
