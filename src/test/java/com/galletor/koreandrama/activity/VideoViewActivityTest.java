/*
 * Drives VideoViewActivity with Robolectric and checks the player through Robolectric's
 * ShadowVideoView. start() launches the activity with the "URL" extra and keeps the activity and
 * its VideoView in fields. key() sends key events to that activity. Each test calls start() first,
 * because both helpers and every assertion read the fields it sets.
 */
package com.galletor.koreandrama.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.galletor.koreandrama.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/**
 * J12: the player plays the "URL" extra once prepared; centre/enter toggle pause, right/left seek
 * 10 s within the video, back stops and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

    private static final String URL = "http://feed.example/video/alpha.mp4";

    private VideoViewActivity activity;
    private VideoView player;

    @Test
    public void playsWhenPreparedTogglesPauseAndStopsOnBack() {
        start();
        ShadowVideoView video = shadowOf(player);
        assertEquals(URL, video.getVideoURIString());
        // The shadow does not run the prepare step by itself, so the test calls the stored
        // prepared listener by hand, passing null as the MediaPlayer.
        video.getOnPreparedListener().onPrepared(null);
        assertTrue(player.isPlaying());

        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue("the toggle acts on key up", player.isPlaying());
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        activity.onBackPressed();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void seeksTenSecondsWithinTheVideo() {
        start();
        // With a 60000 ms duration and a start at 20000 ms, one right press gives 30000 and one
        // left press returns to 20000.
        shadowOf(player).setDuration(60000);
        player.seekTo(20000);

        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(30000, player.getCurrentPosition());
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(20000, player.getCurrentPosition());

        // From 55000 ms a 10 s step would pass the end, yet the expected 59000 is one second
        // before the 60000 ms duration, not the duration itself.
        player.seekTo(55000);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(59000, player.getCurrentPosition());

        // From 4000 ms a 10 s step back would give -6000, so the position is expected to stop at
        // 0.
        player.seekTo(4000);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, player.getCurrentPosition());
    }

    private void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class).putExtra("URL", URL);
        activity = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().windowFocusChanged(true).get();
        // The layout's video_view is a ViewGroup and the player is taken as its first child, so
        // the cast fails if any other view comes before it.
        player = (VideoView) ((ViewGroup) activity.findViewById(R.id.video_view)).getChildAt(0);
    }

    private void key(int action, int code) {
        // KeyEvent's two-argument constructor sets only the action and the key code, and the event
        // goes through the activity's dispatchKeyEvent as a real key press would.
        activity.dispatchKeyEvent(new KeyEvent(action, code));
    }
}
