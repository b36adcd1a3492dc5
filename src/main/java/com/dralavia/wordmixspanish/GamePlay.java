/*
 * Runs a letter-puzzle round: once DictionaryLoader returns the word-to-definition map, startGame
 * applies settings and selectPuzzle lists every dictionary word the current letter variation can
 * spell, masked in a four-column table. Letter buttons 0 to 6 fill slot buttons 7 to 13, tracked
 * by selectedSlots and typedLetters; OK passes the slots to submitWord, which reveals a found
 * word, adds points and seconds, and detects a win. Hints reveal one letter across all words
 * through useHint, and a CountDownTimer ends the round through giveUp. Found words are saved as a
 * bitmask in preferences and restored in continue mode.
 */
package com.dralavia.wordmixspanish;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dralavia.wordmixspanish.billing.BillingManager;
import com.dralavia.wordmixspanish.billing.Market;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import ads.AdEventListener;
import ads.InterstitialAdManager;
import ads.RewardedAdManager;


import game.AdsStateListener;
import game.GameResources;

import server.WordsServerConnection;

import app.sale.dialog.ComboSaleDialog;
import app.sale.dialog.RemoveAdsSaleDialog;
import sale.Sale500Dialog;
import sale.SaleTargetDialog;

import settings.ExitDialog;
import settings.ExitHandler;
import settings.GameResultDialog;
import settings.LeaderboardDialog;
import settings.NoMoreHintsDialog;
import settings.OldUsersDialog;
import settings.RemoveAdsDialog;
import settings.RemoveAppDialog;
import settings.SettingsDialogFragment;
import settings.SettingsListener;

import app.wordgame.AdConsentManager;
import app.wordgame.DictionaryLoader;
import app.wordgame.HintStore;
import app.wordgame.HintType;
import wordgame.LetterPosition;
import app.wordgame.ScreenSize;
import app.wordgame.SoundPlayer;

/**
 * Acts as the click listener for every game button and as the callback target for ad, settings,
 * dictionary-loading and exit events, so all of them read and change the same round fields
 * declared below.
 */
public class GamePlay extends AppCompatActivity implements OnClickListener, AdsStateListener, AdEventListener, SettingsListener, DictionaryLoader.DictionaryLoadListener, ExitHandler {

    /**
     * Static handle to this activity, set in onCreate.
     */
    public static AppCompatActivity instance;
    /**
     * Created in onCreate; onPurchaseRequested asks it to buy a product.
     */
    public static BillingManager billing;

    /**
     * Word cells per table row: word index i is drawn at row i / 4, column i % 4, and the cell
     * click handler maps back with row * 4 + column.
     */
    private final int columns = 4;
    /**
     * Dictionary words the current letters can spell, filled by selectPuzzle and put in
     * length-then-alphabetical order by sortWords; index i here matches guessedWords, wordGuessed
     * and cell i of the table.
     */
    public ArrayList<String> words = new ArrayList<>();
    /**
     * What each word's cell shows: mask characters for hidden letters, replaced letter by letter
     * by hints, or the whole word once found. sortWords swaps it together with words to keep the
     * two aligned.
     */
    public ArrayList<StringBuilder> guessedWords = new ArrayList<>();
    /**
     * Drawable ids for the letter tiles of the active theme, one per letter counted from 'a', with
     * the last entry for 'ñ'; applyTheme swaps in the whole array.
     */
    public int[] letterBgs = new int[GameResources.woodLetterBgs.length];
    /**
     * Entries 0 to 6 are the letter buttons and 7 to 13 the slot buttons, looked up in
     * GameResources.buttonIds order in onCreate.
     */
    public Button[] buttons = new Button[14];
    public Button shuffleButton;
    public Button giveUpButton;

    /**
     * Sized to wordCount on every click in onClick; submitWord stores the found word's cell in
     * entry hintIndex and then advances hintIndex.
     */
    int[] hintRows;
    int[] hintCols;
    /**
     * Word-to-definition map from DictionaryLoader; its keys are also the candidate words that
     * selectPuzzle tests against the letters.
     */
    HashMap<String, String> definitions;
    /**
     * Distinct characters of the current variation; useHint stops looking for a new letter once
     * openedHintLetters has as many entries.
     */
    Set<Character> variationLetters;
    int hintIndex = 0;
    /**
     * Letters of the current variation in stored order, not the shuffled button order, so useHint
     * and the targeted hint index this array and then match by character.
     */
    char[] targetChars;

    /**
     * Set when the targeted-hint button is pressed with hints left; the next letter-button press
     * then picks the letter to reveal instead of filling a slot.
     */
    private boolean targetHintMode;
    HashMap<String, String> activeDefinitions;
    /**
     * Cells of words the player found (typed, completed by a hint, or restored); their count
     * drives getPercentGuessed, and giveUp uses them to colour the player's finds apart from words
     * it reveals.
     */
    private final ArrayList<Integer> guessedRows = new ArrayList<>();
    private final ArrayList<Integer> guessedCols = new ArrayList<>();
    /**
     * Row and column of the most recently found word, written by drawTable and useHint and read
     * for the zoom animation on that cell.
     */
    private final int[] hintPosition = new int[2];
    /**
     * Letters assembled by submitWord from the slots, or a whole word set by useHint before it
     * calls submitWord(true); cleared by resetBoard.
     */
    private String typedWord = "";
    // the word offered for adding to the dictionary
    private String suggestedWord = "";
    /**
     * True from setupNewGame until giveUp; onStop and onBackPressed save progress only while it is
     * set.
     */
    private boolean gameActive = false;
    /**
     * Hints taken this round of any kind; three is the limit checked by each hint button and by
     * enableVideoHint, and useHint stores the new count.
     */
    private int hintsUsed = 0;
    private int videoHintsUsed = 0;

    /**
     * False while a hint's reveal animation plays; HintRevealTask sets it back, and the regular
     * hint and shuffle buttons refuse to act until then.
     */
    private boolean hintReady = true;
    public AppCompatActivity activity;
    private int clearButtonBg;
    private int soundOnIcon;
    private int soundOffIcon;
    private int infoIcon;
    private int notIcon;
    private int hintBg;
    private int hintPressedBg;
    private int targetHintBg;
    private int targetHintPressedBg;
    private int extendedDictBg;
    private int standardDictBg;
    private int playButtonBg;
    private int longButtonBg;
    private int guessedColor;
    private int notGuessedColor;
    private int letterColor;
    private TableLayout wordsTable;
    private boolean adsRemoved = false;
    /**
     * Number of entries in words; it sizes wordGuessed, the table and the percentage.
     */
    private int wordCount = 0;
    /**
     * Set in onPause and cleared in onResume, so the timer is restarted only after a real pause.
     */
    private boolean paused = false;
    /**
     * Whether the one free hint offered once half the words are found has been taken this round;
     * saved and restored with the round's progress.
     */
    private boolean hintUsed = false;
    private boolean unlimitedTime;
    /**
     * Text size of table cells; drawTable changes it only for normal, large and extra-large screen
     * classes.
     */
    private int letterSize = 14;
    private int toastBg;
    private final boolean defaultEnabled = true;
    private Button clearButton;
    /**
     * video hint button background while a video hint can be used
     */
    private int adHintBg;
    private int letterHoleBg;
    /**
     * Table cells by row and column; drawTable reallocates it only when the round needs more rows
     * than the array has.
     */
    private TextView[][] wordViews;
    private CountDownTimer countDownTimer;
    private SoundPlayer effects;
    private ConstraintLayout mainBackground;
    private ScrollView scrollView;
    private TextView infoBoard;
    private ImageView crownImage;
    private ImageView wordImage;
    private ImageView addCrossImage;
    private ImageView soundImage;
    private ImageView marketButton;
    private View bottomBackground;
    private View emptyButtonsBg;
    private View separateLine;
    private boolean gameFinished = false;
    private View topView;
    /**
     * Seconds left in a timed round; onTick counts it down, awardPoints adds to it, and
     * saveProgress stores it.
     */
    private int remainingSeconds;
    private AdView adView;
    private Button videoHintButton;
    private Button leaderboardButton;
    private Button settingsButton;
    private Animation hintAnimation;
    private TextView timerView;
    private TextView percentView;
    private TextView totalScoreView;
    private TextView targetHintView;
    private TextView hintCountView;
    private Button okButton;
    /**
     * Letters revealed by hints this round, each held as a one-character string; useHint writes
     * the set to the Scores preferences after each change so a continued round can reapply them.
     */
    private Set<String> openedHintLetters;
    private int adHintPressedBg;
    /**
     * Seeded from the clock in useHint and read back in restoreSavedState.
     */
    private long randSeed;
    /**
     * Dialogs showRandomPopup can pick from, filled in onCreate; setupNewGame removes the rate
     * dialog once rated and the ad offers once ads are removed.
     */
    ArrayList<PopupKind> popups = new ArrayList<>();
    SharedPreferences scoresPrefs;
    private SharedPreferences.Editor scoresEditor;
    private FirebaseAnalytics analytics;
    /**
     * Index into variations; selectPuzzle reads it from preferences and wraps it by the list size.
     */
    private int variationNumber;
    SharedPreferences settingsPrefs;
    TextView totalScoresBg;
    TextView currentScoresBg;
    RewardedAdManager rewardedAd;
    InterstitialAdManager interstitialAd;
    private LeaderboardDialog leaderboardDialog;
    private SharedPreferences.Editor settingsEditor;
    private boolean continueMode;
    private HintStore hintStore;
    /**
     * Per-word found flag, index-aligned with words; sortWords does not swap it, so the first sort
     * (in selectPuzzle's drawTable call) must happen before any flag is set.
     */
    private boolean[] wordGuessed;
    Integer counter = 0;
    private final String appKey = "YOUR_APP_KEY";

