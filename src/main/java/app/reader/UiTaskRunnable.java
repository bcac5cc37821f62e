/*
 * Holds one deferred UI update for an activity, and kind chooses between showing the soft keyboard
 * for a text field and showing the premium purchase price. Since run touches views, it must be
 * called on the UI thread.
 */
package app.reader;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import org.tallenex.serialreader.PremiumUpgradeActivity;
import org.tallenex.serialreader.R;
import org.tallenex.serialreader.ReadingRootActivity;

public final class UiTaskRunnable implements Runnable {
    public final AppCompatActivity target;
    /**
     * Its type must match kind, because run casts it: an EditText for kind 0 and a String price
     * for any other kind.
     */
    public final Object payload;
    // 0: show the keyboard for an EditText, otherwise: show the premium price
    public final int kind;

    public UiTaskRunnable(AppCompatActivity target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((InputMethodManager) ((ReadingRootActivity)target).getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput((EditText)payload, InputMethodManager.SHOW_IMPLICIT);
                break;
            default:
                // Any kind other than 0 expects a PremiumUpgradeActivity target.
                PremiumUpgradeActivity premiumActivity = (PremiumUpgradeActivity) target;
                Button purchaseButton = premiumActivity.findViewById(R.id.premiumPurchaseButton);
                Button purchaseButton2 = premiumActivity.findViewById(R.id.premiumPurchaseButton2);
                String priceFormatted = (String)payload;
                // With payload "$4.99", both buttons read "Upgrade for $4.99".
                purchaseButton.setText("Upgrade for " + priceFormatted);
                purchaseButton2.setText("Upgrade for " + priceFormatted);
                // The buttons appear and the loading bar is removed only once a price has been
                // passed in.
                purchaseButton.setVisibility(View.VISIBLE);
                purchaseButton2.setVisibility(View.VISIBLE);
                ProgressBar loadingBar = premiumActivity.findViewById(R.id.premiumLoading);
                loadingBar.setVisibility(View.GONE);
                break;
        }
    }
}
