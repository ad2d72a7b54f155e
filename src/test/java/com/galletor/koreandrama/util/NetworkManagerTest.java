/*
 * Opens MainActivity and waits until its public-IP lookup has stored an address under "IP". It
 * then checks that no VPN is reported and that the VPN error view is gone.
 */
package com.galletor.koreandrama.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.galletor.koreandrama.R;
import com.galletor.koreandrama.StandIn;
import com.galletor.koreandrama.activity.MainActivity;
import com.galletor.koreandrama.storage.SharedPreferencesStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J16: the home screen looks up the public IP and stores it; no VPN here, so it loads.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    @Before
    public void setUp() throws Exception {
        StandIn.ensureServer();
    }

    @Test
    public void homeStartStoresThePublicIp() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup()
                .windowFocusChanged(true).get();

        // The address may be stored after setup returns, so the test polls until the stored value
        // is no longer the empty default.
        StandIn.await(() -> SharedPreferencesStorage.getStringValue(activity, "IP", "").length() > 0);
        // The stand-in answers the caller's own address.
        assertEquals("127.0.0.1", SharedPreferencesStorage.getStringValue(activity, "IP", ""));

        assertFalse(NetworkManager.isVPNConnected(activity));
        // The error view is expected to be gone, matching the false VPN result just above.
        assertEquals(View.GONE, activity.findViewById(R.id.vpn_error_view).getVisibility());
    }
}
