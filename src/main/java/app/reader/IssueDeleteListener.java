package app.reader;

import android.content.Context;
import android.content.DialogInterface;

import io.realm.Realm;

import app.book.sync.BookSyncHelper;
import app.ui.input.CallbackDispatcher;

import org.tallenex.serialreader.BookIssuesActivity;

/**
 * Confirm handler for the issues screen. Action 0 runs an issue transaction in the background. Any
 * other action resets the book's progress and leaves the screen.
 */
public final class IssueDeleteListener implements DialogInterface.OnClickListener {
    
    /** @noinspection FieldCanBeLocal*/
    public final int action;
    
    public final BookIssuesAdapter fragment;
    
    public IssueDeleteListener(BookIssuesAdapter fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                Realm backgroundThreadRealm = Realm.getDefaultInstance();
                RewindTransaction issueTransaction = new RewindTransaction(
                        fragment.activity.issueCount, fragment);
                backgroundThreadRealm.executeTransactionAsync(issueTransaction,
                        new CallbackDispatcher(22, fragment),
                        new app.callbacks.ErrorCallback(9)
                );
                backgroundThreadRealm.close();
                // The dialog closes at once. It does not wait for the background transaction or
                // its callbacks.
                dialog.cancel();
            } break;
            default: {
                BookIssuesActivity activity = fragment.activity;
                String bookId = activity.bookId;
                Context context = fragment.getContext();
                Realm realm = Realm.getDefaultInstance();
                // The reset runs between a() and r() on this instance, and the instance is closed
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
