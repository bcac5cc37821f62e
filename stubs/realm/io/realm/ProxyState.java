// Stand-in for Realm Java (in-memory, for running under Robolectric), not the real library.
package io.realm;

import io.realm.internal.Row;

/** Where a proxy-backed object keeps its values (its row) and which instance made it. */
public final class ProxyState<E extends RealmModel> {
    BaseRealm realm;
    Row row;
    boolean underConstruction = true;
    boolean acceptDefaultValue;

    ProxyState() {
    }

    public boolean isUnderConstruction() {
        return underConstruction;
    }

    public boolean getAcceptDefaultValue$realm() {
        return acceptDefaultValue;
    }

    public Row getRow$realm() {
        return row;
    }

    public BaseRealm getRealm$realm() {
        return realm;
    }
}
