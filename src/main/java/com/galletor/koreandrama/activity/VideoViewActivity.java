/*
 * Plays the video at the "URL" intent extra fullscreen in an ExoMedia VideoView, with
 * remote-control keys and AdMob interstitials between stretches of viewing. onCreate binds the
 * views, sets the source and starts the first ad load, and onPrepared starts playback. The ad
 * listener pauses the video while an ad is open, then on close resumes it, loads the next ad and
 * arms startTimer. The single Timer field is shared by startTimer and onDestroy, which cancels it
 * so nothing fires after the screen is gone.
 */
package com.galletor.koreandrama.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.galletor.koreandrama.R;
import com.galletor.koreandrama.view.CustomButtonView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class VideoViewActivity extends AppCompatActivity implements CustomButtonView.OnClickListener, OnPreparedListener {

    @BindView(R.id.vpn_error_view)
    View vpnErrorView;
    @BindView(R.id.retry_view)
    View retryView;
    @BindView(R.id.retry_btn)
    CustomButtonView retryBtn;
    @BindView(R.id.video_view)
    VideoView videoView;
    @BindView(R.id.loading_view)
    View loadingView;

    private VideoViewActivity activity;
    private String dramaUrlLink;
    private InterstitialAd interstitialAd;
    private boolean isNew;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * Timer's background thread run there, where the ad and views may be touched.
     */
    private Handler mTimerHandler = new Handler();
    private Timer mTimer;
    private TimerTask timerTask;


    /**
     * 1000 * 60 * 20 = 1,200,000 ms, i.e. 20 minutes between a closed interstitial and the next
     * attempt to show one.
     */
    private final int INTERSTITIAL_DELAY = 1000*60*20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_view);
        ButterKnife.bind(this);
        activity = this;
        // Default kept when the launching intent carries no "URL" extra.
        dramaUrlLink = "";
        isNew = true;

        if (getIntent().hasExtra("URL")) {
            dramaUrlLink = getIntent().getStringExtra("URL");
        }

        interstitialAd = new InterstitialAd(VideoViewActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));// Interstitial 광고
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // isNew lets only the first loaded ad show at once. Ads reloaded in onAdClosed
                // wait for the timer instead. A player closed meanwhile shows none.
                if (isNew && !isFinishing()) {
                    interstitialAd.show();
                    isNew = false;
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                // A failure while resuming is printed and swallowed so the next ad is still
                // requested and the timer still armed.
                try {
                    videoView.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                interstitialAd.loadAd(new AdRequest.Builder().build());

                startTimer(INTERSTITIAL_DELAY);
            }
        });

        retryBtn.setOnClickListener(this);
        // Registered before the source is set, so the listener is in place when preparation of
        // that URI begins.
        videoView.setOnPreparedListener(this);
        videoView.setVideoURI(Uri.parse(dramaUrlLink));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Center or Enter toggles play/pause on key release only, and their key-down goes to
        // super. Left and right are consumed on both down and up but seek only on down, so a held
        // key repeats the seek. Any other key goes to the default dispatch.
        boolean result = true;
        //RemoconButtonClick
        if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Seeks 10,000 ms forward but stops 1,000 ms short of the end: at 55,000 of 60,000
                // the target 65,000 is clamped to 59,000.
                long position = videoView.getCurrentPosition() + (10 * 1000);
                if (position > videoView.getDuration()) {
                    position = videoView.getDuration() - (1 * 1000);
                }
                videoView.seekTo(position);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {

            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Seeks 10,000 ms back, floored at 0: from 4,000 the target -6,000 becomes 0.
                long position = videoView.getCurrentPosition() - (10 * 1000);
                if (0 > position) {
                    position = 0;
                }
                videoView.seekTo(position);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {

            }
        } else {
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops any pending interstitial check so its show step cannot run after the activity is
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    @Override
    public void onBackPressed() {
        killActivity();
    }

    private void killActivity() {
        // Playback is released before finishing, and overridePendingTransition follows finish so
        // the fade pair replaces the default exit animation.
        videoView.stopPlayback();
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onPrepared() {
        // Playback begins automatically once the source reports it is ready.
        videoView.start();
    }

    public void startTimer(long nDelay) {
        // A cancelled Timer cannot schedule again, so a fresh one is made each call, and
        // cancelling the old one leaves at most one check pending through this field.
        if(mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }

        mTimer = new Timer();
        timerTask = new TimerTask() {
            public void run() {
                mTimerHandler.post(new Runnable() {
                    public void run() {

                        // If no ad is loaded when the timer fires, nothing is shown and no new
                        // timer is set.
                        if (interstitialAd.isLoaded()) {
                            PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
                            boolean bScreenIsOn = powerManager.isScreenOn();
                            // While the screen is off or the player is not in front, the check is
                            // retried every 60,000 ms (1 minute) until both hold.
                            if(bScreenIsOn && hasWindowFocus()) {
                                interstitialAd.show();
                            } else {
                                startTimer(1000*60);
                            }
                        }

                    }
                });
            }
        };

        // One-shot: the task runs once after nDelay milliseconds, e.g. 1,200,000 after an ad
        // closes or 60,000 on a retry.
        mTimer.schedule(timerTask, nDelay);
    }
}
