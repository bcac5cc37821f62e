package com.android.billingclient.api;

/** Test code only: makes the billing stand-in answer paid (BillingClient.paid), or unpaid again. */
public final class PaidBilling {
    private PaidBilling() {
    }

    public static void set(boolean paid) {
        BillingClient.paid = paid;
    }
}
