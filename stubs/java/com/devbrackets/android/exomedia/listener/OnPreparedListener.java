/*
 * A small replacement written here for OnPreparedListener of ExoMedia
 * (com.devbrackets.android:exomedia), whose line for Support Library apps is not served here: only
 * the members the app calls.
 */
package com.devbrackets.android.exomedia.listener;

/**
 * Told when the video view's media is ready to play.
 */
public interface OnPreparedListener {
    void onPrepared();
}
