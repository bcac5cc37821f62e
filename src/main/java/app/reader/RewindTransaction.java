package app.reader;

import io.realm.Realm;

import java.util.Date;

/**
 * The issues screen's "Rewind to issue #n": the serial's current issue goes back to the first
 * unread one (BookIssuesActivity.rewindIssue), so the later issues arrive again one a day. The
 * rewind flags tell the next sync to do the same on the server.
 */
public final class RewindTransaction implements Realm.Transaction {
    public final int issueCount;
    public final BookIssuesAdapter adapter;

    public RewindTransaction(int issueCount, BookIssuesAdapter adapter) {
        this.issueCount = issueCount;
        this.adapter = adapter;
    }

    @Override
    public final void execute(Realm realm) {
        int target = adapter.activity.rewindIssue;
        Book book = realm.where(Book.class).equalTo("oid", adapter.activity.bookId).findFirst();
        if (book == null || target < 1 || target >= issueCount) {
            return;
        }
        book.setCurrentSection(target);
        book.setNeedsRewindUpdate(true);
        book.setRewindSectionNumber(target);
        book.setLastUpdated(new Date());
        book.setStatusChangeDate(new Date());
    }
}
