// Stands in for ObjectBox's io.objectbox.query.QueryBuilder (see io.objectbox.BoxStore).
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.Comparator;
import java.util.Map;

public class QueryBuilder<T> {
    private final Box<T> box;
    private final QueryCondition<T> condition;
    private Comparator<Map<Integer, Object>> order = (a, b) -> 0;

    public QueryBuilder(Box<T> box, QueryCondition<T> condition) {
        this.box = box;
        this.condition = condition;
    }

    public QueryBuilder<T> order(Property<T> property) {
        order = order.thenComparing(row -> (Comparable) row.get(property.id), Comparator.nullsFirst(Comparator.naturalOrder()));
        return this;
    }

    public QueryBuilder<T> orderDesc(Property<T> property) {
        order = order.thenComparing(row -> (Comparable) row.get(property.id), Comparator.nullsLast(Comparator.reverseOrder()));
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, condition, order);
    }
}
