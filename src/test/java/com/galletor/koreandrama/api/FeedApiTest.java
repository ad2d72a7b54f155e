/*
 * Calls every feed method of MovieApi, PageApi and RSSApi in turn after StandIn.ensureServer() has
 * run. It blocks on each returned RxJava Observable with toBlocking().single(), which fails unless
 * exactly one value arrives, and checks the parsed channels and page fields. setUp clears the
 * three static instance fields so each getInstance call builds a new client. The nested loadUrl
 * call takes its url from the mirror list, so those two steps must stay in that order.
 */
package com.galletor.koreandrama.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galletor.koreandrama.StandIn;
import com.galletor.koreandrama.bean.HDFreePage;
import com.galletor.koreandrama.bean.RSS;
import com.galletor.rssplayer.api.RSSApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * J19: every feed call the app makes, answered by the stand-in server and parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedApiTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        StandIn.ensureServer();
        context = RuntimeEnvironment.getApplication();
        // Without this reset, a client built in an earlier test, possibly holding another context,
        // would be reused here.
        MovieApi.instance = null;
        PageApi.instance = null;
        RSSApi.instance = null;
    }

    @Test
    public void everyFeedCallReturnsTheParsedFeed() {
        MovieApi api = MovieApi.getInstance(context);

        // Recently added: the category feed, six dramas then the "next" navigation entry.
        List<RSS.Channel.Item> recent = api.getRecentlyMovie(1).toBlocking().single().channel.itemList;
        assertEquals(7, recent.size());
        assertEquals("주말 캠핑 클럽 - Weekend Camping Club", recent.get(0).title);
        assertEquals("http://feed.example/drama/info/1001", recent.get(0).enclosure.url);
        assertTrue(recent.get(0).description.contains("src='http://feed.example/poster/weekend-camping-club-1001.jpg"));
        // The navigation entry is told apart from the dramas only by the icon file named in its
        // description.
        assertTrue(recent.get(6).description.contains("icon-next.png"));

        RSS.Channel shows = api.getChannelMovie("k-show", 3).toBlocking().single().channel;
        assertEquals("k-show", shows.title);
        // The title is split on " - " and only the second part, the English name, is compared.
        assertEquals("Cooking King Challenge", shows.itemList.get(0).title.split(" - ")[1]);
        assertTrue(shows.itemList.get(shows.itemList.size() - 1).description.contains("icon-back.png"));

        List<RSS.Channel.Item> movies = api.getMovie("korean-movies", 1).toBlocking().single().channel.itemList;
        assertEquals(3, movies.size());
        assertEquals("마지막 기차 - The Last Train", movies.get(0).title);

        List<RSS.Channel.Item> episodes = api.getMovieById("1001", 2).toBlocking().single().channel.itemList;
        assertEquals("Episode 11", episodes.get(0).title);
        assertEquals("http://feed.example/dramas?episodes=1001-11", episodes.get(0).enclosure.url);

        // The mirror list mixes enclosure types: index 1 is a direct mp4, index 2 a web page and
        // index 3 another RSS feed, which the next call loads.
        List<RSS.Channel.Item> mirrors = api.getEpisodeMirror("1001-3").toBlocking().single().channel.itemList;
        assertEquals("video/mp4", mirrors.get(1).enclosure.type);
        assertEquals("http://feed.example/video/1001-3.mp4", mirrors.get(1).enclosure.url);
        assertEquals("web/html", mirrors.get(2).enclosure.type);
        assertEquals("application/rss+xml", mirrors.get(3).enclosure.type);

        // loadUrl follows a source's own (absolute) url: the nested source feed.
        List<RSS.Channel.Item> nested = api.loadUrl(mirrors.get(3).enclosure.url).toBlocking().single().channel.itemList;
        assertEquals("Server 3 (MP4 HD)", nested.get(0).title);
        assertEquals("http://feed.example/video/1001-3-hd.mp4", nested.get(0).enclosure.url);

        // The search term "CAMP" differs in case from the title it is expected to find.
        List<RSS.Channel.Item> found = api.searchMovie("CAMP", 1).toBlocking().single().channel.itemList;
        assertEquals(1, found.size());
        assertEquals("주말 캠핑 클럽 - Weekend Camping Club", found.get(0).title);

        // PageApi returns a single HDFreePage rather than an RSS feed. infoList is read by index,
        // so entries 2 and 3 must exist even though they are not checked.
        HDFreePage page = PageApi.getInstance(context).loadUrl("http://pages.example/weekend-camping-club")
                .toBlocking().single();
        assertEquals("주말 캠핑 클럽 - Weekend Camping Club", page.title);
        assertTrue(page.summary.startsWith("Four friends pack a van"));
        assertEquals("Genre(s): Variety, Travel", page.infoList.get(0));
        assertEquals("Episode(s): 24 Status: Ongoing", page.infoList.get(1));
        assertEquals("Cast: Kim Min-su, Lee Seo-yeon, Park Tae-oh", page.infoList.get(4));

        String url = "http://feeds.example/feed";
        // RSSApi.getInstance takes the feed url as well as the context, and getChannel is given
        // the same url.
        RSS.Channel plain = RSSApi.getInstance(context, url).getChannel(url).toBlocking().single().channel;
        assertEquals("Plain Channel", plain.title);
        assertEquals("web/youtube-playlist", plain.itemList.get(2).enclosure.type);
        RSS.Channel.Item note = plain.itemList.get(4);
        // An item without an enclosure parses to a null enclosure, while its link and pubDate are
        // still read as text.
        assertNull(note.enclosure);
        assertEquals("http://feeds.example/news/3", note.link);
        assertEquals("Wed, 08 Jan 2025 12:00:00 +0000", note.pubDate);
    }
}
