/*
 * Drives the trailer screens through Robolectric after pointing their remote addresses, kept in
 * the application's config map, at a local TestServer, then checks the lists, grids, dialogs,
 * toasts and started intents they produce. setUp fills the config keys and the player page that
 * the scraped and coming-soon tests need, and tearDown closes the server after every test. The
 * static helpers videos and search build the JSON replies that most YouTube routes get, and
 * pullUpToAPageWithoutVideos checks the paging dead end. YoutubeListsTest calls all three of them.
 */
package com.telratix.pokemongui.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ananentertainment.hdmoviesfree.R;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.FavoriteManager;
import com.telratix.pokemongui.Model.VideoItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.TestServer;
import com.telratix.pokemongui.UI.Activity.MovieDetailTrailer;
import com.telratix.pokemongui.UI.Fragment.ComingSoonFragment;
import com.telratix.pokemongui.UI.Fragment.NewTrailerFragment;
import com.telratix.pokemongui.UI.Fragment.TrailerFragment;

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

// Trailers from YouTube, scraped trailers, TheMovieDB lists and the coming-soon list, against a local server.
@RunWith(RobolectricTestRunner.class)
public class TrailersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Entries put into this map are how each test points the screens at the server's addresses and
     * switches features on or off.
     */
    private final HashMap<String, Object> config = MyApplication.getInstance().getConfig();
    private TestServer server;

    // the YouTube videos reply for the ids of the request
    static String videos(String query) {
        StringBuilder items = new StringBuilder();
        // The leading question mark makes Uri.parse read the raw string as a query part, so
        // getQueryParameter can find id; the ids come comma-separated, so id=v1,v2 yields two
        // items in that order, each titled Trailer plus its id, from channel Studio and lasting
        // PT2M3S.
        for (String id : Uri.parse("?" + query).getQueryParameter("id").split(","))
            items.append(items.length() > 0 ? "," : "").append("{\"id\":\"").append(id).append("\",\"snippet\":{\"publishedAt\":\"2019-03-04T05:06:07.000Z\",\"channelId\":\"c1\",\"title\":\"Trailer ")
                    .append(id).append("\",\"description\":\"About ").append(id).append("\",\"channelTitle\":\"Studio\",\"thumbnails\":{\"medium\":{\"url\":\"http://img/").append(id)
                    .append(".jpg\"}}},\"contentDetails\":{\"duration\":\"PT2M3S\"}}");
        // With no ids the array stays empty, the same body the tests send by hand for ids that
        // should have no video.
        return "{\"items\":[" + items + "]}";
    }

    /**
     * Builds a search reply holding only video ids; it always names P2 as the next page, so the
     * reply lambdas tell pages apart by looking for pageToken=P2 in the query.
     */
    static String search(String... ids) {
        StringBuilder items = new StringBuilder();
        for (String id : ids)
            items.append(items.length() > 0 ? "," : "").append("{\"id\":{\"videoId\":\"").append(id).append("\"}}");
        return "{\"nextPageToken\":\"P2\",\"items\":[" + items + "]}";
    }

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        config.put("YoutubeApiUrl", server.url("/youtube/v3/"));
        // A video id is placed between ComingSoonExtra1 and ComingSoonExtra2 to reach its player
        // page: vi42 gives /imdb/video/vi42/player, the path served just below.
        config.put("ComingSoonExtra1", server.url("/imdb/video/"));
        config.put("ComingSoonExtra2", "/player");
        // The playlist script's url is the file the scraped and coming-soon tests expect in the
        // player intent.
        server.page("/imdb/video/vi42/player", "<script>var playlist = [{\"url\":\"http://cdn.example/vi42.mp4\"}];</script>");
    }

    @After
    public void tearDown() {
        // Each test builds its own server in setUp, so every one must be closed here.
        server.close();
    }

    @Test
    public void youtubeTrailersListTheSearchAndAPullUpAppendsTheNextPage() {
        // The first search page names v1 and v2 and the P2 page names v3; any videos query naming
        // gone gets an empty items list, and every other query gets one item per id.
        server.reply("/youtube/v3/search", query -> query.contains("pageToken=P2") ? search("v3") : search("v1", "v2"))
                .reply("/youtube/v3/videos", query -> query.contains("gone") ? "{\"items\":[]}" : videos(query));
        TrailerFragment fragment = TestServer.open();
        ListView list = fragment.getView().findViewById(R.id.lv_news_feed);
        // Two rows, one for each of v1 and v2 from the first search page.
        TestServer.await(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Trailer v1", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Studio", ((TextView) row.findViewById(R.id.tv_channel)).getText().toString());
        // The publishedAt timestamp is shown with the T turned into a space and the trailing Z
        // dropped.
        assertEquals("2019-03-04 05:06:07.000", ((TextView) row.findViewById(R.id.tv_created_at)).getText().toString());
        // PT2M3S is 2 minutes and 3 seconds, shown as minutes, a colon and seconds padded to two
        // digits.
        assertEquals("2:03", ((TextView) row.findViewById(R.id.tv_duration)).getText().toString());
        row.findViewById(R.id.img_favorite).performClick();
        // The favourite is checked against the adapter's own item, the object the heart click
        // saved.
        assertTrue(FavoriteManager.isFavorite(app, (VideoItem) list.getAdapter().getItem(0)));
        row.findViewById(R.id.ic_action_video).performClick();
        // Row 0 is v1, so the started intent must carry that VideoItem as VIDEO_MODEL.
        assertEquals("v1", ((VideoItem) TestServer.nextStarted(null).getParcelableExtra("VIDEO_MODEL")).getVideoId());

        list.setSelection(1);
        // Draining the main looper lays out the new selection, leaving the list at its last row
        // before the pull-up gesture.
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.pullUp(fragment.getView().findViewById(R.id.refresh));
        // Three rows: v1 and v2 plus v3 from page P2, appended and not replacing the first page.
        TestServer.await(() -> list.getAdapter().getCount() == 3);
        // a video of the appended page plays with the whole list
        list.getAdapter().getView(2, null, list).findViewById(R.id.ic_action_video).performClick();
        // VIDEO_LIST holds all three videos, not just the page that the tapped row came from.
        assertEquals(3, TestServer.nextStarted(null).getParcelableArrayListExtra("VIDEO_LIST").size());

        // From now on every search page names only gone, whose videos query gets an empty reply.
        server.reply("/youtube/v3/search", query -> search("gone"));
        pullUpToAPageWithoutVideos(server, list, fragment.getView().findViewById(R.id.refresh));
    }

    // pulls the list up to a next page whose videos ("gone") the server has none of: the list stays as it was
    static void pullUpToAPageWithoutVideos(TestServer server, ListView list, View refresh) {
        // The count before the pull-up is the baseline that the final assertion compares against.
        int shown = list.getAdapter().getCount();
        list.setSelection(shown - 1);
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.pullUp(refresh);
        // A videos request for id=gone shows that the next page was fetched and its details asked
        // for.
        TestServer.await(() -> server.requests.stream().anyMatch(request -> request.contains("id=gone")));
        // Settling lets the empty reply be handled before the count is read; reading it sooner
        // could pass even if the reply later changed the list.
        TestServer.settle();
        assertEquals(shown, list.getAdapter().getCount());
    }

    @Test
    public void anEmptySearchShowsTheErrorDialog() {
        // The search finds nothing and the videos route answers 400, the failure the error dialog
        // has to report.
        server.page("/youtube/v3/search", "{\"items\":[]}")
                .status("/youtube/v3/videos", 400, "{\"error\":{\"code\":400,\"message\":\"No filter selected.\"}}");
        TestServer.open();
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        // The dialog must show the app's error_content string, not the server's own message.
        assertEquals(app.getString(R.string.error_content), ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    @Test
    public void scrapedTrailersShowTheGridAndATapPlaysTheTrailer() {
        // Choosing server_2 on the Server screen makes the trailer screen opened afterwards show
        // the scraped grid, which the assertions below depend on.
        TestServer.open("Server").getView().findViewById(R.id.server_2).performClick();
        config.put("TrailerOtherUrl", server.url("/imdb/trailers"));
        // The caption link's /video/vi42 gives the id vi42, which with the two ComingSoonExtra
        // parts leads to the player page served in setUp.
        server.page("/imdb/trailers", "<div class=\"gridlist-item trailer-item\"><div class=\"trailer-image\"><a><img loadlate=\"t.jpg\"></a></div><div class=\"trailer-caption\"><a href=\"/video/vi42?ref_=x\">Big Trailer</a></div></div>");
        TrailerFragment fragment = TestServer.open();
        RecyclerView grid = fragment.getView().findViewById(R.id.recycler_view);
        TestServer.await(() -> grid.getAdapter() != null);
        // findViewHolderForAdapterPosition returns null until the RecyclerView is laid out, so the
        // looper is drained first.
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent player = TestServer.nextStarted(null);
        assertEquals("http://cdn.example/vi42.mp4", player.getStringExtra(JCFullScreenActivity.EXTRA_URL));
        // The URL comes from the player page's playlist script and the title from the grid item's
        // caption.
        assertEquals("Big Trailer", player.getStringExtra(JCFullScreenActivity.EXTRA_TITLE));
    }

    @Test
    public void theMovieDbListOpensTheTrailerPager() {
        config.put("TheMovieDBUrl", server.url("/tmdb/3/"));
        server.page("/tmdb/3/movie/now_playing", "{\"results\":[{\"id\":1,\"title\":\"First\",\"overview\":\"One.\",\"release_date\":\"2019-01-01\",\"poster_path\":\"/p1.jpg\",\"backdrop_path\":\"/b1.jpg\"},"
                + "{\"id\":2,\"title\":\"Second\",\"overview\":\"Two.\",\"release_date\":\"2019-02-02\",\"poster_path\":\"/p2.jpg\",\"backdrop_path\":\"/b2.jpg\"}]}");
        // This flag makes NewTrailerFragment list the now_playing results instead of YouTube
        // trailers.
        config.put("isUsingTheMovieDBForTrailer", true);
        NewTrailerFragment fragment = TestServer.open();
        RecyclerView grid = fragment.getView().findViewById(R.id.recycler_view);
        TestServer.await(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the second movie still hands the pager the whole list, so it holds 2 pages and
        // its first page is First.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        MovieDetailTrailer pager = Robolectric.buildActivity(MovieDetailTrailer.class, TestServer.nextStarted(null)).setup().get();
        ViewPager viewPager = pager.findViewById(R.id.vpPager);
        assertEquals(2, viewPager.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("First", ((TextView) viewPager.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        // its view made anew (detached and attached again), the screen hands on the list once
        fragment.getParentFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getParentFragmentManager().beginTransaction().attach(fragment).commitNow();
        RecyclerView again = fragment.getView().findViewById(R.id.recycler_view);
        TestServer.await(() -> again.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        again.findViewHolderForAdapterPosition(1).itemView.performClick();
        pager = Robolectric.buildActivity(MovieDetailTrailer.class, TestServer.nextStarted(null)).setup().get();
        // A count of 4 here would mean the rebuilt view added the two movies to the list a second
        // time.
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.vpPager)).getAdapter().getCount());
    }

    @Test
    public void comingSoonListsFollowsTheNextLinkAndPlaysOrWaits() {
        // Only the localhost prefix of the configured address is swapped for the server's, so the
        // path below it, /imdb/movies-coming-soon, stays as configured.
        config.put("ComingSoonUrl", config.get("ComingSoonUrl").toString().replace("http://localhost", server.url("")));
        // The two %s fill the title link's id and the title attribute, which becomes the row's
        // title; the li_group heading before the item becomes its release date.
        String row = "<h4 class=\"li_group\">March 2019</h4><div class=\"list_item\"><table><tbody><tr><td><div class=\"image\"><a><div class=\"hover-over-image zero-z-index\"><img src=\"p.jpg\"></div></a></div></td>"
                + "<td><h4><a href=\"/title/%s/\" title=\"%s\">x</a></h4> PG | 90 min | Drama Director: Bob Stars: Ann</td></tr></tbody></table></div>";
        // The first page's see-more link leads to the second page, and the second page's link
        // points to a page the server does not serve.
        server.page("/imdb/movies-coming-soon", "<div class=\"see-more\"><a href=\"/movies-coming-soon/2019-04/\">Next</a></div><div class=\"list detail\">" + String.format(row, "vi42", "Soon") + "</div>")
                .page("/imdb/movies-coming-soon/2019-04/", "<div class=\"see-more\"><a href=\"/movies-coming-soon/2019-05/\">Next</a></div><div class=\"list detail\">" + String.format(row, "tt2", "Later") + "</div>");
        ComingSoonFragment fragment = TestServer.open("Coming soon");
        ListView list = fragment.getView().findViewById(R.id.lv_news_feed);
        // One row from the first page; the second page only arrives on a pull-up.
        TestServer.await(() -> list.getAdapter().getCount() == 1);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Soon", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.tv_info)).getText().toString().endsWith("Release Date: March 2019"));

        TestServer.pullUp(fragment.getView().findViewById(R.id.refresh));
        // Two rows show that the pull-up followed the see-more link and appended the second page.
        TestServer.await(() -> list.getAdapter().getCount() == 2);

        // Row 0 links to vi42, so tapping it leads through the player page to the file named in
        // its script.
        list.performItemClick(first, 0, 0);
        assertEquals("http://cdn.example/vi42.mp4", TestServer.nextStarted(null).getStringExtra(JCFullScreenActivity.EXTRA_URL));

        // Setting the threshold one above the current start count, say 4 when the count is 3,
        // makes the same tap show ComingSoonVideoText as a toast instead of playing.
        config.put("enableComingSoonVideoNumber", AppUtils.getStartCount(app) + 1);
        list.performItemClick(first, 0, 0);
        assertEquals(config.get("ComingSoonVideoText"), ShadowToast.getTextOfLatestToast());
    }
}
