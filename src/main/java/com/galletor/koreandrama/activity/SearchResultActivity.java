/*
 * Shows search results as a paged grid of posters. The search text comes from the launching
 * intent. Pages are fetched through MovieApi on an IO thread and delivered on the main thread, and
 * each reply either replaces or extends categoryMovieList, which GridViewAdapter reads directly.
 * The swipe refresh, the scroll listener and the retry button all go through queryData, sharing
 * currentPage, isQuerying and isFinishedLoadMore so that one request runs at a time and paging
 * stops at the last page. Native ads, or a banner when the layout has no native container, are
 * reloaded by a one-shot Timer that the ad callbacks rearm.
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

/**
 * Implements CustomButtonView.OnClickListener so the retry button reports its clicks to onClick.
 */
public class SearchResultActivity extends AppCompatActivity implements CustomButtonView.OnClickListener {

    /**
     * Held so anonymous listeners and the inner adapter can pass this activity as the Context.
     */
    private SearchResultActivity activity;

    private boolean isUserInteracting;
    /**
     * Set when a request is sent and cleared in onCompleted or onError; queryData sends nothing
     * while it is true, so scroll events that fire repeatedly at the bottom do not stack up page
     * loads.
     */
    private boolean isQuerying;
    /**
     * True once the last page has been seen or a reply came back empty; the scroll listener stops
     * asking for MORE while it holds, and a swipe refresh clears it.
     */
    private boolean isFinishedLoadMore;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * Timer's own thread run on the UI thread, where the AdLoader is used.
     */
    private Handler timerHandler = new Handler();
    /**
     * Holds at most one pending ad reload: startTimer cancels any earlier Timer before it
     * schedules a new one, and onDestroy cancels the last one.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * These nullable views exist only in some layout variants; whether adView or bannerView is
     * present decides which ad path onCreate takes.
     */
    @Nullable
    @BindView(R.id.adView)
    View adView;
    @Nullable
    @BindView(R.id.bannerView)
    View bannerView;

    @BindView(R.id.empty_view)
    View emptyView;

    @BindView(R.id.grid_view)
    GridView gridView;

    @BindView(R.id.loading_view)
    View loadingView;

    @BindView(R.id.load_more_layout)
    View loadMoreLayout;

    @BindView(R.id.retry_view)
    View retryView;

    @BindView(R.id.vpn_error_view)
    View vpnErrorView;

    @BindView(R.id.retry_btn)
    CustomButtonView retryBtn;

    /**
     * The two native containers share the adView slot; the type of ad that loads decides which one
     * is shown, and the other is hidden.
     */
    @Nullable
    @BindView(R.id.ad_app_install)
    NativeAppInstallAdView nativeAppInstallAdView;

    @Nullable
    @BindView(R.id.ad_content)
    NativeContentAdView nativeContentAdView;

