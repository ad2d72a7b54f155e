package com.galletor.rssplayer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galletor.koreandrama.R;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.jude.easyrecyclerview.EasyRecyclerView;

/**
 * Binds RSSActivity's layout views into its fields. Required views throw if absent, while the ad
 * container and the native ad views may be left null.
 */
public class RSSActivity_ViewBinding implements Unbinder {
  private RSSActivity target;

  @UiThread
  public RSSActivity_ViewBinding(RSSActivity target) {
    // Uses the decor view as root, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RSSActivity_ViewBinding(RSSActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", EasyRecyclerView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, android.support.v4.R.id.title, "field 'titleTextView'", TextView.class);
    target.vpnErrorView = Utils.findRequiredView(source, R.id.vpn_error_view, "field 'vpnErrorView'");
    target.adView = source.findViewById(R.id.adView);
    target.nativeAppInstallAdView = Utils.findOptionalViewAsType(source, R.id.ad_app_install, "field 'nativeAppInstallAdView'", NativeAppInstallAdView.class);
    target.nativeContentAdView = Utils.findOptionalViewAsType(source, R.id.ad_content, "field 'nativeContentAdView'", NativeContentAdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RSSActivity target = this.target;
    // Guards against a second unbind. The target is detached before its fields are nulled, so a
    // repeated call always throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.titleTextView = null;
    target.vpnErrorView = null;
    target.adView = null;
    target.nativeAppInstallAdView = null;
    target.nativeContentAdView = null;
  }
}
