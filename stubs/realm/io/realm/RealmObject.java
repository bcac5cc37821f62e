// Stand-in for Realm Java (in-memory, for running under Robolectric), not the real library.
package io.realm;

/** Base of the model classes. An object is managed once createObject has stored it. */
public abstract class RealmObject implements RealmModel {
    /** The instance whose createObject stored this object; null while it is unmanaged. */
    BaseRealm realm;

    /** Removes this managed object from the store; only inside a write transaction. */
    public final void deleteFromRealm() {
        BaseRealm.delete(this);
    }

    /** False once a managed object has been deleted; an unmanaged object is always valid. */
    public static <E extends RealmModel> boolean isValid(E object) {
        return !(object instanceof RealmObject) || ((RealmObject) object).realm == null || BaseRealm.contains(object);
    }
}
