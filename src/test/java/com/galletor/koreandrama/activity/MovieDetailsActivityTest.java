/*
 * Drives MovieDetailsActivity under Robolectric. One test starts from a click in the home grid and
 * loads the details header. It then pages 24 episodes ten at a time, with one failed page asked
 * for again, and follows two nested source dialogs to play an mp4. Finally it checks the
 * last-watched bookmark data, the history entry and the header after returning. A second test
 * toggles the header's bookmark icon. The constants and static helpers are reused by
 * HistoryActivityTest, so both agree on the first k-show drama.
 */
package com.galletor.koreandrama.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galletor.koreandrama.R;
import com.galletor.koreandrama.StandIn;
import com.galletor.koreandrama.bean.HistoryMovie;
import com.galletor.koreandrama.manager.BookmarkManager;
import com.galletor.koreandrama.manager.HistoryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MovieDetailsActivityTest {

    /**
     * ID, NAME and POSTER are the extras that details() sends and assertOpensDetails expects.
     * SUMMARY is the description that the header, the history entry and the bookmark entry must
     * all carry.
     */
    static final String ID = "1001";
    static final String NAME = "주말 캠핑 클럽 - Weekend Camping Club";
    static final String POSTER = "http://feed.example/poster/weekend-camping-club-1001.jpg&w=300&h=450";
    static final String SUMMARY = "Four friends pack a van every weekend and camp somewhere new, "
            + "cooking whatever the local market sells.";

    @Before
    public void setUp() throws Exception {
        StandIn.ensureServer();
    }

    /**
     * Builds the intent a click on the first home grid cell starts, so tests can open the details
     * screen without MainActivity.
     */
    static Intent details() {
        return new Intent(RuntimeEnvironment.getApplication(), MovieDetailsActivity.class)
                .putExtra("movieId", ID).putExtra("movieName", NAME).putExtra("moviePoster", POSTER);
    }

    /** Asserts the intent opens the details of the first k-show drama. */
    static void assertOpensDetails(Intent intent) {
        // Comparing one four-value list shows every mismatched value in a single failure message.
        assertEquals(Arrays.asList(MovieDetailsActivity.class.getName(), ID, NAME, POSTER),
                Arrays.asList(intent.getComponent().getClassName(), intent.getStringExtra("movieId"),
                        intent.getStringExtra("movieName"), intent.getStringExtra("moviePoster")));
    }

    /** The row shown at this adapter position (null while it is not laid out). */
    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for positions that are not laid out, so
        // callers poll or idle before using a row.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits until the header shows the details page and the first episodes are listed. */
    static RecyclerView loaded(MovieDetailsActivity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Row 0 is the header and row 1 the first episode. The description's visibility is part of
        // the wait, not just the rows existing.
        StandIn.await(() -> row(list, 0) != null && row(list, 1) != null
                && row(list, 0).findViewById(R.id.description).getVisibility() == View.VISIBLE);
        return list;
    }

    /** Waits for a source dialog other than the given one and returns it with its titles. */
    static AlertDialog sources(Dialog previous, List<String> titles) throws Exception {
        // The check against previous compares identity. Passing the still-open first dialog makes
        // the wait hold until a newer one appears, while null accepts any AlertDialog.
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != previous);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        // Titles are appended to the caller's list, so a reused list has to be cleared first.
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(items.getItem(i).toString());
        }
        return dialog;
    }

    @Test
    public void gridClickOpensDetailsWhoseEpisodeSourcePlaysAndIsRemembered() throws Exception {
        MainActivity main = MainActivityTest.launch();
        GridView grid = main.findViewById(R.id.grid_view);
        StandIn.await(() -> grid.getChildCount() > 0);
        // Position 0 of the home grid is the first k-show drama, whose intent assertOpensDetails
        // checks.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertOpensDetails(intent);
        // Installed after the home feed has loaded, so only the details screen's requests go
        // through it. The first request for episode page 2 fails as a network error.
        MainActivityTest.recordFeedRequests("/drama/info/1001/2");

        ActivityController<MovieDetailsActivity> controller =
                Robolectric.buildActivity(MovieDetailsActivity.class, intent).setup();
        MovieDetailsActivity activity = controller.get();
        RecyclerView list = loaded(activity);
        View header = row(list, 0);
        assertEquals("Cast: Kim Min-su, Lee Seo-yeon, Park Tae-oh", text(header, R.id.country));
        assertEquals("Release: 2023-03-04", text(header, R.id.year));
        assertTrue(text(header, R.id.total_episode).matches("Total episodes: 24\\s*"));
        assertEquals(SUMMARY, text(header, R.id.description));

        // 24 episodes, 10 a page: after a touch, scrolling to the end twice lists them all,
        // without the navigation entries; the load-more footer shows while a page loads and
        // goes once it has arrived. Page 2 fails once, and the next scroll asks for it again.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        // Both events hit x=10, y=300. ACTION_CANCEL ends the gesture that ACTION_DOWN began, so
        // no click follows.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 300, 0));
        View footer = activity.findViewById(R.id.load_more_layout);
        list.scrollBy(0, 100000);
        // The first scroll to the end asks for page 2, which fails. Once the footer hides again,
        // the list still holds the header plus 10 episodes, hence 11.
        StandIn.await(() -> footer.getVisibility() == View.GONE);
        assertEquals(11, list.getAdapter().getItemCount());
        // Moving up 100px first means the next scrollBy really moves the list, since a list
        // already at its end would not scroll further.
        list.scrollBy(0, -100);
        // 21 is the header plus 20 episodes after page 2 is asked for again, and 25 is the header
        // plus all 24 after page 3. The footer must show right after each scroll and be gone once
        // the count is reached.
        for (int count : new int[] {21, 25}) {
            list.scrollBy(0, 100000);
            assertEquals(View.VISIBLE, footer.getVisibility());
            StandIn.await(() -> list.getAdapter().getItemCount() == count);
            assertEquals(View.GONE, footer.getVisibility());
        }
        // With every page loaded, one more scroll to the end and an idle lay out position 24, the
        // last episode row.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Episode 24", text(row(list, 24), R.id.episode));

        // Back to the top so that row 1, the first episode, is laid out again before it is
        // clicked.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        row(list, 1).performClick();
        List<String> titles = new ArrayList<>();
        AlertDialog first = sources(null, titles);
        assertEquals(Arrays.asList("Server 1 (MP4)", "Server 2 (Web)", "More servers"), titles);

        // The nested feed opens a second dialog, whose mp4 source plays.
        first.getListView().performItemClick(null, 2, 2);
        titles.clear();
        AlertDialog second = sources(first, titles);
        assertEquals(Arrays.asList("Server 3 (MP4 HD)", "Server 4 (Web)"), titles);
        // Position 0 is the MP4 HD entry, so the started player is VideoViewActivity rather than
        // the WebViewActivity a web source opens.
        second.getListView().performItemClick(null, 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://feed.example/video/1001-1-hd.mp4", play.getStringExtra("URL"));

        // Playing records episode 1 as last watched. The history entry at index 0 holds the whole
        // drama, including the summary loaded into the header.
        assertEquals("Episode 1", BookmarkManager.getLastWatched(ID).lastWatchedEpisode);
        HistoryMovie history = HistoryManager.getHistoryList().get(0);
        assertEquals(Arrays.asList(ID, NAME, SUMMARY, POSTER), Arrays.asList(history.movieId,
                history.movieName, history.movieDescription, history.moviePoster));

        // Back from the player the header shows the last watched episode.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        View returned = row(list, 0);
        assertEquals(View.VISIBLE, returned.findViewById(R.id.last_watched_episode).getVisibility());
        assertEquals("Last watched: Episode 1", text(returned, R.id.last_watched_episode));
        assertEquals(View.VISIBLE, returned.findViewById(R.id.last_watched_time).getVisibility());
    }

    @Test
    public void headerBookmarkIconTogglesTheBookmark() throws Exception {
        MovieDetailsActivity activity = Robolectric.buildActivity(MovieDetailsActivity.class, details())
                .setup().get();
        // getCreatedFromResId reports which drawable resource was set on the icon, and that
        // resource reflects the bookmark state.
        ImageView icon = row(loaded(activity), 0).findViewById(R.id.bookmark_icon);
        assertEquals(R.drawable.ic_unbookmark, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Each click flips both the stored bookmark and the icon. The stored entry carries the
        // summary the loaded header showed.
        icon.performClick();
        assertTrue(BookmarkManager.isBookmark(ID));
        assertEquals(SUMMARY, BookmarkManager.getBookmarkMovie(ID).movieDescription);
        assertEquals(R.drawable.ic_bookmark, shadowOf(icon.getDrawable()).getCreatedFromResId());

        icon.performClick();
        assertFalse(BookmarkManager.isBookmark(ID));
        assertEquals(R.drawable.ic_unbookmark, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
