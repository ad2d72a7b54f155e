/*
 * Writes BookmarkMovie objects into the ObjectBox store. The factory builds one cursor per
 * transaction, and the static property ids are read from BookmarkMovie_. put sends the fields to
 * the store in two native calls, then copies the id the store assigned back onto the object.
 */
package com.galletor.koreandrama.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class BookmarkMovieCursor extends Cursor<BookmarkMovie> {
    /**
     * Exposed as BookmarkMovie_.__CURSOR_FACTORY, so the store can create this cursor type for a
     * transaction.
     */
    @Internal
    static final class Factory implements CursorFactory<BookmarkMovie> {
        @Override
        public Cursor<BookmarkMovie> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BookmarkMovieCursor(tx, cursor, boxStore);
        }
    }

    private static final BookmarkMovie_.BookmarkMovieIdGetter ID_GETTER = BookmarkMovie_.__ID_GETTER;

    /**
     * These are the numeric property ids declared in BookmarkMovie_ (movieId resolves to 2,
     * lastWatchedTime to 6), so they must agree with that model.
     */
    private static final int __ID_movieId = BookmarkMovie_.movieId.id;
    private static final int __ID_movieName = BookmarkMovie_.movieName.id;
    private static final int __ID_movieDescription = BookmarkMovie_.movieDescription.id;
    private static final int __ID_moviePoster = BookmarkMovie_.moviePoster.id;
    private static final int __ID_lastWatchedTime = BookmarkMovie_.lastWatchedTime.id;
    private static final int __ID_lastWatchedEpisode = BookmarkMovie_.lastWatchedEpisode.id;

    public BookmarkMovieCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BookmarkMovie_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(BookmarkMovie entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(BookmarkMovie entity) {
        String movieId = entity.movieId;
        // A null string gets property id 0, which leaves that slot out of the write, so the field
        // is not stored instead of being stored as null.
        int __id1 = movieId != null ? __ID_movieId : 0;
        String movieName = entity.movieName;
        int __id2 = movieName != null ? __ID_movieName : 0;
        String movieDescription = entity.movieDescription;
        int __id3 = movieDescription != null ? __ID_movieDescription : 0;
        String moviePoster = entity.moviePoster;
        int __id4 = moviePoster != null ? __ID_moviePoster : 0;

        // This first call is marked PUT_FLAG_FIRST and carries the four strings; its id argument
        // of 0 and its return value are not used.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, movieId, __id2, movieName, __id3, movieDescription, __id4, moviePoster);

        String lastWatchedEpisode = entity.lastWatchedEpisode;
        int __id7 = lastWatchedEpisode != null ? __ID_lastWatchedEpisode : 0;

        // This second call carries the last string and lastWatchedTime, and fills every unused
        // typed slot with id 0. PUT_FLAG_COMPLETE ends the put and returns the id: a new one when
        // entity.id is 0, otherwise the existing id.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE,
                __id7, lastWatchedEpisode, 0, null, 0, null, 0, null,
                __ID_lastWatchedTime, entity.lastWatchedTime,
                0, 0L, 0, 0L,
                0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // Writing the id back means a later put of the same object updates its record instead of
        // inserting a new one.
        entity.id = __assignedId;
        return __assignedId;
    }
}
