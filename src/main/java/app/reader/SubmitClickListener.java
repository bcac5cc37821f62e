/*
 * Handles a dialog button click for a long-pressed book row. Mode 0 ignores the click. Any other
 * mode queues a SyncTransaction for the held book and then reloads the home fragment's rows.
 */
package app.reader;

import android.content.Context;
import android.content.DialogInterface;

import io.realm.Realm;

import app.book.sync.BookSyncHelper;
import app.rows.ScreenRowAdapter;
import app.transactions.SyncTransaction;
import app.ui.input.CallbackDispatcher;

public final class SubmitClickListener implements DialogInterface.OnClickListener{
    public final int mode;
    public final ItemLongClickListener holder;

    public SubmitClickListener(ItemLongClickListener holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                break;
            default:
                BookSyncHelper bookSyncHelper = new BookSyncHelper();
                // The value from getOid is passed on as the book id.
                String bookId = ((Book) holder.item).getOid();
                ScreenRowAdapter adapter = (ScreenRowAdapter) holder.adapter;
                Context context = adapter.getContext();
                Realm realm = Realm.getDefaultInstance();
                // Only a success callback is given. The Realm instance is closed right after the
                // transaction is queued, and loadRows runs at once rather than from the callback,
                // so it may see the rows as they were before the transaction ends.
                realm.executeTransactionAsync(new SyncTransaction(bookSyncHelper, bookId, context, 13), new CallbackDispatcher(23, context), null);
                realm.close();
                ((HomeFragment) adapter.host).loadRows();
                break;
        }
    }
}
