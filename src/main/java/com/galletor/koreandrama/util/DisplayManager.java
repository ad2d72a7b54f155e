package com.galletor.koreandrama.util;

import android.content.Context;

public class DisplayManager {

    /**
     * Current screen width in pixels; it follows rotation.
     */
    public static int getScreenWidthInPX(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Current screen height in pixels; it follows rotation.
     */
    public static int getScreenHeightInPX(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
