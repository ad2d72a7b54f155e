/*
 * Checks, under Robolectric on a 360x640dp xxhdpi screen, that a web source picked for an episode
 * on the details screen puts the drama into history. The test drives MovieDetailsActivity through
 * the helpers and constants of MovieDetailsActivityTest. It then builds a new HistoryActivity,
 * which must list exactly that drama and open its details again when the row is clicked.
 */
package com.galletor.koreandrama.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galletor.koreandrama.R;
import com.galletor.koreandrama.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class HistoryActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.ensureServer();
    }

    /** The first RecyclerView in the view tree. */
    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        // Searches depth-first, children in index order, and returns the first match in the
        // subtree. A view that is not a ViewGroup ends the loop at once, so a leaf that isn't a
        // RecyclerView yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void webSourcePickedOnDetailsIsListedInHistoryWhichOpensTheDetails() throws Exception {
        MovieDetailsActivity details = Robolectric.buildActivity(MovieDetailsActivity.class,
                MovieDetailsActivityTest.details()).setup().get();
        // Row 0 is the header and row 1 the first episode. Clicking it opens the source dialog,
        // whose item 1 is the web server entry.
        MovieDetailsActivityTest.row(MovieDetailsActivityTest.loaded(details), 1).performClick();
        // A null previous dialog lets sources accept any AlertDialog. The titles it collects are
        // not needed here.
        MovieDetailsActivityTest.sources(null, new ArrayList<>()).getListView().performItemClick(null, 1, 1);
        Intent web = shadowOf(details).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://feed.example/watch/1001-1", web.getStringExtra("URL"));

        // This is built only after the click, so it must list what that click stored.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // The helper returns the view itself when R.id.recycler_view names the RecyclerView, and
        // the first RecyclerView inside it otherwise.
        RecyclerView rows = recycler(history.findViewById(R.id.recycler_view));
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(MovieDetailsActivityTest.NAME, MovieDetailsActivityTest.text(row, R.id.title));

        // The only row must start MovieDetailsActivity with the same id, name and poster extras
        // that details() carried.
        row.performClick();
        MovieDetailsActivityTest.assertOpensDetails(shadowOf(history).getNextStartedActivity());
    }
}
