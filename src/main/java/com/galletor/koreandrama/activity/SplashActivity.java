/*
 * Shows a splash screen for about three seconds and then opens one of two main screens in a fresh
 * task. onCreate closes the splash at once if it is not the task root; otherwise it lays the
 * splash out behind the system bars. Each time the window gains focus, checking starts a
 * background wait, guarded by isChecking, and the wait ends with routing on the UI thread. The
 * target is MainActivity when the DISPLAY_MAIN preference is set, or when the app has been updated
 * since install and was installed at least a day ago; otherwise it is RPMainActivity. The current
 * version name is stored under VERSION.
 */
package com.galletor.koreandrama.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galletor.koreandrama.R;
import com.galletor.koreandrama.storage.SharedPreferencesStorage;
import com.galletor.rssplayer.activity.RPMainActivity;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity {
    @BindView(R.id.logo)
    ImageView logoImageView;

    private SplashActivity activity;

    private int languageId;

    /**
     * True while a wait is running; it is cleared on the UI thread when the wait ends, so the next
     * focus gain can start another.
     */
    private boolean isChecking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ButterKnife.bind(this);

        // When the splash is launched on top of an existing task, it closes instead of restarting
        // the app's flow.
        if (!isTaskRoot()) {
            finish();
        } else {
            activity = this;

            // From Lollipop on, content is laid out under the status bar for a full-screen look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View v = this.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs each time the window gains focus; a wait still running is not started again.
        if (hasFocus && !isChecking) {
            checking();
        }
    }

    public void checking() {
        isChecking = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isChecking = false;
                            // Routes only while the splash is in front: after Back or Home nothing
                            // opens, and the wait starts again when the window regains focus.
                            if (isFinishing() || !hasWindowFocus()) {
                                return;
                            }

                            boolean firstLoad = SharedPreferencesStorage.getBooleanValue(SplashActivity.this, "DISPLAY_MAIN", false);

                            Intent mainIntent;

                            try {
                                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                String version = pInfo.versionName;

                                long firstInstallTime = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
                                long lastUpdateTime = getPackageManager().getPackageInfo(getPackageName(), 0).lastUpdateTime;
                                int moreThanOneDay = 0;
                                try {
                                    // Whole days since install, truncated: 36 hours gives 1 and 20
                                    // hours gives 0.
                                    moreThanOneDay = (int) TimeUnit.DAYS.convert(System.currentTimeMillis() - firstInstallTime, TimeUnit.MILLISECONDS);
                                } catch (Exception e) {

                                }

                                if ((firstInstallTime != lastUpdateTime && moreThanOneDay > 0) || firstLoad) {
                                    mainIntent = new Intent(activity, MainActivity.class);
                                } else {
                                    mainIntent = new Intent(activity, RPMainActivity.class);
                                }

                                SharedPreferencesStorage.setStringValue(SplashActivity.this, "VERSION", version);
                            } catch (PackageManager.NameNotFoundException e) {
                                // If the package info cannot be read, the splash routes to
                                // RPMainActivity and no version is stored.
                                mainIntent = new Intent(activity, RPMainActivity.class);

                                e.printStackTrace();
                            }

                            // CLEAR_TASK together with NEW_TASK removes the splash and anything
                            // else in the task, so Back from the main screen leaves the app.
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            activity.startActivity(mainIntent);
                            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
