package com.galletor.rssplayer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galletor.koreandrama.R;
import com.galletor.koreandrama.view.CustomButtonView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.jude.easyrecyclerview.EasyRecyclerView;

/**
 * Binds RPMainActivity's layout views into its fields and clears them again on unbind. One
 * instance serves one target.
 */
public class RPMainActivity_ViewBinding implements Unbinder {
  private RPMainActivity target;

  @UiThread
  public RPMainActivity_ViewBinding(RPMainActivity target) {
    // Lookups run against the window's decor view, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RPMainActivity_ViewBinding(RPMainActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", EasyRecyclerView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.titleTextView = Utils.findRequiredViewAsType(source, android.support.v4.R.id.title, "field 'titleTextView'", TextView.class);
    target.vpnErrorView = Utils.findRequiredView(source, R.id.vpn_error_view, "field 'vpnErrorView'");
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.ratingView = Utils.findRequiredView(source, R.id.rating_view, "field 'ratingView'");
    target.ratingNextTimeButton = Utils.findRequiredViewAsType(source, R.id.rating_next_time_button, "field 'ratingNextTimeButton'", CustomButtonView.class);
    target.ratingOkButton = Utils.findRequiredViewAsType(source, R.id.rating_ok_button, "field 'ratingOkButton'", CustomButtonView.class);
    target.addFab = Utils.findRequiredViewAsType(source, R.id.add_fab, "field 'addFab'", FloatingActionButton.class);
    // The ad container is looked up with no requirement check, so layouts without it leave adView
    // null. The two native ad views are optional for the same reason.
    target.adView = source.findViewById(R.id.adView);
    target.nativeAppInstallAdView = Utils.findOptionalViewAsType(source, R.id.ad_app_install, "field 'nativeAppInstallAdView'", NativeAppInstallAdView.class);
    target.nativeContentAdView = Utils.findOptionalViewAsType(source, R.id.ad_content, "field 'nativeContentAdView'", NativeContentAdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RPMainActivity target = this.target;
    // A second unbind call fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the activity drop its view references after teardown.
    target.recyclerView = null;
    target.loadingView = null;
    target.titleTextView = null;
    target.vpnErrorView = null;
    target.drawer = null;
    target.navigationView = null;
    target.ratingView = null;
    target.ratingNextTimeButton = null;
    target.ratingOkButton = null;
    target.addFab = null;
    target.adView = null;
    target.nativeAppInstallAdView = null;
    target.nativeContentAdView = null;
  }
}
