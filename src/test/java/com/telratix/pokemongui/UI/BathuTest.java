/*
 * Drives the Bathu screens under Robolectric against a fresh TestServer per test: setUp points the
 * app's config URLs at the server and registers a two-page catalogue, a detail page for Alpha and
 * a watch page whose script embeds the player sources. Each test opens screens through
 * TestServer's drawer helpers, runs the main looper until replies land, then checks views, started
 * intents, toasts and the server's request log. The config map is the one from
 * MyApplication.getInstance(), so each setUp overwrites the keys it needs, and tearDown stops the
 * server.
 */
package com.telratix.pokemongui.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ananentertainment.hdmoviesfree.R;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Model.DownloadItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.TestServer;
import com.telratix.pokemongui.UI.Activity.BathuMovieDetailActivity;
import com.telratix.pokemongui.UI.Fragment.QueryMovieListFragment;

import fm.jiecao.jcvideoplayer_lib.JCFullScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

// The Bathu catalogue, search results, detail, playback and download against pages of a local server.
@RunWith(RobolectricTestRunner.class)
public class BathuTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final HashMap<String, Object> config = MyApplication.getInstance().getConfig();
    private TestServer server;

    /**
     * Builds a catalogue page: one li per name linking to /phim/<name>.html, with <name>.jpg as
     * poster and the name in a name-real div, all inside a list-films film-new div;
     * listPage("Alpha", "Beta") yields two grid cells.
     */
    static String listPage(String... names) {
        StringBuilder items = new StringBuilder();
        for (String name : names)
            items.append("<li><a href=\"/phim/").append(name).append(".html\"><img src=\"").append(name)
                    .append(".jpg\"><div class=\"name-real\">").append(name).append("</div></a></li>");
        return "<html><body><div class=\"list-films film-new\"><ul>" + items + "</ul></div></body></html>";
    }

    @Before
    public void setUp() throws Exception {
        // Every base URL read from the config points at this server, the YouTube Data API
        // included, so the start-up trailers are asked of it too and TestServer.start leaves them
        // here.
        server = new TestServer();
        config.put("YoutubeApiUrl", server.url("/youtube/v3/"));
        config.put("BathuUrl", server.url("/bathu/"));
        config.put("BathuBase", server.url("/bathu"));
        config.put("DecodeLink", server.url("/decode"));
        // Catalogue pages are keyed with their query, so page=1 and page=2 reply differently;
        // Alpha's poster links to its watch page, whose script pads the setup call to 32
        // characters before a sources JSON with one 720p link and modelId m1.
        server.page("/bathu/quoc-gia/my-18.html?page=1", listPage("Alpha", "Beta"))
                .page("/bathu/quoc-gia/my-18.html?page=2", listPage("Gamma"))
                .page("/bathu/phim/Alpha.html", "<html><body><div class=\"info\"><div class=\"poster\"><a href=\"/xem/alpha.html\"><img src=\"alpha.jpg\"></a></div>"
                        + "<div class=\"text\"><h1><p class=\"title\">Chu Alpha</p></h1><h2><p class=\"real-name\">Alpha</p></h2><div class=\"dinfo\">Đạo diễn: Bob</div></div></div></body></html>")
                .page("/bathu/xem/alpha.html", "<html><body><div class=\"list-episode\"><span><a href=\"" + server.url("/bathu/xem/alpha-2.html") + "\">2</a></span></div>"
                        + "<script>\n" + String.format("%-32s%s;", "var sources = player.setup(", "{\"modelId\":\"m1\",\"sources\":[{\"links\":[{\"label\":\"720p\",\"file\":\"enc720\"}]}]}") + "\n</script></body></html>");
    }

    @After
    public void tearDown() {
        // The port stays in TestServer's used set, so later tests get fresh ports.
        server.close();
    }

    /**
     * Opens US movies under Movies by type and waits for the grid's adapter, which is set once the
     * first page has arrived.
     */
    private RecyclerView showList() {
        QueryMovieListFragment fragment = TestServer.open("Movies by type", "US movies");
        RecyclerView grid = fragment.getView().findViewById(R.id.recycler_view);
        TestServer.await(() -> grid.getAdapter() != null);
        return grid;
    }

    /**
     * The grid's click starts the detail activity through the application, so the recorded intent
     * is taken from the application's shadow and the detail activity is built from it by hand; the
     * wait ends once the episode list has an adapter.
     */
    private BathuMovieDetailActivity openDetail() {
        RecyclerView grid = showList();
        // Lets the grid lay out its rows so position 0 has a view holder to click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent[] started = new Intent[1];
        TestServer.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        BathuMovieDetailActivity detail = Robolectric.buildActivity(BathuMovieDetailActivity.class, started[0]).setup().get();
        RecyclerView episodes = detail.findViewById(R.id.recycler_view);
        TestServer.await(() -> episodes.getAdapter() != null);
        return detail;
    }

    @Test
    public void catalogueShowsTheGridAndAPullUpAppendsTheNextPage() {
        // the first page fails (and the shared client asks no second time)
        MyApplication.getAsyncHttpClient().setMaxRetriesAndTimeout(0, 0);
        // The drop closes only the next connection; with retries off the grid stays empty until
        // gridAfterPullUp pulls, and that second request for page 1 brings Alpha and Beta.
        server.drop("/bathu/quoc-gia/my-18.html");
        RecyclerView grid = TestServer.gridAfterPullUp("Movies by type", "US movies");
        assertEquals(2, grid.getAdapter().getItemCount());
        // The grid lays the movies out two per row.
        assertEquals(2, ((androidx.recyclerview.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // The refresh layout is the grid's parent; this pull asks for page 2, whose one movie,
        // Gamma, brings the count to three.
        TestServer.pullUp((View) grid.getParent());
        TestServer.await(() -> grid.getAdapter().getItemCount() == 3);
        assertTrue(server.requests.toString(), server.requests.contains("GET /bathu/quoc-gia/my-18.html?page=2"));
    }

    @Test
    public void withoutNetworkTheConnectionFailedViewShows() {
        // With no active network the fragment shows its failure view and sends no request at all,
        // which the empty request log confirms.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        QueryMovieListFragment fragment = TestServer.open("Movies by type", "US movies");
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.layout_connection_failed).getVisibility());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void detailShowsInfoEpisodesAndKeepsTheFavourite() {
        // The info text is the real name, a blank line and the page's director line, rendered with
        // the label Director; the watch page's single episode link gives one episode.
        BathuMovieDetailActivity detail = openDetail();
        assertEquals("Alpha\n\nDirector: Bob", ((TextView) detail.findViewById(R.id.tv_info)).getText().toString());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The heart's tag names its state: grey before the click, and red in a new activity built
        // from the same intent, so the favourite outlives the first activity.
        View heart = detail.findViewById(R.id.img_favorite);
        assertEquals("grey", heart.getTag());
        heart.performClick();

        Intent again = new Intent(detail.getIntent());
        BathuMovieDetailActivity reopened = Robolectric.buildActivity(BathuMovieDetailActivity.class, again).setup().get();
        assertEquals("red", reopened.findViewById(R.id.img_favorite).getTag());

        // the screen is left while the detail page is on its way
        server.tapFirstAndLeave("/bathu/phim/Alpha.html", "Movies by type", "US movies");
    }

    @Test
    public void aDetailPageThatDoesNotParseGivesTheToastAndCloses() {
        // A bare intent carries no movie, and the activity is expected to show the not-available
        // toast and be finishing by the end of setup.
        BathuMovieDetailActivity detail = Robolectric.buildActivity(BathuMovieDetailActivity.class,
                new Intent(app, BathuMovieDetailActivity.class)).setup().get();
        assertEquals(app.getString(R.string.no_available), ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void watchDecodesTheChosenQualityAndStartsThePlayer() {
        // The decode endpoint's reply body becomes the URL handed to the player.
        server.page("/decode", "http://cdn.example/alpha-720.mp4");
        BathuMovieDetailActivity detail = openDetail();
        detail.findViewById(R.id.btn_watching).performClick();
        // Selects the first quality in the list dialog and presses its positive button.
        TestServer.choose(0);
        Intent[] player = new Intent[1];
        TestServer.await(() -> (player[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(JCFullScreenActivity.class.getName(), player[0].getComponent().getClassName());
        assertEquals("http://cdn.example/alpha-720.mp4", player[0].getStringExtra(JCFullScreenActivity.EXTRA_URL));
        assertEquals("Alpha", player[0].getStringExtra(JCFullScreenActivity.EXTRA_TITLE));
        // The chosen link's file value and the page's modelId reach the decoder as its url and
        // pass query parameters.
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.startsWith("GET /decode?") && r.contains("url=enc720") && r.contains("pass=m1")));

        // an openload link plays through the link service alone
        server.openload("http://cdn.example/openload.mp4").page("/decode", "https://openload.example/embed/abc/x");
        detail.findViewById(R.id.btn_watching).performClick();
        TestServer.choose(0);
        // The decoded embed URL carries the id abc, the one the two link-service pages were
        // registered for.
        assertEquals("http://cdn.example/openload.mp4", TestServer.nextStarted(detail).getStringExtra(JCFullScreenActivity.EXTRA_URL));
    }

    @Test
    public void aLinkOfAnExternalSiteOpensTheBrowser() {
        // This decoded URL does not go to the player; a VIEW intent carries it unchanged to the
        // browser.
        server.page("/decode", "http://mirror.example/bathudetailcontain1/alpha");
        BathuMovieDetailActivity detail = openDetail();
        detail.findViewById(R.id.btn_watching).performClick();
        TestServer.choose(0);
        Intent[] browser = new Intent[1];
        TestServer.await(() -> (browser[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
        assertEquals("http://mirror.example/bathudetailcontain1/alpha", browser[0].getDataString());
    }

    @Test
    public void downloadNeedsRewardedCreditAndTheStandInNeverPays() {
        // Two rewarded views are needed before a download.
        config.put("Admob_Reward_Other_Server_Number", 2);
        server.page("/decode", "http://cdn.example/alpha-720.mp4");
        BathuMovieDetailActivity detail = openDetail();
        // Without credit the click saves nothing and the credit stays at zero.
        detail.findViewById(R.id.btn_download).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, AppUtils.getRewardedVideo(detail));
        assertEquals(null, AppUtils.getDownloadVideos(detail));

        // With two credits the click reaches the quality dialog; the chosen link is decoded and
        // saved with the movie title, a notice toast appears, and the credit drops back to zero.
        AppUtils.setRewardedVideo(detail, 2);
        detail.findViewById(R.id.btn_download).performClick();
        TestServer.choose(0);
        // The download is saved only after the decode reply arrives, so the looper runs until the
        // list exists.
        TestServer.await(() -> AppUtils.getDownloadVideos(detail) != null);
        List<DownloadItem> downloads = AppUtils.getDownloadVideos(detail);
        assertEquals("http://cdn.example/alpha-720.mp4", downloads.get(0).getUrl());
        assertEquals("Alpha", downloads.get(0).getTitle());
        assertEquals(app.getString(R.string.notice_download_content), ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppUtils.getRewardedVideo(detail));
    }
}
