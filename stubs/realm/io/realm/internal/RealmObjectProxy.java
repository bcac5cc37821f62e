// Stand-in for Realm Java (in-memory, for running under Robolectric), not the real library.
package io.realm.internal;

import io.realm.ProxyState;

/** Implemented by the generated proxy of a model class whose accessors go through a row. */
public interface RealmObjectProxy {
    /** Called from the model's constructor: ties the object being created to its Realm and row. */
    void realm$injectObjectContext();

    ProxyState<?> realmGet$proxyState();
}
