package app.reader;

/**
 * Every instance equals every other, and the constant hash keeps hashCode consistent with that.
 */
public final class StableRealmKey implements io.realm.RealmMigration {
    /**
     * The schema steps up to version 62 are not known, so no stored schema is changed.
     */
    @Override
    public final void migrate(io.realm.DynamicRealm realm, long oldVersion, long newVersion) {
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof StableRealmKey;
    }

    @Override
    public final int hashCode() {
        return 37;
    }
}
