package com.dralavia.wordmixspanish;

import android.view.View;

import com.google.android.gms.games.Games;

/**
 * GlobalScore's achievements button: unlocks what the stored scores have earned, then shows the
 * achievements when signed in.
 */
class ShowAchievementsClickListener implements View.OnClickListener {
    static final int REQUEST_ACHIEVEMENTS = 5001;
    private final GlobalScore globalScore;

    ShowAchievementsClickListener(GlobalScore globalScore) {
        this.globalScore = globalScore;
    }

    @Override
    public void onClick(View v) {
        globalScore.checkAchievements();
        if (globalScore.isSignedIn()) {
            globalScore.startActivityForResult(Games.Achievements.getAchievementsIntent(globalScore.apiClient),
                    REQUEST_ACHIEVEMENTS);
        }
    }
}
