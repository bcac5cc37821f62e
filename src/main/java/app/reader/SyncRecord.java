package app.reader;

import io.realm.RealmObject;

import java.util.Date;

/**
 * Realm model of a note: text selected in an issue, with the reader's note on it. The fields carry
 * the schema names the queries and the sync use; the callers reach each field under several names.
 */
public class SyncRecord extends RealmObject {
    /** The note's id. */
    public String oid;

    /** The id of the note's book; getBook returns it too, as the sync upload sends it. */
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

    public String getUrl() {
        return oid;
    }

    public void setUrl(String oid) {
        this.oid = oid;
    }

    public String getId() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getTitle() {
        return bookID;
    }

    public void setTitle(String bookID) {
        this.bookID = bookID;
    }

    public void setBookId(String bookID) {
        this.bookID = bookID;
    }

    public String getBook() {
        return bookID;
    }

    public Book getArticle() {
        return book;
    }

    public void setArticle(Book book) {
        this.book = book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public int getPageCount() {
        return sectionNumber;
    }

    public void setPageCount(int sectionNumber) {
        this.sectionNumber = sectionNumber;
    }

    public int getSectionNumber() {
        return sectionNumber;
    }

    public void setSectionNumber(int sectionNumber) {
        this.sectionNumber = sectionNumber;
    }

    public void setPageIndex(int rangeLocation) {
        this.rangeLocation = rangeLocation;
    }

    public int getRangeLocation() {
        return rangeLocation;
    }

    public void setRangeLocation(int rangeLocation) {
        this.rangeLocation = rangeLocation;
    }

    public void setProgress(int rangeLength) {
        this.rangeLength = rangeLength;
    }

    public int getRangeLength() {
        return rangeLength;
    }

    public void setRangeLength(int rangeLength) {
        this.rangeLength = rangeLength;
    }

    public void setAuthor(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSummary() {
        return noteText;
    }

    public void setSummary(String noteText) {
        this.noteText = noteText;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public void setStarred(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setCreatedAt(Date statusChangeDate) {
        this.statusChangeDate = statusChangeDate;
    }

    public Date getStatusChangeDate() {
        return statusChangeDate;
    }

    public void setStatusChangeDate(Date statusChangeDate) {
        this.statusChangeDate = statusChangeDate;
    }

    public void setUpdatedAt(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getDateCreated() {
        return dateCreated;
    }
}
