/*
 * Shows a short purchase result toast when run. Kind 0 gives the failure message, and any other
 * value gives the thank-you message. The toast uses the application context, so it does not depend
 * on the activity's window.
 */
package app.reader;

import android.widget.Toast;

import org.tallenex.serialreader.PremiumUpgradeActivity;

public final class PurchaseToastRunnable implements Runnable {
    public final int kind;
    public final PremiumUpgradeActivity activity;

    public PurchaseToastRunnable(PremiumUpgradeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        String message;
        switch (this.kind) {
            case 0:
                message = "Purchase cannot be completed, please retry";
                break;
            default:
                message = "Thank you for supporting Daily Pages!";
                break;
        }
        Toast.makeText(this.activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
