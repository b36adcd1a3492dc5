/*
 * Shows the store screen: six regular-hint and six targeted-hint packs, each with a label and a
 * buy button, plus two remove-ads buttons, all wired to BillingManager purchases by position.
 * onCreate looks up the views into static arrays, then sizes the text and applies the wood or
 * colour theme. onStart hides the remove-ads buttons once the stored flag is set. BillingManager
 * calls back through AdsStateListener to hide those buttons after a remove-ads purchase and to
 * close the screen after a successful purchase.
 */
package com.dralavia.wordmixspanish.billing;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dralavia.wordmixspanish.R;

import java.util.Arrays;

import app.wordgame.ScreenSize;
import listeners.AdsStateListener;

public class Market extends AppCompatActivity implements OnClickListener, AdsStateListener {
    /**
     * The views are static fields reassigned by every onCreate, so they refer to the views of the
     * most recently created Market.
     */
    public static TextView marketTitle;
    public View dividerView;
    public TextView randomHintTitle;
    public TextView targetHintTitle;
    private BillingManager billingManager;
    public static ImageView backButton;
    public static Button removeAdsButton;
    public static Button buyRemoveAdsButton;
    /**
     * Index i of a label array and of its button array belong to the same pack, in the order of
     * the id arrays below.
     */
    public static TextView[] randomHintLabels;
    public static Button[] randomHintButtons;
    public static TextView[] targetHintLabels;
    public static Button[] targetButtons;
    /**
     * Resource ids by pack position: 0–5 are the 10, 25, 50, 100, 250 and 500 regular packs and
     * the 5, 13, 25, 50, 125 and 250 targeted packs, matching BillingManager's quantities.
     */
    public static int[] randomHintLabelIds;
    public static int[] randomHintButtonIds;
    public static int[] targetHintLabelIds;
    public static int[] targetButtonIds;
    /**
     * Assigned in applyTheme, which onCreate calls, so onStart can read it; it is null before
     * then.
     */
    private SharedPreferences prefs;
    private final int unusedValue;
    public ConstraintLayout rootLayout;
    /**
     * Theme backgrounds by pack position, two packs per image: positions 0–1 use level 1, 2–3
     * level 2 and 4–5 level 3.
     */
    public static int[] hintColorDrawables;
    public static int[] targetHintColorDrawables;
    public static int[] hintWoodDrawables;
    public static int[] targetHintWoodDrawables;
    /**
     * The products this screen sells: the twelve hint packs, then the remove-ads product.
     */
    public static final String[] productIds = Arrays.copyOfRange(BillingManager.productIds, 0,
            BillingManager.ProductId.REMOVE_ADS.ordinal());
    /**
     * Holds only the REMOVE_ADS id (index 12); productIds above stops before it because
     * copyOfRange excludes its end index, so it holds the twelve hint-pack ids.
     */
    public static final String[] extraProductIds = {BillingManager.productIds[BillingManager.ProductId.REMOVE_ADS.ordinal()]};

    public Market() {
        this.unusedValue = 0;
    }

    static {
        randomHintLabelIds = new int[]{R.id.randomhint10, R.id.randomhint25, R.id.randomhint50,
                R.id.randomhint100, R.id.randomhint250, R.id.randomhint500};
        randomHintButtonIds = new int[]{R.id.randomHintButton10, R.id.randomHintButton25, R.id.randomHintButton50,
                R.id.randomHintButton100, R.id.randomHintButton250, R.id.randomHintButton500};
        targetHintLabelIds = new int[]{R.id.targetHint5, R.id.targetHint13, R.id.targetHint25,
                R.id.targetHint50, R.id.targetHint125, R.id.targetHint250};
        targetButtonIds = new int[]{R.id.targetButton5, R.id.targetButton13, R.id.targetButton25,
                R.id.targetButton50, R.id.targetButton125, R.id.targetButton250};
        hintColorDrawables = new int[]{R.drawable.hint_1_color, R.drawable.hint_1_color, R.drawable.hint_2_color,
                R.drawable.hint_2_color, R.drawable.hint_3_color, R.drawable.hint_3_color};
        targetHintColorDrawables = new int[]{R.drawable.target_h_1_color, R.drawable.target_h_1_color,
                R.drawable.target_h_2_color, R.drawable.target_h_2_color, R.drawable.target_h_3_color,
                R.drawable.target_h_3_color};
        hintWoodDrawables = new int[]{R.drawable.hint_1_wood, R.drawable.hint_1_wood, R.drawable.hint_2_wood,
                R.drawable.hint_2_wood, R.drawable.hint_3_wood, R.drawable.hint_3_wood};
        targetHintWoodDrawables = new int[]{R.drawable.target_h_1_wood, R.drawable.target_h_1_wood,
                R.drawable.target_h_2_wood, R.drawable.target_h_2_wood, R.drawable.target_h_3_wood,
                R.drawable.target_h_3_wood};
    }

