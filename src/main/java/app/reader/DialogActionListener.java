package app.reader;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.Date;

import app.rows.ScreenRowAdapter;
import app.book.sync.BookSyncHelper;
import app.upload.DbActionHandler;
import app.transactions.SyncTransaction;
import app.ui.input.CallbackDispatcher;

/**
 * The types of target and argument depend on action. Action 0 takes a BookIssuesAdapter and an
 * Integer issue number. Action 1 takes a ScreenRowAdapter and a Book. Any other action takes an
 * EditText and a Note.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    
    /** @noinspection FieldCanBeLocal*/
    public final int action;
    
    public final Object target;
    
    public final Object argument;
    
    public DialogActionListener(Object target, int action, Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                BookIssuesAdapter adapter = (BookIssuesAdapter) target;
                Integer issueNumber = (Integer) argument;
                
                Realm realmBg = Realm.getDefaultInstance();
                realmBg.executeTransactionAsync(new DbActionHandler(adapter, 8, issueNumber),
                        new DbActionHandler(this, 9, realmBg),
                        new app.callbacks.ErrorCallback(8)
                );
                dialog.cancel();
            } break;
            
            case 1: {
                ScreenRowAdapter rowAdapter = (ScreenRowAdapter) target;
                Book book = (Book) argument;
                
                BookSyncHelper syncHelper = new BookSyncHelper();
                // The value passed as the book id comes from the book's oid getter.
                String bookId = book.getOid();
                Context context = rowAdapter.getContext();
                Realm backgroundThreadRealm = Realm.getDefaultInstance();
                backgroundThreadRealm.executeTransactionAsync(new app.transactions.SyncTransaction(syncHelper, bookId, context, 13),
                        new CallbackDispatcher(23, context),
                        null // there is no error callback
                );
                backgroundThreadRealm.close();
                
                ((HomeFragment) rowAdapter.host).loadRows();
            } break;
            default: {
                EditText editText = (EditText) target;
                final Note record = (Note) argument;
                
                final String newText = editText.getText().toString();
                Realm realm = Realm.getDefaultInstance();
                RealmQuery<Note> realmQuery = realm.where(Note.class);
                // The stored record is found by matching "oid" against the given record's id. If
                // none matches, nothing changes.
                realmQuery.equalTo("oid", record.getId());
                Note storedNote = realmQuery.findFirst();
                
                if (storedNote != null) {
                    realm.beginTransaction();
                    storedNote.setNoteText(newText);
                    // Renaming also moves statusChangeDate to now.
                    storedNote.setStatusChangeDate(new Date());
                    realm.commitTransaction();
                }
                realm.close();
            } break;
        }
    }
}
