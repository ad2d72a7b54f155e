/*
 * Wraps a Retrofit service for the feed host, converting XML bodies into RSS beans with SimpleXML
 * and returning them as RxJava Observables that run when subscribed. The shared instance is made
 * on the first getInstance call, and later calls return it unchanged whatever context or client
 * they pass. The public constructor builds an independent object that is not stored.
 */
package com.galletor.koreandrama.api;

import android.content.Context;

import com.galletor.koreandrama.bean.RSS;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import rx.Observable;

public class MovieApi {

    private final String URL = "http://feed.example";
    private MovieApiService service;


    public static MovieApi instance;

    public static MovieApi getInstance(Context context) {
        if (instance == null) {
            // The default client has 30-second connect, read and write timeouts and retries on
            // connection failure. It also adds HeaderInterceptor, which keeps the first caller's
            // context.
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .addInterceptor(new HeaderInterceptor(context));

            instance = new MovieApi(context, httpClient.build());
        }

        return instance;
    }

    /**
     * Lets a caller supply its own client, but only if no instance exists yet; otherwise the
     * client is ignored.
     */
    public static MovieApi getInstance(Context context, OkHttpClient httpClient) {
        if (instance == null) {
            instance = new MovieApi(context, httpClient);
        }

        return instance;
    }

    public MovieApi(Context context, OkHttpClient client) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client  )
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build();

        service = retrofit.create(MovieApiService.class);
    }

    public Observable<RSS> getRecentlyMovie(int page) {
        // Same endpoint as getChannelMovie with the channel fixed, e.g. page 3 requests
        // /drama/category/recently-added/3.
        return service.getRecentlyMovie("recently-added", page);
    }

    public Observable<RSS> getChannelMovie(String channel, int page) {
        return service.getChannelMovie(channel, page);
    }

    public Observable<RSS> getMovie(String channel, int page) {
        return service.getMovie(channel, page);
    }

    public Observable<RSS> getMovieById(String id, int page) {
        return service.getMovieById(id, page);
    }

    public Observable<RSS> getEpisodeMirror(String episode) {
        return service.getEpisodeMirror(episode);
    }

    public Observable<RSS> loadUrl(String url) {
        // A full URL replaces the base host, and a relative one resolves against it.
        return service.loadUrl(url);
    }

    public Observable<RSS> searchMovie(String key, int page) {
        return service.searchMovie(key, page);
    }

}
