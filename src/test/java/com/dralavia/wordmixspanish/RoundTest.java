/*
 * Drives whole rounds of GamePlay under Robolectric through the TestSupport helpers. Each test
 * starts a round and acts on it by clicking views, typing or submitting words and advancing the
 * main looper's clock. It then checks the screen, toasts, dialogs looked up by tag and shared
 * preferences. Three local helpers read state back: cells collects the visible word cells of the
 * table, seconds parses the clock, and canForm checks a word against the dealt letters. Expected
 * scores, times and percents are worked out from game.words, and most tests idle between steps
 * before reading the next toast or the clock.
 */
package com.dralavia.wordmixspanish;

import static com.dralavia.wordmixspanish.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import game.GameResources;

/**
 * A round: the deal, typing and submitting words, its end, continuing it, its settings and sound.
 */
@RunWith(RobolectricTestRunner.class)
public class RoundTest {

    /**
     * Walks every TableRow of the words table and takes the first child of each cell's
     * LinearLayout as its TextView. Cells that are not VISIBLE are left out, so the list's size
     * can be compared with the number of words in the round, and masked entries read as runs of
     * asterisks.
     */
    static List<String> cells(GamePlay game) {
        List<String> cells = new ArrayList<>();
        TableLayout table = game.findViewById(R.id.wordsTblLayout);
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                TextView cell = (TextView) ((LinearLayout) row.getChildAt(c)).getChildAt(0);
                if (cell.getVisibility() == View.VISIBLE)
                    cells.add(cell.getText().toString());
            }
        }
        return cells;
    }

    /**
     * Reads the time view as "minutes:seconds" and returns the total in seconds; for example
     * "2:05" gives 2 * 60 + 5 = 125. A text without a colon or with non-numeric parts throws, so
     * the timer-off test reads that view as text instead.
     */
    static int seconds(GamePlay game) {
        String[] time = text(game.getWindow().getDecorView(), R.id.time).split(":");
        return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
    }

    /**
     * Checks that word can be spelled from letters using each letter at most once: every matched
     * character is deleted from a copy, so a repeated letter needs a repeated tile. For example,
     * "casa" against "acsxyzt" matches c, a and s, then finds no second a and returns false.
     */
    private static boolean canForm(String word, String letters) {
        StringBuilder left = new StringBuilder(letters);
        for (char c : word.toCharArray()) {
            int at = left.indexOf(String.valueOf(c));
            if (at < 0)
                return false;
            left.deleteCharAt(at);
        }
        return true;
    }

    @Test
    public void playDealsSevenLettersAndShowsEveryDictionaryWordTheyMakeMasked() throws Exception {
        GamePlay game = startRound(false).get();
        String letters = dealt(game);

        // The expected set is rebuilt on its own from the raw dictionary resource, keeping every
        // entry that can be formed from the dealt letters; it is compared as a set, so order is
        // checked separately below.
        TreeSet<String> expected = new TreeSet<>();
        try (BufferedReader dictionary = new BufferedReader(new InputStreamReader(
                game.getResources().openRawResource(R.raw.basic_out), "UTF-8"))) {
            // The update part of the for loop reads and discards one more line, so only the first,
            // third, fifth and later odd lines are tried as words and each line after them is
            // skipped.
            for (String word; (word = dictionary.readLine()) != null; dictionary.readLine()) {
                if (canForm(word, letters))
                    expected.add(word);
            }
        }
        // game.words must match exactly: no formable dictionary word may be missing and no extra
        // one may appear.
        assertEquals(expected, new TreeSet<>(game.words));
        List<String> cells = cells(game);
        assertEquals(expected.size(), cells.size());
        // Each cell must be two to seven asterisks and nothing else, so no letter of an unfound
        // word shows.
        for (String cell : cells)
            assertTrue(cell, cell.matches("\\*{2,7}"));
        // shortest words first, alphabetical within a length
        for (int i = 1; i < game.words.size(); i++) {
            String a = game.words.get(i - 1), b = game.words.get(i);
            // Adjacent pairs must be strictly ordered, which also rejects duplicates, because
            // equal words fail compareTo < 0.
            assertTrue(a + " before " + b, a.length() < b.length() || a.length() == b.length() && a.compareTo(b) < 0);
        }
    }

    @Test
    public void tappingALetterFillsASlotAndTappingTheSlotGivesItBack() throws Exception {
        GamePlay game = startRound(false).get();
        // buttonIds[2] is the third letter tile; answer1 is the slot where the first typed letter
        // is expected to land.
        Button tile = game.findViewById(GameResources.buttonIds[2]);
        Button slot = game.findViewById(R.id.answer1);
        char letter = letterOf(tile);

        // After the tap the tile is disabled and the slot enabled with the same letter; tapping
        // the slot reverses both, so in each checked state the letter sits in only one of the two.
        tile.performClick();
        assertFalse(tile.isEnabled());
        assertTrue(slot.isEnabled());
        assertEquals(letter, letterOf(slot));

        slot.performClick();
        assertTrue(tile.isEnabled());
        assertEquals(letter, letterOf(tile));
        assertFalse(slot.isEnabled());
    }

    @Test
    public void okWithADictionaryWordRevealsItAndAddsItsScoreTimeAndPercent() throws Exception {
        GamePlay game = startRound(false).get();
        // By the ordering checked in the first test, the last entry is a longest word, which gives
        // the largest time bonus to measure.
        String word = game.words.get(game.words.size() - 1);
        int before = seconds(game);

        submit(game, word);
        idleFor(1500);

        assertTrue(cells(game).contains(word.toUpperCase()));
        assertEquals(String.valueOf(word.length()), text(game.getWindow().getDecorView(), R.id.total_score));
        // The percent is whole-number division of 100 by the word count; for example, with 12
        // words one found word shows "8%".
        assertEquals(100 / game.words.size() + "%", text(game.getWindow().getDecorView(), R.id.guesstedPercent));
        // 4 s a letter less 4, less the 1.5 s that passed
        assertEquals(before + 4 * word.length() - 4 - 2, seconds(game), 1);
    }

    @Test
    public void okWithoutADictionaryWordShowsItsMessage() throws Exception {
        GamePlay game = startRound(false).get();
        View screen = game.getWindow().getDecorView();

        // With nothing typed, OK gives the not-entered message.
        click(game, R.id.btn_ok);
        assertEquals(game.getString(R.string.wordnotentered), lastToast());

        // Waits past the previous toast before typing a single letter, which OK must reject as too
        // short.
        idleFor(1100);
        type(game, dealt(game).substring(0, 1));
        click(game, R.id.btn_ok);
        assertEquals(game.getString(R.string.notallowed1letters), lastToast());

        idleFor(1100);
        String letters = dealt(game);
        String notAWord = null;
        // Searches ordered pairs of two different tile positions, row by row from position 0, and
        // keeps the first pair whose two letters are not in game.words.
        for (int i = 0; i < 7 && notAWord == null; i++)
            for (int j = 0; j < 7 && notAWord == null; j++)
                if (i != j && !game.words.contains("" + letters.charAt(i) + letters.charAt(j)))
                    notAWord = "" + letters.charAt(i) + letters.charAt(j);
        submit(game, notAWord);
        assertEquals(game.getString(R.string.notindic), lastToast());
        // A rejected word also shows the info board, with the suggest text followed by the
        // upper-cased word, and the score stays at 0.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.infoBoard).getVisibility());
        assertEquals(game.getString(R.string.suggest_to_add) + " " + notAWord.toUpperCase(), text(screen, R.id.infoBoard));
        assertEquals("0", text(screen, R.id.total_score));
    }

    @Test
    public void clearGivesTheLettersBackAndShuffleRearrangesThem() throws Exception {
        GamePlay game = startRound(false).get();
        idleFor(1000);
        String letters = dealt(game);
        // Types the first three dealt letters, so three tiles have moved to slots before clear.
        type(game, letters.substring(0, 3));

        click(game, R.id.btn_clear);
        // After clear, the first seven button ids must be enabled and the next seven disabled.
        // That is the same pattern the tapping test shows for tiles that hold letters and for
        // empty slots, and the letters must be back in their dealt order.
        for (int i = 0; i < 14; i++)
            assertEquals(i < 7, game.findViewById(GameResources.buttonIds[i]).isEnabled());
        assertEquals(letters, dealt(game));

        click(game, R.id.shuffle);
        idleFor(1000);
        // Shuffle may reorder the tiles, so both letter sets are sorted before comparing; only the
        // multiset of letters must survive, and an unchanged order also passes.
        char[] before = letters.toCharArray(), after = dealt(game).toCharArray();
        Arrays.sort(before);
        Arrays.sort(after);
        assertArrayEquals(before, after);
    }

    @Test
    public void findingEveryWordEndsTheRoundWithItsRewards() throws Exception {
        // no interstitial, whose onAdShown would stop the timer by itself
        prefs("SETTINGS").edit().putBoolean("com.dralavia.wordmixspanish.doesadsremoved.NEED_TO_REMOVE_ADS", true).commit();
        GamePlay game = startRound(false).get();
        int letters = 0;
        // A copy of game.words is iterated, so the loop does not depend on the list staying
        // unchanged while words are submitted.
        for (String word : new ArrayList<>(game.words)) {
            submit(game, word);
            idleFor(1100);
            // letters adds up the lengths of all words, since the score is one point per letter,
            // as the single-word test shows.
            letters += word.length();
        }
        int stoppedAt = seconds(game);
        // The clock read right after the last word must be unchanged five seconds later, which
        // shows the timer has stopped.
        idleFor(5000);
        assertEquals(stoppedAt, seconds(game));
        // The score is one point per letter found plus 100 for finding every word; for example,
        // words of lengths 2, 3 and 4 give 9 + 100 = 109.
        assertEquals(letters + 100, prefs("Scores").getInt("Score", 0));
        List<String> results = new ArrayList<>();
        // Every fragment in the manager is cast to a DialogFragment, and the two result texts must
        // come in this order: the all-words message, then found and best percents, both 100.
        for (Fragment fragment : game.getSupportFragmentManager().getFragments())
            results.add(text(((DialogFragment) fragment).requireDialog().getWindow().getDecorView(), R.id.dialog_global_text));
        assertEquals(Arrays.asList(game.getString(R.string.allwordsguessed), game.getString(R.string.youfound) + " 100 "
                + game.getString(R.string.bestresult) + " 100%."), results);
        for (String cell : cells(game))
            assertFalse(cell, cell.contains("*"));
        // After the round, the hint preference must read 7 and the best percent 100.
        assertEquals(7, prefs("com.dralavia.wordmixspanish.GAME_HINTS").getInt("com.dralavia.wordmixspanish.GAME_HINTS", 0));
        assertEquals(100, prefs("Scores").getInt("BestPercents", 0));
        // Once the round is over, the OK button must read as the play button.
        assertEquals(game.getString(R.string.playtxt), text(game.getWindow().getDecorView(), R.id.btn_ok));
    }

    @Test
    public void theTimerRunningOutEndsTheRoundAndShowsEveryWord() throws Exception {
        GamePlay game = startRound(false).get();
        // Idles 182 seconds on the main looper; after that, every cell must be revealed and the
        // result dialog must report 0 found and a best of 0.
        idleFor(182_000);

        for (String cell : cells(game))
            assertFalse(cell, cell.contains("*"));
        String result = text(dialog(game, "GameResult").getWindow().getDecorView(), R.id.dialog_global_text);
        assertEquals(game.getString(R.string.youfound) + " 0 " + game.getString(R.string.bestresult) + " 0%.", result);
    }

    @Test
    public void givingUpThroughTheExitDialogEndsTheRoundAndPlayDealsTheNextSet() throws Exception {
        GamePlay game = startRound(false).get();
        submit(game, game.words.get(0));
        idleFor(1100);
        // Taken after one correct word, using the same whole-number division as the percent view.
        int percent = 100 / game.words.size();

        click(game, R.id.btn_giveup);
        // Giving up goes through the ExitDialog's OK button; idle lets the result dialog be added
        // before its tag is looked up.
        dialog(game, "ExitDialog").findViewById(R.id.exitDialogOkBtn).performClick();
        idle();

        String result = text(dialog(game, "GameResult").getWindow().getDecorView(), R.id.dialog_global_text);
        // With no earlier round in this test, the best result equals this round's percent, so the
        // same number appears twice.
        assertEquals(game.getString(R.string.youfound) + " " + percent + " " + game.getString(R.string.bestresult)
                + " " + percent + "%.", result);
        for (String cell : cells(game))
            assertFalse(cell, cell.contains("*"));
        // The variation counter is read before Play, so the next deal can be checked as one step
        // further.
        int variation = prefs("Scores").getInt("com.dralavia.wordmixspanish.child.variationnumber", 0);

        click(game, R.id.btn_ok);
        assertEquals(variation + 1, prefs("Scores").getInt("com.dralavia.wordmixspanish.child.variationnumber", 0));
        // After Play every cell is masked again and OK reads accept again, which shows a new round
        // is running.
        for (String cell : cells(game))
            assertTrue(cell, cell.matches("\\*+"));
        assertEquals(game.getString(R.string.acceptTxt), text(game.getWindow().getDecorView(), R.id.btn_ok));
    }

    @Test
    public void leavingARoundSavesItAndContinuingRestoresIt() throws Exception {
        // The first controller is driven through pause, stop and destroy, which must leave the
        // continue flag set in Scores; startRound(true) then opens the round to continue.
        ActivityController<GamePlay> first = startRound(false);
        String found = first.get().words.get(1);
        submit(first.get(), found);
        idleFor(1100);
        String letters = dealt(first.get());
        first.pause().stop().destroy();
        assertTrue(prefs("Scores").getBoolean("com.dralavia.wordmixspanish.is.continue_new", false));

        GamePlay again = startRound(true).get();
        // The continued round may show the tiles in another order, so the sorted letters are
        // compared; exactly one revealed cell, the word found before leaving, must come back.
        char[] before = letters.toCharArray(), after = dealt(again).toCharArray();
        Arrays.sort(before);
        Arrays.sort(after);
        assertArrayEquals(before, after);
        assertTrue(cells(again).contains(found.toUpperCase()));
        assertEquals(1, cells(again).stream().filter(cell -> !cell.contains("*")).count());
    }

    @Test
    public void theFinishedRoundsSettingsTurnTheTimerOffForTheNextRound() throws Exception {
        // exitApp ends the round directly; after idling, the settings button must be visible
        // before SettingsDialog can be opened from it.
        GamePlay game = startRound(false).get();
        game.exitApp();
        idle();
        assertEquals(View.VISIBLE, game.findViewById(R.id.btn_setttings).getVisibility());

        click(game, R.id.btn_setttings);
        Dialog settings = dialog(game, "SettingsDialog");
        // Choosing timer off and confirming must store the unlimited time category in Scores, and
        // even after five seconds the next round's time view must show the timer-off text instead
        // of a clock.
        settings.findViewById(R.id.timerOff).performClick();
        settings.findViewById(R.id.btnok).performClick();
        idle();
        click(game, R.id.btn_ok);
        idleFor(5000);

        assertEquals("com.dralavia.wordmixspanish.time.unlimited",
                prefs("Scores").getString("com.dralavia.wordmixspanish.time.category", null));
        assertEquals(game.getString(R.string.timerOff_gameplay), text(game.getWindow().getDecorView(), R.id.time));
    }

    @Test
    public void onTheDefaultSmallScreenEachControlOfARoundShowsWholeAndApart() throws Exception {
        GamePlay game = startRound(false).get();
        String letters = dealt(game);
        // Starting from position 1, picks the first letter that does not form a word with the
        // first dealt letter; submitting that pair shows the info board, so the board is laid out
        // and can be measured with the other controls.
        int second = 1;
        while (game.words.contains(letters.substring(0, 1) + letters.charAt(second)))
            second++;
        submit(game, letters.substring(0, 1) + letters.charAt(second));

        List<Integer> ids = new ArrayList<>(Arrays.asList(R.id.total_score, R.id.guesstedPercent, R.id.time,
                R.id.soundImage, R.id.marketButton, R.id.scroll, R.id.infoBoard, R.id.addcross, R.id.btn_clear,
                R.id.shuffle, R.id.btn_hint, R.id.btn_hint_target, R.id.btn_video_hint, R.id.btn_ok, R.id.btn_giveup));
        // Every tile and slot id from buttonIds is added to the fixed controls, so their positions
        // are checked too.
        for (int id : GameResources.buttonIds)
            ids.add(id);
        View screen = game.getWindow().getDecorView();
        List<Rect> shown = new ArrayList<>();
        for (int id : ids) {
            View view = game.findViewById(id);
            int[] at = new int[2];
            // Each bound is built in screen coordinates from getLocationOnScreen and the view's
            // current width and height.
            view.getLocationOnScreen(at);
            Rect rect = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            String name = game.getResources().getResourceEntryName(id);
            // A view counts as shown when it and its ancestors are visible and its rectangle is
            // not empty; it must also lie within the decor view's bounds.
            assertTrue(name + " is visible", view.isShown() && !rect.isEmpty());
            assertTrue(name + " is on the screen", new Rect(0, 0, screen.getWidth(), screen.getHeight()).contains(rect));
            // Each rectangle is compared with every earlier one, so each pair is checked once;
            // Rect.intersects uses strict comparisons, so views that only share an edge do not
            // count as covering each other.
            for (int i = 0; i < shown.size(); i++)
                assertFalse(name + " covers " + game.getResources().getResourceEntryName(ids.get(i)), Rect.intersects(rect, shown.get(i)));
            shown.add(rect);
        }
    }

    @Test
    public void theSoundButtonTurnsSoundOffAndOnAndTheOptionsMenuShowsIt() throws Exception {
        GamePlay game = startRound(false).get();
        // Each tap flips SOUND in SETTINGS; the default passed to getBoolean is the opposite of
        // the expected value, so a missing key fails the check.
        click(game, R.id.soundImage);
        assertFalse(prefs("SETTINGS").getBoolean("SOUND", true));
        // A fresh RoboMenu is filled after each tap, and the sound item's title must name the
        // action that reverses the current setting.
        RoboMenu menu = new RoboMenu(game);
        game.onCreateOptionsMenu(menu);
        assertEquals("Turn ON", menu.findItem(R.id.mn_sound).getTitle().toString());

        click(game, R.id.soundImage);
        assertTrue(prefs("SETTINGS").getBoolean("SOUND", false));
        menu = new RoboMenu(game);
        game.onCreateOptionsMenu(menu);
        assertEquals("Turn OFF", menu.findItem(R.id.mn_sound).getTitle().toString());
    }
}
