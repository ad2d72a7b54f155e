/*
 * Stand-in: a small replacement written here for ObjectBox 1.x (io.objectbox), which is not to be
 * had here in a version with this API; members called by the app only.
 */
package io.objectbox;

/**
 * Handed to each cursor as the generated code expects. Puts go straight into the box's rows (under
 * the store's lock), so there is nothing to commit.
 */
public class Transaction {

    Transaction() {
    }
}
