// Stand-in for Realm Java (in-memory, for running under Robolectric), not the real library.
package io.realm;

/** The untyped Realm a migration receives. Nothing opens one here. */
public class DynamicRealm extends BaseRealm {
    DynamicRealm() {
    }
}
