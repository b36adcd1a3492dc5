/*
 * Tests the Play Games screens under Robolectric: the leaderboard dialog opened from the menu and
 * from a round, the sign-in state and achievement unlocking of the GlobalScore activity, and the
 * word map the application loads. Screens shown by Play Games are recognised by the action of the
 * next intent started for a result, which nextScreenAction reads. Scores come from "Scores"
 * preferences written before the activity is built.
 */
package com.dralavia.wordmixspanish;

import static com.dralavia.wordmixspanish.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * The leaderboard dialog, the GlobalScore screen and the application's word map.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

    /**
     * Reads the action of the latest intent started for a result, which tells the leaderboard
     * screen from the achievements screen.
     */
    private static String nextScreenAction(Activity activity) {
        return shadowOf(activity).getNextStartedActivityForResult().intent.getAction();
    }

    @Test
    public void theMenusLeaderboardButtonShowsTheScoresAndSignsInToShowTheLeaderboard() {
        prefs("SETTINGS").edit().putBoolean("com.dralavia.wordmixspanish.themeselected", true).commit();
        // The stored score and best percent fill the dialog text through the leaderboard_scores
        // format.
        prefs("Scores").edit().putInt("Score", 1234).putInt("BestPercents", 40).commit();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // In the menu, the view with id timerStandard opens the leaderboard dialog.
        click(menu, R.id.timerStandard);

        Dialog leaderboard = dialog(menu, "LeaderboardDialog");
        assertEquals(menu.getString(R.string.leaderboard_scores, 1234, 40),
                text(leaderboard.getWindow().getDecorView(), R.id.dialog_global_text));
        // Each dialog button starts its own screen, leaderboards or achievements, and the test
        // idles after each so the start is recorded.
        leaderboard.findViewById(R.id.showlb).performClick();
        idle();
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", nextScreenAction(menu));
        leaderboard.findViewById(R.id.show_achi).performClick();
        idle();
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", nextScreenAction(menu));
    }

    @Test
    public void theRoundsCrownScoreAndGlobalScoringButtonsShowTheLeaderboard() throws Exception {
        GamePlay game = startRound(false).get();
        // The crown and the total score both open the same dialog, and closeCross dismisses it
        // each time.
        click(game, R.id.crownImg);
        dialog(game, "LeaderboardDialog").findViewById(R.id.closeCross).performClick();
        idle();
        click(game, R.id.total_score);
        dialog(game, "LeaderboardDialog").findViewById(R.id.closeCross).performClick();
        idle();

        // exitApp ends the round and makes the global scoring button visible, which opens the
        // "googleplay" dialog.
        game.exitApp();
        idle();
        assertEquals(View.VISIBLE, game.findViewById(R.id.btn_globalScoring).getVisibility());
        click(game, R.id.btn_globalScoring);
        // the round's dialog signed in when the round started
        dialog(game, "googleplay").findViewById(R.id.show_achi).performClick();
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", nextScreenAction(game));
    }

    @Test
    public void globalScoreConnectsOnStartAndSignOutAndInToggleItsButtons() {
        // Building the screen connects at once: the sign-in button is hidden, sign-out is shown,
        // and the greeting text appears.
        GlobalScore screen = Robolectric.buildActivity(GlobalScore.class).setup().get();
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sign_out_button).getVisibility());
        assertEquals("Hello Player! Now you can view Global Leaderboards and Achievements ",
                text(screen.getWindow().getDecorView(), R.id.win_text));

        // Signing out swaps the buttons and shows the signed-out text. Signing in swaps them back.
        click(screen, R.id.sign_out_button);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.sign_out_button).getVisibility());
        assertEquals(screen.getString(R.string.signed_out), text(screen.getWindow().getDecorView(), R.id.win_text));

        click(screen, R.id.sign_in_button);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sign_out_button).getVisibility());
    }

    @Test
    public void showAchievementsUnlocksWhatTheStoredScoresEarnedAndShowsThem() {
        // A best of 100 percent and 6000 points earn four achievements: all words, 80 percent,
        // 1000 points and 5000 points. The 10000-point one is not earned.
        prefs("Scores").edit().putInt("BestPercents", 100).putInt("Score", 6000).commit();
        GlobalScore screen = Robolectric.buildActivity(GlobalScore.class).setup().get();
        click(screen, R.id.sign_out_button);
        // While signed out, each earned achievement gives a not-signed-in toast, four in all, and
        // no screen starts.
        click(screen, R.id.show_achi);
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(screen.getString(R.string.achievement) + ": You are not signed in", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        // Once signed in, the same press unlocks all four and opens the achievements screen.
        click(screen, R.id.sign_in_button);
        click(screen, R.id.show_achi);
        assertTrue(Games.Achievements.unlocked().containsAll(java.util.Arrays.asList("achievement_all_words",
                "achievement_80_percent", "achievement_1000_points", "achievement_5000_points")));
        assertFalse(Games.Achievements.unlocked().contains("achievement_10000_points"));
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", nextScreenAction(screen));

        click(screen, R.id.showlb);
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", nextScreenAction(screen));
        // New game starts GamePlay and finishes this screen.
        click(screen, R.id.new_game);
        assertEquals(GamePlay.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFailedSignInTellsThePlayer() {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, sign-in fails on start. The screen then shows the other-error
        // alert and keeps the sign-in button visible.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GlobalScore screen = Robolectric.buildActivity(GlobalScore.class).setup().get();
        idle();
        assertEquals(screen.getString(R.string.signin_other_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sign_in_button).getVisibility());
    }

    @Test
    public void theApplicationLoadsTheWordMapFromTheDictionary() throws Exception {
        Map<String, String> expected = new HashMap<>();
        Context context = RuntimeEnvironment.getApplication();
        // The raw dictionary is read as pairs of lines, a word followed by its value. Each pass
        // reads both lines, so an odd last line maps to null. The application's map must equal
        // this one and hold more than 100 entries.
        try (BufferedReader dictionary = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.basic_out), "UTF-8"))) {
            for (String word; (word = dictionary.readLine()) != null; )
                expected.put(word, dictionary.readLine());
        }
        assertEquals(expected, ((AnalyticsApplication) context).getBasicWords());
        assertTrue(expected.size() > 100);
    }
}
