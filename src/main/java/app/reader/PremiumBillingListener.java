/*
 * One object fills three billing callback roles that run in order: a successful setup starts the
 * product query with this object as the response listener, the response fills
 * activity.premiumProduct and posts the price update, and purchase updates are acknowledged one by
 * one. The only state shared with the activity is its billingClient, which every billing call goes
 * through, and its premiumProduct, which is set only after a successful setup followed by a
 * non-empty product response. UI work is posted with runOnUiThread and never done inline.
 */
package app.reader;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

import app.profile.ProfileTaskHandler;

import org.tallenex.serialreader.PremiumUpgradeActivity;

/**
 * The premium screen's billing listener: once connected it asks for the premium product's price
 * and shows it on the buttons; a finished purchase is acknowledged, and ProfileTaskHandler then
 * completes the upgrade. Any other purchase result shows the failure toast.
 */
public final class PremiumBillingListener implements BillingClientStateListener, ProductDetailsResponseListener,
        PurchasesUpdatedListener {
    /**
     * Holds the billingClient used for every call below and receives the looked-up product.
     */
    public final PremiumUpgradeActivity activity;

    public PremiumBillingListener(PremiumUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Only a successful setup queries the product; any other code makes no query and leaves
        // premiumProduct as it was.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>();
            // The list holds one INAPP product, a one-time purchase, which is why the price is
            // read from getOneTimePurchaseOfferDetails below.
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(PremiumUpgradeActivity.PREMIUM_PRODUCT_ID)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
            activity.billingClient.queryProductDetailsAsync(
                    QueryProductDetailsParams.newBuilder().setProductList(products).build(), this);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // The query names a single product id, so only the first entry is read; an empty list sets
        // nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !productDetailsList.isEmpty()) {
            activity.premiumProduct = productDetailsList.get(0);
            String price = activity.premiumProduct.getOneTimePurchaseOfferDetails().getFormattedPrice();
            // Kind 1 carries the formatted price, for example a local currency string, to the UI
            // thread.
            activity.runOnUiThread(new UiTaskRunnable(activity, price, 1));
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Pending purchases and purchases already acknowledged are skipped, so each
                // purchase is acknowledged at most once here.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    // The acknowledgement result goes to ProfileTaskHandler code 25, which holds
                    // this listener.
                    activity.billingClient.acknowledgePurchase(params, new ProfileTaskHandler(25, this));
                }
            }
        } else {
            // Reached for any non-OK code, user cancellation included, and for an OK result with a
            // null purchase list.
            activity.runOnUiThread(new PurchaseToastRunnable(activity, 0));
        }
    }
}
