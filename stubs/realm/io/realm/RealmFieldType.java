// Stand-in for Realm Java (in-memory, for running under Robolectric), not the real library.
package io.realm;

/** Column types of a Table (only those the proxy-backed models use). */
public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    STRING
}
