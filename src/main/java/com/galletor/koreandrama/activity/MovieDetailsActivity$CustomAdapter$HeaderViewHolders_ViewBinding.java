package com.galletor.koreandrama.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galletor.koreandrama.R;

/**
 * Binds HeaderViewHolders fields to the views in one header row layout through ButterKnife.
 */
public class MovieDetailsActivity$CustomAdapter$HeaderViewHolders_ViewBinding implements Unbinder {
  private MovieDetailsActivity.CustomAdapter.HeaderViewHolders target;

  @UiThread
  public MovieDetailsActivity$CustomAdapter$HeaderViewHolders_ViewBinding(MovieDetailsActivity.CustomAdapter.HeaderViewHolders target, View source) {
    this.target = target;

    // Each lookup must find a view of the stated type, or binding fails with an error naming the
    // field.
    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.cover, "field 'coverImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.subtitleTextView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitleTextView'", TextView.class);
    target.yearTextView = Utils.findRequiredViewAsType(source, R.id.year, "field 'yearTextView'", TextView.class);
    target.countryTextView = Utils.findRequiredViewAsType(source, R.id.country, "field 'countryTextView'", TextView.class);
    target.episodeTextView = Utils.findRequiredViewAsType(source, R.id.episode, "field 'episodeTextView'", TextView.class);
    target.totalEpisodeTextView = Utils.findRequiredViewAsType(source, R.id.total_episode, "field 'totalEpisodeTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    target.bookmarkImageView = Utils.findRequiredViewAsType(source, R.id.bookmark_icon, "field 'bookmarkImageView'", ImageView.class);
    target.lastWatchedTimeTextView = Utils.findRequiredViewAsType(source, R.id.last_watched_time, "field 'lastWatchedTimeTextView'", TextView.class);
    target.lastWatchedEpisodeTextView = Utils.findRequiredViewAsType(source, R.id.last_watched_episode, "field 'lastWatchedEpisodeTextView'", TextView.class);
  }

  /**
   * May be called only once; a second call throws. Clearing the fields releases the views held by
   * the holder.
   */
  @Override
  @CallSuper
  public void unbind() {
    MovieDetailsActivity.CustomAdapter.HeaderViewHolders target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverImageView = null;
    target.titleTextView = null;
    target.subtitleTextView = null;
    target.yearTextView = null;
    target.countryTextView = null;
    target.episodeTextView = null;
    target.totalEpisodeTextView = null;
    target.descriptionTextView = null;
    target.bookmarkImageView = null;
    target.lastWatchedTimeTextView = null;
    target.lastWatchedEpisodeTextView = null;
  }
}
