/*
 * Stand-in: a small replacement written here for ObjectBox 1.x (io.objectbox), which is not to be
 * had here in a version with this API; members called by the app only.
 */
package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * What the generated Entity_ classes tell the store about one entity.
 */
public interface EntityInfo<T> {

    String getEntityName();

    int getEntityId();

    Class<T> getEntityClass();

    String getDbName();

    Property[] getAllProperties();

    Property getIdProperty();

    IdGetter<T> getIdGetter();

    CursorFactory<T> getCursorFactory();
}
