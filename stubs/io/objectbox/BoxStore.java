// Stands in for ObjectBox's io.objectbox.BoxStore (objectbox-java): each entity's objects kept in memory, no files.
package io.objectbox;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BoxStore {
    private static final Set<String> openNames = ConcurrentHashMap.newKeySet();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    BoxStore(String name, List<EntityInfo<?>> entityInfos, Map<String, Set<Integer>> uniqueIds) {
        for (EntityInfo<?> info : entityInfos) {
            boxes.put(info.getEntityClass(), new Box<>(this, info, uniqueIds.getOrDefault(info.getDbName(), Set.of())));
        }
        openNames.add(name);
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) throw new IllegalArgumentException(entityClass + " is not an entity of this store");
        return box;
    }

    /** Whether a store of this name (the default one for null) was built in this process. */
    public static boolean isDatabaseOpen(Object context, String dbNameOrNull) {
        return openNames.contains(dbNameOrNull != null ? dbNameOrNull : BoxStoreBuilder.DEFAULT_NAME);
    }

    /** Removes a database directory and its files; true when it no longer exists. */
    public static boolean deleteAllFiles(File objectStoreDirectory) {
        new File(objectStoreDirectory, "data.mdb").delete();
        new File(objectStoreDirectory, "lock.mdb").delete();
        return !objectStoreDirectory.exists() || objectStoreDirectory.delete();
    }
}
