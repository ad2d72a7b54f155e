/*
 * Tests HeaderInterceptor, which is built per feed URL, by running it on a fake OkHttp chain and
 * checking the request it passes on. A dynamic proxy plays Interceptor.Chain: proceed records its
 * argument, and every other method returns the original request. The single test walks three hosts
 * in order, and the IP stored in shared preferences carries over between steps.
 */
package com.galletor.rssplayer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galletor.koreandrama.StandIn;
import com.galletor.koreandrama.storage.SharedPreferencesStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * J16: the RSS player's per-host request headers.
 */
@RunWith(RobolectricTestRunner.class)
public class HeaderInterceptorTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        StandIn.ensureServer();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void headersFollowTheFeedHost() throws Exception {
        // No IP stored yet: the beta headers carry the looked-up public IP.
        Request beta = intercept("http://beta-feeds.example/feed");
        assertEquals("2.0", beta.header("VERSION"));
        assertEquals("127.0.0.1", beta.header("IPADDRESS"));
        // UID is checked only by its shape: 32 lowercase hex characters.
        assertTrue(beta.header("UID").matches("[0-9a-f]{32}"));
        assertEquals("gChannel1.0.0-Android", beta.header("User-Agent"));
        assertEquals("Keep-Alive", beta.header("Connection"));

        // A stored IP is used as it is.
        SharedPreferencesStorage.setStringValue(context, "IP", "203.0.113.9");
        assertEquals("203.0.113.9", intercept("http://beta-feeds.example/feed").header("IPADDRESS"));

        // Alpha hosts get the platform User-Agent from the http.agent property plus Connection,
        // and none of the beta-only headers.
        Request alpha = intercept("http://alpha-feeds.example/feed");
        assertEquals(System.getProperty("http.agent"), alpha.header("User-Agent"));
        assertEquals("Keep-Alive", alpha.header("Connection"));
        assertNull(alpha.header("VERSION"));
        assertNull(alpha.header("IPADDRESS"));
        assertNull(alpha.header("UID"));

        // A host that matches neither rule goes on with no headers at all.
        assertEquals(0, intercept("http://feeds.example/feed").headers().size());
    }

    /** Runs the interceptor made for url on a request to url and returns the request it sent on. */
    private Request intercept(String url) throws Exception {
        final Request original = new Request.Builder().url(url).build();
        // A one-element array lets the lambda hand back the request passed to proceed.
        final Request[] sent = new Request[1];
        Interceptor.Chain chain = (Interceptor.Chain) Proxy.newProxyInstance(
                Interceptor.Chain.class.getClassLoader(), new Class<?>[]{Interceptor.Chain.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("proceed")) {
                        sent[0] = (Request) args[0];
                        // Returning null is enough, since intercept's result is ignored here.
                        return null;
                    }
                    // Any other call, such as request(), gets the unmodified original request.
                    return original;
                });
        new HeaderInterceptor(context, url).intercept(chain);
        // Stays null if the interceptor never calls proceed.
        return sent[0];
    }
}
