/*
 * Drives RPMainActivity on a fixed 360×640 dp xxhdpi screen. Helpers press the add button and fill
 * the channel dialog, or hold a press on a row to open its edit and delete menu. Other helpers
 * find the RecyclerView, lay it out at 1080×1600 px and fetch a row. The tests check each result
 * both in ChannelManager's stored list and in the visible rows. Another test checks that entering
 * "8888" as name and url opens MainActivity instead of adding a channel. All helpers read the
 * activity field, so start() must run first.
 */
package com.galletor.rssplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galletor.koreandrama.R;
import com.galletor.koreandrama.StandIn;
import com.galletor.koreandrama.activity.MainActivity;
import com.galletor.koreandrama.storage.SharedPreferencesStorage;
import com.galletor.rssplayer.bean.Channel;
import com.galletor.rssplayer.manager.ChannelManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * J2 (channels on the RSS player home) and J3 (the hidden code in the channel dialog).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RPMainActivityTest {

    /**
     * Set by start() and read by every helper below.
     */
    private RPMainActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.ensureServer();
    }

    @Test
    public void addEditAndDeleteChannels() throws Exception {
        // The channel is stored before start(), so the list shows it when first displayed.
        ChannelManager.add("Old feed", "http://old.example/rss");
        start();
        assertEquals("Old feed", rowText(0, R.id.name));

        fillChannelDialog("My feed", "example.org/feed");
        List<Channel> channels = ChannelManager.getChannelList();
        assertEquals(2, channels.size());
        assertEquals("http://example.org/feed", channels.get(0).channelUrl);
        // newest first
        assertEquals("My feed", rowText(0, R.id.name));
        assertEquals("http://example.org/feed", rowText(0, R.id.url));
        assertEquals("Old feed", rowText(1, R.id.name));

        // long-press the old feed, Edit: the dialog comes filled in with its values
        chooseFromLongPressMenu(1, 0);
        // Row 1 is the old feed, because the new one went on top. The edit dialog uses the same
        // url and name fields as the add dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("http://old.example/rss", ((EditText) dialog.findViewById(R.id.url)).getText().toString());
        ((EditText) dialog.findViewById(R.id.name)).setText("Renamed feed");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        channels = ChannelManager.getChannelList();
        // Editing keeps two rows and moves the renamed channel to the front, with its url
        // unchanged.
        assertEquals(2, channels.size());
        assertEquals("Renamed feed", channels.get(0).channelName);
        assertEquals("http://old.example/rss", channels.get(0).channelUrl);
        assertEquals("Renamed feed", rowText(0, R.id.name));

        // long-press it again, Delete
        chooseFromLongPressMenu(0, 1);
        channels = ChannelManager.getChannelList();
        // Delete on row 0, which now holds the renamed feed, leaves only "My feed" in storage and
        // in the adapter.
        assertEquals(1, channels.size());
        assertEquals("My feed", channels.get(0).channelName);
        assertEquals(1, recycler().getAdapter().getItemCount());
        assertEquals("My feed", rowText(0, R.id.name));
    }

    @Test
    public void emptyNameOrUrlOnlyShowsAToast() throws Exception {
        start();
        // A name of only spaces is rejected in the same way as an empty one.
        fillChannelDialog("  ", "example.org/feed");
        assertEquals(activity.getString(R.string.fill_in_channel_name), ShadowToast.getTextOfLatestToast());
        fillChannelDialog("My feed", "");
        assertEquals(activity.getString(R.string.fill_in_channel_url), ShadowToast.getTextOfLatestToast());
        // Neither rejected dialog stored a channel.
        assertTrue(ChannelManager.getChannelList().isEmpty());
    }

    @Test
    public void hiddenCodeOpensMainAndIsRemembered() throws Exception {
        start();
        fillChannelDialog("8888", "8888");
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be read only once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Masking with the two flags checks only that both are set and ignores any other flag on
        // the intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(SharedPreferencesStorage.getBooleanValue(activity, "DISPLAY_MAIN", false));
        // With these values the DISPLAY_MAIN preference becomes true and no channel is stored.
        assertTrue(ChannelManager.getChannelList().isEmpty());
    }

    private void start() {
        activity = Robolectric.buildActivity(RPMainActivity.class).setup().windowFocusChanged(true).get();
    }

    /** Opens the add dialog with the button, types name and url and presses OK. */
    private void fillChannelDialog(String name, String url) {
        activity.findViewById(R.id.add_fab).performClick();
        // The latest dialog is taken to be the one this click opened; if the click opened none, an
        // earlier dialog would be returned.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        ((EditText) dialog.findViewById(R.id.url)).setText(url);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the OK handler posted before the caller checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Holds a press on the row past the long-press timeout and lets go, then picks the option (0
     * edit, 1 delete) in the menu that opens. The press opens no channel.
     */
    private void chooseFromLongPressMenu(int row, int option) {
        View view = row(row);
        // The empty loop drains the shadow's queue of started activities, so the check after the
        // press sees only what this press started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // earlier starts are not this press's
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Moves the main looper's clock past the long-press timeout, with 100 ms to spare, so the
        // pending long-press callback runs before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Null means the long press started no activity, where a plain tap on the row would open a
        // channel.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // performItemClick with position and id both set to option picks that menu entry; the view
        // argument is null.
        menu.getListView().performItemClick(null, option, option);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String rowText(int row, int id) {
        return ((TextView) row(row).findViewById(id)).getText().toString();
    }

    private View row(int position) {
        RecyclerView recycler = recycler();
        // Idling first lets pending adapter updates reach the RecyclerView before it is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring and laying out at 1080×1600 px, which is 360×640 dp at xxhdpi's 3× scale,
        // makes the recycler bind holders for the rows that fit. A row outside that area would
        // give a null holder, and itemView would then throw.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1600);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private RecyclerView recycler() {
        // recycler_view is a ViewGroup with the RecyclerView somewhere inside it, so find searches
        // its children.
        return find((ViewGroup) activity.findViewById(R.id.recycler_view));
    }

    private static RecyclerView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            // The search is depth-first, and a matching subtree is searched twice: once to test it
            // and once to return the result. When no RecyclerView is nested, find returns null,
            // and so does recycler().
            if (child instanceof ViewGroup && find((ViewGroup) child) != null) {
                return find((ViewGroup) child);
            }
        }
        return null;
    }
}
