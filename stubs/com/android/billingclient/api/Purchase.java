/*
 * Stand-in for Google Play Billing's Purchase (com.android.billingclient:billing, not served): one
 * purchase that the BillingClient stand-in made in a test's paid flow.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {

    private static final int PURCHASED = 1;

    private final String productId;
    final String productType;
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(String productId, String productType, String purchaseToken) {
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    /**
     * Always PURCHASED here; the real class can also report PENDING.
     */
    public int getPurchaseState() {
        return PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    @Override
    public String toString() {
        return "Purchase " + productId + " (" + productType + ")";
    }
}
