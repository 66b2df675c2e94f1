/*
 * Feeds each JSON model a small reply through parse and checks what its getters return: quality
 * links of the player models, joined ids and page tokens of the YouTube search models, and videos
 * and playlists of the YouTube list models, with malformed items dropped. Runs under Robolectric,
 * since the flat-source loop writes flags into the config map of MyApplication.getInstance().
 */
package com.telratix.pokemongui.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telratix.pokemongui.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

// The JSON models on small replies of the shape each reads.
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    /**
     * The snippet object is left unclosed; each use appends the closing brace itself, so the same
     * title, channel and medium thumbnail can sit inside an item or take extra fields such as
     * resourceId.
     */
    private static final String SNIPPET = "\"snippet\":{\"publishedAt\":\"2019-01-02T03:04:05.000Z\",\"channelId\":\"c1\",\"title\":\"T\",\"description\":\"D\",\"channelTitle\":\"Chan\",\"thumbnails\":{\"medium\":{\"url\":\"m.jpg\"}}";

    @Test
    public void playerModelsReadQualitiesFromSourcesAndMedias() throws Exception {
        BathuSubtitleModel grouped = new BathuSubtitleModel();
        grouped.parse(new JSONObject("{\"modelId\":\"k9\",\"sources\":[{\"links\":[{\"label\":\"720p\",\"file\":\"a\"},{\"label\":\"360p\",\"file\":\"b\"}]}]}"));
        assertEquals("k9", grouped.getModelId());
        // Grouped links get a numbered suffix: the link at index 1 of the group, labelled 360p,
        // reads "360p - Link 2".
        assertEquals("360p - Link 2", grouped.getLinks().get(1).getLabel());

        BiluSubtitleModel bilu = new BiluSubtitleModel();
        // The second source has no links array and adds nothing, so only the single 1080p link
        // remains.
        bilu.parse(new JSONObject("{\"sources\":[{\"links\":[{\"label\":\"1080p\",\"file\":\"c\"}]},{\"label\":\"no links\"}]}"));
        assertEquals(1, bilu.getLinks().size());
        assertEquals("c", bilu.getLinks().get(0).getUrl());

        // flat label/file sources, with the subtitle flag on and off
        String flat = "{\"sources\":[{\"label\":\"480p\",\"file\":\"f\"}]}";
        // Both config flags are set each way in turn, and the assertions expect the same single
        // flat link for either value.
        for (boolean subtitles : new boolean[]{true, false}) {
            MyApplication.getInstance().getConfig().put("isBathuSubTitle", subtitles);
            MyApplication.getInstance().getConfig().put("isBiluSubTitle", subtitles);
            BathuSubtitleModel flatBathu = new BathuSubtitleModel();
            flatBathu.parse(new JSONObject(flat));
            assertEquals("480p", flatBathu.getLinks().get(0).getLabel());
            BiluSubtitleModel flatBilu = new BiluSubtitleModel();
            flatBilu.parse(new JSONObject(flat));
            assertEquals("f", flatBilu.getLinks().get(0).getUrl());
        }

        // The medias reply is an object keyed by strings, not an array; its entry "0" becomes the
        // first quality, and modelId comes back as the key suffix.
        QualityResponse phimMoi = new QualityResponse();
        phimMoi.parse(new JSONObject("{\"modelId\":\"x1\",\"medias\":{\"0\":{\"resolution\":\"480\",\"url\":\"u480\"}}}"));
        assertEquals("u480", phimMoi.getQualities().get(0).getUrl());
        assertEquals("x1", phimMoi.getKeySuffix());

        SourceListModel sources = new SourceListModel();
        // The entry without src is dropped, leaving one source.
        sources.parse(new JSONObject("{\"data\":[{\"label\":\"HD\",\"src\":\"s1\"},{\"label\":\"broken\"}]}"));
        assertEquals(1, sources.getSources().size());
        assertEquals("s1", sources.getSources().get(0).getUrl());
    }

    @Test
    public void youtubeSearchModelsJoinIdsAndKeepThePageToken() throws Exception {
        VideoSearchModel videoSearch = new VideoSearchModel();
        // The video ids of the items are joined with commas in item order, and nextPageToken is
        // kept as given.
        videoSearch.parse(new JSONObject("{\"nextPageToken\":\"N2\",\"items\":[{\"id\":{\"videoId\":\"a\"}},{\"id\":{\"videoId\":\"b\"}}]}"));
        assertEquals("a,b", videoSearch.getVideoIds());
        assertEquals("N2", videoSearch.getNextPageToken());

        PlaylistSearchModel playlistSearch = new PlaylistSearchModel();
        // An item whose id has no playlistId adds nothing to the joined ids; a reply without
        // nextPageToken leaves the token null.
        playlistSearch.parse(new JSONObject("{\"items\":[{\"id\":{\"playlistId\":\"p1\"}},{\"id\":{}}]}"));
        assertEquals("p1", playlistSearch.getPlaylistIds());
        assertNull(playlistSearch.getNextPageToken());
    }

    @Test
    public void youtubeListsReadVideosAndPlaylistsAndSkipBrokenItems() throws Exception {
        VideoListModel videos = new VideoListModel();
        // v2 has no snippet and is dropped, so one video survives; its publishedAt comes back with
        // the T separator replaced by a space and the trailing Z removed, and the medium thumbnail
        // serves as the default thumbnail URL.
        videos.parse(new JSONObject("{\"items\":[{\"id\":\"v1\"," + SNIPPET + "},\"contentDetails\":{\"duration\":\"PT2M\"}},{\"id\":\"v2\"}]}"));
        assertEquals(1, videos.getVideos().size());
        assertEquals("2019-01-02 03:04:05.000", videos.getVideos().get(0).getPublishedAt());
        assertEquals("m.jpg", videos.getVideos().get(0).getDefaultThumbnailUrl());

        PlaylistListModel playlists = new PlaylistListModel();
        playlists.parse(new JSONObject("{\"items\":[{\"id\":\"p1\"," + SNIPPET + "},\"contentDetails\":{\"itemCount\":7},\"status\":{\"privacyStatus\":\"public\"}}]}"));
        // itemCount from contentDetails becomes the video count.
        assertEquals(7, playlists.getPlaylists().get(0).getVideoCount());

        VideoListParser related = new VideoListParser();
        // Related-video items carry their id as an object holding videoId, not as a plain string;
        // r2 has no snippet and is dropped.
        related.parse(new JSONObject("{\"items\":[{\"id\":{\"videoId\":\"r1\"}," + SNIPPET + "}},{\"id\":{\"videoId\":\"r2\"}}]}"));
        assertEquals(1, related.getVideos().size());
        assertEquals("r1", related.getVideos().get(0).getVideoId());

        PlayListResponse playlistItems = new PlayListResponse();
        // Playlist items take the video id from resourceId inside the snippet, since their own id
        // is absent here.
        playlistItems.parse(new JSONObject("{\"nextPageToken\":\"Q\",\"items\":[{" + SNIPPET + ",\"resourceId\":{\"videoId\":\"pv1\"}}}]}"));
        List<VideoItem> items = playlistItems.getVideos();
        assertEquals("pv1", items.get(0).getVideoId());
        assertEquals("Q", playlistItems.getNextPageToken());
    }
}
