// Stands in for ObjectBox's io.objectbox.query.Query (see io.objectbox.BoxStore); runs on each find.
package io.objectbox.query;

import io.objectbox.Box;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query<T> {
    private final Box<T> box;
    private final QueryCondition<T> condition;
    private final Comparator<Map<Integer, Object>> order;

    Query(Box<T> box, QueryCondition<T> condition, Comparator<Map<Integer, Object>> order) {
        this.box = box;
        this.condition = condition;
        this.order = order;
    }

    public List<T> find() {
        return find(0, 0);
    }

    /** A limit of 0 returns every match after offset. */
    public List<T> find(long offset, long limit) {
        return box.find(condition, order, offset, limit);
    }

    public T findFirst() {
        List<T> first = find(0, 1);
        return first.isEmpty() ? null : first.get(0);
    }

    public void close() {
    }
}
