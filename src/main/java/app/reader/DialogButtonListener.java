/*
 * Handles clicks on buttons inside a PopupDialog. Modes 0, 1 and any unknown value just dismiss
 * the popup. Mode 2 opens PremiumUpgradeActivity from the dialog's context and then dismisses the
 * popup.
 */
package app.reader;

import android.content.Intent;
import android.view.View;

import org.tallenex.serialreader.PremiumUpgradeActivity;

public final class DialogButtonListener implements View.OnClickListener {
    public final PopupDialog dialog;
    public final int mode;

    public DialogButtonListener(PopupDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        switch (mode) {
            case 0:
                dismissPopup();
                break;
            case 1:
                dismissBadge();
                break;
            case 2:
                // starts upgrade
                openPremiumUpgrade();
                break;
            default:
                dismissPopup();
                break;
        }
    }

    private void dismissPopup() {
        this.dialog.dismiss();
    }

    private void dismissBadge() {
        this.dialog.dismiss();
    }

    private void openPremiumUpgrade() {
        // The upgrade screen is started with the dialog's own context before the popup is
        // dismissed.
        Intent goToPremium = new Intent(this.dialog.context, PremiumUpgradeActivity.class);
        this.dialog.context.startActivity(goToPremium);
        this.dialog.dismiss();
    }
}
