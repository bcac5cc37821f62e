/*
 * Reopens the sync table's login dialog with no message. It passes the email given at construction
 * in the argument that other callers fill with the activity's mode.
 */
package app.reader;

import android.view.View;

import org.tallenex.serialreader.SyncTableActivity;

public final class SyncTableEmailClickListener implements View.OnClickListener {
    public final SyncTableActivity activity;
    public final String email;

    public SyncTableEmailClickListener(SyncTableActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showLoginDialog(null, this.email);
    }
}
