package sorting;

import java.util.Comparator;

import org.json.JSONObject;

/**
 * Orders JSON objects by an int field, smallest first; kind picks the field: 2 orders the store's
 * genres by "order", 3 orders a synced book's section progress by "sectionNumber". A missing field
 * counts as 0.
 */
public final class IndexedComparator implements Comparator<Object> {
    public final int kind;

    public IndexedComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        String key = kind == 2 ? "order" : "sectionNumber";
        return Integer.compare(((JSONObject) first).optInt(key), ((JSONObject) second).optInt(key));
    }
}
