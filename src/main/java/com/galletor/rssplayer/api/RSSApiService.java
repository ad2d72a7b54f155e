/*
 * A single GET that takes its full URL per call and emits the parsed RSS body.
 */
package com.galletor.rssplayer.api;

import com.galletor.koreandrama.bean.RSS;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

public interface RSSApiService {

    @GET
    Observable<RSS> getChannel(@Url String url);

}
