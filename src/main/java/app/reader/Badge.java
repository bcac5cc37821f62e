package app.reader;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

/**
 * Realm-persisted badge: its name, the metric it counts (a plural such as "books") and the value
 * reached, its description and its id (oid). String fields may be null, and value defaults to 0.
 * Its schema name is SerialBook.
 */
@RealmClass(name = "SerialBook")
public class Badge extends RealmObject {
    public String name;
    public String metric;
    public int value;
    public String description;
    public String oid;

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public Badge() {
    }

    public String getDescription() {
        return description;
    }

    public String getMetric() {
        return metric;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getOid() {
        return oid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMetric(String metric) {
        this.metric = metric;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
}
