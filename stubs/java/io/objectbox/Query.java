/*
 * Stand-in: a small replacement written here for ObjectBox 1.x (io.objectbox), which is not to be
 * had here in a version with this API; members called by the app only.
 */
package io.objectbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs against the box's rows at the time find is called.
 */
public class Query<T> {

    private final Box<T> box;
    private final Map<Property, Object> conditions;
    private final Property orderProperty;
    private final int orderFlags;

    Query(Box<T> box, Map<Property, Object> conditions, Property orderProperty, int orderFlags) {
        this.box = box;
        this.conditions = conditions;
        this.orderProperty = orderProperty;
        this.orderFlags = orderFlags;
    }

    public List<T> find() {
        synchronized (box.store) {
            List<Map.Entry<Long, HashMap<Integer, Object>>> matches = new ArrayList<>();
            for (Map.Entry<Long, HashMap<Integer, Object>> row : box.rows.entrySet()) {
                if (matches(row)) {
                    matches.add(row);
                }
            }
            if (orderProperty != null) {
                Comparator<Map.Entry<Long, HashMap<Integer, Object>>> comparator =
                        new Comparator<Map.Entry<Long, HashMap<Integer, Object>>>() {
                            @Override
                            @SuppressWarnings("unchecked")
                            public int compare(Map.Entry<Long, HashMap<Integer, Object>> a,
                                               Map.Entry<Long, HashMap<Integer, Object>> b) {
                                return ((Comparable<Object>) value(orderProperty, a))
                                        .compareTo(value(orderProperty, b));
                            }
                        };
                if ((orderFlags & QueryBuilder.DESCENDING) != 0) {
                    comparator = Collections.reverseOrder(comparator);
                }
                Collections.sort(matches, comparator);
            }
            List<T> result = new ArrayList<>();
            for (Map.Entry<Long, HashMap<Integer, Object>> row : matches) {
                result.add(box.read(row.getKey(), row.getValue()));
            }
            return result;
        }
    }

    /** The first result, or null when nothing matches. */
    public T findFirst() {
        List<T> result = find();
        return result.isEmpty() ? null : result.get(0);
    }

    private boolean matches(Map.Entry<Long, HashMap<Integer, Object>> row) {
        for (Map.Entry<Property, Object> condition : conditions.entrySet()) {
            if (!condition.getValue().equals(value(condition.getKey(), row))) {
                return false;
            }
        }
        return true;
    }

    private static Object value(Property property, Map.Entry<Long, HashMap<Integer, Object>> row) {
        return property.isId ? row.getKey() : row.getValue().get(property.id);
    }
}
