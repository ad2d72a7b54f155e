package com.galletor.koreandrama.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galletor.koreandrama.R;
import com.galletor.koreandrama.StandIn;
import com.galletor.koreandrama.api.MovieApi;
import com.galletor.koreandrama.storage.SharedPreferencesStorage;
import com.galletor.rssplayer.activity.RPMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityTest {

    /** The k-show dramas of stubs/server/catalogue.txt in feed order (6 a page). */
    static final String[] K_SHOW = {"Weekend Camping Club", "Run Dinner Table", "Country Table",
            "Karaoke Battle", "Midnight Quiz", "Neighborhood Explorers", "Idol Kitchen", "Island Diary",
            "Star Travelogue", "Laugh Factory", "Pet House", "Singers on the Mountain",
            "Cooking King Challenge", "Hanok Stay", "Dawn Market"};

    @Before
    public void setUp() throws Exception {
        StandIn.ensureServer();
        MovieApi.instance = null;
    }

    @After
    public void tearDown() {
        MovieApi.instance = null;
    }

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
    }

    /**
     * Gives MovieApi a client that notes the path (and query) of each feed request in the list
     * returned, and that fails the request as a network error once for each time a path is given.
     */
    static List<String> recordFeedRequests(String... failOnce) {
        List<String> requested = new CopyOnWriteArrayList<>();
        List<String> failing = new CopyOnWriteArrayList<>(failOnce);
        MovieApi.instance = null;
        MovieApi.getInstance(RuntimeEnvironment.getApplication(), new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    String query = chain.request().url().encodedQuery();
                    String path = chain.request().url().encodedPath() + (query == null ? "" : "?" + query);
                    requested.add(path);
                    if (failing.remove(path)) {
                        throw new IOException("no network");
                    }
                    return chain.proceed(chain.request());
                }).build());
        return requested;
    }

    /** Tells the grid's scroll listener that the user scrolled it where it is. */
    static void scrolled(GridView grid) {
        shadowOf(grid).getOnScrollListener().onScroll(grid, grid.getFirstVisiblePosition(),
                grid.getChildCount(), grid.getCount());
    }

    /** The cell titles the grid shows for its adapter's items. */
    static String[] titles(GridView grid) {
        String[] titles = new String[grid.getCount()];
        for (int i = 0; i < titles.length; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            titles[i] = ((TextView) cell.findViewById(R.id.child_title)).getText().toString();
        }
        return titles;
    }

    @Test
    public void gridPagesTheKShowFeedOnScrollUntilTheLastPage() throws Exception {
        List<String> requested = recordFeedRequests("/drama/category/k-show/2");
        MainActivity activity = launch();
        GridView grid = activity.findViewById(R.id.grid_view);
        SwipeRefreshLayout swiper = activity.findViewById(R.id.swiper);

        // Page 1 (six shows and "next") leaves the grid's end on this screen, so its layout asks
        // for page 2 (six shows, "next", "back"). That request fails, and the next scroll (or a
        // layout pass that came first) asks for page 2 again.
        StandIn.await(() -> requested.size() >= 2 && !swiper.isRefreshing());
        scrolled(grid);
        StandIn.await(() -> grid.getCount() == 12 && !swiper.isRefreshing());
        assertEquals(Arrays.asList(K_SHOW).subList(0, 12), Arrays.asList(titles(grid)));

        // Scrolling to the end loads the last page (three shows and "back").
        grid.setSelection(grid.getCount() - 1);
        StandIn.await(() -> grid.getCount() == 15 && !swiper.isRefreshing());
        assertEquals(Arrays.asList(K_SHOW), Arrays.asList(titles(grid)));

        // At the end of the last page scrolling asks for nothing more.
        grid.setSelection(grid.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(grid.getCount(), grid.getFirstVisiblePosition() + grid.getChildCount());
        scrolled(grid);
        assertFalse(swiper.isRefreshing());
        assertEquals(Arrays.asList("/drama/category/k-show/1", "/drama/category/k-show/2",
                "/drama/category/k-show/2", "/drama/category/k-show/3"), requested);
    }

    @Test
    public void failedFirstLoadIsRetriedOnceThenShowsRetryWhoseButtonLoadsAgain() throws Exception {
        String first = "/drama/category/k-show/1";
        List<String> requested = recordFeedRequests(first, first);
        MainActivity activity = launch();
        GridView grid = activity.findViewById(R.id.grid_view);
        View retry = activity.findViewById(R.id.retry_view);
        View button = activity.findViewById(R.id.retry_btn);

        // The first failure asks again at once; when that fails too, the retry view stays.
        StandIn.await(() -> retry.getVisibility() == View.VISIBLE && requested.size() == 2);
        assertEquals(0, grid.getCount());

        // A click while that second failure is still on its way is refused, so it is repeated
        // until the button's own request is made.
        StandIn.await(() -> {
            if (requested.size() < 3) {
                button.performClick();
            }
            return retry.getVisibility() == View.GONE && grid.getCount() > 0;
        });
        assertEquals(K_SHOW[0], titles(grid)[0]);
        assertEquals(Arrays.asList(first, first, first), requested.subList(0, 3));
    }

    /** Picks a drawer entry and waits until it has started something with the overlay hidden. */
    private static Intent pick(Activity activity, int id) throws Exception {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        ((NavigationView.OnNavigationItemSelectedListener) activity)
                .onNavigationItemSelected(nav.getMenu().findItem(id));
        View loading = activity.findViewById(R.id.loading_view);
        StandIn.await(() -> shadowOf(activity).peekNextStartedActivity() != null
                && loading.getVisibility() == View.GONE);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertShareChooser(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_message),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void drawerSharesRatesAndOpensMoreApps() throws Exception {
        MainActivity activity = launch();
        StandIn.await(() -> activity.findViewById(R.id.loading_view).getVisibility() == View.GONE);

        assertShareChooser(pick(activity, R.id.nav_share));
        assertEquals(activity.getString(R.string.googleplay_app_link),
                pick(activity, R.id.nav_rate).getDataString());
        assertEquals("market://developer?id=" + activity.getString(R.string.google_play_store_name),
                pick(activity, R.id.nav_more_apps).getDataString());

        RPMainActivity player = Robolectric.buildActivity(RPMainActivity.class).setup().get();
        assertShareChooser(pick(player, R.id.nav_share));
    }

    @Test
    public void ratingPromptOnTheThirdStartAndBackTwiceToExit() throws Exception {
        assertEquals(View.GONE, launch().findViewById(R.id.rating_view).getVisibility());
        assertEquals(View.GONE, launch().findViewById(R.id.rating_view).getVisibility());
        MainActivity activity = launch();
        View rating = activity.findViewById(R.id.rating_view);
        assertEquals(View.VISIBLE, rating.getVisibility());

        activity.findViewById(R.id.rating_next_time_button).performClick();
        assertEquals(View.GONE, rating.getVisibility());
        assertEquals(0, SharedPreferencesStorage.getIntValue(activity, "RATE_COUNT", -1));

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
