/*
 * Handles the two buttons of an issue-reset dialog, picked by the action fixed at construction.
 * Action 0 rewinds in the background: a RewindTransaction built from the activity's issue count
 * runs asynchronously, with a CallbackDispatcher on success and an ErrorCallback on failure. Any
 * other action resets the book's progress in a synchronous transaction and then finishes the
 * hosting activity, so adapter.activity must be set on both paths.
 */
package app.reader;

import android.content.Context;
import android.content.DialogInterface;

import io.realm.Realm;

import app.book.sync.BookSyncHelper;
import app.ui.input.CallbackDispatcher;

import org.tallenex.serialreader.BookIssuesActivity;

public final class IssuesResetListener implements DialogInterface.OnClickListener {
    
    /** @noinspection FieldCanBeLocal*/
    public final int action;
    
    public final BookIssuesAdapter adapter;
    
    public IssuesResetListener(BookIssuesAdapter adapter, int action) {
        this.action = action;
        this.adapter = adapter;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                Realm backgroundThreadRealm = Realm.getDefaultInstance();
                RewindTransaction rewind = new RewindTransaction(
                        adapter.activity.issueCount, adapter);
                // The local instance is closed right after the transaction is queued, and the
                // dialog is cancelled without waiting for the rewind to finish.
                backgroundThreadRealm.executeTransactionAsync(rewind,
                        new CallbackDispatcher(22, adapter),
                        new app.callbacks.ErrorCallback(9)
                );
                backgroundThreadRealm.close();
                dialog.cancel();
            } break;
            default: {
                BookIssuesActivity activity = adapter.activity;
                String bookId = activity.bookId;
                Context context = adapter.getContext();
                Realm realm = Realm.getDefaultInstance();
                // The reset runs between beginTransaction() and commitTransaction() on this instance, and the instance is closed
                // before the activity finishes.
                realm.beginTransaction();
                BookSyncHelper.resetBookProgress(context, realm, bookId);
                realm.commitTransaction();
                realm.close();
                // close activity
                activity.finish();
            } break;
        }
    }
}
