package app.transactions;

import android.content.Context;

import io.realm.Realm;

import app.book.sync.BookSyncHelper;

/**
 * Realm transaction chosen by kind. Kind 13 unsubscribes from a book: its progress and sections
 * are reset through BookSyncHelper.resetBookProgress.
 */
public final class SyncTransaction implements Realm.Transaction {
    public final BookSyncHelper helper;
    public final String bookId;
    public final Context context;
    public final int kind;

    public SyncTransaction(BookSyncHelper helper, String bookId, Context context, int kind) {
        this.helper = helper;
        this.bookId = bookId;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void execute(Realm realm) {
        switch (kind) {
            default:
                BookSyncHelper.resetBookProgress(context, realm, bookId);
                break;
        }
    }
}
