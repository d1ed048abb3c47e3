/*
 * Runs MainActivityMenu under Robolectric against a local TestSite. The rule starts the server
 * before each test, and serve() then registers a feed and one channel page. Each test opens the
 * screen with a feed URL in "passiton" and waits, through TestSite, for the filled grid or the
 * next started activity. "SITE" in these pages is replaced with the server's base URL as each page
 * is served, so the feed's links point back at the same server.
 */
package uk.co.weldevel.sportsangel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The channel grid: the feed fills it, and a tap plays the channel page's first link. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMenuTest {
    /**
     * Port 0 lets the system pick a free port, so this never clashes with the fixed port
     * MainActivityTest binds.
     */
    @Rule public final TestSite site = new TestSite(0);

    @Before
    public void serve() {
        site.pages.put("/feed.xml", "<rss><channel><title>Feed</title>"
                + "<item><title>One</title><blah>SITE/one.html</blah><thumbnail>SITE/icon.png</thumbnail><type>tv</type></item>"
                + "<item><title>Two</title><blah>SITE/two.html</blah><thumbnail>SITE/icon.png</thumbnail><type>tv</type></item>"
                + "</channel></rss>");
        // Only the first anchor of the first h3 may be played: the paragraph's link and the later
        // anchors must not be picked.
        site.pages.put("/one.html", "<p><a href='SITE/not-this'>menu</a></p>"
                + "<h3><a href='SITE/live.m3u8'>Live</a> <a href='SITE/second'>x</a></h3><h3><a href='SITE/third'>y</a></h3>");
    }

    private MainActivityMenu open(String feedUrl) {
        return Robolectric.buildActivity(MainActivityMenu.class, new Intent().putExtra("passiton", feedUrl)).setup().get();
    }

    @Test
    public void feedItemsFillTheGridWithTitleLinkAndIcon() throws Exception {
        GridView grid = TestSite.filledGrid(open(site.url("/feed.xml")));

        assertEquals(2, grid.getAdapter().getCount());
        // Calling getView with no recycled view inflates a fresh cell, so the rendered title is
        // checked as well as the item map.
        assertEquals("Two", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.title)).getText().toString());
        Map<?, ?> first = (Map<?, ?>) grid.getAdapter().getItem(0);
        assertEquals("One", first.get("title"));
        // The feed's blah element becomes the "link" key, and its thumbnail becomes "icon".
        assertEquals(site.url("/one.html"), first.get("link"));
        assertEquals(site.url("/icon.png"), first.get("icon"));
        assertEquals("tv", first.get("type"));
    }

    @Test
    public void unreachableFeedGivesOneMaintenanceTileWithItsLinkAndIcon() throws Exception {
        // Nothing is expected to listen on port 1, so the feed load fails and the screen falls
        // back to a single maintenance tile.
        GridView grid = TestSite.filledGrid(open("http://localhost:1/feed.xml"));

        assertEquals(1, grid.getAdapter().getCount());
        Map<?, ?> tile = (Map<?, ?>) grid.getAdapter().getItem(0);
        assertEquals("UNDER MAINTENANCE", tile.get("title"));
        assertEquals("http://maintenance.example", tile.get("link"));
        assertEquals("https://assets.example/generalicons/warn.png", tile.get("icon"));
    }

    @Test
    public void tapPlaysTheFirstLinkOfTheChannelPagesFirstHeading() throws Exception {
        MainActivityMenu menu = open(site.url("/feed.xml"));
        // Tapping position 0 picks "One", whose page is /one.html; that page is fetched in the
        // background, so nextStarted polls for the intent.
        TestSite.filledGrid(menu).performItemClick(null, 0, 0);

        Intent play = TestSite.nextStarted(menu);
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(site.url("/live.m3u8"), play.getStringExtra("country"));
        // The referer is a fixed site address, not the URL of the page the link came from.
        assertEquals("https://m.liveonlinetv247.info/", play.getStringExtra("referer"));
    }
}
