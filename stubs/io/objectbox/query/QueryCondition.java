// Stands in for ObjectBox's io.objectbox.query.QueryCondition (see io.objectbox.BoxStore).
package io.objectbox.query;

import java.util.Map;

public interface QueryCondition<T> {
    /** Tests one stored object, given as its values by property id. */
    boolean matches(Map<Integer, Object> row);

    default QueryCondition<T> and(QueryCondition<T> other) {
        return row -> matches(row) && other.matches(row);
    }
}
