package com.galletor.koreandrama.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galletor.koreandrama.R;

/**
 * Binds the ItemViewHolders episode label to its row view through ButterKnife.
 */
public class MovieDetailsActivity$CustomAdapter$ItemViewHolders_ViewBinding implements Unbinder {
  private MovieDetailsActivity.CustomAdapter.ItemViewHolders target;

  @UiThread
  public MovieDetailsActivity$CustomAdapter$ItemViewHolders_ViewBinding(MovieDetailsActivity.CustomAdapter.ItemViewHolders target, View source) {
    this.target = target;

    target.episodeTextView = Utils.findRequiredViewAsType(source, R.id.episode, "field 'episodeTextView'", TextView.class);
  }

  /**
   * A second call throws, because target is cleared on the first call.
   */
  @Override
  @CallSuper
  public void unbind() {
    MovieDetailsActivity.CustomAdapter.ItemViewHolders target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.episodeTextView = null;
  }
}
