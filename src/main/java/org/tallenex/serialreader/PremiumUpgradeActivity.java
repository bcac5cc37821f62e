package org.tallenex.serialreader;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;

import app.reader.FeedbackDialogListener;
import app.reader.PlayUpgradeClickListener;
import app.reader.PremiumBillingListener;
import app.reader.PurchaseToastRunnable;

/**
 * The premium upgrade screen. On the Play build it connects to billing, shows the price on both
 * purchase buttons (PremiumBillingListener, UiTaskRunnable) and starts the purchase flow from them
 * (PlayUpgradeClickListener). Other builds get a dialog pointing to the Play listing or to support.
 */
public class PremiumUpgradeActivity extends AppCompatActivity {
    public static final String PREMIUM_PRODUCT_ID = "org.storyshelf.premium";

    public BillingClient billingClient;
    /** The premium product with its price, once billing has listed it. */
    public ProductDetails premiumProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_upgrade);

        // The buttons stay hidden until the price is known.
        ((Button) findViewById(R.id.premiumPurchaseButton)).setOnClickListener(new PlayUpgradeClickListener(this, 0));
        ((Button) findViewById(R.id.premiumPurchaseButton2)).setOnClickListener(new PlayUpgradeClickListener(this, 1));

        if (getString(R.string.target_platform).equals("play")) {
            PremiumBillingListener listener = new PremiumBillingListener(this);
            billingClient = BillingClient.newBuilder(this).setListener(listener).enablePendingPurchases().build();
            billingClient.startConnection(listener);
        } else {
            ((ProgressBar) findViewById(R.id.premiumLoading)).setVisibility(View.GONE);
            AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myDialog));
            dialog.setTitle("Kindle Fire Upgrade");
            dialog.setMessage("Premium is purchased through the Google Play Store. Contact us if you can't use it on this device.");
            dialog.setPositiveButton("Google Play", new FeedbackDialogListener(this, 0));
            dialog.setNeutralButton("Email us", new FeedbackDialogListener(this, 1));
            dialog.setNegativeButton("Cancel", new FeedbackDialogListener(this, 2));
            dialog.create().show();
        }
    }

    @Override
    protected void onDestroy() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
        super.onDestroy();
    }

    /** Starts the Play purchase flow for premium; nothing happens before its price is known. */
    public static void startPurchase(PremiumUpgradeActivity activity) {
        if (activity.billingClient == null || activity.premiumProduct == null) {
            return;
        }
        ArrayList<BillingFlowParams.ProductDetailsParams> products = new ArrayList<>();
        products.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(activity.premiumProduct).build());
        activity.billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(products).build());
    }

    /** A purchase was acknowledged: premium is stored and the thank-you toast shows. */
    public static void completeUpgrade(PremiumUpgradeActivity activity) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getString(R.string.preferences_label), 0).edit();
        editor.putBoolean("purchasedPremium", true);
        editor.apply();
        activity.runOnUiThread(new PurchaseToastRunnable(activity, 1));
    }
}
