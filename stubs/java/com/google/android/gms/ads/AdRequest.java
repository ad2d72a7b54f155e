/*
 * Stand-in: a small replacement written here for Google Mobile Ads (com.google.android.gms.ads),
 * which is not to be had here; members called by the app only.
 */
package com.google.android.gms.ads;

/**
 * A request for an ad. It carries nothing, since every load here answers no fill.
 */
public class AdRequest {

    /** The error code every load reports: no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
