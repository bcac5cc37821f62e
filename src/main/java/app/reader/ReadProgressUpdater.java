package app.reader;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.Date;

public final class ReadProgressUpdater implements Realm.Transaction {
    public final String bookId;
    public final float increment;
    public final int hourOfDay;

    public ReadProgressUpdater(String bookId, float increment, int hourOfDay) {
        this.bookId = bookId;
        this.increment = increment;
        this.hourOfDay = hourOfDay;
    }

    @Override
    public final void execute(Realm realm) {
        // Advances a book's page count inside a Realm transaction and stamps its start time.
        RealmQuery realmQuery = realm.where(Book.class);

        realmQuery.equalTo("oid", this.bookId);
        Book book = (Book) realmQuery.findFirst();

        // The increment is floored, so 2.7 adds 2. With pages 9, 10 sections and increment 2.5,
        // the total of 11 is clamped to 10. Exactly reaching the count takes the else branch.
        if (book.getCurrentSection() + Math.floor(this.increment) > book.getSectionCount()) {
            book.setCurrentSection(book.getSectionCount());
            book.setSubscribed(false);
            book.setStatusChangeDate(new Date());
        } else {
            book.setCurrentSection((book.getCurrentSection() + (int) Math.floor(increment)));
        }

        Date currentDate = new Date();
        // The same instant, so at the delivery hour itself the start is not a millisecond ahead.
        Date startDate = new Date(currentDate.getTime());

        // Only the hour is replaced. Minutes and seconds stay at the current time in the default
        // time zone.
        startDate.setHours(hourOfDay);

        if (startDate.after(currentDate)) {
            // The chosen hour has not come yet today, so use the same hour yesterday.
            startDate.setTime((startDate.getTime() - 86400000));
        }

        book.setLastUpdated(startDate);
    }
}
