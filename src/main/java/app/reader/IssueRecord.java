package app.reader;

import io.realm.RealmObject;
import io.realm.annotations.RealmField;
import io.realm.internal.RealmObjectProxy;

/**
 * Each accessor reads or writes the public field of the same name, so realmGet$x, realmSet$x and
 * field x must stay paired. Nothing is validated: pages, rating, progress and score accept any
 * value.
 */
public class IssueRecord extends RealmObject {
    @RealmField(name = "sectionNumber")
    public int currentPage;
    public int pages;
    public float percentRead;
    public String coverUrl;
    @RealmField(name = "text")
    public String isbn;
    @RealmField(name = "bookID")
    public String name;
    public String publisher;
    public int rating;
    public float progress;
    @RealmField(name = "percentageCompleted")
    public float score;

    /**
     * Only proxy instances call realm$injectObjectContext(). Plain instances keep zero and null
     * field defaults.
     */
    public IssueRecord() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String realmGet$coverUrl() {
        return this.coverUrl;
    }

    public int realmGet$currentPage() {
        return this.currentPage;
    }

    public String realmGet$isbn() {
        return this.isbn;
    }

    public String realmGet$name() {
        return this.name;
    }

    public int realmGet$pages() {
        return this.pages;
    }

    public float realmGet$percentRead() {
        return this.percentRead;
    }

    public float realmGet$progress() {
        return this.progress;
    }

    public String realmGet$publisher() {
        return this.publisher;
    }

    public int realmGet$rating() {
        return this.rating;
    }

    public float realmGet$score() {
        return this.score;
    }

    public void realmSet$coverUrl(String value) {
        this.coverUrl = value;
    }

    public void realmSet$currentPage(int value) {
        this.currentPage = value;
    }

    public void realmSet$isbn(String value) {
        this.isbn = value;
    }

    public void realmSet$name(String value) {
        this.name = value;
    }

    public void realmSet$pages(int value) {
        this.pages = value;
    }

    public void realmSet$percentRead(float value) {
        this.percentRead = value;
    }

    public void realmSet$progress(float value) {
        this.progress = value;
    }

    public void realmSet$publisher(String value) {
        this.publisher = value;
    }

    public void realmSet$rating(int value) {
        this.rating = value;
    }

    public void realmSet$score(float value) {
        this.score = value;
    }

    // The callers' names for the same fields: name holds the book id, currentPage the section
    // number, isbn the section text, score the fraction read (also called progress), progress the
    // fraction last synced, publisher the preview summary and pages the reading-time estimate.

    public String getName() {
        return realmGet$name();
    }

    public void setName(String value) {
        realmSet$name(value);
    }

    public int getCurrentPage() {
        return realmGet$currentPage();
    }

    public void setCurrentPage(int value) {
        realmSet$currentPage(value);
    }

    public int getSectionNumber() {
        return realmGet$currentPage();
    }

    public void setSectionNumber(int value) {
        realmSet$currentPage(value);
    }

    public String getIsbn() {
        return realmGet$isbn();
    }

    public void setIsbn(String value) {
        realmSet$isbn(value);
    }

    public String getText() {
        return realmGet$isbn();
    }

    public float getScore() {
        return realmGet$score();
    }

    public void setScore(float value) {
        realmSet$score(value);
    }

    public float getProgress() {
        return realmGet$score();
    }

    public void setProgress(float value) {
        realmSet$score(value);
    }

    public float getPercentageCompleted() {
        return realmGet$score();
    }

    public void setSyncedProgress(float value) {
        realmSet$progress(value);
    }

    public void setPercentRead(float value) {
        realmSet$percentRead(value);
    }

    public void setRating(int value) {
        realmSet$rating(value);
    }

    public String getSummary() {
        return realmGet$publisher();
    }

    public void setSummary(String value) {
        realmSet$publisher(value);
    }

    public String getCoverUrl() {
        return realmGet$coverUrl();
    }

    public void setCoverUrl(String value) {
        realmSet$coverUrl(value);
    }

    public int getPages() {
        return realmGet$pages();
    }

    public void setPages(int value) {
        realmSet$pages(value);
    }
}
