/*
 * Shows the end-of-game dialog with Google Play Games sign-in, achievement and leaderboard
 * buttons. onCreate builds the GoogleApiClient with this activity as both connection and failure
 * callback; onStart connects it and onStop disconnects it. A failed connection is handed to
 * GameSignInUtils for resolution with request code 9001. Its outcome returns through
 * onActivityResult, which reconnects on success, and onConnected then swaps the sign-in buttons
 * and greets the player. checkAchievements reads totals from the Scores preferences and unlocks
 * achievements through the client, or shows a toast when not signed in.
 */
package com.dralavia.wordmixspanish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

public class GlobalScore extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
	Activity activity;
	SharedPreferences prefs;
    static public String settingsName = "SETTINGS";

	// Client used to interact with Google APIs
	GoogleApiClient apiClient;
	// Are we currently resolving a connection failure?
	private boolean resolving = false;
	/**
	 * Either this or shouldResolve being true lets onConnectionFailed start a resolution; both are
	 * cleared once one starts.
	 */
	boolean signInRequested = false;
	// Whether the next connection failure should be resolved.
	private boolean shouldResolve = true;
	final boolean logEnabled = true;
	// tag for debug logging
	final String logTag = "TanC";
	boolean debugFlag = false;
	// Achievement / score sync state
	AchievementState achievementState = new AchievementState();
	int prefsMode = Context.MODE_PRIVATE;
	private Button showAchievementsButton, showLeaderboardButton,
			newGameButton;
	Button signInButton;
	Button signOutButton;

	TextView winText;

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		// 9001 matches the request code passed to resolveConnectionFailure, so this handles the
		// sign-in resolution result; clearing resolving lets later failures be handled again.
		if (requestCode == 9001) {
			signInRequested = false;
			resolving = false;

			if (responseCode == Activity.RESULT_OK) {
				// Retries the connection after the user resolved the problem; onConnected or
				// onConnectionFailed reports the outcome.
				this.apiClient.connect();
			} else {
				GameSignInUtils.showActivityResultError(this, requestCode, responseCode,
						R.string.signin_other_error);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finish_dialog);
		// The activity registers itself for both connection outcomes, so each connect attempt ends
		// in onConnected or onConnectionFailed.
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
		builder.addConnectionCallbacks(this);
		builder.addOnConnectionFailedListener(this);
		builder.a(Games.f);
		builder.a(Games.d);
		apiClient = builder.build();
		activity = this;
		showAchievementsButton = findViewById(R.id.show_achi);
		signInButton = findViewById(R.id.sign_in_button);
		signOutButton = findViewById(R.id.sign_out_button);
		newGameButton = findViewById(R.id.new_game);
		winText = findViewById(R.id.win_text);
		showLeaderboardButton = findViewById(R.id.showlb);
		achievementState.init(this);

		signInButton.setOnClickListener(new SignInClickListener(this));
		signOutButton.setOnClickListener(new SignOutClickListener(this));
		showAchievementsButton.setOnClickListener(new ShowAchievementsClickListener(this));
		showLeaderboardButton.setOnClickListener(new ShowLeaderboardClickListener(this));
		newGameButton.setOnClickListener(new NewGameClickListener(this));
	}
	@Override
	protected void onStart() {
		super.onStart();
		Log.d(logTag, "onStart(): connecting");
		// Connecting on every start pairs with the disconnect in onStop; because shouldResolve
		// starts true, the first failure is resolved automatically.
		apiClient.connect();
	}
	@Override
	protected void onStop() {
		super.onStop();
		Log.d(logTag, "onStop(): disconnecting");
		if (apiClient.isConnected()) {
			apiClient.disconnect();
		}
	}

	/**
	 * Check if the app is currently signed in.
	 *
	 * @return true if the app is signed in.
	 */
	final boolean isSignedIn() {
		return (apiClient != null && apiClient
				.isConnected());
	}
	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d(logTag,
				"onConnected(): connected to Google APIs");
		signInButton.setVisibility(View.GONE);
		signOutButton.setVisibility(View.VISIBLE);
		// The current player can be null, in which case the greeting uses a placeholder name.
		Player player = Games.Players
				.getCurrentPlayer(apiClient);
		String displayName;
		if (player == null) {
			Log.w(logTag, "mGamesClient.getCurrentPlayer() is NULL!");
			displayName = "???";
		} else {
			displayName = player.getDisplayName();
		}
		winText.setText("Hello " + displayName
				+ "! Now you can view Global Leaderboards and Achievements ");
		// The progress toast appears only when some field of the sync state differs from its
		// initial value.
		if (!achievementState.isIdle()) {
			Toast.makeText(this,
					getString(R.string.your_progress_will_be_uploaded), Toast.LENGTH_LONG)
					.show();
		}
	}
	@Override
	public void onConnectionSuspended(int cause) {
		Log.d(logTag, "onConnectionSuspended(): attempting to connect");
		// On suspension it simply reconnects, and the same callbacks then report the result.
		apiClient.connect();
	}

	/**
	 * When signed in, the client and the text of the given string resource are passed to the
	 * Achievements API; otherwise the fallback text is shown in a long toast after the achievement
	 * label.
	 */
	void unlockAchievement(int achievementId, String fallbackString) {
		if (isSignedIn()) {
			Games.Achievements
					.a(apiClient,
							getString(achievementId));
		} else {
			Toast.makeText(
					this,
					getString(R.string.achievement) + ": "
							+ fallbackString, Toast.LENGTH_LONG).show();
		}
	}
	void checkAchievements() {
		// Both values default to 0, so a player with no saved results unlocks nothing; a best of
		// 85 unlocks only the 80 percent achievement.
		prefs = getSharedPreferences("Scores", prefsMode);
		int bestPercents = prefs.getInt("BestPercents", 0);
		// The checks are independent. A best of 100 unlocks both percent achievements, and a total
		// of 6000 unlocks the 1000 and 5000 ones.
		if (bestPercents == 100)
			unlockAchievement(
					R.string.achievement_guessed_all_words100_result,
					"You are not signed in");
		if (bestPercents >= 80)
			unlockAchievement(R.string.achievement_guessed_80_of_words,
					"You are not signed in");
		int totalScore = getSharedPreferences("Scores", prefsMode).getInt("Score", 0);
		if (totalScore >= 1000)
			unlockAchievement(R.string.achievement_earn_1000_total_points,
					"You are not signed in");
		if (totalScore >= 5000)
			unlockAchievement(R.string.achievement_earn_5000_total_points,
					"You are not signed in");
		if (totalScore >= 10000)
			unlockAchievement(R.string.achievement_earn_10000_total_points,
					"You are not signed in");
		if (totalScore >= 50000)
			unlockAchievement(R.string.achievement_earn_50000_total_points,
					"You are not signed in");
	}
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d(logTag,
				"onConnectionFailed(): attempting to resolve");
		// A failure that arrives while a resolution is pending is ignored, so only one resolution
		// runs at a time.
		if (resolving) {
			Log.d(logTag,
					"onConnectionFailed(): already resolving");
			return;
		}
		// After the first automatic resolution clears shouldResolve, only a set signInRequested
		// starts another.
		if (signInRequested || shouldResolve) {
			shouldResolve = false;
			signInRequested = false;
			resolving = true;
			if (!GameSignInUtils.resolveConnectionFailure(this, apiClient, result,
					9001, getString(R.string.signin_other_error))) {
				// When the helper returns false, resolving is cleared so the next failure is not
				// dropped by the early return above.
				resolving = false;
			}
		}
	}
	/**
	 * Groups the connection and error fields that isIdle checks; each starts at its idle value of
	 * false, 0 or -1.
	 */
	class AchievementState {

		boolean connecting = false;
		boolean signedIn = false;
		boolean failed = false;
		boolean cancelled = false;
		int errorCount = 0;
		int errorCode = -1;
		int requestCode = -1;

		/**
		 * True only when every flag is false, no errors were counted and both codes are still
		 * negative, as -1 is their initial value.
		 */
		boolean isIdle() {
			return !connecting && !signedIn && !failed && !cancelled
					&& errorCount == 0 && errorCode < 0 && requestCode < 0;
		}
		public void init(Context context) {

		}
	}
}
