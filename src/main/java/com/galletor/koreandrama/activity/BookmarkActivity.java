/*
 * Shows the stored bookmarks as a list that is reloaded from BookmarkManager on every resume and
 * every swipe-to-refresh; tapping a row opens MovieDetailsActivity with that movie's name, id and
 * poster. Which ads appear depends on the inflated layout: a native ad block if it has adView,
 * otherwise a banner if it has bannerView. Native ads reload through startTimer, which keeps at
 * most one pending java.util.Timer whose task posts back through timerHandler to the main thread;
 * onDestroy cancels that timer.
 */
package com.galletor.koreandrama.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.galletor.koreandrama.MyApplication;
import com.galletor.koreandrama.R;
import com.galletor.koreandrama.bean.BookmarkMovie;
import com.galletor.koreandrama.manager.BookmarkManager;
import com.galletor.koreandrama.view.AdmobNativeAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nullable;

public class BookmarkActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Kept so the click listener can pass this screen as the Intent context.
     */
    private BookmarkActivity activity;

    private ProgressDialog progressDialog;

    @BindView(R.id.recycler_view)
    EasyRecyclerView recyclerView;

    @BindView(R.id.title)
    TextView titleTextView;

    private RecyclerArrayAdapter recyclerArrayAdapter;
    /**
     * Replaced by a fresh copy from BookmarkManager on each refresh.
     */
    private List<BookmarkMovie> bookmarkMovieList;

    @Nullable
    @BindView(R.id.adView)
    View adView;
    /**
     * Holds at most one pending reload, because startTimer cancels any earlier timer before making
     * a new one.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Created during construction on the main thread, so Runnables posted to it run on the UI
     * thread.
     */
    private Handler timerHandler = new Handler();

    private AdLoader adLoader;

    @Nullable
    @BindView(R.id.ad_app_install)
    NativeAppInstallAdView nativeAppInstallAdView;

    @Nullable
    @BindView(R.id.ad_content)
    NativeContentAdView nativeContentAdView;

    @Nullable
    @BindView(R.id.bannerView)
    View bannerView;

    @BindView(R.id.vpn_error_view)
    View vpnErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        ButterKnife.bind(this);

        activity = this;

        titleTextView.setText(getString(R.string.bookmark));

        // The progress view stays up until onResume calls onRefresh, which switches to either the
        // list or the empty view.
        recyclerView.showProgress();

        if (adView != null) {
            adLoader = new AdLoader.Builder(this, getString(R.string.admob_home_native))
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                            try {
                                // Callbacks that arrive while the loader is still loading are
                                // ignored, so only a finished load schedules the next reload
                                // (60000 ms, one minute) and updates the ad views.
                                if (!adLoader.isLoading()) {
                                    startTimer(60000L);
                                    if (adView != null) {
                                        adView.setVisibility(View.VISIBLE);
                                        // Only one of the two native ad views is shown at a time;
                                        // the content ad callback below reverses these two
                                        // settings.
                                        nativeAppInstallAdView.setVisibility(View.VISIBLE);
                                        nativeContentAdView.setVisibility(View.GONE);

                                        AdmobNativeAds.displayAppInstallAd(nativeAppInstallAd, nativeAppInstallAdView);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                            if (!adLoader.isLoading()) {
                                startTimer(60000L);
                                if (adView != null) {
                                    adView.setVisibility(View.VISIBLE);
                                    nativeAppInstallAdView.setVisibility(View.GONE);
                                    nativeContentAdView.setVisibility(View.VISIBLE);

                                    AdmobNativeAds.displayContentAd(nativeContentAd, nativeContentAdView);
                                }
                            }
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // A failed load retries after one minute, while a click replaces any
                            // pending reload with one that runs after 2000 ms.
                            startTimer(60000L);
                        }

                        @Override
                        public void onAdClicked() {
                            startTimer(2000L);
                        }
                    })
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());
        }
        else if (bannerView != null) {
            // Banner path: the banner is made visible only when onAdLoaded fires; the other
            // listener callbacks do nothing.
            AdView mAdView = findViewById(R.id.bannerView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    bannerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                }
            });
        }

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The support action bar exists only after setSupportActionBar, and its title is hidden
        // because titleTextView shows it.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));

        recyclerArrayAdapter = new CustomAdapter(this);
        DividerDecoration itemDecoration = new DividerDecoration(Color.GRAY, 1,0,0);
        // No divider is drawn below the last row.
        itemDecoration.setDrawLastItem(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(itemDecoration);
        // Lets the EasyRecyclerView swap between progress, list and empty views, as onRefresh
        // does.
        recyclerView.setAdapterWithProgress(recyclerArrayAdapter);
        recyclerView.setRefreshListener(this);
        recyclerArrayAdapter.setOnItemClickListener(position -> {
            // The adapter is declared without a type argument, so each item from getAllData() is
            // cast back to BookmarkMovie.
            BookmarkMovie bookmarkMovie = (BookmarkMovie) recyclerArrayAdapter.getAllData().get(position);
            Intent movieDetailsIntent = new Intent(activity, MovieDetailsActivity.class);
            movieDetailsIntent.putExtra("movieName", bookmarkMovie.movieName);
            movieDetailsIntent.putExtra("movieId", bookmarkMovie.movieId);
            movieDetailsIntent.putExtra("moviePoster", bookmarkMovie.moviePoster);
            startActivity(movieDetailsIntent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
    }

    public void startTimer(long delay) {
        // An ad callback that arrives once the screen is closing or being recreated schedules
        // nothing, so no reload outlives it.
        if (isFinishing() || isChangingConfigurations()) {
            return;
        }
        // Cancelling first means a newer request always replaces an older one: a content ad
        // schedules a reload one minute out, then a click drops it and schedules one 2 seconds
        // out.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // A fresh Timer is needed because a cancelled java.util.Timer accepts no more tasks.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own background thread, so the reload is posted
                // to the main thread through timerHandler.
                timerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // In this class startTimer is reached only from the AdLoader's callbacks,
                        // so adLoader is already set; a load still in progress is not restarted.
                        if (!adLoader.isLoading())
                            adLoader.loadAd(new AdRequest.Builder().build());
                    }
                });
            }
        };
        timer.schedule(timerTask, delay);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first list load happens here rather than in onCreate, so bookmarks changed while
        // this screen was in the background show up on return.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        // Cancelled before super.onDestroy() so no pending reload posts to this activity after it
        // is destroyed.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Only the toolbar's home (up) button is handled; any other item returns false and is left
        // to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                killActivity();
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        killActivity();
    }

    /**
     * Both back and up end here: finish, then a fade in place of the default transition.
     */
    private void killActivity() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onRefresh() {
        // Runs on each swipe and each resume: the adapter is cleared and refilled from a fresh
        // list, then a non-empty list shows the recycler and an empty one shows the empty view.
        bookmarkMovieList = BookmarkManager.getBookmarkList();
        recyclerArrayAdapter.clear();
        recyclerArrayAdapter.addAll(bookmarkMovieList);
        if (bookmarkMovieList.size() > 0)
            recyclerView.showRecycler();
        else
            recyclerView.showEmpty();
    }

    /**
     * Builds every row through ItemViewHolders, which inflates item_bookmark.
     */
    public class CustomAdapter extends RecyclerArrayAdapter<BookmarkMovie> {
        public CustomAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolders(parent);
        }

        /**
         * Overridden with an empty body, so the parent class's detach handling does not run.
         */
        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {

        }

        public class ItemViewHolders extends BaseViewHolder<BookmarkMovie> {
            /**
             * Field initializers run after the super constructor has inflated item_bookmark, so
             * $() can look up these views in the row.
             */
            ImageView coverImageView = $(R.id.cover);
            TextView titleTextView = $(R.id.title);
            TextView descriptionTextView = $(R.id.description);
            ImageView bookmarkImageView = $(R.id.bookmark_icon);

            public ItemViewHolders(ViewGroup parent) {
                super(parent, R.layout.item_bookmark);
            }

            @Override
            public void setData(BookmarkMovie bookmarkMovie) {
                Log.i("ViewHolder", "position" + getDataPosition());

                // If binding throws, the stack trace is printed and the row keeps whatever the
                // recycled view showed before.
                try {
                    titleTextView.setText(bookmarkMovie.movieName);
                    descriptionTextView.setText(bookmarkMovie.movieDescription);
                    // Glide is given the application instance, so the load is not tied to this
                    // activity's lifecycle; the default cover is shown while loading and when
                    // loading fails.
                    Glide.with(MyApplication.getsInstance()).load(bookmarkMovie.moviePoster)
                            .placeholder(R.drawable.ic_default_cover).error(R.drawable.ic_default_cover).fitCenter().into(coverImageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
