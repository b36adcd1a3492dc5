/*
 * Opens all Play Games leaderboards when GlobalScore's client is connected. Otherwise it marks
 * that the player asked to sign in and starts connecting, so nothing opens on this tap.
 */
package com.dralavia.wordmixspanish;

import android.view.View;

import com.google.android.gms.games.Games;

/**
 * GlobalScore's leaderboard button: shows the leaderboards when signed in, else signs in first.
 */
class ShowLeaderboardClickListener implements View.OnClickListener {
    static final int REQUEST_LEADERBOARD = 5002;
    private final GlobalScore globalScore;

    ShowLeaderboardClickListener(GlobalScore globalScore) {
        this.globalScore = globalScore;
    }

    @Override
    public void onClick(View v) {
        if (globalScore.isSignedIn()) {
            globalScore.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(globalScore.apiClient),
                    REQUEST_LEADERBOARD);
        } else {
            // The flag is set before connecting so it is already true when the connection answers.
            globalScore.signInRequested = true;
            globalScore.apiClient.connect();
        }
    }
}
