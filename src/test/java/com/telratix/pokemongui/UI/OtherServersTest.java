/*
 * Exercises the FB and PhimMoi catalogues under Robolectric: opening them from the drawer, paging,
 * saving favourites and playing from the detail screens. The local server answers every catalogue,
 * detail, watch, source and decode request. FB playback runs from the list through the detail page
 * and the watch page's script to a source JSON, then a chosen quality, then the player. PhimMoi
 * runs from the list through the detail page and the watch page to a player script whose encoded
 * links are decoded with that script's model id. Favourites and download state are read back
 * through FavoriteManager and AppUtils.
 */
package com.telratix.pokemongui.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ananentertainment.hdmoviesfree.R;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.FavoriteManager;
import com.telratix.pokemongui.Control.MovieScraper;
import com.telratix.pokemongui.Model.Movie2;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.TestServer;
import com.telratix.pokemongui.UI.Activity.BackupMovieDetailActivity;
import com.telratix.pokemongui.UI.Activity.CustomLightboxActivity;
import com.telratix.pokemongui.UI.Activity.MovieDetailActivity;

import fm.jiecao.jcvideoplayer_lib.JCFullScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

// The other servers' catalogues, favourites and detail screens, opened from the drawer, against a local server.
@RunWith(RobolectricTestRunner.class)
public class OtherServersTest {
    /**
     * Robolectric's application, passed to FavoriteManager and AppUtils, which keep favourites,
     * downloads and reward credit against it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final HashMap<String, Object> config = MyApplication.getInstance().getConfig();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        config.put("FBServerUrl", server.url("/fb/"));
        config.put("PhimMoiUrl", server.url("/phimmoi/"));
        config.put("DecodeLink", server.url("/decode"));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * One FB catalogue item: the anchor gives the link and the poster, and the second paragraph of
     * the title block gives the title the tests check.
     */
    private static String fbSeries(String link, String title) {
        return "<li class=\"item small\"><div class=\"item_inner\"><a href=\"" + link + "\" data-original=\"s.jpg\"><div class=\"movie-title\"><p>Chu</p><p>"
                + title + "</p></div></a></div><span class=\"label\">Tập 5</span></li>";
    }

    /**
     * FB detail page: five leading info items are followed by labelled items for year, director,
     * views and actor, then a cover, the active server link to /fb/info/play, and one episode
     * link.
     */
    private String fbDetail() {
        return "<div class=\"dt\"><ul><li>Chu</li><li>Series</li><li>-</li><li>-</li><li>-</li><li>Năm sản xuất: 2019</li><li>Đạo diễn: Bob</li>"
                + "<li>Lượt xem: 9</li><li>Diễn viên: Ann</li></ul></div><div class=\"cover\"><img src=\"c.jpg\"></div>"
                + "<ul><li class=\"active\"><a href=\"" + server.url("/fb/info/play") + "\">x</a></li></ul>"
                + "<ul class=\"episodes block\"><li><a href=\"" + server.url("/fb/watch/ep1") + "\">Tập 1</a></li></ul>";
    }

    // the watch page: its script's eighth line holds the server links
    private static String fbWatch(String links) {
        // l0 is line one of the script and l6 line seven, so the links object sits on line eight.
        // Each source's value is appended to its server prefix, so value 7 leads to
        // /fb/source?id=7.
        return "<script>l0\nl1\nl2\nl3\nl4\nl5\nl6\n  var links = {\"sources\":[" + links + "]};\n</script>";
    }

