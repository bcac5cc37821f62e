// Stand-in for Realm Java (in-memory, for running under Robolectric), not the real library.
package io.realm.internal;

/** The column keys of one model class; each generated proxy has a subclass naming its columns. */
public abstract class ColumnInfo {
}
