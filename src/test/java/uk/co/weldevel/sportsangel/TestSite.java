/*
 * A JUnit rule that starts a JDK HttpServer on localhost before each test and stops it afterwards.
 * It answers each path from the pages map, else from a file under stubs/site relative to the
 * working directory, else with 404. It keeps the latest request headers for each path. The static
 * helpers poll a condition while draining Robolectric's main looper, where AsyncTask results and
 * posted player reports run, and fail after 15 seconds.
 */
package uk.co.weldevel.sportsangel;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/** Pages served on this machine for the tests (the test's own, else stubs/site), and waits for the app's background work. */
final class TestSite extends ExternalResource {
    /**
     * Keys are request paths such as "/feed.xml"; the server's thread reads them while the test
     * thread may still write, hence the concurrent map.
     */
    final Map<String, String> pages = new ConcurrentHashMap<>();
    /**
     * A second request for the same path overwrites the first one's headers.
     */
    final Map<String, Headers> requests = new ConcurrentHashMap<>();
    /**
     * 0 asks for any free port; a fixed port must be free, or before() throws.
     */
    private final int port;
    private HttpServer server;

    TestSite(int port) {
        this.port = port;
    }

    @Override protected void before() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.put(path, exchange.getRequestHeaders());
            Path file = Paths.get("stubs/site", path);
            byte[] body = pages.containsKey(path) ? pages.get(path).replace("SITE", url("")).getBytes(UTF_8)
                    : Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            // Only .xml paths are marked text/xml; everything else goes out as text/html,
            // playlists included.
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".xml") ? "text/xml" : "text/html");
            // A length of -1 tells HttpServer that no body follows.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    String url(String path) {
        // Valid only between before() and after(), since it reads the bound port; with port 0,
        // this is the port the system picked.
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    @Override protected void after() {
        server.stop(0);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked first, so one that already holds returns without idling; each
        // round runs the posted main-thread work, then sleeps 10 ms so background threads can
        // progress.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        // The array carries the intent out of the lambda; getNextStartedActivity removes what it
        // returns, so each call yields the next one started.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The grid of a grid screen once its list task has filled it. */
    static GridView filledGrid(Activity activity) throws InterruptedException {
        GridView grid = activity.findViewById(R.id.gridview);
        // The grid has no adapter until the screen's list task sets one, so a non-null adapter
        // marks it as filled.
        await(() -> grid.getAdapter() != null);
        return grid;
    }
}
