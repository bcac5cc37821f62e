/*
 * Handles a dialog button click in one of three ways chosen by mode, each casting the untyped
 * target to the type it expects. Mode 0 takes an AddUserBookActivity and opens MainActivity in a
 * fresh task. Mode 1 takes an IntroActivity and hides its loading indicator. Any other mode takes
 * a BookRowAdapter and asks its SyncTableActivity to reset the account. A target of the wrong type
 * throws ClassCastException at click time.
 */
package app.reader;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import org.tallenex.serialreader.AddUserBookActivity;
import org.tallenex.serialreader.IntroActivity;
import org.tallenex.serialreader.MainActivity;
import org.tallenex.serialreader.R;
import org.tallenex.serialreader.SyncTableActivity;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int mode;

    public ConfirmDialogListener(final int mode, final Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (mode) {
            case 0:
                openMain(dialog);
                break;
            case 1:
                hideIntroLoading(dialog);
                break;
            default:
                requestReset(dialog);
                break;
        }
    }

    private void openMain(DialogInterface dialog) {
        AddUserBookActivity activity = (AddUserBookActivity) this.target;
        Intent goToRootActivity = new Intent(activity.getApplicationContext(), MainActivity.class);
        // Clearing the task removes the add-book screen and everything under it, so Back cannot
        // return there.
        goToRootActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(goToRootActivity);
    }

    private void hideIntroLoading(DialogInterface dialog) {
        final IntroActivity activity = (IntroActivity) this.target;
        activity.setLoadingVisible(Boolean.FALSE);
        dialog.cancel();
    }

    private void requestReset(DialogInterface dialog) {
        BookRowAdapter adapter = (BookRowAdapter) this.target;
        final SyncTableActivity activity = (SyncTableActivity) adapter.activity;
        // Loading is shown before the request. The email comes from shared preferences and is
        // empty if none was saved.
        activity.setLoading(Boolean.TRUE);
        SharedPreferences prefs = activity.getSharedPreferences(
                activity.getString(R.string.preferences_label), 0);
        final String email = prefs.getString("bfastsync_user_email", "");
        activity.requestAccountReset(email);
    }
}
