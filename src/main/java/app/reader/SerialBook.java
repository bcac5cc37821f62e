package app.reader;

import io.realm.RealmObject;

/**
 * Realm-persisted book record. String fields may be null, and progress defaults to 0.
 */
public class SerialBook extends RealmObject {
    public String title;
    public String imageUrl;
    public int progress;
    public String description;
    public String author;

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public SerialBook() {
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getProgress() {
        return progress;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
