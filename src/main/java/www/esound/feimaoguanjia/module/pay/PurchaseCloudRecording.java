package www.esound.feimaoguanjia.module.pay;

import www.esound.feimaoguanjia.R;

/**
 * Cloud recording purchase page opened from the device list's ad tip. Billing stand-in: shows the unpaid state (see PlainPageActivity).
 */
public class PurchaseCloudRecording extends PlainPageActivity {

    @Override
    protected int getPageTitle() {
        return R.string.pay_title_cloud_service;
    }
}
