package com.galletor.rssplayer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds RSSPageActivity's title, description, date and link text views, all of them required. The
 * ad container is optional and may be null.
 */
public class RSSPageActivity_ViewBinding implements Unbinder {
  private RSSPageActivity target;

  @UiThread
  public RSSPageActivity_ViewBinding(RSSPageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RSSPageActivity_ViewBinding(RSSPageActivity target, View source) {
    this.target = target;

    // R here is the support library's R, so title is resolved from it. The other ids name the
    // app's R explicitly.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.descriptionTV = Utils.findRequiredViewAsType(source, com.galletor.koreandrama.R.id.description_tv, "field 'descriptionTV'", TextView.class);
    target.pubDateTV = Utils.findRequiredViewAsType(source, com.galletor.koreandrama.R.id.pub_date_tv, "field 'pubDateTV'", TextView.class);
    target.linkTV = Utils.findRequiredViewAsType(source, com.galletor.koreandrama.R.id.link_tv, "field 'linkTV'", TextView.class);
    target.adView = source.findViewById(com.galletor.koreandrama.R.id.adView);
  }

  @Override
  @CallSuper
  public void unbind() {
    RSSPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.descriptionTV = null;
    target.pubDateTV = null;
    target.linkTV = null;
    target.adView = null;
  }
}
