/*
 * Sells the game's in-app products through Google Play Billing and turns completed purchases into
 * hint counts and an ads-removed flag. The constructor connects one static BillingClient; when
 * setup reports OK it loads ProductDetails into a static map and scans purchase history for
 * remove-ads items. purchaseProduct launches a flow from that map and Play answers through
 * onPurchasesUpdated. A purchased, unacknowledged item then goes handlePurchase, acknowledge,
 * consume and processPurchase. Results reach the app through a SharedPreferences flag and, when
 * the activity implements AdsStateListener, its callbacks.
 */
package com.dralavia.wordmixspanish.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dralavia.wordmixspanish.R;

import app.wordgame.HintStore;
import app.wordgame.HintType;
import listeners.AdsStateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Shared by every instance: each new BillingManager ends the previous client's connection and
     * replaces it, so Play's purchase updates reach whichever instance was built last.
     */
    private static BillingClient billingClient;
    private final AppCompatActivity activity;
    private final FirebaseAnalytics analytics;
    /**
     * Positions here line up with ProductId ordinals, quantities and, for the first twelve,
     * Market's buttons, so an id must be added or moved in all of them together; e.g.
     * ProductId.TARGET_13.ordinal() is 7, which is buytarget13 here and 13 in quantities.
     */
    static final String[] productIds = {"com.dralavia.wordmixspanish.buy10", "com.dralavia.wordmixspanish.buy25", "com.dralavia.wordmixspanish.buy50", "com.dralavia.wordmixspanish.buy100", "com.dralavia.wordmixspanish.buy250", "com.dralavia.wordmixspanish.buy500", "com.dralavia.wordmixspanish.buytarget5", "com.dralavia.wordmixspanish.buytarget13", "com.dralavia.wordmixspanish.buytarget25", "com.dralavia.wordmixspanish.buytarget50", "com.dralavia.wordmixspanish.buytarget125", "com.dralavia.wordmixspanish.buytarget250", "com.dralavia.wordmixspanish.remove_ads", "com.dralavia.wordmixspanish.remove_ads_sale", "com.dralavia.wordmixspanish.sale500", "com.dralavia.wordmixspanish.sale.combo", "com.dralavia.wordmixspanish.saletarget250"};
    /**
     * Display strings read by position: Market shows entries 0–5 on the regular-hint buttons and
     * 6–11 on the targeted-hint buttons; they are fixed text, not the store's ProductDetails
     * prices.
     */
    public static final String[] prices = {"$0.99", "$1.99", "$2.99", "$4.99", "$9.99", "$15.99", "$0.99", "$1.99", "$2.99", "$4.99", "$9.99", "$15.99", "$5.99", "2.99", "7.99", "10.99"};
    /**
     * Hints granted per product, by the same index as productIds; the remove-ads entries (12 and
     * 13) grant 0, sale500 and sale.combo grant 500, and saletarget250 grants 250.
     */
    private static final int[] quantities = {10, 25, 50, 100, 250, 500, 5, 13, 25, 50, 125, 250, 0, 0, 500, 500, 250};
    private final int purchaseLimit;
    /**
     * Filled asynchronously by queryProductDetails and replaced by an empty map each time it runs;
     * static, so every instance reads the same details.
     */
    private static Map<String, ProductDetails> productDetailsById = new HashMap<String, ProductDetails>();
    private static final HashMap<String, Integer> quantityByProductId = new HashMap<>();

    static {
        // Builds the id to quantity lookup that processPurchase uses; the loop runs over
        // productIds.length, so quantities must be at least as long.
        for (int i = 0; i < productIds.length; ++i) {
            BillingManager.quantityByProductId.put(BillingManager.productIds[i], BillingManager.quantities[i]);
        }
    }

    /**
     * Connection setup is asynchronous: details and history are not loaded when the constructor
     * returns, so an early purchaseProduct call finds no details and returns without a flow.
     */
    public BillingManager(final AppCompatActivity activity) {
        purchaseLimit = 5;
        this.activity = activity;
        analytics = FirebaseAnalytics.getInstance(activity);
        if (BillingManager.billingClient != null) {
            BillingManager.billingClient.endConnection();
        }
        // Purchases still awaiting payment can be delivered; they arrive in a non-PURCHASED state,
        // and handlePurchase neither acknowledges nor consumes them.
        BillingManager.billingClient = BillingClient.newBuilder(activity.getApplicationContext()).enablePendingPurchases().setListener(this).build();
        BillingManager.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                System.out.println("PURCHASES___ connection code = " + billingResult.getResponseCode());
                // 0 is BillingResponseCode.OK; on any other code nothing is loaded, and the
                // disconnect callback below does nothing, so no reconnect is attempted here.
                if (billingResult.getResponseCode() == 0) {
                    BillingManager.this.queryProductDetails();
                    BillingManager.this.restorePurchaseHistory();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Hints are granted only when acknowledge and then consume complete, since processPurchase is
     * the consume callback; a purchase already acknowledged, or not yet PURCHASED, skips both
     * calls and grants nothing, though the toast below still shows.
     */
    private void handlePurchase(final Purchase purchase) {
        final ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        final ConsumeResponseListener listener = (billingResult, sku) -> this.processPurchase(purchase, billingResult, sku);
        // 1 is the PURCHASED state
        if (purchase.getPurchaseState() == 1) {
            final AcknowledgePurchaseResponseListener ackListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(final BillingResult billingResult) {
                    // Consume runs whatever code the acknowledgement returned; consuming frees the
                    // one-time product so it can be bought again.
                    BillingManager.billingClient.consumeAsync(params, listener);
                }

            };
            if (!purchase.isAcknowledged()) {
                BillingClient client = billingClient;

                client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), ackListener);
            }
        }
        if (this.activity != null) {
            Toast.makeText(this.activity, this.activity.getText(R.string.itemBought), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests every id as an in-app ("inapp") product; answers arrive in the callback and are
     * stored keyed by product id.
     */
    private void queryProductDetails() {
        if (!billingClient.isReady()) {
            return;
        }
        System.out.println("PURCHASES___ getDetails()");
        final List<String> skuList = new ArrayList<String>(Arrays.asList(productIds));
        // Appends the list to itself, so the request names each id twice.
        skuList.addAll(Arrays.asList(productIds));
        // With a fresh empty map, purchaseProduct finds no details, and does nothing, until the
        // response below fills it.
        productDetailsById = new HashMap<String, ProductDetails>();
        final List<QueryProductDetailsParams.Product> productList = new ArrayList<QueryProductDetailsParams.Product>();
        for (final String sku : skuList) {
            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType("inapp").build());
        }
        final QueryProductDetailsParams request = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        billingClient.queryProductDetailsAsync(request, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(final BillingResult billingResult, final List<ProductDetails> productDetails) {
                System.out.println("PURCHASES___ billingResult.getResponseCode() = " + billingResult.getResponseCode());
                System.out.println("PURCHASES___ productDetailsList = " + productDetails);
                // Ids Play does not return get no entry, and purchaseProduct for them returns
                // without launching a flow.
                if (billingResult.getResponseCode() == 0 && productDetails != null) {
                    for (final ProductDetails details : productDetails) {
                        System.out.println("PURCHASES___ " + details.getProductId());
                        BillingManager.productDetailsById.put(details.getProductId(), details);
                    }
                }
            }
        });
    }

    /**
     * Play calls this with the outcome of a billing flow; only an OK code with a non-null list is
     * processed, so cancellations and errors change no state.
     */
    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {

        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (final Purchase purchase : purchases) {
                this.handlePurchase(purchase);
            }
        }else {

            billingResult.getResponseCode();

        }
    }

    /**
     * Called from the consume callback with its result; grants and ad changes happen only when
     * consuming succeeded (code 0). Only the purchase's first product id is read, and its hint
     * type and count come from the id tables.
     */
    private void processPurchase(final Purchase purchase, final BillingResult billingResult, final String sku) {
        final String purchasedSku = purchase.getProducts().get(0);
        HintType sum = HintType.TARGETED_HINT;
        if (billingResult.getResponseCode() == 0) {
            boolean isRegularHint = false;
            // Regular hints are the first six ids plus sale500 and sale.combo; everything else,
            // including the targeted packs, saletarget250 and the remove-ads items, stays
            // TARGETED_HINT. E.g. buy25 matches at i = 1, giving REGULAR_HINT with 25; buytarget50
            // matches nothing, giving TARGETED_HINT with 50.
            for (int i = 0; i < 6; ++i) {
                if (purchasedSku.equals(productIds[i])) {
                    isRegularHint = true;
                }
                if (purchasedSku.contains("sale500")) {
                    isRegularHint = true;
                }
                if (purchasedSku.contains("sale.combo")) {
                    isRegularHint = true;
                }
            }
            final HintStore hintStore = new HintStore(this.activity.getApplicationContext());
            if (isRegularHint) {
                sum = HintType.REGULAR_HINT;
            }
            // Remove-ads products pass 0 here, since their quantities entries are 0.
            hintStore.saveHintCount(sum, quantityByProductId.get(purchasedSku));
            final SharedPreferences shared = this.activity.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
            Log.i("wmx", "sku is+" + purchasedSku);
            // Ordinals index productIds directly: COMBO_SALE (15), REMOVE_ADS (12) and
            // REMOVE_ADS_SALE (13) turn ads off, so sale.combo both grants 500 regular hints and
            // removes ads.
            if (purchasedSku.equals(productIds[ProductId.COMBO_SALE.ordinal()]) || purchasedSku.equals(productIds[ProductId.REMOVE_ADS.ordinal()]) || purchasedSku.equals(productIds[ProductId.REMOVE_ADS_SALE.ordinal()])) {
                Log.i("wmx", "sku is+" + purchasedSku);
                // Same key that Market.onStart reads and the history restore writes; this code
                // only ever sets it to true.
                shared.edit().putBoolean("com.dralavia.wordmixspanish.doesadsremoved.NEED_TO_REMOVE_ADS", true).apply();
                Log.i("wmx_ads", shared.getBoolean("com.dralavia.wordmixspanish.doesadsremoved.NEED_TO_REMOVE_ADS", false) + "");
                final AppCompatActivity activity = this.activity;
                if (activity instanceof AdsStateListener) {
                    ((AdsStateListener) activity).onAdsRemoved();
                }
            }
            // Every successful consume ends here, so a listening activity such as Market closes
            // after any purchase.
            final AppCompatActivity activity2 = this.activity;
            if (activity2 instanceof AdsStateListener) {
                ((AdsStateListener) activity2).closeAfterPurchase();
            }
        }
    }

    /**
     * Restores only the ads-removed flag from past purchases, not hints: any product id containing
     * "ads" counts, which among productIds matches remove_ads and remove_ads_sale but not
     * sale.combo.
     */
    private void restorePurchaseHistory() {
        final PurchaseHistoryResponseListener listener = new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(final BillingResult billingResult, final List<PurchaseHistoryRecord> historyRecords) {
                if (billingResult.getResponseCode() == 0 && historyRecords != null) {
                    for (final PurchaseHistoryRecord record : historyRecords) {
                        Log.d("PurchaseHistory", "Sku: " + record.getProducts());
                        for (String sku : record.getProducts()) {
                            if (sku.contains("ads")) {
                                Log.d("PurchaseHistory", "REMOVE ADS ACTIVE " + sku);
                                SharedPreferences sharedPreferences = activity.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
                                sharedPreferences.edit().putBoolean("com.dralavia.wordmixspanish.doesadsremoved.NEED_TO_REMOVE_ADS", true).apply();
                                if (activity instanceof AdsStateListener) {
                                    ((AdsStateListener) activity).onAdsRemoved();
                                }
                            }
                        }
                    }
                } else {
                    Log.e("PurchaseHistory", "Error getting purchase history: " + billingResult.getDebugMessage());
                }
            }
        };
        billingClient.queryPurchaseHistoryAsync("inapp", listener);
    }

    /**
     * productIndex is a productIds position (a ProductId ordinal), e.g. 7 gives buytarget13; an
     * index outside 0–16 throws ArrayIndexOutOfBoundsException at the lookup below.
     */
    public void purchaseProduct(final int productIndex) {
        if (BillingManager.productDetailsById == null) {
            this.queryProductDetails();
        }
        final String productID = com.dralavia.wordmixspanish.billing.BillingManager.productIds[productIndex];
        Log.i("wmxproductID", productID);
        final ProductDetails productDetail = BillingManager.productDetailsById.get(productID);

        // No flow when details never arrived or Play did not know the id; the caller gets no
        // signal either way.
        if (productDetail == null) {
            return;
        }
        // A single-product flow: the list holds exactly one ProductDetailsParams built from the
        // looked-up details.
        final ImmutableList<BillingFlowParams.ProductDetailsParams> productInfo = ImmutableList.copyOf(new BillingFlowParams.ProductDetailsParams[]{BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetail).build()});
        final BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productInfo).build();
        if (billingClient != null) {
            billingClient.launchBillingFlow(this.activity, flowParams);
        }
    }

    /**
     * Ordinals serve as indexes into productIds, quantities and prices, so the constants must keep
     * the same order as the id array.
     */
    public enum ProductId {
        REGULAR_10, REGULAR_25, REGULAR_50, REGULAR_100, REGULAR_250, REGULAR_500, TARGET_5, TARGET_13, TARGET_25, TARGET_50, TARGET_125, TARGET_250, REMOVE_ADS, REMOVE_ADS_SALE, SALE_500, COMBO_SALE, TARGET_250_SALE
    }
}
