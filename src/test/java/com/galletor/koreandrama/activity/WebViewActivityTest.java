/*
 * Starts WebViewActivity with a "URL" extra and inspects its WebView through Robolectric's
 * ShadowWebView. One test checks the loaded url and that JavaScript is enabled. The other sets the
 * shadow's back-history flag to choose which branch of back handling runs.
 */
package com.galletor.koreandrama.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.galletor.koreandrama.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * J13: the web screen opens the "URL" extra; back walks the page's history before closing.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String URL = "http://feed.example/watch/alpha-web";

    @Test
    public void loadsTheGivenUrl() {
        WebViewActivity activity = start();
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void backGoesBackInThePageBeforeClosing() {
        WebViewActivity activity = start();
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.web_view));
        webView.setCanGoBack(true);
        activity.onBackPressed();
        // With history available, back calls goBack once and leaves the activity open.
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        webView.setCanGoBack(false);
        activity.onBackPressed();
        // The count stays at one: with no history, back skips goBack and finishes the activity
        // instead.
        assertEquals(1, webView.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    private static WebViewActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("URL", URL);
        // setup() takes the activity through create, start and resume, and
        // windowFocusChanged(true) then gives its window focus.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().windowFocusChanged(true).get();
    }
}
