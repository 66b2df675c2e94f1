/*
 * Opens six more site catalogues from the drawer under Robolectric. Each test checks that a local
 * HTML page becomes grid items and that a tap starts the right detail screen carrying its parsed
 * movie. Most tests set the site's base in the shared config, register list and detail pages, and
 * sometimes drop the first list request so the grid comes from a pull-up. The Watch and Free tests
 * also run in web view mode, where the HTML arrives through the HTMLOUT bridge that the test calls
 * itself. Every test also leaves a catalogue screen once while a detail request is pending.
 */
package com.telratix.pokemongui.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ananentertainment.hdmoviesfree.R;
import com.telratix.pokemongui.Model.Movie2;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.TestServer;
import com.telratix.pokemongui.UI.Activity.BiluMovieDetailActivity;
import com.telratix.pokemongui.UI.Activity.CustomBrowserActivity;
import com.telratix.pokemongui.UI.Activity.FiveMovieDetailActivity;
import com.telratix.pokemongui.UI.Activity.FreeMovieDetailActivity;
import com.telratix.pokemongui.UI.Activity.MainActivityBathuServer;
import com.telratix.pokemongui.UI.Activity.VidcloundMovieDetailActivity;
import com.telratix.pokemongui.UI.Activity.WatchMovieDetailActivity;
import com.telratix.pokemongui.UI.Activity.WatchSeriesMovieDetailActivity;
import com.telratix.pokemongui.UI.Fragment.FreeMovieFragment;
import com.telratix.pokemongui.UI.Fragment.MovieListFragment3;

import fm.jiecao.jcvideoplayer_lib.JCFullScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

// The Bilu, Five, Watch, Free, Vidcloud and WatchSeries catalogues, opened from the drawer, against a local server.
@RunWith(RobolectricTestRunner.class)
public class SiteCataloguesTest {
    /**
     * Tests put their site's keys here before the drawer entry is opened, since the catalogue
     * screen reads them when it loads.
     */
    private final HashMap<String, Object> config = MyApplication.getInstance().getConfig();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // No pages are registered here; each test sets its own site's base URL and pages.
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Wraps a body fragment in html and body tags, giving the site parsers a whole page.
     */
    private static String page(String body) {
        return "<html><body>" + body + "</body></html>";
    }

    private static RecyclerView grid(String site) {
        return TestServer.grid("Other servers", site);
    }

    // taps the first movie of the grid: the detail screen it starts
    private static Intent tapFirst(RecyclerView grid) {
        // Tapping row 0 needs the row to be laid out.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        return TestServer.nextStarted(null);
    }

    /**
     * Builds one Watch list item per name, linked to /w/ plus the name's first letter: One links
     * to /w/O and Two to /w/T, so two names with the same first letter would share a link.
     */
    private static String watchList(String... names) {
        StringBuilder items = new StringBuilder();
        for (String name : names)
            items.append("<li rel=\"tooltip\"><a href=\"/w/").append(name.charAt(0)).append("\"><div class=\"picture\"><img src=\"1.jpg\"></div><div class=\"name\">")
                    .append(name).append("</div></a></li>");
        return page("<ul>" + items + "</ul>");
    }

