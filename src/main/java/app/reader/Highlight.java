/*
 * Realm model of a highlight: a span of text in one section of a book, stored with its text, its
 * book both as an object link and as an id, its creation and last-change dates and a deleted flag.
 * Deleting is a soft delete: ConfirmDeleteHighlightListener sets deleted to TRUE and stamps
 * statusChangeDate in one transaction rather than removing the object.
 */
package app.reader;

import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;

import java.util.Date;

/**
 * Realm model for a highlight. For managed objects, reads and writes must go through the getters and
 * setters, because the Realm proxy overrides them and the plain fields do not hold stored values.
 * Its schema name is IssueRecord2.
 */
@RealmClass(name = "IssueRecord2")
public class Highlight extends io.realm.RealmObject {
    
    @RealmField(name = "book")
    public Book book;
    
    /**
     * Kept apart from book: setBookId and setBook each change only their own field, so a caller
     * writing one must keep the other in step.
     */
    @RealmField(name = "bookID")
    public String bookId;
    
    @RealmField(name = "dateCreated")
    public Date dateCreated;
    
    /**
     * Boxed, so besides true and false it can be null, and a caller that unboxes it has to allow
     * for that.
     */
    @RealmField(name = "deleted")
    public Boolean deleted;
    
    @RealmField(name = "oid")
    public String oid;
    
    @RealmField(name = "rangeLength")
    public int rangeLength;
    
    @RealmField(name = "rangeLocation")
    public int rangeLocation;
    
    @RealmField(name = "sectionNumber")
    public int sectionNumber;
    
    @RealmField(name = "statusChangeDate")
    public Date statusChangeDate;
    
    @RealmField(name = "text")
    public String text;
    
    /**
     * Realm builds its generated proxy subclass through this constructor; the instanceof check
     * keeps a plain object made with new from touching proxy state.
     */
    public Highlight() {
        // let a Realm proxy set up its object context
        if (this instanceof io.realm.internal.RealmObjectProxy) {
            ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
    
    public Book getBook() {
        return book;
    }
    
    public String getBookId() {
        return bookId;
    }
    
    public Date getDateCreated() {
        return dateCreated;
    }
    
    public Boolean getDeleted() {
        return deleted;
    }
    
    /**
     * Returns oid; the matching setter is setOid, as there is no setId.
     */
    public String getId() {
        return oid;
    }
    
    public int getRangeLength() {
        return rangeLength;
    }
    
    public int getRangeLocation() {
        return rangeLocation;
    }
    
    public int getSectionNumber() {
        return sectionNumber;
    }
    
    public Date getStatusChangeDate() {
        return statusChangeDate;
    }
    
    public String getText() {
        return text;
    }
    
    public void setBook(Book book) {
        this.book = book;
    }
    
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
    
    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }
    
    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }
    
    public void setOid(String oid) {
        this.oid = oid;
    }
    
    public void setRangeLength(int rangeLength) {
        this.rangeLength = rangeLength;
    }
    
    public void setRangeLocation(int rangeLocation) {
        this.rangeLocation = rangeLocation;
    }
    
    public void setSectionNumber(int sectionNumber) {
        this.sectionNumber = sectionNumber;
    }
    
    public void setStatusChangeDate(Date statusChangeDate) {
        this.statusChangeDate = statusChangeDate;
    }
    
    public void setText(String text) {
        this.text = text;
    }
}
