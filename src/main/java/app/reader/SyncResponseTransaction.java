/*
 * Applies server data to the local Realm store inside one transaction. Mode 0 takes a full sync
 * reply and walks its optional books, badges, new_badges, highlights and notes arrays in that
 * order, updating stored records, creating missing ones, and handing books and badges that are not
 * stored to new SyncManager tasks. Any other mode takes a single badge object and stores it if its
 * id is new. A JSONException ends the pass and is reported through the helper's cache. Changes
 * made before it stay, because the exception is caught inside execute and the transaction still
 * commits.
 */
package app.reader;

import android.content.Context;
import android.content.SharedPreferences;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Date;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.support.TaskRunnable;
import app.sync.SyncManager;

public final class SyncResponseTransaction implements Realm.Transaction {
    /**
     * Provides the context, the error reporter in cache and, for new badges, SharedPreferences in
     * store. It is also passed to each SyncManager built for a download.
     */
    public final SyncManager helper;
    public final JSONObject response;
    /**
     * 0 means a full sync reply, and any other value means a reply holding a single badge.
     */
    public final int mode;

    public SyncResponseTransaction(SyncManager helper, JSONObject response, int mode) {
        this.mode = mode;
        this.helper = helper;
        this.response = response;
    }

    @Override
    public final void execute(Realm realm) {
        switch (mode) {
            case 0:
                {
                    try {
                        if (response.has("books")) {
                            // Each entry is matched to a stored book by comparing its "_id" with
                            // the oid field.
                            JSONArray books = response.getJSONArray("books");
                            for (int i = 0; i < books.length(); i++) {
                                JSONObject bookObject = books.getJSONObject(i);
                                // getString throws when "_id" is missing, which stops this array
                                // and all the arrays after it.
                                String bookId = bookObject.getString("_id");
                                RealmQuery bookQuery = realm.where(Book.class);
                                bookQuery.equalTo("oid", bookId);
                                RealmResults bookResults = bookQuery.findAll();
                                if (bookResults.size() > 0) {
                                    Book book = (Book) bookResults.first();
                                    if (book != null) {
                                        // Only keys present in the reply overwrite fields, so a
                                        // partial reply leaves the rest of the book as stored.
                                        if (bookObject.has("currentSection")) {
                                            // currentSection is taken as sent, with no
                                            // forward-only check like the one used for sections
                                            // below.
                                            book.setCurrentSection(bookObject.getInt("currentSection"));
                                        }
                                        if (bookObject.has("subscribed")) {
                                            book.setSubscribed(bookObject.getBoolean("subscribed"));
                                        }
                                        if (bookObject.has("paused")) {
                                            book.setPaused(bookObject.getBoolean("paused"));
                                        }
                                        if (bookObject.has("readLater")) {
                                            book.setReadLater(bookObject.getBoolean("readLater"));
                                        }
                                        if (bookObject.has("deleted")) {
                                            book.setDeleted(bookObject.getBoolean("deleted"));
                                        }
                                        // Unlike the flags above, user_book is always written, so
                                        // a missing key sets it to false.
                                        book.setUserBook(bookObject.has("user_book")
                                                && bookObject.getBoolean("user_book"));
                                        // Both pending markers are reset for every stored book
                                        // named in the reply, even when the entry carries no
                                        // changes for it.
                                        book.setPendingSync(false);
                                        book.setPendingChanges(0);
                                        long lastUpdated;
                                        if (bookObject.has("lastUpdated")) {
                                            // Seconds are turned into milliseconds, so 60 becomes
                                            // 60000.
                                            lastUpdated = bookObject.getLong("lastUpdated") * 1000L;
                                        } else {
                                            lastUpdated = 0L;
                                        }
                                        Date date = new Date();
                                        // A missing or zero lastUpdated leaves the new Date at the
                                        // current time, so such a book gets a fresh timestamp.
                                        if (lastUpdated > 0L) {
                                            date.setTime(lastUpdated);
                                        }
                                        book.setLastUpdated(date);
                                        long statusChangeDate;
                                        if (bookObject.has("statusChangeDate")) {
                                            statusChangeDate = bookObject.getLong("statusChangeDate") * 1000L;
                                        } else {
                                            statusChangeDate = 0L;
                                        }
                                        // Unlike lastUpdated, a missing or zero statusChangeDate
                                        // leaves the stored date untouched.
                                        if (statusChangeDate > 0L) {
                                            Date changeDate = new Date();
                                            changeDate.setTime(statusChangeDate);
                                            book.setStatusChangeDate(changeDate);
                                        }
                                        if (bookObject.has("sections")) {
                                            JSONArray sections = bookObject.getJSONArray("sections");
                                            // Each section entry must have both sectionNumber and
                                            // percentageCompleted, or the pass stops.
                                            for (int j = 0; j < sections.length(); j++) {
                                                JSONObject sectionObject = (JSONObject) sections.get(j);
                                                int sectionNumber = sectionObject.getInt("sectionNumber");
                                                // percentageCompleted is narrowed from double to
                                                // float before the comparison.
                                                float percentage = (float) sectionObject.getDouble("percentageCompleted");
                                                // Sections are looked up by book id and number.
                                                // Reply entries with no stored section are skipped,
                                                // not created.
                                                RealmQuery sectionQuery = realm.where(IssueRecord.class);
                                                sectionQuery.equalTo("bookID", bookId);
                                                sectionQuery.equalTo("sectionNumber", sectionNumber);
                                                RealmResults sectionResults = sectionQuery.findAll();
                                                if (sectionResults.size() > 0) {
                                                    IssueRecord section = (IssueRecord) sectionResults.first();
                                                    // Only move progress forward
                                                    if (section != null && section.getPercentageCompleted() < percentage) {
                                                        // The same value goes to completion, synced progress
                                                        // and read position. For example, with 0.4 stored, a
                                                        // reply of 0.7 sets all three to 0.7, and a reply of
                                                        // 0.3 changes nothing.
                                                        section.setPercentageCompleted(percentage);
                                                        section.setSyncedProgress(percentage);
                                                        section.setPercentRead(percentage);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (!bookObject.getBoolean("deleted")) {
                                    // Book is not stored locally yet: download it
                                    SyncManager downloader = new SyncManager(helper);
                                    // Reached only for a book with no stored match whose "deleted"
                                    // is false; a missing "deleted" key throws and ends the pass.
                                    // The new manager gets the helper's context and runs task 15
                                    // with the book JSON on the executor kept in its store.
                                    downloader.context = (Context) helper.context;
                                    ((Executor) downloader.store).execute(new TaskRunnable(downloader, 15, bookObject));
                                }
                            }
                        }
                        // Entries here are bare id strings, and each id with no stored badge
                        // queues task 16 on a new manager's executor. A repeated id queues a
                        // second task, because this loop stores nothing.
                        if (response.has("badges")) {
                            JSONArray badges = response.getJSONArray("badges");
                            for (int i = 0; i < badges.length(); i++) {
                                // If an entry is not a string, this cast throws ClassCastException
                                // rather than JSONException, so the catch below does not handle
                                // it.
                                String badgeId = (String) badges.get(i);
                                RealmQuery badgeQuery = realm.where(Badge.class);
                                badgeQuery.equalTo("oid", badgeId);
                                if (badgeQuery.findAll().size() <= 0) {
                                    SyncManager downloader = new SyncManager(helper);
                                    ((Executor) downloader.store).execute(new TaskRunnable(downloader, 16, badgeId));
                                }
                            }
                        }
                        // New badges carry their full data and are created here directly, unlike
                        // the id-only list above.
                        if (response.has("new_badges")) {
                            JSONArray newBadges = response.getJSONArray("new_badges");
                            for (int i = 0; i < newBadges.length(); i++) {
                                JSONObject badgeObject = (JSONObject) newBadges.get(i);
                                String badgeId = badgeObject.getString("_id");
                                RealmQuery badgeQuery = realm.where(Badge.class);
                                badgeQuery.equalTo("oid", badgeId);
                                if (badgeQuery.findAll().size() == 0) {
                                    Badge badge = (Badge) realm.createObject(Badge.class);
                                    // name, description, metric and value are all required. A
                                    // missing one stops the loop after the badge row has already
                                    // been created.
                                    badge.setName(badgeObject.getString("name"));
                                    badge.setOid(badgeId);
                                    badge.setDescription(badgeObject.getString("description"));
                                    badge.setMetric(badgeObject.getString("metric"));
                                    badge.setValue(badgeObject.getInt("value"));
                                    // Written once for each created badge, so with two new badges
                                    // in one reply, new_badge_id ends up holding the second.
                                    // Badges that are already stored change neither key.
                                    SharedPreferences.Editor editor = ((SharedPreferences) helper.store).edit();
                                    editor.putString("new_badge_id", badgeId);
                                    editor.putBoolean("has_new_badge", true);
                                    editor.apply();
                                }
                            }
                        }
                        // Highlights are matched by "_id". An unknown id creates a record, and a
                        // known one is updated only when its entry has a "book" key.
                        if (response.has("highlights")) {
                            JSONArray highlights = response.getJSONArray("highlights");
                            for (int i = 0; i < highlights.length(); i++) {
                                JSONObject highlightObject = (JSONObject) highlights.get(i);
                                String highlightId = highlightObject.getString("_id");
                                RealmQuery highlightQuery = realm.where(Highlight.class);
                                highlightQuery.equalTo("oid", highlightId);
                                RealmResults highlightResults = highlightQuery.findAll();
                                if (highlightResults.size() == 0) {
                                    // The new record gets its oid first, so a failure later in
                                    // this entry still leaves a highlight holding that id.
                                    Highlight highlight = (Highlight) realm.createObject(Highlight.class);
                                    highlight.setOid(highlightId);
                                    // The bookId string is stored whenever it is given, but the
                                    // Book link is set only if that book is already stored
                                    // locally.
                                    if (highlightObject.has("book")) {
                                        String bookId = highlightObject.getString("book");
                                        highlight.setBookId(bookId);
                                        RealmQuery bookQuery = realm.where(Book.class);
                                        bookQuery.equalTo("oid", bookId);
                                        RealmResults bookResults = bookQuery.findAll();
                                        if (bookResults.size() >= 1) {
                                            Book book = (Book) bookResults.first();
                                            if (book != null) {
                                                highlight.setBook(book);
                                            }
                                        }
                                    }
                                    // For a new highlight, a missing "deleted" or
                                    // "statusChangeDate" key throws, while the text and range
                                    // fields are optional.
                                    highlight.setDeleted(highlightObject.getBoolean("deleted"));
                                    // Deleted entries get no text or ranges. Missing range keys
                                    // default to 0, so text sent without rangeLocation starts at
                                    // 0.
                                    if (!highlightObject.getBoolean("deleted") && highlightObject.has("text")) {
                                        highlight.setText(highlightObject.getString("text"));
                                        highlight.setRangeLength(highlightObject.has("rangeLength") ? highlightObject.getInt("rangeLength") : 0);
                                        highlight.setRangeLocation(highlightObject.has("rangeLocation") ? highlightObject.getInt("rangeLocation") : 0);
                                        highlight.setSectionNumber(highlightObject.has("sectionNumber") ? highlightObject.getInt("sectionNumber") : 0);
                                    }
                                    long statusChangeDate = highlightObject.getLong("statusChangeDate") * 1000L;
                                    Date date = new Date();
                                    // A zero or negative value keeps the current time as the
                                    // change date.
                                    if (statusChangeDate > 0L) {
                                        date.setTime(statusChangeDate);
                                    }
                                    highlight.setStatusChangeDate(date);
                                } else if (highlightObject.has("book")) {
                                    // For a stored highlight, the ranges and the date are
                                    // rewritten and must all be present, but the text and the Book
                                    // link keep their old values.
                                    Highlight highlight = (Highlight) highlightResults.first();
                                    if (highlight != null) {
                                        highlight.setDeleted(highlightObject.getBoolean("deleted"));
                                        highlight.setBookId(highlightObject.getString("book"));
                                        highlight.setRangeLength(highlightObject.getInt("rangeLength"));
                                        highlight.setRangeLocation(highlightObject.getInt("rangeLocation"));
                                        highlight.setSectionNumber(highlightObject.getInt("sectionNumber"));
                                        // The value is again in seconds, so 5 becomes 5000
                                        // milliseconds, and a zero value stamps the update with
                                        // the current time.
                                        long statusChangeDate = highlightObject.getLong("statusChangeDate") * 1000L;
                                        Date date = new Date();
                                        if (statusChangeDate > 0L) {
                                            date.setTime(statusChangeDate);
                                        }
                                        highlight.setStatusChangeDate(date);
                                    }
                                }
                            }
                        }
                        // Notes follow the same rules as highlights, with the one difference for
                        // new records noted below.
                        if (response.has("notes")) {
                            JSONArray notes = response.getJSONArray("notes");
                            for (int i = 0; i < notes.length(); i++) {
                                JSONObject noteObject = (JSONObject) notes.get(i);
                                String noteId = noteObject.getString("_id");
                                RealmQuery noteQuery = realm.where(Note.class);
                                noteQuery.equalTo("oid", noteId);
                                RealmResults noteResults = noteQuery.findAll();
                                if (noteResults.size() == 0) {
                                    // As with highlights, a new note is linked to its Book only
                                    // when that book is already stored.
                                    Note note = (Note) realm.createObject(Note.class);
                                    note.setOid(noteId);
                                    if (noteObject.has("book")) {
                                        String bookId = noteObject.getString("book");
                                        note.setBookId(bookId);
                                        RealmQuery bookQuery = realm.where(Book.class);
                                        bookQuery.equalTo("oid", bookId);
                                        RealmResults bookResults = bookQuery.findAll();
                                        if (bookResults.size() >= 1) {
                                            Book book = (Book) bookResults.first();
                                            if (book != null) {
                                                note.setBook(book);
                                            }
                                        }
                                    }
                                    note.setDeleted(noteObject.getBoolean("deleted"));
                                    if (!noteObject.getBoolean("deleted") && noteObject.has("text")) {
                                        note.setText(noteObject.getString("text"));
                                        // Here noteText and all three range keys are required once
                                        // text is present, and none of them defaults to 0 as they
                                        // do for highlights.
                                        note.setNoteText(noteObject.getString("noteText"));
                                        note.setRangeLength(noteObject.getInt("rangeLength"));
                                        note.setRangeLocation(noteObject.getInt("rangeLocation"));
                                        note.setSectionNumber(noteObject.getInt("sectionNumber"));
                                    }
                                    long statusChangeDate = noteObject.getLong("statusChangeDate") * 1000L;
                                    Date date = new Date();
                                    if (statusChangeDate > 0L) {
                                        date.setTime(statusChangeDate);
                                    }
                                    note.setStatusChangeDate(date);
                                } else if (noteObject.has("book")) {
                                    // This is the same update path as for highlights: text,
                                    // noteText and the Book link are left unchanged.
                                    Note note = (Note) noteResults.first();
                                    if (note != null) {
                                        note.setDeleted(noteObject.getBoolean("deleted"));
                                        note.setBookId(noteObject.getString("book"));
                                        note.setRangeLength(noteObject.getInt("rangeLength"));
                                        note.setRangeLocation(noteObject.getInt("rangeLocation"));
                                        note.setSectionNumber(noteObject.getInt("sectionNumber"));
                                        // A zero statusChangeDate on an update replaces the stored
                                        // date with the current time instead of keeping it.
                                        long statusChangeDate = noteObject.getLong("statusChangeDate") * 1000L;
                                        Date date = new Date();
                                        if (statusChangeDate > 0L) {
                                            date.setTime(statusChangeDate);
                                        }
                                        note.setStatusChangeDate(date);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        ((EventReporter) helper.cache).reportError("handleSyncResponse",
                                "realm.executeTransactionAsync JSONException catch", e, (Context) helper.context);
                    }
                    break;
                }
            default:
                {
                    // In the default mode the reply is one badge object, and it is stored only if
                    // no badge already has its "_id".
                    try {
                        RealmQuery badgeQuery = realm.where(Badge.class);
                        badgeQuery.equalTo("oid", response.getString("_id"));
                        if (badgeQuery.findAll().size() <= 0) {
                            // The row exists from this point. If a later field is missing, the
                            // exception is caught below, and a badge holding its id plus any
                            // fields set before the failure is still committed.
                            Badge badge = (Badge) realm.createObject(Badge.class);
                            badge.setOid(response.getString("_id"));
                            badge.setName(response.getString("name"));
                            badge.setDescription(response.getString("description"));
                            badge.setMetric(response.getString("metric"));
                            // value is read as an int, so a non-numeric value throws
                            // JSONException.
                            badge.setValue(response.getInt("value"));
                        }
                    } catch (JSONException e) {
                        ((EventReporter) helper.cache).reportError("downloadNewBadge",
                                "realm.executeTransactionAsync JSONException catch", e, (Context) helper.context);
                    }
                    break;
                }
        }
    }
}