    @Test
    public void fbServerCatalogueAppendsPagesAndItsDetailPlaysTheChosenQuality() {
        // Pages 1 and 2 hold one series each. Links under /fb/info/ are served under /fb/watch/,
        // so the test relies on that swap. The play page lists value 0, which has no page, and
        // value 7, which leads to one 720p source.
        server.page("/fb/phim-bo/?page=1", fbSeries(server.url("/fb/info/1"), "Series"))
                .page("/fb/phim-bo/?page=2", fbSeries(server.url("/fb/info/2"), "Second"))
                .page("/fb/watch/1", fbDetail())
                .page("/fb/watch/play", fbWatch("{\"server\":\"" + server.url("/fb/source?id=") + "\",\"value\":\"0\"},{\"server\":\"" + server.url("/fb/source?id=") + "\",\"value\":\"7\"}"))
                .page("/fb/watch/ep1", fbWatch("{\"server\":\"" + server.url("/fb/source?id=") + "\",\"value\":\"7\"}"))
                .page("/fb/source?id=7", "{\"sources\":[{\"label\":\"720p\",\"src\":\"http://cdn.example/fb-720.mp4\"}]}");
        RecyclerView grid = TestServer.grid("Other servers", "FB server");
        // At first only page 1 is loaded, giving 1 item; the pull-up on the grid's parent adds
        // page 2, giving 2.
        assertEquals(1, grid.getAdapter().getItemCount());
        TestServer.pullUp((View) grid.getParent());
        TestServer.await(() -> grid.getAdapter().getItemCount() == 2);

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, TestServer.nextStarted(null)).setup().get();
        // The info text ends with director, actor, views and year, taken from the labelled items.
        assertTrue(((TextView) detail.findViewById(R.id.tv_info)).getText().toString().endsWith("Director: Bob\nActor: Ann\nView: 9\nYear: 2019"));
        // The detail page's single episode link gives one episode row.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        detail.findViewById(R.id.img_favorite).performClick();
        // The favourite button stores the series shown, under the title taken from the catalogue
        // item.
        assertEquals("Series", FavoriteManager.getInstance().getFavoriteVideosOtherServer(app).get(0).getTitle());

        detail.findViewById(R.id.btn_watching).performClick();
        // The first entry offered is the 720p source, whose src becomes the player's URL.
        TestServer.choose(0);
        assertEquals("http://cdn.example/fb-720.mp4", TestServer.nextStarted(detail).getStringExtra(JCFullScreenActivity.EXTRA_URL));

        // after a failed first link, an episode with a single link starts from its first
        ((RecyclerView) detail.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        TestServer.choose(0);
        // The episode's only source, value 7, also ends at the 720p file.
        assertEquals("http://cdn.example/fb-720.mp4", TestServer.nextStarted(detail).getStringExtra(JCFullScreenActivity.EXTRA_URL));
    }

    @Test
    public void fbDetailSendsYoutubeLinksToTheLightboxAndDriveLinksToTheBrowser() {
        // The lightbox page has one source with the embed prefix and value x; the drive page holds
        // only an iframe whose docid parameter names the file.
        server.page("/fb/watch/yt", fbWatch("{\"server\":\"https://www.youtube.com/embed/\",\"value\":\"x\"}"))
                .page("/fb/watch/drive", "<iframe src=\"https://drive.example/x?docid=0Bdrive42&hl=en\"></iframe>");
        // The detail is built from an intent made by hand, with the page parsed by
        // MovieScraper.loadMovieDetail; its active link is moved to /fb/info/yt, which is served
        // under /fb/watch/yt.
        MovieItem model = new MovieItem("s.jpg", "", "", "Series", null, null);
        Intent open = new Intent(app, MovieDetailActivity.class).putExtra("model", model)
                .putExtra("movie", MovieScraper.loadMovieDetail(fbDetail().replace("/fb/info/play", "/fb/info/yt")));
        MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, open).setup().get();
        detail.findViewById(R.id.btn_watching).performClick();
        Intent lightbox = TestServer.nextStarted(detail);
        assertEquals(CustomLightboxActivity.class.getName(), lightbox.getComponent().getClassName());
        // The source value x reaches the lightbox as its video id.
        assertEquals("x", lightbox.getStringExtra("KEY_VIDEO_ID"));

