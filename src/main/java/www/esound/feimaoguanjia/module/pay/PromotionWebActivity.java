package www.esound.feimaoguanjia.module.pay;

import www.esound.feimaoguanjia.R;

/**
 * Cloud plan promotion page opened from the live screen's offer panel. Billing stand-in: shows the unpaid state (see PlainPageActivity).
 */
public class PromotionWebActivity extends PlainPageActivity {

    @Override
    protected int getPageTitle() {
        return R.string.pay_title_promotion;
    }
}
