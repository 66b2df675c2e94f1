/*
 * Robolectric tests that drive FavoriteManager and AppUtils through the test application's
 * context, so all storage is real and no mocks are used. One test adds a movie, a video and a
 * playlist, checks them and removes them. Another seeds malformed JSON under the favourites key to
 * show that reading tolerates it and the next add overwrites it. A third checks the append order
 * of the download list and how it reads when empty versus cleared.
 */
package com.telratix.pokemongui.Control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telratix.pokemongui.Model.DownloadItem;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.Model.PlayListItem;
import com.telratix.pokemongui.Model.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoriteManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void moviesVideosAndPlaylistsAreSavedCheckedAndRemoved() {
        FavoriteManager favorites = FavoriteManager.getInstance();
        MovieItem movie = new MovieItem("p.jpg", "http://site/movie-1", "Phim", "Movie", "HD", "7.1");
        VideoItem video = new VideoItem("v1", "2019-01-02 03:04:05.000", "c1", "Trailer", "d", null, "m.jpg", "Channel", "PT2M3S");
        PlayListItem playlist = new PlayListItem("pl1", "2019", "c1", "Channel", "List", "d", "x.jpg", null, 4, "public");

        favorites.addFavorite(context, movie);
        favorites.addFavorite(context, video);
        favorites.addFavorite(context, playlist);
        // each check reads the stored list back, so a copy with the same key is the same favourite
        assertTrue(FavoriteManager.isFavorite(context, new MovieItem(null, "http://site/movie-1", "", "", null, null)));
        assertTrue(FavoriteManager.isFavorite(context, video));
        assertTrue(FavoriteManager.isFavorite(context, playlist));
        // A movie with a different link is not a favourite, so for movies the link is the key that
        // is compared.
        assertFalse(FavoriteManager.isFavorite(context, new MovieItem(null, "http://site/movie-2", "", "", null, null)));
        // The movie is the only entry in this list, so index 0 is the added movie and not the
        // video or the playlist.
        assertEquals("Movie", favorites.getFavoriteVideosOtherServer(context).get(0).getTitle());

        favorites.removeFavorite(context, movie);
        favorites.removeFavorite(context, video);
        favorites.removeFavorite(context, playlist);
        // After removal, the same instances are no longer found, one kind at a time.
        assertFalse(FavoriteManager.isFavorite(context, movie));
        assertFalse(FavoriteManager.isFavorite(context, video));
        assertFalse(FavoriteManager.isFavorite(context, playlist));
    }

    @Test
    public void aCorruptStoredListReadsAsNoFavouritesAndIsReplacedOnTheNextAdd() {
        // Writes malformed JSON directly under the key FavoriteManager reads, so the parse failure
        // in its read path is exercised.
        AppUtils.setString(context, "FAVORITE_VIDEOS_OTHER_SERVER", "[{broken");
        MovieItem movie = new MovieItem("p.jpg", "http://site/movie-3", "", "Movie", null, null);
        // A list that fails to parse reads as null rather than throwing.
        assertNull(FavoriteManager.getInstance().getFavoriteVideosOtherServer(context));
        assertFalse(FavoriteManager.isFavorite(context, movie));
        // Adding writes a fresh list over the corrupt value instead of failing on it.
        FavoriteManager.getInstance().addFavorite(context, movie);
        assertTrue(FavoriteManager.isFavorite(context, movie));
    }

    @Test
    public void downloadsListRoundTrips() {
        // Before anything is stored the list reads as null, but after clearing (see the last
        // assertion) it reads as empty, so clearing stores an empty list rather than removing the
        // key.
        assertNull(AppUtils.getDownloadVideos(context));
        AppUtils.addDownloadVideo(context, new DownloadItem("0", "Movie", "p.jpg", "http://cdn/a.mp4"));
        AppUtils.addDownloadVideo(context, new DownloadItem("1", "Movie 2", "p.jpg", "http://cdn/b.mp4"));
        List<DownloadItem> items = AppUtils.getDownloadVideos(context);
        assertEquals(2, items.size());
        // New items go to the end, so insertion order is kept.
        assertEquals("http://cdn/b.mp4", items.get(1).getUrl());
        AppUtils.clearDownloadVideos(context);
        assertTrue(AppUtils.getDownloadVideos(context).isEmpty());
    }
}
