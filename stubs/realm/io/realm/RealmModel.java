// Stand-in for Realm Java (in-memory, for running under Robolectric), not the real library.
package io.realm;

/** Marks a class whose objects the store can hold. */
public interface RealmModel {
}
