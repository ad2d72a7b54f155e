/*
 * Displays one drama as a details header followed by a paged episode list read from an RSS feed.
 * onCreate takes the id, name and poster from the intent, queries the first page and, when a name
 * can be cut from the poster URL, fetches a page whose fields fill movieInfoHash for the header.
 * Reaching the bottom of the list queries the next page, and the trailing paging entries of each
 * page decide whether more pages remain. Tapping an episode lists its sources; picking one records
 * the watch and opens a web or video screen. Native ads reload on a timer; otherwise a banner
 * loads once.
 */
package com.galletor.koreandrama.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galletor.koreandrama.R;
import com.galletor.koreandrama.api.MovieApi;
import com.galletor.koreandrama.api.PageApi;
import com.galletor.koreandrama.bean.BookmarkMovie;
import com.galletor.koreandrama.bean.HDFreePage;
import com.galletor.koreandrama.bean.LastWatched;
import com.galletor.koreandrama.bean.RSS;
import com.galletor.koreandrama.interfaces.OnLoadMoreListener;
import com.galletor.koreandrama.manager.BookmarkManager;
import com.galletor.koreandrama.manager.HistoryManager;
import com.galletor.koreandrama.storage.SharedPreferencesStorage;
import com.galletor.koreandrama.util.DateTimeManager;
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
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nullable;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements CustomButtonView.OnClickListener so the retry button routes to onClick below.
 */
public class MovieDetailsActivity extends AppCompatActivity implements CustomButtonView.OnClickListener {

