/*
 * Stand-in: a small replacement written here for Firebase (FirebaseApp and Remote Config), which
 * is not to be had here; members called by the app only.
 */
package com.google.firebase;

import android.content.Context;

/**
 * The default Firebase app. Nothing needs setting up here: Remote Config reads its values from
 * the stand-in server.
 */
public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }
}
