package app.reader;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * The getters come from a generated subclass. Every setter here casts this to io.realm.n1_2, so an
 * instance that is not one throws ClassCastException on any setter call.
 */
public abstract class RealmBookBase extends RealmObject {
    public abstract Integer realmGet$position();

    public abstract Integer realmGet$rating();

    // Setters write through the generated proxy; while the object is under construction
    // a value is only stored when defaults are accepted.
    public final void realmSet$isRead(Boolean value) {
        io.realm.n1_2 proxy = (io.realm.n1_2) this;
        io.realm.x_2 proxyState = proxy.b;
        // When proxyState.a is set, the write happens only if proxyState.d also holds. Otherwise
        // proxyState.c.n() runs before the write.
        if (proxyState.a) {
            if (proxyState.d) {
                io.realm.internal.z_2 row = proxyState.b;
                // Null takes its own call because non-null values use a typed write.
                if (value == null) {
                    row.s().A(proxy.a.j, row.J());
                } else {
                    row.s().w(proxy.a.j, row.J(), value);
                }
            }
        } else {
            proxyState.c.n();
            if (value == null) {
                proxy.b.b.x(proxy.a.j);
            } else {
                proxy.b.b.z(proxy.a.j, value);
            }
        }
    }

    /**
     * Each setter targets its own field of proxy.a (j, g, i, h, e, f). A copied setter that keeps
     * the old field writes into the wrong column.
     */
    public final void realmSet$isStarred(Boolean value) {
        io.realm.n1_2 proxy = (io.realm.n1_2) this;
        io.realm.x_2 proxyState = proxy.b;
        if (proxyState.a) {
            if (proxyState.d) {
                io.realm.internal.z_2 row = proxyState.b;
                if (value == null) {
                    row.s().A(proxy.a.g, row.J());
                } else {
                    row.s().w(proxy.a.g, row.J(), value);
                }
            }
        } else {
            proxyState.c.n();
            if (value == null) {
                proxy.b.b.x(proxy.a.g);
            } else {
                proxy.b.b.z(proxy.a.g, value);
            }
        }
    }

    public final void realmSet$position(Integer value) {
        io.realm.n1_2 proxy = (io.realm.n1_2) this;
        io.realm.x_2 proxyState = proxy.b;
        if (proxyState.a) {
            if (proxyState.d) {
                io.realm.internal.z_2 row = proxyState.b;
                // Null is checked before intValue(), which would throw NullPointerException on a
                // null Integer.
                if (value == null) {
                    row.s().A(proxy.a.i, row.J());
                } else {
                    row.s().z(proxy.a.i, row.J(), value.intValue());
                }
            }
        } else {
            proxyState.c.n();
            if (value == null) {
                proxy.b.b.x(proxy.a.i);
            } else {
                proxy.b.b.n(proxy.a.i, value.intValue());
            }
        }
    }

    public final void realmSet$rating(Integer value) {
        io.realm.n1_2 proxy = (io.realm.n1_2) this;
        io.realm.x_2 proxyState = proxy.b;
        if (proxyState.a) {
            if (proxyState.d) {
                io.realm.internal.z_2 row = proxyState.b;
                if (value == null) {
                    row.s().A(proxy.a.h, row.J());
                } else {
                    row.s().z(proxy.a.h, row.J(), value.intValue());
                }
            }
        } else {
            proxyState.c.n();
            if (value == null) {
                proxy.b.b.x(proxy.a.h);
            } else {
                proxy.b.b.n(proxy.a.h, value.intValue());
            }
        }
    }

    public final void realmSet$subtitle(String value) {
        io.realm.n1_2 proxy = (io.realm.n1_2) this;
        io.realm.x_2 proxyState = proxy.b;
        if (proxyState.a) {
            if (proxyState.d) {
                io.realm.internal.z_2 row = proxyState.b;
                if (value == null) {
                    row.s().A(proxy.a.e, row.J());
                } else {
                    row.s().B(proxy.a.e, row.J(), value);
                }
            }
        } else {
            proxyState.c.n();
            if (value == null) {
                proxy.b.b.x(proxy.a.e);
            } else {
                proxy.b.b.f(proxy.a.e, value);
            }
        }
    }

    public final void realmSet$title(String value) {
        io.realm.n1_2 proxy = (io.realm.n1_2) this;
        io.realm.x_2 proxyState = proxy.b;
        if (proxyState.a) {
            if (proxyState.d) {
                io.realm.internal.z_2 row = proxyState.b;
                if (value == null) {
                    row.s().A(proxy.a.f, row.J());
                } else {
                    row.s().B(proxy.a.f, row.J(), value);
                }
            }
        } else {
            proxyState.c.n();
            if (value == null) {
                proxy.b.b.x(proxy.a.f);
            } else {
                proxy.b.b.f(proxy.a.f, value);
            }
        }
    }

    /**
     * Only proxy instances call b(); a plain subclass instance skips it.
     */
    public RealmBookBase() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).b();
        }
    }

    public abstract String realmGet$title();

    public abstract String realmGet$subtitle();

    public abstract Boolean realmGet$isStarred();

    public abstract Boolean realmGet$isRead();
}
