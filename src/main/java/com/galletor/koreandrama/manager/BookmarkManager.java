/*
 * Stores bookmarks and per-movie viewing progress in the ObjectBox store obtained from
 * MyApplication, keyed by the movieId string. Each method fetches the store and box afresh, so the
 * class holds no state of its own. Bookmarks and LastWatched records are separate. Progress is
 * always kept in LastWatched, even for movies that are not bookmarked, and is copied onto the
 * bookmark only when one exists. Lookups use findFirst, so when several records share one movieId,
 * only the first match is read or changed.
 */
package com.galletor.koreandrama.manager;

import com.galletor.koreandrama.MyApplication;
import com.galletor.koreandrama.bean.BookmarkMovie;
import com.galletor.koreandrama.bean.BookmarkMovie_;
import com.galletor.koreandrama.bean.LastWatched;
import com.galletor.koreandrama.bean.LastWatched_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.QueryBuilder;

import java.util.List;

public class BookmarkManager {

    /**
     * Always inserts a new record, because no lookup by movieId is done first. Calling this twice
     * for one movieId therefore stores two bookmark entries.
     */
    public static void bookmark(String movieId, String movieName,
                                String movieDescription, String moviePoster) {
        BookmarkMovie bookmarkMovie = new BookmarkMovie();
        bookmarkMovie.movieId = movieId;
        bookmarkMovie.movieName = movieName;
        bookmarkMovie.movieDescription = movieDescription;
        bookmarkMovie.moviePoster = moviePoster;

        BoxStore boxStore = MyApplication.getBoxStore();
        Box<BookmarkMovie> boxBookmarkMovie = boxStore.boxFor(BookmarkMovie.class);
        boxBookmarkMovie.put(bookmarkMovie);
    }

    /**
     * Removes only the first match. If bookmark was called twice for this movieId, one entry
     * remains and isBookmark still returns true.
     */
    public static void unbookmark(String movieId) {
        BoxStore boxStore = MyApplication.getBoxStore();
        Box<BookmarkMovie> boxBookmarkMovie = boxStore.boxFor(BookmarkMovie.class);
        BookmarkMovie bookmarkMovie = boxBookmarkMovie.query().equal(BookmarkMovie_.movieId, movieId)
                .build()
                .findFirst();
        if (bookmarkMovie != null) {
            boxBookmarkMovie.remove(bookmarkMovie);
        }
    }

    /**
     * Returns null when the movie has no bookmark.
     */
    public static BookmarkMovie getBookmarkMovie(String movieId) {
        BoxStore boxStore = MyApplication.getBoxStore();
        Box<BookmarkMovie> boxBookmarkMovie = boxStore.boxFor(BookmarkMovie.class);
        BookmarkMovie bookmarkMovie = boxBookmarkMovie.query().equal(BookmarkMovie_.movieId, movieId)
                .build()
                .findFirst();
        return bookmarkMovie;
    }

    /**
     * Returns null until updateLastWatch has been called for this movieId.
     */
    public static LastWatched getLastWatched(String movieId) {
        BoxStore boxStore = MyApplication.getBoxStore();
        Box<LastWatched> boxLastWatched = boxStore.boxFor(LastWatched.class);
        LastWatched lastWatched = boxLastWatched.query().equal(LastWatched_.movieId, movieId)
                .build()
                .findFirst();
        return lastWatched;
    }

    /**
     * Records progress in two places: on the bookmark if one exists, and always in LastWatched.
     * The LastWatched record is created on first use and updated in place afterwards, so each
     * movieId keeps a single progress record.
     */
    public static void updateLastWatch(String movieId, String episode) {
        BoxStore boxStore = MyApplication.getBoxStore();
        Box<BookmarkMovie> boxBookmarkMovie = boxStore.boxFor(BookmarkMovie.class);
        BookmarkMovie bookmarkMovie = boxBookmarkMovie.query().equal(BookmarkMovie_.movieId, movieId)
                .build()
                .findFirst();
        if (bookmarkMovie != null) {
            bookmarkMovie.lastWatchedEpisode = episode;
            // The two timestamps come from separate clock reads, so they can differ slightly.
            bookmarkMovie.lastWatchedTime = System.currentTimeMillis();
            boxBookmarkMovie.put(bookmarkMovie);
        }

        Box<LastWatched> boxLastWatched = boxStore.boxFor(LastWatched.class);
        LastWatched lastWatched = boxLastWatched.query().equal(LastWatched_.movieId, movieId)
                .build()
                .findFirst();
        if (lastWatched == null) {
            lastWatched = new LastWatched();
        }
        // Assigning movieId again is harmless for an existing record, and a newly created record
        // needs it.
        lastWatched.movieId = movieId;
        lastWatched.lastWatchedEpisode = episode;
        lastWatched.lastWatchedTime = System.currentTimeMillis();

        boxLastWatched.put(lastWatched);
    }

    /**
     * Ordering is by insertion id, not by lastWatchedTime, so watching a bookmarked movie does not
     * move it up this list.
     */
    public static List<BookmarkMovie> getBookmarkList() {
        BoxStore boxStore = MyApplication.getBoxStore();
        Box<BookmarkMovie> boxBookmarkMovie = boxStore.boxFor(BookmarkMovie.class);
        // DESCENDING puts the highest id, the most recently inserted bookmark, first.
        return boxBookmarkMovie.query().order(BookmarkMovie_.id, QueryBuilder.DESCENDING).build().find();
    }

    /**
     * Uses the same lookup as getBookmarkMovie, reduced to a null check.
     */
    public static boolean isBookmark(String movieId) {
        BoxStore boxStore = MyApplication.getBoxStore();
        Box<BookmarkMovie> boxBookmarkMovie = boxStore.boxFor(BookmarkMovie.class);
        BookmarkMovie bookmarkMovie = boxBookmarkMovie.query().equal(BookmarkMovie_.movieId, movieId)
                .build()
                .findFirst();
        return bookmarkMovie != null;
    }
}
