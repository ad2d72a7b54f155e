/*
 * Checks that MainActivity shows no dialog while no GOOGLE_ID is stored. Once one is stored, it
 * must show a non-cancelable maintenance dialog whose positive button opens the market details
 * page for the stored id and closes the dialog.
 */
package com.galletor.koreandrama.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.galletor.koreandrama.R;
import com.galletor.koreandrama.StandIn;
import com.galletor.koreandrama.storage.SharedPreferencesStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J15: a stored GOOGLE_ID naming another package makes the home point to that package.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintainDialogTest {

    @Before
    public void setUp() throws Exception {
        StandIn.ensureServer();
    }

    @Test
    public void otherPackageShowsMaintainDialog() {
        Context context = RuntimeEnvironment.getApplication();

        // Nothing stored: no dialog.
        Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        // This is null only while no AlertDialog has been shown in this test, so the first
        // activity must not have shown one.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The stored value has a space at each end, while the market URI asserted below has none.
        // So the id has to be trimmed before use.
        SharedPreferencesStorage.setStringValue(context, "GOOGLE_ID", " com.example.newdrama ");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup()
                .windowFocusChanged(true).get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.stop_maintain_dialog_title), shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(context.getString(R.string.download),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted, so the started intent and the
        // dismissal are in place before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.newdrama", market.getDataString());
        assertFalse(dialog.isShowing());
    }
}
