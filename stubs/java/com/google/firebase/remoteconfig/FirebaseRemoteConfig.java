/*
 * Stand-in: a small replacement written here for Firebase (FirebaseApp and Remote Config), which
 * is not to be had here; members called by the app only.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Remote Config. fetch reads the values from the stand-in server, a Properties text
 * (key=value lines) at {@link #CONFIG_URL}; activateFetched makes them the ones read. Values not
 * given read false and "".
 */
public class FirebaseRemoteConfig {

    /** Where the stand-in server serves the config values. */
    static final String CONFIG_URL = "http://remote-config.example/remote-config";

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings configSettings =
            new FirebaseRemoteConfigSettings.Builder().build();
    private volatile Properties fetched;
    private volatile Properties active = new Properties();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        configSettings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(configSettings);
    }

    /**
     * Fetches the values on a background thread. The task fails when the server can't be reached
     * or answers an error. Nothing is cached, so every call fetches and cacheExpirationSeconds is
     * ignored.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection =
                            (HttpURLConnection) new URL(CONFIG_URL).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        Properties values = new Properties();
                        values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                        fetched = values;
                    } finally {
                        connection.disconnect();
                    }
                    source.setResult(null);
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        }).start();
        return source.getTask();
    }

    /**
     * Makes the last fetched values the ones read. Returns false when there were none waiting.
     */
    public boolean activateFetched() {
        Properties values = fetched;
        if (values == null) {
            return false;
        }
        active = values;
        fetched = null;
        return true;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(active.getProperty(key, "false").trim());
    }

    public String getString(String key) {
        return active.getProperty(key, "");
    }
}
