package app.reader;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.android.billingclient.api.ProductDetails;

import app.rows.ClickActions;

import org.tallenex.serialreader.R;
import org.tallenex.serialreader.TipJarActivity;

/**
 * Shows the tip jar's four slots once their products are listed: each slot shows its price and
 * starts its purchase (ClickActions 14, 15, 16 and 17, which takes ClickActions' default branch).
 * A slot whose product is not listed stays hidden.
 */
public final class TipJarSlotUpdater implements Runnable {
    public final TipJarActivity activity;

    public TipJarSlotUpdater(TipJarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        showSlot(R.id.tipJarButton1, activity.tipProduct1, 14);
        showSlot(R.id.tipJarButton2, activity.tipProduct2, 15);
        showSlot(R.id.tipJarButton3, activity.tipProduct3, 16);
        showSlot(R.id.tipJarButton4, activity.tipProduct4, 17);
        ((ProgressBar) activity.findViewById(R.id.tipJarLoading)).setVisibility(View.GONE);
    }

    private void showSlot(int buttonId, ProductDetails product, int kind) {
        if (product == null) {
            return;
        }
        Button slot = activity.findViewById(buttonId);
        slot.setText("Tip " + product.getOneTimePurchaseOfferDetails().getFormattedPrice());
        slot.setOnClickListener(new ClickActions(kind, this));
        slot.setVisibility(View.VISIBLE);
    }
}
