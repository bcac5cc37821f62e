// Stand-in for Realm Java (in-memory, for running under Robolectric), not the real library.
package io.realm.internal;

import io.realm.RealmFieldType;

/** The stored values of one object, by column key. */
public interface Row {
    Table getTable();

    long getObjectKey();

    long getColumnCount();

    long getColumnKey(String columnName);

    RealmFieldType getColumnType(long columnKey);

    boolean isNull(long columnKey);

    String getString(long columnKey);

    long getLong(long columnKey);

    boolean getBoolean(long columnKey);

    void setNull(long columnKey);

    void setString(long columnKey, String value);

    void setLong(long columnKey, long value);

    void setBoolean(long columnKey, boolean value);
}
