/*
 * Shows the user's saved RSS channels in a pull-to-refresh list and lets them open, add, edit and
 * delete channels; it also hosts a navigation drawer, a rating prompt and a native ad slot.
 * onCreate wires the views, starts a background service, stores the public IP from a worker
 * thread, and builds the ad loader only when the layout has an ad container. It ends by calling
 * onRefresh, which reloads channelList from ChannelManager into the adapter; every add, update,
 * delete and swipe goes through onRefresh, so the list and channelList stay in step. Each ad load
 * result calls startTimer to schedule the next load, making a repeating loop that onDestroy
 * cancels. Whenever the window gains focus, checkMaintain compares a stored package name with this
 * app's own.
 */
package com.galletor.rssplayer.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galletor.koreandrama.R;
import com.galletor.koreandrama.activity.BookmarkActivity;
import com.galletor.koreandrama.activity.HistoryActivity;
import com.galletor.koreandrama.activity.MainActivity;
import com.galletor.koreandrama.service.BackgroundService;
import com.galletor.koreandrama.storage.SharedPreferencesStorage;
import com.galletor.koreandrama.util.NetworkManager;
import com.galletor.koreandrama.view.AdmobNativeAds;
import com.galletor.koreandrama.view.CustomButtonView;
import com.galletor.rssplayer.bean.Channel;
import com.galletor.rssplayer.manager.ChannelManager;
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

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nullable;

