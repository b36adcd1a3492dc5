package com.dralavia.wordmixspanish;

import android.content.Intent;
import android.view.View;

/**
 * GlobalScore's new-game button: starts a round and closes the screen.
 */
class NewGameClickListener implements View.OnClickListener {
    private final GlobalScore globalScore;

    NewGameClickListener(GlobalScore globalScore) {
        this.globalScore = globalScore;
    }

    @Override
    public void onClick(View v) {
        globalScore.startActivity(new Intent(globalScore, GamePlay.class));
        globalScore.finish();
    }
}
