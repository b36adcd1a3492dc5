/*
 * Tests the Market activity under Robolectric. startMarket stores the theme flag in "SETTINGS"
 * before building the activity, so the theme is in place at launch. A purchase goes through only
 * when BillingClient.approveNextPurchaseForTest is called just before the click; otherwise the
 * store answers as unpaid. Hint counts are read through a new HintStore and reset to five between
 * buys, so each expected total starts from the default.
 */
package com.dralavia.wordmixspanish;

import static com.dralavia.wordmixspanish.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.dralavia.wordmixspanish.billing.Market;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.wordgame.HintStore;
import app.wordgame.HintType;

/**
 * The market: its packs and prices, and what each buy button buys through BillingManager.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

    /**
     * Stores the theme choice before the activity is built, then idles so posted work finishes
     * before the test reads the screen.
     */
    private static Market startMarket(boolean colourTheme) {
        prefs("SETTINGS").edit().putBoolean("com.dralavia.wordmixspanish.newthemeselected", colourTheme).commit();
        Market market = Robolectric.buildActivity(Market.class).setup().get();
        idle();
        return market;
    }

    private static int hints(HintType type) {
        return new HintStore(context()).getHintCount(type);
    }

    @Test
    public void theMarketListsThePacksWithTheirPricesInTheStoredTheme() {
        Market market = startMarket(false);
        // Price buttons show the store prices and count buttons show their labels. The wood theme
        // gives buttons the old background.
        assertEquals("$0.99", text(market.getWindow().getDecorView(), R.id.randomHintButton10));
        assertEquals("$15.99", text(market.getWindow().getDecorView(), R.id.randomHintButton500));
        assertEquals("$1.99", text(market.getWindow().getDecorView(), R.id.targetButton13));
        assertEquals(market.getString(R.string.hints_100), text(market.getWindow().getDecorView(), R.id.randomhint100));
        assertEquals(R.drawable.old_buttons_bg,
                shadowOf(market.findViewById(R.id.targetButton50).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, market.findViewById(R.id.noads).getVisibility());

        market = startMarket(true);
        assertEquals(R.drawable.market_buybutton_color,
                shadowOf(market.findViewById(R.id.targetButton50).getBackground()).getCreatedFromResId());
    }

    @Test
    public void theStoreAnswersUnpaidAndNothingIsGranted() {
        Market market = startMarket(false);
        // Without an approval, both clicks are answered as unpaid. Counts stay at the default
        // five, ads stay on, and the Market remains open.
        click(market, R.id.randomHintButton25);
        click(market, R.id.noads);

        assertEquals(5, hints(HintType.REGULAR_HINT));
        assertFalse(prefs("SETTINGS").getBoolean("com.dralavia.wordmixspanish.doesadsremoved.NEED_TO_REMOVE_ADS", false));
        assertFalse(market.isFinishing());
        assertEquals(View.VISIBLE, market.findViewById(R.id.noads).getVisibility());
    }

    @Test
    public void eachBuyButtonBuysItsPack() {
        // The arrays pair each regular and targeted buy button with its pack size by index.
        int[] regular = {R.id.randomHintButton10, R.id.randomhint25, R.id.randomHintButton50, R.id.randomhint100,
                R.id.randomHintButton250, R.id.randomhint500};
        int[] regularCounts = {10, 25, 50, 100, 250, 500};
        int[] targeted = {R.id.targetButton5, R.id.targetHint13, R.id.targetButton25, R.id.targetHint50,
                R.id.targetButton125, R.id.targetHint250};
        int[] targetedCounts = {5, 13, 25, 50, 125, 250};
        // Each pass buys one regular pack and one targeted pack, each on a fresh Market. A bought
        // pack adds its size to the default five, so the 250 pack gives 255. The Market then
        // toasts and finishes.
        for (int i = 0; i < 6; i++) {
            Market market = startMarket(false);
            BillingClient.approveNextPurchaseForTest();
            click(market, regular[i]);
            assertEquals(5 + regularCounts[i], hints(HintType.REGULAR_HINT));
            assertEquals(market.getString(R.string.itemBought), ShadowToast.getTextOfLatestToast());
            assertTrue(market.isFinishing());
            // Resetting to five keeps the next pass's expected total at 5 plus its own pack size.
            new HintStore(context()).setHintCount(HintType.REGULAR_HINT, 5);

            market = startMarket(false);
            BillingClient.approveNextPurchaseForTest();
            click(market, targeted[i]);
            assertEquals(5 + targetedCounts[i], hints(HintType.TARGETED_HINT));
            new HintStore(context()).setHintCount(HintType.TARGETED_HINT, 5);
        }
    }

    @Test
    public void buyingRemoveAdsRemovesThemAndHidesItsButtons() {
        Market market = startMarket(false);
        BillingClient.approveNextPurchaseForTest();
        // Buying remove-ads sets the stored flag and hides both remove-ads buttons without
        // granting hints. A Market opened afterwards starts with them hidden.
        click(market, R.id.buyRemoveadsBtn);

        assertTrue(prefs("SETTINGS").getBoolean("com.dralavia.wordmixspanish.doesadsremoved.NEED_TO_REMOVE_ADS", false));
        assertEquals(View.INVISIBLE, market.findViewById(R.id.noads).getVisibility());
        assertEquals(View.INVISIBLE, market.findViewById(R.id.buyRemoveadsBtn).getVisibility());
        assertEquals(5, hints(HintType.REGULAR_HINT));
        assertEquals(View.INVISIBLE, startMarket(false).findViewById(R.id.noads).getVisibility());
    }
}
