/*
 * Tests the popups a round can show, under Robolectric. Whether a popup appeared is counted by
 * matching the round's fragments against the tags in POPUP_TAGS. Which kinds can be drawn is read
 * from game.popups. Each purchase goes through buyFrom, which shows the dialog, approves one
 * purchase and presses its buy button. Hint counts are then read from a HintStore and the ads flag
 * from "SETTINGS".
 */
package com.dralavia.wordmixspanish;

import static com.dralavia.wordmixspanish.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.sale.dialog.ComboSaleDialog;
import app.sale.dialog.RemoveAdsSaleDialog;
import app.wordgame.HintStore;
import app.wordgame.HintType;
import sale.Sale500Dialog;
import sale.SaleTargetDialog;
import settings.NoMoreHintsDialog;
import settings.RemoveAdsDialog;

/**
 * The popups of every fifth round: when they show, which kinds are drawn, what they buy.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
    /**
     * The fragment tags under which the round's popups appear.
     */
    private static final List<String> POPUP_TAGS =
            Arrays.asList("NoMoreHints", "RemoveAdsDialog", "SaleRemoveAds", "sale500", "Saletarget250", "comboDialog");

    /**
     * Counts the round's fragments whose tag is a popup tag, so 0 means no popup was shown.
     */
    private static int popupsShown(GamePlay game) {
        int shown = 0;
        for (Fragment fragment : game.getSupportFragmentManager().getFragments())
            if (POPUP_TAGS.contains(fragment.getTag()))
                shown++;
        return shown;
    }

    @Test
    public void aPopupShowsOnEveryFifthRound() throws Exception {
        // With "rate" seeded at 3, three rounds in a row show no popup, then one, then none.
        prefs("SETTINGS").edit().putInt("rate", 3).commit();
        assertEquals(0, popupsShown(startRound(false).get()));
        assertEquals(1, popupsShown(startRound(false).get()));
        assertEquals(0, popupsShown(startRound(false).get()));
    }

    @Test
    public void aRatedGameDrawsNoRatePopupAndRemovedAdsNoAdPopups() throws Exception {
        GamePlay game = startRound(false).get();
        // By default all six kinds can be drawn. Marking the game rated and ads removed leaves
        // only the two hint sales.
        assertEquals(6, game.popups.size());

        prefs("SETTINGS").edit().putBoolean("alreadyRated", true)
                .putBoolean("com.dralavia.wordmixspanish.doesadsremoved.NEED_TO_REMOVE_ADS", true).commit();
        game = startRound(false).get();
        assertEquals(Arrays.asList(GamePlay.PopupKind.SALE_500_HINTS_DIALOG, GamePlay.PopupKind.SALE_250_TARGET), game.popups);
    }

    /** Shows popup over a round, approves the next purchase and presses its buy button. */
    private static void buyFrom(GamePlay game, DialogFragment popup, int buyButton) {
        // Shows the dialog under a fixed tag and idles so that requireDialog finds its views
        // before the buy button is looked up.
        popup.show(game.getSupportFragmentManager(), "popup");
        idle();
        // The approval is renewed before each buy, since one covers the next purchase.
        BillingClient.approveNextPurchaseForTest();
        popup.requireDialog().findViewById(buyButton).performClick();
        idle();
    }

    private static boolean adsRemoved() {
        return prefs("SETTINGS").getBoolean("com.dralavia.wordmixspanish.doesadsremoved.NEED_TO_REMOVE_ADS", false);
    }

    @Test
    public void eachPopupBuysItsProduct() throws Exception {
        GamePlay game = startRound(false).get();
        HintStore store = new HintStore(game);

        buyFrom(game, new Sale500Dialog(), R.id.btn_result_ok);
        // Counts add to the default five: the 500 sale gives 505 and the 250 target sale gives
        // 255. Neither removes ads.
        assertEquals(505, store.getHintCount(HintType.REGULAR_HINT));
        buyFrom(game, new SaleTargetDialog(), R.id.btn_result_ok);
        assertEquals(255, store.getHintCount(HintType.TARGETED_HINT));
        assertFalse(adsRemoved());

        buyFrom(game, new RemoveAdsDialog(), R.id.btn_result_ok);
        assertTrue(adsRemoved());
        // Clearing "SETTINGS" between buys makes each remove-ads dialog show on its own that it
        // sets the flag.
        prefs("SETTINGS").edit().clear().commit();
        buyFrom(game, new RemoveAdsSaleDialog(), R.id.exitDialogOkBtn);
        assertTrue(adsRemoved());
        prefs("SETTINGS").edit().clear().commit();

        // The combo removes ads and adds 500 regular hints to 505, giving 1005, while targeted
        // hints stay at 255.
        buyFrom(game, new ComboSaleDialog(), R.id.exitDialogOkBtn);
        assertTrue(adsRemoved());
        assertEquals(1005, store.getHintCount(HintType.REGULAR_HINT));
        assertEquals(255, store.getHintCount(HintType.TARGETED_HINT));
    }

    @Test
    public void theRatePopupOpensTheStorePageAndMarksTheGameRated() throws Exception {
        GamePlay game = startRound(false).get();
        NoMoreHintsDialog rate = new NoMoreHintsDialog();
        rate.show(game.getSupportFragmentManager(), "NoMoreHints");
        idle();
        // OK on the rate popup opens the game's store page with ACTION_VIEW and stores
        // alreadyRated, the flag that keeps the rate popup out of later draws.
        rate.requireDialog().findViewById(R.id.btn_result_ok).performClick();

        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dralavia.wordmixspanish", store.getDataString());
        assertTrue(prefs("SETTINGS").getBoolean("alreadyRated", false));
    }
}
