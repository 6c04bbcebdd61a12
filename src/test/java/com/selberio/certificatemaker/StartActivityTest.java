/*
 * Runs the launcher screen against a local app-list server, which the JVM proxy properties make
 * the target of the app's plain HTTP requests for the whole class. On the first launch of a day,
 * the screen fetches the list, shows it in a grid and caches it with today's date in
 * MAIN_PREFERENCE. Later launches that day read the cache instead, and an offline first launch
 * leaves everything unset. Background work is awaited by polling while idling the main looper,
 * since results are handed back on it.
 */
package com.selberio.certificatemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import applist.AppListServer;

/** The start screen, the grid of other apps and a tap on one of them. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private static HttpServer server;

    /** The app-list stand-in on a free port, reached through the JVM's proxy setting. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the proxy setting.
        server = AppListServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // With these set, requests go to the local server whatever host the app names; the server
        // then looks only at the path.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @AfterClass
    public static void stopServer() {
        // Cleared so that later test classes in the same JVM connect directly again.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private StartActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Also proves that the manifest's launcher entry is StartActivity.
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(StartActivity.class, launch).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 100 ms, about 10 s. Each round idles the main looper, so results
        // posted from background work are delivered before the condition is checked again.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never came true within the limit.
        assertTrue(done.getAsBoolean());
    }

    private static void goOffline() {
        // A null active network is how the screen learns there is no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static String nameAt(GridView grid, int position) {
        // Builds a fresh item view from the adapter, so names can be read before the grid has laid
        // out any children.
        return ((TextView) grid.getAdapter().getView(position, null, grid)
                .findViewById(R.id.tv_app_name)).getText().toString();
    }

    private SharedPreferences preferences() {
        return app.getSharedPreferences("MAIN_PREFERENCE", Context.MODE_PRIVATE);
    }

    private static String today() {
        // Must produce the same string the screen stores under TODAY_DATE, or the cache-date
        // checks could never match.
        return new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
    }

    @Test
    public void launcherOpensStartScreenWhoseStartOpensCategories() {
        goOffline();
        StartActivity start = launch();

        start.findViewById(R.id.rl_start).performClick();

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void firstLaunchOfTheDayFetchesListedAppsLessThisOneAndCachesThem() throws Exception {
        StartActivity start = launch();
        GridView grid = start.findViewById(R.id.gv_apps);

        // The dialog is checked only once the adapter exists, and the list counts as loaded only
        // when the progress dialog has closed.
        await(() -> grid.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Photo Frames", nameAt(grid, 0));
        assertEquals("Greeting Cards", nameAt(grid, 1));
        assertEquals("Coming Soon", nameAt(grid, 2));
        // Icons arrive after the names, so the test waits for three grid children and a drawable
        // in the first logo.
        await(() -> grid.getChildCount() == 3
                && ((ImageView) grid.getChildAt(0).findViewById(R.id.iv_app_logo)).getDrawable() != null);

        assertEquals(today(), preferences().getString("TODAY_DATE", ""));
        // The cache holds the fetched list as a JSON array string with name, package and icon_link
        // for each app.
        JSONArray cached = new JSONArray(preferences().getString("ARY_DATA_APP_LIST", ""));
        assertEquals(3, cached.length());
        assertEquals("com.example.greetingcards", cached.getJSONObject(1).getString("package"));

        // Tapping an item opens the store page for that item's package.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent market = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.greetingcards", market.getDataString());
    }

    @Test
    public void laterLaunchTheSameDayFillsTheGridFromTheCacheWithoutNetwork() {
        // Seeding today's date and a list before launch makes the screen use the cache, and going
        // offline proves no network is used.
        preferences().edit().putString("TODAY_DATE", today())
                .putString("ARY_DATA_APP_LIST", "[{\"name\":\"Cached App\",\"package\":\"com.example.cached\","
                        + "\"icon_link\":\"\"},{\"name\":\"No Store Page\",\"package\":\"\",\"icon_link\":\"\"}]")
                .apply();
        goOffline();

        StartActivity start = launch();
        GridView grid = start.findViewById(R.id.gv_apps);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Cached App", nameAt(grid, 0));

        // The second cached app has an empty package, so a tap on it starts nothing. Passing a
        // null view shows that the tap is handled by position alone.
        grid.performItemClick(null, 1, 1);
        assertNull(shadowOf(start).getNextStartedActivity());
        grid.performItemClick(null, 0, 0);
        assertEquals("market://details?id=com.example.cached",
                shadowOf(start).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineFirstLaunchFetchesNothingAndLeavesTheGridEmpty() {
        goOffline();

        StartActivity start = launch();

        assertNull(((GridView) start.findViewById(R.id.gv_apps)).getAdapter());
        assertNull(ShadowDialog.getLatestDialog());
        // With no date stored, the next launch that has a network will fetch again.
        assertFalse(preferences().contains("TODAY_DATE"));
    }
}
