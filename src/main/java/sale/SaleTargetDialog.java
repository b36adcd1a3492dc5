/*
 * A GameResultDialog with the targeted-hint sale layout. Before closing, its button asks
 * GamePlay's shared billing object to buy TARGET_250_SALE, passing the enum's ordinal as the
 * product number.
 */
package sale;

import com.dralavia.wordmixspanish.GamePlay;
import com.dralavia.wordmixspanish.R;
import com.dralavia.wordmixspanish.billing.BillingManager;

import settings.GameResultDialog;

/**
 * The sale of 250 targeted hints; its button buys TARGET_250_SALE.
 */
public class SaleTargetDialog extends GameResultDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sale_target;
    }

    @Override
    protected void onOk() {
        GamePlay.billing.purchaseProduct(BillingManager.ProductId.TARGET_250_SALE.ordinal());
    }
}
