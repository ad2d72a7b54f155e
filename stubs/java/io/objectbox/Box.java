/*
 * Stand-in: a small replacement written here for ObjectBox 1.x (io.objectbox), which is not to be
 * had here in a version with this API; members called by the app only.
 */
package io.objectbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stored objects of one entity: rows of property id to value, keyed by object id. Every change
 * rewrites the entity's file in the store's directory. All access locks the store.
 */
public class Box<T> {

    final BoxStore store;
    final EntityInfo<T> info;
    final TreeMap<Long, HashMap<Integer, Object>> rows;
    private final File file;

    @SuppressWarnings("unchecked")
    Box(BoxStore store, EntityInfo<T> info, File file) {
        this.store = store;
        this.info = info;
        this.file = file;
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                rows = (TreeMap<Long, HashMap<Integer, Object>>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new RuntimeException("Could not read " + file, e);
            }
        } else {
            rows = new TreeMap<>();
        }
    }

    /**
     * Inserts the object when its id is 0 (the cursor writes the new id back), else replaces the
     * row with that id.
     */
    public long put(T entity) {
        synchronized (store) {
            return info.getCursorFactory()
                    .createCursor(new Transaction(), info.getEntityId(), store)
                    .put(entity);
        }
    }

    public void remove(T entity) {
        synchronized (store) {
            rows.remove(info.getIdGetter().getId(entity));
            save();
        }
    }

    public void removeAll() {
        synchronized (store) {
            rows.clear();
            save();
        }
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /** Stores a completed row; id 0 gets the highest id so far plus one. */
    long putRow(long id, HashMap<Integer, Object> row) {
        if (id == 0) {
            id = rows.isEmpty() ? 1 : rows.lastKey() + 1;
        }
        rows.put(id, row);
        save();
        return id;
    }

    /** A new entity object with the id and every property the row holds. */
    T read(long id, Map<Integer, Object> row) {
        try {
            Class<T> entityClass = info.getEntityClass();
            T entity = entityClass.getConstructor().newInstance();
            for (Property property : info.getAllProperties()) {
                Field field = entityClass.getField(property.name);
                Object value = property.isId ? (Object) id : row.get(property.id);
                // A value put as null was left out of the row; primitives keep their default.
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(entity, value);
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not rebuild " + info.getEntityName(), e);
        }
    }

    private void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(rows);
        } catch (IOException e) {
            throw new RuntimeException("Could not write " + file, e);
        }
    }
}
