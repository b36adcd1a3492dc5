package settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dralavia.wordmixspanish.R;

/**
 * Asks the player to rate the game. Its button opens the game's store page and records that the
 * game was rated, so the rate popup is not drawn again.
 */
public class NoMoreHintsDialog extends GameResultDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rate;
    }

    @Override
    protected void onOk() {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + requireContext().getPackageName())));
        requireContext().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).edit()
                .putBoolean("alreadyRated", true).apply();
    }
}
