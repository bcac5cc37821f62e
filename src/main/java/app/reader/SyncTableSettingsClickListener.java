/*
 * Handles taps on sync table settings rows by action. Action 0 asks to confirm a password reset, 1
 * opens the change-email dialog and any other value opens the change-password dialog. Each branch
 * reaches the SyncTableActivity through the adapter's activity.
 */
package app.reader;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import org.tallenex.serialreader.R;
import org.tallenex.serialreader.SyncTableActivity;

public final class SyncTableSettingsClickListener implements View.OnClickListener {
    public final int action;
    public final BookRowAdapter adapter;

    public SyncTableSettingsClickListener(BookRowAdapter adapter, int action) {
        this.action = action;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        BookRowAdapter adapter = this.adapter;
        switch (action) {
            case 0:
                adapter.getClass();
                // The cast requires adapter.activity to be a SyncTableActivity, and the dialog
                // is themed with R.style.myDialog.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper((SyncTableActivity) adapter.activity, R.style.myDialog));
                alertDialogBuilder.setTitle("Reset password?");
                alertDialogBuilder.setMessage("Are you sure you want to reset the password for your account?");
                // Yes goes to ConfirmDialogListener with index 2 and the adapter, and Cancel goes
                // to DialogClickListener with index 12 and this listener.
                alertDialogBuilder.setPositiveButton("Yes", new ConfirmDialogListener(2, adapter));
                alertDialogBuilder.setNegativeButton("Cancel", new DialogClickListener(12, this));
                alertDialogBuilder.create().show();
                return;
            // Both change branches cast without a check, so a host other than SyncTableActivity
            // throws ClassCastException.
            case 1:
                ((SyncTableActivity) adapter.activity).showChangeDialog("email");
                return;
            default:
                ((SyncTableActivity) adapter.activity).showChangeDialog("password");
                return;
        }
    }
}
