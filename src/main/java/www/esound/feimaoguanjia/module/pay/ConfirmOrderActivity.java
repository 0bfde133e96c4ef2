package www.esound.feimaoguanjia.module.pay;

import www.esound.feimaoguanjia.R;

/**
 * Order confirmation for a cloud plan offer. Billing stand-in: shows the unpaid state (see PlainPageActivity).
 */
public class ConfirmOrderActivity extends PlainPageActivity {

    @Override
    protected int getPageTitle() {
        return R.string.pay_title_order;
    }
}
