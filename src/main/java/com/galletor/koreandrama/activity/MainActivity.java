/*
 * Shows a paged grid of shows read from an RSS feed, and is the hub that opens the detail, search,
 * category, bookmark, history and player screens. queryData asks MovieApi for one page at a time
 * on an IO thread, and its Observer fills categoryMovieList on the main thread, which
 * GridViewAdapter reads directly. A swipe refresh or retry loads page 1 again, and scrolling to
 * the end asks for the next page. isQuerying, currentPage and isFinishedLoadMore are shared by
 * these paths and keep only one request in flight at a time. Alongside this, onCreate sets up
 * either native ads, reloaded by a Timer, or a banner, a launch-counted rating prompt and a drawer
 * with a category submenu, and onWindowFocusChanged checks a stored package name for a maintenance
 * dialog.
 */
package com.galletor.koreandrama.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galletor.koreandrama.R;
import com.galletor.koreandrama.api.MovieApi;
import com.galletor.koreandrama.bean.RSS;
import com.galletor.koreandrama.service.BackgroundService;
import com.galletor.koreandrama.storage.SharedPreferencesStorage;
import com.galletor.koreandrama.util.DisplayManager;
import com.galletor.koreandrama.util.NetworkManager;
import com.galletor.koreandrama.view.AdmobNativeAds;
import com.galletor.koreandrama.view.CustomButtonView;
import com.galletor.rssplayer.activity.RPMainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mancj.materialsearchbar.MaterialSearchBar;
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
 * The main screen handles retry-button clicks, drawer item selection and search bar actions
 * through the three listener interfaces it implements.
 */
public class MainActivity extends AppCompatActivity implements CustomButtonView.OnClickListener, NavigationView.OnNavigationItemSelectedListener, MaterialSearchBar.OnSearchActionListener {

    /**
     * Holds this activity so anonymous listeners can pass it as the Context for intents, dialogs,
     * inflation and Picasso.
     */
    private MainActivity activity;

