/*
 * A GameResultDialog with the remove-ads layout. Its button asks GamePlay's shared billing object
 * to buy REMOVE_ADS, passing the enum's ordinal as the product number.
 */
package settings;

import com.dralavia.wordmixspanish.GamePlay;
import com.dralavia.wordmixspanish.R;
import com.dralavia.wordmixspanish.billing.BillingManager;

/**
 * Offers to remove the ads; its button buys REMOVE_ADS.
 */
public class RemoveAdsDialog extends GameResultDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_remove_ads;
    }

    @Override
    protected void onOk() {
        GamePlay.billing.purchaseProduct(BillingManager.ProductId.REMOVE_ADS.ordinal());
    }
}
