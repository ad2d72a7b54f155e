/*
 * Checks SplashActivity's routing after its wait. A fresh install, or an update to an install made
 * 20 hours ago, goes to RPMainActivity. A stored DISPLAY_MAIN, or an install made 30 hours ago,
 * goes to MainActivity. A fresh install also stores version "1.0" and starts RPMainActivity as a
 * new cleared task. A splash that was backed out of, or that lost window focus, must start nothing
 * until focus comes back.
 */
package com.galletor.koreandrama.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.galletor.koreandrama.StandIn;
import com.galletor.koreandrama.storage.SharedPreferencesStorage;
import com.galletor.rssplayer.activity.RPMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

/**
 * J1: the launcher activity waits, then routes to the RSS player or the drama browser and records
 * the running version.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The Robolectric application, fetched again in setUp before each test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIn.ensureServer();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void freshInstallOpensRssPlayerAndRecordsVersion() throws Exception {
        Intent next = launch();
        assertEquals(RPMainActivity.class.getName(), next.getComponent().getClassName());
        // Masking with both flags checks just those two, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // By the time the next activity has started, the running version is stored under VERSION;
        // an empty string is the default when it is absent.
        assertEquals("1.0", SharedPreferencesStorage.getStringValue(app, "VERSION", ""));
    }

    @Test
    public void storedDisplayMainOpensDramaBrowser() throws Exception {
        SharedPreferencesStorage.setBooleanValue(app, "DISPLAY_MAIN", true);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void updateOpensDramaBrowserOnlyAfterADay() throws Exception {
        // Changing this package info changes the install and update times the package manager
        // reports to the splash.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        long now = System.currentTimeMillis();
        // Installed 20 hours ago and updated 1 hour ago, the app still routes to the RSS player.
        info.firstInstallTime = now - TimeUnit.HOURS.toMillis(20);
        info.lastUpdateTime = now - TimeUnit.HOURS.toMillis(1);
        assertEquals(RPMainActivity.class.getName(), launch().getComponent().getClassName());

        // With the install moved back to 30 hours and the update time left as it was, routing
        // switches to the drama browser.
        info.firstInstallTime = now - TimeUnit.HOURS.toMillis(30);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void leavingDuringTheWaitOpensNothingUntilTheSplashIsBack() throws Exception {
        // Back during the wait.
        SplashActivity backed = Robolectric.buildActivity(SplashActivity.class).setup()
                .windowFocusChanged(true).get();
        backed.onBackPressed();
        // Home during the wait: the window loses focus until the user comes back.
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup()
                .windowFocusChanged(true).windowFocusChanged(false);
        // One that stays in front routes, so the others' waits are over too.
        SplashActivity stayed = Robolectric.buildActivity(SplashActivity.class).setup()
                .windowFocusChanged(true).get();

        // Once the focused splash has routed, 500 ms more and an idle of the main looper give the
        // other two splashes time to start anything they would.
        StandIn.await(() -> shadowOf(stayed).getNextStartedActivity() != null);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(backed).getNextStartedActivity());
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        // Back at the splash, the wait starts again and routes.
        left.windowFocusChanged(true);
        StandIn.await(() -> shadowOf(left.get()).getNextStartedActivity() != null);
    }

    /**
     * Starts what the launcher intent resolves to, gives it window focus and returns the intent
     * it starts once its wait is over.
     */
    @SuppressWarnings("unchecked")
    private Intent launch() throws Exception {
        // Resolving MAIN with LAUNCHER inside this package finds the activity declared as
        // launcher. The cast below requires it to be SplashActivity or a subclass.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        Class<SplashActivity> type = (Class<SplashActivity>) Class.forName(launcher.activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes what it returns, so next[0] keeps the first intent seen.
        // The || stops later polls from calling it again.
        StandIn.await(() -> next[0] != null || (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }
}
