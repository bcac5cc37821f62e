// Stand-in for Realm Java (in-memory, for running under Robolectric), not the real library.
package io.realm.internal;

import io.realm.RealmModel;

/** Maps model classes to their generated proxies. Nothing implements it here. */
public abstract class RealmProxyMediator {
    public abstract ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo);
}
