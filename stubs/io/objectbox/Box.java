// Stands in for ObjectBox's io.objectbox.Box (see BoxStore): the stored objects of one entity, by id.
package io.objectbox;

import io.objectbox.exception.DbException;
import io.objectbox.query.QueryBuilder;
import io.objectbox.query.QueryCondition;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> info;
    private final Set<Integer> uniqueIds;
    /** Each object as the values its Cursor wrote, by property id. */
    private final TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();
    private long lastId;

    Box(BoxStore store, EntityInfo<T> info, Set<Integer> uniqueIds) {
        this.store = store;
        this.info = info;
        this.uniqueIds = uniqueIds;
    }

    /** Writes the object through its generated Cursor, which sets the id on it (a new one when 0). */
    public synchronized long put(T entity) {
        return info.getCursorFactory().createCursor(new Transaction(), 0, store).put(entity);
    }

    synchronized long write(long id, Map<Integer, Object> row) {
        for (int unique : uniqueIds) {
            Object value = row.get(unique);
            for (Map.Entry<Long, Map<Integer, Object>> other : rows.entrySet()) {
                if (value != null && other.getKey() != id && value.equals(other.getValue().get(unique))) {
                    throw new DbException("Unique constraint for " + info.getDbName() + " would be violated by " + value);
                }
            }
        }
        if (id == 0) id = lastId + 1;
        lastId = Math.max(lastId, id);
        rows.put(id, row);
        return id;
    }

    public List<T> getAll() {
        return find(row -> true, (a, b) -> 0, 0, 0);
    }

    public synchronized boolean remove(T entity) {
        return rows.remove(info.getIdGetter().getId(entity)) != null;
    }

    public synchronized void remove(Collection<? extends T> entities) {
        for (T entity : entities) remove(entity);
    }

    public QueryBuilder<T> query(QueryCondition<T> condition) {
        return new QueryBuilder<>(this, condition);
    }

    /** Runs a query: the matching objects in order (by id when unordered), read back as new objects. */
    public synchronized List<T> find(QueryCondition<T> condition, Comparator<Map<Integer, Object>> order, long offset, long limit) {
        List<T> result = new ArrayList<>();
        rows.entrySet().stream()
                .filter(entry -> condition.matches(entry.getValue()))
                .sorted(Map.Entry.comparingByValue(order))
                .skip(offset)
                .limit(limit == 0 ? Long.MAX_VALUE : limit)
                .forEach(entry -> result.add(read(entry.getKey(), entry.getValue())));
        return result;
    }

    private T read(long id, Map<Integer, Object> row) {
        try {
            T entity = info.getEntityClass().getDeclaredConstructor().newInstance();
            for (Property<T> property : info.getAllProperties()) {
                Field field = info.getEntityClass().getDeclaredField(property.name);
                field.setAccessible(true);
                Object value = property.isId ? id : row.get(property.id);
                Class<?> type = field.getType();
                if (value instanceof Number) {
                    Number number = (Number) value;
                    if (type == boolean.class || type == Boolean.class) value = number.longValue() != 0;
                    else if (type == int.class || type == Integer.class) value = number.intValue();
                    else if (type == long.class || type == Long.class) value = number.longValue();
                    else if (type == double.class || type == Double.class) value = number.doubleValue();
                }
                if (value != null || !type.isPrimitive()) field.set(entity, value);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException("Cannot read " + info.getDbName() + " " + id + ": " + e);
        }
    }
}
