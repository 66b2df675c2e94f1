/*
 * Drives the main activity under Robolectric and checks what the user sees: the toolbar title, the
 * fragment held under the tag "main", and the drawer's names. The three static helpers read these
 * from any started activity, so each test can start a fresh screen and compare it. Tests change
 * behaviour by putting keys into the application's config map or setting AppUtils counters before
 * a start. The assertions after each put depend on the screen reading that same map.
 */
package com.telratix.pokemongui.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ananentertainment.hdmoviesfree.R;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IExpandable;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.TestServer;
import com.telratix.pokemongui.UI.Activity.MainActivityBathuServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import fm.jiecao.jcvideoplayer_lib.JCFullScreenActivity;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

// The main screen: its start, drawer, search and back key.
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The application that AppUtils keeps its counters against; tests read and set the start count
     * and the trailer popup counter through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests put URLs and thresholds into this map before starting a screen. Each assertion that
     * follows depends on the screen reading the same map.
     */
    private final HashMap<String, Object> config = MyApplication.getInstance().getConfig();

    /**
     * Reads the toolbar_title view's text; tests compare it with the drawer name they opened, for
     * example "Trailers" right after a start.
     */
    private static String title(MainActivityBathuServer main) {
        return ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /**
     * findFragmentByTag returns null when nothing is attached under "main", so a caller's getClass
     * or getView would then throw.
     */
    private static Fragment shown(MainActivityBathuServer main) {
        return main.getSupportFragmentManager().findFragmentByTag("main");
    }

    // the names of the drawer's rows, with those of the groups' items
    private static List<String> drawerNames(MainActivityBathuServer main) {
        // The drawer list must be a RecyclerView backed by a FastAdapter; any other adapter makes
        // this cast throw.
        FastAdapter<?> adapter = (FastAdapter<?>) ((RecyclerView) main.findViewById(R.id.material_drawer_recycler_view)).getAdapter();
        List<String> names = new ArrayList<>();
        // The expected list holds each name once, so the adapter's count here covers only
        // top-level rows. A group's items are therefore collected from getSubItems rather than by
        // index.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every row is cast to Nameable and then to IExpandable, so a row of any other type
            // would throw.
            names.add(((Nameable<?>) adapter.getItem(i)).getName().getText(main));
            List<?> subItems = ((IExpandable<?, ?>) adapter.getItem(i)).getSubItems();
            // A null sub-item list counts as empty, so a plain row such as "Trailers" adds only
            // its own name.
            for (Object item : subItems != null ? subItems : List.of())
                names.add(((Nameable<?>) item).getName().getText(main));
        }
        return names;
    }

    @Test
    public void startShowsTheTrailersAndTheWholeDrawerAndCountsTheStart() {
        // No config keys are put first, so this is the screen's default state.
        MainActivityBathuServer main = TestServer.start();
        assertEquals("Trailers", title(main));
        assertEquals("TrailerFragment", shown(main).getClass().getSimpleName());
        // Order matters: each group name is followed directly by its items, matching the
        // flattening in drawerNames.
        assertEquals(List.of("Trailers", "Coming soon", "News feed", "Playlists", "Favourite trailers", "Movie database",
                "Movies by type", "US movies", "UK movies", "New movies", "Single movies", "Series", "In cinemas", "Chinese movies",
                "Hong Kong movies", "Korean movies", "Japanese movies", "Vietnamese movies",
                "Movies by genre", "Action", "Martial Arts - Sword", "Romance", "Animation", "Thriller", "Comedy", "Fantasy",
                "History", "War", "Sport - Music", "Adventure",
                "Movies by year", "2019", "2018", "2017", "2016", "2015", "2014", "2013", "2012",
                "Other servers", "FB server", "FB favourites", "PhimMoi", "PhimMoi favourites", "AZ", "Go", "HDO", "VEX", "M4U", "Meli",
                "Bilu", "Five", "Watch", "Free", "Vidcloud", "WatchSeries",
                "Favourites", "Downloads", "Server", "Communicate", "Chat room"), drawerNames(main));
        // After one start the counter reads 1, so starting the activity adds one to it.
        assertEquals(1, AppUtils.getStartCount(app));
    }

    // each screen is opened from a new main screen, since a screen that is left does not stop its requests
    @Test
    public void eachDrawerItemOpensItsScreenWithItsTitle() {
        // Pairs of drawer name and the simple class name of the fragment it shows. "Trailers"
        // comes last, so the return to the start screen is covered too.
        String[][] screens = {{"Coming soon", "ComingSoonFragment"}, {"News feed", "NewsFeedFragment"}, {"Playlists", "PlayListFragment"},
                {"Favourite trailers", "FavoriteFragment"}, {"Favourites", "FavoriteOtherServerFragment"}, {"Downloads", "DownloadFragment"},
                {"Server", "ServerConfigFragment"}, {"Chat room", "ChatRoomFragment"}, {"Trailers", "TrailerFragment"}};
        for (String[] screen : screens) {
            Fragment shown = TestServer.open(screen[0]);
            assertEquals(screen[0], title((MainActivityBathuServer) shown.getActivity()));
            // The drawer name is the assertion message, so a failure names the row whose fragment
            // class was wrong.
            assertEquals(screen[0], screen[1], shown.getClass().getSimpleName());
        }
        // Triples of group, item and expected category path. The two-name open reaches an item
        // inside its group.
        String[][] lists = {{"Movies by type", "UK movies", "quoc-gia/anh-74.html"}, {"Movies by type", "Vietnamese movies", "quoc-gia/viet-nam-7.html"},
                {"Movies by genre", "Comedy", "the-loai/phim-hai-huoc-1.html"}, {"Movies by year", "2019", "film/filter?order=&film_type=&cat_id=&city_id=&year=2019"}};
        for (String[] list : lists) {
            Fragment shown = TestServer.open(list[0], list[1]);
            assertEquals(list[1], title((MainActivityBathuServer) shown.getActivity()));
            // List screens get the BathuUrl config value as param1 and the category path as
            // param2; for example "2019" gets the filter path ending in year=2019.
            assertEquals(config.get("BathuUrl"), shown.getArguments().getString("param1"));
            assertEquals(list[2], shown.getArguments().getString("param2"));
        }
    }

    @Test
    public void downloadAndServerShowOnlyFromTheirStartCounts() {
        // Both thresholds are put before any start. After the first start the count is 1, which
        // reaches neither 2 nor 3, so both rows are hidden.
        config.put("enableDownloadByNumber", 2);
        config.put("enableServerConfigNumber", 3);
        List<String> names = drawerNames(TestServer.start());
        assertFalse(names.contains("Downloads"));
        assertFalse(names.contains("Server"));
        // With the count set to 2 before the next start, Downloads (threshold 2) is listed while
        // Server (threshold 3) still is not.
        AppUtils.setStartCount(app, 2);
        names = drawerNames(TestServer.start());
        assertTrue(names.contains("Downloads"));
        assertFalse(names.contains("Server"));
    }

    @Test
    public void submittingAQueryShowsItsResultsAndAnEmptyOneNothing() throws Exception {
        // try-with-resources closes the local server even when an assertion fails.
        try (TestServer server = new TestServer()) {
            // Set before start, so the search request goes to the local server.
            config.put("BathuUrl", server.url("/bathu/"));
            // The stubbed path keeps the encoded space and a slash before &page=1. Only a request
            // built exactly this way gets the one-item list.
            server.page("/bathu/tim-kiem.html?q=iron%20man/&page=1", BathuTest.listPage("Iron Man"));
            MainActivityBathuServer main = TestServer.start();
            SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
            // An empty submitted query leaves the title at "Trailers", so no search screen
            // replaces the start one.
            search.setQuery("", true);
            assertEquals("Trailers", title(main));

            search.setQuery("iron man", true);
            // idle runs the queued main-thread work, so the fragment swap has happened before the
            // title is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Search results", title(main));
            RecyclerView grid = shown(main).getView().findViewById(R.id.recycler_view);
            // The grid gets its adapter only after the request is answered, so the test polls for
            // it.
            TestServer.await(() -> grid.getAdapter() != null);
            // On failure the message lists the requests the server saw, which shows whether the
            // search URL differed from the stub.
            assertEquals(server.requests.toString(), 1, grid.getAdapter().getItemCount());
        }
    }

    @Test
    public void backClosesTheDrawerThenLeavesTheApp() {
        MainActivityBathuServer main = TestServer.start();
        DrawerLayout drawer = main.findViewById(R.id.material_drawer_layout);
        // false skips the animation, so the drawer is fully open before the first back press.
        drawer.openDrawer(GravityCompat.START, false);
        // The first back press must close the drawer and keep the activity running.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // Sixty steps of 16 ms advance the clock by 960 ms.
        for (int frame = 0; frame < 60; frame++) {
            // the frames that draw the drawer closing
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Calling computeScroll on each step moves the closing drawer along between clock
            // advances.
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer closed, the second back press finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void leavingThePlayerShowsTheTrailerInterstitialOnceItsThresholdsAreMet() {
        config.put("Admob_Popup_Trailer_Value", 2);
        MainActivityBathuServer main = TestServer.start();
        // Robolectric does not launch started activities, so the player intent is captured and the
        // player is built from it by hand.
        JCVideoPlayer.startFullscreen(main, JCVideoPlayer.class, "http://127.0.0.1/v.mp4", "Film");
        Intent play = shadowOf(main).getNextStartedActivity();
        // The counter is set to 1, below the threshold of 2, before the player is built.
        AppUtils.setShowPopupTrailerComingSoon(app, 1);
        JCFullScreenActivity player = Robolectric.buildActivity(JCFullScreenActivity.class, play).setup().get();
        player.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
        assertFalse(main.isFinishing());
        // Below the threshold, leaving the player finishes only the player and keeps the counter
        // at 1.
        assertEquals(1, AppUtils.getShowPopupTrailerComingSoon(app));

        // At the threshold, leaving a second player built from the same intent resets the counter
        // to 0.
        AppUtils.setShowPopupTrailerComingSoon(app, 2);
        Robolectric.buildActivity(JCFullScreenActivity.class, play).setup().get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AppUtils.getShowPopupTrailerComingSoon(app));
    }
}
