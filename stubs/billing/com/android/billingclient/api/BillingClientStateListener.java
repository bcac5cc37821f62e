// Stand-in for Google Play Billing (com.android.billingclient:billing), for local runs and tests:
// not the real library. It answers unpaid; see BillingClient.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