    /**
     * Nullable because the layout may lack it; it is only touched in native ad callbacks, which
     * are registered only when adView was found.
     */
    @Nullable
    @BindView(R.id.ad_app_install)
    NativeAppInstallAdView nativeAppInstallAdView;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.nav_view)
    NavigationView navigationView;
    @BindView(R.id.swiper)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.grid_view)
    GridView gridView;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.loading_view)
    View loadingView;
    @BindView(R.id.rating_view)
    View ratingView;
    @BindView(R.id.load_more_layout)
    View loadMoreLayout;
    @BindView(R.id.retry_view)
    View retryView;
    @BindView(R.id.title)
    TextView toolbarTitle;
    @BindView(R.id.search_bar)
    MaterialSearchBar materialSearchBar;

    @Nullable
    @BindView(R.id.ad_content)
    NativeContentAdView nativeContentAdView;

    /**
     * Which of adView or bannerView is present in the layout decides the ad path in onCreate:
     * native ads if adView exists, otherwise a banner, otherwise no ads.
     */
    @Nullable
    @BindView(R.id.adView)
    View adView;

    @Nullable
    @BindView(R.id.bannerView)
    View bannerView;

    @BindView(R.id.vpn_error_view)
    View vpnErrorView;

    @BindView(R.id.retry_btn)
    CustomButtonView retryBtn;
    @BindView(R.id.rating_next_time_button)
    CustomButtonView ratingNextTimeButton;
    @BindView(R.id.rating_ok_button)
    CustomButtonView ratingOkButton;

    private ProgressDialog progressDialog;

    /**
     * currentPage is the 1-based page number passed to getChannelMovie; totalPage is only ever set
     * to 0 here.
     */
    private int currentPage, totalPage;

    /**
     * Parallel arrays from resources: a category drawer item's id is the index used to read both
     * its name and its channel.
     */
    private String[] categoryName, categoryChannel;

    private CompositeSubscription mCompositeSubscription;
    private boolean isUserInteracting;
    /**
     * isQuerying is set before a request is subscribed and cleared in onCompleted or onError, so
     * overlapping calls are dropped; isFinishedLoadMore becomes true once the last page is seen
     * and stops scroll-triggered loads.
     */
    private boolean isQuerying, isFinishedLoadMore;
    /**
     * Backing list for the grid: replaced by the feed's list on a NEW load and appended to on a
     * MORE load.
     */
    private ArrayList<RSS.Channel.Item> categoryMovieList;
    private GridViewAdapter adapter;

    /**
     * Group id given to the category submenu items so onNavigationItemSelected can tell them apart
     * from the fixed drawer entries.
     */
    private final int movieGroupId = 99;

    public enum QueryType {
        NEW,
        MORE
    }

    /**
     * Time of the last back press in milliseconds; 0 means none yet, so the first press never
     * exits.
     */
    private long backPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be bound before any of them is used below.
        ButterKnife.bind(this);

        // Writing false before the grid is built means getView, which defaults to true only when
        // the key is absent, loads posters.
        SharedPreferencesStorage.setBooleanValue(this, "BLOCK_IMAGE", false);

        startService(new Intent(this, BackgroundService.class));

        // The public IP is fetched off the main thread because Android forbids network calls
        // there; any failure is only logged and leaves "IP" unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String ip = NetworkManager.getPublicIP();
                    SharedPreferencesStorage.setStringValue(MainActivity.this, "IP", ip);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        backPressed = 0;
        activity = this;
        isQuerying = false;
        mCompositeSubscription = new CompositeSubscription();
        categoryMovieList = new ArrayList<>();
        currentPage = 1;
        totalPage = 0;

        categoryName = getResources().getStringArray(R.array.category_name_array);
        categoryChannel = getResources().getStringArray(R.array.category_channel_array);

        materialSearchBar.setOnSearchActionListener(this);
        materialSearchBar.setCardViewElevation(10);
        materialSearchBar.addTextChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Native ads: the loader accepts either app-install or content ads, and every outcome
        // schedules the next load through startTimer.
        if (adView != null) {
            adLoader = new AdLoader.Builder(this, getString(R.string.admob_home_native))
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                            try {
                                // isLoading is checked so the ad is shown and the 60-second reload
                                // scheduled only once the request has finished loading.
                                if (!adLoader.isLoading()) {
                                    startTimer(60000L);
                                    if (adView != null) {
                                        adView.setVisibility(View.VISIBLE);
                                        // Exactly one of the two native views is made visible, so
                                        // the ad frame shows a single format at a time.
                                        nativeAppInstallAdView.setVisibility(View.VISIBLE);
                                        nativeContentAdView.setVisibility(View.GONE);
                                        AdmobNativeAds.displayAppInstallAd(nativeAppInstallAd, nativeAppInstallAdView);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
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
                            // A failed load is retried after 60 seconds.
                            startTimer(60000L);
                        }

                        @Override
                        public void onAdClicked() {
                            // After a click the next ad is requested after 2 seconds, so a
                            // different ad is in place when the user comes back.
                            startTimer(2000L);
                        }
                    })
                    .build();

            adLoader.loadAd(new AdRequest.Builder().build());
        } else if (bannerView != null) {
            // Banner path: this local AdView shadows the adView field and is the bannerView found
            // by id.
            AdView adView = findViewById(R.id.bannerView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The banner container stays hidden until an ad has actually loaded.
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
        toolbarTitle.setText(getString(R.string.korean_varierty));

        // The toggle links the toolbar's navigation icon to the drawer and syncState draws the
        // icon for the current drawer state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
        // The fixed entries come from the menu resource; the category submenu is appended to this
        // menu further down.
        navigationView.inflateMenu(R.menu.menu_main_drawer);

        retryBtn.setOnClickListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the flag lets scrolling page again after page 1 is reloaded.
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
                int threshold = 0;
                int lastItem = firstVisibleItem + visibleItemCount;
                // With threshold 0 this fires once the last cell is visible: first visible 9 plus
                // 12 visible gives 21, which meets 21 total items. The zero check avoids a load on
                // the empty grid, and repeated calls while scrolling are dropped by isQuerying in
                // queryData.
                if (lastItem + threshold >= totalItemCount && totalItemCount != 0
                        && !isFinishedLoadMore) {
                    queryData(QueryType.MORE);
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                RSS.Channel.Item item = categoryMovieList.get(position);

                String imageUrl = item.description;

                // The description holds an image tag; the URL is the text between the first
                // "src='" and the last single quote, e.g. "<img src='p.jpg?a=1&w=150&h=84'/>"
                // gives "p.jpg?a=1&w=150&h=84", whose size part becomes "&w=300&h=450".
                if (imageUrl.length() > 0 && imageUrl.contains("src='")) {
                    imageUrl = imageUrl.substring(imageUrl.indexOf("src='") + 5, imageUrl.lastIndexOf("'"));
                    imageUrl = imageUrl.replace("&w=150&h=84", "&w=300&h=450");
                } else if (imageUrl.length() > 0 && imageUrl.contains("src=")) {
                    imageUrl = imageUrl.substring(imageUrl.indexOf("src=\"") + 5, imageUrl.lastIndexOf("\""));
                    imageUrl = imageUrl.replace("&w=150&h=84", "&w=300&h=450");
                } else {
                    imageUrl = "";
                }

                String name = item.title;

                String movieUrl = item.enclosure.url;
                String movieId = "";

                // The id is the rest of the enclosure URL after "?film=" or "/info/", e.g.
                // ".../info/abc12" gives "abc12"; with neither marker it stays empty.
                if (movieUrl.contains("?film=")) {
                    movieId = movieUrl.substring(movieUrl.indexOf("?film=") + 6);
                } else if (movieUrl.contains("/info/")) {
                    movieId = movieUrl.substring(movieUrl.indexOf("/info/") + 6);
                }

                // MovieDetailsActivity receives the extras "movieName", "movieId" and
                // "moviePoster", the same keys the adapter's cell click uses.
                Intent movieDetailsIntent = new Intent(activity, MovieDetailsActivity.class);
                movieDetailsIntent.putExtra("movieName", name);
                movieDetailsIntent.putExtra("movieId", movieId);
                movieDetailsIntent.putExtra("moviePoster", imageUrl);
                startActivity(movieDetailsIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Landscape gets 5 columns and portrait 3; onConfigurationChanged repeats this test when
        // the screen turns.
        if (DisplayManager.getScreenWidthInPX(this) > DisplayManager.getScreenHeightInPX(this)) {
            gridView.setNumColumns(5);
        } else {
            gridView.setNumColumns(3);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));

        ratingNextTimeButton.setOnClickListener(new CustomButtonView.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting the count to 0 makes the prompt wait through two more launches before
                // it shows again.
                SharedPreferencesStorage.setIntValue(MainActivity.this, "RATE_COUNT", 0);
                ratingView.setVisibility(View.GONE);
            }
        });

        ratingOkButton.setOnClickListener(new CustomButtonView.OnClickListener() {
            @Override
            public void onClick(View view) {
                // IS_RATE true stops the prompt for good; the store app is tried first, and the
                // web page opens if no app handles the market scheme.
                SharedPreferencesStorage.setBooleanValue(MainActivity.this, "IS_RATE", true);
                ratingView.setVisibility(View.GONE);
                String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        // Each launch counts up until the limit: launches one and two store 1 and 2, and from the
        // third launch on the stored 2 shows the prompt until a button is pressed.
        if (!SharedPreferencesStorage.getBooleanValue(MainActivity.this, "IS_RATE", false)) {
            int maxRateCount = 2;
            int rateCount = SharedPreferencesStorage.getIntValue(MainActivity.this, "RATE_COUNT", 0);
            if (rateCount < maxRateCount) {
                rateCount++;
                SharedPreferencesStorage.setIntValue(MainActivity.this, "RATE_COUNT", rateCount);
            } else if (rateCount == maxRateCount || rateCount > maxRateCount) {
                ratingView.setVisibility(View.VISIBLE);
            }
        }

        Menu menu = navigationView.getMenu();
        SubMenu menuGroup = menu.addSubMenu(getString(R.string.category));
        for (int i = 0; i < categoryName.length; i++) {
            // Each category item gets id and order i in group 99, so item id i maps back to
            // categoryName[i] and categoryChannel[i].
            menuGroup.add(movieGroupId, i, i, categoryName[i]);
        }

        // First page load; the layout's loading view is what decides whether a failure shows the
        // retry view.
        queryData(QueryType.NEW);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The check runs every time the window regains focus, so once its dialog is dismissed and
        // focus returns it shows again while the stored value still differs.
        if (hasFocus) {
            checkMaintain();
        }
    }

    /**
     * Reads the package name stored under GOOGLE_ID; blank means no check, and a match with this
     * app's own package, ignoring case and surrounding spaces, shows nothing. Otherwise a
     * non-cancelable dialog offers one button that opens the store page of the stored package,
     * falling back to the web page when no app handles the market scheme.
     */
    private void checkMaintain() {
        try {
            final String serverAppPackageName = SharedPreferencesStorage.getStringValue(this, "GOOGLE_ID", "");
            if (serverAppPackageName.trim().length() > 0) {
                System.out.println("=============== Server = " + serverAppPackageName);
                if (!serverAppPackageName.trim().equalsIgnoreCase(getPackageName())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                    builder.setTitle(getString(R.string.stop_maintain_dialog_title));
                    builder.setCancelable(false);
                    builder.setMessage(getString(R.string.stop_maintain_dialog_message));
                    builder.setPositiveButton(activity.getString(R.string.download),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + serverAppPackageName.trim())));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id="
                                                        + serverAppPackageName.trim())));
                                    }
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps at most one pending ad reload: any earlier Timer is cancelled before a new one-shot
     * task is scheduled after duration milliseconds. It is called only from the native ad
     * callbacks, the only path where adLoader is set.
     */
    public void startTimer(long duration) {
        // An ad callback that arrives once the screen is closing or being recreated schedules
        // nothing, so no reload outlives it.
        if (isFinishing() || isChangingConfigurations()) {
            return;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        timer = new Timer();

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the reload is posted to
                // timerHandler to call the loader on the main thread.
                timerHandler.post(new Runnable() {
                    public void run() {
                        // A request still in progress is left alone rather than started twice.
                        if (!adLoader.isLoading()) {
                            adLoader.loadAd(new AdRequest.Builder().build());
                        }
                    }
                });
            }
        };

        timer.schedule(timerTask, duration);
    }

    private AdLoader adLoader;
    private Timer timer;
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper.
     */
    private Handler timerHandler = new Handler();
    private TimerTask timerTask;

    @Override
    public void onSearchStateChanged(boolean enabled) {

    }

    @Override
    public void onSearchConfirmed(CharSequence text) {
        // The typed text goes to SearchResultActivity under "searchKey".
        Intent searchIntent = new Intent(activity, SearchResultActivity.class);
        searchIntent.putExtra("searchKey", text.toString());
        startActivity(searchIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onButtonClicked(int buttonCode) {
        // The search bar's back button closes the search field and its navigation button opens the
        // drawer.
        switch (buttonCode) {
            case MaterialSearchBar.BUTTON_BACK:
                materialSearchBar.disableSearch();
                break;
            case MaterialSearchBar.BUTTON_NAVIGATION:
                drawer.openDrawer(Gravity.LEFT);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (DisplayManager.getScreenWidthInPX(this) > DisplayManager.getScreenHeightInPX(this)) {
            gridView.setNumColumns(5);
        } else {
            gridView.setNumColumns(3);
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Every branch falls through to close the drawer, and returning false leaves the tapped
        // item unhighlighted.
        if (id == R.id.nav_bookmark) {
            Intent bookmarkIntent = new Intent(activity, BookmarkActivity.class);
            startActivity(bookmarkIntent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (id == R.id.nav_history) {
            Intent historyIntent = new Intent(activity, HistoryActivity.class);
            startActivity(historyIntent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (id == R.id.nav_rss_player) {
            Intent rssPlayerIntent = new Intent(activity, RPMainActivity.class);
            startActivity(rssPlayerIntent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (id == R.id.nav_more_apps) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=" + getString(R.string.google_play_store_name))));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(R.string.google_play_store_name))));
            }
        } else if (id == R.id.nav_share) {
            // The worker thread only queues two runnables on the UI thread in order: the first
            // dims the loading overlay to alpha 80 and shows it, the second opens the share
            // chooser and then restores alpha 255 and hides the overlay.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void run() {
                            loadingView.getBackground().setAlpha(80);
                            loadingView.setVisibility(View.VISIBLE);
                        }
                    });
                    // Shares as RPMainActivity does, then hides the overlay again.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                                    .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message))
                                    .putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name))
                                    .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_via)));
                            loadingView.getBackground().setAlpha(255);
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                }
            }).start();
        } else if (id == R.id.nav_rate) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.googleplay_app_link))));
        } else if (item.getGroupId() == movieGroupId) {
            Intent categoryIntent = new Intent(activity, CategoryActivity.class);
            categoryIntent.putExtra("categoryName", categoryName[item.getItemId()]);
            categoryIntent.putExtra("categoryChannel", categoryChannel[item.getItemId()]);
            startActivity(categoryIntent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        drawer.closeDrawer(GravityCompat.START);
        return false;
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

    @Override
    public void onDestroy() {
        // Unsubscribing stops pending feed callbacks from touching views of a destroyed activity,
        // and cancelling the timer stops ad reloads after destroy.
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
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
     * Loads one page of the feed: NEW starts again at page 1 and MORE asks for currentPage + 1.
     * Calls made while a request is running are ignored, and a VPN connection blocks the request
     * entirely.
     */
    private void queryData(final QueryType queryType) {

        // With a VPN the error view is shown and the spinner stopped; no request is made and
        // isQuerying is left as it was.
        if (NetworkManager.isVPNConnected(this)) {
            vpnErrorView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        vpnErrorView.setVisibility(View.GONE);

        // isQuerying drops calls while a request runs, such as the stream of onScroll calls at the
        // end of the grid.
        if (categoryChannel != null && isQuerying == false) {
            isQuerying = true;

            // The page changes before the request, e.g. after page 1 a MORE call asks for page 2;
            // onError takes a failed MORE step back.
            if (queryType == QueryType.NEW) {
                currentPage = 1;
            } else {
                currentPage++;
            }

            // The swipe spinner is shown only when the full-screen loading view is not already
            // covering the grid.
            if (loadingView.getVisibility() != View.VISIBLE) {
                swipeRefreshLayout.setRefreshing(true);
            }

            // Asks for the "k-show" channel at currentPage; work runs on an IO thread and results
            // come back on the main thread, where views can be touched.
            Subscription rxSubscription = MovieApi.getInstance(this).getChannelMovie("k-show", currentPage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RSS>() {
                        @Override
                        public void onCompleted() {
                            retryView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            // clear unsubscribes and drops finished subscriptions so the composite
                            // does not grow, while still accepting later ones.
                            mCompositeSubscription.clear();
                            isQuerying = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The retry view appears only when the failure happened behind the
                            // full-screen loading view. Otherwise only the spinner stops.
                            // Resetting isQuerying first lets that retry, and a later scroll or
                            // refresh, run; the failed page is asked for again by the next MORE.
                            swipeRefreshLayout.setRefreshing(false);
                            mCompositeSubscription.clear();
                            isQuerying = false;
                            // A failed MORE steps the page back, so if page 3 fails the page
                            // returns to 2 and the next MORE asks for 3 again.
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
                            final RSS.Channel channel = rss.channel;

                            if (queryType == QueryType.NEW) {
                                // NEW swaps in the feed's own list; the adapter reads the field on
                                // every call, so it sees the new list after notifyDataSetChanged.
                                categoryMovieList = (ArrayList<RSS.Channel.Item>) channel.itemList;
                            } else {
                                categoryMovieList.addAll(channel.itemList);
                            }

                            // The feed can end with navigation entries. A last entry with
                            // icon-back.png preceded by one with icon-next.png counts 2, otherwise
                            // 1, and lastFirstItem is the earliest counted entry. These are
                            // removed from the tail of categoryMovieList, which in both NEW and
                            // MORE ends with this page's items.
                            if (channel.itemList.size() > 0) {
                                int removeCount = 1;

                                RSS.Channel.Item lastItem = channel.itemList.get(channel.itemList.size() - 1);

                                if (lastItem.description.contains("icon-back.png")) {
                                    RSS.Channel.Item lastSecondItem = channel.itemList.get(channel.itemList.size() - 2);
                                    if (lastSecondItem.description.contains("icon-next.png")) {
                                        removeCount = 2;
                                    }
                                }

                                RSS.Channel.Item lastFirstItem = channel.itemList.get(channel.itemList.size() - removeCount);

                                // A "&page=" link means more pages exist; all counted navigation
                                // entries are dropped.
                                if (lastFirstItem.enclosure.url.contains("&page=")) {
                                    isFinishedLoadMore = false;
                                    for (int i = 0; i < removeCount; i++) {
                                        categoryMovieList.remove(categoryMovieList.size() - 1);
                                    }
                                } else if (lastFirstItem.description.contains("icon-next.png")) {
                                    isFinishedLoadMore = false;
                                    for (int i = 0; i < removeCount; i++) {
                                        categoryMovieList.remove(categoryMovieList.size() - 1);
                                    }
                                } else if (lastFirstItem.description.contains("icon-back.png")) {
                                    isFinishedLoadMore = true;
                                    categoryMovieList.remove(categoryMovieList.size() - 1);
                                } else {
                                    isFinishedLoadMore = true;
                                }
                            } else {
                                // An empty page also ends paging.
                                isFinishedLoadMore = true;
                            }

                            adapter.notifyDataSetChanged();
                        }
                    });
            mCompositeSubscription.add(rxSubscription);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home item closes the screen.
                killActivity();
                isConsumed = true;
                break;
            default:
                isConsumed = false;
        }

        return isConsumed;
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Two presses within 2000 ms exit: a press at 10000 shows the toast and stores 10000,
            // a press at 11500 finishes since 12000 > 11500, while one at 12500 only shows the
            // toast again.
            if (backPressed + 2000 > System.currentTimeMillis()) {
                killActivity();
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
            }
            backPressed = System.currentTimeMillis();
        }
    }

    /**
     * Finishes with the same fade used when opening other screens.
     */
    private void killActivity() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View view) {
        // Only the retry button is routed here; it reloads from page 1.
        if (view == retryBtn) {
            queryData(QueryType.NEW);
        }
    }

    /**
     * Adapter over categoryMovieList, read directly from the activity field, so count and cells
     * follow the list after each notifyDataSetChanged.
     */
    public class GridViewAdapter extends BaseAdapter {
        GridViewAdapter() {
        }

        @Override
        public int getCount() {
            return categoryMovieList.size();
        }

        @Override
        public Object getItem(int position) {
            // No item objects are exposed; the position itself serves as the id.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;

            // A recycled cell is reused and only a missing one is inflated, so every field of the
            // cell is set again below.
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_grid_view, parent, false);
            }

            TextView childTitleTextView = view.findViewById(R.id.child_title);
            ImageView childImageView = view.findViewById(R.id.child_image);

            if (categoryMovieList.size() > 0) {
                RSS.Channel.Item item = categoryMovieList.get(position);

                String imageUrl = item.description;

                if (imageUrl.length() > 0 && imageUrl.contains("src='")) {
                    imageUrl = imageUrl.substring(imageUrl.indexOf("src='") + 5, imageUrl.lastIndexOf("'"));
                    imageUrl = imageUrl.replace("&w=150&h=84", "&w=300&h=450");
                } else if (imageUrl.length() > 0 && imageUrl.contains("src=")) {
                    imageUrl = imageUrl.substring(imageUrl.indexOf("src=\"") + 5, imageUrl.lastIndexOf("\""));
                    imageUrl = imageUrl.replace("&w=150&h=84", "&w=300&h=450");
                } else {
                    imageUrl = "";
                }

                final String name = item.title;
                // With limit -1 trailing empty parts are kept; the second part is shown when
                // present, so "Show - Episode 5" shows "Episode 5", "A - B - C" shows "B", and a
                // title without " - " shows whole.
                final String[] nameArray = name.split(" - ", -1);

                childTitleTextView.setLines(2);
                if (nameArray.length > 1) {
                    childTitleTextView.setText(nameArray[1].trim());
                } else {
                    childTitleTextView.setText(nameArray[0].trim());
                }

                // A poster is requested only when a URL was found and images are not blocked;
                // otherwise the cell goes back to the default cover.
                if (imageUrl.length() > 0 && !SharedPreferencesStorage.getBooleanValue(activity, "BLOCK_IMAGE", true)) {
                    Picasso.with(activity).load(imageUrl).placeholder(R.drawable.ic_default_cover).into(childImageView);
                } else {
                    // Cancelling stops an earlier load for this recycled cell from later drawing
                    // another show's poster over the default cover.
                    Picasso.with(activity).cancelRequest(childImageView);
                    childImageView.setImageResource(R.drawable.ic_default_cover);
                }

                String movieUrl = item.enclosure.url;
                String movieId = "";

                if (movieUrl.contains("?film=")) {
                    movieId = movieUrl.substring(movieUrl.indexOf("?film=") + 6);
                } else if (movieUrl.contains("/info/")) {
                    movieId = movieUrl.substring(movieUrl.indexOf("/info/") + 6);
                }

                // Final copies let the click listener below capture this cell's values.
                final String finalMovieId = movieId;
                final String finalMoviePoster = imageUrl;

                // Each bind replaces the cell's listener, so a recycled view opens the show it
                // currently displays.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
