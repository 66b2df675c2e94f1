/*
 * Drives the movie list, movie detail and show detail screens under Robolectric, with the app's
 * shared config pointed at a new local server in each test. That server answers the movie
 * database, image and link requests. Every test starts from the list, taps a row and builds the
 * next activity from the intent that tap started. So the list's two results decide which detail
 * screen a test reaches. The detail tests then register their own pages before the tap, because
 * each screen requests them as it loads.
 */
package com.telratix.pokemongui.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ananentertainment.hdmoviesfree.R;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.NewUI.Adapter.MovieAdapter;
import com.telratix.pokemongui.NewUI.Model.Movie;
import com.telratix.pokemongui.NewUI.Network.ApiClient;
import com.telratix.pokemongui.NewUI.NewUIMainActivity;
import com.telratix.pokemongui.NewUI.NewUIMovieDetailActivity;
import com.telratix.pokemongui.NewUI.NewUITvDetailActivity;
import com.telratix.pokemongui.TestServer;
import com.telratix.pokemongui.UI.Activity.CustomBrowserActivity;

import fm.jiecao.jcvideoplayer_lib.JCFullScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;

// The TheMovieDB screens: the list, a movie's and a show's detail, against a local TheMovieDB and link service.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class MovieDatabaseTest {
    /**
     * The application's config map: tests put server URLs and switches into it before a screen is
     * opened, since screens read these values when they load.
     */
    private final HashMap<String, Object> config = MyApplication.getInstance().getConfig();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // The base ends in /tmdb/3/, so paths such as trending/all/week, movie/1/images and
        // tv/2/season/1 resolve under it and match the pages the tests register.
        config.put("TheMovieDBUrl", server.url("/tmdb/3/"));
        config.put("TheMovieDBImageUrl", server.url("/img"));
        config.put("GET_LINK_API", server.url("/link"));
        // Two results: id 1 has a title and id 2 only an original name. The first test expects
        // them to open the movie screen and the show screen respectively, with the ratings 7.5 and
        // 8.0 shown as given.
        server.page("/tmdb/3/trending/all/week", "{\"results\":[{\"id\":1,\"title\":\"Film\",\"vote_average\":7.5,\"poster_path\":\"/f.jpg\"},"
                + "{\"id\":2,\"original_name\":\"Show\",\"vote_average\":8.0,\"poster_path\":\"/s.jpg\"}]}");
    }

    @After
    public void tearDown() {
        server.close();
    }

    // the list opened from the drawer, with its rows laid out
    private RecyclerView list() {
        // The drawer entry is tapped on the started main screen, and the list screen is built from
        // the intent that tap started, because Robolectric records started activities without
        // launching them.
        TestServer.tap(TestServer.start(), "Movie database");
        NewUIMainActivity screen = Robolectric.buildActivity(NewUIMainActivity.class, TestServer.nextStarted(null)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The rows can only be read once an adapter is set, and the wait covers the time the
        // trending reply takes to arrive.
        TestServer.await(() -> list.getAdapter() != null);
        // Running the main looper for 100 ms lets the RecyclerView lay out its rows before the
        // tests ask for view holders.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    /**
     * The same wait as in list(), for any RecyclerView on a screen that is already built, such as
     * the cast, crew, backdrops or episodes lists.
     */
    private static RecyclerView rows(Activity screen, int id) {
        RecyclerView rows = screen.findViewById(id);
        TestServer.await(() -> rows.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rows;
    }

    /**
     * The link service's replies are Base64 text; NO_WRAP leaves out the line breaks that the
     * default flag would add.
     */
    private static String encoded(String reply) {
        return Base64.encodeToString(reply.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Test
    public void listShowsTitlesRatingsAndOpensTheMovieOrTheShow() {
        RecyclerView list = list();
        assertEquals("Film", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());
        assertEquals("7.5", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rating)).getText().toString());
        assertEquals("Show", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title)).getText().toString());
        // Row 0 (with a title) must start the movie detail, and row 1 (with only an original name)
        // must start the show detail.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(NewUIMovieDetailActivity.class.getName(), TestServer.nextStarted(null).getComponent().getClassName());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(NewUITvDetailActivity.class.getName(), TestServer.nextStarted(null).getComponent().getClassName());
    }

    @Test
    public void adSlotsComeBetweenTheMoviesAndHideNone() {
        config.put("ADS_POSITION_NEW_UI_LIST", "1");
        RecyclerView list = list();
        // A second adapter is built from the same two results, parsed from inline JSON by
        // ApiClient.readList, and is swapped into the list so that its rows can be read through
        // view holders.
        MovieAdapter withAds = new MovieAdapter(ApiClient.readList("{\"results\":[{\"title\":\"Film\",\"vote_average\":7.5},{\"original_name\":\"Show\",\"vote_average\":8.0}]}", "results", Movie.class), list.getContext(), 1001);
        list.setAdapter(withAds);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // With the ad position set to 1, two movies plus one ad slot give 3 items: row 0 is Film,
        // row 1 is an ad of view type 2, and row 2 is Show, so the slot hides no movie.
        assertEquals(3, withAds.getItemCount());
        assertEquals(2, withAds.getItemViewType(1));
        assertEquals("Show", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void movieDetailShowsBackdropsCastAndCrewTheActorAndSavesABackdrop() {
        // Pages for the backdrops, the credits (one cast member, plus two crew members from
        // different departments), the person record under cast id 7, and the backdrop image under
        // the image base.
        server.page("/tmdb/3/movie/1/images", "{\"backdrops\":[{\"file_path\":\"/b1.jpg\"}]}")
                .page("/tmdb/3/movie/1/credits", "{\"cast\":[{\"id\":7,\"name\":\"Ann\",\"character\":\"Hero\"}],\"crew\":[{\"name\":\"Bob\",\"department\":\"Directing\"},{\"name\":\"Cy\",\"department\":\"Sound\"}]}")
                .page("/tmdb/3/person/7", "{\"name\":\"Ann\",\"biography\":\"Born in 1980.\"}")
                .page("/img/b1.jpg", "image bytes");
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        // recreated, as on a rotation, the screen shows only the restored detail
        NewUIMovieDetailActivity detail = Robolectric.buildActivity(NewUIMovieDetailActivity.class, TestServer.nextStarted(null)).setup().recreate().get();
        // Filtering by container id counts only the fragments held in the frame.
        assertEquals(1, detail.getSupportFragmentManager().getFragments().stream().filter(shown -> shown.getId() == R.id.frame).count());
        RecyclerView cast = rows(detail, R.id.cast);
        // Both crew members are listed, from Directing and Sound alike, so the crew list has 2
        // items and is not limited to one department.
        assertEquals(2, rows(detail, R.id.crew).getAdapter().getItemCount());
        assertEquals("Hero", ((TextView) cast.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.character)).getText().toString());

        // A long press on the backdrop thumbnail saves the image into the public Pictures
        // directory, named b1.jpg after the last segment of its path.
        rows(detail, R.id.backdrops).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail).performLongClick();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "b1.jpg");
        // The test polls until the saved file holds all 11 bytes of the served body, not merely
        // until the file exists.
        TestServer.await(() -> saved.length() == "image bytes".length());

        // Tapping the row for cast id 7 asks for person/7; idle() runs the queued work, and the
        // biography is then awaited because it comes with that reply.
        cast.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView biography = detail.findViewById(R.id.biography);
        TestServer.await(() -> biography.getText().length() > 0);
        assertEquals("Born in 1980.", biography.getText().toString());
    }

    @Test
    public void showEpisodesPlayByTheLinkServiceReply() throws Exception {
        // Season 1 has one episode. The link service's first answer is a PARSE reply naming a page
        // on the same server.
        server.page("/tmdb/3/tv/2/season/1", "{\"episodes\":[{\"name\":\"Pilot\",\"air_date\":\"2019-01-01\",\"overview\":\"First.\"}]}")
                .page("/link", encoded("PARSE|" + server.url("/page")));
        list().findViewHolderForAdapterPosition(1).itemView.performClick();
        NewUITvDetailActivity detail = Robolectric.buildActivity(NewUITvDetailActivity.class, TestServer.nextStarted(null)).setup().get();
        RecyclerView episodes = rows(detail, R.id.episodes);
        assertEquals("Pilot", ((TextView) episodes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.Title)).getText().toString());
        View play = episodes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.play_eposides);

        // PARSE: the page is loaded, and its HTML, as the web view's script hands it over, is sent back
        play.performClick();
        WebView page = episodes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.webview);
        // The PARSE reply must make the row's web view load the page it names.
        TestServer.await(() -> server.url("/page").equals(shadowOf(page).getLastLoadedUrl()));
        // The link reply is changed before the bridge is called, so the request that carries the
        // page's HTML gets a DIRECT answer.
        server.page("/link", encoded("DIRECT|http://cdn.example/parsed.mp4"));
        Object bridge = shadowOf(page).getJavascriptInterface("HTMLOUT");
        // Robolectric runs no page scripts, so the test calls the bridge method itself.
        TestServer.call(bridge, "showHTML", "<p>page</p>");
        assertEquals("http://cdn.example/parsed.mp4", TestServer.nextStarted(null).getStringExtra(JCFullScreenActivity.EXTRA_URL));
        // The HTML is sent URL-encoded in an html field, so <p>page</p> appears as
        // html=%3Cp%3Epage%3C%2Fp%3E. The request log serves as the failure message.
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.contains("html=%3Cp%3Epage%3C%2Fp%3E")));
        // The play button stays visible after the parsed link starts the player, so the episode
        // can be played again.
        assertEquals(View.VISIBLE, play.getVisibility());

        // a second tap, answered with PARSE too, sends the page for the same episode
        server.page("/link", encoded("PARSE|" + server.url("/page2")));
        play.performClick();
        // The row is looked up again on each poll, since the holder at position 0 can change while
        // the list rebinds.
        TestServer.await(() -> episodes.findViewHolderForAdapterPosition(0) != null
                && server.url("/page2").equals(shadowOf((WebView) episodes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.webview)).getLastLoadedUrl()));
        server.page("/link", encoded("DIRECT|http://cdn.example/again.mp4"));
        // The bridge object from the first tap still answers the second page, and its DIRECT reply
        // starts the player.
        TestServer.call(bridge, "showHTML", "<p>page</p>");
        assertEquals("http://cdn.example/again.mp4", TestServer.nextStarted(null).getStringExtra(JCFullScreenActivity.EXTRA_URL));

        server.page("/link", encoded("DIRECT|http://cdn.example/pilot.mp4"));
        // A DIRECT reply loads no page; the URL after the bar goes straight to the full-screen
        // player.
        play.performClick();
        assertEquals("http://cdn.example/pilot.mp4", TestServer.nextStarted(null).getStringExtra(JCFullScreenActivity.EXTRA_URL));
        // The POST names show id 2, season 1 and episode 1, so the first row is counted from one.
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.startsWith("POST /link ") && r.contains("tmdb_id=2") && r.contains("season=1") && r.contains("episode=1")));

        server.page("/link", encoded("FAILED|Not found"));
        play.performClick();
        // A FAILED reply shows the text after the bar as a toast, and the wait covers its arrival.
        TestServer.await(() -> "Not found".equals(ShadowToast.getTextOfLatestToast()));

        server.page("/link", encoded("http://host.example/watch/pilot"));
        // A reply with no known prefix is opened in the in-app browser, and the link is passed
        // under ARG_LINK_WEB.
        play.performClick();
        Intent browser = TestServer.nextStarted(null);
        assertEquals(CustomBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://host.example/watch/pilot", browser.getStringExtra("ARG_LINK_WEB"));
    }
}
