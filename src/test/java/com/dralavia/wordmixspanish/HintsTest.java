/*
 * Tests the hint buttons of a round under Robolectric. Each test starts a round with startRound,
 * presses buttons with click and lets the main looper run with idleFor. It then reads back both
 * the screen and the stored state. Opened letters come from a string set in the "Scores"
 * preferences, and hint counts come from a HintStore built anew for each read.
 * assertOpenedLettersShow ties the two together by rebuilding each word's expected mask from the
 * opened set and comparing it with the cell on screen. The last test checks the store's arithmetic
 * on its own, without a round.
 */
package com.dralavia.wordmixspanish;

import static com.dralavia.wordmixspanish.RoundTest.cells;
import static com.dralavia.wordmixspanish.RoundTest.seconds;
import static com.dralavia.wordmixspanish.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.dralavia.wordmixspanish.billing.Market;

import app.wordgame.HintStore;
import app.wordgame.HintType;
import game.GameResources;

/**
 * Regular, targeted and video hints, and the hint store under them.
 */
@RunWith(RobolectricTestRunner.class)
public class HintsTest {

    /**
     * Builds a new store over context() on each call, so every read reflects the counts stored
     * after the latest button press.
     */
    private static HintStore store() {
        return new HintStore(context());
    }

    /**
     * Copies the stored set of opened letters into a new HashSet. A missing key yields an empty
     * set, so "no letter opened yet" reads as isEmpty().
     */
    private static Set<String> opened() {
        return new HashSet<>(prefs("Scores").getStringSet("com.dralavia.wordmixspanish.wincount.openedhintletters", new HashSet<>()));
    }

    /** Every cell shows exactly the letters of its word that were opened. */
    private static void assertOpenedLettersShow(GamePlay game) {
        Set<String> opened = opened();
        List<String> cells = cells(game);
        for (int i = 0; i < game.words.size(); i++) {
            String word = game.words.get(i);
            StringBuilder expected = new StringBuilder();
            // Builds the mask the cell should show: opened letters in upper case and the rest as
            // '*'. For word "sol" with only 'o' opened, the expected cell is "*O*".
            for (char c : word.toCharArray())
                expected.append(opened.contains(String.valueOf(c)) ? Character.toUpperCase(c) : '*');
            String cell = cells.get(i);
            // When neither the cell nor the mask holds a '*', the word is whole on screen and is
            // not compared. Only words that are still partly hidden must match the mask exactly.
            if (!cell.contains("*") && !expected.toString().contains("*"))
                continue;
            assertEquals(word, expected.toString(), cell);
        }
    }

    /**
     * Reads the hint button's text. The tests expect the remaining regular hints, "5+1" while a
     * free hint is pending, and "+" when none are left.
     */
    private static String hintLabel(GamePlay game) {
        return text(game.getWindow().getDecorView(), R.id.btn_hint);
    }

    @Test
    public void theHintButtonOpensOneLetterInEveryWordAndTakesOneHint() throws Exception {
        GamePlay game = startRound(false).get();
        click(game, R.id.btn_hint);

        // One press opens one letter across all words. The regular count drops from the default
        // five to four, and the button label shows the same number.
        assertEquals(1, opened().size());
        assertOpenedLettersShow(game);
        assertEquals(4, store().getHintCount(HintType.REGULAR_HINT));
        assertEquals("4", hintLabel(game));
        assertEquals(1, prefs("Scores").getInt("com.dralavia.wordmixspanish.hintsUsedCount", 0));

        // Once the reveal has had ten seconds, the word table is visible again and the letter
        // tiles accept input, so a hint does not leave the board locked.
        idleFor(10_000);
        assertEquals(View.VISIBLE, game.findViewById(R.id.wordsTblLayout).getVisibility());
        assertTrue(game.findViewById(R.id.letter1).isEnabled());
    }

    @Test
    public void aPlayerWhoIsNotNewGetsAFreeHintAtHalfTheWords() throws Exception {
        // A stored "rate" of 1 makes the player count as not new, which is the condition for the
        // free hint at half the words.
        prefs("SETTINGS").edit().putInt("rate", 1).commit();
        GamePlay game = startRound(false).get();
        List<String> words = game.words;
        // Submits words until half are found. With eight words, i runs from 0 to 3, so four words
        // are submitted. The 1.1 s wait lets each submission settle before the next.
        for (int i = 0; i * 2 < words.size(); i++) {
            submit(game, words.get(i));
            idleFor(1100);
        }
        assertEquals("5+1", hintLabel(game));

        // The free hint is spent first. The stored count stays at five and only the "+1"
        // disappears from the label.
        click(game, R.id.btn_hint);
        assertEquals(5, store().getHintCount(HintType.REGULAR_HINT));
        assertEquals("5", hintLabel(game));
        assertEquals(1, opened().size());
    }

