/*
 * Checks native ads in three ways. AdmobNativeAds fills a content view and an app-install view
 * from hand-built ad objects that supply only the getters used. When the home screen starts and no
 * ad arrives, its three ad views stay gone. A reload started just before the home is destroyed
 * leaves its timer field null. field() reads private state by reflection, because no view shows
 * it.
 */
package com.galletor.koreandrama.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galletor.koreandrama.R;
import com.galletor.koreandrama.StandIn;
import com.galletor.koreandrama.activity.MainActivity;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/**
 * J17: native ads fill the ad views; with no fill the home keeps its ad container hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobNativeAdsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.ensureServer();
    }

    @Test
    public void adsFillTheirViews() {
        View container = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.view_native_ad, null);

        // A content ad without images hides the image view.
        NativeContentAdView contentView = container.findViewById(R.id.ad_content);
        NativeContentAd content = new NativeContentAd() {
            public CharSequence getHeadline() { return "Fresh noodles"; }
            public CharSequence getBody() { return "Hand-pulled every morning"; }
            public CharSequence getCallToAction() { return "Order"; }
            // The empty image list is the case that hides the content ad's image view.
            public List<NativeAd.Image> getImages() { return Collections.emptyList(); }
        };
        AdmobNativeAds.displayContentAd(content, contentView);
        assertEquals("Fresh noodles", text(contentView, R.id.contentad_headline));
        assertEquals("Hand-pulled every morning", text(contentView, R.id.contentad_body));
        assertEquals("Order", text(contentView, R.id.contentad_call_to_action));
        assertEquals(View.GONE, contentView.findViewById(R.id.contentad_image).getVisibility());
        // assertSame shows that the display call set this ad object on its view, not only copied
        // its texts.
        assertSame(content, contentView.getNativeAd());

        // An app install ad with an icon shows it.
        final Drawable drawable = new ColorDrawable(Color.RED);
        NativeAppInstallAdView installView = container.findViewById(R.id.ad_app_install);
        NativeAppInstallAd install = new NativeAppInstallAd() {
            public CharSequence getHeadline() { return "Word Garden"; }
            public CharSequence getBody() { return "A calm word game"; }
            public CharSequence getCallToAction() { return "Install"; }
            public NativeAd.Image getIcon() {
                return new NativeAd.Image() {
                    // The icon image returns a single fixed Drawable, so the assertions below can
                    // compare by identity.
                    public Drawable getDrawable() { return drawable; }
                };
            }
        };
        AdmobNativeAds.displayAppInstallAd(install, installView);
        assertEquals("Word Garden", text(installView, R.id.appinstall_headline));
        assertEquals("A calm word game", text(installView, R.id.appinstall_body));
        assertEquals("Install", text(installView, R.id.appinstall_call_to_action));
        ImageView icon = installView.findViewById(R.id.appinstall_app_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // Identity, not equality: the icon view must hold the ad's own Drawable object.
        assertSame(drawable, icon.getDrawable());
        assertSame(install, installView.getNativeAd());
    }

    @Test
    public void homeKeepsAdHiddenWithoutFill() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup()
                .windowFocusChanged(true).get();
        // Idling the main looper runs the posted work, such as ad-load callbacks, before the
        // visibilities are read.
        shadowOf(Looper.getMainLooper()).idle();

        // All three ad views, adView and the two native views, are expected to stay GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_content).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_app_install).getVisibility());
    }

    @Test
    public void adAnswerArrivingAfterTheHomeClosedSchedulesNoReload() throws Exception {
        // Only create() runs, so the activity is never started or resumed before it closes.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        // The screen closes while a reload, made as its timer makes it, is on its way.
        ((AdLoader) field(activity, "adLoader")).loadAd(new AdRequest.Builder().build());
        activity.finish();
        // Finish and destroy both happen before the looper runs, so the ad answer is handled only
        // after the activity is destroyed.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // A null timer shows that handling the answer after destroy scheduled no further reload.
        assertNull(field(activity, "timer"));
    }

    /** A private field's value, for state that no view shows (such as a scheduled reload). */
    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so a field declared in a
        // superclass is not found and NoSuchFieldException is thrown.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static String text(View parent, int id) {
        // The view with this id must be a TextView, or the cast throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
