/*
 * Clicks each launcher button, checks the intent it starts, then builds that screen from the
 * intent and reads the titles its grid shows. The URLs come from string resources, not from the
 * test, so this TestSite binds the fixed port they name. No pages are registered, so every request
 * is answered from files under stubs/site, and the expected titles come from those files.
 */
package uk.co.weldevel.sportsangel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start: the launcher's two choices open both grids, filled from the sample site that the settings point at. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * If something else holds port 8000, HttpServer.create throws in before() and the test errors
     * before it runs.
     */
    @Rule public final TestSite site = new TestSite(8000); // where the settings point

    @Test
    public void eachChoiceOpensItsGridFilledFromTheSampleSite() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        // performClick runs the listener at once. nextStarted removes the intent it returns, so
        // the channels intent is used up before the sports click and can't be mistaken for it.
        main.findViewById(R.id.channels).performClick();
        Intent channels = TestSite.nextStarted(main);
        assertEquals(MainActivityMenu.class.getName(), channels.getComponent().getClassName());
        assertEquals(main.getString(R.string.channel_feed_url), channels.getStringExtra("passiton"));
        assertEquals(Arrays.asList("News 24", "Sports One"), shownTitles("Channel grid",
                Robolectric.buildActivity(MainActivityMenu.class, channels).setup().get()));

        main.findViewById(R.id.sports).performClick();
        Intent sports = TestSite.nextStarted(main);
        assertEquals(SportsScraper.class.getName(), sports.getComponent().getClassName());
        assertEquals(main.getString(R.string.sports_list_url), sports.getStringExtra("passiton"));
        assertEquals(main.getString(R.string.sports_icon_url), sports.getStringExtra("icons"));
        assertEquals(Arrays.asList("Football", "Tennis"), shownTitles("Sports grid",
                Robolectric.buildActivity(SportsScraper.class, sports).setup().get()));
    }

    /**
     * Builds each cell through the adapter with no recycled view and prints every item map beside
     * its title, so the log shows which item gave each title.
     */
    private static List<String> shownTitles(String screen, Activity activity) throws InterruptedException {
        GridView grid = TestSite.filledGrid(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.title)).getText().toString());
            System.out.println(screen + ": " + titles.get(i) + " -> " + grid.getAdapter().getItem(i));
        }
        return titles;
    }
}
