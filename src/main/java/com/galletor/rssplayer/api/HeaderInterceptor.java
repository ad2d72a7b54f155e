/*
 * Adds request headers chosen by the URL the interceptor was built with, not by each request's own
 * URL. A match on the first feed host adds the system user agent and keep-alive. A match on the
 * second adds a version, the client IP, a fresh random id, a fixed agent and keep-alive. Any other
 * URL passes the request through unchanged.
 */
package com.galletor.rssplayer.api;

import android.content.Context;

import com.galletor.koreandrama.storage.SharedPreferencesStorage;
import com.galletor.koreandrama.util.NetworkManager;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {

    private Context context;
    private String url;

    public HeaderInterceptor(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Gives a new 32-character hex id per request: a random UUID with its four hyphens
        // removed.
        String uid = UUID.randomUUID().toString().replace("-", "");
        String IP = "";
        try {
            // Uses the stored IP when present; an empty value, or any exception from the read,
            // falls back to a live lookup. This runs on every request, even when the branch taken
            // does not send the IP.
            IP = SharedPreferencesStorage.getStringValue(context, "IP", "");
            if(IP.length() == 0) {
                IP = NetworkManager.getPublicIP();
            }
        } catch (Exception ignored) {
            IP = NetworkManager.getPublicIP();
        }
        String userAgent = System.getProperty("http.agent");

        Request original = chain.request();
        Request request;
        Response response;
        // The test is on the constructor's URL, so every request through one client takes the same
        // branch. The first check wins if both substrings appear.
        if(url.contains("alpha-feeds.example")) {
            request = original.newBuilder()
                    .addHeader("User-Agent", userAgent)
                    .addHeader("Connection", "Keep-Alive")
                    .build();
            response = chain.proceed(request);
        } else if(url.contains("beta-feeds.example")) {
            request = original.newBuilder()
                    .addHeader("VERSION", "2.0")
                    .addHeader("IPADDRESS", IP)
                    .addHeader("UID", uid)
                    .addHeader("User-Agent", "gChannel1.0.0-Android")
                    .addHeader("Connection", "Keep-Alive")
                    .build();
            response = chain.proceed(request);
        } else {
            response = chain.proceed(original);
        }
        return response;
    }
}
