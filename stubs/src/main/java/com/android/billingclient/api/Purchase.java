// Stand-in for the store billing purchase; only a test builds one (see BillingClient.queuePurchase).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String productId;
    private final int purchaseState;
    private final int quantity;
    private final String purchaseToken;

    /**
     * The library builds a Purchase from order JSON and a signature; here the fields are given
     * directly.
     */
    public Purchase(String productId, int purchaseState, int quantity, String purchaseToken) {
        this.productId = productId;
        this.purchaseState = purchaseState;
        this.quantity = quantity;
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getQuantity() {
        return quantity;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