    /**
     * All bound views are set by ButterKnife.bind in onCreate, so none of them may be touched
     * before that call.
     */
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.swiper) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.load_more_layout) View loadMoreLayout;
    @BindView(R.id.loading_view) View loadingView;
    @BindView(R.id.retry_view) View retryView;
    @BindView(R.id.retry_btn) CustomButtonView retryBtn;
    @BindView(R.id.empty_view) View emptyView;
    @BindView(R.id.title) TextView titleTextView;
    @BindView(R.id.last_watched_episode) TextView lastWatchedEpisodeTextView;
    /**
     * These four views may be absent from a given layout, and which ones exist picks the ad path
     * in onCreate: adView for native ads, else bannerView for a banner.
     */
    @Nullable @BindView(R.id.adView) View adView;
    @Nullable @BindView(R.id.ad_app_install) NativeAppInstallAdView nativeAppInstallAdView;
    @Nullable @BindView(R.id.ad_content) NativeContentAdView nativeContentAdView;
    @Nullable @BindView(R.id.bannerView) View bannerView;
    @BindView(R.id.vpn_error_view) View vpnErrorView;
    private String movieId;
    private String movieName;
    private String movieNameForDetails;
    private String moviePoster;
    /**
     * Holds every RxJava request started here so onDestroy can unsubscribe them all together.
     */
    private CompositeSubscription mCompositeSubscription;
    private AdLoader adLoader;
    /**
     * Raw Hashtable keyed by InfoType with String values, filled by loadDetailsHDFree and read by
     * the header bind, the history entry and the bookmark toggle; a missing key means that detail
     * was not found, and its header row stays hidden.
     */
    private Hashtable movieInfoHash;
    /**
     * 1-based number of the last requested episode page; NEW resets it to 1, MORE adds 1, and a
     * failed MORE takes the 1 back.
     */
    private int currentPage;
    /**
     * True while an episode page request is in flight; queryData and the bottom-scroll listener
     * both check it, so two page requests never overlap.
     */
    private boolean isQuerying;
    /**
     * Set when a page ends without a next-page entry or is empty; it stops further MORE queries
     * and makes the header show the episode row.
     */
    private boolean isFinishedLoadMore;
    private boolean isAsc;
    /**
     * Episodes only, with paging entries stripped; adapter position p shows episodeList.get(p - 1)
     * because position 0 is the header.
     */
    private ArrayList<RSS.Channel.Item> episodeList;
    private CustomAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * The activity itself, kept for inner classes that need a Context, such as Picasso, the
     * preference read and the Intents.
     */
    private MovieDetailsActivity activity;
    /**
     * At most one Timer exists at a time: startTimer cancels the previous one before it schedules
     * a new single-shot ad reload.
     */
    private Timer timer;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * the Timer's background thread run on the main thread.
     */
    private Handler timerHandler = new Handler();
    private TimerTask timerTask;
    /**
     * Set to true by onUserInteraction and never reset; until then the adapter's load-more
     * callback keeps the load-more bar hidden.
     */
    private boolean isUserInteracting;

    /**
     * The order of steps matters: bind views, set up ads and the toolbar, read the intent extras,
     * build the list and adapter, and only then start the queries, because queryData and the
     * adapter both use the bound views and the fields set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_details);
        ButterKnife.bind(this);
        mCompositeSubscription = new CompositeSubscription();
        movieInfoHash = new Hashtable();
        currentPage = 1;
        isQuerying = false;
        activity = this;
        isFinishedLoadMore = false;
        isUserInteracting = false;
        isAsc = false;
        episodeList = new ArrayList<>();

        // A non-null adView means the layout holds the native ad views, so native ads are
        // requested; otherwise a banner is tried if bannerView exists.
        if(adView != null) {
            adLoader = new AdLoader.Builder(this, getString(R.string.admob_home_native))
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                            try {
                                // Acts only when the loader reports it is no longer loading, then
                                // schedules the next reload 60 seconds later.
                                if (adLoader.isLoading() == false) {
                                    startTimer(60000);

                                    // Shows the app-install view and hides the content view, since
                                    // both sit in the one adView container.
                                    if(adView != null) {
                                        adView.setVisibility(View.VISIBLE);
                                        nativeAppInstallAdView.setVisibility(View.VISIBLE);
                                        nativeContentAdView.setVisibility(View.GONE);
                                        AdmobNativeAds.displayAppInstallAd(nativeAppInstallAd, nativeAppInstallAdView);
                                    }
                                }
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                            // Same as the app-install case, but it swaps which of the two native
                            // views is visible.
                            if(adLoader.isLoading() == false) {
                                startTimer(60000);

                                if(adView != null) {
                                    adView.setVisibility(View.VISIBLE);
                                    nativeAppInstallAdView.setVisibility(View.GONE);
                                    nativeContentAdView.setVisibility(View.VISIBLE);
                                    AdmobNativeAds.displayContentAd(nativeContentAd, nativeContentAdView);
                                }
                            }
                        }
                    }).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // A failed load is retried after 60 seconds through the same timer.
                            startTimer(60000);
                        }

                        @Override
                        public void onAdClicked() {
                            // After a click, the next ad is requested after only 2 seconds.
                            startTimer(2000);
                        }
                    }).build();

            // First native ad request; every later one comes from the timer.
            adLoader.loadAd(new AdRequest.Builder().build());
        } else if(bannerView != null) {
            // This local AdView shadows the adView field; the bannerView id must be an AdView.
            AdView adView = findViewById(R.id.bannerView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest); // Load ads into Banner Ads
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The banner container appears only once an ad has actually loaded.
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

        // The toolbar's own title is hidden because titleTextView shows the name; the up arrow
        // arrives as android.R.id.home in onOptionsItemSelected.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Each extra is read only if present, so a missing one leaves its field null.
        if(getIntent().hasExtra("movieId")) {
            movieId = getIntent().getStringExtra("movieId");
        }

        if(getIntent().hasExtra("movieName")) {
            movieName = getIntent().getStringExtra("movieName");
            titleTextView.setText(movieName);
        }

        if(getIntent().hasExtra("moviePoster")) {
            moviePoster = getIntent().getStringExtra("moviePoster");
        }

        // Cuts the text between the last '/' and the last '-' of the poster URL; for example
        // .../abc/my-show-123.jpg gives my-show. An empty result skips the details fetch at the
        // end of onCreate.
        movieNameForDetails = "";
        if(moviePoster.indexOf("/") > -1 && moviePoster.indexOf("-") > -1) {
            movieNameForDetails = moviePoster.substring(moviePoster.lastIndexOf("/") + 1, moviePoster.lastIndexOf("-"));
        }

        retryBtn.setOnClickListener(this);

        // Initiate swipe refresh
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Only clears the end-of-list flag; the layout is disabled just below, and queryData uses
        // setRefreshing purely as a spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isFinishedLoadMore = false;
            }
        });

        // Disable Swipe Refresh Layout
        swipeRefreshLayout.setEnabled(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that content changes do not change the view's own size, so adapter
        // updates need no relayout of the parent.
        recyclerView.setHasFixedSize(true);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.white_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter's constructor adds its own scroll listener to recyclerView, so it must be
        // created after ButterKnife.bind.
        adapter = new CustomAdapter();
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The adapter's listener has no scroll-direction check, so it can fire without any
                // scroll gesture; showing the bar only after a touch or key press and while pages
                // remain keeps it hidden otherwise. queryData hides it again when its request
                // ends.
                if(isFinishedLoadMore == false && isUserInteracting == true) {
                    loadMoreLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count. The check fires once the last row is on screen:
                // with 10 rows, first visible position 4 and 6 rows shown, 4 + 6 = 10 >= 10, so
                // the next page is queried.
                if (dy > 0) {
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                    // Skipped while a request runs or after the last page, which keeps a fast
                    // scroll from asking for the same page twice.
                    if (isQuerying == false && isFinishedLoadMore == false) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            queryData(QueryType.MORE);
                        }
                    }
                }
            }
        });

        // Shared modal spinner for loadDetailsHDFree and loadUrl; the user cannot cancel it, and
        // each request's onCompleted or onError closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));

        // Episode page 1 and the details page run as two independent requests, and the header is
        // rebound whenever either one delivers.
        queryData(QueryType.NEW);

        if(movieNameForDetails.length() > 0) {
            // The details page address is the site path plus the name cut from the poster URL.
            loadDetailsHDFree("http://hkfree.co/" + movieNameForDetails);
        }
    }

    /**
     * Schedules one ad reload after interval milliseconds and replaces any reload still pending.
     * In this file it is only called from the native ad callbacks, so adLoader is already built
     * when the task runs.
     */
    public void startTimer(long interval) {
        // An ad callback that arrives once the screen is closing or being recreated schedules
        // nothing, so no reload outlives it.
        if (isFinishing() || isChangingConfigurations()) {
            return;
        }
        // Cancelling the old Timer first keeps a single pending reload; without it, each ad event
        // would add another background thread and another reload.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                // Timer runs its tasks on its own thread, so the reload is posted to timerHandler
                // to run on the main thread.
                timerHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // A reload is skipped while the loader is still busy with an earlier
                        // request.
                        if(adLoader.isLoading() == false) {
                            adLoader.loadAd(new AdRequest.Builder().build());
                        }
                    }
                });
            }
        };

        // Single-shot: the next reload is scheduled only by the following ad callback.
        timer.schedule(timerTask, interval);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        isUserInteracting = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        if(mCompositeSubscription != null && mCompositeSubscription.isUnsubscribed() == false) {
            mCompositeSubscription.unsubscribe();
        }

        // Destroy timer
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        // A request dropped above never cancels its progress dialog, so it is closed here.
        progressDialog.dismiss();

        super.onDestroy();
    }

    /**
     * Fetches the details page, copies its summary and labelled info lines into movieInfoHash,
     * then rebinds the header at position 0. Lines are matched by case-insensitive prefix, and the
     * stored value is the text after the label.
     */
    private void loadDetailsHDFree(String url) {
        progressDialog.show();

        Subscription rxSubscription = PageApi.getInstance(this).loadUrl(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HDFreePage>() {
                    @Override
                    public void onNext(HDFreePage data) {
                        // Lines whose prefix matches none of the labels below are ignored.
                        ArrayList<String> desList = (ArrayList<String>) data.infoList;

                        movieInfoHash.put(InfoType.DESCRIPTION, data.summary);

                        for (int i = 0; i < desList.size(); i++) {
                            String descriptionData = desList.get(i);

                            // Each substring offset equals its label length: genre(s): is 9
                            // characters, episode(s): is 11, release: is 8, director: is 9 and
                            // cast: is 5.
                            if (descriptionData.toLowerCase().startsWith("genre(s):")) {
                                movieInfoHash.put(InfoType.GENRE, descriptionData.substring(9).trim());
                            } else if (descriptionData.toLowerCase().startsWith("episode(s):")) {
                                String episodeString = descriptionData.substring(11).trim();

                                String totalEpisodes = episodeString;
                                String currentEpisode = "";
                                // Splits on Status: (7 characters) without trimming: 16 Status:
                                // Ongoing gives a total of 16 with a trailing space and a current
                                // value of Ongoing with a leading space. Without Status:, the
                                // whole text is the total and the current value is empty.
                                if(episodeString.indexOf("Status:") > -1) {
                                    totalEpisodes = episodeString.substring(0, episodeString.indexOf("Status:"));
                                    currentEpisode = episodeString.substring(episodeString.indexOf("Status:") + 7);
                                }

                                // An empty current value is still stored, and the header then
                                // shows it in place of the loaded episode count.
                                movieInfoHash.put(InfoType.TOTAL_EPISODES, totalEpisodes);
                                movieInfoHash.put(InfoType.CURRENT_EPISODE, currentEpisode);
                            } else if (descriptionData.toLowerCase().startsWith("release:")) {
                                String releaseDate = descriptionData.substring(8).trim();

                                movieInfoHash.put(InfoType.RELEASE_DATE, releaseDate);
                            } else if (descriptionData.toLowerCase().startsWith("director:")) {
                                movieInfoHash.put(InfoType.DIRECTOR, descriptionData.substring(9).trim());
                            } else if (descriptionData.toLowerCase().startsWith("cast:")) {
                                movieInfoHash.put(InfoType.CAST, descriptionData.substring(5).trim());
                            }
                        }

                        // Only the header uses these details, so only position 0 is rebound.
                        adapter.notifyItemChanged(0);
                    }

                    @Override
                    public void onCompleted() {
                        progressDialog.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        // A failure shows the error message as a toast; any detail not yet stored
                        // keeps its header row hidden.
                        Toast.makeText(MovieDetailsActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();

                        progressDialog.cancel();
                    }
                });

        mCompositeSubscription.add(rxSubscription);
    }

    /**
     * Requests one episode page: NEW loads page 1 and replaces the list, MORE loads the next page
     * and appends to it. Nothing is sent while a VPN is detected or while another page request is
     * running.
     */
    private void queryData(final QueryType queryType) {
        // With a VPN connected, the error view is shown and no request is made; currentPage and
        // isQuerying stay as they were.
        if(NetworkManager.isVPNConnected(MovieDetailsActivity.this) == true) {
            vpnErrorView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
        } else {
            vpnErrorView.setVisibility(View.GONE);

            if (isQuerying == false) {
                isQuerying = true;

                if (queryType == QueryType.NEW) {
                    currentPage = 1;
                } else {
                    currentPage += 1;
                }

                // While the full-screen loading view is up, it serves as the indicator, so the
                // refresh spinner is used only for later loads.
                if (loadingView.getVisibility() != View.VISIBLE) {
                    swipeRefreshLayout.setRefreshing(true);
                }

                Subscription rxSubscription = MovieApi.getInstance(this).getMovieById(movieId, currentPage)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<RSS>() {
                            @Override
                            public void onNext(RSS data) {
                                RSS.Channel channel = data.channel;
                                if (queryType == QueryType.NEW) {
                                    // NEW takes the page's own list object as episodeList, so the
                                    // removals below also shorten channel.itemList; every item
                                    // they inspect is read before any removal.
                                    episodeList = (ArrayList<RSS.Channel.Item>) channel.itemList;
                                } else {
                                    episodeList.addAll(channel.itemList);
                                }

                                if (channel.itemList.size() > 0) {
                                    // A page may end with a next entry, a back entry or both, with
                                    // next before back. With both, removeCount is 2 and the next
                                    // entry is inspected; otherwise the last item itself is
                                    // inspected.
                                    RSS.Channel.Item lastItem = channel.itemList.get(channel.itemList.size() - 1);

                                    // Trailing items may be paging entries (next/back) rather than episodes
                                    int removeCount = 1;

                                    if (lastItem.description.contains("icon-back.png")) {
                                        RSS.Channel.Item lastSecondItem = channel.itemList.get(channel.itemList.size() - 2);

                                        if (lastSecondItem.description.contains("icon-next.png")) {
                                            removeCount = 2;
                                        }
                                    }

                                    RSS.Channel.Item lastFirstItem = channel.itemList.get(channel.itemList.size() - removeCount);

                                    // The inspected entry decides the state: a link with &page= or
                                    // a next icon means more pages remain, and removeCount entries
                                    // are dropped; a back icon alone marks the last page, and that
                                    // one entry is dropped; anything else is a real episode, so
                                    // nothing is dropped and paging ends. Example: a page ending
                                    // episode, next, back gives removeCount 2 and
                                    // isFinishedLoadMore false.
                                    if (lastFirstItem.enclosure.url.contains("&page=")) {
                                        isFinishedLoadMore = false;

                                        for (int i = 0; i < removeCount; i++) {
                                            episodeList.remove(episodeList.size() - 1);
                                        }
                                    } else if (lastFirstItem.description.contains("icon-next.png")) {
                                        isFinishedLoadMore = false;

                                        for (int i = 0; i < removeCount; i++) {
                                            episodeList.remove(episodeList.size() - 1);
                                        }
                                    } else if (lastFirstItem.description.contains("icon-back.png")) {
                                        isFinishedLoadMore = true;

                                        episodeList.remove(episodeList.size() - 1);
                                    } else {
                                        isFinishedLoadMore = true;
                                    }
                                } else {
                                    // An empty page ends paging.
                                    isFinishedLoadMore = true;
                                }

                                // A full rebind also refreshes the header's episode row, which
                                // depends on isFinishedLoadMore and the list size.
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onCompleted() {
                                // Ending the request clears the in-flight flag, hides the
                                // load-more bar and the initial loading view, and re-arms the
                                // adapter's end-of-list check through setLoaded.
                                isQuerying = false;
                                loadMoreLayout.setVisibility(View.GONE);
                                adapter.setLoaded();
                                retryView.setVisibility(View.GONE);
                                loadingView.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshing(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                isQuerying = false;
                                loadMoreLayout.setVisibility(View.GONE);
                                adapter.setLoaded();
                                // The failed page is asked for again by the next MORE.
                                if (queryType == QueryType.MORE) {
                                    currentPage -= 1;
                                }

                                // Only for a failure during the initial loading view: one more
                                // query of the same type is sent at once, then the retry view
                                // replaces the loading view. Because the loading view is then
                                // gone, a second failure sends no further query.
                                if (loadingView.getVisibility() == View.VISIBLE) {
                                    queryData(queryType);

                                    retryView.setVisibility(View.VISIBLE);
                                    loadingView.setVisibility(View.GONE);
                                }

                                swipeRefreshLayout.setRefreshing(false);
                            }
                        });

                mCompositeSubscription.add(rxSubscription);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;

        switch (item.getItemId()) {

            case android.R.id.home:
                killActivity();
                break;

            default:
                success = false;
                break;
        }

        return success;
    }

    @Override
    public void onBackPressed()
    {
        killActivity();
    }

    private void killActivity() {
        finish();

        // Called after finish() to replace the default exit animation with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Fetches the source list at url and shows it as a dialog of titles. Picking an RSS entry
     * repeats this for that list with the same episode label; picking any other entry records the
     * watch and opens a player screen. episode is the title of the tapped row and ends up in the
     * last-watched text.
     */
    private void loadUrl(String url, final String episode) {
        progressDialog.show();

        Subscription rxSubscription = MovieApi.getInstance(this).loadUrl(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RSS>() {

                    @Override
                    public void onNext(RSS data) {
                        final RSS.Channel channel = data.channel;

                        ArrayList<String> itemTitleArrayList = new ArrayList<String>();
                        // The listed items, so a pick in the dialog finds its own item.
                        final ArrayList<RSS.Channel.Item> listedItems = new ArrayList<RSS.Channel.Item>();
                        for(int i = 0; i < channel.itemList.size(); i++) {
                            RSS.Channel.Item item = channel.itemList.get(i);

                            // Entries without an enclosure cannot be opened, so they are left out
                            // of the dialog.
                            if(item != null && item.enclosure != null) {
                                itemTitleArrayList.add(item.title);
                                listedItems.add(item);
                            }
                        }

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MovieDetailsActivity.this);
                        alertDialogBuilder.setTitle(channel.title);
                        alertDialogBuilder.setCancelable(true);
                        String[] items = itemTitleArrayList.toArray(new String[itemTitleArrayList.size()]);
                        alertDialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which indexes the shown titles, and listedItems runs parallel to
                                // them, so skipped entries cannot shift a pick onto the wrong
                                // item.
                                RSS.Channel.Item item = listedItems.get(which);
                                String movieUrl = item.enclosure.url;
                                String movieType = item.enclosure.type;

                                // application/rss+xml means another list of sources, so the dialog
                                // is shown again one level down.
                                if (movieType.equalsIgnoreCase("application/rss+xml") == true) {
                                    loadUrl(movieUrl, episode);
                                } else {
                                    // web/html and video/html open in WebViewActivity, and every
                                    // other type is treated as a stream for VideoViewActivity;
                                    // both branches record the last watch before starting the
                                    // screen.
                                    if (movieType.equalsIgnoreCase("web/html") == true || movieType.equalsIgnoreCase("video/html") == true) {
                                        BookmarkManager.updateLastWatch(movieId, episode);

                                        Intent intent = new Intent(activity, WebViewActivity.class);
                                        intent.putExtra("URL", movieUrl);
                                        startActivity(intent);

                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                    } else { // if stream
                                        BookmarkManager.updateLastWatch(movieId, episode);

                                        Intent intent = new Intent(activity, VideoViewActivity.class);
                                        intent.putExtra("URL", movieUrl);
                                        startActivity(intent);

                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                    }

                                    // Updates the activity's own last-watched label at once; the
                                    // header copy follows on the next rebind, such as in onResume.
                                    lastWatchedEpisodeTextView.setText(String.format(getString(R.string.last_watched_episode), episode));

                                    // Add to history
                                    String desc = "";
                                    // The description is present only if the details page has
                                    // loaded; otherwise history gets an empty string.
                                    if (movieInfoHash.containsKey(InfoType.DESCRIPTION)) {
                                        desc = (String) movieInfoHash.get(InfoType.DESCRIPTION);
                                    }

                                    HistoryManager.add(movieId, movieName, desc, moviePoster);
                                }
                            }

                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }

                    @Override
                    public void onCompleted() {
                        // onCompleted follows onNext, so the spinner closes after the source
                        // dialog is already up.
                        progressDialog.cancel();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                        Toast.makeText(MovieDetailsActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();

                        progressDialog.cancel();
                    }
                });

        mCompositeSubscription.add(rxSubscription);
    }

    @Override
    public void onClick(View view) {
        if(view == retryBtn) {
            queryData(QueryType.NEW);
        }
    }

    /**
     * NEW loads page 1 and replaces the list; MORE loads the next page and appends to it.
     */
    public enum QueryType {
        NEW,
        MORE
    }

    /**
     * Keys of movieInfoHash; each is filled from one labelled line of the details page, except
     * DESCRIPTION, which comes from the page summary.
     */
    public enum InfoType {
        GENRE,
        TOTAL_EPISODES,
        RELEASE_DATE,
        DIRECTOR,
        CAST,
        DESCRIPTION,
        CURRENT_EPISODE,
    }

    /**
     * Adapter over one header row at position 0 followed by the episodes. It also watches
     * scrolling and reports the end of the list through onLoadMoreListener once per request, until
     * setLoaded re-arms it.
     */
    public class CustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        private final int HEADER = 0;
        private final int ITEM = 1;
        private OnLoadMoreListener onLoadMoreListener;
        /**
         * Set when the end is reported and cleared by setLoaded from queryData's onCompleted or
         * onError.
         */
        private boolean loading;
        /**
         * How close, in rows, the last visible row must be to the end to count as reaching it.
         */
        private int visibleThreshold = 1;
        private int lastVisibleItem, totalItemCount;

        public CustomAdapter() {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // With 10 rows and last visible position 9, 10 <= 9 + 1 holds and the end is
                    // reported; loading is set even without a listener, so the end is not reported
                    // again until setLoaded.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }

                        loading = true;
                    }
                }
            });
        }

        public void setLoaded() {
            loading = false;
        }

        public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
            this.onLoadMoreListener = onLoadMoreListener;
        }

        /**
         * Position 0 is always the header and every other position is an episode.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return HEADER;
            } else {
                return ITEM;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            if(viewType == HEADER) {
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_details_header, parent, false);

                holder = new HeaderViewHolders(layoutView);
            } else {
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode, parent, false);

                holder = new ItemViewHolders(layoutView);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Episode rows map to episodeList by position - 1 to skip the header; an out-of-range
            // index is caught and logged, and the row keeps its old text.
            if(holder instanceof ItemViewHolders) {
                try {
                    RSS.Channel.Item item = episodeList.get(position - 1);

                    ((ItemViewHolders) holder).episodeTextView.setText(item.title);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The poster loads only when a URL is set and the BLOCK_IMAGE preference, which
                // defaults to true, is false; otherwise the cover keeps its layout image.
                if(moviePoster.length() > 0 && SharedPreferencesStorage.getBooleanValue(activity, "BLOCK_IMAGE", true) == false) {
                    Picasso.with(activity).load(moviePoster).placeholder(R.drawable.ic_default_cover).into(((HeaderViewHolders) holder).coverImageView);
                }

                // Limit -1 keeps empty trailing parts; Show - Sub gives the title Show and the
                // subtitle Sub, and a name without ' - ' sets only the title.
                String[] titleArray = movieName.split(" - ", -1);

                ((HeaderViewHolders) holder).titleTextView.setText(titleArray[0]);
                if(titleArray.length > 1) {
                    ((HeaderViewHolders) holder).subtitleTextView.setText(titleArray[1]);
                }

                ((HeaderViewHolders) holder).countryTextView.setVisibility(movieInfoHash.containsKey(InfoType.CAST) == true ? View.VISIBLE : View.GONE);
                // The row bound as countryTextView shows the cast; each detail row here is hidden
                // when its key is missing from movieInfoHash.
                if(movieInfoHash.containsKey(InfoType.CAST) == true) {
                    ((HeaderViewHolders) holder).countryTextView.setText(String.format(getString(R.string.cast), movieInfoHash.get(InfoType.CAST)));
                }

                ((HeaderViewHolders) holder).yearTextView.setVisibility(movieInfoHash.containsKey(InfoType.RELEASE_DATE) == true ? View.VISIBLE : View.GONE);
                if(movieInfoHash.containsKey(InfoType.RELEASE_DATE) == true) {
                    ((HeaderViewHolders) holder).yearTextView.setText(String.format(getString(R.string.year), movieInfoHash.get(InfoType.RELEASE_DATE)));
                }

                ((HeaderViewHolders) holder).totalEpisodeTextView.setVisibility(movieInfoHash.containsKey(InfoType.TOTAL_EPISODES) == true ? View.VISIBLE : View.GONE);
                if(movieInfoHash.containsKey(InfoType.TOTAL_EPISODES) == true) {
                    ((HeaderViewHolders) holder).totalEpisodeTextView.setText(String.format(getString(R.string.total_episode), movieInfoHash.get(InfoType.TOTAL_EPISODES)));
                }

                ((HeaderViewHolders) holder).episodeTextView.setVisibility(isFinishedLoadMore == true ? View.VISIBLE : View.GONE);
                ((HeaderViewHolders) holder).episodeTextView.setText(String.format(getString(R.string.episode), String.valueOf(episodeList.size())));

                // The episode row is visible only after the last page; it shows the loaded episode
                // count, replaced by the details page's current episode whenever that key exists,
                // even when empty.
                if(movieInfoHash.containsKey(InfoType.CURRENT_EPISODE) == true) {
                    ((HeaderViewHolders) holder).episodeTextView.setText(String.format(getString(R.string.episode), movieInfoHash.get(InfoType.CURRENT_EPISODE)));
                }

                ((HeaderViewHolders) holder).descriptionTextView.setVisibility(movieInfoHash.containsKey(InfoType.DESCRIPTION) == true ? View.VISIBLE : View.GONE);
                if(movieInfoHash.containsKey(InfoType.DESCRIPTION) == true) {
                    ((HeaderViewHolders) holder).descriptionTextView.setText((String) movieInfoHash.get(InfoType.DESCRIPTION));
                }

                // The icon reflects the stored bookmark state on every bind.
                if(BookmarkManager.isBookmark(movieId) == true) {
                    ((HeaderViewHolders) holder).bookmarkImageView.setImageResource(R.drawable.ic_bookmark);
                } else {
                    ((HeaderViewHolders) holder).bookmarkImageView.setImageResource(R.drawable.ic_unbookmark);
                }

                // Bookmark data wins over the separate last-watched record, and each field falls
                // back on its own. Example: a bookmark with time 0 and episode E2, plus a record
                // with a nonzero time, shows E2 with the record's time.
                BookmarkMovie bookmarkMovie = BookmarkManager.getBookmarkMovie(movieId);
                LastWatched lastWatched = BookmarkManager.getLastWatched(movieId);
                long lastWatchedTime = 0;
                String lastWatchedEpisode = "";
                if(bookmarkMovie != null) {
                    if(bookmarkMovie.lastWatchedTime > 0) {
                        lastWatchedTime = bookmarkMovie.lastWatchedTime;
                    }

                    if(bookmarkMovie.lastWatchedEpisode != null && bookmarkMovie.lastWatchedEpisode.length() > 0) {
                        lastWatchedEpisode = bookmarkMovie.lastWatchedEpisode;
                    }
                }

                if(lastWatched != null) {
                    if(lastWatchedTime == 0) {
                        lastWatchedTime = lastWatched.lastWatchedTime;
                    }

                    if(lastWatchedEpisode == null || lastWatchedEpisode.length() == 0) {
                        lastWatchedEpisode = lastWatched.lastWatchedEpisode;
                    }
                }

                // The last-watched rows are only ever made visible here; when a value is absent,
                // the row stays as the layout sets it.
                if(lastWatchedTime > 0) {
                    ((HeaderViewHolders) holder).lastWatchedTimeTextView.setVisibility(View.VISIBLE);
                    ((HeaderViewHolders) holder).lastWatchedTimeTextView.setText(String.format(getString(R.string.last_watched_time), DateTimeManager.convertLongToString(lastWatchedTime, "dd-MMM-yy HH:mm")));
                }

                if(lastWatchedEpisode != null && lastWatchedEpisode.length() > 0) {
                    ((HeaderViewHolders) holder).lastWatchedEpisodeTextView.setVisibility(View.VISIBLE);
                    ((HeaderViewHolders) holder).lastWatchedEpisodeTextView.setText(String.format(getString(R.string.last_watched_episode), lastWatchedEpisode));

                    // Also copies the text to the activity's own last-watched label.
                    lastWatchedEpisodeTextView.setText(String.format(getString(R.string.last_watched_episode), lastWatchedEpisode));
                }
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the header, so an empty list still shows the header.
            return episodeList.size() + 1;
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Episode row; a tap opens that episode's source list through loadUrl.
         */
        public class ItemViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
            @BindView(R.id.episode)
            TextView episodeTextView;
            public View itemView;

            public ItemViewHolders(View itemView) {
                super(itemView);
                this.itemView = itemView;

                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                try {
                    // getAdapterPosition is -1 when the row is no longer bound and 0 for the
                    // header, so both are skipped.
                    if (getAdapterPosition() > 0) {
                        RSS.Channel.Item item = episodeList.get(getAdapterPosition() - 1);

                        String movieUrl = item.enclosure.url;

                        loadUrl(movieUrl, item.title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Header row with poster, titles, detail rows, bookmark toggle and last-watched rows, all
         * filled by onBindViewHolder.
         */
        public class HeaderViewHolders extends RecyclerView.ViewHolder {
            @BindView(R.id.cover) ImageView coverImageView;
            @BindView(R.id.title) TextView titleTextView;
            @BindView(R.id.subtitle) TextView subtitleTextView;
            @BindView(R.id.year) TextView yearTextView;
            @BindView(R.id.country) TextView countryTextView;
            @BindView(R.id.episode) TextView episodeTextView;
            @BindView(R.id.total_episode) TextView totalEpisodeTextView;
            @BindView(R.id.description) TextView descriptionTextView;
            @BindView(R.id.bookmark_icon) ImageView bookmarkImageView;
            @BindView(R.id.last_watched_time) TextView lastWatchedTimeTextView;
            @BindView(R.id.last_watched_episode) TextView lastWatchedEpisodeTextView;

            public HeaderViewHolders(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                // Toggles the bookmark directly and swaps the image; a new bookmark stores an
                // empty description until the details page has loaded.
                bookmarkImageView.setOnClickListener(view -> {
                            if(BookmarkManager.isBookmark(movieId) == true) {
                                BookmarkManager.unbookmark(movieId);
                                bookmarkImageView.setImageResource(R.drawable.ic_unbookmark);
                            } else {
                                String desc = "";
                                if (movieInfoHash.containsKey(InfoType.DESCRIPTION)) {
                                    desc = (String) movieInfoHash.get(InfoType.DESCRIPTION);
                                }

                                BookmarkManager.bookmark(movieId, movieName, desc, moviePoster);
                                bookmarkImageView.setImageResource(R.drawable.ic_bookmark);
                            }
                        }
                );
            }
        }
    }
}
