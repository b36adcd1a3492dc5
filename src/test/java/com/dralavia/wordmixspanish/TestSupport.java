package com.dralavia.wordmixspanish;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import game.GameResources;

/**
 * Drives the app as a player would: starts screens, waits for background work, reads toasts and
 * the letters on the tiles.
 */
final class TestSupport {

    private TestSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs(String name) {
        return context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits for the AsyncTasks started so far to finish their background part, then runs what
     * they posted to the main thread.
     */
    static void finishAsyncTasks() throws Exception {
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get();
        idle();
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(10);
            idle();
        }
    }

    /**
     * Starts a round as the menu's Play button does and waits for the dictionary and the deal.
     */
    static ActivityController<GamePlay> startRound(boolean continueRound) throws InterruptedException {
        Intent intent = new Intent(context(), GamePlay.class)
                .putExtra("com.dralavia.wordmixspanish.is.continue_new", continueRound);
        ActivityController<GamePlay> controller = Robolectric.buildActivity(GamePlay.class, intent).setup();
        waitUntil(() -> !controller.get().words.isEmpty());
        return controller;
    }

    /** The letter a tile shows, read from its tile image. */
    static char letterOf(Button tile) {
        int resId = shadowOf(tile.getBackground()).getCreatedFromResId();
        for (int i = 0; i < 27; i++) {
            if (GameResources.woodLetterBgs[i] == resId || GameResources.newLetterBgs[i] == resId)
                return i == 26 ? 'ñ' : (char) ('a' + i);
        }
        return 0;
    }

    /** Taps the free letter tiles that spell word. */
    static void type(GamePlay game, String word) {
        for (char c : word.toCharArray()) {
            boolean found = false;
            for (int i = 0; i < 7 && !found; i++) {
                Button tile = game.findViewById(GameResources.buttonIds[i]);
                if (tile.isEnabled() && letterOf(tile) == c) {
                    tile.performClick();
                    found = true;
                }
            }
            if (!found)
                fail("no free tile with " + c + " for " + word);
        }
    }

    /** The letters on the seven tiles. */
    static String dealt(GamePlay game) {
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < 7; i++)
            letters.append(letterOf(game.findViewById(GameResources.buttonIds[i])));
        return letters.toString();
    }

    /** Types word and presses OK. */
    static void submit(GamePlay game, String word) {
        type(game, word);
        click(game, R.id.btn_ok);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message of the newest toast (the app's toasts are custom views). */
    static String lastToast() {
        return text(ShadowToast.getLatestToast().getView(), R.id.text);
    }

    /** The dialog shown under tag; fails when there is none. */
    static Dialog dialog(FragmentActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("dialog " + tag + " is shown", fragment);
        return fragment.requireDialog();
    }
}
