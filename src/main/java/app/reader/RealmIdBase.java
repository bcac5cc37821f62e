package app.reader;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public abstract class RealmIdBase extends RealmObject {
    public abstract String realmGet$id();

    /**
     * Only proxy instances call realm$injectObjectContext(); plain instances skip it.
     */
    public RealmIdBase() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }
}
