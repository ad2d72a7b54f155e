/*
 * Robolectric tests for the RSS player screens: a channel is stored, opened from the player's home
 * list, and its feed loads into RSSActivity's recycler, where row clicks are checked against the
 * next started intent. Robolectric records each started activity in the activity's shadow queue in
 * start order. Each assertion therefore reads the intent of the click just before it, and every
 * click needs its row laid out first. A third test points RSSActivity at a feed URL that fails and
 * expects an empty list with the app name as title.
 */
package com.galletor.rssplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galletor.koreandrama.R;
import com.galletor.koreandrama.StandIn;
import com.galletor.koreandrama.activity.VideoViewActivity;
import com.galletor.koreandrama.activity.WebViewActivity;
import com.galletor.rssplayer.manager.ChannelManager;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * J4: a stored channel opens its feed, whose titled items are listed and open by enclosure type.
 * J5: an item without enclosure opens the item page with its description, date and link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RSSActivityTest {

    /**
     * The channel's feed URL; openAlphaFeed checks it arrives unchanged as the "url" extra of the
     * intent that starts RSSActivity.
     */
    private static final String FEED = "http://alpha-feeds.example/feed";

    @Before
    public void setUp() throws Exception {
        StandIn.ensureServer();
    }

    @Test
    public void channelFeedListsTitledItemsAndOpensEachByType() throws Exception {
        RSSActivity activity = openAlphaFeed();
        RecyclerView list = list(activity);
        assertEquals("Alpha Channel", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // 9 items in the feed, the untitled one left out
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("Trailer (YouTube)", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());

        // Row 0 opens with a plain ACTION_VIEW intent that carries the URL as data rather than as
        // an extra, so assertOpens can't check it.
        row(list, 0).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://feed.example/watch/trailer", view.getDataString());

        assertOpens(activity, list, 1, WebViewActivity.class, "URL", "http://feed.example/watch/alpha-web");
        assertOpens(activity, list, 3, VideoViewActivity.class, "URL", "http://feed.example/video/alpha.mp4");
        // A nested feed opens another RSSActivity and is read through the lowercase "url" extra,
        // unlike the "URL" key of the two player screens.
        assertOpens(activity, list, 5, RSSActivity.class, "url", "http://feeds.example/feed/nested");

        // Row 6 starts nothing, so the started-activity queue must be empty here; the only outcome
        // is the cannot_play_rss_file toast.
        row(list, 6).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.cannot_play_rss_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void itemWithoutEnclosureOpensItsPage() throws Exception {
        RSSActivity activity = openAlphaFeed();
        row(list(activity), 7).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(RSSPageActivity.class.getName(), page.getComponent().getClassName());

        // Robolectric records started intents but does not launch them, so the captured intent is
        // replayed into a new RSSPageActivity.
        RSSPageActivity pageActivity = Robolectric.buildActivity(RSSPageActivity.class, page).setup().get();
        assertEquals("News from the Alpha channel: three new shows this week.",
                text(pageActivity, R.id.description_tv).trim());
        assertEquals("Mon, 06 Jan 2025 10:00:00 +0000", text(pageActivity, R.id.pub_date_tv));
        assertEquals("http://alpha-feeds.example/news/1", text(pageActivity, R.id.link_tv));
    }

    @Test
    public void feedThatFailsShowsTheEmptyList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RSSActivity.class)
                .putExtra("url", "http://alpha-feeds.example/missing");
        RSSActivity activity = Robolectric.buildActivity(RSSActivity.class, intent).setup().windowFocusChanged(true).get();
        View swipe = ((EasyRecyclerView) activity.findViewById(R.id.recycler_view)).getSwipeToRefresh();
        // The wait ends only once the swipe layout is GONE and no ProgressBar is visible under the
        // recycler view. Checking for a count of 0 before then would also pass while the feed was
        // still loading.
        StandIn.await(() -> swipe.getVisibility() == View.GONE && !hasVisible(activity.findViewById(R.id.recycler_view), ProgressBar.class));
        assertEquals(0, list(activity).getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.app_name), text(activity, R.id.title));
    }

    /** Stores the channel, clicks its row on the player's home and starts the feed screen. */
    private static RSSActivity openAlphaFeed() throws Exception {
        ChannelManager.add("Alpha", FEED);
        RPMainActivity home = Robolectric.buildActivity(RPMainActivity.class).setup().windowFocusChanged(true).get();
        row(list(home), 0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Home may start other activities before RSSActivity, so earlier intents in the queue are
        // skipped. If none matches, getNextStartedActivity returns null and the loop ends in a
        // NullPointerException.
        while (!RSSActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(FEED, intent.getStringExtra("url"));

        RSSActivity activity = Robolectric.buildActivity(RSSActivity.class, intent).setup().windowFocusChanged(true).get();
        RecyclerView list = list(activity);
        // Waits for at least one loaded item so callers can index rows at once.
        StandIn.await(() -> list.getAdapter().getItemCount() > 0);
        return activity;
    }

    /**
     * Clicks the row, then checks that the next started intent names the expected class and
     * carries url under key; the key differs by target screen.
     */
    private static void assertOpens(Activity from, RecyclerView list, int position, Class<?> type, String key, String url) {
        row(list, position).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra(key));
    }

    /** The laid-out row at the adapter position, scrolled into view first. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling the main looper runs the pending layout so the scrolled-to row has a view holder;
        // without it findViewHolderForAdapterPosition returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView list(Activity activity) {
        ViewGroup swipe = ((EasyRecyclerView) activity.findViewById(R.id.recycler_view)).getSwipeToRefresh();
        // SwipeRefreshLayout holds its own spinner view besides the list, so the children are
        // searched in order for the first RecyclerView rather than read at a fixed index.
        for (int i = 0; ; i++) {
            if (swipe.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) swipe.getChildAt(i);
            }
        }
    }

    /**
     * Depth-first search that stops at any view that isn't VISIBLE, because a hidden parent hides
     * its whole subtree even when a child of the wanted type is marked visible.
     */
    private static boolean hasVisible(View view, Class<?> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (type.isInstance(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasVisible(((ViewGroup) view).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
