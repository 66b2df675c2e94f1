/*
 * Sorts favourites by item type onto three AppUtils lists: a MovieItem goes to the other-server
 * video list, a VideoItem to the video list and a PlayListItem to the playlist list. The static
 * isFavorite checks go through a lazily created shared instance. add and remove are instance calls
 * that hand the item to the matching AppUtils method.
 */
package com.telratix.pokemongui.Control;

import android.content.Context;

import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.Model.PlayListItem;
import com.telratix.pokemongui.Model.VideoItem;

import java.util.List;

// The favourites store: movies, YouTube videos and playlists, kept by AppUtils' favourite lists.
public class FavoriteManager extends AppUtils {
    private static FavoriteManager instance;

    /**
     * Created on first use and reused afterwards.
     */
    public static FavoriteManager getInstance() {
        if (instance == null)
            instance = new FavoriteManager();
        return instance;
    }

    public static boolean isFavorite(Context context, MovieItem item) {
        return contains(getInstance().getFavoriteVideosOtherServer(context), item);
    }

    public static boolean isFavorite(Context context, VideoItem item) {
        return contains(getInstance().getFavoriteVideos(context), item);
    }

    public static boolean isFavorite(Context context, PlayListItem item) {
        return contains(getInstance().getFavoritePlayList(context), item);
    }

    private static boolean contains(List<?> favorites, Object item) {
        // A null list means no favourite, and membership uses the item's equals.
        return favorites != null && favorites.contains(item);
    }

    public void addFavorite(Context context, MovieItem item) {
        addFavoriteVideoOtherServer(context, item);
    }

    public void removeFavorite(Context context, MovieItem item) {
        removeFavoriteVideoOtherServer(context, item);
    }

    public void addFavorite(Context context, VideoItem item) {
        addFavoriteVideo(context, item);
    }

    public void removeFavorite(Context context, VideoItem item) {
        removeFavoriteVideo(context, item);
    }

    public void addFavorite(Context context, PlayListItem item) {
        addFavoritePlayList(context, item);
    }

    public void removeFavorite(Context context, PlayListItem item) {
        removeFavoritePlayList(context, item);
    }
}
