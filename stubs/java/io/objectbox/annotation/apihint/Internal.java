/*
 * Stand-in: a small replacement written here for ObjectBox 1.x (io.objectbox), which is not to be
 * had here in a version with this API; members called by the app only.
 */
package io.objectbox.annotation.apihint;

/**
 * Marks generated code meant for the store's own use.
 */
public @interface Internal {
}
