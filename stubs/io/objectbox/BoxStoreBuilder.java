// Stands in for ObjectBox's io.objectbox.BoxStoreBuilder (see BoxStore).
package io.objectbox;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BoxStoreBuilder {
    static final String DEFAULT_NAME = "objectbox";
    private static final int UNIQUE_FLAG = 32;

    private final byte[] model;
    private final List<EntityInfo<?>> entityInfos = new ArrayList<>();
    private String name = DEFAULT_NAME;

    /** Takes the model that ModelBuilder.build() gives. */
    public BoxStoreBuilder(byte[] model) {
        this.model = model;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entityInfos.add(entityInfo);
    }

    public BoxStoreBuilder maxReaders(int maxReaders) {
        return this;
    }

    public BoxStoreBuilder name(String name) {
        this.name = name;
        return this;
    }

    public BoxStoreBuilder androidContext(Object context) {
        return this;
    }

    public BoxStore build() {
        // The model is one line per property: entity name, property id, flags.
        Map<String, Set<Integer>> uniqueIds = new HashMap<>();
        for (String line : new String(model, StandardCharsets.UTF_8).split("\n")) {
            String[] fields = line.split(" ");
            if (fields.length == 3 && (Integer.parseInt(fields[2]) & UNIQUE_FLAG) != 0) {
                uniqueIds.computeIfAbsent(fields[0], entity -> new HashSet<>()).add(Integer.parseInt(fields[1]));
            }
        }
        return new BoxStore(name, entityInfos, uniqueIds);
    }
}
