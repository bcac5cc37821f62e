package app.reader;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * Each accessor reads or writes the public field of the same name, so realmGet$x, realmSet$x and
 * field x must stay paired. Nothing is validated: pages, rating, progress and score accept any
 * value.
 */
public class IssueRecord extends RealmObject {
    public int currentPage;
    public int pages;
    public float percentRead;
    public String coverUrl;
    public String isbn;
    public String name;
    public String publisher;
    public int rating;
    public float progress;
    public float score;

    /**
     * Only proxy instances call b(). Plain instances keep zero and null field defaults.
     */
    public IssueRecord() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).b();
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
}
