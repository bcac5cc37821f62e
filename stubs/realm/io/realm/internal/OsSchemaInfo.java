// Stand-in for Realm Java (in-memory, for running under Robolectric), not the real library.
package io.realm.internal;

/** The schema a RealmProxyMediator builds column infos from. Nothing builds one here. */
public final class OsSchemaInfo {
    OsSchemaInfo() {
    }
}
