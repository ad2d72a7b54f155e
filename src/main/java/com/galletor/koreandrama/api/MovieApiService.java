/*
 * Declares the GET endpoints that Retrofit turns into Observables. Path parameters fill the
 * placeholders, and the leading slash makes each path start at the host root. loadPage differs
 * only in its HDFreePage result, which needs the converter that PageApi installs.
 */
package com.galletor.koreandrama.api;

import com.galletor.koreandrama.bean.HDFreePage;
import com.galletor.koreandrama.bean.RSS;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface MovieApiService {
    @GET("/drama/category/{channel}/{page}")
    Observable<RSS> getRecentlyMovie(@Path("channel") String channel, @Path("page") int page);

    @GET("/drama/category/{channel}/{page}")
    Observable<RSS> getChannelMovie(@Path("channel") String channel, @Path("page") int page);

    @GET("/drama/movies/{channel}/{page}")
    Observable<RSS> getMovie(@Path("channel") String channel, @Path("page") int page);

    @GET("/drama/info/{film}/{page}")
    Observable<RSS> getMovieById(@Path("film") String film, @Path("page") int page);

    @GET("/dramas")
    Observable<RSS> getEpisodeMirror(@Query("episodes") String episodes);

    @GET
    Observable<RSS> loadUrl(@Url String url);

    @GET
    Observable<HDFreePage> loadPage(@Url String url);

    /**
     * The argument named url is sent as the key query, e.g. ("abc", 2) gives
     * /drama/search?key=abc&page=2.
     */
    @GET("/drama/search")
    Observable<RSS> searchMovie(@Query("key") String url, @Query("page") int page);
}
