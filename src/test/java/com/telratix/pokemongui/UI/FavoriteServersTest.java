/*
 * Opens the favourites grid and the detail activity for each server type under Robolectric, with
 * every page and link answered by a TestServer that setUp creates and tearDown closes around each
 * test. setUp points the app's WATCH_API entry at the server and answers each query with either an
 * in-app browser page or a player link built from the last path segment of the query. The open
 * helper builds a detail activity from movie, model and html extras, and servers builds the html
 * list of data-video items a screen parses; tests then click a row or choice and read the player
 * URL from the next started intent. Failure paths point WATCH_API at TestServer.refused or serve
 * an empty page and expect the not-available toast.
 */
package com.telratix.pokemongui.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ananentertainment.hdmoviesfree.R;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.BiluParser;
import com.telratix.pokemongui.Control.FavoriteManager;
import com.telratix.pokemongui.Model.Movie2;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.TestServer;
import com.telratix.pokemongui.UI.Activity.BathuMovieDetailActivity;
import com.telratix.pokemongui.UI.Activity.BiluMovieDetailActivity;
import com.telratix.pokemongui.UI.Activity.CustomBrowserActivity;
import com.telratix.pokemongui.UI.Activity.FreeMovieDetailActivity;
import com.telratix.pokemongui.UI.Activity.VidcloundMovieDetailActivity;
import com.telratix.pokemongui.UI.Activity.WatchMovieDetailActivity;
import com.telratix.pokemongui.UI.Activity.WatchSeriesMovieDetailActivity;
import com.telratix.pokemongui.UI.Fragment.FavoriteOtherServerFragment;

import fm.jiecao.jcvideoplayer_lib.JCFullScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

