package com.dralavia.wordmixspanish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Handles a failed Play Games sign-in: starts the resolution the service offers, or tells the
 * player that signing in failed.
 */
public final class GameSignInUtils {

    private GameSignInUtils() {
    }

    /**
     * Returns true when a resolution was started; its result comes back to the activity with
     * requestCode. Otherwise the error is shown and false is returned.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
                                                   int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The resolution is gone; try to connect again.
                client.connect();
                return false;
            }
        }
        showError(activity, fallbackErrorMessage);
        return false;
    }

    /**
     * Tells the player that the sign-in screen started with requestCode ended without signing in.
     */
    public static void showActivityResultError(Activity activity, int requestCode, int responseCode, int errorId) {
        showError(activity, activity.getString(errorId));
    }

    private static void showError(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
    }
}
