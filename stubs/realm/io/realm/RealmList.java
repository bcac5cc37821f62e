// Stand-in for Realm Java (in-memory, for running under Robolectric), not the real library.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A to-many link field of a model: an ordered list of other model objects. */
public class RealmList<E> extends AbstractList<E> {
    private final List<E> items = new ArrayList<>();

    public RealmList() {
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int location, E object) {
        items.add(location, object);
    }

    @Override
    public E remove(int location) {
        return items.remove(location);
    }

    /** Deletes every object of the list from the store and empties the list; false if it was empty. */
    public boolean deleteAllFromRealm() {
        if (items.isEmpty()) {
            return false;
        }
        for (E object : items) {
            BaseRealm.delete(object);
        }
        items.clear();
        return true;
    }
}
