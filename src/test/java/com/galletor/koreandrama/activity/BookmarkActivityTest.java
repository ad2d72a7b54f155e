/*
 * Robolectric tests of BookmarkActivity. Each test stores bookmarks through BookmarkManager before
 * building the screen, then reads rows from the RecyclerView found under the recycler_view
 * container. The first test checks row order, the row texts and the extras of the details intent.
 * The second pauses the screen, removes the only bookmark and resumes it, expecting an empty list.
 * After setup, each test idles the main looper so the adapter's rows are laid out before any
 * assertion.
 */
package com.galletor.koreandrama.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galletor.koreandrama.R;
import com.galletor.koreandrama.manager.BookmarkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * J10: the bookmark list shows the stored bookmarks newest first and opens a movie's details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BookmarkActivityTest {

    @Test
    public void listsBookmarksNewestFirstAndOpensDetails() {
        // 2002 is stored second. Newest-first therefore puts it at row 0 and 1001 at row 1.
        BookmarkManager.bookmark("1001", "Weekend Camping Club", "Variety", "http://feed.example/poster/a.jpg");
        BookmarkManager.bookmark("2002", "Seoul Detective", "Mystery", "http://feed.example/poster/b.jpg");
        BookmarkActivity activity = Robolectric.buildActivity(BookmarkActivity.class).setup().windowFocusChanged(true).get();
        RecyclerView list = recycler(activity);
        // Runs posted work on the main looper so the list has child views to count.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getChildCount());
        assertEquals("Seoul Detective", text(list.getChildAt(0), R.id.title));
        assertEquals("Mystery", text(list.getChildAt(0), R.id.description));
        assertEquals("Weekend Camping Club", text(list.getChildAt(1), R.id.title));

        // Row 1 holds the first-stored bookmark, so the details intent should carry 1001's id,
        // name and poster.
        list.getChildAt(1).performClick();
        Intent details = SearchResultActivityTest.nextStarted(activity, MovieDetailsActivity.class);
        assertEquals("1001", details.getStringExtra("movieId"));
        assertEquals("Weekend Camping Club", details.getStringExtra("movieName"));
        assertEquals("http://feed.example/poster/a.jpg", details.getStringExtra("moviePoster"));
    }

    @Test
    public void returningAfterUnbookmarkShowsEmptyList() {
        // An empty poster is enough here, because this test only counts rows.
        BookmarkManager.bookmark("1001", "Weekend Camping Club", "Variety", "");
        ActivityController<BookmarkActivity> controller =
                Robolectric.buildActivity(BookmarkActivity.class).setup().windowFocusChanged(true);
        RecyclerView list = recycler(controller.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());

        // pause then resume drives the screen's resume path, and the test expects that path to
        // reload from the store after the unbookmark.
        controller.pause();
        BookmarkManager.unbookmark("1001");
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();

        // With zero items, the RecyclerView's parent is expected to be GONE. That is how this test
        // detects the empty state.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, ((View) list.getParent()).getVisibility());
    }

    /**
     * Searches recycler_view depth-first for the first RecyclerView. The match may be the view
     * itself or a descendant.
     */
    static RecyclerView recycler(android.app.Activity activity) {
        return find(activity.findViewById(R.id.recycler_view), RecyclerView.class);
    }

    /**
     * Walks children in index order and returns null when no view of the type exists.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
