// Stands in for ObjectBox's io.objectbox.Property (see BoxStore): a stored field and its query conditions.
package io.objectbox;

import io.objectbox.query.QueryCondition;

import java.util.Objects;

public class Property<ENTITY> {
    public final int id;
    public final String name;
    public final boolean isId;

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name) {
        this(entity, ordinal, id, type, name, false, name);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId, String dbName) {
        this.id = id;
        this.name = name;
        this.isId = isId;
    }

    public QueryCondition<ENTITY> equal(String value) {
        return row -> Objects.equals(row.get(id), value);
    }

    public QueryCondition<ENTITY> notEqual(String value) {
        return row -> !Objects.equals(row.get(id), value);
    }

    public QueryCondition<ENTITY> less(long value) {
        return row -> row.get(id) instanceof Number && ((Number) row.get(id)).longValue() < value;
    }
}
