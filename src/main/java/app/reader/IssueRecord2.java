package app.reader;

import io.realm.annotations.RealmField;

import java.util.Date;

/**
 * Realm model for an issue. For managed objects, reads and writes must go through the getters and
 * setters, because the Realm proxy overrides them and the plain fields do not hold stored values.
 */
public class IssueRecord2 extends io.realm.RealmObject {
    
    @RealmField(name = "book")
    public Book issue;
    
    @RealmField(name = "bookID")
    public String title;
    
    @RealmField(name = "dateCreated")
    public Date lastOpened;
    
    /**
     * This is a boxed Boolean, so it can be null as well as true or false.
     */
    @RealmField(name = "deleted")
    public Boolean read;
    
    @RealmField(name = "oid")
    public String author;
    
    /**
     * The int fields default to 0 until they are set.
     */
    @RealmField(name = "rangeLength")
    public int position;
    
    @RealmField(name = "rangeLocation")
    public int issueNumber;
    
    @RealmField(name = "sectionNumber")
    public int pages;
    
    @RealmField(name = "statusChangeDate")
    public Date publishDate;
    
    @RealmField(name = "text")
    public String summary;
    
    public IssueRecord2() {
        // let a Realm proxy set up its object context
        if (this instanceof io.realm.internal.RealmObjectProxy) {
            ((io.realm.internal.RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
    
    public Book getIssue() {
        return issue;
    }
    
    public String getTitle() {
        return title;
    }
    
    public Date getLastOpened() {
        return lastOpened;
    }
    
    public Boolean getRead() {
        return read;
    }
    
    public String getAuthor() {
        return author;
    }
    
    public int getPosition() {
        return position;
    }
    
    public int getIssueNumber() {
        return issueNumber;
    }
    
    public int getPages() {
        return pages;
    }
    
    public Date getPublishDate() {
        return publishDate;
    }
    
    public String getSummary() {
        return summary;
    }
    
    public void setIssue(Book issue) {
        this.issue = issue;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public void setLastOpened(Date lastOpened) {
        this.lastOpened = lastOpened;
    }
    
    public void setRead(Boolean read) {
        this.read = read;
    }
    
    public void setAuthor(String author) {
        this.author = author;
    }
    
    public void setPosition(int position) {
        this.position = position;
    }
    
    public void setIssueNumber(int issueNumber) {
        this.issueNumber = issueNumber;
    }
    
    public void setPages(int pages) {
        this.pages = pages;
    }
    
    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }
    
    public void setSummary(String summary) {
        this.summary = summary;
    }
    
    // The sync code's names for the same fields (see the schema names above).
    
    /**
     * Returns the book's id, as the sync upload sends it.
     */
    public String getBook() {
        return title;
    }
    
    public void setBook(Book issue) {
        this.issue = issue;
    }
    
    public void setBookId(String title) {
        this.title = title;
    }
    
    public String getId() {
        return author;
    }
    
    public void setOid(String author) {
        this.author = author;
    }
    
    public Date getDateCreated() {
        return lastOpened;
    }
    
    public Boolean getDeleted() {
        return read;
    }
    
    public void setDeleted(Boolean read) {
        this.read = read;
    }
    
    public int getSectionNumber() {
        return pages;
    }
    
    public void setSectionNumber(int pages) {
        this.pages = pages;
    }
    
    public int getRangeLocation() {
        return issueNumber;
    }
    
    public void setRangeLocation(int issueNumber) {
        this.issueNumber = issueNumber;
    }
    
    public int getRangeLength() {
        return position;
    }
    
    public void setRangeLength(int position) {
        this.position = position;
    }
    
    public Date getStatusChangeDate() {
        return publishDate;
    }
    
    public void setStatusChangeDate(Date publishDate) {
        this.publishDate = publishDate;
    }
    
    public String getText() {
        return summary;
    }
    
    public void setText(String summary) {
        this.summary = summary;
    }
}
