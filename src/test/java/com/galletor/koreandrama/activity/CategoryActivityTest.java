/*
 * Robolectric tests that open category screens from MainActivity's navigation drawer and check the
 * feed paths requested and the titles shown in the grid. setUp makes sure StandIn's local server
 * answers, resets MovieApi.instance to null and starts recording feed requests through
 * MainActivityTest. tearDown resets the instance again after each test. The helpers select a
 * drawer item by title, build the CategoryActivity from the intent MainActivity started, and wait
 * for the loading view to hide before reading the grid's titles.
 */
package com.galletor.koreandrama.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galletor.koreandrama.R;
import com.galletor.koreandrama.StandIn;
import com.galletor.koreandrama.api.MovieApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CategoryActivityTest {

    /**
     * Request paths recorded from setUp onward. The second test starts its own recording and
     * shadows this field with a local list.
     */
    private List<String> requested;

    @Before
    public void setUp() throws Exception {
        StandIn.ensureServer();
        MovieApi.instance = null;
        requested = MainActivityTest.recordFeedRequests();
    }

    @After
    public void tearDown() {
        MovieApi.instance = null;
    }

    /** Picks the drawer category with this name and opens the screen it starts. */
    private static CategoryActivity open(MainActivity main, String name) {
        // The categories are the submenu of the drawer menu's last item. Every item whose title
        // equals the name is passed to onNavigationItemSelected.
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        Menu categories = menu.getItem(menu.size() - 1).getSubMenu();
        for (int i = 0; i < categories.size(); i++) {
            if (categories.getItem(i).getTitle().toString().equals(name)) {
                main.onNavigationItemSelected(categories.getItem(i));
            }
        }
        // The intent MainActivity started for the chosen category is built and set up as a new
        // CategoryActivity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
    }

    private static List<String> shown(CategoryActivity activity) throws Exception {
        // The loading view turning GONE marks the first load as finished. await pumps the main
        // looper until then.
        StandIn.await(() -> activity.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return Arrays.asList(MainActivityTest.titles(activity.findViewById(R.id.grid_view)));
    }

    @Test
    public void drawerCategoryOpensItsFeedAndMoviesComeThroughTheMoviesRoute() throws Exception {
        MainActivity main = MainActivityTest.launch();

        // Korean Drama goes through the category route and Korean Movies through the movies route,
        // both at page 1, as the two recorded paths below show.
        CategoryActivity drama = open(main, "Korean Drama");
        assertEquals("Korean Drama", ((TextView) drama.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("Promise of Spring", "Seoul Detective", "Letters from the Sea's End",
                "Starlight Hospital"), shown(drama));

        CategoryActivity movies = open(main, "Korean Movies");
        assertEquals("Korean Movies", ((TextView) movies.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("The Last Train", "Rainy Alley", "Winter Garden"), shown(movies));
        assertTrue(requested.contains("/drama/category/korean-drama/1"));
        assertTrue(requested.contains("/drama/movies/korean-movies/1"));
    }

    @Test
    public void failedPageIsAskedForAgainOnTheNextScroll() throws Exception {
        MainActivity main = MainActivityTest.launch();
        GridView mainGrid = main.findViewById(R.id.grid_view);
        // Waits for MainActivity's grid to hold 12 titles, so its own loads are finished before
        // this test starts recording anew.
        StandIn.await(() -> mainGrid.getCount() == 12);
        String first = "/drama/category/k-show/1";
        String second = "/drama/category/k-show/2";
        List<String> requested = MainActivityTest.recordFeedRequests(second);

        // The first page's layout asks for page 2, which fails, and the next scroll (or a layout
        // pass that came first) asks for page 2 again.
        CategoryActivity shows = open(main, "Variety Show");
        GridView grid = shows.findViewById(R.id.grid_view);
        SwipeRefreshLayout swiper = shows.findViewById(R.id.swiper);
        // At least two requests (pages 1 and 2) and no running refresh mean the first round of
        // loading is over.
        StandIn.await(() -> requested.size() >= 2 && !swiper.isRefreshing());
        // The scroll, or an earlier layout pass, is expected to ask for page 2 a second time.
        MainActivityTest.scrolled(grid);
        StandIn.await(() -> grid.getCount() == 12 && !swiper.isRefreshing());
        // Exactly three requests are expected: page 1 once and page 2 twice. The grid still holds
        // only page 1's 12 titles, which are the first 12 of K_SHOW.
        assertEquals(Arrays.asList(first, second, second), requested);
        assertEquals(Arrays.asList(MainActivityTest.K_SHOW).subList(0, 12),
                Arrays.asList(MainActivityTest.titles(grid)));
    }
}
