/*
 * Runs six catalogues from the drawer's "Other servers" group against a local TestServer. Each
 * test points config keys at stubbed pages, opens a grid, then goes from a movie to its detail
 * activity and to the URL handed to the full-screen player or browser. setUp stubs a two-step link
 * lookup: a ticket request for file abc returns t1, and a download request carrying t1 returns the
 * cdn URL. Every embed with file id abc ends in that URL. Failure paths drop or refuse a request
 * before a tap and wait for the not-available message. The tests rely on a dropped path failing
 * once and then being answered again on the next tap.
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
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ananentertainment.hdmoviesfree.R;
import com.telratix.pokemongui.Model.Movie2;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.TestServer;
import com.telratix.pokemongui.UI.Activity.AZMovieDetailActivity;
import com.telratix.pokemongui.UI.Activity.CustomBrowserActivity;
import com.telratix.pokemongui.UI.Activity.GoMovieDetailActivity;
import com.telratix.pokemongui.UI.Activity.HDOMovieDetailActivity;
import com.telratix.pokemongui.UI.Activity.M4UMovieDetailActivity;
import com.telratix.pokemongui.UI.Activity.MeliMovieDetailActivity;
import com.telratix.pokemongui.UI.Fragment.M4UMovieFragment;
import com.telratix.pokemongui.UI.Fragment.MovieFragment3;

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

// The AZ, Go, HDO, VEX, M4U and Meli catalogues and detail screens, opened from the drawer, against a local server
// that also answers for the streamango link service.
@RunWith(RobolectricTestRunner.class)
public class MoreServersTest {
    /**
     * Application context used to build intents that open detail screens directly.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Keys put here before a screen starts or a click happens decide which local URLs the app
     * requests.
     */
    private final HashMap<String, Object> config = MyApplication.getInstance().getConfig();
    /**
     * A new server is made in setUp and closed in tearDown, so stubs and the request log do not
     * carry over between tests.
     */
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // Both keys are prefixes: the app appends the file id, and for the second one also
        // &ticket=, which gives exactly the stubbed paths, for example
        // /streamango/dl?file=abc&ticket=t1.
        config.put("Mango_API_1", server.url("/streamango/ticket?file="));
        config.put("Mango_API_3", server.url("/streamango/dl?file="));
        // The ticket t1 in the first reply is what the second path must carry, so both stubs match
        // only when the two requests are chained in order.
        server.page("/streamango/ticket?file=abc", "{\"result\":{\"ticket\":\"t1\"}}")
                .page("/streamango/dl?file=abc&ticket=t1", "{\"result\":{\"url\":\"http://cdn.example/mango.mp4\"}}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static String page(String body) {
        return "<html><body>" + body + "</body></html>";
    }

    /**
     * Opens the named catalogue under the drawer group "Other servers" and returns its grid.
     */
    private static RecyclerView grid(String server) {
        return TestServer.grid("Other servers", server);
    }

    // taps the first movie of the grid and opens the detail screen it starts
    private <T extends Activity> T openFirst(RecyclerView grid, Class<T> screen) {
        // findViewHolderForAdapterPosition returns null when the first row is not laid out, so
        // this click would then throw.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // null is passed because the test holds no reference to the activity hosting the grid.
        Intent detail = TestServer.nextStarted(null);
        // Checks the target class before building, so a wrong screen fails with both class names
        // rather than with a setup error.
        assertEquals(screen.getName(), detail.getComponent().getClassName());
        // Robolectric does not start activities from intents, so the detail screen is built from
        // the captured intent and taken through setup.
        return Robolectric.buildActivity(screen, detail).setup().get();
    }

    private static String played(Activity screen) {
        // The EXTRA_URL of the screen's next started intent is the link handed to the full-screen
        // player.
        return TestServer.nextStarted(screen).getStringExtra(JCFullScreenActivity.EXTRA_URL);
    }

    private static String card(String link, String title) {
        // One grid card: a link inside the play button, a truncated title span and a year in
        // jt-info.
        return "<div class=\"card\"><div class=\"card-image\"><img src=\"c.jpg\"><span class=\"card-title hover\"><span class=\"play-btn\"><a href=\"" + link
                + "\">p</a></span></span><span class=\"card-title truncate\">" + title + "</span><div class=\"jt-info\">2019</div></div></div>";
    }

    @Test
    public void azListPostsAppendsAndItsServersPlayOrAskForTheAuthenticationPage() {
        // AZ_COOKIE_CHECK gets the same URL as AZ_Url, so the cookie set later for that URL is the
        // one the screen checks.
        config.put("AZ_Url", server.url("/az"));
        config.put("AZ_EMBED_URL", server.url("/az-embed/"));
        config.put("AZ_AUTHENTICATION_URL", server.url("/az-auth"));
        config.put("AZ_COOKIE_CHECK", server.url("/az"));
        // The reply depends on the query: page=2 gets the Second card and any other page the
        // First, so each load adds exactly one item. The detail page offers two servers: an embed
        // with file id abc and a plain link ending in slug-1.
        server.reply("/az/loadmore", query -> page(query.contains("page=2") ? card("/watch/2", "Second") : card("/watch/1", "First")))
                .page("/az/watch/1", page("<div class=\"col l10 m8 s12 white-text\">Plot</div><ul id=\"serverul\"><li><a href=\"https://streamango.example/embed/abc/x\">S1</a></li>"
                        + "<li><a href=\"http://host.example/slug-1\">S2</a></li></ul>"));
        // The first list request fails, so the grid is filled only by the pull-up that follows.
        server.drop("/az/loadmore");
        RecyclerView grid = TestServer.gridAfterPullUp("Other servers", "AZ");
        // The logged entry carries the query type=movie and, after a space, the posted body
        // page=1.
        assertTrue(server.requests.toString(), server.requests.contains("POST /az/loadmore?type=movie page=1"));
        // Pulling up on the grid's parent asks for page 2. A count of 2 shows the Second card was
        // appended to the First, not swapped in.
        TestServer.pullUp((View) grid.getParent());
        TestServer.await(() -> grid.getAdapter().getItemCount() == 2);

        // a movie whose detail request fails
        server.drop("/az/watch/1");
        // This tap meets the dropped detail request and must end in not-available. The next tap,
        // inside openFirst, gets the page.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestServer.awaitNotAvailable();
        AZMovieDetailActivity detail = openFirst(grid, AZMovieDetailActivity.class);
        ViewGroup servers = detail.findViewById(R.id.layout_watching);
        // Servers are labelled by position from 1, so the second link reads "Server 2" although
        // its anchor text is S2.
        assertEquals("Server 2", ((TextView) servers.getChildAt(1)).getText().toString());
        // The embed's file id abc runs through the ticket and download stubs to the cdn URL.
        servers.getChildAt(0).performClick();
        assertEquals("http://cdn.example/mango.mp4", played(detail));

        servers.getChildAt(1).performClick();
        // Without a cookie for the check URL, the second server opens the authentication page for
        // a result instead of the browser.
        Intent authentication = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(server.url("/az-auth"), authentication.getStringExtra("ARG_LINK_WEB"));
        // The cookie is set before the result is delivered, so the next click passes the check.
        CookieManager.getInstance().setCookie(server.url("/az"), "cf=1");
        shadowOf(detail).receiveResult(authentication, 0, null);
        servers.getChildAt(1).performClick();
        Intent browser = TestServer.nextStarted(detail);
        assertEquals(CustomBrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The browser gets AZ_EMBED_URL plus the link's last path segment: .../az-embed/ and
        // slug-1.
        assertEquals(server.url("/az-embed/slug-1"), browser.getStringExtra("ARG_LINK_WEB"));

        // the server lookup fails
        config.put("AZ_Need_To_Server", true);
        // With AZ_Need_To_Server true, the server is looked up through AZ_API, which is refused
        // here, so the click ends in not-available.
        config.put("AZ_API", TestServer.refused("/az-api"));
        servers.getChildAt(1).performClick();
        TestServer.awaitNotAvailable();
        // the screen is left while the detail page is on its way
        server.tapFirstAndLeave("/az/watch/1", "Other servers", "AZ");
    }

    @Test
    public void azEpisodesAskTheEpisodeServiceForTheirServer() {
        config.put("M4U_EPISODE_API", server.url("/m4u-episode/"));
        // These keys get the same ticket and download prefixes as the Mango keys, so the server in
        // the episode reply, with file id abc, reaches the same cdn URL.
        config.put("OpenAPI_1", server.url("/streamango/ticket?file="));
        config.put("OpenAPI_3", server.url("/streamango/dl?file="));
        // The episode service is asked at M4U_EPISODE_API plus e77, the idepisode attribute of the
        // page's only episode button.
        server.page("/m4u-episode/e77", page("<div class=\"le-server\"><div class=\"les-title\">Openload</div><span data=\"https://openload.example/embed/abc/x\"></span></div>"));
        // The detail screen is built straight from an intent carrying a movie, a model and the
        // page html, so no grid is involved.
        Intent open = new Intent(app, AZMovieDetailActivity.class).putExtra("movie", new Movie2("", "", "", "", "Plot"))
                .putExtra("model", new MovieItem("p.jpg", server.url("/az/watch/3"), "", "Show", null, null))
                .putExtra("html", page("<h2 style=\"display: inline\"><button idepisode=\"e77\">Episode 1</button></h2>"));
        AZMovieDetailActivity detail = Robolectric.buildActivity(AZMovieDetailActivity.class, open).setup().get();
        RecyclerView episodes = detail.findViewById(R.id.recycler_view);
        // idle lets the episode list fill before its first row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        episodes.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("http://cdn.example/mango.mp4", played(detail));
    }

    @Test
    public void goFollowsTheRedirectAndPlaysAServerThroughStreamango() {
        config.put("GoUrl", server.url("/go/"));
        // The list item links to /go/m1, whose page only points on to /go/real. The players, cast
        // and seasons are on /go/real, so the app must follow that hop.
        server.page("/go/seasons/page/1/", page("<article class=\"item movies\"><div class=\"poster\"><a href=\"" + server.url("/go/m1")
                        + "\"><img src=\"m1.jpg\"></a></div><div class=\"data\"><h3>Movie One</h3><span>2018</span></div></article>"))
                .page("/go/m1", page("<div class=\"bwa-content\"><a href=\"" + server.url("/go/real") + "\">go</a></div>"))
                .page("/go/real", page("<div class=\"content\"><div class=\"sheader\"><div class=\"poster\"><img src=\"p.jpg\"></div><div class=\"data\"><h1>Movie One</h1>"
                        + "<div class=\"extra\"><span>PG</span></div><div class=\"sgeneros\"><a>Drama</a></div></div></div>"
                        + "<div class=\"playex\"><div><iframe src=\"https://streamango.example/embed/abc/x\"></iframe></div><div><iframe src=\"https://openload.example/embed/def/y\"></iframe></div></div>"
                        + "<div id=\"cast\"><div class=\"persons\"></div><div class=\"persons\"></div></div><div class=\"wp-content\"><p>Story.</p></div></div>"
                        + "<div id=\"seasons\"><div><div class=\"se-a\"><ul class=\"episodios\"><li><div class=\"imagen\"><a href=\"" + server.url("/go/e1") + "\"></a></div><div class=\"numerando\">1 - 1</div></li></ul></div></div></div>"))
                .page("/go/e1", page("<div class=\"content\"><div class=\"playex\"><div><iframe src=\"https://streamango.example/embed/abc/x\"></iframe></div></div></div>"));
        server.drop("/go/seasons/page/1/");
        RecyclerView grid = TestServer.gridAfterPullUp("Other servers", "Go");
        // the item's page, then the detail page it leads to, fail
        for (String failed : new String[]{"/go/m1", "/go/real"}) {
            // Each pass drops one page of the two-step chain, so each hop gets its own
            // not-available check.
            server.drop(failed);
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            TestServer.awaitNotAvailable();
        }
        GoMovieDetailActivity detail = openFirst(grid, GoMovieDetailActivity.class);
        assertTrue(((TextView) detail.findViewById(R.id.tv_info)).getText().toString().endsWith("Synopsis: Story."));
        // One episode row comes from the single episodios item. The two playex iframes make the
        // second watch button visible.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_watching_2).getVisibility());
        // The first watch button takes the first iframe, the embed with file id abc.
        detail.findViewById(R.id.btn_watching_1).performClick();
        assertEquals("http://cdn.example/mango.mp4", played(detail));

        // the second server, for an episode whose page has one player only
        ((RadioButton) detail.findViewById(R.id.radioButton_2)).setChecked(true);
        ((RecyclerView) detail.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The radio button picks the second player, but the episode page has only one iframe. The
        // test only waits for the episode request and for the latest dialog to close, and expects
        // no player.
        TestServer.await(() -> server.requests.contains("GET /go/e1") && !ShadowDialog.getLatestDialog().isShowing());
        // the screen is left while the detail page is on its way
        server.tapFirstAndLeave("/go/m1", "Other servers", "Go");
    }

    @Test
    public void hdoServersLeadToTheQualityDialogOfThePlaylist() {
        // The id 12 taken from film-12 is appended to the servers prefix. The playlist prefix gets
        // 77, taken from the server entry's id sv-77.
        config.put("HDOUrl", server.url("/hdo/"));
        config.put("HDO_Movie_API_1", server.url("/hdo/servers/"));
        config.put("HDO_Movie_API_3", server.url("/hdo/stream?eid="));
        config.put("HDO_Movie_API_4", server.url("/hdo/playlist/"));
        String list = page("<ul><li class=\"movie-item\"><div><div class=\"jt-info\">2019</div></div><a href=\"" + server.url("/hdo/film-12")
                + "\" title=\"Film\"><img src=\"f.jpg\"></a></li></ul>");
        // The same one-film list answers both the category path and the front page, so the screen
        // made without a category later finds a film too.
        server.page("/hdo/movies/1", list).page("/hdo/", list)
                .page("/hdo/film-12", page("<div class=\"detail-content\"><div class=\"dc-thumb\" href=\"http://hdo/trailer\"><img src=\"t.jpg\" title=\"Film\"></div>"
                        + "<div class=\"dc-info\"><div class=\"dci-desc\">Plot.</div><div class=\"dci-spe\"><div class=\"dci-spe-left\"><p>Year: 2019</p></div><div class=\"dci-spe-right\"><p>Drama</p></div></div></div></div>"))
                .page("/hdo/servers/12", "{\"html\":\"<div class=\\\"tab-content\\\"><div><div data-index=\\\"0\\\" data-server=\\\"14\\\" data-id=\\\"900\\\" id=\\\"sv-77\\\"><div class=\\\"sli-name\\\">Full</div></div></div></div>\"}")
                .page("/hdo/stream", "var x = 'xx', y = 'yy';")
                .page("/hdo/playlist/77", "{\"playlist\":[{\"sources\":[{\"file\":\"http://cdn.example/hdo-720.mp4\",\"label\":\"720p\"}]}]}");
        server.drop("/hdo/movies/1");
        RecyclerView grid = TestServer.gridAfterPullUp("Other servers", "HDO");
        // a movie whose detail request fails
        server.drop("/hdo/film-12");
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestServer.awaitNotAvailable();
        HDOMovieDetailActivity detail = openFirst(grid, HDOMovieDetailActivity.class);
        ViewGroup links = detail.findViewById(R.id.layout_watching);
        // The server buttons are added once the servers reply arrives, so the test waits for the
        // only one.
        TestServer.await(() -> links.getChildCount() == 1);
        links.getChildAt(0).performClick();
        // choose(0) picks the first quality, labelled from the playlist's 720p source.
        assertEquals("720p", TestServer.choose(0).getItems().get(0).toString());
        assertEquals("http://cdn.example/hdo-720.mp4", played(detail));
        // The playlist request must carry the values x=xx and y=yy read from the stream reply.
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.startsWith("GET /hdo/playlist/77?x=xx&y=yy")));

        // a stream reply without its tokens, then an embed server whose request fails
        server.page("/hdo/stream", "no tokens");
        // The stream reply now lacks both tokens, so the click ends in not-available instead of a
        // playlist request.
        links.getChildAt(0).performClick();
        TestServer.awaitNotAvailable();
        // 14 is the data-server of the only entry, which routes that entry through
        // HDO_Movie_API_2, refused here.
        config.put("HDO_Embed_Server", "14");
        config.put("HDO_Movie_API_2", TestServer.refused("/hdo/embed/"));
        links.getChildAt(0).performClick();
        TestServer.awaitNotAvailable();

        // made without a category, the screen lists the site's front page, and its movies open
        openFirst(TestServer.grid(MovieFragment3.newInstance(server.url("/hdo/"), null)), HDOMovieDetailActivity.class);
        // the screen is left while the detail page is on its way
        server.tapFirstAndLeave("/hdo/film-12", "Other servers", "HDO");
    }

    @Test
    public void vexSourcesPlayThroughStreamangoOrOpenInTheInAppBrowser() {
        config.put("VexUrl", server.url("/vex"));
        // A format string with link and title slots. In the grid, position 0 becomes the embed and
        // position 1 a plain video page.
        String item = "<div><a href=\"%s\"><div class=\"image\"><img src=\"1.jpg\"></div></a><div class=\"fixyear\"><h2>%s</h2><span class=\"year\">2018</span></div></div>";
        server.page("/vex/movies", page("<div class=\"item_1 items\">" + String.format(item, server.url("/vex/1"), "Mango") + String.format(item, server.url("/vex/2"), "Page") + "</div>"))
                .page("/vex/1", page("<div class=\"content\"><iframe src=\"https://streamango.example/embed/abc/x\"></iframe></div>"))
                .page("/vex/2", page("<div class=\"content\"><iframe src=\"http://vidlink.example/v/2\"></iframe></div>"));
        server.drop("/vex/movies");
        RecyclerView grid = TestServer.gridAfterPullUp("Other servers", "VEX");
        // a movie whose page fails
        server.drop("/vex/1");
        // The dropped page makes this tap fail. The next tap gets the iframe with file id abc and
        // plays straight from the grid, with no detail screen.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestServer.awaitNotAvailable();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("http://cdn.example/mango.mp4", TestServer.nextStarted(null).getStringExtra(JCFullScreenActivity.EXTRA_URL));

        // An iframe that is not such an embed goes to the in-app browser, whose WebView must have
        // loaded that iframe URL.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        CustomBrowserActivity browser = Robolectric.buildActivity(CustomBrowserActivity.class, TestServer.nextStarted(null)).setup().get();
        assertEquals("http://vidlink.example/v/2", shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
        // the screen is left while the detail page is on its way
        server.tapFirstAndLeave("/vex/1", "Other servers", "VEX");
    }

    @Test
    public void m4uServersLeadToTheQualityDialog() {
        config.put("M4U_Href", server.url("/m4u/"));
        config.put("M4U_API", server.url("/m4u-api/"));
        // The list's link is /film-1, and the app must turn it into the stubbed path under
        // M4U_Href, /m4u/film-1.
        String list = page("<div class=\"item\"><div><div class=\"jt-info\">2020</div></div><a href=\"/film-1\" title=\"Film\"><img src=\"f.jpg\"></a></div>");
        // The first server's request is M4U_API plus its data ot1, an underscore and the film URL,
        // matching this stub.
        server.page("/m4u/movies?type=movie", list).page("/m4u/", list)
                .page("/m4u/film-1", page("<div class=\"detail\"><h1>Film</h1><div class=\"iteminfo\"><div class=\"card-main left\"><img src=\"p.jpg\"></div><div class=\"card-main\"><ol><li>Year: 2020</li></ol></div></div><pre>Plot.</pre></div>"
                        + "<div class=\"le-server\"><div class=\"les-title\">Other</div><span data=\"ot1\"></span></div><div class=\"le-server\"><div class=\"les-title\">Openload</div><span data=\"ol1\"></span></div>"))
                .page("/m4u-api/ot1_" + server.url("/m4u/film-1"), "sources: [{file:'http://cdn.example/m4u-720.mp4',label:'720p'}];")
                .drop("/m4u/movies");
        M4UMovieDetailActivity detail = openFirst(TestServer.gridAfterPullUp("Other servers", "M4U"), M4UMovieDetailActivity.class);
        // Title, plot and the year from the list item are joined by blank lines.
        assertEquals("Film\n\nPlot.\n\nYear: 2020", ((TextView) detail.findViewById(R.id.tv_info)).getText().toString());
        ((ViewGroup) detail.findViewById(R.id.layout_watching)).getChildAt(0).performClick();
        TestServer.choose(0);
        assertEquals("http://cdn.example/m4u-720.mp4", played(detail));

        // the openload server's request fails
        config.put("M4U_API_OPEN_LOAD", TestServer.refused("/m4u-openload/"));
        ((ViewGroup) detail.findViewById(R.id.layout_watching)).getChildAt(1).performClick();
        // The second server goes through M4U_API_OPEN_LOAD, refused here.
        TestServer.awaitNotAvailable();
        // forced to the browser, a server opens the movie's page
        config.put("isForceBrowserNew", true);
        ((ViewGroup) detail.findViewById(R.id.layout_watching)).getChildAt(0).performClick();
        // With isForceBrowserNew set, a server click starts an intent whose data is the film page
        // URL, not the quality dialog.
        assertEquals(server.url("/m4u/film-1"), TestServer.nextStarted(detail).getDataString());

        // made without a category, the screen lists the site's front page, and its movies open
        openFirst(TestServer.grid(M4UMovieFragment.newInstance(server.url("/m4u/"), null)), M4UMovieDetailActivity.class);
        // the screen is left while the detail page is on its way
        server.tapFirstAndLeave("/m4u/film-1", "Other servers", "M4U");
    }

    @Test
    public void meliDetailShowsCastAndEpisodesAndWatchPlaysTheChosenQuality() {
        config.put("MeliUrl", server.url("/meli/"));
        config.put("MELI_API_GET_CONTENT", server.url("/meli-content?url="));
        config.put("MELI_API", server.url("/meli-api?url="));
        // List and detail both come through MELI_API_GET_CONTENT. The reply gives the detail page
        // only when the query ends with /meli/m.
        String list = page("<article class=\"item movies\"><div class=\"poster\"><a href=\"" + server.url("/meli/m") + "\"><img src=\"m.jpg\"></a></div><div class=\"data\">Meli Film</div></article>");
        String detail = page("<div class=\"content\"><iframe src=\"http://host.example/embed/7\"></iframe><div class=\"sheader\"><div class=\"poster\"><img src=\"p.jpg\"></div><div class=\"data\"><h1>Meli Film</h1>"
                + "<div class=\"extra\"><span>PG</span></div><div class=\"sgeneros\"><a>War</a></div></div></div><div id=\"cast\"><div class=\"persons\"><div><div class=\"data\"><div class=\"name\"><a>Ann</a></div></div></div></div></div>"
                + "<div class=\"wp-content\"><p>Plot.</p></div></div><div id=\"seasons\"><div><div class=\"se-a\"><ul class=\"episodios\"><li><div class=\"imagen\"><a href=\"" + server.url("/meli/e") + "\"></a></div><div class=\"numerando\">1 - 2</div></li></ul></div></div></div>");
        // The first list load is dropped, so the grid is filled by the pull-up.
        server.reply("/meli-content", query -> query.endsWith("/meli/m") ? detail : list)
                .page("/meli-api", "[{\"file\":\"http://cdn.example/meli-720.mp4\",\"label\":\"720p\"}]")
                .drop("/meli-content");
        RecyclerView grid = TestServer.gridAfterPullUp("Other servers", "Meli");
        // a movie whose detail request fails
        server.drop("/meli-content");
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestServer.awaitNotAvailable();
        MeliMovieDetailActivity screen = openFirst(grid, MeliMovieDetailActivity.class);
        // Title, rating, genre, cast and synopsis, each separated by a blank line.
        assertEquals("Meli Film\n\nPG\n\nGenre: War\n\nCast: Ann\n\nSynopsis: Plot.", ((TextView) screen.findViewById(R.id.tv_info)).getText().toString());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        screen.findViewById(R.id.btn_watching).performClick();
        TestServer.choose(0);
        assertEquals("http://cdn.example/meli-720.mp4", played(screen));
        // The watch request passes the detail page URL to MELI_API.
        assertTrue(server.requests.toString(), server.requests.contains("GET /meli-api?url=" + server.url("/meli/m")));

        // an episode whose page holds no video link
        server.page("/meli/e", page("<p>gone</p>"));
        // The episode page is replaced by one with no iframe. idle lays out the episode list, so
        // the click that follows ends in not-available.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) screen.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        TestServer.awaitNotAvailable();
    }

    @Test
    public void theInAppBrowserFollowsAStreamangoScriptOnce() {
        // The reply's file field is the escaped embed URL with file id abc.
        server.page("/embed-page", "{\"file\":\"https:\\/\\/streamango.com\\/embed\\/abc\\/x\"}");
        Intent open = new Intent(app, CustomBrowserActivity.class).putExtra("ARG_LINK_WEB", server.url("/embed-page"));
        CustomBrowserActivity browser = Robolectric.buildActivity(CustomBrowserActivity.class, open).setup().get();
        // No page script runs in Robolectric's WebView, so the test calls the chrome client
        // directly.
        WebChromeClient chrome = shadowOf((WebView) browser.findViewById(R.id.webview)).getWebChromeClient();
        chrome.onConsoleMessage(new ConsoleMessage("ready", "https://streamango.com/player.js", 1, ConsoleMessage.MessageLevel.LOG));
        // A second message from the same player script must not start another lookup.
        chrome.onConsoleMessage(new ConsoleMessage("playing", "https://streamango.com/player.js", 40, ConsoleMessage.MessageLevel.LOG));
        assertEquals("http://cdn.example/mango.mp4", played(browser));
        // Only one request for the embed page is expected across both console messages.
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("GET /embed-page")).count());
    }
}
