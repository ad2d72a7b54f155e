/*
 * Writes LastWatched objects to the ObjectBox store in a single native call, since two strings and
 * one long fit into one collect313311. It then copies the assigned id back onto the object.
 * Property ids come from LastWatched_, and the factory builds one cursor per transaction.
 */
package com.galletor.koreandrama.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class LastWatchedCursor extends Cursor<LastWatched> {
    @Internal
    static final class Factory implements CursorFactory<LastWatched> {
        @Override
        public Cursor<LastWatched> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new LastWatchedCursor(tx, cursor, boxStore);
        }
    }

    private static final LastWatched_.LastWatchedIdGetter ID_GETTER = LastWatched_.__ID_GETTER;

    private static final int __ID_movieId = LastWatched_.movieId.id;
    private static final int __ID_lastWatchedTime = LastWatched_.lastWatchedTime.id;
    private static final int __ID_lastWatchedEpisode = LastWatched_.lastWatchedEpisode.id;

    public LastWatchedCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LastWatched_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(LastWatched entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(LastWatched entity) {
        String movieId = entity.movieId;
        // A null string gets id 0, which leaves that field out of the write.
        int __id1 = movieId != null ? __ID_movieId : 0;
        String lastWatchedEpisode = entity.lastWatchedEpisode;
        int __id2 = lastWatchedEpisode != null ? __ID_lastWatchedEpisode : 0;

        // Both PUT_FLAG_FIRST and PUT_FLAG_COMPLETE are set because this one call is the whole
        // put; every unused slot carries id 0. It returns a new id when entity.id is 0, otherwise
        // the existing id.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, movieId, __id2, lastWatchedEpisode, 0, null, 0, null,
                __ID_lastWatchedTime, entity.lastWatchedTime,
                0, 0L, 0, 0L,
                0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // Storing the id lets a later put update this record instead of inserting a new one.
        entity.id = __assignedId;
        return __assignedId;
    }
}
