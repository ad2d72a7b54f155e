/*
 * Stand-in: a small replacement written here for Firebase (FirebaseApp and Remote Config), which
 * is not to be had here; members called by the app only.
 */
package com.google.firebase.remoteconfig;

/**
 * What is known about the Remote Config instance: its current settings.
 */
public class FirebaseRemoteConfigInfo {

    private final FirebaseRemoteConfigSettings configSettings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings configSettings) {
        this.configSettings = configSettings;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}