    /**
     * Every size is scaled by ScreenSize for the current window; this needs the view arrays that
     * onCreate fills first.
     */
    private void applyTextSizes() {
        marketTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(getWindowManager(), 25));
        for (int i = 0; i < 6; ++i) {
            randomHintLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(getWindowManager(), 16));
            randomHintButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(getWindowManager(), 16));
        }
        for (int i = 0; i < 6; ++i) {
            targetHintLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(getWindowManager(), 16));
            targetButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(getWindowManager(), 16));
        }
        removeAdsButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(getWindowManager(), 25));
        buyRemoveAdsButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(getWindowManager(), 16));
        randomHintTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(getWindowManager(), 18));
        targetHintTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(getWindowManager(), 18));
    }

    /**
     * BillingManager calls this once a consumed purchase has been processed, so the store closes
     * after each successful buy.
     */
    @Override
    public void closeAfterPurchase() {
        finish();
    }

    public void hideRemoveAdsButtons() {
        buyRemoveAdsButton.setVisibility(View.INVISIBLE);
        removeAdsButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the theme choice on each call: true selects the flat colour drawables, a solid
     * background and a visible divider; false selects the wood drawables with the divider hidden.
     */
    public void applyTheme() {
        prefs = getSharedPreferences("SETTINGS", MODE_PRIVATE);
        if (prefs.getBoolean("com.dralavia.wordmixspanish.newthemeselected", false)) {
            for (int i = 0; i < 6; ++i) {
                randomHintLabels[i].setBackgroundResource(hintColorDrawables[i]);
                targetHintLabels[i].setBackgroundResource(targetHintColorDrawables[i]);
                randomHintButtons[i].setBackgroundResource(R.drawable.market_buybutton_color);
                targetButtons[i].setBackgroundResource(R.drawable.market_buybutton_color);
                backButton.setBackgroundResource(R.drawable.market_back_btn_xml_color);
                removeAdsButton.setBackgroundResource(R.drawable.no_ads_color);
                buyRemoveAdsButton.setBackgroundResource(R.drawable.market_buybutton_color);
                rootLayout.setBackgroundColor(Color.parseColor("#DDDCCB"));
                dividerView.setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0; i < 6; ++i) {
                randomHintLabels[i].setBackgroundResource(hintWoodDrawables[i]);
                targetHintLabels[i].setBackgroundResource(targetHintWoodDrawables[i]);
                randomHintButtons[i].setBackgroundResource(R.drawable.old_buttons_bg);
                targetButtons[i].setBackgroundResource(R.drawable.old_buttons_bg);
                backButton.setBackgroundResource(R.drawable.market_back_btn_xml_wood);
                removeAdsButton.setBackgroundResource(R.drawable.no_ads_wood);
                buyRemoveAdsButton.setBackgroundResource(R.drawable.old_buttons_bg);
                rootLayout.setBackgroundResource(R.drawable.bg_wood);
                dividerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * BillingManager calls this after a remove-ads purchase or when purchase history shows one.
     */
    @Override
    public void onAdsRemoved() {
        hideRemoveAdsButtons();
    }

    /**
     * Maps the tapped view to a productIds index: regular pack i to i, targeted pack i to 6 + i,
     * remove-ads to the REMOVE_ADS ordinal, 12. E.g. tapping targetButton25 (i = 2) buys index 8,
     * buytarget25. Labels buy the same pack as their buttons.
     */
    @Override
    public void onClick(View v) {
        for (int i = 0; i < randomHintButtonIds.length; ++i) {
            if (v.getId() == randomHintLabelIds[i] || v.getId() == randomHintButtonIds[i]) {
                billingManager.purchaseProduct(i);
            }
        }
        for (int i = 0; i < targetButtonIds.length; ++i) {
            if (v.getId() == targetButtonIds[i] || v.getId() == targetHintLabelIds[i]) {
                billingManager.purchaseProduct(randomHintButtonIds.length + i);
            }
        }
        if (v.getId() == R.id.noads || v.getId() == R.id.buyRemoveadsBtn) {
            billingManager.purchaseProduct(BillingManager.ProductId.REMOVE_ADS.ordinal());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market);
        // Created before the views are set up; its constructor starts the billing connection and
        // details load in the background, so taps right after opening may do nothing until they
        // arrive.
        billingManager = new BillingManager(this);
        randomHintButtons = new Button[6];
        targetButtons = new Button[6];
        randomHintLabels = new TextView[6];
        targetHintLabels = new TextView[6];
        rootLayout = findViewById(R.id.marketLayout);
        backButton = findViewById(R.id.btn_back);
        marketTitle = findViewById(R.id.marketTxt);
        removeAdsButton = findViewById(R.id.noads);
        buyRemoveAdsButton = findViewById(R.id.buyRemoveadsBtn);
        dividerView = findViewById(R.id.view);
        randomHintTitle = findViewById(R.id.randomHintTxt);
        targetHintTitle = findViewById(R.id.targetHintTxt);
        for (int i = 0; i < 6; ++i) {
            randomHintLabels[i] = findViewById(randomHintLabelIds[i]);
            randomHintButtons[i] = findViewById(randomHintButtonIds[i]);
            targetHintLabels[i] = findViewById(targetHintLabelIds[i]);
            targetButtons[i] = findViewById(targetButtonIds[i]);
            randomHintButtons[i].setOnClickListener(this);
            randomHintLabels[i].setOnClickListener(this);
            targetHintLabels[i].setOnClickListener(this);
            targetButtons[i].setOnClickListener(this);
            // Price text uses the same positions as the purchase indexes: prices[i] for regular
            // packs and prices[6 + i] for targeted ones.
            randomHintButtons[i].setText(BillingManager.prices[i]);
            targetButtons[i].setText(BillingManager.prices[randomHintButtons.length + i]);
        }
        removeAdsButton.setOnClickListener(this);
        buyRemoveAdsButton.setOnClickListener(this);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Order matters: both calls need the view arrays filled above, and applyTheme sets prefs,
        // which onStart reads next.
        applyTextSizes();
        applyTheme();
    }

    /**
     * Runs each time the screen becomes visible, so a flag that BillingManager set while Market
     * was hidden takes effect on return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (prefs.getBoolean("com.dralavia.wordmixspanish.doesadsremoved.NEED_TO_REMOVE_ADS", false)) {
            hideRemoveAdsButtons();
        }
    }
}
