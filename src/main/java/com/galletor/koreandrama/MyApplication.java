package com.galletor.koreandrama;

import android.app.Application;

import com.galletor.MyObjectBox;

import io.objectbox.BoxStore;

/**
 * Opens the ObjectBox store once for the process and gives the managers and image loaders access
 * to it and to the application.
 */
public class MyApplication extends Application {

    private static MyApplication sInstance;
    private static BoxStore boxStore;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        boxStore = MyObjectBox.builder().androidContext(this).build();
    }

    public static BoxStore getBoxStore() {
        return boxStore;
    }

    public static MyApplication getsInstance() {
        return sInstance;
    }
}
