// Stand-in for Realm Java (in-memory, for running under Robolectric), not the real library.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.HashMap;
import java.util.Map;

/** A row of a Table, holding its values in memory. */
public class UncheckedRow implements Row {
    private final Table table;
    private final long objectKey;
    /**
     * Values are kept by column key with no check that the column exists or has the matching type,
     * which Realm's native row does check.
     */
    private final Map<Long, Object> values = new HashMap<>();

    UncheckedRow(Table table, long objectKey) {
        this.table = table;
        this.objectKey = objectKey;
    }

    @Override
    public Table getTable() {
        return table;
    }

    @Override
    public long getObjectKey() {
        return objectKey;
    }

    @Override
    public long getColumnCount() {
        return table.getColumnCount();
    }

    @Override
    public long getColumnKey(String columnName) {
        return table.getColumnKey(columnName);
    }

    @Override
    public RealmFieldType getColumnType(long columnKey) {
        return table.getColumnType(columnKey);
    }

    @Override
    public boolean isNull(long columnKey) {
        return values.get(columnKey) == null;
    }

    @Override
    public String getString(long columnKey) {
        return (String) values.get(columnKey);
    }

    @Override
    public long getLong(long columnKey) {
        return (Long) values.get(columnKey);
    }

    @Override
    public boolean getBoolean(long columnKey) {
        return (Boolean) values.get(columnKey);
    }

    @Override
    public void setNull(long columnKey) {
        values.put(columnKey, null);
    }

    @Override
    public void setString(long columnKey, String value) {
        values.put(columnKey, value);
    }

    @Override
    public void setLong(long columnKey, long value) {
        values.put(columnKey, value);
    }

    @Override
    public void setBoolean(long columnKey, boolean value) {
        values.put(columnKey, value);
    }
}