    @Test
    public void withNoHintsLeftOldPlayersBelowHalfSeeTheOldUsersDialogAndNewOnesTheMarket() throws Exception {
        // With zero regular hints, the label is "+" and the hint button leads to buying more
        // instead of opening a letter.
        store().setHintCount(HintType.REGULAR_HINT, 0);
        // a player from before the first recorded play is not new
        prefs("SETTINGS").edit().putInt("rate", 1).commit();
        GamePlay oldPlayer = startRound(false).get();
        assertEquals("+", hintLabel(oldPlayer));
        click(oldPlayer, R.id.btn_hint);
        // An old player first sees the old-users dialog, and only its OK opens the Market.
        dialog(oldPlayer, "oldUsersdialog").findViewById(R.id.btn_result_ok).performClick();
        assertEquals(Market.class.getName(), shadowOf(oldPlayer).getNextStartedActivity().getComponent().getClassName());

        // Marks the player as new. A round started after that goes straight to the Market with no
        // dialog, and no letter is opened.
        prefs("SETTINGS").edit().putBoolean("com.dralavia.wordmixspanish.isnewuser", true).commit();
        GamePlay newPlayer = startRound(false).get();
        click(newPlayer, R.id.btn_hint);
        assertNull(newPlayer.getSupportFragmentManager().findFragmentByTag("oldUsersdialog"));
        assertEquals(Market.class.getName(), shadowOf(newPlayer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(opened().isEmpty());
    }

    @Test
    public void theTargetedHintOpensThePressedLetterAndRefusesOneOpenedBefore() throws Exception {
        GamePlay game = startRound(false).get();
        // The letter on the fourth tile, buttonIds[3], is the one to target.
        Button tile = game.findViewById(GameResources.buttonIds[3]);
        char letter = letterOf(tile);

        // The targeted button only arms the choice and asks for a letter by toast. The tile press
        // then opens that letter and spends one targeted hint, while regular hints stay at five.
        click(game, R.id.btn_hint_target);
        assertEquals(game.getString(R.string.nowSelectTheLetter), lastToast());
        tile.performClick();
        idle();

        assertEquals(Set.of(String.valueOf(letter)), opened());
        assertOpenedLettersShow(game);
        assertEquals(4, store().getHintCount(HintType.TARGETED_HINT));
        assertEquals(5, store().getHintCount(HintType.REGULAR_HINT));

        // Pressing the same tile again after the reveal is refused with a toast and costs nothing,
        // so the targeted count stays at four.
        idleFor(10_000);
        click(game, R.id.btn_hint_target);
        game.findViewById(GameResources.buttonIds[3]).performClick();
        assertEquals(game.getString(R.string.thisLetterAlreadyOpened), lastToast());
        assertEquals(4, store().getHintCount(HintType.TARGETED_HINT));
    }

    /** Presses the targeted hint, then the tile with letter, and waits for the reveal. */
    private static void targetedHint(GamePlay game, char letter) {
        click(game, R.id.btn_hint_target);
        // Scans the seven letter tiles and presses the first one that bears letter. If none has
        // it, no tile is pressed and only the wait runs.
        for (int i = 0; i < 7; i++) {
            Button tile = game.findViewById(GameResources.buttonIds[i]);
            if (letterOf(tile) == letter) {
                tile.performClick();
                break;
            }
        }
        idleFor(10_000);
    }

    @Test
    public void eachWordAHintCompletesScoresOnceEvenWithALetterInTheSlots() throws Exception {
        GamePlay game = startRound(false).get();
        // the first set, aeorslt: with e and s open, whichever letter the hint opens completes a word
        targetedHint(game, 'e');
        targetedHint(game, 's');
        // A tile is pressed before the regular hint, so a letter sits in the slots while the hint
        // completes words.
        game.findViewById(GameResources.buttonIds[0]).performClick();
        click(game, R.id.btn_hint);
        idleFor(10_000);

        // 'e', 's' and the letter the regular hint chose are open, three in all.
        assertEquals(3, opened().size());
        int found = 0, letters = 0;
        // Counts the words whose letters are all open. split("") yields single letters, so "ese"
        // becomes e, s, e and counts as found once 'e' and 's' are open.
        for (String word : game.words)
            if (opened().containsAll(Arrays.asList(word.split("")))) {
                found++;
                letters += word.length();
            }
        // Each completed word adds its length to the score once. The percent is found * 100 /
        // total using integer division, so 3 of 8 words shows "37%".
        assertEquals(letters, prefs("Scores").getInt("Score", 0));
        assertEquals(found * 100 / game.words.size() + "%", text(game.getWindow().getDecorView(), R.id.guesstedPercent));
    }

    @Test
    public void aHintThatOpensTheLastWordWinsTheRoundAndStopsTheTimer() throws Exception {
        prefs("SETTINGS").edit().putBoolean("com.dralavia.wordmixspanish.doesadsremoved.NEED_TO_REMOVE_ADS", true).commit();
        GamePlay game = startRound(false).get();
        // The first word is left unsolved. The sum covers every word's letters, including that
        // one, to form the expected score.
        String last = game.words.get(0);
        int letters = 0;
        // Iterates over a copy, so changes a submission makes to game.words cannot disturb the
        // loop.
        for (String word : new ArrayList<>(game.words)) {
            letters += word.length();
            if (!word.equals(last)) {
                submit(game, word);
                idleFor(1100);
            }
        }
        // Two targeted hints open the first two letters of the remaining word, and the test
        // expects that to complete it.
        targetedHint(game, last.charAt(0));
        targetedHint(game, last.charAt(1));

        // The OK button showing the play text marks the round as won. The timer then holds still
        // through five more seconds, and the score is all the letters plus a bonus of 100.
        assertEquals(game.getString(R.string.playtxt), text(game.getWindow().getDecorView(), R.id.btn_ok));
        int stoppedAt = seconds(game);
        idleFor(5000);
        assertEquals(stoppedAt, seconds(game));
        assertEquals(letters + 100, prefs("Scores").getInt("Score", 0));
    }

    @Test
    public void theVideoHintShowsTheRewardedAdAndItsRewardOpensALetter() throws Exception {
        GamePlay game = startRound(false).get();
        // The video button is expected to show the rewarded ad and open one letter right away,
        // without spending either stored count.
        click(game, R.id.btn_video_hint);

        assertEquals(1, opened().size());
        assertOpenedLettersShow(game);
        assertEquals(5, store().getHintCount(HintType.REGULAR_HINT));
        assertEquals(5, store().getHintCount(HintType.TARGETED_HINT));
    }

    @Test
    public void theVideoHintNeedsTheInternet() throws Exception {
        GamePlay game = startRound(false).get();
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the video button refuse with the no-internet toast and
        // open nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        click(game, R.id.btn_video_hint);
        assertEquals(game.getString(R.string.no_internet), lastToast());
        assertTrue(opened().isEmpty());
    }

    @Test
    public void afterThreeHintsInARoundEveryHintButtonRefuses() throws Exception {
        GamePlay game = startRound(false).get();
        // Three regular hints, each given ten seconds to reveal, reach the round's limit of three.
        for (int i = 0; i < 3; i++) {
            click(game, R.id.btn_hint);
            idleFor(10_000);
        }
        assertEquals(3, opened().size());
        String limit = game.getString(R.string.hint_limith_text, 3);
        // Each of the three hint buttons now shows the same limit toast, formatted with 3, and
        // opens nothing more. Regular hints stand at 5 - 3 = 2, and targeted hints are untouched.
        for (int button : new int[]{R.id.btn_hint, R.id.btn_hint_target, R.id.btn_video_hint}) {
            click(game, button);
            assertEquals(limit, lastToast());
        }
        assertEquals(3, opened().size());
        assertEquals(2, store().getHintCount(HintType.REGULAR_HINT));
        assertEquals(5, store().getHintCount(HintType.TARGETED_HINT));
    }

    @Test
    public void theHintStoreAddsToItsDefaultOfFiveAndSetsOverIt() {
        HintStore store = store();
        // saveHintCount adds to the stored count, starting from the default five: 5 + 2 = 7, and 5
        // + (-6) = -1, so a count may go below zero. setHintCount replaces the value, and each
        // type is kept separately.
        store.saveHintCount(HintType.REGULAR_HINT, 2);
        assertEquals(7, store.getHintCount(HintType.REGULAR_HINT));
        assertEquals(5, store.getHintCount(HintType.TARGETED_HINT));
        store.saveHintCount(HintType.TARGETED_HINT, -6);
        assertEquals(-1, store.getHintCount(HintType.TARGETED_HINT));
        store.setHintCount(HintType.REGULAR_HINT, 3);
        assertEquals(3, store.getHintCount(HintType.REGULAR_HINT));
        assertEquals(-1, store.getHintCount(HintType.TARGETED_HINT));
    }
}
