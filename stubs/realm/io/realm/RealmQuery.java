// Stand-in for Realm Java (in-memory, for running under Robolectric), not the real library.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Objects;

/**
 * Conditions on the schema field names of one model class. Conditions are joined by "and"; or()
 * starts another alternative of the innermost group; beginGroup()/endGroup() nest groups.
 */
public class RealmQuery<E extends RealmModel> {
    interface Condition {
        boolean test(RealmModel object);
    }

    private final BaseRealm realm;
    private final Class<E> clazz;
    /** Open groups, innermost first; a group is a list of alternatives, each a list of conditions. */
    private final Deque<List<List<Condition>>> groups = new ArrayDeque<>();

    RealmQuery(BaseRealm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.push(newGroup());
    }

    private static List<List<Condition>> newGroup() {
        List<List<Condition>> group = new ArrayList<>();
        group.add(new ArrayList<Condition>());
        return group;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    private RealmQuery<E> equal(final String fieldName, Object value) {
        BaseRealm.checkField(clazz, fieldName);
        final Object expected = comparable(value);
        return add(new Condition() {
            @Override
            public boolean test(RealmModel object) {
                return Objects.equals(comparable(BaseRealm.valueOf(object, fieldName)), expected);
            }
        });
    }

    /** Whole numbers compare by value whatever their boxed type (an int field, a Long column). */
    private static Object comparable(Object value) {
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        return value;
    }

    private RealmQuery<E> add(Condition condition) {
        List<List<Condition>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new IllegalStateException("endGroup() has no matching beginGroup()");
        }
        final List<List<Condition>> group = groups.pop();
        return add(new Condition() {
            @Override
            public boolean test(RealmModel object) {
                return matches(group, object);
            }
        });
    }

    private static boolean matches(List<List<Condition>> group, RealmModel object) {
        for (List<Condition> alternative : group) {
            boolean all = true;
            for (Condition condition : alternative) {
                if (!condition.test(object)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    public RealmResults<E> findAll() {
        realm.checkIfValid();
        List<E> found = new ArrayList<>();
        for (RealmModel object : BaseRealm.objectsOf(clazz)) {
            // As Realm's accessors do, a found object reads through the realm that queried it.
            if (object instanceof io.realm.internal.RealmObjectProxy) {
                ((io.realm.internal.RealmObjectProxy) object).realmGet$proxyState().realm = realm;
            }
            if (matches(groups.peekLast(), object)) {
                found.add(clazz.cast(object));
            }
        }
        return new RealmResults<>(clazz, found);
    }

    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }
}
