package app.reader;

import java.util.Date;

/**
 * Realm model for an issue. For managed objects, reads and writes must go through the getters and
 * setters, because the Realm proxy overrides them and the plain fields do not hold stored values.
 */
public class IssueRecord2 extends io.realm.RealmObject {
    
    public Book issue;
    
    public String title;
    
    public Date lastOpened;
    
    /**
     * This is a boxed Boolean, so it can be null as well as true or false.
     */
    public Boolean read;
    
    public String author;
    
    /**
     * The int fields default to 0 until they are set.
     */
    public int position;
    
    public int issueNumber;
    
    public int pages;
    
    public Date publishDate;
    
    public String summary;
    
    public IssueRecord2() {
        // let a Realm proxy set up its object context
        if (this instanceof io.realm.internal.RealmObjectProxy) {
            ((io.realm.internal.RealmObjectProxy) this).b();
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
}
