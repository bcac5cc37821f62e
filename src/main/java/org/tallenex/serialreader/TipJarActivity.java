/*
 * Sells four one-time Play tips. onCreate connects a BillingClient, and an OK setup queries the
 * ids in TIP_PRODUCT_IDS. onProductDetailsResponse stores each returned product and its price in
 * the field pair for its position, then hands the activity to TipJarSlotUpdater on the UI thread.
 * A purchase started by launchPurchaseFlow reports to onPurchasesUpdated, which acknowledges it,
 * and onAcknowledgePurchaseResponse thanks the user. The product and price fields are shared
 * between these callbacks and the updater, and stay null and 0 until the query answers.
 */
package org.tallenex.serialreader;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

import app.reader.TipJarSlotUpdater;

/**
 * The tip jar: four tips, each a one-time Play product. Once billing lists them, TipJarSlotUpdater
 * shows their prices on the four slots, and a tap starts that tip's purchase (ClickActions 14 to
 * 16 and its default branch).
 */
public class TipJarActivity extends AppCompatActivity implements BillingClientStateListener,
        ProductDetailsResponseListener, PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
    /**
     * Position sets the slot: index 0 fills tipProduct1 and tipPrice1, and index 3 fills
     * tipProduct4 and tipPrice4.
     */
    public static final String[] TIP_PRODUCT_IDS = {"org.storyshelf.tipjar_1", "org.storyshelf.tipjar_2",
            "org.storyshelf.tipjar_3", "org.storyshelf.tipjar_4"};

    /**
     * Built in onCreate with this activity as its purchase listener and ended in onDestroy;
     * launchPurchaseFlow reads it through the activity it is passed.
     */
    public BillingClient billingClient;
    /**
     * Each product field stays null until an OK details reply includes its id, so an id missing
     * from the reply leaves its field null.
     */
    public ProductDetails tipProduct1;
    public ProductDetails tipProduct2;
    public ProductDetails tipProduct3;
    public ProductDetails tipProduct4;
    /** The four tips' prices in currency units, in slot order. */
    public float tipPrice1;
    public float tipPrice2;
    public float tipPrice3;
    public float tipPrice4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_jar);
        // setListener(this) routes every purchase result to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        // The connection is asynchronous, so products are queried from onBillingSetupFinished, not
        // here.
        billingClient.startConnection(this);
    }

    @Override
    protected void onDestroy() {
        billingClient.endConnection();
        super.onDestroy();
    }

    /** Starts the Play purchase flow for one tip; a slot whose product is not listed does nothing. */
    public static void launchPurchaseFlow(TipJarActivity activity, ProductDetails product) {
        if (product == null) {
            return;
        }
        ArrayList<BillingFlowParams.ProductDetailsParams> products = new ArrayList<>();
        products.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product).build());
        // The purchase outcome reaches onPurchasesUpdated through the listener set in onCreate,
        // not through this call.
        activity.billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(products).build());
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Any code but OK sends no query, so the slots get no prices and TipJarSlotUpdater is
        // never posted.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>();
            for (String productId : TIP_PRODUCT_IDS) {
                products.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
            }
            // This activity is passed as the listener, so the reply arrives in
            // onProductDetailsResponse.
            billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), this);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        for (ProductDetails product : productDetailsList) {
            // Converts micros to currency units: 4,990,000 micros becomes 4.99f.
            float price = product.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000f;
            // Matching is by id rather than list position, because the reply's order is not tied
            // to the query's; unknown ids are skipped.
            if (product.getProductId().equals(TIP_PRODUCT_IDS[0])) {
                tipProduct1 = product;
                tipPrice1 = price;
            } else if (product.getProductId().equals(TIP_PRODUCT_IDS[1])) {
                tipProduct2 = product;
                tipPrice2 = price;
            } else if (product.getProductId().equals(TIP_PRODUCT_IDS[2])) {
                tipProduct3 = product;
                tipPrice3 = price;
            } else if (product.getProductId().equals(TIP_PRODUCT_IDS[3])) {
                tipProduct4 = product;
                tipPrice4 = price;
            }
        }
        // The updater is posted to the UI thread, because billing callbacks may arrive on another
        // thread; it runs even when the reply listed no products.
        runOnUiThread(new TipJarSlotUpdater(this));
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Every other case, including a user cancel or an OK with a null list, shows the retry
        // toast.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Pending purchases are skipped. Play refunds purchases that stay unacknowledged,
                // and the isAcknowledged check stops a second acknowledgement.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), this);
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "Purchase cannot be completed, please retry", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Shows one toast per successful acknowledgement; a failed one shows nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Toast.makeText(getApplicationContext(), "Thank you for your tip!", Toast.LENGTH_SHORT).show();
        }
    }
}
