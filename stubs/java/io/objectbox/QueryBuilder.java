/*
 * Stand-in: a small replacement written here for ObjectBox 1.x (io.objectbox), which is not to be
 * had here in a version with this API; members called by the app only.
 */
package io.objectbox;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects equality conditions and an order for a query on one box.
 */
public class QueryBuilder<T> {

    /** The order flag for a descending order. */
    public static final int DESCENDING = 1;

    private final Box<T> box;
    private final Map<Property, Object> conditions = new LinkedHashMap<>();
    private Property orderProperty;
    private int orderFlags;

    QueryBuilder(Box<T> box) {
        this.box = box;
    }

    /** Case-sensitive exact match. */
    public QueryBuilder<T> equal(Property property, String value) {
        conditions.put(property, value);
        return this;
    }

    public QueryBuilder<T> equal(Property property, long value) {
        conditions.put(property, value);
        return this;
    }

    /** DESCENDING orders descending; results are otherwise in ascending id order. */
    public QueryBuilder<T> order(Property property, int flags) {
        orderProperty = property;
        orderFlags = flags;
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, conditions, orderProperty, orderFlags);
    }
}
