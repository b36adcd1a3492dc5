/*
 * A GameResultDialog with the 500-hint sale layout. Its button asks GamePlay's shared billing
 * object to buy SALE_500, passing the enum's ordinal as the product number.
 */
package sale;

import com.dralavia.wordmixspanish.GamePlay;
import com.dralavia.wordmixspanish.R;
import com.dralavia.wordmixspanish.billing.BillingManager;

import settings.GameResultDialog;

/**
 * The sale of 500 hints; its button buys SALE_500.
 */
public class Sale500Dialog extends GameResultDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sale_500;
    }

    @Override
    protected void onOk() {
        GamePlay.billing.purchaseProduct(BillingManager.ProductId.SALE_500.ordinal());
    }
}
