package www.esound.feimaoguanjia.module.pay;

import www.esound.feimaoguanjia.R;

/**
 * 4G data plan recharge page opened from the live screen. Billing stand-in: shows the unpaid state (see PlainPageActivity).
 */
public class SIMCardPayH5Activity extends PlainPageActivity {

    @Override
    protected int getPageTitle() {
        return R.string.pay_title_sim;
    }
}
