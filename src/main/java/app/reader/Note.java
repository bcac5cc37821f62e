package app.reader;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

import java.util.Date;

/**
 * Realm model of a note: text selected in an issue, with the reader's note on it. The fields carry
 * the schema names the queries and the sync use. Its schema name is SyncRecord.
 */
@RealmClass(name = "SyncRecord")
public class Note extends RealmObject {
    /** The note's id. */
    public String oid;

    /** The id of the note's book, as the sync upload sends it. */
    public String bookID;

    /** The note's book, once it is stored. */
    public Book book;

    /** The issue the note is in. */
    public int sectionNumber;

    /** Where the selected text starts in the issue. */
    public int rangeLocation;

    /** The length of the selected text. */
    public int rangeLength;

    /** The selected text. */
    public String text;

    /** The reader's note. */
    public String noteText;

    /** Whether the note was deleted. */
    public boolean deleted;

    /** When the note last changed. */
    public Date statusChangeDate;

    /** When the note was made. */
    public Date dateCreated;

    public String getId() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getBookId() {
        return bookID;
    }

    public void setBookId(String bookID) {
        this.bookID = bookID;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public int getSectionNumber() {
        return sectionNumber;
    }

    public void setSectionNumber(int sectionNumber) {
        this.sectionNumber = sectionNumber;
    }

    public int getRangeLocation() {
        return rangeLocation;
    }

    public void setRangeLocation(int rangeLocation) {
        this.rangeLocation = rangeLocation;
    }

    public int getRangeLength() {
        return rangeLength;
    }

    public void setRangeLength(int rangeLength) {
        this.rangeLength = rangeLength;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Date getStatusChangeDate() {
        return statusChangeDate;
    }

    public void setStatusChangeDate(Date statusChangeDate) {
        this.statusChangeDate = statusChangeDate;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }
}