public class RPMainActivity
        extends AppCompatActivity
        implements CustomButtonView.OnClickListener, NavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.drawer_layout) DrawerLayout drawer;
    @BindView(R.id.nav_view) NavigationView navigationView;
    @BindView(R.id.add_fab) FloatingActionButton addFab;
    @BindView(R.id.recycler_view) EasyRecyclerView recyclerView;
    @BindView(R.id.loading_view) View loadingView;
    @Nullable
    @BindView(R.id.ad_app_install) NativeAppInstallAdView nativeAppInstallAdView;
    @Nullable
    @BindView(R.id.ad_content) NativeContentAdView nativeContentAdView;
    @BindView(R.id.rating_view) View ratingView;
    @BindView(R.id.rating_next_time_button) CustomButtonView ratingNextTimeButton;
    @BindView(R.id.rating_ok_button) CustomButtonView ratingOkButton;
    @BindView(R.id.title) TextView titleTextView;
    @BindView(R.id.vpn_error_view) View vpnErrorView;
    @Nullable
    @BindView(R.id.adView) View adView;
    private ProgressDialog progressDialog;
    private RecyclerArrayAdapter recyclerArrayAdapter;
    /**
     * Snapshot from the last onRefresh; the click listeners index it by adapter position, so it
     * must hold the same items, in the same order, as the adapter.
     */
    private List<Channel> channelList;
    /**
     * At most one pending ad reload exists at a time, because startTimer cancels the previous
     * Timer before creating a new one.
     */
    private Timer timer;
    private TimerTask timerTask;
    private AdLoader adLoader;
    /**
     * Built on the thread that constructs the activity, so runnables posted to it run on the main
     * thread rather than on the Timer's own thread.
     */
    private Handler timerHandler = new Handler();
    /**
     * Same object as this, kept so the anonymous listeners can reach the activity without the
     * qualified-this form.
     */
    private RPMainActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rp_main);
        ButterKnife.bind(this);
        activity = this;

        startService(new Intent(this, BackgroundService.class));
        // The lookup runs on its own thread because Android rejects network calls on the main
        // thread. On failure the trace is printed and the stored "IP" value is left unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String ip = NetworkManager.getPublicIP();
                    SharedPreferencesStorage.setStringValue(RPMainActivity.this, "IP", ip);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // Without an ad container no loader is built and no request is made, so startTimer is
        // never reached from the ad callbacks.
        if (adView != null) {
            adLoader = new AdLoader.Builder(this, getString(R.string.admob_home_native))
                    .forAppInstallAd(
                            new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                                @Override
                                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                                    try {
                                        System.out.println("~~~~~~~~~~~~~onAppInstallAdLoaded");
                                        // While isLoading is true, more ads from the same request
                                        // are still pending, so display and rescheduling wait
                                        // until loading has finished.
                                        if (!adLoader.isLoading()) {
                                            // Next reload in 60 * 1000 = 60000 ms, one minute.
                                            startTimer(60 * 1000);
                                            if (adView != null) {
                                                adView.setVisibility(View.VISIBLE);
                                                // Only one of the two native ad views is visible at
                                                // a time; the content callback below reverses these
                                                // two lines.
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
                    .forContentAd(
                            new NativeContentAd.OnContentAdLoadedListener() {
                                @Override
                                public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                                    System.out.println("~~~~~~~~~~~~~onContentAdLoaded");
                                    if (!adLoader.isLoading()) {
                                        startTimer(60 * 1000);
                                        if (adView != null) {
                                            adView.setVisibility(View.VISIBLE);
                                            nativeAppInstallAdView.setVisibility(View.GONE);
                                            nativeContentAdView.setVisibility(View.VISIBLE);
                                            AdmobNativeAds.displayContentAd(nativeContentAd, nativeContentAdView);
                                        }
                                    }
                                }
                            }).withAdListener(new AdListener() {
                        // A failed load still schedules a retry after one minute, so the reload
                        // loop keeps going after errors.
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            System.out.println("~~~~~~~~~~~~~onContentAdLoaded errorCode=" + errorCode);
                            startTimer(60 * 1000);
                        }

                        @Override
                        public void onAdClicked() {
                            // After a click the next reload comes after 2 seconds instead of 60.
                            startTimer(2 * 1000);
                        }
                    }).build();
            // First request; every later request is made by the task that startTimer schedules.
            adLoader.loadAd(new AdRequest.Builder().build());
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        titleTextView.setText(getString(R.string.app_name));

        // The toggle ties the toolbar's navigation icon to the drawer, and syncState sets the icon
        // to match whether the drawer is open right now.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
        navigationView.inflateMenu(R.menu.menu_rp_main_drawer);

        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An id of -1 makes displayChannelDialog add a new channel, because only ids above
                // -1 are updated.
                displayChannelDialog(-1, "", "");
            }
        });

        // The progress view stays up until onRefresh switches to either the list or the empty
        // view.
        recyclerView.showProgress();
        recyclerArrayAdapter = new CustomAdapter(this);
        DividerDecoration itemDecoration = new DividerDecoration(Color.GRAY, 1, 0, 0);//color and height
        // The last row is drawn without a divider under it.
        itemDecoration.setDrawLastItem(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapterWithProgress(recyclerArrayAdapter);
        // A pull-to-refresh gesture calls onRefresh on this activity.
        recyclerView.setRefreshListener(this);
        // The position indexes channelList, which holds exactly the adapter's items after
        // onRefresh. A channel with an empty URL does nothing; otherwise the trimmed URL goes to
        // RSSActivity as the "url" extra.
        recyclerArrayAdapter.setOnItemClickListener(position -> {
            Channel channel = channelList.get(position);
            if (channel.channelUrl.length() > 0) {
                String url = channel.channelUrl.trim();
                Intent rssIntent = new Intent(activity, RSSActivity.class);
                rssIntent.putExtra("url", url);
                startActivity(rssIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        recyclerArrayAdapter.setOnItemLongClickListener(position -> {
            Channel channel = channelList.get(position);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.channel);
            String[] options = new String[]{getString(R.string.edit), getString(R.string.delete)};
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the index into options, so 0 means edit and 1 means delete.
                    switch (which) {
                        case 0:
                            displayChannelDialog(channel.id, channel.channelName, channel.channelUrl);
                            break;
                        case 1:
                            ChannelManager.delete(channel.id);
                            // The list is reloaded straight after the delete so the removed row
                            // disappears.
                            onRefresh();
                            break;
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            // Consumed, so the row's click does not also open the channel.
            return true;
        });

        // Indeterminate and not cancelable, so the back key cannot dismiss it once it is shown.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));

        ratingNextTimeButton.setOnClickListener(new CustomButtonView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the counter to 0 means the next two launches only count up to 2 and
                // the third launch shows the prompt again.
                SharedPreferencesStorage.setIntValue(RPMainActivity.this, "RATE_COUNT", 0);
                ratingView.setVisibility(View.GONE);
            }
        });

        ratingOkButton.setOnClickListener(new CustomButtonView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once IS_RATE is true, the launch check below is skipped for good and the prompt
                // never returns.
                SharedPreferencesStorage.setBooleanValue(RPMainActivity.this, "IS_RATE", true);
                ratingView.setVisibility(View.GONE);
                String appPackageName = RPMainActivity.this.getPackageName();
                try {
                    // The market: scheme opens the store app; if no activity handles it, the
                    // ActivityNotFoundException branch opens the same page over https in a
                    // browser.
                    RPMainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException e) {
                    RPMainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        if (!SharedPreferencesStorage.getBooleanValue(this, "IS_RATE", false)) {
            int maxRateCount = 2;
            int rateCount = SharedPreferencesStorage.getIntValue(this, "RATE_COUNT", 0);
            // The counter stops at maxRateCount. Launches one and two store 1 and 2, and every
            // later launch leaves it at 2 and shows the rating prompt.
            if (rateCount < maxRateCount) {
                rateCount++;
                SharedPreferencesStorage.setIntValue(this, "RATE_COUNT", rateCount);
            } else {
                ratingView.setVisibility(View.VISIBLE);
            }
        }

        // Initial load of the channel list.
        onRefresh();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            checkMaintain();
        }
    }

    /**
     * Reads "GOOGLE_ID"; a blank value does nothing. When the trimmed value differs from this
     * app's package name, ignoring case, it shows a dialog that cannot be cancelled and whose only
     * button opens the store page for that package. Any exception is printed and no dialog is
     * shown.
     */
    private void checkMaintain() {
        try {
            final String serverAppPackageName = SharedPreferencesStorage.getStringValue(this, "GOOGLE_ID", "");
            if (serverAppPackageName.trim().length() > 0) {
                System.out.println("=============== Server = " + serverAppPackageName);
                if (!serverAppPackageName.trim().equalsIgnoreCase(getPackageName())) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity, R.style.MyDialogTheme);
                    builder.setTitle(getString(R.string.stop_maintain_dialog_title));
                    builder.setCancelable(false);
                    builder.setMessage(getString(R.string.stop_maintain_dialog_message));
                    builder.setPositiveButton(activity.getString(R.string.download), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + serverAppPackageName.trim())));
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + serverAppPackageName.trim())));
                            }
                            dialog.dismiss();
                        }
                    });
                    android.app.AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules one ad reload after delay milliseconds. The task runs on the Timer's thread, so it
     * posts the reload to timerHandler on the main thread. The reload's own callbacks call
     * startTimer again, which is what makes the loop repeat.
     */
    public void startTimer(long delay) {
        // An ad callback that arrives once the screen is closing or being recreated schedules
        // nothing, so no reload outlives it.
        if (isFinishing() || isChangingConfigurations()) {
            return;
        }
        if (timer != null) {
            // A cancelled Timer cannot take new tasks, since schedule would throw
            // IllegalStateException, so a fresh Timer is created below.
            timer.cancel();
            timer.purge();
            timer = null;
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                timerHandler.post(new Runnable() {
                    public void run() {
                        // Skips the request when one is still in progress.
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
     * Binds each Channel to a row inflated from item_channel through ItemViewHolders.
     */
    public class CustomAdapter extends RecyclerArrayAdapter<Channel> {
        public CustomAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolders(parent);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public class ItemViewHolders extends BaseViewHolder<Channel> {
            /**
             * Field initializers run after the super constructor has inflated the row, so $ can
             * find these child views by id.
             */
            TextView nameTextView = $(R.id.name);
            TextView urlTextView = $(R.id.url);

            public ItemViewHolders(ViewGroup parent) {
                super(parent, R.layout.item_channel);
            }

            @Override
            public void setData(Channel channel) {
                try {
                    nameTextView.setText(channel.channelName);
                    urlTextView.setText(channel.channelUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Prefills the fields with the given name and URL. An id above -1 updates that channel; -1
     * adds a new one.
     */
    private void displayChannelDialog(long id, String channelName, String channelUrl) {
        AlertDialog.Builder alert = new AlertDialog.Builder(RPMainActivity.this);
        alert.setTitle(getString(R.string.channel));

        // Inflated with a null parent because the dialog takes the view through setView.
        View channelDialogView = getLayoutInflater().inflate(R.layout.channel_dialog, null);
        final EditText channelNameEditText = channelDialogView.findViewById(R.id.name);
        channelNameEditText.setText(channelName);
        final EditText channelUrlEditText = channelDialogView.findViewById(R.id.url);
        channelUrlEditText.setText(channelUrl);
        alert.setView(channelDialogView);

        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String name = channelNameEditText.getText().toString().trim();
                String url = channelUrlEditText.getText().toString().trim();
                // Name is checked before URL, so only one toast appears. The dialog closes after
                // the toast either way, and the entered text is not kept.
                if (name.length() == 0) {
                    Toast.makeText(RPMainActivity.this, getString(R.string.fill_in_channel_name), Toast.LENGTH_LONG).show();
                } else if (url.length() == 0) {
                    Toast.makeText(RPMainActivity.this, getString(R.string.fill_in_channel_url), Toast.LENGTH_LONG).show();
                } else if (name.equalsIgnoreCase("8888") && url.equalsIgnoreCase("8888")) {
                    // hidden code: switch to the main screen
                    SharedPreferencesStorage.setBooleanValue(RPMainActivity.this, "DISPLAY_MAIN", true);
                    // CLEAR_TASK together with NEW_TASK starts MainActivity as the only activity
                    // in a fresh task, so back does not return to this screen.
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    RPMainActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    if (!url.startsWith("http")) {
                        url = "http://" + url;
                    }
                    if (id > -1) {
                        ChannelManager.update(id, name, url);
                    } else {
                        ChannelManager.add(name, url);
                    }
                    // Reloads the list so the new or edited channel shows at once.
                    onRefresh();
                }
            }
        });

        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.show();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRefresh() {
        System.out.println("~~~~~~~~~~~~~~~~~~~On refresh");
        channelList = ChannelManager.getChannelList();
        recyclerArrayAdapter.clear();
        recyclerArrayAdapter.addAll(channelList);
        if (channelList.size() > 0) {
            recyclerView.showRecycler();
        } else {
            recyclerView.showEmpty();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Each branch opens its target; the drawer is closed after every item at the end.
        if (id == R.id.nav_bookmark) {
            Intent bookmarkIntent = new Intent(activity, BookmarkActivity.class);
            startActivity(bookmarkIntent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (id == R.id.nav_history) {
            Intent historyIntent = new Intent(activity, HistoryActivity.class);
            startActivity(historyIntent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (id == R.id.nav_more_apps) {
            try {
                // Opens the developer page named by the google_play_store_name string, falling
                // back to https when no store app is installed.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=" + getString(R.string.google_play_store_name))));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(R.string.google_play_store_name))));
            }
        } else if (id == R.id.nav_share) {
            // Builds the share intent on a worker thread while every view change is posted with
            // runOnUiThread. The posted runnables run in order: show the overlay, open the
            // chooser, then hide the overlay. Because the hide is in finally, it also runs when
            // building the intent throws.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An alpha of 80 out of 255 makes the overlay background translucent;
                            // it is set back to 255 when the overlay is hidden.
                            loadingView.getBackground().setAlpha(80);
                            loadingView.setVisibility(View.VISIBLE);
                        }
                    });
                    try {
                        String text = getString(R.string.share_message);

                        Intent sharingIntent = new Intent();
                        sharingIntent.setAction(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
                        sharingIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_via)));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.getBackground().setAlpha(255);
                                loadingView.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }).start();
        } else if (id == R.id.nav_rate) {
            // Opens the link from the string resource directly, with no fallback if no activity
            // can handle it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.googleplay_app_link))));
        }
        drawer.closeDrawer(GravityCompat.START);
        // Returning false keeps NavigationView from marking the tapped item as selected.
        return false;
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
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            killActivity();
        }
    }

    /**
     * Calling overridePendingTransition right after finish makes the exit use a fade instead of
     * the default transition.
     */
    private void killActivity() {
        this.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
