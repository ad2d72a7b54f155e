/*
 * Stand-in: a small replacement written here for ObjectBox 1.x (io.objectbox), which is not to be
 * had here in a version with this API; members called by the app only.
 */
package io.objectbox;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the entities and the directory, then opens the store.
 */
public class BoxStoreBuilder {

    private final List<EntityInfo<?>> entities = new ArrayList<>();
    private File directory;

    /**
     * The model only names entities and properties; the entity infos carry what the store needs.
     */
    public BoxStoreBuilder(byte[] model) {
    }

    public void entity(EntityInfo<?> entityInfo) {
        entities.add(entityInfo);
    }

    /** Puts the store in the app's files directory, under "objectbox". */
    public BoxStoreBuilder androidContext(Context context) {
        directory = new File(context.getFilesDir(), "objectbox");
        return this;
    }

    /** Opens the store, reading the data already in its directory. */
    public BoxStore build() {
        directory.mkdirs();
        return new BoxStore(directory, entities);
    }
}
