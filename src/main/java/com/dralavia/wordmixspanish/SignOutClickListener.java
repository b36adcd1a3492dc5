/*
 * Disconnects GlobalScore's Play Games client and puts the screen back in its signed-out state:
 * the sign-in button shows, the sign-out button leaves the layout and the status text says signed
 * out.
 */
package com.dralavia.wordmixspanish;

import android.view.View;

/**
 * GlobalScore's sign-out button: disconnects and offers the sign-in button again.
 */
class SignOutClickListener implements View.OnClickListener {
    private final GlobalScore globalScore;

    SignOutClickListener(GlobalScore globalScore) {
        this.globalScore = globalScore;
    }

    @Override
    public void onClick(View v) {
        globalScore.apiClient.disconnect();
        globalScore.signInButton.setVisibility(View.VISIBLE);
        globalScore.signOutButton.setVisibility(View.GONE);
        globalScore.winText.setText(R.string.signed_out);
    }
}
