package app.reader;

import android.content.Intent;
import android.view.View;

import org.tallenex.serialreader.PremiumUpgradeActivity;

public final class DialogButtonListener implements View.OnClickListener {
    public final PopupDialog dialog;
    public final int mode;

    public DialogButtonListener(PopupDialog dialog, int tmpMode) {
        this.mode = tmpMode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        // Modes 0, 1 and any unknown mode only dismiss the dialog.
        switch (mode) {
            case 0:
                run0();
                break;
            case 1:
                run1();
                break;
            case 2:
                // starts upgrade
                run2();
                break;
            default:
                run0();
                break;
        }
    }

    private void run0() {
        this.dialog.dismiss();
    }

    private void run1() {
        this.dialog.dismiss();
    }

    private void run2() {
        // The upgrade screen is started from the dialog's context before the dialog is dismissed.
        Intent goToPremium = new Intent(this.dialog.context, PremiumUpgradeActivity.class);
        this.dialog.context.startActivity(goToPremium);
        this.dialog.dismiss();
    }
}
