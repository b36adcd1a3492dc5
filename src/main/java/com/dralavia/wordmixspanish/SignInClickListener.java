package com.dralavia.wordmixspanish;

import android.view.View;

/**
 * GlobalScore's sign-in button: connects, and resolves a failure that the connection meets.
 */
class SignInClickListener implements View.OnClickListener {
    private final GlobalScore globalScore;

    SignInClickListener(GlobalScore globalScore) {
        this.globalScore = globalScore;
    }

    @Override
    public void onClick(View v) {
        globalScore.signInRequested = true;
        globalScore.apiClient.connect();
    }
}
