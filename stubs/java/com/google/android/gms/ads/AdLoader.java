/*
 * Stand-in: a small replacement written here for Google Mobile Ads (com.google.android.gms.ads),
 * which is not to be had here; members called by the app only.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Loads native ads. No ad is ever served here: each load ends with onAdFailedToLoad(NO_FILL)
 * posted to the main thread, so the native ad listeners are never called.
 */
public class AdLoader {

    private final AdListener adListener;
    private boolean loading;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** True from loadAd until its failure is reported. */
    public boolean isLoading() {
        return loading;
    }

    public static class Builder {

        private AdListener adListener;

        /** The context and ad unit id are not needed, since no ad is requested anywhere. */
        public Builder(Context context, String adUnitId) {
        }

        /** The listener is never called: no app install ad is ever loaded. */
        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            return this;
        }

        /** The listener is never called: no content ad is ever loaded. */
        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