    /**
     * Flies each letter button from its spot to the spot of the button its letter moves to, along
     * a curved path over 500 ms. Each button goes back home when its animation ends; only the
     * tiles redrawn from letters show the new order, which works because shuffleLetters replaces
     * letters right after starting these animations.
     */
    private void animateShuffle(ArrayList<LetterPosition> oldPosition, ArrayList<LetterPosition>
            newPosition) {
        // Home positions, restored at each animation's end so the button layout itself never
        // moves.
        final ArrayList<LetterPosition> oldBoardPosition = new ArrayList<>();
        for (int i = 0; i < (buttons.length) / 2; i++) {
            oldBoardPosition.add(new LetterPosition(buttons[i].getX(), buttons[i].getY()));

            float oldPositionX = oldPosition.get(i).getX();
            float oldPositionY = oldPosition.get(i).getY();
            Path path = new Path();
            path.moveTo(oldPositionX, oldPositionY);
            // Control points cross the old and new coordinates to bend the path: from (10, 20) to
            // (90, 60) the controls are (10, 60) and (90, 20).
            path.cubicTo(oldPositionX, newPosition.get(i).getY(), newPosition.get(i).getX(), oldPositionY, newPosition.get(i).getX(), newPosition.get(i).getY());
            ObjectAnimator animator = ObjectAnimator.ofFloat(buttons[i], View.X, View.Y, path);

            animator.setDuration(500);
            animator.start();
            final int finalI = i;
            // Cleared as each animation is set up and set again when any one ends; the shuffle
            // button waits for it.
            animationDone = false;
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    Log.i("animationStarted", "animStrated");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animationDone = true;
                    Log.i("animationStarted", "animEnd");
                    // By now letters holds the shuffled order, so every letter button is redrawn
                    // with its new tile.
                    for (int j = 0; j < letters.length(); j++) {
                        setLetterBackground(letters.charAt(j), j, letterBgs);
                    }
                    buttons[finalI].setX(oldBoardPosition.get(finalI).getX());
                    buttons[finalI].setY(oldBoardPosition.get(finalI).getY());

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    Log.i("animationStarted", "cancled");
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            });
        }
    }

    /**
     * Checks that word can be spelled from srcLetters with each source letter used at most once,
     * by greedily claiming the first unused matching letter for each character. With letters
     * "aslotre", "sol" passes, but "sala" fails because its second 'a' finds none left. Only seven
     * source letters are tracked.
     */
    private boolean canFormWord(String word, char[] srcLetters) {
        boolean[] used = new boolean[7];
        for (int i = 0; i < 7; i++)
            used[i] = false;

        for (int i = 0; i < word.length(); i++) {
            boolean ok = false;
            for (int j = 0; j < srcLetters.length; j++) {
                if (word.charAt(i) == srcLetters[j] && !used[j]) {
                    used[j] = true;
                    ok = true;
                    break;
                }
            }
            if (!ok)
                return false;
        }
        return true;
    }

    /**
     * Bubble-sorts words by length, then alphabetically by String.compareTo, swapping guessedWords
     * in step so each display string stays with its word; passes stop as soon as one makes no
     * swap. For example, "sol", "as", "oso" become "as", "oso", "sol".
     */
    private void sortWords() {
        boolean swapped = true;
        int j = 0;
        String tmp;
        StringBuilder tmp2;
        while (j < words.size() && swapped) {
            swapped = false;
            j++;
            for (int i = 0; i < words.size() - 1; i++) {
                if (words.get(i + 1).length() < words.get(i).length() ||
                        (words.get(i + 1).length() == words.get(i).length() && words.get(i + 1).compareTo(words.get(i)) < 0)) {
                    tmp = words.get(i);
                    words.set(i, words.get(i + 1));
                    words.set(i + 1, tmp);

                    tmp2 = guessedWords.get(i);
                    guessedWords.set(i, guessedWords.get(i + 1));
                    guessedWords.set(i + 1, tmp2);

                    swapped = true;
                }
            }
        }
    }

    /**
     * Checks typedWord against the round's words. An unknown word shakes the filled slots and is
     * offered as a suggestion; a word already found shakes its cell; a new word is marked found
     * and shown, and when typed it is also scored and animated. useHint calls it with true and
     * scores the word itself. Typed letters are cleared at the end, and the board one second
     * later.
     */
    private void submitWord(boolean isHint) {
        // A hint's word is already whole in typedWord, so letters in the slots are not added.
        for (int i = 0; i < 7; i++) {
            // Empty slots are skipped, so the word is the filled slots read left to right with
            // gaps closed; the slot letters come from typedLetters, set by fillSlot.
            if (!isHint && !typedLetters[i].equals(""))
                typedWord += typedLetters[i];
        }
        setSuggestionHidden(true);
        // Once the round is over, submitting only clears the slots at the end.
        if (!gameFinished) {
            if (!words.contains(typedWord)) {
                // Shakes only slot buttons that hold a letter, buttons 7 to 13.
                for (int i = 0; i < typedLetters.length; i++) {
                    if (!typedLetters[i].equals("")) {
                        playAnimation(buttons[i + 7], "shakebuttonanim");
                    }
                }

                // Zero or one letter gets a toast instead of a suggestion.
                if (typedWord.length() <= 1) {
                    String note;
                    if (typedWord.length() == 0)
                        note = getString(R.string.wordnotentered);
                    else
                        note = getString(R.string.notallowed1letters);
                    showToast(notIcon, note, true);
                } else {
                    // players below 10 points are told the word is not in the dictionary
                    if (score < 10) {
                        showToast(notIcon, getString(R.string.notindic), true);
                    }
                    // Kept for reportWord, which a tap on the info board or the cross image
                    // triggers.
                    suggestedWord = typedWord;
                    setSuggestionHidden(false);
                    infoBoard.setText(getString(R.string.suggest_to_add) + " " + typedWord.toUpperCase());
                    effects.playWrongLow();
                }
                Log.i("wmx", "passed point 2");
            } else {
                // Words come from a set of dictionary keys, so each appears once and this is the
                // word's only index.
                int wIndex = words.lastIndexOf(typedWord);
                // A repeat: a typed word shakes its cell; in both cases the board is reset and the
                // method returns before any scoring.
                if (wordGuessed[wIndex]) {
                    if (!isHint) {
                        playAnimation(wordViews[wIndex / columns][wIndex % columns], "shake_and_zoom");
                        effects.playInOtherDic();
                    }
                    setSuggestionHidden(true);
                    resetBoard(true);
                    return;
                }

                // Marks the word found and shows it whole, replacing any mask characters left by
                // hints.
                wordGuessed[wIndex] = true;
                guessedWords.set(wIndex, new StringBuilder(words.get(wIndex)));
                hintRows[hintIndex] = hintPosition[0];
                hintCols[hintIndex++] = hintPosition[1];

                if (!isHint) {
                    // Given the new word, drawTable records its cell in hintPosition and
                    // guessedRows, so the zoom below targets that cell and the percentage includes
                    // it.
                    drawTable(typedWord);
                    Log.i("wmx", "from hint");
                    scrollToWord(typedWord);
                    playAnimation(wordViews[hintPosition[0]][hintPosition[1]], "zoom_for_bonus");
                    effects.playCorrect();
                    // Spins the slot buttons that hold the word, buttons 7 up to 6 plus its
                    // length.
                    for (int i = 7; i < typedWord.length() + 7; i++) {
                        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
                        rotation.setRepeatCount(Animation.INFINITE);
                        buttons[i].startAnimation(rotation);

                    }
                }

                Log.i("wmx", "passed point 1");
                // A hint's word gets its points in useHint, once its cell is counted.
                if (!isHint)
                    awardPoints(typedWord.length());

                // Checked once the word is counted and its points (and time bonus, which restarts
                // the timer) are given, so a win records the full percent and its giveUp stops
                // the timer; a hint's word is scored after this, and its points leave the timer
                // stopped. The loop stops at the first word not yet guessed. It reaches onWin
                // only when every word is guessed, and never for an empty list.
                for (int i = 0; i < words.size(); i++) {
                    if (!wordGuessed[i])
                        break;
                    if (i == words.size() - 1)
                        onWin();
                }

                // Set by logPlayCount on the first round played.
                boolean isNewUser = settingsPrefs.getBoolean("com.dralavia.wordmixspanish.isnewuser", false);
                Log.i("wmx", isNewUser + " isnew");
                // Once half the words are found, a player who is not new and has not taken the
                // free hint sees it added to the count: 3 stored hints read "3+1", none reads "1".
                if (getPercentGuessed() >= 50 && !hintUsed && !isNewUser) {
                    if (hintStore.getHintCount(HintType.REGULAR_HINT) == 0) {
                        hintCountView.setText("1");
                    } else {
                        hintCountView.setText(hintStore.getHintCount(HintType.REGULAR_HINT) + "+1");
                    }
                }
                setSuggestionHidden(true);
            }

            // Leaves the found word or the wrong letters visible for a second before clearRunnable
            // resets the board.
            Handler h = new Handler();
            h.postDelayed(clearRunnable, 1000);
            Log.i("wmx", "passed point 3");
        }
        // Clears the slot text; the repeat-word branch returned earlier, but its resetBoard
        // already did this.
        for (int i = 0; i < typedLetters.length; i++) {
            typedLetters[i] = "";
        }
    }

    /**
     * Posted by submitWord to empty the slots and re-enable the letter buttons.
     */
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            resetBoard(true);
        }
    };

    /**
     * Starts a one-second CountDownTimer for the current remainingSeconds. Each tick decrements
     * and shows remainingSeconds, so that field, not the timer's own count, is what saving and
     * bonuses change. minTime and maxTime bound a window in which the video-hint button shakes,
     * for example between 110 and 130 seconds left in a three-minute round.
     */
    private void startTimer(long millis) {
        int maxTime;
        int minTime;
        if (this.timeCategory == GameConstants.GameTimeLimit.THREE_MINUTES) {
            minTime = 110;
            maxTime = 130;
            Log.i("wmx_mins", "3 min");
        } else if (timeCategory == GameConstants.GameTimeLimit.FIVE_MINUTES) {
            minTime = 180;
            maxTime = 200;
            Log.i("wmx_mins", "5 min");
        } else {
            minTime = 110;
            maxTime = 130;
        }
        // One second more than remainingSeconds, so the ticks can bring the count to zero before
        // onFinish; 180 seconds gives a 181-second timer.
        countDownTimer = new CountDownTimer((remainingSeconds + 1) * 1000, 1000) {
            @Override
            public void onFinish() {
                giveUp();
            }

            @Override
            public void onTick(long arg0) {
                // Clamped so the count stops at zero.
                if (remainingSeconds > 0)
                    remainingSeconds--;
                // Formats as mm:ss: 125 seconds gives minute 2 and second 5, shown as "02:05".
                Integer minute = remainingSeconds / 60;
                Integer second = remainingSeconds - minute * 60;
                String current = minute + "";
                if (minute < 10) {
                    current = "0" + current;
                }
                current += ":";

                if (second < 10) {
                    current += "0";
                }
                current += second;

                Typeface font = Typeface.createFromAsset(
                        getAssets(), "rus.ttf");
                timerView.setTypeface(font);
                timerView.setText("" + current);
                // Reaching zero ends the round here; giveUp's reveal runs only once per round
                // because it sets gameFinished.
                if (remainingSeconds <= 0) {
                    countDownTimer.cancel();
                    giveUp();
                    timerView.clearAnimation();
                }


                // Each of the last nine seconds pulses the timer and plays a warning sound.
                if (remainingSeconds < 10 && remainingSeconds > 0) {
                    animateOut(timerView);
                    effects.playTimeUp();
                }

                // Nudges the player toward the video hint while an ad is loaded, hints remain and
                // the time is inside the window chosen above.
                if (hintsUsed < 3 && rewardedAd.isReady() && remainingSeconds < maxTime && remainingSeconds > minTime) {
                    playAnimation(videoHintButton, "shakebuttonanim");
                }
            }
        }.start();
    }

    /**
     * For each slot 0 to 6, the index of the letter button its letter came from, or -1 when empty;
     * restoreLetterSlot reads it to send a letter back.
     */
    private final int[] selectedSlots = new int[7];

    /**
     * Single handler for letter buttons, slot buttons and every control. Letter and slot presses
     * are handled first by comparing the id with GameResources.buttonIds; the switch below then
     * handles the controls by id, and letter or slot ids match none of its cases.
     */
    @Override
    public void onClick(View view) {
        // Rebuilt on every click, sized to the current word count.
        hintRows = new int[wordCount];
        hintCols = new int[wordCount];
        int id = view.getId();
        boolean isTargetHint = false;
        // 8 means no letter button was pressed; any value of 7 or more fails the targeted-hint
        // check below.
        int letterBtn = 8;
        // Any letter-button press sets isTargetHint, whether or not targeted-hint mode is on.
        for (int i = 0; i < buttons.length / 2; i++) {
            if (id == GameResources.buttonIds[i]) {
                Log.i("wmx_target", "before" + "" + i);
                // In targeted mode a letter already opened is refused; otherwise one targeted hint
                // is spent here, before useHint runs.
                if (targetHintMode) {
                    for (int j = 0; j < openedHintLetters.size(); j++) {
                        if (openedHintLetters.toArray()[j].toString().charAt(0) == letters.charAt(i) && !gameFinished) {
                            showToast(infoIcon, getString(R.string.thisLetterAlreadyOpened), true);
                            return; // this letter is already opened
                        }
                    }
                    if (analytics != null) {
                        analytics.logEvent("TARGET_HINT_USED", null);
                    }

                    int count = hintStore.getHintCount(HintType.TARGETED_HINT);
                    hintStore.setHintCount(HintType.TARGETED_HINT, count - 1);
                    targetHintView.setText(hintStore.getHintCount(HintType.TARGETED_HINT) + "");
                }
                isTargetHint = true;
                letterBtn = i;
            }
        }
        // Pressing anything other than a letter stops the shaking targeted-hint animation and
        // leaves that mode.
        if (!isTargetHint)
            stopHintAnimation();

        // After the round ends, a letter press starts the next variation.
        if (isTargetHint && gameFinished) {
            incrementVariation();
            beginRound();
            return;
        }

        // Reveals the chosen letter: targetChars is in variation order while the buttons show the
        // shuffled order, so the match is by character, and useHint is called for each position
        // holding it. Returns so the letter does not go into a slot.
        if (targetHintMode && letterBtn < 7) { // a letter button was pressed in targeted hint mode
            for (int i = 0; i < targetChars.length; i++) {
                if (targetChars[i] == letters.charAt(letterBtn)) {

                    stopHintAnimation();
                    useHint(i);
                    drawTable(null);
                    analytics.logEvent("HINT_TARGETED_USED", null);
                }
            }

            return;
        }

        Log.i("wmx_letters", "count pressed" + pressedCount);
        // pressedCount is the fallback slot pointer used when no slot is free; it wraps after the
        // seventh slot.
        if (pressedCount == 7) {
            pressedCount = 0;
        }

        boolean skipFilling = false;
        // A press on an empty slot button does nothing.
        for (int iter = 7; iter < 14; iter++) {
            if (id == GameResources.buttonIds[iter]) {
                if (selectedSlots[iter - 7] == -1) {
                    skipFilling = true;
                }
            }
        }
        if (skipFilling)
            return;

        // A letter button puts its letter into the first empty slot and remembers where it came
        // from; the button then shows an empty hole and is disabled, so each letter is used once
        // per word. For example, pressing button 2 with all slots empty fills slot 0 and sets
        // selectedSlots[0] to 2.
        for (int i = 0; i < 7; i++) {
            if (id == GameResources.buttonIds[i]) {
                boolean foundEmpty = false;
                for (int j = 0; j < 7; j++) {
                    if (selectedSlots[j] == -1) {
                        fillSlot(j, letters.charAt(i));
                        selectedSlots[j] = i;    // store actual letter index
                        foundEmpty = true;
                        break;
                    }
                }
                if (!foundEmpty) {
                    selectedSlots[pressedCount] = i;    // store actual letter index
                    fillSlot(pressedCount, letters.charAt(i));
                    pressedCount++;
                }
                // empty the letter and disable it
                buttons[i].setBackgroundResource(letterHoleBg);
                buttons[i].setEnabled(false);
            }
        }

        // A slot button gives its letter back: restoreLetterSlot redraws and re-enables the source
        // button found through selectedSlots, which must still hold the index, and only then is
        // the slot marked free. With selectedSlots[0] = 2, pressing button 7 re-enables button 2.
        for (int i = 7; i < 14; i++) {
            if (id == GameResources.buttonIds[i]) {
                buttons[i].setBackgroundResource(letterHoleBg);
                buttons[i].setEnabled(false);
                int selIndex = i - 7;    // map button to slot index
                Log.i("wmx_letters i-total ", "" + selIndex);
                restoreLetterSlot(selIndex, letters.charAt(selectedSlots[selIndex]));    // restore the correct letter from selectedSlots
                selectedSlots[selIndex] = -1;            // mark slot as free
                typedLetters[i - 7] = "";
            }
        }


        DialogFragment dialog;
        String dialogTag;
        switch (id) {

            case R.id.crownImg:
            case R.id.total_score:
                showLeaderboard();
                break;
            case R.id.btn_globalScoring:
                leaderboardDialog.show(getSupportFragmentManager(), "googleplay");
                break;

            case R.id.shuffle:
                // Shuffling waits for any hint reveal and for the previous shuffle animation; the
                // toast is shown only when a hint is what blocks it.
                if (hintReady && animationDone) {
                    resetBoard(true);
                    shuffleLetters();
                } else {
                    if (animationDone)
                        showToast(infoIcon, getString(R.string.waitingHintToFinish), true);
                }
                break;

            case R.id.soundImage:
                toggleSound();
                break;

            case R.id.btn_clear:
                resetBoard(true);
                break;

            case R.id.btn_giveup:
                dialogTag = "ExitDialog";
                dialog = new ExitDialog();
                dialog.show(getSupportFragmentManager(), dialogTag);
                break;
            // Regular hint: waits for a running reveal, stops at three hints per round, then
            // decides whether the hint is free, paid from the store, or needs a purchase.
            case R.id.btn_hint:
                if (!hintReady) {
                    showToast(infoIcon, getString(R.string.waitingHintToFinish), true);
                } else if (hintsUsed >= 3) {
                    String hintLimitExceededText = getString(R.string.hint_limith_text, 3);
                    showToast(infoIcon, hintLimitExceededText, true);
                    return;
                } else {
                    // A player past the first round who has not used the free hint gets it free at
                    // 50% found; below that a stored hint is spent, or OldUsersDialog is shown
                    // when none remain. A new player spends stored hints or is sent to the market.
                    // For example, 40% found with 2 stored hints leaves 1.
                    boolean isnewUser = settingsPrefs.getBoolean("com.dralavia.wordmixspanish.isnewuser", false);
                    boolean hintGranted = false;
                    int hintCount = hintStore.getHintCount(HintType.REGULAR_HINT);

                    if (!isnewUser && !hintUsed) {
                        if (getPercentGuessed() >= 50) {
                            hintGranted = true;
                            hintUsed = true;
                            hintCountView.setText(hintStore.getHintCount(HintType.REGULAR_HINT) + "");

                        } else {
                            if (hintCount <= 0) {
                                (new OldUsersDialog()).show(getSupportFragmentManager(), "oldUsersdialog");
                            } else {
                                hintStore.setHintCount(HintType.REGULAR_HINT, --hintCount);
                                hintCountView.setText(hintStore.getHintCount(HintType.REGULAR_HINT) + "");
                                hintGranted = true;
                            }
                        }
                    } else if (hintCount <= 0) {
                        openMarket();
                    } else {
                        hintStore.setHintCount(HintType.REGULAR_HINT, --hintCount);
                        hintCountView.setText(hintStore.getHintCount(HintType.REGULAR_HINT) + "");
                        hintGranted = true;
                    }

                    // Only a granted hint reveals a letter and redraws the table.
                    if (hintGranted) {
                        useHint(-1);
                        drawTable(null);
                        analytics.logEvent("HINT_USED", null);
                    }
                    if (hintStore.getHintCount(HintType.REGULAR_HINT) == 0)
                        hintCountView.setText("+");
                }
                break;

            case R.id.btn_hint_target:
                resetBoard(true);// reset the board so no letters from a previous selection remain
                // Starts the shaking only when targeted hints remain and the limit is not reached.
                showTargetHintAnimation();
                if (hintsUsed >= 3) {
                    String hintLimitExceededText = getString(R.string.hint_limith_text, 3);
                    showToast(infoIcon, hintLimitExceededText, true);
                    return;
                } else {
                    int hintCount = hintStore.getHintCount(HintType.TARGETED_HINT);
                    // The hint is not spent yet; the letter press in targeted mode spends it.
                    // Opened letters are reloaded so that press can refuse a letter already
                    // revealed.
                    if (hintCount > 0) {
                        loadOpenedLetters();
                        showToast(infoIcon, getString(R.string.nowSelectTheLetter), true);
                        targetHintMode = true;
                    } else {
                        openMarket();
                    }
                    if (hintStore.getHintCount(HintType.TARGETED_HINT) == 0)
                        targetHintView.setText("+");
                }
                break;

            case R.id.btn_ok:
                // The word is submitted first. If the round was already over, the button reads
                // Play and the press starts the next variation.
                boolean wasFinished = gameFinished;
                submitWord(false);
                if (wasFinished) {
                    incrementVariation();
                    beginRound();
                    // Also clears the stored settings-changed flag once the new round is under
                    // way.
                    settingsEditor.putBoolean("com.dralavia.wordmixspanish.issettingschanged", false);
                    settingsEditor.commit();
                }

                break;

            case R.id.btn_setttings:
                dialogTag = "SettingsDialog";
                dialog = new SettingsDialogFragment();
                dialog.show(getSupportFragmentManager(), dialogTag);

                break;

            case R.id.marketButton:
                openMarket();
                break;

            // Video hint: after the limit and network checks, a loaded rewarded ad is shown and
            // the hint arrives through onRewardEarned; otherwise a load is started and the player
            // must press again.
            case R.id.btn_video_hint:
                if (analytics != null) {
                    analytics.logEvent("VideoBtn_pressed", null);
                }
                if (hintsUsed >= 3) {
                    String hintLimitExceededText = getString(R.string.hint_limith_text, 3);
                    showToast(infoIcon, hintLimitExceededText, true);
                    videoHintButton.setBackgroundResource(adHintPressedBg);//make btn pressed
                    return;
                } else {
                    if (!GameResources.isOnline(activity)) {
                        showToast(infoIcon, getString(R.string.no_internet), true);
                        return;
                    }
                    if (rewardedAd.isReady()) {
                        rewardedAd.show();
                    } else {
                        showToast(infoIcon, getString(R.string.loadingads), true);
                        rewardedAd.load();
                    }
                    return;
                }

        }
    }

    /**
     * Empties all slots and disables the slot buttons, then sets up a fresh round; in continue
     * mode the saved found words, timer and hint state are laid over it by restoreSavedState,
     * which relies on setupNewGame having rebuilt the same word list first.
     */
    private void beginRound() {
        typedLetters = new String[7];
        for (int i = 0; i < 7; i++) {
            selectedSlots[i] = -1;  // indicates this slot is empty
            typedLetters[i] = "";
            buttons[i + 7].setEnabled(false);
        }
        if (continueMode) {
            Log.i("wmx", "continue mode true");
            if (analytics != null) {
                analytics.logEvent("New_Game_Starting", null);
            }
            setupNewGame(false);
            restoreSavedState();
            if (analytics != null) {
                analytics.logEvent("Continue_mode", null);
            }
        } else {
            if (analytics != null) {
                analytics.logEvent("New_Game_Starting2", null);
            }
            setupNewGame(false);
        }
    }

    /**
     * Acts only if the targeted-hint shake has started; cancelling the one shared Animation stops
     * it on all letter buttons and leaves targeted mode.
     */
    private void stopHintAnimation() {
        if (hintAnimation != null && hintAnimation.hasStarted()) {
            Log.i("wmxhintanim", "entered");
            targetHintMode = false;
            hintAnimation.cancel();
            effects.stopShake();
        }
    }

    /**
     * One Animation instance is started on all seven letter buttons so stopHintAnimation can
     * cancel them together.
     */
    private void showTargetHintAnimation() {
        if (hintStore.getHintCount(HintType.TARGETED_HINT) != 0 && hintsUsed < 3) {
            effects.playShake();
            hintAnimation = AnimationUtils.loadAnimation(activity, R.anim.shakebuttonanim);
            for (int i = 0; i < buttons.length / 2; i++) {
                hintAnimation.setRepeatCount(Animation.INFINITE);
                hintAnimation.setDuration(400);
                buttons[i].startAnimation(hintAnimation);
            }
        }
    }

    // true disables all buttons, false enables them
    private void setButtonsDisabled(boolean disable) {
        // Covers all 14 buttons, letter and slot alike.
        for (int i = 0; i < buttons.length; i++) {
            if (disable) {
                buttons[i].setEnabled(false);
            } else {
                Log.i("wmx_enable", "enabling");
                buttons[i].setEnabled(true);

            }
        }

    }

    /**
     * The if both reloads the stored setting into soundEnabled and tests it, then flips it; the
     * new value is saved under "SOUND", which loadSoundSetting and onResume read.
     */
    private void toggleSound() {
        if (soundEnabled = loadSoundSetting()) {
            soundEnabled = false;
            soundImage.setImageResource(soundOffIcon);
        } else {
            soundImage.setImageResource(soundOnIcon);
            soundEnabled = true;
        }
        settingsEditor.putBoolean("SOUND", soundEnabled);
        settingsEditor.commit();
    }

    /**
     * Builds a mask of length mask characters, the starting display of an unfound word: length 4
     * gives four mask characters.
     */
    public static StringBuilder makeBlanks(int length) {
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < length; i++) {
            ret.append(GameConstants.maskChar);
        }
        return ret;
    }

    /**
     * Rebuilds the whole word table from guessedWords and wordGuessed. When newGuessedWord matches
     * a found word, its cell goes into hintPosition and guessedRows, which is how a typed word
     * counts toward the percentage; null only redraws.
     */
    private void drawTable(String newGuessedWord) {
        Log.i("wmx", "drawTable called");
        wordsTable = findViewById(R.id.wordsTblLayout);
        wordsTable.removeAllViews();
        // reuse the array while it is large enough
        if (wordViews == null || wordViews.length < wordCount / columns + 1)
            wordViews = new TextView[wordCount / columns + 1][columns];


        TableRow currentRow = null;
        // Full rows of four by integer division before the float conversion: 10 words give 2.0.
        float lines = wordCount / columns;

        // Font size by screen class: normal screens use 16 when there are over ten full rows and
        // 18 otherwise, large 18, extra-large 28; other classes keep the previous size.
        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            Log.i("log:lines", lines + "");
            if (lines > 10) {
                letterSize = 16;
            } else {
                letterSize = 18;
            }
        }
        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            letterSize = 18;
        }

        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            letterSize = 28;
        }
        // Words are sorted before any index is read, so cell i (row i / columns, column
        // i % columns) always shows word i.
        sortWords();

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // pad the cell count up to whole rows of 4
        int n = wordCount;
        // 10 words pad to 12 cells, leaving two invisible cells in the last row.
        if (n % columns != 0) n += (columns - n % columns);
        for (int i = 0; i < n; i++) {
            int u = i / columns;
            int v = i % columns;
            // Every fourth cell starts a new row and adds the finished one; the last row is added
            // after the loop.
            if (v == 0) {
                if (u > 0)
                    wordsTable.addView(currentRow);
                currentRow = new TableRow(this);
            }
            wordViews[u][v] = new TextView(this);
            wordViews[u][v].setLayoutParams(param1);
            wordViews[u][v].setTextSize(letterSize);
            wordViews[u][v].setTextColor(ContextCompat.getColor(activity, R.color.word_on_table));

            wordViews[u][v].setTypeface(null, Typeface.BOLD);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

            param2.setMargins(0, 0, 2, 0);
            LinearLayout verticalLinLayout = new LinearLayout(this);
            verticalLinLayout.setLayoutParams(param2);

            // Real word cells show their display string; padding cells are invisible but keep the
            // row's spacing.
            if (i < wordCount) {
                String newWord = guessedWords.get(i).toString().toUpperCase();
                // Found words use the theme's found colour; unfound ones keep the default table
                // colour.
                if (wordGuessed[i]) {
                    wordViews[u][v].setTextColor(guessedColor);
                    if (words.get(i).equals(newGuessedWord)) {
                        hintPosition[0] = u;
                        hintPosition[1] = v;
                        guessedRows.add(u);
                        guessedCols.add(v);

                    }
                }

                currentRow.setLayoutParams(param);
                wordViews[u][v].setPadding(0, 0, 0, 0);
                wordViews[u][v].setGravity(Gravity.CENTER);
                wordViews[u][v].setText(newWord);

                verticalLinLayout.addView(wordViews[u][v]);
                currentRow.addView(verticalLinLayout);

                final int finalU = u;
                final int finalV = v;
                wordViews[u][v].setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // row * columns + column gives back the word index, which is valid
                        // because the words stay sorted.
                        int index = (finalU * columns + finalV);
                        // Only found words open a dialog, showing the word and its definition; the
                        // cell text is upper case, so it is lowered before the lookup in
                        // definitions.
                        if (wordGuessed[index]) {
                            String str = "~" + wordViews[finalU][finalV].getText().toString() + "~\n\n";
                            final DialogFragment d = new RemoveAppDialog();

                            Bundle args = new Bundle();
                            String definedHintText = str + getDefinition
                                    (wordViews[finalU][finalV].getText().toString().toLowerCase().trim());
                            args.putString("dialogText", definedHintText);
                            args.putString("targetWord", wordViews[finalU][finalV].getText().toString());
                            args.putString("letters", letters);
                            d.setArguments(args);
                            d.show(getSupportFragmentManager(), "description");
                        }
                    }
                });

            } else {
                wordViews[u][v].setPadding(0, 0, 0, 0);
                wordViews[u][v].setGravity(Gravity.CENTER);
                wordViews[u][v].setVisibility(View.INVISIBLE);
                verticalLinLayout.addView(wordViews[u][v]);

                currentRow.addView(verticalLinLayout);
            }
        }
        Log.i("wmx", "passed point 9");
        // Adds the final row, complete or padded.
        wordsTable.addView(currentRow);
    }

    /**
     * Reveals one letter across every word. With targetChar -1 a random letter not yet opened is
     * chosen; otherwise targetChar indexes targetChars. Each word the letter completes is
     * submitted as found and scored. If the letter also left some word partly masked, the hint is
     * counted and the reveal animation runs; if not, another random letter is tried, until every
     * variation letter is open.
     */
    private void useHint(int targetChar) {
        // This is the third hint, so the hint buttons turn grey now.
        if (hintsUsed == 2) {
            updateHintButtons();
        }
        // Starts from the letters already stored, so a continued round keeps them.
        loadOpenedLetters();
        int oldSize = openedHintLetters.size();
        int rand = 0;
        // Loops until the set grows. A random pick already open adds nothing and draws again; the
        // first letter of an empty set is added at once. If every letter is open, the loop exits
        // with a letter that adds nothing. For example, with "a" open, drawing 'a' retries, then
        // drawing 's' adds it.
        while (true) {
            if (openedHintLetters.size() == oldSize) {
                randSeed = System.currentTimeMillis();
                Random random = new Random(randSeed);
                if (targetChar != -1) {

                    rand = targetChar;// target char is passed directly from the targeted hint
                    Log.i("wxm_trg", "" + targetChars[targetChar]);
                    openedHintLetters.add(targetChars[targetChar] + "");

                    scoresEditor.putStringSet("com.dralavia.wordmixspanish.wincount.openedhintletters", openedHintLetters);
                    scoresEditor.commit();
                    break;
                }
                rand = random.nextInt(targetChars.length);
                Log.i("wmx", "rand = " + rand + " variation rand " + targetChars[rand]);
                if (openedHintLetters.size() == 0) {
                    Log.i("wmx", "firstEnter");
                    openedHintLetters.add(targetChars[rand] + "");
                    scoresEditor.putStringSet("com.dralavia.wordmixspanish.wincount.openedhintletters", openedHintLetters);
                    scoresEditor.commit();
                    continue;
                }
                Log.i("wmx", "words countvariationLettersSet.size()" + openedHintLetters.size()
                        + "wordscoutn" + variationLetters.size());
                // Adds the drawn letter when it differs from an opened one; the set ignores
                // duplicates, so an open letter is never added twice.
                if (openedHintLetters.size() != variationLetters.size()) {
                    for (int i = 0; i < openedHintLetters.size(); i++) {
                        if (targetChars[rand] != openedHintLetters.toArray()[i].toString().charAt(
                                0)) {
                            openedHintLetters.add(targetChars[rand] + "");
                            scoresEditor.putStringSet("com.dralavia.wordmixspanish.wincount.openedhintletters", openedHintLetters);
                            scoresEditor.commit();
                        }
                    }
                    continue;
                }
            }
            break;
        }
        Log.i("wmx", "rand2 = " + rand + " variation rand2 " + targetChars[rand]);

        int isNeedtoCalled = 0;
        // Unmasks every occurrence of the letter; a word is submitted when its last mask character
        // goes.
        for (int j = 0; j < words.size(); j++) {
            for (int k = 0; k < words.get(j).length(); k++) {
                if (words.get(j).charAt(k) == targetChars[rand]) {
                    guessedWords.get(j).setCharAt(k, targetChars[rand]);
                    if (!guessedWords.get(j).toString().contains("" + GameConstants.maskChar)) {
                        // Only a word this reveal finds is counted: once the round is over every
                        // word reads as guessed.
                        boolean completedNow = !wordGuessed[j];
                        // submitWord(true) reads the whole word from typedWord and marks it found
                        // without scoring; the loop below finds its cell and awards the points.
                        typedWord = words.get(j);
                        submitWord(true);
                        Log.i("wmx", "passed point 6");
                        for (int i = 0; i < wordCount; i++) {
                            int u = i / columns;
                            int v = i % columns;
                            if (completedNow && wordGuessed[i] && words.get(i).equals(typedWord)
                            ) {
                                hintPosition[0] = u;
                                hintPosition[1] = v;
                                guessedRows.add(u);
                                guessedCols.add(v);
                                awardPoints(typedWord.length());
                            }
                        }
                    } else {
                        // At least one word still has hidden letters, so this hint showed
                        // something new.
                        isNeedtoCalled = 1;
                    }
                }
            }
        }
        // Counted hint: the letter buttons are disabled and hintReady cleared until HintRevealTask
        // finishes, the new count is stored, and the sweep runs toward the first button showing
        // the letter, passed as index plus one. The table hides during the sweep.
        if (isNeedtoCalled == 1) {
            hintReady = false;
            resetBoard(false);
            scoresEditor.putInt("com.dralavia.wordmixspanish.hintsUsedCount", ++hintsUsed).apply();
            Log.i("wmx_hintcount", "entered " + "" + hintsUsed);

            for (int i = 0; i < letters.length(); i++) {
                if (letters.charAt(i) == targetChars[rand]) {
                    animateHintReveal(i + 1);
                    break;
                }
            }
            wordsTable.setVisibility(View.INVISIBLE);
        } else {

            Log.i("wmx", "Hint Will be called again " + targetChars[rand]);
            // Every letter is already open, so there is nothing further to reveal.
            if (openedHintLetters.size() == variationLetters.size()) {
                return;
            }
            useHint(-1);
        }
    }

    /**
     * Forgets the saved round: the found-word bitmask becomes 0, the continue flag false, and the
     * opened letters are removed by storing null.
     */
    private void clearSavedProgress() {
        scoresEditor.putLong("com.dralavia.wordmixspanish.guessed.bit.map", 0);
        scoresEditor.putBoolean("com.dralavia.wordmixspanish.is.continue_new", false);
        scoresEditor.putStringSet("com.dralavia.wordmixspanish.wincount.openedhintletters", null);
        continueMode = false;
        Log.i("wmx: ", "ERASING.....");
        scoresEditor.commit();
    }

    /**
     * Called by submitWord when every word is found. Timed rounds pass 2 regular and 1 targeted
     * hint to the hint store; then the result dialog shows, giveUp ends the round while
     * gameFinished is still false, and 100 points plus one win are added to the stored totals.
     */
    private void onWin() {
        Log.i("WMX", "YOU WIN");
        if (analytics != null) {
            analytics.logEvent("WIN", null);
        }

        String gameResult;
        String timeMode = scoresPrefs.getString("com.dralavia.wordmixspanish.time.category", "com.dralavia.wordmixspanish.time.three");
        if (!timeMode.equals("com.dralavia.wordmixspanish.time.unlimited")) {
            gameResult = getString(R.string.allwordsguessed);
            hintStore.saveHintCount(HintType.REGULAR_HINT, 2);
            hintStore.saveHintCount(HintType.TARGETED_HINT, 1);
            refreshHintCounts();
        } else {
            gameResult = getString(R.string.win_dialogMessage_unlimited);
        }
        DialogFragment resultDialog = new GameResultDialog();
        Bundle args = new Bundle();
        args.putString("GameResult", gameResult);
        resultDialog.setArguments(args);
        resultDialog.show(getSupportFragmentManager(), "GameResult");
        // giveUp also cancels the timer and records the best percentage.
        giveUp();
        int currentScore = scoresPrefs.getInt("Score", 0);
        int winCount = scoresPrefs.getInt("com.dralavia.wordmixspanish.wincount", 0);
        int allwords = scoresPrefs.getInt("All_words", 0);
        currentScore = currentScore + 100;
        scoresEditor.putInt("Score", currentScore);
        scoresEditor.putInt("All_words", allwords + 1);
        scoresEditor.putInt("com.dralavia.wordmixspanish.wincount", winCount + 1);
        scoresEditor.commit();
        effects.playWinning();
    }

    /**
     * For each letter of from, finds the first position in to holding it and replaces it with '?',
     * so repeated letters map to distinct positions. from "aab" and to "baa" give 1, 2, 0: the
     * first 'a' takes position 1, the second 'a' position 2, and 'b' position 0. Both arrays must
     * be the same length and hold the same letters.
     */
    private int[] buildPermutation(char[] from, char[] to) {
        ArrayList<Character> fromLetters = new ArrayList<>();
        ArrayList<Character> toLetters = new ArrayList<>();
        int permutation[] = new int[from.length];
        for (int i = 0; i < from.length; i++) {
            fromLetters.add(from[i]);
            toLetters.add(to[i]);
        }
        Log.i("newArrayNewString", toLetters + "");
        for (int i = 0; i < fromLetters.size(); i++) {
            permutation[i] = toLetters.indexOf(fromLetters.get(i));

            toLetters.set(toLetters.indexOf(fromLetters.get(i)), '?');
            Log.i("newArrayNewString", toLetters.indexOf(fromLetters.get(i)) + " indexof");
        }
        return permutation;
    }


    /**
     * Found words as a whole percentage by integer division: 3 of 8 gives 37. It counts
     * guessedRows, so words revealed by giveUp do not raise it; 0 when there are no words.
     */
    private int getPercentGuessed() {
        if (wordCount != 0) {
            int percent = guessedRows.size() * 100 / wordCount;
            Log.i("wmx", percent + " count " + wordCount + "guessed " + guessedRows.size());
            return percent;
        } else
            return 0;
    }

    // Load the sound setting
    private boolean loadSoundSetting() {
        // Sound is on unless it was turned off.
        soundEnabled = settingsPrefs.getBoolean("SOUND", true);
        return soundEnabled;
    }

    /**
     * Returns null for a word without an entry.
     */
    private String getDefinition(String word) {
        if (definitions.containsKey(word))
            return definitions.get(word);
        return null;
    }

    private boolean soundEnabled = true;
    /**
     * Fallback slot index used by onClick when no slot is empty; reset by resetBoard.
     */
    private int pressedCount = 0;
    /**
     * Rounds played, stored under "rate" in settings and used for the every-fifth-round popup.
     */
    private int playCount = 0;

    /**
     * Sweeps a zoom and a note across the letter buttons every 180 ms: forward from button 0 to 6,
     * then back one button per tick until it reaches button length - 1, which holds the hinted
     * letter. There it plays the selected animation and final sound, and 800 ms later
     * HintRevealTask shows the table. With the letter on button 2 (length 3) the ticks visit 0 to
     * 6, then 5, 4, 3 and 2: eleven ticks, inside the six-second timer.
     */
    private void animateHintReveal(int length) {
        new CountDownTimer(6000, 180) {
            int index = 0;
            int indexEnd = 6;

            @Override
            public void onTick(long millisUntilFinished) {
                Log.i("wmx", index + "indexBefor");
                // -1 or past 7 means the sweep is over.
                if (index == -1 || index > 7)
                    return;
                Log.i("animationletters", "" + index);

                playAnimation(buttons[index], "zoom_for_bonus");

                effects.playNote(index);
                if (index == indexEnd) {
                    if (index == length - 1) {
                        Log.i("wmx", "canceling..");
                        this.cancel();
                        Handler handler = new Handler();
                        playAnimation(buttons[index], "selected_by_hint");
                        effects.playFinalSound();
                        handler.postDelayed(new HintRevealTask(index), 800);
                        return;
                    }
                    index--;
                    indexEnd = index;
                    if (index <= -1) {
                        Log.i("wmx", index + "indexafterANDRET");
                        this.cancel();
                        return;
                    }
                } else {
                    index++;
                }
                Log.i("wmx", index + "indexafter");
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    /**
     * Chosen by applyGameSettings and stored again by loadDictionary.
     */
    private GameConstants.DictionaryType dictionaryType = GameConstants.DictionaryType.MAIN_DICTIONARY;

    /**
     * Set by applyGameSettings; decides the round length in setupNewGame and the video-hint window
     * in startTimer.
     */
    private GameConstants.GameTimeLimit timeCategory = GameConstants.GameTimeLimit.THREE_MINUTES;
    /**
     * True when the last shuffle animation has ended; it starts false, so the shuffle button waits
     * for the first round's shuffle to finish.
     */
    private boolean animationDone = false;
    /**
     * Letter in each slot 0 to 6 as a one-character string, "" when empty; recreated by
     * beginRound.
     */
    private String typedLetters[];
    /**
     * Stored total score read at round start; submitWord uses it to warn players under 10 points.
     */
    private int score;
    /**
     * Reset per round and written to preferences by giveUp.
     */
    private int levelScore = 0;

    /**
     * Advances the stored variation counter; selectPuzzle wraps it, so it may grow past the number
     * of variations.
     */
    private void incrementVariation() {
        int variationNumber = scoresPrefs.getInt("com.dralavia.wordmixspanish.child.variationnumber", 0);
        scoresEditor.putInt("com.dralavia.wordmixspanish.child.variationnumber", variationNumber + 1);
        scoresEditor.commit();
    }

    /**
     * Lays a saved round over a freshly built one. Bit i of the stored long marks word i found: 5
     * (binary 101) marks words 0 and 2. Found words are shown whole and their cells added to
     * guessedRows so the percentage matches. The word list must come from the same variation in
     * the same order as when saved. refreshHud then restarts the timer from the saved seconds and
     * reapplies opened letters.
     */
    private void restoreSavedState() {
        long bitmapLong = scoresPrefs.getLong("com.dralavia.wordmixspanish.guessed.bit.map", 0);
        hintUsed = scoresPrefs.getBoolean("com.dralavia.wordmixspanish.does.hint.used", false);
        randSeed = scoresPrefs.getLong("com.dralavia.wordmixspanish.rand_seed", 0);
        // Three minutes when no time was saved.
        remainingSeconds = scoresPrefs.getInt("com.dralavia.wordmixspanish.remaining.time", 180);
        hintsUsed = scoresPrefs.getInt("com.dralavia.wordmixspanish.hintsUsedCount", 0);
        videoHintsUsed = scoresPrefs.getInt("com.dralavia.wordmixspanish.videoHintsUsedCount", 0);
        for (int i = 0; i < wordGuessed.length; i++) {
            long mask = 1L << i;
            // Isolates bit i and shifts it down to 0 or 1.
            long shifted = (mask & bitmapLong) >> i;
            boolean isGuessed = (shifted == 1L);
            wordGuessed[i] = isGuessed;
            if (wordGuessed[i]) {
                guessedWords.set(i, new StringBuilder(words.get(i)));
                guessedRows.add(i / columns);
                guessedCols.add(i % columns);
            }
        }

        refreshHud();
        drawTable(null);
    }

    /**
     * After the next layout pass, flies each letter button from the top-left corner of its parent
     * to its laid-out place along a curve over 800 ms. Each listener removes itself, so the
     * animation runs once per call.
     */
    private void animateButtonsIntro() {
        for (int i = 0; i < buttons.length / 2; i++) {
            final int buttonIndex = i;
            buttons[i].getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //remove layout listener
                    buttons[buttonIndex].getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    //animate them here
                    Path path = new Path();
                    path.moveTo(0, 0);
                    path.cubicTo(0, buttons[buttonIndex].getY(), buttons[buttonIndex].getX(), 0, buttons[buttonIndex].getX(), buttons[buttonIndex].getY());
                    ObjectAnimator animator = ObjectAnimator.ofFloat(buttons[buttonIndex], View.X, View.Y, path);

                    animator.setDuration(800);
                    animator.start();
                }
            });
        }
    }

    /**
     * Picks the current letter variation and collects every dictionary word it can form.
     *
     * @return - the selected letters
     */
    public String selectPuzzle() {

        // A counter past the end wraps: with 250 variations, 253 selects entry 3.
        if ((variationNumber = scoresPrefs.getInt("com.dralavia.wordmixspanish.child.variationnumber", 0)) >= variations.size()) {
            variationNumber = variationNumber % variations.size();
        }
        String selectedLetters = variations.get(variationNumber);
        // Dictionary words in natural order; each one the letters can spell is appended with a
        // blank mask, so setupNewGame must clear words, guessedWords and wordCount first.
        for (String word : sortedDictionaryKeys()) {
            if (canFormWord(word, selectedLetters.toCharArray())) {
                ++wordCount;
                words.add(word);
                guessedWords.add(makeBlanks(word.length()));
            }
        }
        wordGuessed = new boolean[wordCount];
        for (int i = 0; i < wordCount; i++) {
            wordGuessed[i] = false;
        }
        // This first drawTable call sorts the words before any is marked found.
        drawTable(null);
        return selectedLetters;
    }

    /**
     * A TreeSet copy of the dictionary keys in String natural order, which compares UTF-16 code
     * units, so 'ñ' sorts after 'z'.
     */
    private Set<String> sortedDictionaryKeys() {
        Set<String> set = new TreeSet<>();
        set.addAll(definitions.keySet());
        return set;// automatically ordered in natural order
    }

    /**
     * Plays the out animation twice: the first run and one repeat.
     */
    private void animateOut(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.out);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.RESTART);
        view.startAnimation(animation);
    }

    /**
     * Reads a raw resource into one entry per line. On an IOException it returns the lines read so
     * far; the try-with-resources closes the reader either way.
     */
    private ArrayList<String> readWordList(int wordListResid) {
        ArrayList<String> newWordList = new ArrayList<>(5 * 1000);
        InputStream is = getResources().openRawResource(wordListResid);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        try (reader) {
            while ((line = reader.readLine()) != null) {
                newWordList.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return newWordList;
    }

    /**
     * Letter sets, one per line of the variations resource, loaded by loadDictionary.
     */
    private ArrayList<String> variations = new ArrayList<>();

    /**
     * Brings the percentage, timer, opened letters and hint label in line with restored state. The
     * label shows the stored count, "+" when the free hint is used and none are stored, or the
     * count with the free hint added at 50% or more, as in submitWord.
     */
    private void refreshHud() {
        int percentGuessed = getPercentGuessed();
        percentView.setText(percentGuessed + "%");

        if (remainingSeconds > 0) restartTimerIfNeeded();
        restoreOpenedLetters();
        if (settingsPrefs.getBoolean("com.dralavia.wordmixspanish.isnewuser", false)) {
            hintCountView.setText(hintStore.getHintCount(HintType.REGULAR_HINT) + "");
        } else if (hintUsed) {//50% is used
            if (hintStore.getHintCount(HintType.REGULAR_HINT) == 0) {
                hintCountView.setText("+");
            }
        } else {
            if (percentGuessed >= 50) {
                if (hintStore.getHintCount(HintType.REGULAR_HINT) == 0)
                    hintCountView.setText("1");
                else {
                    hintCountView.setText(hintStore.getHintCount(HintType.REGULAR_HINT) + "+1");
                }
            } else {
                hintCountView.setText(hintStore.getHintCount(HintType.REGULAR_HINT) + "");
            }
        }
    }

    /**
     * Restarts the countdown from remainingSeconds, because a CountDownTimer's length is fixed
     * when it is created; unlimited rounds have no timer.
     */
    private void restartTimerIfNeeded() {
        if (!unlimitedTime) {
            cancelTimer();
            startTimer(remainingSeconds);
        }
    }

    /**
     * Unmasks, in every word, each position whose letter is in the stored opened set; nothing
     * happens when no set is stored.
     */
    private void restoreOpenedLetters() {
        Set<String> openedLetters = scoresPrefs.getStringSet("com.dralavia.wordmixspanish.wincount.openedhintletters", null);

        if (openedLetters != null) {
            Log.i("wmx", "RESTORE CALLED");
            for (int i = 0; i < words.size(); i++) {
                for (int j = 0; j < words.get(i).length(); j++) {
                    for (int k = 0; k < openedLetters.size(); k++) {
                        if (words.get(i).charAt(j) == openedLetters.toArray()[k].toString().charAt(0)) {
                            guessedWords.get(i).setCharAt(j, openedLetters.toArray()[k].toString().charAt(0));
                        }
                    }
                }
            }
        }
    }

    /**
     * Grants a hint without touching the hint store, as for a rewarded video, then redraws and
     * logs eventName.
     */
    private void finishHintAndLog(String eventName) {
        useHint(-1);
        drawTable(null);
        if (analytics != null) {
            analytics.logEvent(eventName, null);
        }
    }

    /**
     * Stores what restoreSavedState reads: found words as bits of a long (words 0 and 2 found give
     * 5), the free-hint flag, the seconds left and the continue flag. Hint counts and opened
     * letters are stored when they change, in useHint and setupNewGame.
     */
    private void saveProgress() {
        long guessedBits = 0;
        for (int i = 0; i < wordGuessed.length; i++) {
            if (wordGuessed[i]) {
                guessedBits |= (1L << i);
            }
        }
        scoresEditor.putLong("com.dralavia.wordmixspanish.guessed.bit.map", guessedBits);
        scoresEditor.putBoolean("com.dralavia.wordmixspanish.does.hint.used", hintUsed);
        scoresEditor.putInt("com.dralavia.wordmixspanish.remaining.time", remainingSeconds);
        scoresEditor.putBoolean("com.dralavia.wordmixspanish.is.continue_new", true);
        scoresEditor.commit();
    }

    /**
     * Sends the last rejected word to WordsServerConnection with the action "ADD", the app's
     * version name, the tag "RemInNew" and the current letters, then hides the suggestion.
     */
    private void reportWord() {
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String versionName = pinfo.versionName;
        new WordsServerConnection(activity, "ADD", suggestedWord,
                versionName, "RemInNew", letters);
        setSuggestionHidden(true);
    }

    /**
     * Empties and disables slot buttons 7 to 13 and restores the clear button's background,
     * removing a bonus badge awardPoints may have put there.
     */
    private void resetLetterButtons() {
        for (int i = 7; i < 14; i++) {
            buttons[i].setBackgroundResource(letterHoleBg);
            buttons[i].setEnabled(false);
            clearButton.setBackgroundResource(clearButtonBg);
        }
    }

    /**
     * Records the chosen dictionary type and loads the variation list; the candidate words
     * themselves come from definitions, already loaded.
     */
    private void loadDictionary(GameConstants.DictionaryType dictionary) {
        this.dictionaryType = dictionary;
        activeDefinitions = definitions;

        variations = readWordList(R.raw.variations_child);
        variationNumber = scoresPrefs.getInt("com.dralavia.wordmixspanish.child.variationnumber", 0);
    }

    /**
     * Sets button indexInTable's tile for a letter: 'ñ' uses the last entry, any other letter its
     * offset from 'a', so 'c' uses entry 2.
     */
    private void setLetterBackground(char currentCharInLetters, int indexInTable, int[] letterBgs) {
        if (currentCharInLetters == '\u00f1')
            buttons[indexInTable].setBackgroundResource(letterBgs[letterBgs.length - 1]);
        else
            buttons[indexInTable].setBackgroundResource(letterBgs[currentCharInLetters - 'a']);
    }

    /**
     * Shows this round's found percentage beside the best stored one; giveUp saves a new best just
     * before calling it.
     */
    private void showGameOver() {
        int percentGuessed = getPercentGuessed();
        String gameOverMsg = getString(R.string
                .youfound) + " " + percentGuessed + " "
                + getString(R.string.bestresult) + " "
                + scoresPrefs.getInt("BestPercents", 0) + "%.";
        Log.i("wmx_game_over", "game over");
        DialogFragment resultDialog = new GameResultDialog();
        Bundle args = new Bundle();
        args.putString("GameResult", gameOverMsg);
        resultDialog.setArguments(args);
        resultDialog.show(getSupportFragmentManager(), "GameResult");
    }


    /**
     * Opens a new leaderboard dialog; the global scoring button instead shows the one connected in
     * onCreate.
     */
    private void showLeaderboard() {
        new LeaderboardDialog().show(getSupportFragmentManager(), "LeaderboardDialog");
    }

    /**
     * Requests a banner ad with the request AdConsentManager builds; onCreate skips it once ads
     * are removed.
     */
    private void loadAd() {
        AdRequest adRequest = AdConsentManager.buildAdRequest(this);
        adView.loadAd(adRequest);
    }

    /**
     * The rate popup shows NoMoreHintsDialog.
     */
    private void showRateDialog() {
        new NoMoreHintsDialog().show(getSupportFragmentManager(), "NoMoreHints");
    }

    /**
     * Adds one point per letter to the stored score, gives timed rounds extra seconds, badges the
     * slot after the word and animates the score and percentage. A 5-letter word moves a stored 40
     * to 45 and badges button 12.
     */
    public void awardPoints(int wordLength) {
        int oldScore = scoresPrefs.getInt("Score", 0);

        if (!unlimitedTime && !gameFinished) {
            // Timed modes gain 4 s per letter minus 4. A 5-letter word adds 16 s and a 2-letter
            // word adds 4 s. The timer restarts because a CountDownTimer's length is fixed when it
            // starts. A finished round's timer stays stopped.
            remainingSeconds += (wordLength * 4) - 4;
            cancelTimer();
            startTimer(remainingSeconds);
        }

        // The bonus badge goes on the first slot past the word, button 7 + length. A 7-letter word
        // fills every slot, so the clear button gets the badge. bonusBgs[wordLength - 2] expects
        // lengths 2 to 7.
        if (wordLength != 7) {
            buttons[7 + wordLength].setBackgroundResource(GameResources
                    .bonusBgs[wordLength - 2]);
            playAnimation(buttons[7 + wordLength], "zoom_for_bonus");
        } else {
            clearButton.setBackgroundResource(GameResources
                    .bonusBgs[wordLength - 2]);
            playAnimation(clearButton, "zoom_for_bonus");
        }
        int afterScore = wordLength + oldScore;

        scoresEditor.putInt("Score", afterScore);
        scoresEditor.commit();
        animateScore(oldScore, afterScore, totalScoreView, 0);
        // The percentage view ends in "%" and may start with a space: " 0%" trims to "0%" and
        // parses to 0, the animation's starting value.
        String oldPercentTxt = percentView.getText().toString().trim();
        animateScore(Integer.parseInt(oldPercentTxt.substring(0, oldPercentTxt.length() - 1)),
                getPercentGuessed(), percentView, 1);
        Typeface font = Typeface.createFromAsset(
                getAssets(), "rus.ttf");
        totalScoreView.setTypeface(font);
        totalScoreView.setText("" + afterScore);
        percentView.setTypeface(font);
        percentView.setText(getPercentGuessed() + "%");
    }


    /**
     * resets the board so: empty letterbuttons , word letters empty and
     * default background to letterbuttons enable the six or seven true one;
     */
    public void resetBoard(boolean enable) {
        pressedCount = 0;
        resetLetterButtons();
        typedWord = "";
        // Redraws every letter tile, undoing the holes left where letters were taken.
        for (int i = 0; i < letters.length(); i++) {
            setLetterBackground(letters.charAt(i), i, letterBgs);
        }
        for (int i = 0; i < 7; i++) {
            selectedSlots[i] = -1;
            typedLetters[i] = "";
        }
        // false keeps the letters locked, as during a hint reveal.
        if (enable)
            for (int i = 0; i < 7; i++) {
                buttons[i].setEnabled(true);
            }
        else
            for (int i = 0; i < 7; i++) {
                buttons[i].setEnabled(false);
            }
    }

    /**
     * resets the board like resetBoard, but leaves the backgrounds of the
     * letter buttons unchanged
     */
    public void resetBoardSimple(boolean enable) {
        // Used after a shuffle, whose animation end redraws the tiles in the new order.
        pressedCount = 0;
        resetLetterButtons();
        typedWord = "";
        for (int i = 0; i < 7; i++) {
            selectedSlots[i] = -1;
            typedLetters[i] = "";
        }
        if (enable) for (int i = 0; i < 7; i++) {
            buttons[i].setEnabled(true);
            Log.i("wmx_enable_clear", "enabling from clear" + "+" + i + " " + letters.length());

        }
        else for (int i = 0; i < 7; i++) {
            buttons[i].setEnabled(false);
        }

    }

    /**
     * Runs 800 ms after the hint sweep stops: shows the table again, then 2 seconds later redraws
     * the hinted letter's tile, allows hints again and enables every button.
     */
    class HintRevealTask implements Runnable {
        private final int letterIndex;

        HintRevealTask(int letterIndex) {
            this.letterIndex = letterIndex;
        }

        @Override
        public void run() {
            wordsTable.setVisibility(View.VISIBLE);
            playAnimation(wordsTable, "rotate");
            effects.playHint();
            CountDownTimer hintWait = new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    setLetterBackground(letters.charAt(letterIndex), letterIndex, letterBgs);

                    hintReady = true;
                    setButtonsDisabled(false);
                }
            }.start();
        }
    }

    /**
     * Scrolls to the row of the last matching word; a word not in the list scrolls to row 0. The
     * scroll is posted, so rowView.getTop is read after the current call returns.
     */
    public void scrollToWord(String word) {
        int k = 0;
        for (int i = 0; i < words.size(); i++) {
            if (words.get(i).equals(word)) {
                k = i;
            }
        }
        // Four words per row: word 9 is in row 2.
        int rowNumber = k / columns;
        Log.i("rowNumber", rowNumber + " ");
        final ScrollView scroll = findViewById(R.id.scroll);
        final View rowView = wordsTable.getChildAt(rowNumber);

        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                scroll.smoothScrollTo(0, rowView.getTop());
            }
        });
    }

    /**
     * Ends the round, whether by the give-up dialog, a win, the timer or an ad. The controls
     * switch to the finished layout and saved progress is cleared at once. The first call in a
     * round also reveals every word, greys the unfound ones, stores a new best percentage, stops
     * the timer, may show an interstitial and opens the game-over dialog; gameFinished, set last,
     * makes later calls skip that part.
     */
    public void giveUp() {
        percentView.setText(getPercentGuessed() + "%");

        if (analytics != null) {
            analytics.logEvent("Give_UP", null);
        }

        stopHintAnimation();
        gameActive = false;
        giveUpButton.setVisibility(View.INVISIBLE);
        shuffleButton.setVisibility(View.INVISIBLE);
        hintCountView.setVisibility(View.INVISIBLE);
        clearButton.setVisibility(View.INVISIBLE);

        videoHintButton.setVisibility(View.INVISIBLE);
        targetHintView.setVisibility(View.INVISIBLE);
        okButton.setText(getString(R.string.playtxt));
        leaderboardButton.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.VISIBLE);
        infoBoard.setText(getString(R.string.showdeff));
        setSuggestionHidden(false);
        addCrossImage.setVisibility(View.GONE);
        infoBoard.setClickable(false);
        scoresEditor.putInt("level_score", levelScore);
        scoresEditor.commit();
        clearSavedProgress();
        if (!gameFinished) {
            // Revealing all words sets every flag, but the percentage comes from guessedRows, so
            // it stays at the player's own result.
            for (int i = 0; i < wordCount; i++) {
                wordGuessed[i] = true;
                guessedWords.set(i, new StringBuilder(words.get(i)));
            }
            drawTable(null);
            // All cells are greyed, then the cells in guessedRows get letterColor so the player's
            // finds stand out.
            for (int i = 0; i < wordCount; i++) {
                int u = i / columns;
                int v = i % columns;
                wordViews[u][v].setTextColor(notGuessedColor);
            }
            for (int i = 0; i < guessedRows.size(); i++) {
                wordViews[guessedRows.get(i)][guessedCols.get(i)].setTextColor(letterColor);
            }
            playAnimation(wordsTable, "rotate");
            effects.playCorrect();
            int roundPercent = getPercentGuessed();

            int oldBest = scoresPrefs.getInt("BestPercents", 0);
            if (oldBest < roundPercent) {
                scoresEditor.putInt("BestPercents", roundPercent);
                scoresEditor.commit();
            }
            cancelTimer();
            if (!adsRemoved) {
                Log.i("wmx_ads", "trying to show");
                if (interstitialAd.isReady()) {
                    Log.i("wmx_ads", "Showing ads");
                    interstitialAd.show();
                    // Logs analytics at milestones of shown interstitials: at 5, every 10 below
                    // 100, every 25 below 250, every 50 below 500, then every 100; 30 and 150 are
                    // logged, 35 is not.
                    int watchedAdsCount = scoresPrefs.getInt("com.dralavia.wordmixspanish.watchedAdsCount", 0);
                    watchedAdsCount++;
                    scoresEditor.putInt("com.dralavia.wordmixspanish.watchedAdsCount",
                            watchedAdsCount);
                    scoresEditor.commit();
                    if (watchedAdsCount == 5) {
                        if (analytics != null) {
                            analytics.logEvent("Watched_ads_" + watchedAdsCount, null);
                        }
                    } else if (watchedAdsCount < (100)) {
                        if (watchedAdsCount % 10 == 0) {
                            if (analytics != null) {
                                analytics.logEvent("Watched_ads_" + watchedAdsCount, null);
                            }
                        }
                    } else if (watchedAdsCount < (250)) {
                        if (watchedAdsCount % 25 == 0) {
                            if (analytics != null) {
                                analytics.logEvent("Watched_ads_" + watchedAdsCount, null);
                            }
                        }
                    } else if (watchedAdsCount < (500)) {
                        if (watchedAdsCount % (50) == 0) {
                            if (analytics != null) {
                                analytics.logEvent("Watched_ads_" + watchedAdsCount, null);
                            }
                        }
                    } else {
                        if (watchedAdsCount % 100 == 0) {
                            if (analytics != null) {
                                analytics.logEvent("Watched_ads_" + watchedAdsCount, null);
                            }
                        }
                    }
                } else {
                    Log.i("wmx_ads", "Loading new ads");
                    // No ad was ready, so one is loaded for a later round.
                    interstitialAd.load();
                }
            }
            this.showGameOver();
        }
        gameFinished = true;
    }

    /**
     * true hides the suggestion board and its add button, false shows them
     *
     * @param hide
     */

    public void setSuggestionHidden(boolean hide) {
        if (hide) {
            addCrossImage.setVisibility(View.GONE);
            infoBoard.setVisibility(View.INVISIBLE);

        } else {
            addCrossImage.setVisibility(View.VISIBLE);
            infoBoard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slot i maps to button i plus the letter count, 7 to 13 for seven letters, and to
     * typedLetters entry i; the slot button is enabled so a press can return the letter.
     */
    public void fillSlot(int i, char letter) {// i is the slot index from 0 to 6
        setLetterBackground(letter, i + letters.length(), letterBgs);
        buttons[i + letters.length()].setEnabled(true);
        typedLetters[i + letters.length() - 7] = letter + "";

    }

    /**
     * The source button is found through selectedSlots, so the caller clears the slot only after
     * this call.
     */
    public void restoreLetterSlot(int buttonIndex, char letter) {
        setLetterBackground(letters.charAt(selectedSlots[buttonIndex]), selectedSlots[buttonIndex], letterBgs);
        buttons[selectedSlots[buttonIndex]].setEnabled(true);
    }

    /**
     * Reads time and dictionary choices from the Scores preferences. Missing values mean three
     * minutes and the main dictionary; an unknown time value falls back to three minutes and an
     * unknown dictionary value to the extended one.
     */
    public void applyGameSettings() {
        String timeMode = scoresPrefs.getString("com.dralavia.wordmixspanish.time.category",
                "com.dralavia.wordmixspanish.time.three");
        String dictionaryMode = scoresPrefs.getString("com.dralavia.wordmixspanish.dictionary.type",
                "com.dralavia.wordmixspanish.dictionary.main");
        switch (timeMode) {
            case "com.dralavia.wordmixspanish.time.unlimited":
                timeCategory = GameConstants.GameTimeLimit.UNLIMITED_TIME;
                if (analytics != null) {
                    analytics.logEvent("GAME_TM_OFF", null);
                    Log.i("wmxTimer", "offtimer");
                }

                break;

            case "com.dralavia.wordmixspanish.time.three":
                timeCategory = GameConstants.GameTimeLimit.THREE_MINUTES;
                if (analytics != null) {
                    Log.i("wmxTimer", "3min");
                    analytics.logEvent("GAME_MIN_3", null);

                }
                break;

            case "com.dralavia.wordmixspanish.time.five":
                timeCategory = GameConstants.GameTimeLimit.FIVE_MINUTES;
                if (analytics != null) {
                    analytics.logEvent("GAME_MIN_5", null);
                    Log.i("wmxTimer", "5min");
                }
                break;
            default:
                timeCategory = GameConstants.GameTimeLimit.THREE_MINUTES;
                break;
        }
        switch (dictionaryMode) {
            case "com.dralavia.wordmixspanish.dictionary.child":
                dictionaryType = GameConstants.DictionaryType.CHILD_DICTIONARY;
                if (analytics != null) {
                    analytics.logEvent("DIC_BASIC", null);
                }
                break;
            case "com.dralavia.wordmixspanish.dictionary.main":
                dictionaryType = GameConstants.DictionaryType.MAIN_DICTIONARY;
                if (analytics != null) {
                    analytics.logEvent("DIC_MAIN", null);
                }
                break;
            case "com.dralavia.wordmixspanish.dictionary.rare":
                dictionaryType = GameConstants.DictionaryType.EXTENDED_DICTIONARY;
                if (analytics != null) {
                    analytics.logEvent("DIC_EXT", null);
                }
                break;
            default:
                dictionaryType = GameConstants.DictionaryType.EXTENDED_DICTIONARY;
                break;
        }
    }

    /**
     * Maps an animation name to its resource and starts it on view; names must be one of those
     * listed here.
     */
    public void playAnimation(View view, String animationName) {
        Animation animation = null;
        if (animationName.equals("zoom"))
            animation = AnimationUtils.loadAnimation(this, R.anim.zoom);
        if (animationName.equals("zoom_for_bonus")) {
            animation = AnimationUtils.loadAnimation(this, R.anim.zoom_for_bonus);
        }
        if (animationName.equals("rotate")) {
            animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        }

        if (animationName.equals("zoomlong")) {
            animation = AnimationUtils.loadAnimation(this, R.anim.zoomlong);
        }
        if (animationName.equals("shakebuttonanim")) {
            animation = AnimationUtils.loadAnimation(this, R.anim.shakebuttonanim);
        }
        if (animationName.equals("shake_and_zoom")) {
            animation = AnimationUtils.loadAnimation(this, R.anim.shake_and_zoom);
        }
        if (animationName.equals("selected_by_hint")) {
            animation = AnimationUtils.loadAnimation(this, R.anim.selected_by_hint);

        }
        view.startAnimation(animation);
    }

    /**
     * Shows a centred toast built from the toast layout, with the theme's background, an icon and
     * text sized for the screen.
     */
    public void showToast(int image, String text, boolean isShortDuration) {
        LayoutInflater li = getLayoutInflater();
        View layout = li.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView toastText = layout.findViewById(R.id.text);
        ImageView img = layout.findViewById(R.id.toast_img);
        LinearLayout l = layout.findViewById(R.id.toast_layout_root);
        l.setBackgroundResource(toastBg);
        img.setImageResource(image);
        toastText.setText(text);

        toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(getWindowManager
                (), 18));

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        if (isShortDuration)
            toast.setDuration(Toast.LENGTH_SHORT);
        else
            toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);

        toast.show();
    }

    /**
     * Sets screen-scaled sizes and the free_sans font for the score, timer and percentage views;
     * startTimer, awardPoints and setupNewGame later switch them to rus.ttf.
     */
    void applyFonts() {
        totalScoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(
                (WindowManager) getSystemService(Activity.WINDOW_SERVICE), 13));
        timerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(
                (WindowManager) getSystemService(Activity.WINDOW_SERVICE), 13));
        percentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(
                (WindowManager) getSystemService(Activity.WINDOW_SERVICE), 13));

        okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(
                (WindowManager) getSystemService(Activity.WINDOW_SERVICE), 24));
        Typeface font = Typeface.createFromAsset(
                getAssets(), "free_sans.ttf");
        totalScoreView.setTypeface(font);
        timerView.setTypeface(font);
        percentView.setTypeface(font);
    }

    /**
     * Resets everything for a new round from the current settings and variation. Order matters:
     * the word lists are cleared before selectPuzzle refills them, letters is set before
     * resetBoard and shuffleLetters read it, and targetChars is taken from the unshuffled
     * variation. The continueMode field decides whether stored hint counts are zeroed.
     */
    public void setupNewGame(boolean isContinueMode) {
        targetHintMode = false;
        targetHintView.setBackgroundResource(targetHintBg);
        hintCountView.setBackgroundResource(hintBg);
        videoHintButton.setBackgroundResource(adHintPressedBg);
        if (rewardedAd.isReady()) {
            enableVideoHint();
        } else {
            videoHintButton.setBackgroundResource(adHintPressedBg);

        }
        Log.i("wmx_plaed", "" + playCount);
        // Counts rounds in the settings "rate" value; logPlayCount reads it back.
        playCount = settingsPrefs.getInt("rate", 0);
        playCount += 1;
        Log.i("wmx", "playedTimex " + playCount);
        settingsEditor.putInt("rate", playCount);
        settingsEditor.commit();
        boolean isRated = settingsPrefs.getBoolean("alreadyRated", false);
        if (isRated) {
            popups.remove(PopupKind.RATE_DIALOG);
        }

        Log.i("wmxIsAdsremoved", "" + adsRemoved);
        if (adsRemoved) {
            popups.remove(PopupKind.REMOVE_ADS_DIALOG);
            popups.remove(PopupKind.REMOVE_ADS_SALE_DIALOG);
            popups.remove(PopupKind.SALE_COMBO_DIALOG);
        }

        logPlayCount();

        // Every fifth round shows a random offer or rate dialog, unless the activity is closing.
        if ((playCount % 5 == 0) && !(this.isFinishing())) {
            showRandomPopup();
        }
        hintsUsed = 0;
        videoHintsUsed = 0;
        // In continue mode the stored counts are kept for restoreSavedState to read.
        if (!continueMode) {
            scoresEditor.putInt("com.dralavia.wordmixspanish.hintsUsedCount", 0).apply();
            scoresEditor.putInt("com.dralavia.wordmixspanish.videoHintsUsedCount", videoHintsUsed).apply();
            Log.i("wmx", "continue mode False");
        }


        if (openedHintLetters != null) {
            openedHintLetters.clear();
        }
        if (variationLetters != null) {
            variationLetters.clear();
        }

        hintUsed = false;
        timerView.setText(getString(R.string.timerOff_gameplay));
        infoBoard.setText("");
        setSuggestionHidden(true);
        addCrossImage.setClickable(true);
        infoBoard.setClickable(true);
        guessedRows.clear();
        guessedCols.clear();
        hintIndex = 0;
        // Unlimited rounds use 0 seconds and no timer; timed rounds start at 300 or 180.
        switch (timeCategory) {

            case UNLIMITED_TIME:
                remainingSeconds = 0;
                unlimitedTime = true;
                break;

            case FIVE_MINUTES:
                remainingSeconds = 300;
                unlimitedTime = false;
                break;

            case THREE_MINUTES:
                remainingSeconds = 180;// 3 mins
                unlimitedTime = false;
                break;
            default:
                remainingSeconds = 180;// 3 mins
                unlimitedTime = false;
                break;


        }

        levelScore = 0;
        if (!unlimitedTime) {
            cancelTimer();
            startTimer(remainingSeconds);
        }


        words.clear();
        guessedWords.clear();
        wordCount = 0;
        // selectPuzzle fills the word lists, draws the table and returns the variation's letters
        // before any shuffle.
        letters = selectPuzzle();

        gameFinished = false;
        giveUpButton.setVisibility(View.VISIBLE);
        shuffleButton.setVisibility(View.VISIBLE);
        hintCountView.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.VISIBLE);

        videoHintButton.setVisibility(View.VISIBLE);
        targetHintView.setVisibility(View.VISIBLE);
        okButton.setText(getString(R.string.acceptTxt));
        leaderboardButton.setVisibility(View.INVISIBLE);
        settingsButton.setVisibility(View.INVISIBLE);
        soundImage.setOnClickListener(this);
        counter = 0;
        gameActive = true;
        for (int i = 0; i < 7; i++) {
            buttons[i].setEnabled(true);
        }
        // All 14 buttons use onClick, letters and slots alike.
        for (int i = 0; i < 14; i++) {
            buttons[i].setOnClickListener(this);
        }
        shuffleButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        giveUpButton.setOnClickListener(this);
        hintCountView.setOnClickListener(this);
        targetHintView.setOnClickListener(this);
        leaderboardButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        // Empties the slots and draws the tiles before the shuffle animates the new order.
        this.resetBoard(true);
        shuffleLetters();

        // Total stored score, used by submitWord's warning for players under 10.
        score = scoresPrefs.getInt("Score", 0);
        Typeface font = Typeface.createFromAsset(getAssets(), "rus.ttf");
        totalScoreView.setTypeface(font);
        totalScoreView.setText("" + score);
        percentView.setTypeface(font);
        percentView.setText(" 0%");

        for (int i = 0; i < words.size(); i++) {
            Log.i("words", words.get(i));
        }
        // Fresh sets for the round; useHint reloads opened letters from preferences whenever any
        // are stored.
        openedHintLetters = new HashSet<>();
        String current = variations.get(variationNumber);
        targetChars = current.toCharArray();
        int charIndex = 0;
        variationLetters = new HashSet<>();
        while (charIndex < current.length()) {
            variationLetters.add(current.charAt(charIndex++));
        }
        animateButtonsIntro();
    }

    /**
     * Empties the slots and redraws all letter tiles from letters.
     */
    public void refreshLetterButtons() {
        this.resetLetterButtons();

        for (int i = 0; i < letters.length(); i++) {
            setLetterBackground(letters.charAt(i), i, letterBgs);
        }
    }

    /**
     * A rewarded ad finished loading.
     */
    @Override
    public void onVideoHintReady() {
        enableVideoHint();
    }

    /**
     * Called when ads are removed: hides the banner, and from then on giveUp skips interstitials
     * and setupNewGame drops the ad offers.
     */
    @Override
    public void onAdsRemoved() {
        Log.i("wmx_removead", "removeadcalled");
        adsRemoved = true;
        adView.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows both stored hint counts, "+" for zero.
     */
    @Override
    public void refreshHintCounts() {
        Log.i("wmxupdatehints", "update called" + hintStore.getHintCount(HintType.REGULAR_HINT));
        hintCountView.setText("" + hintStore.getHintCount(HintType.REGULAR_HINT));
        targetHintView.setText("" + hintStore.getHintCount(HintType.TARGETED_HINT));

        if (hintStore.getHintCount(HintType.REGULAR_HINT) == 0)
            hintCountView.setText("+");
        if (hintStore.getHintCount(HintType.TARGETED_HINT) == 0)
            targetHintView.setText("+");
    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onLoadProgress(int i) {


    }

    /**
     * Loads the dictionary on the thread-pool executor; onLoaded receives the map and starts the
     * game, so no round exists before then.
     */
    public void loadDictionaryAsync() {
        final DictionaryLoader task = new DictionaryLoader(this, this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null, null, null);
    }

    @Override
    public void onLoaded(HashMap<String, String> hashMap) {
        this.definitions = hashMap;
        startGame();
    }

    /**
     * Replaces openedHintLetters with the stored set when one exists; otherwise the in-memory set
     * is kept.
     */
    public void loadOpenedLetters() {
        Set<String> openedLettersTmp = scoresPrefs.getStringSet("com.dralavia.wordmixspanish.wincount.openedhintletters", null);
        if (openedLettersTmp != null) {
            openedHintLetters = openedLettersTmp;
        }
    }

    @Override
    public void onPurchaseRequested() {
        // Passes the combined length of productIds and extraProductIds as the product index.
        billing.purchaseProduct(Market.productIds.length + Market.extraProductIds.length);
    }

    /**
     * A watched rewarded video grants one hint.
     */
    @Override
    public void onRewardEarned() {
        finishHintAndLog("Admob_Rewarded");
    }

    /**
     * Stops the timer and ends the round; giveUp's reveal runs only the first time in a round.
     */
    @Override
    public void onAdShown() {
        cancelTimer();
        giveUp();
    }

    /**
     * Giving up through ExitDialog ends the round.
     */
    @Override
    public void exitApp() {
        giveUp();
    }


    @Override
    public void onAdClosed() {
        // Loads the next interstitial as soon as one is closed.
        interstitialAd.load();
        Log.i("adsclosed", "ad is closed");
    }

    /**
     * Opens the Market activity for buying hints.
     */
    public void openMarket() {
        Intent intent = new Intent(getApplicationContext(), Market.class);
        startActivity(intent);
    }

    /**
     * Lights the video-hint button only while fewer than three hints were used.
     */
    public void enableVideoHint() {
        if (hintsUsed < 3) {
            videoHintButton.setEnabled(true);
            videoHintButton.setBackgroundResource(adHintBg);
        }
    }

    //popup related here
    enum PopupKind {RATE_DIALOG, SALE_500_HINTS_DIALOG, REMOVE_ADS_DIALOG, REMOVE_ADS_SALE_DIALOG, SALE_COMBO_DIALOG, SALE_250_TARGET}

    /**
     * Picks one remaining popup kind uniformly: with 6 kinds, Math.random() * 6 truncates to 0 to
     * 5. Each kind shows its dialog and logs an event when analytics is available.
     */
    public void showRandomPopup() {
        int size = popups.size();
        int popupIndex = ((int) (Math.random() * size));
        Log.i("WmxPopupRand", popupIndex + " " + size);
        PopupKind kind = popups.get(popupIndex);
        DialogFragment dialog;
        switch (kind) {
            case RATE_DIALOG:
                showRateDialog();
                if (analytics != null) {
                    analytics.logEvent("RATE_POPUP", null);
                }

                break;
            case REMOVE_ADS_DIALOG:
                dialog = new RemoveAdsDialog();
                dialog.show(getSupportFragmentManager(), "RemoveAdsDialog");
                if (analytics != null) {
                    analytics.logEvent("REMOVE_ADS", null);
                }
                break;
            case REMOVE_ADS_SALE_DIALOG:
                dialog = new RemoveAdsSaleDialog();
                dialog.show(getSupportFragmentManager(), "SaleRemoveAds");
                if (analytics != null) {
                    analytics.logEvent("SALE_REMOVE_ADS", null);
                }
                break;
            case SALE_500_HINTS_DIALOG:
                dialog = new Sale500Dialog();
                dialog.show(getSupportFragmentManager(), "sale500");
                if (analytics != null) {
                    analytics.logEvent("SALE_500", null);
                }
                break;
            case SALE_250_TARGET:
                dialog = new SaleTargetDialog();
                dialog.show(getSupportFragmentManager(), "Saletarget250");
                if (analytics != null) {
                    analytics.logEvent("SALE_TARGET_250", null);
                }
                break;
            case SALE_COMBO_DIALOG:
                dialog = new ComboSaleDialog();
                dialog.show(getSupportFragmentManager(), "comboDialog");
                if (analytics != null) {
                    analytics.logEvent("COMBO_SALE", null);
                }
                break;
        }
    }

    /**
     * Logs rounds played at the same milestones as watched ads: 5, every 10 below 100, every 25
     * below 250, every 50 below 500, then every 100. A count of 1, the first round, marks the
     * player as new.
     */
    public void logPlayCount() {
        int playedCount = settingsPrefs.getInt("rate", 1);//here it default to one
        Log.i("wmx", (playedCount) + " play counts");
        if (playedCount == 5) {
            if (analytics != null) {
                analytics.logEvent("Played_" + playedCount, null);
            }
        } else if (playedCount < (100)) {
            if (playedCount % 10 == 0) {
                if (analytics != null) {
                    analytics.logEvent("Played_" + playedCount, null);
                }
            }
        } else if (playedCount < (250)) {
            if (playedCount % 25 == 0) {
                if (analytics != null) {
                    analytics.logEvent("Played_" + playedCount, null);
                }
            }
        } else if (playedCount < (500)) {
            if (playedCount % (50) == 0) {
                if (analytics != null) {
                    analytics.logEvent("Played_" + playedCount, null);
                }
            }
        } else {
            if (playedCount % 100 == 0) {
                if (analytics != null) {
                    analytics.logEvent("Played_" + playedCount, null);
                }
            }
        }
        if (playedCount == 1) {
            Log.i("wmx", "newUSER");
            settingsEditor.putBoolean("com.dralavia.wordmixspanish.isnewuser", true);
            settingsEditor.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 37 is handled, and only by logging.
        if (requestCode == 37) {
            Log.i("wmx_dialog", "showing from OnResult_111");
        }

    }

    /**
     * Saves the round when leaving by back while it is still running.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (gameActive) saveProgress();

    }

    /**
     * Wires the screen: preferences, ads, billing, views and buttons, theme and hint labels, then
     * starts the dictionary load whose completion begins the round.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gameplaynew);
        Log.i("AppStarted", "OnCreateGameplay");
        // Locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        ScreenSize.initScreenSize(getWindowManager());
        effects = new SoundPlayer(this);
        instance = this;
        activity = this;
        billing = new BillingManager(this);
        analytics = FirebaseAnalytics.getInstance(this.getApplicationContext());

        // SETTINGS holds sound, theme, ad-removal and play-count values; Scores holds score,
        // variation, time and dictionary choices and saved progress.
        settingsPrefs = getSharedPreferences("SETTINGS", MODE_PRIVATE);
        scoresPrefs = getSharedPreferences("Scores", MODE_PRIVATE);

        settingsEditor = settingsPrefs.edit();
        scoresEditor = scoresPrefs.edit();
        soundEnabled = settingsPrefs.getBoolean("SOUND", true);
        adView = findViewById(R.id.adView);
        rewardedAd = new RewardedAdManager(this);
        interstitialAd = new InterstitialAdManager(this);
        // Read again in onResume, where a purchase made elsewhere hides the banner.
        adsRemoved = settingsPrefs.getBoolean("com.dralavia.wordmixspanish.doesadsremoved.NEED_TO_REMOVE_ADS", false);
        String adsState;
        if (!adsRemoved) {
            this.loadAd();
            adsState = "REMOVE ADS ISNOT ACTIVE";
        } else {
            adsState = "REMOVE ADS IS ACTIVE";
        }
        Log.i("wmx", adsState);
        // Every popup kind starts as a candidate; setupNewGame removes some.
        popups.add(PopupKind.RATE_DIALOG);
        popups.add(PopupKind.REMOVE_ADS_DIALOG);
        popups.add(PopupKind.REMOVE_ADS_SALE_DIALOG);
        popups.add(PopupKind.SALE_COMBO_DIALOG);
        popups.add(PopupKind.SALE_500_HINTS_DIALOG);
        popups.add(PopupKind.SALE_250_TARGET);
        hintStore = new HintStore(getApplicationContext());
        videoHintButton = findViewById(R.id.btn_video_hint);
        videoHintButton.setOnClickListener(this);

        timerView = findViewById(R.id.time);
        timerView.setTextColor(Color.WHITE);
        totalScoresBg = findViewById(R.id.total_scores_bg);//for scorces only
        totalScoreView = findViewById(R.id.total_score);//actual numbers
        currentScoresBg = findViewById(R.id.current_scores_bg);
        percentView = findViewById(R.id.guesstedPercent);
        shuffleButton = findViewById(R.id.shuffle);
        giveUpButton = findViewById(R.id.btn_giveup);
        leaderboardButton = findViewById(R.id.btn_globalScoring);
        settingsButton = findViewById(R.id.btn_setttings);
        hintCountView = findViewById(R.id.btn_hint);
        targetHintView = findViewById(R.id.btn_hint_target);
        wordsTable = findViewById(R.id.wordsTblLayout);
        okButton = findViewById(R.id.btn_ok);
        clearButton = findViewById(R.id.btn_clear);
        infoBoard = findViewById(R.id.infoBoard);
        addCrossImage = findViewById(R.id.addcross);
        soundImage = findViewById(R.id.soundImage);
        marketButton = findViewById(R.id.marketButton);
        crownImage = findViewById(R.id.crownImg);
        wordImage = findViewById(R.id.wImage);
        mainBackground = findViewById(R.id.main_background);
        emptyButtonsBg = findViewById(R.id.emptyButtonsBackground);
        scrollView = findViewById(R.id.scroll);
        topView = findViewById(R.id.topView);
        bottomBackground = findViewById(R.id.bottomBackground);
        separateLine = findViewById(R.id.separateLine);

        WindowManager windowManager = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
        infoBoard.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager,
                12));
        totalScoreView.setOnClickListener(this);

        crownImage.setOnClickListener(this);

        // Fills buttons in buttonIds order: letters 0 to 6, then slots 7 to 13.
        for (int i = 0; i < GameResources.buttonIds.length; i++) {

            buttons[i] = findViewById(GameResources.buttonIds[i]);
        }
        Intent intent = getIntent();
        // Continue mode comes from the launching intent; a new game clears the saved round first.
        continueMode = intent.getBooleanExtra("com.dralavia.wordmixspanish.is.continue_new", false);
        if (!continueMode)
            clearSavedProgress();
        boolean newTheme = settingsPrefs.getBoolean("com.dralavia.wordmixspanish.newthemeselected", false);
        // -2 selects the new theme, -1 the wood theme
        if (newTheme) {
            applyTheme(-2);
        } else {
            applyTheme(-1);
        }
        // The round begins in onLoaded, after this asynchronous load.
        this.loadDictionaryAsync();

        // Tapping the cross or the info board sends the suggested word.
        addCrossImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                reportWord();
            }
        });
        infoBoard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportWord();
            }
        });

        hintCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(getWindowManager
                (), 11));
        targetHintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(getWindowManager
                (), 11));

        boolean defValue = true;
        boolean firstTime = settingsPrefs.getBoolean("com.dralavia.wordmixspanish.setdefualthintscount", defValue);
        Log.i("wmx", "firstTime " + firstTime);

        hintCountView.setText("" + hintStore.getHintCount(HintType.REGULAR_HINT));
        targetHintView.setText("" + hintStore.getHintCount(HintType.TARGETED_HINT));
        if (hintStore.getHintCount(HintType.REGULAR_HINT) == 0) {
            hintCountView.setText("+");
            if (hintStore.getHintCount(HintType.TARGETED_HINT) == 0)
                targetHintView.setText("+");
        }

        this.applyFonts();// sets the font and size of the score and timer views for all screens
        leaderboardDialog = new LeaderboardDialog();
        // One connected leaderboard dialog, shown by the global scoring button.
        leaderboardDialog.setup(activity, false);
        leaderboardDialog.connect();
        // Preloads a rewarded ad, and an interstitial unless ads are removed.
        rewardedAd.load();
        if (!adsRemoved)
            interstitialAd.load();
        marketButton.setOnClickListener(this);
    }

    /**
     * Sets the sound item's title and icon from the stored setting.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.game_options_menu, menu);
        soundEnabled = settingsPrefs.getBoolean("SOUND", true);
        MenuItem soundMenuItm = menu.findItem(R.id.mn_sound);
        if (soundEnabled) {
            soundMenuItm.setTitle("Turn OFF");
            soundMenuItm.setIcon(R.drawable.sound_on);
        } else {
            soundMenuItm.setTitle("Turn ON");
            soundMenuItm.setIcon(R.drawable.sound_off);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    /**
     * Stops the countdown and pauses the banner and sounds; paused tells onResume to restart the
     * timer.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        cancelTimer();
        if (adView != null) {
            adView.pause();
        }
        effects.pauseSounds();
    }

    /**
     * Does nothing when no timer has been made.
     */
    private void cancelTimer() {
        if (countDownTimer != null) countDownTimer.cancel();
    }

    /**
     * Restarts the existing timer when coming back from a pause in a running timed round. start()
     * runs it again for its full length, fixed at creation, but the ticks keep counting
     * remainingSeconds down from where it stopped, and the round ends when that reaches zero.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("wmx_resume_gmpl", "resume called");
        if (countDownTimer != null && paused && !gameFinished) {
            if (!unlimitedTime)
                countDownTimer.start();
        }
        soundEnabled = loadSoundSetting();
        paused = false;

        if (adView != null) {
            adView.resume();
        }
        if (settingsPrefs != null) {
            adsRemoved = settingsPrefs.getBoolean("com.dralavia.wordmixspanish.doesadsremoved.NEED_TO_REMOVE_ADS", false);
            Log.i("wmx_resume_remo", "" + adsRemoved);
            // Hides the banner if ads were removed while away.
            if (adsRemoved) {
                adView.setVisibility(View.INVISIBLE);
            }
        }
        if (soundEnabled) {
            soundImage.setBackgroundResource(soundOnIcon);
        } else {
            soundImage.setBackgroundResource(soundOffIcon);
        }

        effects.resumeSounds();
    }

    /**
     * Refreshes the hint labels, and greys the hint buttons when the three-hint limit was reached.
     */
    @Override
    protected void onStart() {
        super.onStart();
        refreshHintCounts();
        if (hintsUsed == 3)
            updateHintButtons();
    }

    private void updateHintButtons() {
        targetHintView.setBackgroundResource(targetHintPressedBg);
        hintCountView.setBackgroundResource(hintPressedBg);
        videoHintButton.setBackgroundResource(adHintPressedBg);// make the video ad bg image gray
    }

    /**
     * Stops the countdown and saves a running round, so continue mode can restore it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (countDownTimer != null && !unlimitedTime)
            cancelTimer();

        if (gameActive)
            saveProgress();
    }

    /**
     * Current letters in button order, 0 to 6; shuffleLetters reorders it, and setLetterBackground
     * draws tiles from it.
     */
    private static String letters;

    /**
     * Called once the dictionary has loaded: applies the settings and starts a round.
     */
    private void startGame() {
        // Settings come first, since loadDictionary takes the dictionary type they set.
        applyGameSettings();
        loadDictionary(dictionaryType);
        // Continue mode keeps the stored variation, so the saved bitmask lines up with the same
        // word list.
        if (!continueMode)
            incrementVariation();
        beginRound();
        refreshLetterButtons();
    }

    /**
     * -2 applies the new theme; any other value the wood theme. Besides painting views, it sets
     * the drawable ids and colours the rest of the class reads later, such as letterBgs,
     * letterHoleBg and the hint backgrounds, so it runs in onCreate before the first round is
     * drawn. The OK button text follows gameActive.
     */
    public void applyTheme(int theme) {

        Guideline guid6 = findViewById(R.id.horizontalGuid6);
        if (theme == -2) {
            letterBgs = GameResources.newLetterBgs;
            letterHoleBg = R.drawable.new_empty;
            soundOnIcon = R.drawable.new_sound_on;
            soundOffIcon = R.drawable.new_sound_off;
            adHintBg = R.drawable.ad_hint_color;
            adHintPressedBg = R.drawable.ad_hint_pressed_color;
            videoHintButton.setBackgroundResource(adHintPressedBg);
            toastBg = R.drawable.new_transparent_square;
            notIcon = R.drawable.new_not_icon;
            infoIcon = R.drawable.new_info;
            clearButtonBg = R.drawable.new_buttons_clear;
            letterColor = Color.BLACK;
            guessedColor = ContextCompat.getColor(activity, R.color
                    .colore_new_theme_guessed);
            notGuessedColor = ContextCompat.getColor(activity, R.color
                    .colore_new_theme_notguessed);
            giveUpButton.setBackgroundResource(R.drawable.new_buttons_giveup);
            shuffleButton.setBackgroundResource(R.drawable.new_buttons_shuffle);
            hintCountView.setBackgroundResource(R.drawable.new_buttons_hints);
            targetHintView.setBackgroundResource(R.drawable.new_buttons_target_hints);
            clearButton.setBackgroundResource(R.drawable.new_buttons_clear);
            okButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);
            leaderboardButton.setBackgroundResource(R.drawable.new_buttons_leaderboard_menu);
            settingsButton.setBackgroundResource(R.drawable.new_buttons_menu_settings);
            timerView.setBackgroundResource(R.drawable.timer_color);
            addCrossImage.setBackgroundResource(R.drawable.new_buttons_sendwords);
            crownImage.setBackgroundResource(R.drawable.score_crown_color);
            wordImage.setBackgroundResource(R.drawable.word_color);
            marketButton.setBackgroundResource(R.drawable.new_buttons_market);
            emptyButtonsBg.setBackgroundColor(ContextCompat.getColor(activity, R.color
                    .colore_new_theme_empty_btn_back));
            scrollView.setBackgroundColor(ContextCompat.getColor(activity, R.color
                    .colore_new_theme_empty_btn_back));
            infoBoard.setBackgroundResource(R.drawable.sugg_hole_color);
            soundImage.setBackgroundResource(soundOnIcon);
            totalScoresBg.setBackgroundResource(R.drawable.guessed_score_color);
            currentScoresBg.setBackgroundResource(R.drawable.guessed_score_color);
            mainBackground.setBackgroundColor(ContextCompat.getColor(activity, R.color
                    .colore_new_theme_mainlayout));
            topView.setBackgroundColor(ContextCompat.getColor(activity, R.color
                    .colore_new_theme_top_view));
            bottomBackground.setBackgroundColor(ContextCompat.getColor(activity, R.color
                    .colore_new_theme_top_view));
            separateLine.setBackgroundColor(ContextCompat.getColor(activity, R.color
                    .colore_new_theme_separate_line));
            totalScoreView.setTextColor(ContextCompat.getColor(activity, R.color.colore_white));
            percentView.setTextColor(ContextCompat.getColor(activity, R.color.colore_white));
            timerView.setTextColor(ContextCompat.getColor(activity, R.color.colore_white));
            targetHintView.setTextColor(ContextCompat.getColor(activity, R.color.colore_white));
            hintCountView.setTextColor(ContextCompat.getColor(activity, R.color.colore_white));
            guid6.setGuidelinePercent(0.69f);
            targetHintPressedBg = R.drawable.target_h_pressed_color;
            targetHintBg = R.drawable.target_h_color;
            hintPressedBg = R.drawable.hint_pressed_color;
            hintBg = R.drawable.hint_color;
            standardDictBg = R.drawable.standard_dict_on_color;
            extendedDictBg = R.drawable.extended_dict_on_color;
            longButtonBg = R.drawable.new_blue_buttons_bg_long;
            playButtonBg = R.drawable.new_buttons_play;
        } else {
            letterBgs = GameResources.woodLetterBgs;
            letterHoleBg = R.drawable.letter_hole_wood;
            adHintBg = R.drawable.ad_hint_wood;
            adHintPressedBg = R.drawable.ad_hint_pressed_wood;
            videoHintButton.setBackgroundResource(adHintPressedBg);
            soundOnIcon = R.drawable.sound_on_wood;
            soundOffIcon = R.drawable.sound_off_wood;
            guessedColor = ContextCompat.getColor(activity, R.color
                    .colore_old_theme_guessed);
            clearButtonBg = R.drawable.old_buttons_clear;
            toastBg = R.drawable.toast_back;
            notIcon = R.drawable.sad_smile;
            infoIcon = R.drawable.info;
            letterColor = Color.WHITE;
            notGuessedColor = ContextCompat.getColor(activity, R.color
                    .colore_old_theme_notguessed);
            leaderboardButton.setBackgroundResource(R.drawable.old_buttons_leaderboard_menu);
            settingsButton.setBackgroundResource(R.drawable.old_buttons_menu_settings);
            giveUpButton.setBackgroundResource(R.drawable.old_buttons_giveup);
            shuffleButton.setBackgroundResource(R.drawable.old_buttons_shuffle);
            hintCountView.setBackgroundResource(R.drawable.old_buttons_hints);
            targetHintView.setBackgroundResource(R.drawable.old_buttons_target_hints);
            okButton.setBackgroundResource(R.drawable.old_buttons_bg);
            timerView.setBackgroundResource(R.drawable.timer_wood);
            infoBoard.setBackgroundResource(R.drawable.sugg_hole_wood);
            addCrossImage.setImageResource(R.drawable.old_buttons_sendwords);
            soundImage.setBackgroundResource(soundOnIcon);
            crownImage.setBackgroundResource(R.drawable.score_crown_wood);
            wordImage.setBackgroundResource(R.drawable.word_wood);
            totalScoresBg.setBackgroundResource(R.drawable.guessed_score_wood);
            currentScoresBg.setBackgroundResource(R.drawable.guessed_score_wood);
            marketButton.setBackgroundResource(R.drawable.old_buttons_market);
            clearButton.setBackgroundResource(R.drawable.old_buttons_clear);
            mainBackground.setBackgroundResource(R.drawable.bg_wood);
            emptyButtonsBg.setBackgroundColor(Color.TRANSPARENT);
            scrollView.setBackgroundResource(R.drawable.bg_hole_wood);
            topView.setBackgroundColor(Color.TRANSPARENT);
            bottomBackground.setBackgroundColor(Color.TRANSPARENT);
            separateLine.setBackgroundColor(Color.TRANSPARENT);
            totalScoreView.setTextColor(ContextCompat.getColor(activity, R.color
                    .colore_old_theme_total_score));
            percentView.setTextColor(ContextCompat.getColor(activity, R.color
                    .colore_old_theme_current_score));
            timerView.setTextColor(ContextCompat.getColor(activity, R.color
                    .colore_old_theme_current_score));
            guid6.setGuidelinePercent(0.7f);
            targetHintPressedBg = R.drawable.target_h_pressed_wood;
            targetHintBg = R.drawable.target_h_wood;
            hintPressedBg = R.drawable.hint_pressed_wood;
            hintBg = R.drawable.hint_wood;
            standardDictBg = R.drawable.standard_dict_on_wood;
            extendedDictBg = R.drawable.extended_dict_on_wood;
            longButtonBg = R.drawable.old_buttons_bg_long;
            playButtonBg = R.drawable.old_buttons_play;
        }
        if (!gameActive) {
            okButton.setText(getString(R.string.playtxt));
        } else {
            okButton.setText(getString(R.string.acceptTxt));
        }
    }

    /**
     * Counts view's number from from to to over one second, orange while running and white after;
     * kind 1 adds a percent sign, as for the percentage view.
     */
    public void animateScore(final int from, final int to, final TextView view, final int kind) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (kind == 0) {
                    view.setText(valueAnimator.getAnimatedValue().toString());
                } else if (kind == 1) {
                    view.setText(valueAnimator.getAnimatedValue().toString() + "%");
                }
                view.setTextColor(Color.parseColor("#FFFF9800"));
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setTextColor(Color.WHITE);
            }
        });
        valueAnimator.start();
    }

    /**
     * Shuffles letters with 199 random swaps, maps each button to where its letter lands, animates
     * the moves, then stores the new order. animateShuffle reads letters only when its animations
     * end, after the reassignment below.
     */
    public void shuffleLetters() {
        effects.playShuffle();
        Random rnd = new Random();
        int length = letters.length();
        char[] array = new char[length];
        for (int i = 0; i < letters.length(); i++) {
            array[i] = letters.charAt(i);
        }
        int k = 0;
        // ++k < 200 runs 199 swaps; a swap may pick the same position twice.
        while (++k < 200) {
            int pos1 = rnd.nextInt(length);
            int pos2 = rnd.nextInt(length);
            char temp = array[pos1];
            array[pos1] = array[pos2];
            array[pos2] = temp;
        }
        ArrayList<LetterPosition> oldPositions = new ArrayList<>();
        ArrayList<LetterPosition> newPositions = new ArrayList<>();
        // destinations[i] is the button index where the letter now on button i ends up after the
        // shuffle, so each button animates toward that button's position.
        int[] destinations = buildPermutation(letters.toCharArray(), array);
        int result;

        // old and new position of every letter button
        for (int i = 0; i < buttons.length / 2; i++) {
            oldPositions.add(new LetterPosition(buttons[i].getX(), buttons[i].getY()));
            result = destinations[i];
            // For example, with destinations[0] = 3, button 0 flies to button 3's spot.
            newPositions.add(new LetterPosition(buttons[result].getX(), buttons[result].getY()));
            Log.i("newArray", result + " , " + buttons[i].getX() + "new " + buttons[result].getX());
        }

        this.animateShuffle(oldPositions, newPositions);

        Log.i("newArray", "old " + letters);
        letters = new String(array);
        // Clears the slots without redrawing tiles; each animation end redraws them from the new
        // order.
        resetBoardSimple(true);
        Log.i("newArray", "new " + letters);
    }
}
