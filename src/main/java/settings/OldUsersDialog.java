package settings;

import android.content.Intent;

import com.dralavia.wordmixspanish.R;
import com.dralavia.wordmixspanish.billing.Market;

/**
 * Tells a player who has no hints left that half of the words found gives a free hint; its button
 * opens the market.
 */
public class OldUsersDialog extends GameResultDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_old_users;
    }

    @Override
    protected void onOk() {
        startActivity(new Intent(requireContext(), Market.class));
    }
}
