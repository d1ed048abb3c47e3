/*
 * Gives SportsScraper a listing page written into TestSite and an "icons" URL, then checks the
 * tiles and the intents that taps start. grid() keeps the activity in scraper, so taps and
 * nextStarted work on the same screen; it must run before any tap. The second test builds one tile
 * per case and taps them in order. It waits for each PlayActivity intent, since resolving a site's
 * rule may first fetch that link's page in the background.
 */
package uk.co.weldevel.sportsangel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The sports grid: the listing's second list becomes tiles, and a tap plays a link as it is or through its site's rule. */
@RunWith(RobolectricTestRunner.class)
public class SportsScraperTest {
    @Rule public final TestSite site = new TestSite(0);
    private SportsScraper scraper;

    private GridView grid(String listing) throws InterruptedException {
        site.pages.put("/list.html", listing);
        Intent intent = new Intent().putExtra("passiton", site.url("/list.html")).putExtra("icons", site.url("/icon.png"));
        scraper = Robolectric.buildActivity(SportsScraper.class, intent).setup().get();
        return TestSite.filledGrid(scraper);
    }

    @Test
    public void secondListOfTheFirstChannelDivBecomesTilesWithCleanTitles() throws Exception {
        // The news div and channel-b hold links that must be skipped, and channel-a's first list
        // is a menu; only channel-a's second list should become tiles.
        GridView grid = grid("<div id='news'><ul></ul><ul><li><a href='/no'>Not this</a></li></ul></div>"
                + "<div id='channel-a'><ul><li><a href='/no'>Menu</a></li></ul>"
                + "<ul><li><a href='SITE/a.m3u8'>[HQ] Match A - Android/iOS</a></li><li><a href='SITE/b'>Match B</a></li></ul></div>"
                + "<div id='channel-b'><ul></ul><ul><li><a href='/no'>Later</a></li></ul></div>");

        assertEquals(2, grid.getAdapter().getCount());
        Map<?, ?> first = (Map<?, ?>) grid.getAdapter().getItem(0);
        // The "[HQ] " prefix and the " - Android/iOS" suffix are expected to be stripped from the
        // title.
        assertEquals("Match A", first.get("title"));
        assertEquals(site.url("/a.m3u8"), first.get("link"));
        // Every tile gets the one icon URL passed as "icons", whatever its link.
        assertEquals(site.url("/icon.png"), first.get("icon"));
        assertEquals("Match B", ((Map<?, ?>) grid.getAdapter().getItem(1)).get("title"));
    }

    @Test
    public void eachLinkPlaysAsItIsOrThroughItsSitesRule() throws Exception {
        // page served for the link, then the stream and the referer that the player must be given
        String[][] cases = {
            {"/direct/match.m3u8", null, "SITE/direct/match.m3u8", null},
            {"/other/watch", null, "SITE/other/watch", null},
            {"/liveonlinetv247/a", "<script>p({source: \"http://cdn.example/live.m3u8\"});</script>",
                "http://cdn.example/live.m3u8", "https://m.liveonlinetv247.info/"},
            {"/widestream/a", "<script>p({file:\"http://cdn.example/wide.m3u8\"});</script>", "http://cdn.example/wide.m3u8", null},
            {"/b-c-e/a", "<script>p({source: \"http://cdn.example/bce.m3u8\"});</script>", "http://cdn.example/bce.m3u8", null},
            {"/kesintisiz/a", "<script>p({file: 'https://cdn.example/kes.m3u8'});</script>", "https://cdn.example/kes.m3u8", null},
            {"/vvcast/a", "<script>var parts = [\"str\",\"eam\"]; function u() {return([\"http:\\/\\/cdn.example\\/\"].join(\"\")"
                + " + parts.join(\"\") + document.getElementById(\"host\").innerHTML);}</script><span id=\"host\">.m3u8</span>",
                "http://cdn.example/stream.m3u8", null},
            {"/iptvpourvlc/a", "<script>var iptv=\"http://cdn.example/iptv.m3u8\";</script>", "http://cdn.example/iptv.m3u8", null},
            {"/stream4free/a", "<video><source src=\"http://cdn.example/s4f.m3u8\"></video>", "http://cdn.example/s4f.m3u8", "SITE/stream4free/a"},
            {"/unblocked/a", "<video><source src=\"//cdn.example/unb.m3u8\"></video>", "https://cdn.example/unb.m3u8", "SITE/unblocked/a"},
        };
        StringBuilder listing = new StringBuilder("<div id='channel'><ul></ul><ul>");
        for (String[] c : cases) {
            listing.append("<li><a href='SITE").append(c[0]).append("'>").append(c[0]).append("</a></li>");
            // Cases with no page are links played as they are, so none is registered for them.
            if (c[1] != null) {
                site.pages.put(c[0], c[1]);
            }
        }
        // SITE in the listing and in each page is replaced with the server's URL as it is served,
        // so the links and the stream4free and unblocked pages resolve to this server.
        GridView grid = grid(listing.append("</ul></div>").toString());

        // Position and id are both i; each tap's intent is taken before the next tap, so
        // nextStarted never returns an earlier case's intent.
        for (int i = 0; i < cases.length; i++) {
            grid.performItemClick(null, i, i);
            Intent play = TestSite.nextStarted(scraper);
            assertEquals(cases[i][0], PlayActivity.class.getName(), play.getComponent().getClassName());
            assertEquals(cases[i][0], cases[i][2].replace("SITE", site.url("")), play.getStringExtra("country"));
            // A null here asserts that no referer extra was put at all. The stream4free and
            // unblocked cases expect their page's own URL, and unblocked also expects its
            // scheme-less //cdn source to gain https.
            assertEquals(cases[i][0], cases[i][3] == null ? null : cases[i][3].replace("SITE", site.url("")),
                    play.getStringExtra("referer"));
        }
    }
}
