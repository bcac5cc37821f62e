/*
 * Realm model for one issue of a serialized book: its section number, text, owning book id and
 * reading state such as percent read, synced progress, completion and rating. Several Java fields
 * are stored under different column names through @RealmField. The plain getters and setters go
 * through the realmGet$/realmSet$ pair rather than the field, so a Realm proxy subclass that
 * overrides the pair serves managed objects from the database.
 */
package app.reader;

import io.realm.RealmObject;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;

/**
 * Each accessor reads or writes the public field of the same name, so realmGet$x, realmSet$x and
 * field x must stay paired. Nothing is validated: minEstimate, rating, syncedProgress and percentageCompleted accept any
 * value.
 */
public class IssueRecord extends RealmObject {
    @RealmField(name = "sectionNumber")
    public int sectionNumber;
    /**
     * Stored under the column "pages", not "minEstimate".
     */
    @RealmField(name = "pages")
    public int minEstimate;
    public float percentRead;
    /**
     * The header value lives in the column named "coverUrl".
     */
    @RealmField(name = "coverUrl")
    public String header;
    @RealmField(name = "text")
    public String text;
    /**
     * The column is "bookID" with a capital ID, unlike the field name.
     */
    @RealmField(name = "bookID")
    public String bookId;
    /**
     * Stored under the column "publisher".
     */
    @RealmField(name = "publisher")
    public String summary;
    public int rating;
    /**
     * Stored under the column "progress".
     */
    @RealmField(name = "progress")
    public float syncedProgress;
    @RealmField(name = "percentageCompleted")
    public float percentageCompleted;

    /**
     * Only proxy instances call realm$injectObjectContext(). Plain instances keep zero and null
     * field defaults.
     */
    public IssueRecord() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * These methods read the plain instance fields, while a managed proxy overrides them to read
     * the stored row.
     */
    public String realmGet$header() {
        return this.header;
    }

    public int realmGet$sectionNumber() {
        return this.sectionNumber;
    }

    public String realmGet$text() {
        return this.text;
    }

    public String realmGet$bookId() {
        return this.bookId;
    }

    public int realmGet$minEstimate() {
        return this.minEstimate;
    }

    public float realmGet$percentRead() {
        return this.percentRead;
    }

    public float realmGet$syncedProgress() {
        return this.syncedProgress;
    }

    public String realmGet$summary() {
        return this.summary;
    }

    public int realmGet$rating() {
        return this.rating;
    }

    public float realmGet$percentageCompleted() {
        return this.percentageCompleted;
    }

    public void realmSet$header(String value) {
        this.header = value;
    }

    public void realmSet$sectionNumber(int value) {
        this.sectionNumber = value;
    }

    public void realmSet$text(String value) {
        this.text = value;
    }

    public void realmSet$bookId(String value) {
        this.bookId = value;
    }

    public void realmSet$minEstimate(int value) {
        this.minEstimate = value;
    }

    public void realmSet$percentRead(float value) {
        this.percentRead = value;
    }

    public void realmSet$syncedProgress(float value) {
        this.syncedProgress = value;
    }

    public void realmSet$summary(String value) {
        this.summary = value;
    }

    public void realmSet$rating(int value) {
        this.rating = value;
    }

    public void realmSet$percentageCompleted(float value) {
        this.percentageCompleted = value;
    }

    public String getBookId() {
        return realmGet$bookId();
    }

    public void setBookId(String value) {
        realmSet$bookId(value);
    }

    public int getSectionNumber() {
        return realmGet$sectionNumber();
    }

    public void setSectionNumber(int value) {
        realmSet$sectionNumber(value);
    }

    public String getText() {
        return realmGet$text();
    }

    public void setText(String value) {
        realmSet$text(value);
    }

    public float getPercentageCompleted() {
        return realmGet$percentageCompleted();
    }

    public void setPercentageCompleted(float value) {
        realmSet$percentageCompleted(value);
    }

    /**
     * syncedProgress, percentRead and rating have only plain setters. Reading them goes through
     * their realmGet$ methods, which a proxy also overrides.
     */
    public void setSyncedProgress(float value) {
        realmSet$syncedProgress(value);
    }

    public void setPercentRead(float value) {
        realmSet$percentRead(value);
    }

    public void setRating(int value) {
        realmSet$rating(value);
    }

    public String getSummary() {
        return realmGet$summary();
    }

    public void setSummary(String value) {
        realmSet$summary(value);
    }

    public String getHeader() {
        return realmGet$header();
    }

    public void setHeader(String value) {
        realmSet$header(value);
    }

    public int getMinEstimate() {
        return realmGet$minEstimate();
    }

    public void setMinEstimate(int value) {
        realmSet$minEstimate(value);
    }
}
