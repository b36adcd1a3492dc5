// Stand-in for Google Play Billing's BillingClient: an offline store that knows every product asked for,
// has no purchase history, and leaves purchases unpaid unless a test approves the next one.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int PURCHASED = 1;

    private static final AtomicInteger tokenCounter = new AtomicInteger();
    private static volatile boolean approveNextPurchase;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Makes the next launchBillingFlow (and only that one) end in a paid purchase. */
    public static void approveNextPurchaseForTest() {
        approveNextPurchase = true;
    }

    public void startConnection(BillingClientStateListener listener) {
        // Ready at once, before the setup callback runs; Play Billing turns ready only on
        // connecting, and onBillingServiceDisconnected is never called here.
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        Set<String> ids = new LinkedHashSet<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ids.add(product.productId);
        }
        List<ProductDetails> details = new ArrayList<>();
        // Every asked id gets details whatever its type; Play Billing returns only products that
        // exist in the store.
        for (String id : ids) {
            details.add(new ProductDetails(id));
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(new BillingResult(OK, ""), details));
    }

    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener listener) {
        // History is always empty here.
        mainHandler.post(() -> listener.onPurchaseHistoryResponse(
                new BillingResult(OK, ""), new ArrayList<PurchaseHistoryRecord>()));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen appears and the activity is unused; only an approved flow reports a
        // purchase.
        boolean approved = approveNextPurchase;
        approveNextPurchase = false;
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        if (approved) {
            Purchase purchase = new Purchase("token-" + tokenCounter.incrementAndGet(), PURCHASED, false,
                    Collections.singletonList(productId));
            List<Purchase> purchases = new ArrayList<>(Collections.singletonList(purchase));
            mainHandler.post(() -> purchasesListener.onPurchasesUpdated(new BillingResult(OK, ""), purchases));
        } else {
            mainHandler.post(() -> purchasesListener.onPurchasesUpdated(
                    new BillingResult(USER_CANCELED, "Purchase not paid"), null));
        }
        return new BillingResult(OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(OK, "")));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.purchaseToken;
        mainHandler.post(() -> listener.onConsumeResponse(new BillingResult(OK, ""), token));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
