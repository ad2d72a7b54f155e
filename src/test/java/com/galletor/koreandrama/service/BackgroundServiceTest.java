/*
 * Reads the expected values from stubs/server/remote-config.properties and starts
 * BackgroundService with Robolectric. It waits until the service has stored GOOGLE_ID in shared
 * preferences, then compares the stored values with the file. Finally it opens MainActivity to
 * check that no alert dialog appears.
 */
package com.galletor.koreandrama.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.galletor.koreandrama.StandIn;
import com.galletor.koreandrama.activity.MainActivity;
import com.galletor.koreandrama.storage.SharedPreferencesStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * J15: the background service stores the remote config the server serves.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

    @Before
    public void setUp() throws Exception {
        StandIn.ensureServer();
    }

    @Test
    public void storesServedConfig() throws Exception {
        Properties served = new Properties();
        try (Reader in = new InputStreamReader(
                new FileInputStream("stubs/server/remote-config.properties"), StandardCharsets.UTF_8)) {
            served.load(in);
        }
        String googleId = served.getProperty("korean_drama_google_id");
        // Boolean.parseBoolean returns false for a missing or unrecognised value, so blockImage is
        // true only when the file holds "true", in any letter case.
        boolean blockImage = Boolean.parseBoolean(served.getProperty("blockImage"));
        final Context context = RuntimeEnvironment.getApplication();

        Robolectric.buildService(BackgroundService.class).create();

        // The value may be stored after create() returns, so the test polls with StandIn.await
        // before reading it.
        StandIn.await(() -> SharedPreferencesStorage.getStringValue(context, "GOOGLE_ID", null) != null);
        assertEquals(googleId, SharedPreferencesStorage.getStringValue(context, "GOOGLE_ID", null));
        // The default is the opposite of the served value, so a missing value fails.
        assertEquals(blockImage, SharedPreferencesStorage.getBooleanValue(context, "BLOCK_IMAGE", !blockImage));

        // The served id is this app's own package: the home shows no maintain dialog.
        assertEquals(context.getPackageName(), googleId);
        Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        // A null latest alert dialog means the home showed no alert dialog during setup.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