        // With isUsingDrive on, the docid 0Bdrive42 becomes the file id in a view link, which is
        // opened by a plain ACTION_VIEW intent instead of an app screen.
        config.put("isUsingDrive", true);
        open.putExtra("movie", MovieScraper.loadMovieDetail(fbDetail().replace("/fb/info/play", "/fb/info/drive")));
        // A new activity is built because the parsed movie is read from the intent at setup.
        detail = Robolectric.buildActivity(MovieDetailActivity.class, open).setup().get();
        detail.findViewById(R.id.btn_watching).performClick();
        Intent browser = TestServer.nextStarted(detail);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://drive.google.com/file/d/0Bdrive42/view", browser.getDataString());
    }

    @Test
    public void fbFavouritesReopenTheDetail() {
        View empty = TestServer.open("Other servers", "FB favourites").getView();
        // With nothing saved, the favourites screen shows its empty layout.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_no_favorite_video).getVisibility());

        server.page("/fb/watch/1", fbDetail());
        // The saved link is under /fb/info/, and opening it fetches /fb/watch/1, the same swap the
        // catalogue relies on.
        FavoriteManager.getInstance().addFavorite(app, new MovieItem("s.jpg", server.url("/fb/info/1"), "", "Series", null, null));
        TestServer.grid("Other servers", "FB favourites").findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = TestServer.nextStarted(null);
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The started intent carries the parsed movie, whose link is the watch form of the active
        // server link.
        assertEquals(server.url("/fb/watch/play"), ((Movie2) detail.getSerializableExtra("movie")).getLink());

        // the site answers with an error page: no detail
        server.status("/fb/watch/1", 500, "<p>Server error</p>");
        TestServer.grid("Other servers", "FB favourites").findViewHolderForAdapterPosition(0).itemView.performClick();
        // The wait ends once the detail page has been requested twice and the latest dialog is
        // closed; only then does the absence of a started activity prove anything.
        TestServer.await(() -> server.requests.stream().filter(r -> r.equals("GET /fb/watch/1")).count() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * PhimMoi pages: a list item whose thumbnail comes from an inline background-image style, a
     * detail page with titles, year and director, a watch page naming the player script and one
     * episode, a script whose JSON lists a 720p link used as it stands and a 480p file enc480, and
     * the decode reply.
     */
    private void servePhimMoi() {
        server.page("/phimmoi/phim-le/page-1.html", "<ul><li class=\"movie-item\"><a href=\"phim/a/\"><div class=\"movie-thumbnail\" style=\"background-image:url('http://img/a.jpg')\"></div>"
                        + "<div class=\"movie-meta\"><span class=\"ribbon\">HD</span><span class=\"movie-title-1\">Chu A</span><span class=\"movie-title-2\">Alpha</span></div></a></li></ul>")
                .page("/phimmoi/phim/a/", "<div class=\"movie-l-img\"><img src=\"p.jpg\"></div><h1 class=\"movie-title\"><span class=\"title-1\">Chu A</span><span class=\"title-2\">Alpha</span>"
                        + "<span class=\"title-year\"> (2019)</span></h1><dl class=\"movie-dl\">Đạo diễn: Bob</dl><a id=\"btn-film-watch\" href=\"phim/a/xem/\">Xem</a>")
                .page("/phimmoi/phim/a/xem/", "<script src=\"" + server.url("/phimmoi/player.js") + "\"></script>"
                        + "<ul class=\"list-episode\"><li><ul><li class=\"episode\"><a href=\"phim/a/tap-1\">1</a></li></ul></li></ul>")
                .page("/phimmoi/player.js", "var film = '{\"modelId\":\"k1\",\"sources\":[{\"links\":[{\"label\":\"720p\",\"file\":\"http://cdn.example/pm-720.mp4\"},"
                        + "{\"label\":\"480p\",\"file\":\"enc480\"}]}]}';")
                .page("/decode", "http://cdn.example/pm-480.mp4");
    }

    private BackupMovieDetailActivity openPhimMoi(RecyclerView grid) {
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The episode list is awaited before any caller reads it, since it fills only after a
        // reply.
        BackupMovieDetailActivity detail = Robolectric.buildActivity(BackupMovieDetailActivity.class, TestServer.nextStarted(null)).setup().get();
        RecyclerView episodes = detail.findViewById(R.id.recycler_view);
        TestServer.await(() -> episodes.getAdapter() != null);
        return detail;
    }

    @Test
    public void phimMoiCatalogueDetailPlaysDirectOrDecodedLinksAndDownloadsWithCredit() {
        servePhimMoi();
        // the first page fails (and the shared client asks no second time)
        MyApplication.getAsyncHttpClient().setMaxRetriesAndTimeout(0, 0);
        // With no retries, the dropped first catalogue request fails for good, so the grid has to
        // come from the pull-up that follows.
        server.drop("/phimmoi/phim-le/page-1.html");
        BackupMovieDetailActivity detail = openPhimMoi(TestServer.gridAfterPullUp("Other servers", "PhimMoi"));
        // The watch page's single episode gives one row.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The info starts with the second title, then the year without its brackets or spaces, a
        // blank line, and the director.
        assertTrue(((TextView) detail.findViewById(R.id.tv_info)).getText().toString().startsWith("Alpha(2019)\n\nDirector: Bob"));

        detail.findViewById(R.id.btn_watching).performClick();
        TestServer.choose(0);
        // Entry 0 is the 720p file, played as it stands.
        assertEquals("http://cdn.example/pm-720.mp4", TestServer.nextStarted(detail).getStringExtra(JCFullScreenActivity.EXTRA_URL));
        detail.findViewById(R.id.btn_watching).performClick();
        TestServer.choose(1);
        assertEquals("http://cdn.example/pm-480.mp4", TestServer.nextStarted(detail).getStringExtra(JCFullScreenActivity.EXTRA_URL));
        // Entry 1's file enc480 is sent to the decode service with the script's modelId k1 as
        // pass, and the decoded reply is what plays.
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.startsWith("GET /decode?") && r.contains("url=enc480") && r.contains("pass=k1")));

        // One rewarded credit is needed per download. The first press, made with no credit,
        // records nothing and leaves the download list null.
        config.put("Admob_Reward_Other_Server_Number", 1);
        detail.findViewById(R.id.btn_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, AppUtils.getDownloadVideos(app));
        // With 1 credit, downloading entry 0 records the 720p URL, and the credit falls to 0.
        AppUtils.setRewardedVideo(app, 1);
        detail.findViewById(R.id.btn_download).performClick();
        TestServer.choose(0);
        assertEquals("http://cdn.example/pm-720.mp4", AppUtils.getDownloadVideos(app).get(0).getUrl());
        assertEquals(0, AppUtils.getRewardedVideo(app));

        // the screen is left while the detail page is on its way
        server.tapFirstAndLeave("/phimmoi/phim/a/", "Other servers", "PhimMoi");
    }

    @Test
    public void phimMoiFavouritesReopenTheDetail() {
        servePhimMoi();
        // A PhimMoi favourite is saved under its detail page link.
        FavoriteManager.getInstance().addFavorite(app, new MovieItem("p.jpg", server.url("/phimmoi/phim/a/"), "", "Alpha", null, null));
        BackupMovieDetailActivity detail = openPhimMoi(TestServer.grid("Other servers", "PhimMoi favourites"));
        // The started detail carries the watch page's link, taken from the watch button, not the
        // saved detail link.
        assertEquals(server.url("/phimmoi/phim/a/xem/"), ((Movie2) detail.getIntent().getSerializableExtra("movie")).getLink());

        // the screen is left while the detail page is on its way
        server.tapFirstAndLeave("/phimmoi/phim/a/", "Other servers", "PhimMoi favourites");
    }
}