// The favourites and the detail screens of the servers they reopen, against a local server.
@RunWith(RobolectricTestRunner.class)
public class FavoriteServersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the application's own config map, so a put here changes what the screens read when
     * they build their requests.
     */
    private final HashMap<String, Object> config = MyApplication.getInstance().getConfig();
    /**
     * Shared model extra for screens fed their html directly; its link is empty because those
     * screens do not fetch a page of their own.
     */
    private final MovieItem model = new MovieItem("p.jpg", "", "", "Show", null, null);
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        config.put("WATCH_API", server.url("/watch-api?u="));
        // the link service answers a link to play: a player link, or a page of the in-app browser
        server.reply("/watch-api", query -> query.contains("browse") ? "http://site.example/watch_detail_content_3/page"
                : "http://cdn.example/watch_detail_content_5/" + query.substring(query.lastIndexOf('/') + 1) + ".mp4");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Any of movie, item and html may be null and is still put as an extra; setup() runs the full
     * start-up, so whatever the screen loads in onCreate has begun when this returns.
     */
    private <T extends Activity> T open(Class<T> screen, Movie2 movie, MovieItem item, String html) {
        Intent intent = new Intent(app, screen).putExtra("movie", movie).putExtra("model", item).putExtra("html", html);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Example: servers("<ul>", "a") gives <ul><li class="s" data-video="a">S</li></ul></div>; the
     * closing tags require listTag to open a div and then a ul.
     */
    private static String servers(String listTag, String... links) {
        StringBuilder items = new StringBuilder();
        for (String link : links)
            items.append("<li class=\"s\" data-video=\"").append(link).append("\">S</li>");
        return listTag + items + "</ul></div>";
    }

    @Test
    public void favouritesShowTheGridAndReopenTheDetailOfTheServerType() {
        FavoriteOtherServerFragment empty = TestServer.open("Favourites");
        // With no favourites stored, the empty layout is what shows.
        assertEquals(View.VISIBLE, empty.getView().findViewById(R.id.layout_no_favorite_video).getVisibility());

        server.page("/site/movie", "<html><body><div class=\"content-more-js\">About</div></body></html>");
        // The favourite's link is the served page, so the html extra of each detail intent must
        // carry that page's About text.
        FavoriteManager.getInstance().addFavorite(app, new MovieItem("p.jpg", server.url("/site/movie"), "", "Kept", null, null));
        RecyclerView grid = TestServer.open("Favourites").getView().findViewById(R.id.recycler_view);
        assertEquals(1, grid.getAdapter().getItemCount());
        // The two arrays are paired by index: a saved server name at a given index must reopen the
        // favourite in the screen at that index.
        Class<?>[] screens = {BiluMovieDetailActivity.class, BathuMovieDetailActivity.class, WatchMovieDetailActivity.class,
                FreeMovieDetailActivity.class, WatchSeriesMovieDetailActivity.class, VidcloundMovieDetailActivity.class};
        String[] servers = {"bilu_server", "new_server", "watch_server", "free_server", "watch_series_server", "vidclound_server"};
        for (int type = 0; type < 6; type++) {
            AppUtils.setServerConfig(app, servers[type]);
            // The grid reacts to the saved server through posted work, so the looper is idled
            // before each click.
            shadowOf(Looper.getMainLooper()).idle();
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent detail = TestServer.nextStarted(null);
            assertEquals(screens[type].getName(), detail.getComponent().getClassName());
            assertTrue(detail.getStringExtra("html").contains("About"));
        }
        // the detail request fails
        server.drop("/site/movie");
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestServer.awaitNotAvailable();
        // the screen is left while the detail page is on its way
        server.tapFirstAndLeave("/site/movie", "Favourites");
    }

    @Test
    public void biluDetailPlaysTheDecodedLinkOfTheChosenQuality() {
        // Both the detail page and the decode step are pointed at the server, so episode links
        // found in the page resolve under /bilu.
        config.put("BiluBase", server.url("/bilu"));
        config.put("DecodeLink", server.url("/decode"));
        // String.format pads the opening call text to 32 characters, so the JSON with the encoded
        // 720p file always starts at column 32 of that script line.
        String page = "<html><body><div class=\"list-episode\"><span><a href=\"/xem/a-2.html\">2</a></span></div><script>\n"
                + String.format("%-32s%s;", "var sources = player.setup(", "{\"modelId\":\"m1\",\"sources\":[{\"links\":[{\"label\":\"720p\",\"file\":\"enc720\"}]}]}") + "\n</script></body></html>";
        // Every encoded link decodes to the same cdn file, and both episode pages hold the same
        // markup.
        server.page("/decode", "http://cdn.example/bilu-720.mp4").page("/bilu/xem/a.html", page).page("/bilu/xem/a-2.html", page);
        // The parsed movie's poster link is /xem/a.html, which the screen fetches under BiluBase;
        // the director line is expected to appear as Director: Bob.
        Movie2 movie = BiluParser.parseMovieDetail("<div class=\"info\"><div class=\"poster\"><a href=\"/xem/a.html\"><img src=\"p.jpg\"></a></div><div class=\"text\"><h1><p class=\"title\">Chu</p></h1><h2><p class=\"real-name\">Bilu Movie</p></h2><div class=\"dinfo\">Đạo diễn: Bob</div></div></div>");
        BiluMovieDetailActivity detail = open(BiluMovieDetailActivity.class, movie, new MovieItem("p.jpg", "", "", "Bilu Movie", null, null), null);
        RecyclerView episodes = detail.findViewById(R.id.recycler_view);
        // The episode adapter is only set once the page has loaded, so the test waits for it
        // before counting.
        TestServer.await(() -> episodes.getAdapter() != null);
        // The list-episode block holds one link, so one episode row is shown.
        assertEquals(1, episodes.getAdapter().getItemCount());
        assertTrue(((TextView) detail.findViewById(R.id.tv_info)).getText().toString().contains("Director: Bob"));

        detail.findViewById(R.id.btn_watching).performClick();
        // Choosing the first quality, 720p, sends enc720 to /decode and starts the player on the
        // decoded link.
        TestServer.choose(0);
        assertEquals("http://cdn.example/bilu-720.mp4", TestServer.nextStarted(detail).getStringExtra(JCFullScreenActivity.EXTRA_URL));

        // an episode, watched through the Download/Watch dialog
        episodes.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        TestServer.choose(0);
        assertEquals("http://cdn.example/bilu-720.mp4", TestServer.nextStarted(detail).getStringExtra(JCFullScreenActivity.EXTRA_URL));
        // The episode's relative link must have been fetched under /bilu before the same quality
        // dialog played it.
        assertTrue(server.requests.toString(), server.requests.contains("GET /bilu/xem/a-2.html"));

        // an openload link plays through the link service alone
        server.openload("http://cdn.example/openload.mp4").page("/decode", "https://openload.example/embed/abc/x");
        // With /decode now answering an openload embed link, the player URL must come from the
        // openload answer rather than from /decode.
        detail.findViewById(R.id.btn_watching).performClick();
        TestServer.choose(0);
        assertEquals("http://cdn.example/openload.mp4", TestServer.nextStarted(detail).getStringExtra(JCFullScreenActivity.EXTRA_URL));
    }

    @Test
    public void watchServersGoThroughTheLinkServiceToThePlayerOrTheBrowser() {
        // Two data-video links: play1 is answered with a player link, browse2 with a browser page
        // because its query contains browse.
        String html = "<html><body>" + servers("<div class=\"anime_muti_link\"><ul>", "http://host.example/play1", "http://host.example/browse2") + "</body></html>";
        WatchMovieDetailActivity detail = open(WatchMovieDetailActivity.class, new Movie2("", "", "", "", "About"), model, html);
        RadioGroup choices = detail.findViewById(R.id.radioGroup_link);
        // One radio button per link, labelled by its position starting at Server 1.
        assertEquals(2, choices.getChildCount());
        assertEquals("Server 1", ((TextView) choices.getChildAt(0)).getText().toString());
        choices.getChildAt(0).performClick();
        assertEquals("http://cdn.example/watch_detail_content_5/play1.mp4", TestServer.nextStarted(detail).getStringExtra(JCFullScreenActivity.EXTRA_URL));
        choices.getChildAt(1).performClick();
        // A page link is not played but opened in CustomBrowserActivity, passed in the
        // ARG_LINK_WEB extra.
        Intent browser = TestServer.nextStarted(detail);
        assertEquals(CustomBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://site.example/watch_detail_content_3/page", browser.getStringExtra("ARG_LINK_WEB"));

        // the link service can't be reached
        config.put("WATCH_API", TestServer.refused("/watch-api?u="));
        choices.getChildAt(0).performClick();
        TestServer.awaitNotAvailable();
    }

    @Test
    public void freeServerLinkOpensTheQualityDialogAndPlaysTheChosenOne() {
        // Two round trips through the link service: the first answer is the player page, whose
        // sources list gives the 720p file f720, and a query containing f720 then gets the final
        // cdn link.
        server.page("/free/player", "var sources = [{\"file\":\"f720\",\"label\":\"720p\"}];");
        server.reply("/watch-api", query -> query.contains("f720") ? "http://cdn.example/watch_detail_change_url_1/free.mp4" : server.url("/free/player?watch_detail_content_1"));
        // The protocol-relative //host.example/e2 must be sent with http: in front, which the
        // check on recorded requests confirms.
        String html = "<html><body><ul class=\"server-list\"><li data-video=\"//host.example/e1\">A</li><li data-video=\"//host.example/e2\">B</li></ul></body></html>";
        FreeMovieDetailActivity detail = open(FreeMovieDetailActivity.class, new Movie2("", "", "", "", "About"), model, html);
        RadioGroup choices = detail.findViewById(R.id.radioGroup_link);
        assertEquals(2, choices.getChildCount());
        choices.getChildAt(1).performClick();
        // choose returns the quality dialog, whose first item is the label read from the sources
        // list.
        assertEquals("720p", TestServer.choose(0).getItems().get(0).toString());
        assertEquals("http://cdn.example/watch_detail_change_url_1/free.mp4", TestServer.nextStarted(detail).getStringExtra(JCFullScreenActivity.EXTRA_URL));
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.contains("u=http://host.example/e2")));

        // the link service can't be reached
        config.put("WATCH_API", TestServer.refused("/watch-api?u="));
        choices.getChildAt(0).performClick();
        TestServer.awaitNotAvailable();
    }

    @Test
    public void watchSeriesReadsTheInfoPageAndTheEpisodesAndPlaysAServer() {
        // For an item link ending show-episode-1, the screen is expected to read the
        // anime-info/show page for the plot and anime/show/all for the episode list under
        // WATCH_SERIES_URL.
        config.put("WATCH_SERIES_URL", server.url("/ws"));
        server.page("/ws/anime-info/show", "<html><body><div class=\"video-page-container\"><div><div><p>Series plot</p></div></div></div></body></html>")
                .page("/ws/anime/show/all", "<html><body><div class=\"vid_info\"><span><a href=\"/anime/show-episode-1\">Episode 1</a></span></div><div class=\"vid_info\"><span><a href=\"/anime/show-episode-2\">Episode 2</a></span></div></body></html>")
                .page("/ws/anime/show-episode-2", "<html><body><div class=\"anime_muti_link\"><ul><li class=\"s\"><a data-video=\"//host.example/ep2\">S</a></li></ul></div></body></html>");
        MovieItem show = new MovieItem("p.jpg", server.url("/ws/anime/show-episode-1"), "", "Show", null, null);
        WatchSeriesMovieDetailActivity detail = open(WatchSeriesMovieDetailActivity.class, null, show, null);
        RecyclerView episodes = detail.findViewById(R.id.recycler_view);
        // The plot and the episode list arrive separately, so the test waits for both; the plot
        // text ends with a newline.
        TestServer.await(() -> episodes.getAdapter() != null && ((TextView) detail.findViewById(R.id.tv_info)).getText().length() > 0);
        assertEquals("Series plot\n", ((TextView) detail.findViewById(R.id.tv_info)).getText().toString());
        assertEquals(2, episodes.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        // The second episode's page holds //host.example/ep2, whose last segment gives the ep2.mp4
        // player link.
        episodes.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("http://cdn.example/watch_detail_content_5/ep2.mp4", TestServer.nextStarted(detail).getStringExtra(JCFullScreenActivity.EXTRA_URL));

        // the link service can't be reached
        config.put("WATCH_API", TestServer.refused("/watch-api?u="));
        episodes.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestServer.awaitNotAvailable();
    }

    @Test
    public void vidcloudEpisodeGoesThroughItsIframeToThePlayer() {
        config.put("VIDCLOUND_URL", server.url("/vidcloud"));
        // Of the two iframes only the vidcloud one is used, and its protocol-relative source is
        // sent with https: in front; its last segment v9 gives the player link.
        server.page("/vidcloud/v/ep-1", "<html><body><iframe src=\"//ads.example/x\"></iframe><iframe src=\"//vidcloud.example/embed/v9\"></iframe></body></html>");
        String html = "<html><body><ul class=\"listing items lists\"><li class=\"video-block\"><a href=\"/v/ep-1\"><div class=\"name\">Episode 1</div></a></li></ul></body></html>";
        VidcloundMovieDetailActivity detail = open(VidcloundMovieDetailActivity.class, new Movie2("", "", "", "", "About"), model, html);
        RecyclerView episodes = detail.findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        episodes.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("http://cdn.example/watch_detail_content_5/v9.mp4", TestServer.nextStarted(detail).getStringExtra(JCFullScreenActivity.EXTRA_URL));
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.contains("u=https://vidcloud.example/embed/v9")));
    }

    @Test
    public void anEmptyPageGivesTheNotAvailableToast() {
        // Each screen is opened with null movie and model and an empty body, and each must show
        // the no_available toast and finish.
        Class<?>[] screens = {BiluMovieDetailActivity.class, WatchMovieDetailActivity.class, FreeMovieDetailActivity.class,
                WatchSeriesMovieDetailActivity.class, VidcloundMovieDetailActivity.class};
        for (Class<?> screen : screens) {
            // Clearing recorded toasts stops a toast from the previous screen from passing the
            // check for this one.
            ShadowToast.reset();
            @SuppressWarnings("unchecked")
            Activity detail = open((Class<Activity>) screen, null, null, "<html><body></body></html>");
            // The screen's simple name is the assertion message, so a failure names the screen
            // that did not react.
            assertEquals(screen.getSimpleName(), app.getString(R.string.no_available), ShadowToast.getTextOfLatestToast());
            assertTrue(screen.getSimpleName(), detail.isFinishing());
        }
    }
}
