/*
 * Saves one downloaded book inside a Realm transaction. It builds a Book from the book JSON and
 * the user's progress JSON, adds one IssueRecord for each section, and then links stored Highlight
 * and Note records that carry the same book id to the new Book. Nothing is written when a Book
 * with the given oid already exists. A missing or mistyped JSON field is reported through the sync
 * manager's cache and then rethrown.
 */
package app.reader;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Date;

import app.sync.SyncManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BookSaveTransaction implements Realm.Transaction {

    public final SyncManager syncManager;

    public final String bookId;

    public final JSONObject bookJson;

    public final JSONObject progressJson;

    public final boolean isUserBook;

    public final JSONArray sectionProgress;

    /**
     * progressArray holds one progress object per section, in section order, and book must contain
     * a "book" object and a "sections" array.
     */
    public BookSaveTransaction(SyncManager syncManager, String id, JSONArray progressArray, JSONObject book, JSONObject progress, boolean userBook) {
        this.syncManager = syncManager;
        this.bookId = id;
        this.bookJson = book;
        this.progressJson = progress;
        this.isUserBook = userBook;
        this.sectionProgress = progressArray;
    }

    @Override
    public final void execute(Realm realm) {
        String id = this.bookId;
        JSONObject bookResponse = this.bookJson;
        JSONObject progress = this.progressJson;
        JSONArray progressArray = this.sectionProgress;
        try {
            RealmQuery query = realm.where(Book.class);
            query.equalTo("oid", id);
            // The book is already stored
            if (query.findAll().size() > 0) {
                return;
            }
            JSONObject bookObject = bookResponse.getJSONObject("book");
            int i = 0;
            // currentSection is optional and defaults to 0. The four flags and two timestamps read
            // below are required, and a missing one throws JSONException.
            int currentSection = progress.has("currentSection") ? progress.getInt("currentSection") : 0;
            // createObject makes a managed Book, and its fields are then set one by one within
            // this same transaction.
            Book book = (Book) realm.createObject(Book.class);
            boolean userBook = this.isUserBook;
            if (userBook) {
                book.setUserBook(true);
            }
            book.setOid(bookObject.getString("_id"));
            book.setTitle(bookObject.getString("title"));
            book.setAuthor(bookObject.getString("author"));
            // User books get a fixed description and year instead of reading those keys, so their
            // JSON need not carry them.
            if (userBook) {
                book.setDescription("A book you added");
            } else {
                book.setDescription(bookObject.getString("description"));
            }
            book.setSectionCount(bookObject.getInt("section_count"));
            book.setCurrentSection(currentSection);
            if (userBook) {
                book.setYear("N/A");
            } else {
                book.setYear(bookObject.getString("year"));
            }
            book.setSubscribed(progress.getBoolean("subscribed"));
            book.setPaused(progress.getBoolean("paused"));
            book.setReadLater(progress.getBoolean("readLater"));
            book.setDeleted(progress.getBoolean("deleted"));
            // Timestamps arrive in seconds and are scaled to milliseconds, so 1500 becomes
            // 1500000. A value of 0 or less keeps the current time as the date.
            long lastUpdated = progress.getLong("lastUpdated") * 1000L;
            Date date = new Date();
            if (lastUpdated > 0L) {
                date.setTime(lastUpdated);
            }
            book.setLastUpdated(date);
            // The status change date follows the same seconds-to-milliseconds rule, and also falls
            // back to the current time.
            long statusChanged = progress.getLong("statusChangeDate") * 1000L;
            Date statusDate = new Date();
            if (statusChanged > 0L) {
                statusDate.setTime(statusChanged);
            }
            book.setStatusChangeDate(statusDate);
            JSONArray sections = bookResponse.getJSONArray("sections");
            for (int index = 0; index < sections.length(); index++) {
                JSONObject sectionObject = sections.getJSONObject(index);
                IssueRecord issueRecord = (IssueRecord) realm.createObject(IssueRecord.class);
                issueRecord.setText(sectionObject.getString("text"));
                // Each section is tied to the book by oid, and also by being added to the book's
                // sections list below.
                issueRecord.setBookId(book.getOid());
                // These defaults stay in place when progressArray has no entry for this section.
                issueRecord.setPercentageCompleted(0.0f);
                issueRecord.setRating(0);
                issueRecord.setSectionNumber(sectionObject.getInt("order"));
                // Orders are 1-based, so order n reads progress entry n minus 1. With 3 entries,
                // order 4 has none and its percentage stays 0.
                if (progressArray.length() >= issueRecord.getSectionNumber()) {
                    float f = (float) progressArray.getJSONObject(issueRecord.getSectionNumber() - 1).getDouble("percentageCompleted");
                    issueRecord.setPercentageCompleted(f);
                    // Both percentage fields get the same stored value.
                    issueRecord.setPercentRead(f);
                }
                book.getSections().add(issueRecord);
            }
            // Highlight and note records saved earlier under this book id are pointed at the new book
            // object.
            RealmQuery highlightQuery = realm.where(Highlight.class);
            // The match uses the JSON _id, which is also the new Book's oid.
            highlightQuery.equalTo("bookID", bookObject.getString("_id"));
            RealmResults highlights = highlightQuery.findAll();
            for (int index = 0; index < highlights.size(); index++) {
                Highlight highlight = (Highlight) highlights.get(index);
                if (highlight != null) {
                    highlight.setBook(book);
                }
            }
            RealmQuery noteQuery = realm.where(Note.class);
            noteQuery.equalTo("bookID", bookObject.getString("_id"));
            RealmResults notes = noteQuery.findAll();
            for (; i < notes.size(); i++) {
                Note note = (Note) notes.get(i);
                if (note != null) {
                    note.setBook(book);
                }
            }
        } catch (JSONException e) {
            ((EventReporter) this.syncManager.cache).reportError("downloadNewBook", "realm.executeTransactionAsync JSONException catch", e, (Context) this.syncManager.context);
            // Thrown out of execute, it cancels the transaction, so no half-filled book is stored.
            throw new RuntimeException(e);
        }
    }
}
