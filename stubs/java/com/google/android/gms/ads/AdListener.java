/*
 * Stand-in: a small replacement written here for Google Mobile Ads (com.google.android.gms.ads),
 * which is not to be had here; members called by the app only.
 */
package com.google.android.gms.ads;

/**
 * Receives an ad's events. Every method does nothing unless overridden. The stand-in only ever
 * calls onAdFailedToLoad.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
