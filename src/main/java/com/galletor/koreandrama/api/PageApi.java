/*
 * Mirrors MovieApi for the page host but parses HTML into HDFreePage beans with Jspoon. Its
 * default client has no HeaderInterceptor, so these requests get no added headers or IP check. The
 * first getInstance call fixes the shared instance and its client, and the context argument is
 * accepted but not used. Only loadPage is reached, through loadUrl.
 */
package com.galletor.koreandrama.api;

import android.content.Context;

import com.galletor.koreandrama.bean.HDFreePage;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pl.droidsonroids.retrofit2.JspoonConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;

public class PageApi {
    private final String URL = "http://pages.example";
    private MovieApiService service;


    public static PageApi instance;

    public static PageApi getInstance(Context context) {
        if (instance == null) {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true);
            // Same timeouts and retry setting as the feed client, so the two hosts differ only in
            // converter and interceptor.
            instance = new PageApi(context, httpClient.build());
        }

        return instance;
    }

    public static PageApi getInstance(Context context, OkHttpClient httpClient) {
        if (instance == null) {
            instance = new PageApi(context, httpClient);
        }

        return instance;
    }

    public PageApi(Context context, OkHttpClient client) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client  )
                .addConverterFactory(JspoonConverterFactory.create())
                .build();

        service = retrofit.create(MovieApiService.class);
    }


    /**
     * Takes a full page URL or one relative to the page host, and the result emits when
     * subscribed.
     */
    public Observable<HDFreePage> loadUrl(String url) {
        return service.loadPage(url);
    }

}
