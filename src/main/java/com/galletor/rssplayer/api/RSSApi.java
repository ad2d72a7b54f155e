/*
 * Builds a Retrofit client that parses XML responses into RSS objects and returns them as RxJava
 * observables. The context-and-URL factory builds a fresh client on each call, with 30-second
 * timeouts and the header interceptor, and replaces the shared instance. The client overload
 * reuses that instance once it is set.
 */
package com.galletor.rssplayer.api;

import android.content.Context;

import com.galletor.koreandrama.bean.RSS;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import rx.Observable;

public class RSSApi {
    /**
     * Overwritten by every URL-based factory call, so a later client-based call returns the most
     * recent one.
     */
    public static RSSApi instance;

    private RSSApiService service;

    public static RSSApi getInstance(Context context, String url) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);
        httpClient.addInterceptor(new HeaderInterceptor(context, url));
        instance = new RSSApi(context, httpClient.build());
        return instance;
    }

    public RSSApi(Context context, OkHttpClient okHttpClient) {

        // getChannel passes absolute URLs, which Retrofit resolves in place of this base URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.google.com/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(okHttpClient)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build();

        service = retrofit.create(RSSApiService.class);
    }

    /**
     * Only the first call's client is used; once an instance exists, the argument is ignored.
     */
    public static RSSApi getInstance(Context context, OkHttpClient okHttpClient) {
        if (instance == null) {
            instance = new RSSApi(context, okHttpClient);
        }
        return instance;
    }

    public Observable<RSS> getChannel(String url) {
        return service.getChannel(url);
    }
}
