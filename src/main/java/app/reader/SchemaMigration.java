package app.reader;

/**
 * The app's Realm migration, set on both configurations (SerialReaderApplication, SyncManager).
 * Every instance equals every other, and the constant hash keeps hashCode consistent with that.
 */
public final class SchemaMigration implements io.realm.RealmMigration {
    /**
     * The schema steps up to version 62 are not known, so no stored schema is changed.
     */
    @Override
    public final void migrate(io.realm.DynamicRealm realm, long oldVersion, long newVersion) {
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof SchemaMigration;
    }

    @Override
    public final int hashCode() {
        return 37;
    }
}
