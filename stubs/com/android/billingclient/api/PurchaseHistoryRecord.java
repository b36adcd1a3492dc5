// Stand-in for Google Play Billing's PurchaseHistoryRecord: the products of a past purchase.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PurchaseHistoryRecord {
    private final List<String> products;

    PurchaseHistoryRecord(List<String> products) {
        this.products = Collections.unmodifiableList(new ArrayList<>(products));
    }

    public List<String> getProducts() {
        return products;
    }
}
