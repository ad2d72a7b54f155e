/*
 * Intercepts every OkHttp request. It first checks the stored "IP" preference and calls
 * NetworkManager.getPublicIP() when that value is empty or reading it throws. It then forwards a
 * copy of the request with Connection: Keep-Alive and a User-Agent taken from the http.agent
 * system property.
 */
package com.galletor.koreandrama.api;

import android.content.Context;

import com.galletor.koreandrama.storage.SharedPreferencesStorage;
import com.galletor.koreandrama.util.NetworkManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {

  private Context context;

  public HeaderInterceptor(Context context) {
    this.context = context;
  }

  @Override public Response intercept(Chain chain) throws IOException {
    Request original = chain.request();

    try {
      String ip = SharedPreferencesStorage.getStringValue(context, "IP", "");
      if(ip.length() == 0) {
        NetworkManager.getPublicIP();
      }
    } catch (Exception e) {
      NetworkManager.getPublicIP();
    }

    // Request customization: add request headers
    Request.Builder requestBuilder = original.newBuilder()
        .addHeader("User-Agent", System.getProperty("http.agent"))
        .addHeader("Connection", "Keep-Alive");
    // The rebuilt copy, not the original, is what proceeds, so the added headers reach the server.
    Request request = requestBuilder.build();
    return chain.proceed(request);
  }
}
