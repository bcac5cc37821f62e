/*
 * Realm transaction body for the read-later action on a store book's detail screen. It reads the
 * book's fields from the launch intent of the activity behind the owner's adapter. Mode 0 creates
 * a new Book marked read-later, with progress reset and section 0; any other mode finds the stored
 * Book by oid and sets its read-later flag.
 */
package app.reader;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.Date;

import org.tallenex.serialreader.StoreBookDetail;

public final class ReadLaterTransaction implements Realm.Transaction {
  public final int mode;
  public final BookDetailClickListener owner;

  public ReadLaterTransaction(BookDetailClickListener owner, int mode) {
    this.mode = mode;
    this.owner = owner;
  }

  @Override
  public final void execute(Realm realm) {
    int mode = this.mode;
    BookDetailClickListener owner = this.owner;
    switch (mode) {
      case 0:
        Book readLaterBook = (Book) realm.createObject(Book.class);
        StoreBookDetail activity = (StoreBookDetail) owner.owner.host;
        readLaterBook.setTitle(activity.bookIntent.getStringExtra("title"));
        readLaterBook.setAuthor(activity.bookIntent.getStringExtra("author"));
        readLaterBook.setYear(activity.bookIntent.getStringExtra("year"));
        readLaterBook.setOid(activity.bookIntent.getStringExtra("_id"));
        readLaterBook.setDescription(activity.bookIntent.getStringExtra("description"));
        readLaterBook.resetProgress();
        readLaterBook.setCurrentSection(0);
        // section_count arrives as a string extra, so a missing or non-numeric value makes
        // parseInt throw and the transaction fails.
        readLaterBook.setSectionCount(Integer.parseInt(activity.bookIntent.getStringExtra("section_count")));
        readLaterBook.setSubscribed(false);
        readLaterBook.setDeleted(false);
        readLaterBook.setPaused(false);
        readLaterBook.setReadLater(true);
        readLaterBook.setStatusChangeDate(new Date());
        break;
      default:
        RealmQuery query = realm.where(Book.class);
        // first() needs a match; the caller picks this mode only after finding at least one Book
        // with this oid.
        query.equalTo("oid", ((StoreBookDetail) owner.owner.host).bookIntent.getStringExtra("_id"));
        ((Book) query.findAll().first()).setReadLater(true);
    }
  }
}
