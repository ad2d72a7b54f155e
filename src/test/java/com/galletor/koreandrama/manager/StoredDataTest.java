/*
 * Writes through BookmarkManager, HistoryManager and ChannelManager, then calls restart() to run
 * MyApplication.onCreate again and reads the data back. restart() requires onCreate to replace the
 * BoxStore with a new instance. The history and channel lists are expected newest first, so
 * nextMillisecond() separates writes whose order is checked.
 */
package com.galletor.koreandrama.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.galletor.koreandrama.MyApplication;
import com.galletor.koreandrama.bean.BookmarkMovie;
import com.galletor.koreandrama.bean.HistoryMovie;
import com.galletor.koreandrama.bean.LastWatched;
import com.galletor.rssplayer.bean.Channel;
import com.galletor.rssplayer.manager.ChannelManager;

import io.objectbox.BoxStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * J18: bookmarks, last watched, history and channels, written through the managers, are found
 * again after the app restarts (MyApplication opens a new store on the same directory).
 */
@RunWith(RobolectricTestRunner.class)
public class StoredDataTest {

    @Test
    public void bookmarksAndLastWatchedSurviveRestart() throws Exception {
        BookmarkManager.bookmark("m1", "Drama One", "First", "http://pages.example/1.png");
        BookmarkManager.bookmark("m2", "Drama Two", "Second", "http://pages.example/2.png");
        BookmarkManager.updateLastWatch("m1", "Episode 3");
        BookmarkManager.updateLastWatch("m1", "Episode 4");
        // m3 is never bookmarked, so this saves progress for a movie that has no bookmark row.
        BookmarkManager.updateLastWatch("m3", "Episode 1");
        restart();

        List<BookmarkMovie> bookmarks = BookmarkManager.getBookmarkList();
        assertEquals(2, bookmarks.size());
        // The bookmark list is newest first: m2, bookmarked second, comes before m1.
        assertEquals("m2", bookmarks.get(0).movieId);
        BookmarkMovie first = bookmarks.get(1);
        assertEquals("Drama One", first.movieName);
        assertEquals("First", first.movieDescription);
        assertEquals("http://pages.example/1.png", first.moviePoster);
        // Of the two updates for m1, only the later episode is kept.
        assertEquals("Episode 4", first.lastWatchedEpisode);
        // The time is only checked to be positive, not compared with the clock.
        assertTrue(first.lastWatchedTime > 0);
        // the movie that isn't bookmarked keeps its progress too, one row per movie
        assertEquals("Episode 4", BookmarkManager.getLastWatched("m1").lastWatchedEpisode);
        assertEquals("Episode 1", BookmarkManager.getLastWatched("m3").lastWatchedEpisode);
        assertFalse(BookmarkManager.isBookmark("m3"));
        // Three updates for two movies leave two LastWatched rows, so an update for a movie id
        // that already has a row replaces it instead of adding another.
        assertEquals(2, MyApplication.getBoxStore().boxFor(LastWatched.class).query().build().find().size());

        // A second restart checks that the removal is found again too, while m2 stays bookmarked.
        BookmarkManager.unbookmark("m1");
        restart();
        assertFalse(BookmarkManager.isBookmark("m1"));
        assertEquals("Drama Two", BookmarkManager.getBookmarkMovie("m2").movieName);
    }

    @Test
    public void historyKeepsOneRowPerMovieNewestFirstAndClears() throws Exception {
        HistoryManager.add("m1", "Drama One", "First", "http://pages.example/1.png");
        // Without this wait, two adds in the same millisecond could get equal timestamps, and the
        // newest-first order would not be decided.
        nextMillisecond();
        HistoryManager.add("m2", "Drama Two", "Second", "http://pages.example/2.png");
        nextMillisecond();
        // Adding m1 again with a new name replaces its row and moves it to the front: two rows
        // remain, with "Drama One again" first.
        HistoryManager.add("m1", "Drama One again", "First", "http://pages.example/1.png");
        restart();

        List<HistoryMovie> history = HistoryManager.getHistoryList();
        assertEquals(2, history.size());
        assertEquals("Drama One again", history.get(0).movieName);
        assertEquals("m2", history.get(1).movieId);

        HistoryManager.clear();
        restart();
        assertTrue(HistoryManager.getHistoryList().isEmpty());
    }

    @Test
    public void channelsKeepOneRowPerUrlNewestFirstAndClear() throws Exception {
        ChannelManager.add("Alpha", "http://alpha-feeds.example/rss");
        nextMillisecond();
        ChannelManager.add("Beta", "http://beta-feeds.example/rss");
        nextMillisecond();
        // Channels are matched by url, not by name, so the renamed Alpha replaces its row and
        // comes first.
        ChannelManager.add("Alpha renamed", "http://alpha-feeds.example/rss");
        restart();

        List<Channel> channels = ChannelManager.getChannelList();
        assertEquals(2, channels.size());
        assertEquals("Alpha renamed", channels.get(0).channelName);
        assertEquals("http://beta-feeds.example/rss", channels.get(1).channelUrl);

        ChannelManager.clear();
        restart();
        assertTrue(ChannelManager.getChannelList().isEmpty());
    }

    /** Starts the application again, which opens a new store on the files already written. */
    private static void restart() {
        // The old store is kept only to check that onCreate opened a different one. If the same
        // instance came back, the reads that follow would not show the data being read from the
        // files again.
        BoxStore before = MyApplication.getBoxStore();
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertNotSame(before, MyApplication.getBoxStore());
    }

    /** Lets the clock move on, so the next write gets a later timestamp. */
    private static void nextMillisecond() throws InterruptedException {
        long now = System.currentTimeMillis();
        // Sleeps 1 ms at a time until System.currentTimeMillis() changes; a coarse clock may need
        // several sleeps.
        while (System.currentTimeMillis() == now) {
            Thread.sleep(1);
        }
    }
}
