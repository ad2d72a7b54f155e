/*
 * Writes HistoryMovie objects into the ObjectBox store in two native calls: the first carries the
 * four strings and the second the lastModified long. The store's assigned id is then copied back
 * onto the object. Property ids come from HistoryMovie_, and the factory builds one cursor per
 * transaction.
 */
package com.galletor.koreandrama.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class HistoryMovieCursor extends Cursor<HistoryMovie> {
    @Internal
    static final class Factory implements CursorFactory<HistoryMovie> {
        @Override
        public Cursor<HistoryMovie> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new HistoryMovieCursor(tx, cursor, boxStore);
        }
    }

    private static final HistoryMovie_.HistoryMovieIdGetter ID_GETTER = HistoryMovie_.__ID_GETTER;

    /**
     * These are resolved from HistoryMovie_ (lastModified is 6) and must agree with that model.
     */
    private static final int __ID_movieId = HistoryMovie_.movieId.id;
    private static final int __ID_movieName = HistoryMovie_.movieName.id;
    private static final int __ID_movieDescription = HistoryMovie_.movieDescription.id;
    private static final int __ID_moviePoster = HistoryMovie_.moviePoster.id;
    private static final int __ID_lastModified = HistoryMovie_.lastModified.id;

    public HistoryMovieCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, HistoryMovie_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(HistoryMovie entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(HistoryMovie entity) {
        String movieId = entity.movieId;
        // A null string gets id 0, so that slot is skipped rather than written.
        int __id1 = movieId != null ? __ID_movieId : 0;
        String movieName = entity.movieName;
        int __id2 = movieName != null ? __ID_movieName : 0;
        String movieDescription = entity.movieDescription;
        int __id3 = movieDescription != null ? __ID_movieDescription : 0;
        String moviePoster = entity.moviePoster;
        int __id4 = moviePoster != null ? __ID_moviePoster : 0;

        // PUT_FLAG_FIRST begins the put; the id passed here is 0 and the result is ignored.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, movieId, __id2, movieName, __id3, movieDescription, __id4, moviePoster);

        // Only the lastModified slot is filled; every other slot has id 0. PUT_FLAG_COMPLETE ends
        // the put and returns the id: a new one when entity.id is 0, otherwise the existing id.
        long __assignedId = collect004000(cursor, entity.id, PUT_FLAG_COMPLETE,
                __ID_lastModified, entity.lastModified,
                0, 0, 0, 0,
                0, 0);
        // Keeping the id means a later put of the same object updates the same record.
        entity.id = __assignedId;
        return __assignedId;
    }
}
