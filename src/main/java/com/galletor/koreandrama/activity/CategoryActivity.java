/*
 * Shows a scrolling grid of titles for the category channel named in the launching intent, loading
 * it one RSS page at a time through MovieApi. queryData drives every load: NEW resets to page 1
 * and replaces the list, MORE moves to the next page and appends to it. isQuerying keeps requests
 * from overlapping, and isFinishedLoadMore stops the scroll listener from asking for further
 * pages. After each response, its trailing navigation entries (back/next icons or page links)
 * decide whether more pages exist and are removed before the adapter redraws. When the layout has
 * the native ad slot, a native ad is loaded and later reloaded by a Timer that posts back through
 * timerHandler; a banner is used instead only when that slot is absent.
 */
package com.galletor.koreandrama.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galletor.koreandrama.R;
import com.galletor.koreandrama.api.MovieApi;
import com.galletor.koreandrama.bean.RSS;
import com.galletor.koreandrama.storage.SharedPreferencesStorage;
import com.galletor.koreandrama.util.DisplayManager;
import com.galletor.koreandrama.util.NetworkManager;
import com.galletor.koreandrama.view.AdmobNativeAds;
import com.galletor.koreandrama.view.CustomButtonView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nullable;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CategoryActivity extends AppCompatActivity implements CustomButtonView.OnClickListener {

    /**
     * Reference to this activity, used as the Context inside anonymous listeners and the adapter,
     * where "this" would mean the inner object.
     */
    private CategoryActivity activity;
    private ProgressDialog progressDialog;
    private CompositeSubscription mCompositeSubscription;
    private String categoryChannel;
    /**
     * True once a response showed no further page; the scroll listener checks it before requesting
     * MORE, and a swipe refresh clears it.
     */
    private boolean isFinishedLoadMore;
    /**
     * Backing data for the adapter. NEW replaces it with the response's own item list, MORE
     * appends to it, and trailing navigation entries are removed from its end.
     */
    private ArrayList<RSS.Channel.Item> categoryMovieList;
    private GridViewAdapter adapter;
    /**
     * Set when a request starts and cleared in onCompleted or onError; while it is true, queryData
     * returns without doing anything.
     */
    private boolean isQuerying;
    /**
     * Page number sent to the API: 1 for NEW, incremented for MORE, and decremented again when a
     * MORE request fails.
     */
    private int currentPage;
    private int totalPage;
    /**
     * Built only when the layout contains adView; startTimer's reload task relies on it, and
     * startTimer is only called from this loader's callbacks.
     */
    private AdLoader adLoader;
    private boolean isUserInteracting;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Created with the activity on the main thread, so the Timer thread can post work back to it
     * that touches ads and views.
     */
    private Handler timerHandler = new Handler();

    @BindView(R.id.loading_view)
    View loadingView;
    @BindView(R.id.retry_view)
    View retryView;
    @BindView(R.id.retry_btn)
    CustomButtonView retryBtn;
    @BindView(R.id.grid_view)
    GridView gridView;
    @BindView(R.id.swiper)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.title)
    TextView titleTextView;
    /**
     * Nullable because some layouts lack this slot; whether it is present decides between native
     * ads and the banner in onCreate.
     */
    @Nullable
    @BindView(R.id.adView)
    View adView;
    @Nullable
    @BindView(R.id.bannerView)
    View bannerView;
    @BindView(R.id.vpn_error_view)
    View vpnErrorView;
    /**
     * Only one of this view and nativeContentAdView is shown at a time, depending on which kind of
     * native ad arrives.
     */
    @Nullable
    @BindView(R.id.ad_app_install)NativeAppInstallAdView nativeAppInstallAdView;
    @Nullable
    @BindView(R.id.ad_content)NativeContentAdView nativeContentAdView;
    @BindView(R.id.load_more_layout)View loadMoreLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        // Binding must come before any @BindView field is used below.
        ButterKnife.bind(this);

        activity = this;
        isQuerying = false;
        mCompositeSubscription = new CompositeSubscription();
        categoryMovieList = new ArrayList<>();
        currentPage = 1;
        totalPage = 0;
        // Without this extra, categoryChannel stays null and queryData never sends a request.
        if (getIntent().hasExtra("categoryChannel")) {
            categoryChannel = getIntent().getStringExtra("categoryChannel");
        }
        if (getIntent().hasExtra("categoryName")) {
            titleTextView.setText(getIntent().getStringExtra("categoryName"));
        }
        if (adView != null) {
            adLoader = new AdLoader.Builder(this, getString(R.string.admob_home_native))
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                            try {
                                // The ad is shown only when the loader reports no load still in
                                // progress; a reload is then scheduled 60 seconds later.
                                if (!adLoader.isLoading()) {
                                    startTimer(60000);
                                    if (adView != null) {
                                        adView.setVisibility(View.VISIBLE);
                                        // Shows the install-ad view and hides the content-ad view,
                                        // so that only the kind of ad just loaded is visible.
                                        nativeAppInstallAdView.setVisibility(View.VISIBLE);
                                        nativeContentAdView.setVisibility(View.GONE);
                                        AdmobNativeAds.displayAppInstallAd(appInstallAd, nativeAppInstallAdView);
                                    }
                                }
                            } catch (Exception ex) {
                                // Any exception while the ad is displayed is only printed, so the
                                // screen keeps running without the ad.
                                ex.printStackTrace();
                            }
                        }
                    }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    if (!adLoader.isLoading()) {
                        startTimer(60000);
                        if (adView != null) {
                            adView.setVisibility(View.VISIBLE);
                            nativeAppInstallAdView.setVisibility(View.GONE);
                            nativeContentAdView.setVisibility(View.VISIBLE);
                            AdmobNativeAds.displayContentAd(contentAd, nativeContentAdView);
                        }
                    }
                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // After a failed load, another attempt is made after 60 seconds.
                    startTimer(60000);
                }

                @Override
                public void onAdClicked() {
                    // After a click, the ad is replaced sooner, 2 seconds later.
                    startTimer(2000);
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } else if (bannerView != null) {
            AdView bannerAdView = findViewById(R.id.bannerView);
            AdRequest bannerAdRequest = new AdRequest.Builder().build();
            bannerAdView.loadAd(bannerAdRequest);
            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The banner container becomes visible only once an ad has loaded; the other
                    // callbacks leave it as it is.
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
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden because titleTextView shows the category name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        retryBtn.setOnClickListener(this);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the flag lets paging start again after the list is reset to page 1.
                isFinishedLoadMore = false;
                queryData(QueryType.NEW);
            }
        });

        adapter = new GridViewAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With threshold 0, a load fires only when the last visible cell is the final one.
                // Example: firstVisibleItem 12 and visibleItemCount 9 give lastItem 21, which with
                // totalItemCount 21 triggers MORE.
                int threshold = 0;
                int lastItem = firstVisibleItem + visibleItemCount;

                // onScroll fires repeatedly while the end is in view; the isQuerying check in
                // queryData drops the repeats, and a zero total (empty grid) never triggers.
                if (lastItem + threshold >= totalItemCount && totalItemCount != 0) {
                    // Reached the end of the list: load the next page
                    if(!isFinishedLoadMore) {
                        queryData(QueryType.MORE);
                    }
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes categoryMovieList directly, since getItem returns nothing
                // useful.
                RSS.Channel.Item channelItem = categoryMovieList.get(i);
                String moviePoster = channelItem.description;
                // The description holds an img tag. The poster URL is the text after "src='" up to
                // the last single quote, then its size parameters are swapped for a larger image.
                // Example: "<img src='p?x&w=150&h=84'>" gives "p?x&w=150&h=84", which becomes
                // "p?x&w=300&h=450".
                if (moviePoster.length() > 0 && moviePoster.contains("src='")) {
                    moviePoster = moviePoster.substring(moviePoster.indexOf("src='") + 5, moviePoster.lastIndexOf("'"));
                    moviePoster = moviePoster.replace("&w=150&h=84", "&w=300&h=450");
                } else {
                    // Same extraction for a double-quoted src; with no src at all the poster is
                    // empty.
                    if (moviePoster.length() > 0 && moviePoster.contains("src=")) {
                        moviePoster = moviePoster.substring(moviePoster.indexOf("src=\"") + 5, moviePoster.lastIndexOf("\""));
                        moviePoster = moviePoster.replace("&w=150&h=84", "&w=300&h=450");
                    } else {
                        moviePoster = "";
                    }
                }
                final String movieName = channelItem.title;
                final String originMoviePoster = moviePoster;
                String movieUrl = channelItem.enclosure.url;
                String movieId = "";
                // The id is everything after "?film=" or "/info/"; for example, "...?film=abc"
                // gives "abc". If neither marker is present, the id stays empty.
                if (movieUrl.contains("?film=")) {
                    movieId = movieUrl.substring(movieUrl.indexOf("?film=") + 6);
                } else if (movieUrl.contains("/info/")) {
                    movieId = movieUrl.substring(movieUrl.indexOf("/info/") + 6);
                }

                Intent movieDetailsIntent = new Intent(activity, MovieDetailsActivity.class);
                movieDetailsIntent.putExtra("movieName", movieName);
                movieDetailsIntent.putExtra("movieId", movieId);
                movieDetailsIntent.putExtra("moviePoster", originMoviePoster);
                startActivity(movieDetailsIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Five columns when the screen is wider than it is tall, otherwise three.
        if (DisplayManager.getScreenWidthInPX(this) > DisplayManager.getScreenHeightInPX(this)) {
            gridView.setNumColumns(5);
        } else {
            gridView.setNumColumns(3);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));

        // First load of page 1; the loading view is expected to cover the screen until it
        // completes.
        queryData(QueryType.NEW);
    }

    public void startTimer(long timeout) {
        // An ad callback that arrives once the screen is closing or being recreated schedules
        // nothing, so no reload outlives it.
        if (isFinishing() || isChangingConfigurations()) {
            return;
        }
        // At most one reload is ever pending. The old Timer is cancelled because a cancelled Timer
        // cannot schedule again, so a new one is made for each call.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        timer = new Timer();
        timerTask = new TimerTask() {
            public void run() {
                // TimerTask runs on the Timer's own thread, so the reload is posted to the
                // main-thread handler.
                timerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // No new request is issued while a load is already in flight.
                        if (!adLoader.isLoading()) {
                            adLoader.loadAd(new AdRequest.Builder().build());
                        }
                    }
                });
            }
        };
        timer.schedule(timerTask, timeout);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the same 5/3 column rule as onCreate to the new screen dimensions.
        if (DisplayManager.getScreenWidthInPX(this) > DisplayManager.getScreenHeightInPX(this)) {
            gridView.setNumColumns(5);
        } else {
            gridView.setNumColumns(3);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Records that the user has touched the screen since the activity started.
        isUserInteracting = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops pending API callbacks from touching views after destroy.
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
        // Cancels any scheduled ad reload so it cannot fire after destroy.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        super.onDestroy();
    }

    private void queryData(final QueryType queryType) {

        // The VPN check comes first: it shows the error view and stops the spinner, sends no
        // request and leaves isQuerying untouched.
        if (NetworkManager.isVPNConnected(this)) {
            vpnErrorView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
            return;
        } else {
            vpnErrorView.setVisibility(View.GONE);
        }

        // Calls made while a request is in flight are dropped before currentPage changes, so
        // repeated scroll triggers cannot skip pages.
        if (categoryChannel == null || isQuerying) return;

        isQuerying = true;
        if (queryType == QueryType.NEW) {
            currentPage = 1;
        } else {
            currentPage++;
        }
        // The swipe spinner is shown only when the full-screen loading view is hidden, so the two
        // indicators never appear together.
        if (loadingView.getVisibility() != View.VISIBLE) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // Channels containing "movies" are fetched with getMovie and all others with
        // getChannelMovie; the two observers handle results the same way.
        if (categoryChannel.contains("movies")) {
            Subscription rxSubscription = MovieApi.getInstance(this)
                    .getMovie(categoryChannel, currentPage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RSS>() {
                        @Override
                        public void onCompleted() {
                            retryView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            // clear() unsubscribes and removes finished subscriptions while the
                            // composite stays usable for later queries.
                            mCompositeSubscription.clear();
                            isQuerying = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            swipeRefreshLayout.setRefreshing(false);
                            mCompositeSubscription.clear();
                            isQuerying = false;
                            // The failed page is asked for again by the next MORE.
                            if (queryType == QueryType.MORE) {
                                // Example: a MORE from page 2 asks for page 3; if it fails,
                                // currentPage goes back to 2.
                                currentPage--;
                            }
                            // Only during the initial load is the query repeated automatically.
                            // The retry runs while loadingView is still visible, so it shows no
                            // spinner; loadingView is hidden afterwards, so if that retry fails
                            // there is no third attempt and the retry view stays up.
                            if (loadingView.getVisibility() == View.VISIBLE) {
                                queryData(queryType);
                                retryView.setVisibility(View.VISIBLE);
                                loadingView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onNext(RSS rss) {
                            RSS.Channel channel = rss.channel;
                            if (queryType == QueryType.NEW) {
                                // On NEW the response's list object itself becomes the backing
                                // list, so later removals change that list.
                                categoryMovieList = (ArrayList<RSS.Channel.Item>) channel.itemList;
                            } else {
                                categoryMovieList.addAll(channel.itemList);
                            }
                            // Detects trailing navigation entries. If the last item has the back
                            // icon and the one before it has the next icon, both are counted
                            // (removeCount 2). Otherwise removeCount stays 1.
                            if (channel.itemList.size() > 0) {
                                int removeCount = 1;
                                RSS.Channel.Item lastIndexItem = channel.itemList.get(channel.itemList.size() - 1);
                                if (lastIndexItem.description.contains("icon-back.png")) {
                                    lastIndexItem = channel.itemList.get(channel.itemList.size() - 2);
                                    if (lastIndexItem.description.contains("icon-next.png")) {
                                        removeCount = 2;
                                    }
                                }
                                // Re-reads the entry that decides paging: the next entry when two
                                // were counted, otherwise the last item.
                                lastIndexItem = channel.itemList.get(channel.itemList.size() - removeCount);

                                // A link carrying "&page=" means another page exists. Paging stays
                                // open, and the counted navigation entries are dropped.
                                if (lastIndexItem.enclosure.url.contains("&page=")) {
                                    isFinishedLoadMore = false;
                                    for (int i = 0; i < removeCount; i++) {
                                        categoryMovieList.remove(categoryMovieList.size() - 1);
                                    }
                                } else {
                                    // With no page link but a next icon, more pages exist, and the
                                    // counted entries are removed.
                                    if (lastIndexItem.description.contains("icon-next.png")) {
                                        isFinishedLoadMore = false;
                                        for (int i = 0; i < removeCount; i++) {
                                            categoryMovieList.remove(categoryMovieList.size() - 1);
                                        }
                                    } else {
                                        // A lone back icon marks the last page; only that one
                                        // entry is removed.
                                        if (lastIndexItem.description.contains("icon-back.png")) {
                                            isFinishedLoadMore = true;
                                            categoryMovieList.remove(categoryMovieList.size() - 1);
                                        } else {
                                            // A plain final item means the last page, and nothing
                                            // is removed.
                                            isFinishedLoadMore = true;
                                        }
                                    }
                                }
                            } else {
                                // An empty page ends paging.
                                isFinishedLoadMore = true;
                            }
                            // The adapter reads categoryMovieList directly, so this redraw
                            // reflects the replaced or appended list.
                            adapter.notifyDataSetChanged();
                        }
                    });
            // Tracking the subscription lets onDestroy cancel it.
            mCompositeSubscription.add(rxSubscription);
        } else {
            // Non-"movies" channels: the same page, retry and trailing-entry handling as above,
            // fetched through getChannelMovie.
            Subscription rxSubscription = MovieApi.getInstance(this)
                    .getChannelMovie(categoryChannel, currentPage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RSS>() {
                        @Override
                        public void onCompleted() {
                            retryView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            mCompositeSubscription.clear();
                            isQuerying = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            swipeRefreshLayout.setRefreshing(false);
                            mCompositeSubscription.clear();
                            isQuerying = false;
                            // The failed page is asked for again by the next MORE.
                            if (queryType == QueryType.MORE) {
                                currentPage--;
                            }
                            if (loadingView.getVisibility() == View.VISIBLE) {
                                queryData(queryType);
                                retryView.setVisibility(View.VISIBLE);
                                loadingView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onNext(RSS rss) {
                            RSS.Channel channel = rss.channel;
                            if (queryType == QueryType.NEW) {
                                categoryMovieList = (ArrayList<RSS.Channel.Item>) channel.itemList;
                            } else {
                                categoryMovieList.addAll(channel.itemList);
                            }
                            if (channel.itemList.size() > 0) {
                                int removeCount = 1;
                                RSS.Channel.Item lastIndexItem = channel.itemList.get(channel.itemList.size() - 1);
                                if (lastIndexItem.description.contains("icon-back.png")) {
                                    lastIndexItem = channel.itemList.get(channel.itemList.size() - 2);
                                    if (lastIndexItem.description.contains("icon-next.png")) {
                                        removeCount = 2;
                                    }
                                }
                                lastIndexItem = channel.itemList.get(channel.itemList.size() - removeCount);

                                // The same rule as the movies branch: a "&page=" link keeps paging
                                // open and drops the counted entries.
                                if (lastIndexItem.enclosure.url.contains("&page=")) {
                                    isFinishedLoadMore = false;
                                    for (int i = 0; i < removeCount; i++) {
                                        categoryMovieList.remove(categoryMovieList.size() - 1);
                                    }
                                } else {
                                    if (lastIndexItem.description.contains("icon-next.png")) {
                                        isFinishedLoadMore = false;
                                        for (int i = 0; i < removeCount; i++) {
                                            categoryMovieList.remove(categoryMovieList.size() - 1);
                                        }
                                    } else {
                                        if (lastIndexItem.description.contains("icon-back.png")) {
                                            isFinishedLoadMore = true;
                                            categoryMovieList.remove(categoryMovieList.size() - 1);
                                        } else {
                                            isFinishedLoadMore = true;
                                        }
                                    }
                                }
                            } else {
                                isFinishedLoadMore = true;
                            }
                            // Redraws the grid after the list change.
                            adapter.notifyDataSetChanged();
                        }
                    });
            // Tracked so onDestroy can cancel it.
            mCompositeSubscription.add(rxSubscription);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up button is handled; any other item returns false.
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                killActivity();
                result = true;
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back goes through killActivity so the same fade transition is used as for the up button.
        killActivity();
    }

    private void killActivity() {
        finish();
        // Must follow finish() to replace the default exit animation with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    public void onClick(View view) {
        if (view == retryBtn) {
            // Retry always restarts from page 1.
            queryData(QueryType.NEW);
        }
    }

    /**
     * Chooses between resetting to page 1 (NEW) and appending the next page (MORE) in queryData.
     */
    public enum QueryType {
        NEW,
        MORE
    }

    /**
     * Reads the outer categoryMovieList on every call, so replacing that field and calling
     * notifyDataSetChanged is enough to refresh the grid.
     */
    public class GridViewAdapter extends BaseAdapter {

        GridViewAdapter() {
        }

        @Override
        public int getCount() {
            return categoryMovieList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The item id is simply the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled cells are reused, and a layout is inflated only when none is offered.
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_grid_view, viewGroup, false);
            }

            TextView childTitleTextView = view.findViewById(R.id.child_title);
            ImageView childImageView = view.findViewById(R.id.child_image);

            // Parses each cell's poster and id the same way as the grid's item click listener.
            if (categoryMovieList.size() > 0) {
                RSS.Channel.Item channelItem = categoryMovieList.get(i);
                String moviePoster = channelItem.description;
                if (moviePoster.length() > 0 && moviePoster.contains("src='")) {
                    moviePoster = moviePoster.substring(moviePoster.indexOf("src='") + 5, moviePoster.lastIndexOf("'"));
                    moviePoster = moviePoster.replace("&w=150&h=84", "&w=300&h=450");
                } else {
                    if (moviePoster.length() > 0 && moviePoster.contains("src=")) {
                        moviePoster = moviePoster.substring(moviePoster.indexOf("src=\"") + 5, moviePoster.lastIndexOf("\""));
                        moviePoster = moviePoster.replace("&w=150&h=84", "&w=300&h=450");
                    } else {
                        moviePoster = "";
                    }
                }
                final String movieName = channelItem.title;
                final String originMoviePoster = moviePoster;
                String movieUrl = channelItem.enclosure.url;
                String movieId = "";
                if (movieUrl.contains("?film=")) {
                    movieId = movieUrl.substring(movieUrl.indexOf("?film=") + 6);
                } else if (movieUrl.contains("/info/")) {
                    movieId = movieUrl.substring(movieUrl.indexOf("/info/") + 6);
                }

                // If the title contains " - ", the part after it is shown, unless that part is
                // empty; then the part before it is shown. Example: "A - B" shows "B", and "A - "
                // shows "A".
                String displayName = movieName;
                if (displayName.indexOf(" - ") > -1) {
                    String movieHangeulName = movieName.substring(0, movieName.indexOf(" - "));
                    String movieChineseName = movieName.substring(movieName.indexOf(" - ") + 3);
                    displayName = movieHangeulName;
                    if (movieChineseName.length() > 0) {
                        displayName = movieChineseName;
                    }
                }

                childTitleTextView.setText(displayName);
                // A fixed two-line title keeps every cell the same height.
                childTitleTextView.setLines(2);

                // Posters load only when a URL exists and BLOCK_IMAGE is false; because that
                // preference defaults to true, images stay blocked until it is set.
                if (originMoviePoster.length() > 0 && !SharedPreferencesStorage.getBooleanValue(activity, "BLOCK_IMAGE", true)) {
                    Picasso.with(activity).load(originMoviePoster).placeholder(R.drawable.ic_default_cover).into(childImageView);
                } else {
                    // Cancels any Picasso load still aimed at this recycled ImageView, so an
                    // earlier poster cannot replace the default cover.
                    Picasso.with(activity).cancelRequest(childImageView);
                    childImageView.setImageResource(R.drawable.ic_default_cover);
                }
                final String finalMovieId = movieId;
                // Opens the details screen with the same extras the grid's item click listener
                // builds.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent movieDetailsIntent = new Intent(activity, MovieDetailsActivity.class);
                        movieDetailsIntent.putExtra("movieName", movieName);
                        movieDetailsIntent.putExtra("movieId", finalMovieId);
                        movieDetailsIntent.putExtra("moviePoster", originMoviePoster);
                        startActivity(movieDetailsIntent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
            }

            return view;
        }
    }
}
