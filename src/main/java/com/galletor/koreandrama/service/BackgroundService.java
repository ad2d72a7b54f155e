package com.galletor.koreandrama.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.galletor.koreandrama.storage.SharedPreferencesStorage;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Long-lived service that periodically fetches Remote Config and copies two values into shared
 * preferences.
 */
public class BackgroundService extends Service {
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000, well within int range.
     */
    private int WAIT_TIME = 60 * 60 * 1000;
    private int INTERVAL = WAIT_TIME;//interval to call sync again

    private Timer mTimer;
    private Handler mTimerHandler;

    private Thread worker;
    private Object blocker;
    private TimerTask timerTask;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    private final IBinder mBinder = new LocalBinder();

    private boolean isTaskRemove = false;

    public class LocalBinder extends Binder {
        public BackgroundService getService() {
            return BackgroundService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTimerHandler = new Handler();

        blocker = new Object();

        // Each cycle sleeps INTERVAL, triggers a fetch, then waits up to WAIT_TIME for a fetch
        // listener to notify blocker. A cycle therefore lasts about one to two hours. The loop
        // ends when onDestroy interrupts it.
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(INTERVAL);
                        syncBlockImage();
                        synchronized (blocker) {
                            blocker.wait(WAIT_TIME);
                        }
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        worker.start();

        // Firebase must be initialized before FirebaseRemoteConfig.getInstance() runs. The
        // worker's first fetch comes only after INTERVAL, by which time mFirebaseRemoteConfig has
        // been set here.
        FirebaseApp.initializeApp(this);
        firebaseRemoteConfig();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        worker.interrupt();
    }

    public void syncBlockImage() {
        fetchData();
    }

    private void firebaseRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        fetchData();
    }

    private void fetchData() {
        // Cached values younger than 3600 s are reused instead of being fetched over the network.
        long cacheExpiration = 3600 * 1; // 1 hour in seconds.
        // If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
        // retrieve values from the service.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        // cacheExpirationSeconds is set to cacheExpiration here, indicating the next fetch request
        // will use fetch data from the Remote Config service, rather than cached parameter values,
        // if cached parameter values are more than cacheExpiration seconds old.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        e.printStackTrace();
                        // Wakes the worker so a failed fetch does not hold it for the full
                        // WAIT_TIME.
                        synchronized (blocker) {
                            blocker.notifyAll();
                        }
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // This runs on both success and failure. Only a successful fetch updates
                        // preferences, but blocker is released either way.
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must
                            // be activated before newly fetched values are
                            // returned.
                            mFirebaseRemoteConfig.activateFetched();
                            final boolean blockImage = mFirebaseRemoteConfig.getBoolean("blockImage");
                            String koreanDramaGoogleId = mFirebaseRemoteConfig.getString("korean_drama_google_id");

                            // Persisted under these keys so the fetched values outlive the
                            // service.
                            SharedPreferencesStorage.setBooleanValue(BackgroundService.this, "BLOCK_IMAGE",
                                    blockImage);

                            SharedPreferencesStorage.setStringValue(BackgroundService.this, "GOOGLE_ID",
                                    koreanDramaGoogleId);
                        }
                        synchronized (blocker) {
                            blocker.notifyAll();
                        }
                    }
                });
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the app's task is removed, schedule this service to start again about 1000 ms later
        // on the elapsed-realtime clock without waking the device. FLAG_ONE_SHOT lets the
        // PendingIntent fire only once.
        isTaskRemove = true;
        Intent restartServiceTask = new Intent(getApplicationContext(), this.getClass());
        restartServiceTask.setPackage(getPackageName());
        PendingIntent restartPendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceTask, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager myAlarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        myAlarmService.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000,
                restartPendingIntent);

        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
