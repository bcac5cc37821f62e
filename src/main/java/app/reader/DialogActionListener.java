package app.reader;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.Date;

import app.rows.ScreenRowAdapter;
import app.book.sync.BookSyncHelper;
import app.sync2.DbActionHandler;
import app.transactions.SyncTransaction;
import app.ui.input.CallbackDispatcher;

/**
 * The types of target and argument depend on action. Action 0 takes a BookIssuesAdapter and an
 * Integer issue number. Action 1 takes a ScreenRowAdapter and a Book. Any other action takes an
 * EditText and a SyncRecord.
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
                BookIssuesAdapter fragment = (BookIssuesAdapter) target;
                Integer issueNumber = (Integer) argument;
                
                Realm realmBg = Realm.getDefaultInstance();
                realmBg.executeTransactionAsync(new DbActionHandler(fragment, 8, issueNumber),
                        new DbActionHandler(this, 9, realmBg),
                        new app.callbacks.ErrorCallback(8)
                );
                dialog.cancel();
            } break;
            
            case 1: {
                ScreenRowAdapter rowAdapter = (ScreenRowAdapter) target;
                Book book = (Book) argument;
                
                BookSyncHelper syncHelper = new BookSyncHelper();
                // The value passed as the sync URL comes from the book's year getter.
                String autoSyncUrl = book.getOid();
                Context context = rowAdapter.getContext();
                Realm backgroundThreadRealm = Realm.getDefaultInstance();
                backgroundThreadRealm.executeTransactionAsync(new app.transactions.SyncTransaction(syncHelper, autoSyncUrl, context, 13),
                        new CallbackDispatcher(23, context),
                        null // there is no error callback
                );
                backgroundThreadRealm.close();
                
                ((HomeFragment) rowAdapter.host).loadRows();
            } break;
            default: {
                EditText mEdit = (EditText) target;
                final SyncRecord record = (SyncRecord) argument;
                
                final String newName = mEdit.getText().toString();
                Realm realm = Realm.getDefaultInstance();
                RealmQuery<SyncRecord> realmQuery = realm.where(SyncRecord.class);
                // The stored record is found by matching "oid" against the given record's URL. If
                // none matches, nothing changes.
                realmQuery.equalTo("oid", record.getUrl());
                SyncRecord recordRlm = realmQuery.findFirst();
                
                if (recordRlm != null) {
                    realm.beginTransaction();
                    recordRlm.setSummary(newName);
                    // Renaming also moves createdAt to now.
                    recordRlm.setCreatedAt(new Date());
                    realm.commitTransaction();
                }
                realm.close();
            } break;
        }
    }
}
