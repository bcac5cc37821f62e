/*
 * Writes a store book into Realm and then opens MainActivity as a fresh task. As a
 * Realm.Transaction, execute in mode 0 creates a new Book from the extras of the StoreBookDetail
 * intent. In any other mode it finds the existing Book by oid and resets its reading state.
 * onSuccess then starts MainActivity, reaching the host activity through owner.owner.host cast to
 * StoreBookDetail. onError does nothing, so a failed write causes no navigation.
 */
package app.reader;

import android.content.Intent;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.Date;

import org.tallenex.serialreader.MainActivity;
import org.tallenex.serialreader.StoreBookDetail;

/**
 * Realm transaction that stores a book from the store detail page, then opens the main activity
 */
public final class StoreBookTransaction implements Realm.Transaction,
        Realm.Transaction.OnSuccess, Realm.Transaction.OnError {
    public final BookDetailClickListener owner;
    public final int mode;

    public StoreBookTransaction(BookDetailClickListener owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        // Both branches start MainActivity in exactly the same way.
        switch (mode) {
            case 1:
                openShelfAfterResetting();
                break;
            default:
                openShelfAfterStoring();
                break;
        }
    }

    private void openShelfAfterStoring() {
        Intent goToShelf = new Intent(((StoreBookDetail) this.owner.owner.host).getApplicationContext(),
                MainActivity.class);
        // NEW_TASK plus CLEAR_TASK leaves MainActivity as the only screen, so Back exits instead
        // of returning to the store.
        goToShelf.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ((StoreBookDetail) this.owner.owner.host).startActivity(goToShelf);
    }

    private void openShelfAfterResetting() {
        Intent goToShelf = new Intent(((StoreBookDetail) this.owner.owner.host).getApplicationContext(),
                MainActivity.class);
        goToShelf.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ((StoreBookDetail) this.owner.owner.host).startActivity(goToShelf);
    }

    @Override
    public void execute(Realm realm) {
        switch (mode) {
            case 0:
                storeNewBook(realm);
                break;
            default:
                resetStoredBook(realm);
                break;
        }
    }

    /**
     * Store the book record in the database
     */
    private void storeNewBook(Realm realm) {
        // createObject works only inside a write transaction, which execute provides.
        Book book = realm.createObject(Book.class);

        book.setTitle(((StoreBookDetail) this.owner.owner.host).bookIntent.getStringExtra("title"));
        book.setAuthor(((StoreBookDetail) this.owner.owner.host).bookIntent.getStringExtra("author"));
        book.setOid(((StoreBookDetail) this.owner.owner.host).bookIntent.getStringExtra("_id"));
        book.setYear(((StoreBookDetail) this.owner.owner.host).bookIntent.getStringExtra("year"));
        book.setDescription(((StoreBookDetail) this.owner.owner.host).bookIntent.getStringExtra("description"));
        // A new book starts at section 0 with progress reset, and is subscribed, not deleted, not
        // paused and not read-later.
        book.resetProgress();
        book.setCurrentSection(0);
        // section_count arrives as a string extra. parseInt throws NumberFormatException if it is
        // absent or not numeric, which aborts the transaction and reaches onError.
        book.setSectionCount(Integer.parseInt(((StoreBookDetail) this.owner.owner.host).bookIntent
                .getStringExtra("section_count")));

        book.setSubscribed(true);
        book.setDeleted(false);
        book.setPaused(false);
        book.setReadLater(false);
        book.setStatusChangeDate(new Date());
    }

    /**
     * The book already exists, so reset its fields
     */
    private void resetStoredBook(Realm realm) {
        // The match is oid equal to the intent's _id. Title, author and the other descriptive
        // fields keep their stored values.
        RealmQuery q = realm.where(Book.class);
        q.equalTo("oid",
                ((StoreBookDetail) this.owner.owner.host).bookIntent.getStringExtra("_id"));
        // findFirst returns null when no book matches the oid.
        Book book = (Book) q.findFirst();
        book.setCurrentSection(0);
        book.resetProgress();
        book.setSectionCount(Integer.parseInt(((StoreBookDetail) this.owner.owner.host).bookIntent
                .getStringExtra("section_count")));

        book.setSubscribed(true);
        book.setDeleted(false);
        book.setPaused(false);
        book.setReadLater(false);
        book.setStatusChangeDate(new Date());
    }

    @Override
    public void onError(Throwable t) {}
}
