/*
 * Builds PlayYoutubeActivity and CustomLightboxActivity directly from intents with Robolectric and
 * checks what the player shows, the related list, the favourite and share actions, the download
 * chooser, and the lightbox closing when it is given no id. setUp points YoutubeApiUrl and
 * YoutubeVideoInfoUrl at a TestServer, and each test serves only the routes its screen calls. play
 * fills the three extras the player screen reads and runs the activity up to resumed.
 */
package com.telratix.pokemongui.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ananentertainment.hdmoviesfree.R;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.FavoriteManager;
import com.telratix.pokemongui.Model.ValueHolder;
import com.telratix.pokemongui.Model.VideoItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.TestServer;
import com.telratix.pokemongui.UI.Activity.CustomLightboxActivity;
import com.telratix.pokemongui.UI.Activity.PlayYoutubeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

// The YouTube player screen and the lightbox, with the player stand-in and a local server.
@RunWith(RobolectricTestRunner.class)
public class YoutubePlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final HashMap<String, Object> config = MyApplication.getInstance().getConfig();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        config.put("YoutubeApiUrl", server.url("/youtube/v3/"));
        config.put("YoutubeVideoInfoUrl", server.url("/get_video_info"));
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static String enc(String value) throws Exception {
        // Form-encodes a value as UTF-8; the download test calls it twice, once for each field of
        // a stream and once for the whole stream map as a single parameter value.
        return URLEncoder.encode(value, "UTF-8");
    }

    private PlayYoutubeActivity play(VideoItem video) {
        Intent intent = new Intent(app, PlayYoutubeActivity.class);
        intent.putExtra("VIDEO_MODEL", video);
        // The channel map and the video list are passed empty; the screen is given only the video
        // to play.
        intent.putExtra("HASH_MAP_CHANNELS", new HashMap<String, ValueHolder>());
        intent.putParcelableArrayListExtra("VIDEO_LIST", new ArrayList<>());
        return Robolectric.buildActivity(PlayYoutubeActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheVideoShowsItsInfoAndTheRelatedOnes() {
        server.page("/youtube/v3/search", "{\"items\":[{\"id\":{\"videoId\":\"r1\"},\"snippet\":{\"publishedAt\":\"2019-05-06T07:08:09.000Z\",\"channelId\":\"c2\",\"title\":\"Related one\",\"description\":\"d\",\"channelTitle\":\"Other\",\"thumbnails\":{\"medium\":{\"url\":\"m.jpg\"}}}}]}");
        PlayYoutubeActivity screen = play(new VideoItem("v1", "2019-03-04 05:06:07.000", "c1", "Trailer", "About it", null, "m.jpg", "Studio", "PT2M"));
        TextView player = screen.findViewById(R.id.youTubePlayerView);
        ListView related = screen.findViewById(R.id.lv_video_play);
        // The one related video comes from the search reply served above.
        TestServer.await(() -> related.getAdapter().getCount() == 1);
        assertTrue(player.getText().toString(), player.getText().toString().startsWith("▶ v1"));
        assertEquals("Studio", ((TextView) screen.findViewById(R.id.tv_channel)).getText().toString());
        assertEquals("2019-03-04 05:06:07.000", ((TextView) screen.findViewById(R.id.tv_created_at)).getText().toString());
        assertEquals("About it", ((TextView) screen.findViewById(R.id.tv_description)).getText().toString());
        // The first request the screen sends is the related-video search for v1.
        assertTrue(server.requests.get(0), server.requests.get(0).contains("relatedToVideoId=v1"));

        // Tapping a related row plays r1 on the same screen and replaces the title, with no new
        // activity started.
        related.performItemClick(related.getAdapter().getView(0, null, related), 0, 0);
        assertTrue(player.getText().toString().startsWith("▶ r1"));
        assertEquals("Related one", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void heartSavesTheFavouriteAndShareOffersTheLink() {
        // An empty related list is served so that the screen has a search reply to load.
        server.page("/youtube/v3/search", "{\"items\":[]}");
        VideoItem video = new VideoItem("v1", "2019-03-04 05:06:07.000", "c1", "Trailer", "About it", null, "m.jpg", "Studio", "PT2M");
        PlayYoutubeActivity screen = play(video);
        screen.findViewById(R.id.img_favorite).performClick();
        assertTrue(FavoriteManager.isFavorite(app, video));

        screen.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // Sharing starts a chooser, and the share intent itself is in its EXTRA_INTENT; the link
        // is built from the video id.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.youtube.com/watch?v=v1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadListsTheStreamTypesAndQueuesTheChosenOne() throws Exception {
        server.page("/youtube/v3/search", "{\"items\":[]}");
        // The map has two streams, itag 22 as video/mp4 with quality hd720 and itag 43 as
        // video/webm with quality medium, which the chooser lists as mp4 (720p) and webm (360p).
        server.page("/get_video_info", "status=ok&url_encoded_fmt_stream_map=" + enc("itag=22&url=" + enc("http://cdn.example/v1-720.mp4")
                + "&type=" + enc("video/mp4; codecs=\"avc1\"") + "&quality=hd720,itag=43&url=" + enc("http://cdn.example/v1-360.webm") + "&type=" + enc("video/webm") + "&quality=medium"));
        config.put("Admob_Reward_Youtube_Server_Number", 1);
        // The rewarded count is set to 1 before the download; after the choice is queued the
        // assertion expects it to be 0.
        AppUtils.setRewardedVideo(app, 1);
        PlayYoutubeActivity screen = play(new VideoItem("v1", "2019-03-04 05:06:07.000", "c1", "Trailer", "About it", null, "m.jpg", "Studio", "PT2M"));
        screen.findViewById(R.id.fab).performClick();
        // The chooser appears only once the video info reply has been read, so the test waits for
        // a dialog with a list.
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("mp4 (720p)", shadowOf(dialog).getItems()[0].toString());
        assertEquals("webm (360p)", shadowOf(dialog).getItems()[1].toString());
        shadowOf(dialog).clickOnItem(1);
        // Choosing item 1 queues the webm stream, so its URL becomes the first queued download.
        assertEquals("http://cdn.example/v1-360.webm", AppUtils.getDownloadVideos(app).get(0).getUrl());
        assertEquals(0, AppUtils.getRewardedVideo(app));
    }

    @Test
    public void lightboxLoadsItsVideoAndClosesWithoutOne() {
        Intent intent = new Intent(app, CustomLightboxActivity.class).putExtra("KEY_VIDEO_ID", "lb1");
        CustomLightboxActivity lightbox = Robolectric.buildActivity(CustomLightboxActivity.class, intent).setup().get();
        // The looper is drained so that the lightbox has loaded lb1 before its player text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) lightbox.findViewById(R.id.youTubePlayerView)).getText().toString().startsWith("▶ lb1"));
        // A lightbox built without KEY_VIDEO_ID finishes during setup.
        assertTrue(Robolectric.buildActivity(CustomLightboxActivity.class).setup().get().isFinishing());
    }
}
