package app.reader;

/**
 * Every instance equals every other, and the constant hash keeps hashCode consistent with that.
 */
public final class StableRealmKey implements io.realm.t0_2 {
    @Override
    public final boolean equals(Object other) {
        return other instanceof StableRealmKey;
    }

    @Override
    public final int hashCode() {
        return 37;
    }
}
