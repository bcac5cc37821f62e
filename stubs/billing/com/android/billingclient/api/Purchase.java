// Stand-in for Google Play Billing (com.android.billingclient:billing), for local runs and tests:
// not the real library. It answers unpaid; see BillingClient.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** A completed purchase. This stand-in makes one only when a test set BillingClient.paid. */
public final class Purchase {
    private final String productId;
    private final String purchaseToken;

    Purchase(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return false;
    }
}
