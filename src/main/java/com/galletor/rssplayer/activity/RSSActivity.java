/*
 * Shows an RSS feed as a list, opens each entry according to its enclosure type, and rotates AdMob
 * native ads in a header area. onCreate binds the views and reads the feed address from the "url"
 * extra. It then builds the ad loader, sets up the list and its click routing, and calls
 * onRefresh, which runs queryData. queryData fetches the feed on an IO thread through RSSApi and
 * fills rssItemList and the adapter on the main thread, with isQuerying preventing overlapping
 * fetches. Ad callbacks call startTimer, which schedules the next ad load on a Timer and posts it
 * back to the main thread through timerHandler.
 */
package com.galletor.rssplayer.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.galletor.koreandrama.MyApplication;
import com.galletor.koreandrama.R;
import com.galletor.koreandrama.activity.VideoViewActivity;
import com.galletor.koreandrama.activity.WebViewActivity;
import com.galletor.koreandrama.bean.RSS;
import com.galletor.koreandrama.util.NetworkManager;
import com.galletor.koreandrama.view.AdmobNativeAds;
import com.galletor.rssplayer.api.RSSApi;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;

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
 * Implements the swipe-refresh listener, but swipe is disabled on the list, so onRefresh runs only
 * when onCreate calls it directly.
 */
