/*
 * Stand-in: a small replacement written here for ObjectBox 1.x (io.objectbox), which is not to be
 * had here in a version with this API; members called by the app only.
 */
package io.objectbox.internal;

/**
 * Reads the id field of an entity.
 */
public interface IdGetter<T> {

    long getId(T object);
}
