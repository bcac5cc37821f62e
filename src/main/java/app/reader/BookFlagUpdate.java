package app.reader;

import io.realm.Realm;

import java.util.Date;

/**
 * Writes one of a book's switches from the issues screen: flag 0 is Read Later, any other flag
 * Pause Serial. The status date moves to now so the next sync sends the change.
 */
public final class BookFlagUpdate implements Realm.Transaction {
    public final int flag;
    public final String bookId;
    public final boolean value;

    public BookFlagUpdate(int flag, String bookId, boolean value) {
        this.flag = flag;
        this.bookId = bookId;
        this.value = value;
    }

    @Override
    public final void execute(Realm realm) {
        Book book = realm.where(Book.class).equalTo("oid", bookId).findFirst();
        if (book == null) {
            return;
        }
        if (flag == 0) {
            book.setReadLater(value);
        } else {
            book.setPaused(value);
        }
        book.setStatusChangeDate(new Date());
    }
}
