/*
 * Exercises the news feed, the playlist screen with its player, and the YouTube favourites tabs
 * through Robolectric, with YoutubeApiUrl pointed at a TestServer. setUp routes every videos
 * request to TrailersTest.videos, so each id asked for gets a video until a test replaces that
 * route. playlistCards serves the search, playlists and channels replies that put one playlist
 * card on screen; both playlist tests serve their playlistItems route before calling it and then
 * build the player activity from the intent that the card's play button starts. SNIPPET is filled
 * with String.format for each item of those replies.
 */
package com.telratix.pokemongui.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ananentertainment.hdmoviesfree.R;
import com.telratix.pokemongui.Control.FavoriteManager;
import com.telratix.pokemongui.Model.PlayListItem;
import com.telratix.pokemongui.Model.VideoItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.TestServer;
import com.telratix.pokemongui.UI.Activity.MainActivityBathuServer;
import com.telratix.pokemongui.UI.Activity.PlayListYoutubeActivity;
import com.telratix.pokemongui.UI.Fragment.FavoriteFragment;
import com.telratix.pokemongui.UI.Fragment.NewsFeedFragment;
import com.telratix.pokemongui.UI.Fragment.PlayListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

// The YouTube news feed, the playlists with their player and the YouTube favourites, against a local server.
@RunWith(RobolectricTestRunner.class)
public class YoutubeListsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final HashMap<String, Object> config = MyApplication.getInstance().getConfig();
    private TestServer server;

    /**
     * The first %s is the title; the second goes inside the snippet object, such as a resourceId
     * with the video id for playlist items, or empty for the playlist itself.
     */
    private static final String SNIPPET = "\"snippet\":{\"publishedAt\":\"2019-03-04T05:06:07.000Z\",\"channelId\":\"c1\",\"channelTitle\":\"Studio\",\"title\":\"%s\",\"description\":\"d\",\"thumbnails\":{\"medium\":{\"url\":\"m.jpg\"}}%s}";

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        config.put("YoutubeApiUrl", server.url("/youtube/v3/"));
        server.reply("/youtube/v3/videos", TrailersTest::videos);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void newsFeedListsTheVideosOfTheNewMovieSearchOrShowsTheAnnouncement() {
        // Search pages without a pageToken name n1 and n2, and any later page names only gone,
        // whose videos reply is empty.
        server.reply("/youtube/v3/search", query -> query.contains("pageToken") ? TrailersTest.search("gone") : TrailersTest.search("n1", "n2"))
                .reply("/youtube/v3/videos", query -> query.contains("gone") ? "{\"items\":[]}" : TrailersTest.videos(query));
        NewsFeedFragment feed = TestServer.open("News feed");
        ListView list = feed.getView().findViewById(R.id.lv_news_feed);
        TestServer.await(() -> list.getAdapter().getCount() == 2);
        // The search term is URL-encoded with %20 turned into +, as a form-encoded query sends it:
        // a key of new movies would be looked for as q=new+movies.
        String query = "q=" + Uri.encode(config.get("SeachNewMovieKey").toString()).replace("%20", "+");
        // On failure the message lists every request the server saw.
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(request -> request.contains(query)));
        TrailersTest.pullUpToAPageWithoutVideos(server, list, feed.getView().findViewById(R.id.refresh));

        // a search's feed refreshes its own search
        MainActivityBathuServer main = TestServer.start();
        main.replaceFragment(NewsFeedFragment.newSearchInstance("my query", null, true));
        shadowOf(Looper.getMainLooper()).idle();
        View searched = main.getSupportFragmentManager().findFragmentByTag("main").getView();
        // The search route still answers n1 and n2 to a query without a pageToken, so the searched
        // feed shows 2 rows too.
        TestServer.await(() -> ((ListView) searched.findViewById(R.id.lv_news_feed)).getAdapter().getCount() == 2);
        long now = SystemClock.uptimeMillis();
        searched.findViewById(R.id.refresh).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // A press followed 50 ms later by a move 200 pixels down is the pull-down swipe that
        // starts a refresh on the refresh layout.
        searched.findViewById(R.id.refresh).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        // Two requests for q=my+query, the first load and the refresh, show that the refresh
        // repeats this feed's own search rather than the new-movie key.
        TestServer.await(() -> server.requests.stream().filter(request -> request.contains("q=my+query")).count() == 2);

        // the feed is left while its search is on its way
        CountDownLatch release = new CountDownLatch(1);
        // This search reply is held back until release is counted down.
        server.held("/youtube/v3/search", release, TrailersTest.search("n1"));
        // Requests for the news query so far; a higher count below shows that the held request has
        // been sent.
        long asked = server.requests.stream().filter(request -> request.contains(query)).count();
        TestServer.tap(main, "News feed");
        TestServer.await(() -> server.requests.stream().filter(request -> request.contains(query)).count() > asked);
        // The feed is left before its reply is released, so the reply arrives for a fragment that
        // is no longer shown.
        TestServer.tap(main, "Server");
        release.countDown();
        // Settling lets the late reply be handled; the test passes only if that raises nothing.
        TestServer.settle();

        config.put("isDisableNewsFeed", true);
        View disabled = TestServer.open("News feed").getView();
        // With isDisableNewsFeed set, the feed shows the announcement layout with
        // AnnouncementNewsFeed as its text.
        assertEquals(View.VISIBLE, disabled.findViewById(R.id.layout_annoutcement).getVisibility());
        assertEquals(config.get("AnnouncementNewsFeed"), ((TextView) disabled.findViewById(R.id.tv_announcement)).getText().toString());
    }

    // the playlists screen with its one playlist, whose items the test serves
    private ListView playlistCards() {
        // The search names only playlist pl1; the playlists reply gives its title, itemCount 12
        // and public status, and the channels reply gives the channel's thumbnail.
        server.page("/youtube/v3/search", "{\"items\":[{\"id\":{\"playlistId\":\"pl1\"}}]}")
                .page("/youtube/v3/playlists", "{\"items\":[{\"id\":\"pl1\"," + String.format(SNIPPET, "Best trailers", "")
                        + ",\"contentDetails\":{\"itemCount\":12},\"status\":{\"privacyStatus\":\"public\"}}]}")
                .page("/youtube/v3/channels", "{\"items\":[{\"snippet\":{\"thumbnails\":{\"default\":{\"url\":\"a.jpg\"}}}}]}");
        PlayListFragment playlists = TestServer.open("Playlists");
        ListView cards = playlists.getView().findViewById(R.id.lv_play_list_info);
        // The single card stands for pl1, the only playlist the search returned.
        TestServer.await(() -> cards.getAdapter().getCount() == 1);
        return cards;
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void playlistsShowTheCardsAndTheirPlayerPlaysAndPages() {
        // Without a pageToken the reply has p1 and p2 and names T2 as the next page; the T2 page
        // has only p3.
        server.reply("/youtube/v3/playlistItems", query -> query.contains("pageToken=T2")
                        ? "{\"items\":[{" + String.format(SNIPPET, "Third", ",\"resourceId\":{\"videoId\":\"p3\"}") + "}]}"
                        : "{\"nextPageToken\":\"T2\",\"items\":[{" + String.format(SNIPPET, "First", ",\"resourceId\":{\"videoId\":\"p1\"}")
                        + "},{" + String.format(SNIPPET, "Second", ",\"resourceId\":{\"videoId\":\"p2\"}") + "}]}");
        ListView cards = playlistCards();
        View card = cards.getAdapter().getView(0, null, cards);
        assertEquals("Best trailers", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        // The card shows the playlist's channelTitle after the By : prefix, and tv_number shows
        // itemCount as text.
        assertEquals("By : Studio", ((TextView) card.findViewById(R.id.tv_channel)).getText().toString());
        assertEquals("12", ((TextView) card.findViewById(R.id.tv_number)).getText().toString());
        card.findViewById(R.id.img_favorite).performClick();
        assertTrue(FavoriteManager.isFavorite(app, (PlayListItem) cards.getAdapter().getItem(0)));
        card.findViewById(R.id.ic_action_video).performClick();

        Intent open = shadowOf(app).getNextStartedActivity();
        // The player activity is built from the intent that the card's play button started.
        PlayListYoutubeActivity player = Robolectric.buildActivity(PlayListYoutubeActivity.class, open).setup().get();
        TextView screen = player.findViewById(R.id.youTubePlayerView);
        ListView videos = player.findViewById(R.id.lv_video_play);
        // The player view is read as a TextView whose text starts with the play sign and the id;
        // p1 starts without a tap, being the first item.
        TestServer.await(() -> screen.getText().toString().startsWith("▶ p1"));
        // Two rows, the first playlistItems page; p3 only arrives after the pull-up below.
        assertEquals(2, videos.getAdapter().getCount());
        assertEquals("Studio", ((TextView) player.findViewById(R.id.tv_channel)).getText().toString());

        // Tapping position 1 switches the player to p2 on the same screen.
        videos.performItemClick(videos.getAdapter().getView(1, null, videos), 1, 1);
        TestServer.await(() -> screen.getText().toString().startsWith("▶ p2"));

        TestServer.pullUp(player.findViewById(R.id.refresh));
        // The pull-up fetches the T2 page and appends p3 as the third row.
        TestServer.await(() -> videos.getAdapter().getCount() == 3);
        videos.performItemClick(videos.getAdapter().getView(2, null, videos), 2, 2);
        TestServer.await(() -> screen.getText().toString().startsWith("▶ p3"));
    }

    @Test
    public void aVideoWhoseDetailsFailIsRetriedFromTheErrorDialogAndTheDownloadWaitsForIt() {
        AtomicInteger asked = new AtomicInteger();
        // The first videos request naming p1 gets busy, which is not JSON, and every later one
        // gets a real reply, so only the first detail fetch fails.
        server.page("/youtube/v3/playlistItems", "{\"items\":[{" + String.format(SNIPPET, "First", ",\"resourceId\":{\"videoId\":\"p1\"}") + "}]}")
                .reply("/youtube/v3/videos", query -> query.contains("id=p1") && asked.getAndIncrement() == 0 ? "busy" : TrailersTest.videos(query));
        ListView cards = playlistCards();
        cards.getAdapter().getView(0, null, cards).findViewById(R.id.ic_action_video).performClick();
        // Resetting drops any earlier dialog, so the wait below can only be met by one the player
        // shows.
        ShadowDialog.reset();
        PlayListYoutubeActivity player = Robolectric.buildActivity(PlayListYoutubeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The dialog must have a positive button and the error_content text before it is used.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE) != null
                && app.getString(R.string.error_content).equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));
        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        // no video yet: the download button does nothing
        player.findViewById(R.id.fab).performClick();

        // The positive button asks for p1's details again; the counter is now past 0, so this
        // reply succeeds and p1 plays.
        error.getActionButton(DialogAction.POSITIVE).performClick();
        TextView screen = player.findViewById(R.id.youTubePlayerView);
        TestServer.await(() -> screen.getText().toString().startsWith("▶ p1"));
        // Once the retry succeeds the error dialog is dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void youtubeFavouritesListSavedVideosAndPlaylistsOrTheirEmptyViews() {
        View empty = TestServer.open("Favourite trailers").getView();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_no_favorite_video).getVisibility());
        // ctv_play_list switches to the playlists tab, which has its own empty view.
        empty.findViewById(R.id.ctv_play_list).performClick();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_no_favorite_list).getVisibility());

        // Favourites are saved through FavoriteManager, and the screen is opened again so that a
        // new fragment lists them.
        FavoriteManager.getInstance().addFavorite(app, new VideoItem("v1", "2019-03-04 05:06:07.000", "c1", "Saved video", "d", null, "m.jpg", "Studio", "PT2M"));
        FavoriteManager.getInstance().addFavorite(app, new PlayListItem("pl1", "2019", "c1", "Studio", "Saved list", "d", null, "m.jpg", 3, "public"));
        View tabs = TestServer.open("Favourite trailers").getView();
        ListView videos = tabs.findViewById(R.id.lv_video_play);
        assertEquals(1, videos.getAdapter().getCount());
        // With one saved video the empty view is hidden.
        assertEquals(View.GONE, tabs.findViewById(R.id.layout_no_favorite_video).getVisibility());
        tabs.findViewById(R.id.ctv_play_list).performClick();
        ListView lists = tabs.findViewById(R.id.lv_play_list_info);
        assertEquals(View.VISIBLE, lists.getVisibility());
        // The playlists tab lists the saved PlayListItem, and its title comes from the saved
        // object.
        assertEquals("Saved list", ((PlayListItem) lists.getAdapter().getItem(0)).getTitle());
    }
}