    @Test
    public void biluCatalogueOpensTheBiluDetail() {
        config.put("BiluBase", server.url("/bilu"));
        // Both the list link /phim/a.html and the poster link /xem/a.html are root-relative, so
        // the test expects them joined to BiluBase.
        server.page("/bilu/phim-moi?page=1", page("<div class=\"list-films film-new\"><ul><li><a href=\"/phim/a.html\"><img src=\"a.jpg\"><div class=\"name-real\">Alpha</div></a></li></ul></div>"))
                .page("/bilu/phim/a.html", page("<div class=\"info\"><div class=\"poster\"><a href=\"/xem/a.html\"><img src=\"p.jpg\"></a></div><div class=\"text\"><h1><p class=\"title\">Chu</p></h1>"
                        + "<h2><p class=\"real-name\">Alpha</p></h2><div class=\"dinfo\">Đạo diễn: Bob</div></div></div>"));
        Intent detail = tapFirst(grid("Bilu"));
        assertEquals(BiluMovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The intent carries the watch link from the poster anchor, joined as /bilu/xem/a.html.
        assertEquals(server.url("/bilu/xem/a.html"), ((Movie2) detail.getSerializableExtra("movie")).getLink());

        // the screen is left while the detail page is on its way
        server.tapFirstAndLeave("/bilu/phim/a.html", "Other servers", "Bilu");
    }

    @Test
    public void fiveCatalogueAsksWithItsUserAgentAndItsServersPlayOrBrowse() {
        config.put("FiveUrl", server.url("/five-site/"));
        config.put("FIVE_GET_LINK", server.url("/five/"));
        config.put("FIVE_API", server.url("/five-api?url="));
        config.put("Mango_API_1", server.url("/streamango/ticket?file="));
        config.put("Mango_API_3", server.url("/streamango/dl?file="));
        String list = page("<div class=\"ml-item\"><a href=\"" + server.url("/five-site/film") + "\" title=\"Film\"><img src=\"f.jpg\"><span class=\"mli-quality\">HD</span></a></div>");
        // One list page answers both the site root and its movies path. The /five-api handler
        // drops the first four characters of the query (url=), so it answers with the URL it was
        // given. Server 1's embed reply holds file id abc, which gets ticket t1; server 2's reply
        // is a plain page link.
        server.page("/five-site/movies/", list).page("/five-site/", list)
                .page("/five-site/film", page("<div class=\"desc\">Plot.</div><ul id=\"servers\"><li><a data-id=\"/embed/1\">Mango</a></li><li><a data-id=\"/embed/2\">Page</a></li></ul>"))
                .page("/five/embed/1", "//streamango.com/embed/abc/x")
                .page("/five/embed/2", "http://host.example/az_detail_contain_1/2")
                .reply("/five-api", query -> query.substring(4))
                .page("/streamango/ticket?file=abc", "{\"result\":{\"ticket\":\"t1\"}}")
                .page("/streamango/dl?file=abc&ticket=t1", "{\"result\":{\"url\":\"http://cdn.example/five.mp4\"}}");
        // The first movies request is dropped, so the grid comes from the pull-up.
        server.drop("/five-site/movies/");
        RecyclerView grid = TestServer.gridAfterPullUp("Other servers", "Five");
        // Agents and requests are logged side by side, so the agent at the movies request's index
        // is the one that request sent, and it must carry the version token checked.
        assertTrue(server.agents.toString(), server.agents.get(server.requests.indexOf("GET /five-site/movies/")).contains("Chrome/63"));
        FiveMovieDetailActivity detail = Robolectric.buildActivity(FiveMovieDetailActivity.class, tapFirst(grid)).setup().get();
        ViewGroup servers = detail.findViewById(R.id.layout_watching);
        servers.getChildAt(0).performClick();
        assertEquals("http://cdn.example/five.mp4", TestServer.nextStarted(detail).getStringExtra(JCFullScreenActivity.EXTRA_URL));
        // The embed request is a POST; its file id abc gets ticket t1, and the download reply's
        // URL is played.
        assertTrue(server.requests.toString(), server.requests.contains("POST /five/embed/1"));

        // Server 2's plain link opens in the in-app browser.
        servers.getChildAt(1).performClick();
        Intent browser = TestServer.nextStarted(detail);
        assertEquals(CustomBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://host.example/az_detail_contain_1/2", browser.getStringExtra("ARG_LINK_WEB"));

        // a movie whose detail request fails; a screen made without a path opens its movies too
        server.drop("/five-site/film");
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestServer.awaitNotAvailable();
        assertEquals(FiveMovieDetailActivity.class.getName(), tapFirst(TestServer.grid(MovieListFragment3.newInstance(server.url("/five-site/"), null))).getComponent().getClassName());

        // the link request fails
        config.put("FIVE_GET_LINK", TestServer.refused("/five/"));
        servers.getChildAt(0).performClick();
        TestServer.awaitNotAvailable();
        // the screen is left while the detail page is on its way
        server.tapFirstAndLeave("/five-site/film", "Other servers", "Five");
    }

    @Test
    public void watchCatalogueComesByFetchOrThroughTheWebViewBridge() throws Exception {
        config.put("WATCH_URL", server.url("/watch"));
        // One links to /w/O, whose page holds the description.
        server.page("/watch/movies", watchList("One"))
                .page("/watch/w/O", page("<div class=\"content-more-js\">About One.</div>"));
        server.drop("/watch/movies");
        assertEquals(WatchMovieDetailActivity.class.getName(), tapFirst(TestServer.gridAfterPullUp("Other servers", "Watch")).getComponent().getClassName());

        // the screen is left while the detail page is on its way
        server.tapFirstAndLeave("/watch/w/O", "Other servers", "Watch");

        // With WATCH_IS_WEBVIEW on, the screen loads the movies page in its web view, and the grid
        // is filled from the HTML the bridge is given.
        config.put("WATCH_IS_WEBVIEW", true);
        Fragment screen = TestServer.open("Other servers", "Watch");
        WebView page = screen.getView().findViewById(R.id.webview);
        assertEquals(server.url("/watch/movies"), shadowOf(page).getLastLoadedUrl());
        // the page's HTML as the bridge's script would hand it over
        Object bridge = shadowOf(page).getJavascriptInterface("HTMLOUT");
        TestServer.call(bridge, "showHTML", watchList("One", "Two"));
        // Idling runs the work queued on the main looper before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = screen.getView().findViewById(R.id.recycler_view);
        // Two names give two items.
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // In this mode a tap loads the detail page into the same web view; Two's link is
        // /watch/w/T.
        assertEquals(server.url("/watch/w/T"), shadowOf(page).getLastLoadedUrl());
        // The detail HTML passed back through the bridge becomes the movie in the started intent,
        // with About Two. as its description.
        TestServer.call(bridge, "showHTML", page("<div class=\"content-more-js\">About Two.</div>"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = TestServer.nextStarted(null);
        assertEquals("About Two.", ((Movie2) detail.getSerializableExtra("movie")).getDescription());
    }

    @Test
    public void freeCatalogueOpensTheWatchingPageInTheFreeDetail() {
        config.put("Free_Movie_Url", server.url("/free"));
        // The list's /film link is read as /film/watching.html under the Free base, and that
        // page's Plot. becomes the description.
        server.page("/free/movies?page=1", page("<div class=\"ml-item\"><a href=\"/film\" title=\"Film\"><img src=\"f.jpg\"></a></div>"))
                .page("/free/film/watching.html", page("<h3>Film</h3><div class=\"desc\">Plot.</div>"));
        Intent detail = tapFirst(grid("Free"));
        assertEquals(FreeMovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Plot.", ((Movie2) detail.getSerializableExtra("movie")).getDescription());

        // the screen is left while the detail page is on its way
        server.tapFirstAndLeave("/free/film/watching.html", "Other servers", "Free");

        // through the web view, for a screen made without a path: the pages as the bridge's script hands them over
        config.put("Free_Movie_Is_Webview", true);
        MainActivityBathuServer main = TestServer.start();
        // The fragment is put in by hand, with the base and no path, so the test finds it again by
        // the tag main.
        main.replaceFragment(FreeMovieFragment.newInstance(server.url("/free"), null));
        shadowOf(Looper.getMainLooper()).idle();
        View screen = main.getSupportFragmentManager().findFragmentByTag("main").getView();
        Object bridge = shadowOf((WebView) screen.findViewById(R.id.webview)).getJavascriptInterface("HTMLOUT");
        // The list HTML fills the grid once the looper idles; the tap then waits for the detail
        // HTML, which the second bridge call supplies.
        TestServer.call(bridge, "showHTML", page("<div class=\"ml-item\"><a href=\"/film\" title=\"Film\"><img src=\"f.jpg\"></a></div>"));
        RecyclerView grid = screen.findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestServer.call(bridge, "showHTML", page("<h3>Film</h3><div class=\"desc\">Plot.</div>"));
        assertEquals(FreeMovieDetailActivity.class.getName(), TestServer.nextStarted(null).getComponent().getClassName());
    }

    @Test
    public void vidcloudCatalogueLeavesOutIgnoredTitlesAndOpensTheVidcloudDetail() {
        config.put("VIDCLOUND_URL", server.url("/vidcloud"));
        // The second name contains Trailer and is left out, so 2 items give 1.
        server.page("/vidcloud/movies", page("<ul class=\"listing items\"><li><a href=\"/v/1\"><div class=\"picture\"><img src=\"1.jpg\"></div><div class=\"name\">One</div></a></li>"
                        + "<li><a href=\"/v/2\"><div class=\"picture\"><img src=\"2.jpg\"></div><div class=\"name\">Two Trailer</div></a></li></ul>"))
                .page("/vidcloud/v/1", page("<div class=\"content-more-js\">About One.</div>"));
        RecyclerView grid = grid("Vidcloud");
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(VidcloundMovieDetailActivity.class.getName(), tapFirst(grid).getComponent().getClassName());
        // the screen is left while the detail page is on its way
        server.tapFirstAndLeave("/vidcloud/v/1", "Other servers", "Vidcloud");
    }

    @Test
    public void watchSeriesCatalogueLeavesOutIgnoredTitlesAndOpensTheSeriesDetail() {
        config.put("WATCH_SERIES_URL", server.url("/watchseries"));
        // The first %s takes the slug and the second the title; the second item's title ends in
        // Trailer.
        String item = "<li class=\"video-block\"><div class=\"video-thumbimg\"><div class=\"video_image_container sdimg\"><a href=\"/anime/%s\" title=\"%s\"><img src=\"1.jpg\"></a></div>"
                + "<div class=\"home_video_info\">Ep 3</div></div></li>";
        // The first series request is dropped, so the grid comes from the pull-up.
        server.page("/watchseries/series", page(String.format(item, "one", "One") + String.format(item, "two", "Two Trailer")))
                .page("/watchseries/anime/one", page("<div class=\"video-page-container\"><div><div><p>Plot</p></div></div></div>"))
                .drop("/watchseries/series");
        RecyclerView grid = TestServer.gridAfterPullUp("Other servers", "WatchSeries");
        assertEquals(1, grid.getAdapter().getItemCount());
        // Of the 2 items only One remains, and a tap on it opens the series detail.
        assertEquals(WatchSeriesMovieDetailActivity.class.getName(), tapFirst(grid).getComponent().getClassName());
        // the detail request fails
        server.drop("/watchseries/anime/one");
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestServer.awaitNotAvailable();
        // the screen is left while the detail page is on its way
        server.tapFirstAndLeave("/watchseries/anime/one", "Other servers", "WatchSeries");
    }
}
