package app.reader;

import io.realm.RealmObject;
import io.realm.annotations.RealmField;

/**
 * Realm-persisted book record. String fields may be null, and progress defaults to 0.
 */
public class SerialBook extends RealmObject {
    @RealmField(name = "name")
    public String title;
    @RealmField(name = "metric")
    public String imageUrl;
    @RealmField(name = "value")
    public int progress;
    public String description;
    @RealmField(name = "oid")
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

    // The badge's own names for the same fields, as the sync code sets them.
    public void setName(String name) {
        this.title = name;
    }

    public void setMetric(String metric) {
        this.imageUrl = metric;
    }

    public void setValue(int value) {
        this.progress = value;
    }

    public void setOid(String oid) {
        this.author = oid;
    }
}
