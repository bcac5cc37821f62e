// Stand-in for Google Play Billing (com.android.billingclient:billing), for local runs and tests:
// not the real library. It answers unpaid; see BillingClient.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The billing client the app's purchase screens use: connect, query products and their prices,
 * launch a purchase flow, acknowledge a purchase. Products and prices are listed, but a purchase
 * never completes: the flow reports USER_CANCELED and no purchase is made. Listeners are called
 * on the main thread, as the real client does.
 */
public final class BillingClient {
    /**
     * Whether a purchase flow completes. Only a test in this package may set it; nothing else
     * (no key, setting, date or class of the app) can.
     */
    static boolean paid;

    /** The products this stand-in's store lists, with their prices in micros of US dollars. */
    private static final Map<String, Long> PRICES = new HashMap<>();

    static {
        PRICES.put("org.storyshelf.premium", 4_990_000L);
        PRICES.put("org.storyshelf.tipjar_1", 990_000L);
        PRICES.put("org.storyshelf.tipjar_2", 2_990_000L);
        PRICES.put("org.storyshelf.tipjar_3", 4_990_000L);
        PRICES.put("org.storyshelf.tipjar_4", 9_990_000L);
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private final Set<String> purchaseTokens = new HashSet<>();
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("A PurchasesUpdatedListener is required.");
            }
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    /** Lists the queried one-time products the store has, with their prices; others are left out. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onProductDetailsResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected."), new ArrayList<>()));
            return;
        }
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            Long micros = PRICES.get(product.getProductId());
            if (micros != null && ProductType.INAPP.equals(product.getProductType())) {
                found.add(new ProductDetails(product.getProductId(), product.getProductType(), micros));
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /** Starts the flow; its outcome reaches the PurchasesUpdatedListener: cancelled, unless a test set paid. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected.");
        }
        if (params.getProductDetailsParamsList().isEmpty()) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No product given.");
        }
        if (paid) {
            String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
            String token = "stand-in-purchase-" + (purchaseTokens.size() + 1);
            purchaseTokens.add(token);
            final List<Purchase> purchases = Collections.singletonList(new Purchase(productId, token));
            mainHandler.post(() -> purchasesListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
        } else {
            mainHandler.post(() -> purchasesListener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED, "The purchase was not completed."), null));
        }
        return result(BillingResponseCode.OK, "");
    }

    /** Acknowledges a purchase this client made; any other token is not owned. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final int code = purchaseTokens.contains(params.getPurchaseToken())
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result(code, "")));
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
