// Stand-in for Google Play Billing's Purchase: a token, a state, an acknowledged flag and the products bought.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String purchaseToken;
    private final int purchaseState;
    private final boolean acknowledged;
    private final List<String> products;

    /**
     * Built from fields here; Play Billing's Purchase is built from the purchase JSON and
     * signature.
     */
    Purchase(String purchaseToken, int purchaseState, boolean acknowledged, List<String> products) {
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
        this.products = Collections.unmodifiableList(new ArrayList<>(products));
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public List<String> getProducts() {
        return products;
    }
}
