/*
 * Checks the search flow from the home screen to the result grid. The first test types a key into
 * the EditText inside MaterialSearchBar and confirms it with the search action. It takes the
 * SearchResultActivity intent from those MainActivity started and opens it with a client that
 * fails page 2 once. Eight dramas must then fill the grid, and a click must open the first one's
 * details. The second test opens results for a key without a match and expects only the empty
 * view.
 */
package com.galletor.koreandrama.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galletor.koreandrama.R;
import com.galletor.koreandrama.StandIn;
import com.mancj.materialsearchbar.MaterialSearchBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * J8: a key confirmed in the home screen's search bar opens the result grid, which pages through
 * the stand-in's search feed; a key without match shows the empty view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SearchResultActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.ensureServer();
    }

    @Test
    public void confirmedKeyOpensPagedResults() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        MaterialSearchBar bar = main.findViewById(R.id.search_bar);
        EditText field = null;
        // The field is looked for among the bar's direct children. If more than one is an
        // EditText, the last one is kept.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof EditText) {
                field = (EditText) bar.getChildAt(i);
            }
        }
        field.setText("in");
        // Calling onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = nextStarted(main, SearchResultActivity.class);
        assertEquals("in", search.getStringExtra("searchKey"));

        // Waiting for the home grid's 12 dramas from its first two pages lets the home screen's
        // own requests finish. Only then does recordFeedRequests swap the client, so those
        // requests stay out of the list.
        StandIn.await(() -> ((GridView) main.findViewById(R.id.grid_view)).getCount() == 12);
        String page1 = "/drama/search?key=in&page=1";
        String page2 = "/drama/search?key=in&page=2";
        List<String> requested = MainActivityTest.recordFeedRequests(page2);
        // Started after the client is swapped, so every result page request is recorded.
        SearchResultActivity activity = start(search);
        GridView grid = activity.findViewById(R.id.grid_view);
        SwipeRefreshLayout swiper = activity.findViewById(R.id.swiper);
        // "in" matches 8 dramas: page 1 holds 6 and a "next" entry, page 2 two and a "back" one;
        // the first page fills less than the screen, so the grid asks for page 2 by itself. That
        // request fails, and the next scroll (or a layout pass that came first) asks for page 2
        // again.
        StandIn.await(() -> requested.size() >= 2 && !swiper.isRefreshing());
        MainActivityTest.scrolled(grid);
        // 8 is the number of matching dramas, since the "next" and "back" entries are not counted
        // by the adapter.
        StandIn.await(() -> grid.getAdapter().getCount() == 8);
        // Page 1 is asked for once and page 2 twice: the failed attempt and the one after the
        // scroll.
        assertEquals(Arrays.asList(page1, page2, page2), requested);
        assertEquals("in", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        // getView with a null convertView makes a fresh cell, so positions 0 and 7 can be read
        // whether or not they are on screen.
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("주말 캠핑 클럽", ((TextView) first.findViewById(R.id.child_title)).getText().toString());
        View last = grid.getAdapter().getView(7, null, grid);
        assertEquals("겨울 정원", ((TextView) last.findViewById(R.id.child_title)).getText().toString());

        grid.performItemClick(first, 0, 0);
        Intent details = nextStarted(activity, MovieDetailsActivity.class);
        assertEquals("1001", details.getStringExtra("movieId"));
        assertEquals("주말 캠핑 클럽 - Weekend Camping Club", details.getStringExtra("movieName"));
        assertEquals("http://feed.example/poster/weekend-camping-club-1001.jpg&w=300&h=450",
                details.getStringExtra("moviePoster"));
    }

    @Test
    public void keyWithoutMatchShowsEmptyView() throws Exception {
        SearchResultActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra("searchKey", "no such drama"));
        View empty = activity.findViewById(R.id.empty_view);
        StandIn.await(() -> empty.getVisibility() == View.VISIBLE);
        // A result with no match leaves the adapter empty. Neither the loading view nor the retry
        // view shows beside the empty view.
        assertEquals(0, ((GridView) activity.findViewById(R.id.grid_view)).getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.retry_view).getVisibility());
    }

    private static SearchResultActivity start(Intent intent) {
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    /** The next activity the given one started that is of the given class (services aside). */
    static Intent nextStarted(android.app.Activity from, Class<?> type) {
        Intent intent;
        // Started intents are taken in order. Those with no component or another class are dropped
        // for good, and running out ends in an AssertionError naming the wanted class.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }
}
