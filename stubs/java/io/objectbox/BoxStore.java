/*
 * Stand-in: a small replacement written here for ObjectBox 1.x (io.objectbox), which is not to be
 * had here in a version with this API; members called by the app only.
 */
package io.objectbox;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one box per entity, each loaded from its file in the store's directory.
 */
public class BoxStore {

    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    BoxStore(File directory, List<EntityInfo<?>> entities) {
        for (EntityInfo<?> info : entities) {
            boxes.put(info.getEntityClass(), newBox(info, new File(directory, info.getDbName() + ".rows")));
        }
    }

    private <T> Box<T> newBox(EntityInfo<T> info, File file) {
        return new Box<>(this, info, file);
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        return (Box<T>) boxes.get(entityClass);
    }
}
