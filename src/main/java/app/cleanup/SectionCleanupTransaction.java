/*
 * Runs as one Realm write for a single book. It scans every section record stored under bookId,
 * keeps the best record for each section number in a map, and moves all other records into a
 * surplus list. Only after the scan does it unlink each surplus record from the book's section
 * list and delete it.
 */
package app.cleanup;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.reader.Book;
import app.reader.HomeFragment;
import app.reader.IssueRecord;

/**
 * Removes a book's surplus section records: one record is kept per issue number (the one with
 * text and the most progress), and numbers outside 1..sectionCount are dropped.
 */
public final class SectionCleanupTransaction implements Realm.Transaction {
    public final HomeFragment fragment;
    public final int sectionCount;
    public final String bookId;

    public SectionCleanupTransaction(HomeFragment fragment, int sectionCount, String bookId) {
        this.fragment = fragment;
        this.sectionCount = sectionCount;
        this.bookId = bookId;
    }

    @Override
    public final void execute(Realm realm) {
        RealmResults<IssueRecord> records = realm.where(IssueRecord.class).equalTo("bookID", bookId).findAll();
        Map<Integer, IssueRecord> kept = new HashMap<>();
        List<IssueRecord> surplus = new ArrayList<>();
        // For example, with sectionCount 5, records numbered 0 or 6 go straight to surplus, and of
        // two records numbered 3 only the one isBetter prefers stays in kept.
        for (int i = 0; i < records.size(); i++) {
            IssueRecord record = records.get(i);
            int number = record.getSectionNumber();
            if (number < 1 || number > sectionCount) {
                surplus.add(record);
                continue;
            }
            IssueRecord other = kept.get(number);
            if (other == null) {
                kept.put(number, record);
            } else if (isBetter(record, other)) {
                surplus.add(other);
                kept.put(number, record);
            } else {
                surplus.add(record);
            }
        }
        // Deletion waits until the scan is done, so the indexes into records stay valid while it
        // loops.
        Book book = realm.where(Book.class).equalTo("oid", bookId).findFirst();
        for (IssueRecord record : surplus) {
            // If no book has this oid, the surplus records are still deleted; they just have no
            // list to be unlinked from.
            if (book != null) {
                book.getSections().remove(record);
            }
            record.deleteFromRealm();
        }
    }

    /**
     * Having text wins first, so a record with text at 10% beats one without text at 90%. Progress
     * decides only when both or neither have text, and a tie keeps the record found first.
     */
    private static boolean isBetter(IssueRecord record, IssueRecord other) {
        if ((record.getText() == null) != (other.getText() == null)) {
            return record.getText() != null;
        }
        return record.getPercentageCompleted() > other.getPercentageCompleted();
    }
}