    @BindView(R.id.swiper)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.title)
    TextView titleTextView;

    private GridViewAdapter adapter;
    private CompositeSubscription mCompositeSubscription;
    /**
     * Backing list for the grid: a NEW page replaces it, a MORE page is appended to it, and
     * trailing navigation items are then trimmed off its end.
     */
    private ArrayList<RSS.Channel.Item> categoryMovieList;
    /**
     * Page number sent with the search, starting at 1: NEW resets it to 1, MORE advances it, and a
     * failed MORE steps it back.
     */
    private int currentPage;
    private int totalPage;

    private ProgressDialog progressDialog;

    /**
     * Stays null when the intent has no searchKey extra, and queryData then sends no request.
     */
    private String searchKey;

    /**
     * Built only when the layout has adView; the reload scheduled by startTimer uses it.
     */
    private AdLoader adLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        // Must come after setContentView so that the views being bound already exist.
        ButterKnife.bind(this);

        activity = this;

        isQuerying = false;

        mCompositeSubscription = new CompositeSubscription();

        categoryMovieList = new ArrayList<>();

        currentPage = 1;
        totalPage = 0;

        //get extras
        if (getIntent().hasExtra("searchKey")) {
            searchKey = getIntent().getStringExtra("searchKey");
        }

        // The title shows the same text that is sent as the query.
        titleTextView.setText(searchKey);

        // Load native ad, or banner if the layout has no native ad view
        if (adView != null) {
            // The native ad unit may deliver either an app-install ad or a content ad. Whichever
            // arrives shows its own container and hides the other, and each outcome schedules the
            // next load.
            adLoader = new AdLoader.Builder(this, getString(R.string.admob_home_native))
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                            try {
                                // Acts only after the loader has stopped loading, so the view
                                // update and the 60000 ms reload timer happen once per finished
                                // request.
                                if (!adLoader.isLoading()) {
                                    startTimer(60000L);
                                    if (adView != null) {
                                        adView.setVisibility(View.VISIBLE);
                                        nativeAppInstallAdView.setVisibility(View.VISIBLE);
                                        nativeContentAdView.setVisibility(View.GONE);
                                        AdmobNativeAds.displayAppInstallAd(ad, nativeAppInstallAdView);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    })
                    .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd ad) {
                            if (!adLoader.isLoading()) {
                                startTimer(60000L);
                                if (adView != null) {
                                    adView.setVisibility(View.VISIBLE);
                                    nativeAppInstallAdView.setVisibility(View.GONE);
                                    nativeContentAdView.setVisibility(View.VISIBLE);
                                    AdmobNativeAds.displayContentAd(ad, nativeContentAdView);
                                }
                            }
                        }
                    })
                    .withAdListener(new AdListener() {
                        // A failed load is retried after 60000 ms, the same interval used after a
                        // success.
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            startTimer(60000L);
                        }

                        @Override
                        public void onAdClicked() {
                            // A click schedules a reload after only 2000 ms, so a new ad replaces
                            // the one that was clicked.
                            startTimer(2000L);
                        }
                    })
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());
        } else if (bannerView != null) {
            // Banner path: the banner loads once, with no reload timer, and becomes visible only
            // when onAdLoaded fires.
            AdView banner = findViewById(R.id.bannerView);
            AdRequest bannerAdRequest = new AdRequest.Builder().build();
            banner.loadAd(bannerAdRequest);
            banner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    bannerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {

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

        // The toolbar hides its own title because titleTextView already shows the search key; the
        // Up arrow is handled in onOptionsItemSelected.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        retryBtn.setOnClickListener(this);

        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Pulling to refresh clears the end-of-results flag and reloads from page 1.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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

            // lastItem is one past the last visible position. With threshold 0, a MORE request
            // starts once the last cell is on screen: first 9, 12 visible and 21 total gives 21 >=
            // 21. A total of 0 is excluded so an empty grid does not start paging, and repeated
            // calls are absorbed by isQuerying in queryData.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int threshold = 0;
                int lastItem = firstVisibleItem + visibleItemCount;

                if (lastItem + threshold >= totalItemCount && totalItemCount != 0) {
                    if (!isFinishedLoadMore) {
                        queryData(QueryType.MORE);
                    }
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position indexes categoryMovieList directly because the adapter shows that
                // list in order.
                RSS.Channel.Item item = categoryMovieList.get(position);

                String description = item.description;
                String imageUrl = "";
                // The poster URL is cut from the description HTML: the text after src=' up to the
                // last single quote, or after src=" up to the last double quote. The thumbnail
                // size parameters are then swapped for the larger poster size. With no src, the
                // poster extra stays empty.
                if (description.length() > 0 && description.contains("src='")) {
                    imageUrl = description.substring(description.indexOf("src='") + 5, description.lastIndexOf("'"));
                    imageUrl = imageUrl.replace("&w=150&h=84", "&w=300&h=450");
                } else if (description.length() > 0 && description.contains("src=")) {
                    imageUrl = description.substring(description.indexOf("src=\"") + 5, description.lastIndexOf("\""));
                    imageUrl = imageUrl.replace("&w=150&h=84", "&w=300&h=450");
                }

                // Get name
                String name = item.title;

                // Get movie info
                String url = item.enclosure.url;

                String movieId = "";

                // The movie id is everything after ?film= or, failing that, after /info/ in the
                // enclosure URL; for example, .../info/abc gives abc. If neither marker is
                // present, an empty id is passed.
                if (url.contains("?film=")) {
                    movieId = url.substring(url.indexOf("?film=") + "?film=".length());
                } else if (url.contains("/info/")) {
                    movieId = url.substring(url.indexOf("/info/") + "/info/".length());
                }

                Intent movieDetailsIntent = new Intent(activity, MovieDetailsActivity.class);
                movieDetailsIntent.putExtra("movieName", name);
                movieDetailsIntent.putExtra("movieId", movieId);
                movieDetailsIntent.putExtra("moviePoster", imageUrl);
                startActivity(movieDetailsIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Five columns when the screen is wider than it is tall, three otherwise;
        // onConfigurationChanged repeats the same test.
        if (DisplayManager.getScreenWidthInPX(this) > DisplayManager.getScreenHeightInPX(this)) {
            gridView.setNumColumns(5);
        } else {
            gridView.setNumColumns(3);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));

        queryData(QueryType.NEW);
    }

    /**
     * Schedules one reload of the native ad after delay milliseconds, replacing any reload that is
     * already pending.
     */
    public void startTimer(long delay) {
        // An ad callback that arrives once the screen is closing or being recreated schedules
        // nothing, so no reload outlives it.
        if (isFinishing() || isChangingConfigurations()) {
            return;
        }
        // A cancelled Timer cannot be reused, so the old one is dropped and a fresh one is created
        // below.
        if (timer != null) {
            timer.cancel();
            timer.purge();

            timer = null;
        }

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's own thread, so the reload is posted to
                // timerHandler to run on the main thread; a load already in progress is not
                // restarted.
                timerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!adLoader.isLoading()) {
                            adLoader.loadAd(new AdRequest.Builder().build());
                        }
                    }
                });
            }
        };

        timer.schedule(timerTask, delay);
    }

    /**
     * Recomputes the column count from the new screen size, using the same rule as onCreate.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (DisplayManager.getScreenWidthInPX(this) > DisplayManager.getScreenHeightInPX(this)) {
            gridView.setNumColumns(5);
        } else {
            gridView.setNumColumns(3);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        isUserInteracting = true;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Unsubscribes any search still running so its callbacks do not touch views after destruction,
     * and cancels the pending ad reload.
     */
    @Override
    public void onDestroy() {
        if (mCompositeSubscription != null && mCompositeSubscription.isUnsubscribed() == false) {
            mCompositeSubscription.unsubscribe();
        }

        if (timer != null) {
            timer.cancel();
            timer.purge();

            timer = null;
        }

        super.onDestroy();
    }

    /**
     * Sends one search request unless a VPN is detected, no search key is set or a request is
     * already running. NEW asks for page 1 and later replaces the list; MORE asks for the next
     * page and appends to it. onNext then decides whether more pages remain.
     */
    private void queryData(final QueryType queryType) {
        if (NetworkManager.isVPNConnected(this)) {
            vpnErrorView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
        } else {
            vpnErrorView.setVisibility(View.GONE);

            if (searchKey != null && isQuerying == false) {
                isQuerying = true;

                if (queryType == QueryType.NEW) {
                    currentPage = 1;
                } else {
                    currentPage++;
                }

                // The swipe spinner serves as the progress indicator unless the full-screen
                // loading view is already showing.
                if (loadingView.getVisibility() != View.VISIBLE) {
                    swipeRefreshLayout.setRefreshing(true);
                }

                // The request runs on an IO thread and its callbacks run on the main thread, so
                // they can touch views and the list directly.
                Subscription rxSubscription = MovieApi.getInstance(this).searchMovie(searchKey, currentPage)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<RSS>() {
                            @Override
                            public void onCompleted() {
                                loadingView.setVisibility(View.GONE);
                                retryView.setVisibility(View.GONE);

                                // The empty view shows whenever the list is still empty after the
                                // request, for example when a NEW search found nothing.
                                if (categoryMovieList != null && categoryMovieList.size() > 0) {
                                    emptyView.setVisibility(View.GONE);
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                }

                                swipeRefreshLayout.setRefreshing(false);

                                // clear drops the finished subscription but, unlike unsubscribe,
                                // leaves the composite usable for the next request.
                                mCompositeSubscription.clear();

                                isQuerying = false;
                            }

                            @Override
                            public void onError(Throwable e) {
                                swipeRefreshLayout.setRefreshing(false);

                                mCompositeSubscription.clear();

                                // Cleared before the retry below, which would otherwise be
                                // refused; the failed page is asked for again by the next MORE.
                                isQuerying = false;
                                if (queryType == QueryType.MORE) {
                                    currentPage--;
                                }

                                // Applies only while the full-screen loading view is up: the same
                                // request is sent once more, and the retry view replaces the
                                // loading view. Once the loading view is hidden, later failures
                                // send nothing.
                                if (loadingView.getVisibility() == View.VISIBLE) {
                                    queryData(queryType);

                                    retryView.setVisibility(View.VISIBLE);
                                    loadingView.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onNext(RSS rss) {
                                // A NEW reply replaces the list with the reply's own list object,
                                // which is then trimmed in place; a MORE reply is appended to the
                                // existing list.
                                RSS.Channel channel = rss.channel;
                                if (categoryMovieList != null && channel.itemList != null && channel.itemList.size() > 0) {
                                    if (queryType == QueryType.NEW) {
                                        categoryMovieList = (ArrayList<RSS.Channel.Item>) channel.itemList;
                                    } else {
                                        //append
                                        categoryMovieList.addAll(channel.itemList);
                                    }

                                    // Trailing "next"/"back" navigation items are not movies
                                    int removeCount = 1;

                                    // removeCount is the number of trailing navigation items to
                                    // drop: normally 1, but 2 when the page ends with a next item
                                    // followed by a back item, as in [..., next, back].
                                    RSS.Channel.Item item = channel.itemList.get(channel.itemList.size() - 1);
                                    if (item.description.contains("icon-back.png")) {
                                        RSS.Channel.Item lastSecondItem = channel.itemList.get(channel.itemList.size() - 2);
                                        if (lastSecondItem.description.contains("icon-next.png")) {
                                            removeCount = 2;
                                        }
                                    }

                                    // There are three cases for the item removeCount places from
                                    // the end. A next marker means more pages exist, and
                                    // removeCount items are trimmed. A back marker alone means
                                    // this is the last page, and only that item is trimmed.
                                    // Anything else means a single final page with no navigation.
                                    item = channel.itemList.get(channel.itemList.size() - removeCount);
                                    if (item.description.contains("icon-next.png")) {
                                        isFinishedLoadMore = false;

                                        for (int i = 0; i < removeCount; i++) {
                                            // The reply was just placed at the end of
                                            // categoryMovieList, so removing from its end drops
                                            // exactly that reply's navigation items.
                                            categoryMovieList.remove(categoryMovieList.size() - 1);
                                        }
                                    } else if (item.description.contains("icon-back.png")) {
                                        isFinishedLoadMore = true;
                                        categoryMovieList.remove(categoryMovieList.size() - 1);
                                    } else { // The latest page
                                        isFinishedLoadMore = true;
                                    }
                                } else {
                                    // A reply with no items also ends paging.
                                    isFinishedLoadMore = true;
                                }

                                // Runs for every reply, so the grid reflects the replaced,
                                // appended or trimmed list.
                                adapter.notifyDataSetChanged();
                            }
                        });

                // Added after subscribe returns; the callbacks clear the composite when the
                // request ends.
                mCompositeSubscription.add(rxSubscription);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button is handled; other items return false so the framework can handle
        // them.
        boolean result = true;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                killActivity();
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        killActivity();
    }

    /**
     * Back and Up both finish with the same fade transition used when opening the details screen.
     */
    private void killActivity() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View view) {
        // The retry button restarts the search from page 1.
        if (view == retryBtn) {
            queryData(QueryType.NEW);
        }
    }

    /**
     * NEW restarts at page 1 and replaces the list; MORE fetches the next page and appends to it.
     */
    public enum QueryType {
        NEW,
        MORE,
    }

    /**
     * Reads categoryMovieList directly, so notifyDataSetChanged must follow every change to that
     * list; cells are reused through the view argument.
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
            // The id is just the position, matching the index into categoryMovieList.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new cell is inflated only when no recycled view is passed in.
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_grid_view, viewGroup, false);
            }

            TextView childTitleTextView = view.findViewById(R.id.child_title);
            ImageView childImageView = view.findViewById(R.id.child_image);

            if (categoryMovieList.size() > 0) {
                RSS.Channel.Item item = categoryMovieList.get(i);

                String description = item.description;
                String imageUrl = "";
                if (description.length() > 0 && description.contains("src='")) {
                    imageUrl = description.substring(description.indexOf("src='") + 5, description.lastIndexOf("'"));
                    imageUrl = imageUrl.replace("&w=150&h=84", "&w=300&h=450");
                } else if (description.length() > 0 && description.contains("src=")) {
                    imageUrl = description.substring(description.indexOf("src=\"") + 5, description.lastIndexOf("\""));
                    imageUrl = imageUrl.replace("&w=150&h=84", "&w=300&h=450");
                }

                String name = item.title;
                String showName = name;
                // Text after the last " - " is dropped from the shown title, so "Show - Episode 3"
                // shows "Show"; the full title is still passed to the details screen.
                if (showName.indexOf(" - ") > -1) {
                    showName = showName.substring(0, showName.lastIndexOf(" - "));
                }

                childTitleTextView.setLines(2);
                childTitleTextView.setText(showName);

                // Images load only when the BLOCK_IMAGE preference is false, and it defaults to
                // true, so nothing is fetched until that setting is turned off. Without a URL, any
                // pending load into the reused view is cancelled and the default cover is shown.
                if (imageUrl.length() > 0) {
                    if (SharedPreferencesStorage.getBooleanValue(activity, "BLOCK_IMAGE", true) == false) {
                        Picasso.with(activity).load(imageUrl).placeholder(R.drawable.ic_default_cover).into(childImageView);
                    }
                } else {
                    Picasso.with(activity).cancelRequest(childImageView);
                    childImageView.setImageResource(R.drawable.ic_default_cover);
                }

                // Get movie id
                String url = item.enclosure.url;

                String movieId = "";

                if (url.contains("?film=")) {
                    movieId = url.substring(url.indexOf("?film=") + "?film=".length());
                } else if (url.contains("/info/")) {
                    movieId = url.substring(url.indexOf("/info/") + "/info/".length());
                }

                final String finalMovieId = movieId;
                final String finalMoviePoster = imageUrl;

                // The listener is set again on every bind, so a reused cell opens the item it now
                // shows rather than the one it showed before.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent movieDetailsIntent = new Intent(activity, MovieDetailsActivity.class);
                        movieDetailsIntent.putExtra("movieName", name);
                        movieDetailsIntent.putExtra("movieId", finalMovieId);
                        movieDetailsIntent.putExtra("moviePoster", finalMoviePoster);
                        startActivity(movieDetailsIntent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
            }

            return view;
        }
    }
}
