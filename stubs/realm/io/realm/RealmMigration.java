// Stand-in for Realm Java (in-memory, for running under Robolectric), not the real library.
package io.realm;

/** Moves a stored schema to a newer version. The in-memory store starts empty, so it never runs. */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
