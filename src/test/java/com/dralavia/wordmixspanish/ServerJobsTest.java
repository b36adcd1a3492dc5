/*
 * Exercises the app's network jobs against a GameServer started on port 80 before each test and
 * stopped after it, and reads back what it received through words(). Word reports and suggestions
 * go from a GamePlay round into a SendWords activity, which runSendWords builds from the started
 * intent and drains. Reward tests start MenuActivity with the theme marked as chosen, drain its
 * background work and check HintStore counts and the reward preferences. Tests that need to
 * control the time reply swap GameServer for a JDK HttpServer on the same port, so the two never
 * listen at once.
 */
package com.dralavia.wordmixspanish;

import static com.dralavia.wordmixspanish.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import app.wordgame.HintStore;
import app.wordgame.HintType;

/**
 * The jobs that reach the game's server: definitions and removal reports, suggested words, the
 * daily reward and the reminder notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * Set to null by tests that stop the server themselves, so stopServer skips it.
     */
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start(80);
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
    }

    /** Runs the SendWords screen that the game started, until it has its answer. */
    private static SendWords runSendWords(GamePlay game) throws Exception {
        // The intent GamePlay started is taken from its shadow. Building SendWords from that same
        // intent passes on whatever extras the game put there, and finishAsyncTasks runs its
        // request to completion before the checks.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(SendWords.class.getName(), intent.getComponent().getClassName());
        SendWords sendWords = Robolectric.buildActivity(SendWords.class, intent).setup().get();
        finishAsyncTasks();
        return sendWords;
    }

    @Test
    public void tappingAFoundWordShowsItsDefinitionAndRemoveSendsTheReport() throws Exception {
        GamePlay game = startRound(false).get();
        String word = game.words.get(0);
        submit(game, word);
        idleFor(1100);
        TableLayout table = game.findViewById(R.id.wordsTblLayout);
        ((LinearLayout) ((TableRow) table.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        idle();

        Dialog description = dialog(game, "description");
        // The expected definition comes from the application's word map; the dialog shows the
        // upper-cased word between tildes, then a blank line, then that definition.
        String definition = ((AnalyticsApplication) game.getApplication()).getBasicWords().get(word);
        assertEquals("~" + word.toUpperCase() + "~\n\n" + definition,
                text(description.getWindow().getDecorView(), R.id.dialog_global_text));
        ((CheckBox) description.findViewById(R.id.wood_button)).setChecked(true);
        description.findViewById(R.id.btn_result_ok).performClick();
        SendWords sendWords = runSendWords(game);

        // Exactly one report must reach the server: the upper-cased word, REMOVE, a fixed comment
        // string and a variation as long as the dealt letters.
        List<Map<String, String>> words = server.words();
        assertEquals(1, words.size());
        assertEquals(word.toUpperCase(), words.get(0).get("word"));
        assertEquals("REMOVE", words.get(0).get("addremove"));
        assertEquals("RemInNew-1.0 0", words.get(0).get("comment"));
        assertEquals(dealt(game).length(), words.get(0).get("variation").length());
        assertEquals(game.getString(R.string.the_word) + " '" + word.toUpperCase() + "' "
                + game.getString(R.string.was_sent_for_remove), lastToast());
        // After the toast, SendWords must already be finishing, so it closes itself once the
        // answer is in.
        assertTrue(sendWords.isFinishing());
    }

    /**
     * Tries ordered pairs of different tile positions in order, submits the first pair that is not
     * a round word, then taps the info board that the rejection shows to suggest it. With seven
     * tiles there are 7 * 6 = 42 such pairs, and the helper throws only if every one of them is a
     * word.
     */
    private static String suggestNonWord(GamePlay game) {
        String letters = dealt(game);
        for (int i = 0; i < 7; i++)
            for (int j = 0; j < 7; j++) {
                String pair = "" + letters.charAt(i) + letters.charAt(j);
                if (i != j && !game.words.contains(pair)) {
                    submit(game, pair);
                    click(game, R.id.infoBoard);
                    return pair;
                }
            }
        throw new AssertionError("every pair is a word");
    }

    @Test
    public void aSuggestedWordIsSentToBeAdded() throws Exception {
        GamePlay game = startRound(false).get();
        String pair = suggestNonWord(game);
        runSendWords(game);

        assertEquals(1, server.words().size());
        // The sent word must equal the pair exactly as built from the dealt letters, marked ADD.
        assertEquals(pair, server.words().get(0).get("word"));
        assertEquals("ADD", server.words().get(0).get("addremove"));
        assertEquals(game.getString(R.string.the_word) + " '" + pair + "' " + game.getString(R.string.was_sent_for_add),
                lastToast());
    }

    @Test
    public void aSuggestionWithTheServerDownTellsItCouldNotBeSent() throws Exception {
        // Stopping the server before the round makes the SendWords request fail, and nulling the
        // field keeps stopServer from stopping it a second time.
        server.stop();
        server = null;
        GamePlay game = startRound(false).get();
        suggestNonWord(game);
        runSendWords(game);
        assertEquals(game.getString(R.string.could_not_send), lastToast());
    }

    private static SharedPreferences rewardPrefs() {
        // Every reward value that these tests write or read is kept in this one preferences file.
        return prefs("com.dralavia.wordmixspanish.preferences");
    }

    /** Starts the menu after the theme was chosen and waits for its daily reward check. */
    private static MenuActivity startMenuForReward() throws Exception {
        prefs("SETTINGS").edit().putBoolean("com.dralavia.wordmixspanish.themeselected", true).commit();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Draining the async tasks finishes the reward check, so the dialog and the hint counts
        // can be read right after.
        finishAsyncTasks();
        return menu;
    }

    /**
     * Records a previous claim as if made days ago, with the streak at rewardDay: the timestamp,
     * that day's day of year and the streak day. For example, (1, 1) means yesterday was day 1, so
     * the next claim should make it day 2.
     */
    private static void lastRewardDaysAgo(int days, int rewardDay) {
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DATE, -days);
        rewardPrefs().edit().putLong("com.dralavia.wordmixspanish.LAST_REWARD_TIME", last.getTimeInMillis())
                .putInt("com.dralavia.wordmixspanish.DAILY_LAST_REWARD_DAY", last.get(Calendar.DAY_OF_YEAR))
                .putInt("com.dralavia.wordmixspanish.REWARD_DAY", rewardDay).commit();
    }

    @Test
    public void theFirstDayIsRewardedOnceAndTheSameDayAgainGivesNothing() throws Exception {
        MenuActivity menu = startMenuForReward();
        Dialog reward = dialog(menu, "rewardDialog");
        // On a first launch the dialog must promise 2 hints for tomorrow, regular hints must reach
        // 6 and the streak must stand at day 1.
        assertEquals(menu.getString(R.string.cometommorowtoget) + " 2 hints", text(reward.getWindow().getDecorView(), R.id.tomorrowtxt));
        assertEquals(6, new HintStore(menu).getHintCount(HintType.REGULAR_HINT));
        assertEquals(1, rewardPrefs().getInt("com.dralavia.wordmixspanish.REWARD_DAY", 0));

        // A second menu on the same day must not add the dialog again or change the count.
        MenuActivity again = startMenuForReward();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("rewardDialog"));
        assertEquals(6, new HintStore(menu).getHintCount(HintType.REGULAR_HINT));
    }

    @Test
    public void theNextDayContinuesTheStreakAndAMissedDayStartsItOver() throws Exception {
        lastRewardDaysAgo(1, 1);
        MenuActivity menu = startMenuForReward();
        dialog(menu, "rewardDialog");
        // Yesterday's day-1 claim continues the streak: day 2 must pay targeted hints, bringing
        // them to 7.
        assertEquals(7, new HintStore(menu).getHintCount(HintType.TARGETED_HINT));
        assertEquals(2, rewardPrefs().getInt("com.dralavia.wordmixspanish.REWARD_DAY", 0));

        // Three days after a day-3 claim the streak must restart at day 1, with regular hints at
        // 6.
        lastRewardDaysAgo(3, 3);
        menu = startMenuForReward();
        dialog(menu, "rewardDialog");
        assertEquals(6, new HintStore(menu).getHintCount(HintType.REGULAR_HINT));
        assertEquals(1, rewardPrefs().getInt("com.dralavia.wordmixspanish.REWARD_DAY", 0));
    }

    /** Answers time.php in place of the server stand-in, with time, once answer is opened. */
    private HttpServer serveTime(long time, CountDownLatch answer) throws IOException {
        // Port 80 is freed first because the replacement binds the same address.
        server.stop();
        server = null;
        HttpServer clock = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        // The handler waits on the latch before replying, so a latch at zero answers at once and a
        // latch at one holds the reply until the test counts it down. An interrupt is rethrown as
        // an IOException, and the body is a JSON object with the time field, whose length is sent
        // in the headers.
        clock.createContext("/php/time.php", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] body = ("{\"time\": " + time + "}\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        clock.start();
        return clock;
    }

    @Test
    public void theStreakGoesByTheServersDateNotTheDevicesClock() throws Exception {
        // The server time is the device time plus two days (2 * 24 * 3,600,000 ms), and the latch
        // at zero lets it reply at once.
        HttpServer clock = serveTime(System.currentTimeMillis() + 2 * 24 * 3600_000L, new CountDownLatch(0));
        try {
            // a day ago on the device is three days ago by the server: the streak starts over
            lastRewardDaysAgo(1, 3);
            startMenuForReward();
            // By the server's clock the last claim was three days back, so the streak must be at
            // 1.
            assertEquals(1, rewardPrefs().getInt("com.dralavia.wordmixspanish.REWARD_DAY", 0));
        } finally {
            clock.stop(0);
        }
    }

    @Test
    public void aRewardThatArrivesAfterTheMenuStoppedShowsWhenItComesBack() throws Exception {
        // The latch holds the time reply until the menu has been paused and stopped.
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer clock = serveTime(System.currentTimeMillis(), answer);
        try {
            prefs("SETTINGS").edit().putBoolean("com.dralavia.wordmixspanish.themeselected", true).commit();
            ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup().pause().stop();
            answer.countDown();
            finishAsyncTasks();
            // The hint must be granted while the menu is stopped, but no reward dialog may be
            // added then.
            assertEquals(6, new HintStore(context()).getHintCount(HintType.REGULAR_HINT));
            assertNull(menu.get().getSupportFragmentManager().findFragmentByTag("rewardDialog"));

            // Once restarted and resumed, the menu must show the held-back dialog while the count
            // stays at 6, so showing it grants nothing more.
            menu.restart().resume();
            finishAsyncTasks();
            dialog(menu.get(), "rewardDialog");
            assertEquals(6, new HintStore(context()).getHintCount(HintType.REGULAR_HINT));
        } finally {
            clock.stop(0);
        }
    }

    @Test
    public void theMenuSchedulesTheReminderTwoDaysAheadExactWhereExactAlarmsAreAllowed() {
        AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        // Runs the launch twice, first with exact alarms refused and then allowed; an exact alarm
        // is the one with a window length of 0.
        for (boolean exact : new boolean[] {false, true}) {
            ShadowAlarmManager.setCanScheduleExactAlarms(exact);
            Robolectric.buildActivity(MenuActivity.class).setup();
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
            assertEquals(exact, alarm.getWindowLengthMs() == 0);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            Calendar inTwoDays = Calendar.getInstance();
            inTwoDays.add(Calendar.DATE, 2);
            // The trigger must fall on the calendar day two days ahead, at hour 19 local time;
            // only day of year and hour are compared.
            assertEquals(inTwoDays.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
            assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        }
    }

    @Test
    public void theReminderPostsItsNotificationAndOpeningTheAppFromItGivesOneHintADay() throws Exception {
        Intent alarm = new Intent("com.dralavia.wordmix.notification");
        context().sendBroadcast(alarm);
        idle();
        // the broadcast stays open until the time check has posted the notification
        ShadowBroadcastReceiver receiver = shadowOf(shadowOf((Application) context()).getReceiversForIntent(alarm).get(0));
        // wentAsync shows that the receiver called goAsync. Only after finishAsyncTasks must its
        // pending result be done and exactly one notification be posted.
        assertTrue(receiver.wentAsync());
        finishAsyncTasks();
        assertTrue(((ShadowBroadcastPendingResult) Shadow.extract(receiver.getOriginalPendingResult())).getFuture().isDone());
        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // Opening the menu with the from-notification extra must toast the free hint and bring
        // regular hints to 6; opening it the same way again right after must leave them at 6.
        Intent fromNotification = new Intent(context(), MenuActivity.class)
                .putExtra("com.dralavia.wordmixspanish.isfromnotification", true);
        Robolectric.buildActivity(MenuActivity.class, fromNotification).setup();
        assertEquals("You have got 1 free hint", lastToast());
        assertEquals(6, new HintStore(context()).getHintCount(HintType.REGULAR_HINT));

        Robolectric.buildActivity(MenuActivity.class, fromNotification).setup();
        assertEquals(6, new HintStore(context()).getHintCount(HintType.REGULAR_HINT));
    }
}
