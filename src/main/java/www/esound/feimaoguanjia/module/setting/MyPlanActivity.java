package www.esound.feimaoguanjia.module.setting;

import www.esound.feimaoguanjia.R;
import www.esound.feimaoguanjia.module.pay.PlainPageActivity;

/**
 * The account's plans and orders, opened from the drawer. Billing stand-in: shows the unpaid state
 * (see PlainPageActivity).
 */
public class MyPlanActivity extends PlainPageActivity {

    @Override
    protected int getPageTitle() {
        return R.string.pay_title_my_plan;
    }
}