public class RSSActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Reference to this instance, used as the Intent context inside the item click handler.
     */
    private RSSActivity activity;
    /**
     * Feed address, or an empty string when the launching Intent has no "url" extra; it is passed
     * both to RSSApi.getInstance and to getChannel.
     */
    private String url;

    @BindView(R.id.recycler_view)
    EasyRecyclerView recyclerView;
    /**
     * Filtered feed items; the adapter is filled from this same list, so an adapter position
     * indexes directly into it in the click handler.
     */
    private ArrayList<RSS.Channel.Item> rssItemList;
    private RecyclerArrayAdapter recyclerArrayAdapter;
    /**
     * Set to true just before subscribing and reset in onCompleted or onError; while it is true,
     * queryData starts no new fetch.
     */
    private boolean isQuerying;
    @BindView(R.id.title)
    TextView titleTextView;
    @BindView(R.id.vpn_error_view)
    View vpnErrorView;

    /**
     * Holds the in-flight feed subscription; it is cleared after each result and unsubscribed in
     * onDestroy.
     */
    private CompositeSubscription mCompositeSubscription;

    /**
     * Optional in the layout; when it is absent, no AdLoader is built and adLoader stays null.
     */
    @Nullable @BindView(R.id.adView)
    View adView;

    private AdLoader adLoader;

    //for AdMob Native Ads
    @Nullable @BindView(R.id.ad_app_install)
    NativeAppInstallAdView nativeAppInstallAdView;
    @Nullable @BindView(R.id.ad_content)
    NativeContentAdView nativeContentAdView;

    private ProgressDialog progressDialog;

    /**
     * At most one pending ad reload exists, because startTimer cancels the previous timer before
     * creating a new one.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Created on the main thread with the activity, so Runnables posted to it from the Timer's
     * background thread run on the UI thread.
     */
    private Handler timerHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss);
        ButterKnife.bind(this);
        activity = this;

        // Both are created before the ad loader and the first fetch, whose callbacks use them.
        rssItemList = new ArrayList<>();
        mCompositeSubscription = new CompositeSubscription();

        titleTextView.setText(getString(R.string.app_name));
        // The progress state stays until onCompleted or onError switches to the list or the empty
        // view.
        recyclerView.showProgress();
        isQuerying = false;
        url = "";
        if (getIntent().hasExtra("url")){
            url = getIntent().getStringExtra("url");
        }

        // Ads are set up only when the layout contains the ad container.
        if (adView != null){

            adLoader = new AdLoader.Builder(this, getString(R.string.admob_home_native))
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                            // Show the app install ad.
                            try {
                                System.out.println("~~~~~~~~~~~~~onAppInstallAdLoaded");
                                // Acts only once the loader reports it is no longer loading. It
                                // schedules the next load in one minute (60000 ms), shows the
                                // install ad view and hides the content ad view.
                                if (!adLoader.isLoading()) {
                                    startTimer(60000);
                                    if (adView != null) {
                                        adView.setVisibility(View.VISIBLE);
                                        nativeAppInstallAdView.setVisibility(View.VISIBLE);
                                        nativeContentAdView.setVisibility(View.GONE);
                                        AdmobNativeAds.displayAppInstallAd(nativeAppInstallAd, nativeAppInstallAdView);
                                    }
                                }
                            } catch (Exception e) {
                                // Rendering failures are printed and swallowed; a reload scheduled
                                // before the failure still runs.
                                e.printStackTrace();
                            }
                        }
                    })
                    .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                            // Show the content ad.
                            System.out.println("~~~~~~~~~~~~~onContentAdLoaded");
                            // Mirrors the install-ad path, but shows the content ad view and hides
                            // the install ad view.
                            if (!adLoader.isLoading()) {
                                startTimer(60000);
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
                            // Log the failure and retry later.
                            System.out.println("~~~~~~~~~~~~~onContentAdLoaded errorCode="+errorCode);
                            // After a failed load, another attempt is scheduled one minute later.
                            startTimer(60000);
                        }

                        // After a click, a fresh ad is requested two seconds (2000 ms) later.
                        @Override
                        public void onAdClicked() {
                            // Reload an ad shortly after a click.
                            startTimer(2000);
                        }
                    })
                    .build();


            // First ad request; every later request comes from startTimer.
            adLoader.loadAd(new AdRequest.Builder().build());
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden because titleTextView shows the app name and then the
        // channel title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home and closes the
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));


        recyclerArrayAdapter  = new CustomAdapter(this);
        // Gray divider between rows, not drawn after the last row.
        DividerDecoration itemDecoration = new DividerDecoration(Color.GRAY, 1, 0, 0);
        itemDecoration.setDrawLastItem(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapterWithProgress(recyclerArrayAdapter);
        // Pull-to-refresh is turned off, so the list is fetched only once, when the screen opens.
        recyclerView.getSwipeToRefresh().setEnabled(false);
        recyclerView.showProgress();
        // Routes a tapped item by its enclosure type. For example, type "video/mp4" with a URL
        // opens VideoViewActivity with the URL under the "URL" key.
        recyclerArrayAdapter.setOnItemClickListener(position -> {

            RSS.Channel.Item channelItem = rssItemList.get(position);
            // All three enclosure fields must be present; otherwise the item is treated as a text
            // article and handled in the else branch.
            if (channelItem.enclosure != null && channelItem.enclosure.type != null && channelItem.enclosure.url != null){

                String rssType = channelItem.enclosure.type.trim();
                String rssUrl = channelItem.enclosure.url.trim();

                // An enclosure whose URL trims to empty does nothing on tap.
                if (rssUrl != null && rssUrl.length() > 0){

                    // Prefix match, case-sensitive unlike the checks below, handed to whatever app
                    // handles ACTION_VIEW for that URI.
                    if (rssType.startsWith("web/youtube")) {

                        Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(rssUrl));
                        startActivity(intent);

                    }else if (rssType.equalsIgnoreCase("web/html") || rssType.equalsIgnoreCase("video/html")){

                        // HTML pages open in WebViewActivity, which receives the address under the
                        // uppercase "URL" key.
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("URL", rssUrl);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                    }else if (rssType.equalsIgnoreCase("video/mp4") || rssType.equalsIgnoreCase("application/x-mpegurl")){

                        // MP4 files and HLS playlists (application/x-mpegurl) go to the in-app
                        // video player.
                        Intent intent = new Intent(activity, VideoViewActivity.class);
                        intent.putExtra("URL", rssUrl);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                    }else if (rssType.equalsIgnoreCase("application/rss+xml")){

                        // A nested feed opens another RSSActivity; the lowercase "url" key matches
                        // what onCreate reads.
                        Intent intent = new Intent(activity, RSSActivity.class);
                        intent.putExtra("url", rssUrl);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                    }else {

                        // Any other enclosure type only shows a toast.
                        Toast.makeText(this, getString(R.string.cannot_play_rss_file), Toast.LENGTH_LONG).show();
                    }
                }
            }else {
                // Items without a usable enclosure show their description HTML in RSSPageActivity,
                // with pubDate and link defaulting to empty strings.
                try {

                    String description = channelItem.description;
                    String pubDate = channelItem.pubDate;
                    if (pubDate == null) pubDate = "";
                    String link = channelItem.link;
                    if (link == null) link = "";

                    if (description != null){

                        Intent intent = new Intent(activity, RSSPageActivity.class);
                        intent.putExtra("data", description);
                        intent.putExtra("pubDate", pubDate);
                        intent.putExtra("link", link);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                    }else {

                        // With no description there is nothing to show, so the same toast appears.
                        Toast.makeText(this, getString(R.string.cannot_play_rss_file), Toast.LENGTH_LONG).show();
                    }

                }catch (Exception e){
                    e.printStackTrace();

                    // Any exception while building the Intent also ends in the toast instead of a
                    // crash.
                    Toast.makeText(this, getString(R.string.cannot_play_rss_file), Toast.LENGTH_LONG).show();
                }
            }

        });

        // Starts the first feed fetch.
        onRefresh();
    }

    /**
     * Replaces any pending ad reload with one that fires after delay milliseconds: 60000 after a
     * load or failure, 2000 after a click.
     */
    public void startTimer(long delay){

        // An ad callback that arrives once the screen is closing or being recreated schedules
        // nothing, so no reload outlives it.
        if (isFinishing() || isChangingConfigurations()) {
            return;
        }

        // Cancelling the old Timer ends its thread, so repeated ad callbacks do not pile up
        // background threads.
        if (timer != null){
            timer.cancel();
            timer.purge();
            timer=null;
        }
        timer = new Timer();
        // TimerTask runs on the Timer's own thread, so it only posts the real work to the
        // main-thread handler.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                timerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the request if a load is already in progress, for example one
                        // started by another callback.
                        if (! adLoader.isLoading()) {
                            adLoader.loadAd(new AdRequest.Builder().build());
                        }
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
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unsubscribing stops a late feed result from touching views after the screen is
        // destroyed.
        if (mCompositeSubscription != null && ! mCompositeSubscription.isUnsubscribed()){
            mCompositeSubscription.unsubscribe();
        }
        // Cancels any scheduled ad reload so it cannot fire after destruction.
        if (timer != null){
            timer.cancel();
            timer.purge();
            timer=null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports the item as handled only for the up arrow; other items fall through as
        // unhandled.
        boolean handled = false;
        switch(item.getItemId()) {
            case android.R.id.home:
                killActivity();
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        killActivity();
    }

    /**
     * Shared by the back button and the up arrow so both close with the same fade animation.
     */
    private void killActivity(){
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    public void onRefresh() {
        queryData();
    }

    private void queryData(){

        // While a VPN is connected, the error view is shown and no fetch starts, so the list stays
        // in its progress state.
        if (NetworkManager.isVPNConnected(this)) {

            vpnErrorView.setVisibility(View.VISIBLE);

        }else {

            vpnErrorView.setVisibility(View.GONE);

            // Ignores a call made while an earlier fetch has not yet finished.
            if (!isQuerying) {

                isQuerying = true;
                // The feed is fetched on an IO thread and delivered on the main thread, so onNext
                // can update views directly.
                Subscription rxSubscription = RSSApi.getInstance(this, url).getChannel(url)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<RSS>() {
                            @Override
                            public void onNext(RSS rss) {

                                RSS.Channel channel = rss.channel;
                                // The screen title switches from the app name to the channel's
                                // title.
                                titleTextView.setText(channel.title);

                                ArrayList<RSS.Channel.Item> itemList = (ArrayList<RSS.Channel.Item>) channel.itemList;
                                rssItemList.clear();
                                // Keeps only items with a non-empty title. For example, ten feed
                                // items of which two are untitled give eight rows.
                                for (int i = 0; i < itemList.size(); i++) {
                                    RSS.Channel.Item item = channel.itemList.get(i);
                                    if (item.title != null && item.title.length() > 0) {
                                        rssItemList.add(item);
                                    }
                                }

                                // The adapter is refilled from the filtered list so its positions
                                // line up with rssItemList.
                                recyclerArrayAdapter.clear();
                                recyclerArrayAdapter.addAll(rssItemList);
                            }

                            @Override
                            public void onCompleted() {
                                recyclerView.setRefreshing(false);
                                // Drops the finished subscription from the composite and
                                // re-enables queryData.
                                mCompositeSubscription.clear();
                                isQuerying = false;

                                // Shows the list when at least one titled item was kept, and the
                                // empty view otherwise.
                                if (rssItemList.size() > 0){
                                    recyclerView.showRecycler();
                                }else {
                                    recyclerView.showEmpty();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                recyclerView.setRefreshing(false);
                                mCompositeSubscription.clear();
                                isQuerying = false;

                                if (rssItemList.size() > 0){
                                    recyclerView.showRecycler();
                                }else {
                                    recyclerView.showEmpty();
                                }
                            }
                        });
                mCompositeSubscription.add(rxSubscription);
            }
        }
    }


    /**
     * Each row is built by ItemViewHolders from the item_rss layout.
     */
    public class CustomAdapter extends RecyclerArrayAdapter<RSS.Channel.Item> {
        public CustomAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolders(parent);
        }

        /**
         * Overridden with an empty body, so the base class's detach handling does not run.
         */
        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {

        }

        public class ItemViewHolders extends BaseViewHolder<RSS.Channel.Item> {

            ImageView coverImageView;
            TextView titleTextView;
            TextView descriptionTextView;
            ImageView bookmarkImageView;

            public ItemViewHolders(ViewGroup parent){
                super(parent, R.layout.item_rss);

                // The lookups find child views inside the inflated item_rss row.
                coverImageView = $(R.id.cover);
                titleTextView = $(R.id.title);
                descriptionTextView = $(R.id.description);
                bookmarkImageView = $(R.id.bookmark_icon);
            }

            @Override
            public void setData(RSS.Channel.Item rssChannelItem) {

                Log.i("ViewHolder", "position" + getDataPosition());

                try {

                    String imageUrl = rssChannelItem.description;
                    if (imageUrl != null){

                        if (imageUrl.length() > 0 && imageUrl.contains("src='")) {
                            imageUrl = imageUrl.substring(imageUrl.indexOf("src='") + 5, imageUrl.indexOf("'", imageUrl.indexOf("src='") + 5));
                            imageUrl = imageUrl.replace("&w=150&h=84", "&w=300&h=450");
                        }else if (imageUrl.length() > 0 && imageUrl.contains("src=\"")) {
                            imageUrl = imageUrl.substring(imageUrl.indexOf("src=\"") + 5, imageUrl.indexOf("\"", imageUrl.indexOf("src=\"") + 5));
                            imageUrl = imageUrl.replace("&w=150&h=84", "&w=300&h=450");
                        }else {
                            // No src attribute gives an empty URL, so the default cover drawable
                            // ends up in the view.
                            imageUrl = "";
                        }

                        // Loads through the application context, so the request is tied to the
                        // application's lifecycle, not this activity's.
                        Glide.with(MyApplication.getsInstance())
                                .load(imageUrl)
                                .placeholder(R.drawable.ic_default_cover)
                                .error(R.drawable.ic_default_cover)
                                .fitCenter()
                                .into(coverImageView);
                    }

                    String name = rssChannelItem.title;
                    titleTextView.setText(name);

                    if (rssChannelItem.enclosure != null && rssChannelItem.enclosure.url != null) {

                        String movieUrl = rssChannelItem.enclosure.url;
                        if (movieUrl != null) {
                            if (movieUrl.contains("?film=")) {
                                movieUrl = movieUrl.substring(movieUrl.indexOf("?film=") + 6);
                            } else if (movieUrl.contains("/info/")) {
                                movieUrl = movieUrl.substring(movieUrl.indexOf("/info/") + 6);
                            }

                            descriptionTextView.setText(movieUrl);
                        }

                    }else {

                        // Rows without an enclosure URL show their description rendered from HTML.
                        String description  = rssChannelItem.description;
                        if (description != null) {

                            Spanned htmlAsSpanned = Html.fromHtml(description);
                            descriptionTextView.setText(htmlAsSpanned);
                        }
                    }

                }catch (Exception e){
                    // A failure partway through leaves the row partly filled; the error is only
                    // printed.
                    e.printStackTrace();
                }
            }
        }
    }

}
