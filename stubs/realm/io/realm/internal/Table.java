// Stand-in for Realm Java (in-memory, for running under Robolectric), not the real library.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The columns of a proxy-backed model class and its rows; column keys are 0, 1, 2, ... */
public class Table {
    private final List<String> columnNames = new ArrayList<>();
    private final List<RealmFieldType> columnTypes = new ArrayList<>();
    private final Map<Long, UncheckedRow> rows = new HashMap<>();

    public long addColumn(RealmFieldType type, String name) {
        columnNames.add(name);
        columnTypes.add(type);
        return columnNames.size() - 1;
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    /** The key of a column, or -1 if the table has none of that name. */
    public long getColumnKey(String columnName) {
        return columnNames.indexOf(columnName);
    }

    public RealmFieldType getColumnType(long columnKey) {
        return columnTypes.get((int) columnKey);
    }

    public synchronized long size() {
        return rows.size();
    }

    /** The row of an object key, made empty on first use. */
    public synchronized UncheckedRow getUncheckedRow(long objectKey) {
        UncheckedRow row = rows.get(objectKey);
        if (row == null) {
            row = new UncheckedRow(this, objectKey);
            rows.put(objectKey, row);
        }
        return row;
    }

    public void setNull(long columnKey, long objectKey, boolean isDefault) {
        getUncheckedRow(objectKey).setNull(columnKey);
    }

    public void setString(long columnKey, long objectKey, String value, boolean isDefault) {
        getUncheckedRow(objectKey).setString(columnKey, value);
    }

    public void setLong(long columnKey, long objectKey, long value, boolean isDefault) {
        getUncheckedRow(objectKey).setLong(columnKey, value);
    }

    public void setBoolean(long columnKey, long objectKey, boolean value, boolean isDefault) {
        getUncheckedRow(objectKey).setBoolean(columnKey, value);
    }
}
