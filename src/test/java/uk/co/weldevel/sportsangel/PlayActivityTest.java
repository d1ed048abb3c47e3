/*
 * Drives PlayActivity and PlayerAlt under Robolectric, putting the link under "country" and a
 * referer under "referer", against a TestSite on a free port. With the exoplayer classes under
 * stubs/java, preparing a source only fetches its link over HTTP, then posts ready or an error to
 * the main looper. TestSite records each request's headers by path, so the tests can check what a
 * player sent. Each test waits for the progress view to hide, for the next started activity, or
 * for the screen to finish.
 */
package uk.co.weldevel.sportsangel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The two player screens: HLS first, then the progressive second try with the referer. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    @Rule public final TestSite site = new TestSite(0);

    private static <T extends Activity> T play(Class<T> screen, String link) {
        Intent intent = new Intent().putExtra("country", link).putExtra("referer", "http://referer.example/");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void playlistPlaysWithScreenKeptOnAndShowsTheVideoSize() throws Exception {
        // /stream.m3u8 is not registered in pages, so it comes from stubs/site; HlsMediaSource
        // here accepts only a body that starts with #EXTM3U.
        PlayActivity player = play(PlayActivity.class, site.url("/stream.m3u8"));
        View progress = player.findViewById(R.id.progress);
        // The fetch runs on a background thread, so the headers are read only after this wait.
        TestSite.await(() -> progress.getVisibility() == View.INVISIBLE);

        assertFalse(player.isFinishing());
        // No second player was started, so the first one accepted the playlist.
        assertNull(shadowOf(player).getNextStartedActivity());
        // Started as the channel menu starts it: a link and a referer, no user agent.
        assertEquals("http://referer.example/", site.requests.get("/stream.m3u8").getFirst("Referer"));
        // The intent carried no user agent, so this browser agent was added by the player itself.
        assertTrue(site.requests.get("/stream.m3u8").getFirst("User-Agent").contains("Mozilla/5.0"));
        assertEquals(View.VISIBLE, player.findViewById(R.id.imageViewwatermark).getVisibility());
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The callback is called directly because the player here decodes nothing and never
        // reports a size; a height of 720 is expected to read as 720p.
        player.onVideoSizeChanged(1280, 720, 0, 1f);
        assertEquals("RES:(WxH):1280X720\n           720p",
                ((TextView) player.findViewById(R.id.resolution_textView)).getText().toString());
    }

    @Test
    public void pageThatIsNotAPlaylistOpensTheSecondPlayerWithLinkAndReferer() throws Exception {
        // The HLS load of /channel.html fails, so PlayActivity hands the same link and referer on
        // to PlayerAlt and finishes.
        PlayActivity player = play(PlayActivity.class, site.url("/channel.html"));

        Intent second = TestSite.nextStarted(player);
        assertEquals(PlayerAlt.class.getName(), second.getComponent().getClassName());
        assertEquals(site.url("/channel.html"), second.getStringExtra("country"));
        assertEquals("http://referer.example/", second.getStringExtra("referer"));
        assertTrue(player.isFinishing());
    }

    @Test
    public void secondPlayerSendsTheRefererAndBrowserAgent() throws Exception {
        PlayerAlt player = play(PlayerAlt.class, site.url("/stream.m3u8"));
        View progress = player.findViewById(R.id.progress);
        TestSite.await(() -> progress.getVisibility() == View.INVISIBLE);

        assertFalse(player.isFinishing());
        assertEquals("http://referer.example/", site.requests.get("/stream.m3u8").getFirst("Referer"));
        assertTrue(site.requests.get("/stream.m3u8").getFirst("User-Agent").contains("Mozilla/5.0"));
    }

    @Test
    public void secondPlayerGivesUpOnAnOfflineLink() throws Exception {
        PlayerAlt player = play(PlayerAlt.class, "http://localhost:1/offline.ts");
        // Port 1 refuses the connection, so PlayerAlt's load fails; the wait ends as soon as
        // finish() has been called, and only then is the toast checked.
        TestSite.await(player::isFinishing);

        assertEquals("The link is offline. Please check back later", ShadowToast.getTextOfLatestToast());
    }
}
