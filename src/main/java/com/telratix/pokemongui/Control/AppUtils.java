/*
 * Keeps app settings and item lists in one private SharedPreferences file named pokemongui.pref.
 * Scalar settings use typed getters that return a fixed default when the key is absent, and
 * setters that pass through private save helpers, which log the key and value and then commit.
 * Video, movie, download and playlist lists are stored as Gson JSON arrays, each under its own
 * key. Every add or remove reads the whole array, changes it in memory and writes the whole array
 * back. The list getters return null when their key was never written, and the add methods treat
 * that null as an empty list.
 */
package com.telratix.pokemongui.Control;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.telratix.pokemongui.Model.DownloadItem;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.Model.PlayListItem;
import com.telratix.pokemongui.Model.VideoItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.logging.Logger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppUtils {

    /**
     * Tag for every log line written by the save helpers and the list savers below.
     */
    private static final String TAG = "p";

    /**
     * Every key in this class lives in this one file. The list methods open it by the same literal
     * name instead of calling this method, so the name must stay identical everywhere or the data
     * would split across two files.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("pokemongui.pref", Context.MODE_PRIVATE);
    }

    /**
     * All four save helpers follow this shape: log, then commit(). commit() writes synchronously
     * on the calling thread and returns true only if the write reached storage, and the public
     * setters hand that result back to their callers.
     */
    private static boolean saveInt(SharedPreferences preferences, String key, int value) {
        boolean returned;
        Logger.info(TAG, "saveValue " + "Key:" + key + " Value:" + value);
        returned = preferences.edit().putInt(key, value).commit();
        return returned;
    }

    private static boolean saveString(SharedPreferences preferences, String key, String value) {
        boolean returned;
        Logger.info(TAG, "saveValue " + "Key:" + key + " Value:" + value);
        returned = preferences.edit().putString(key, value).commit();
        return returned;
    }

    private static boolean saveBoolean(SharedPreferences preferences, String key, boolean value) {
        boolean returned;
        Logger.info(TAG, "saveValue " + "Key:" + key + " Value:" + value);
        returned = preferences.edit().putBoolean(key, value).commit();
        return returned;
    }

    private static boolean saveLong(SharedPreferences preferences, String key, long value) {
        boolean returned;
        Logger.info(TAG, "saveValue " + "Key:" + key + " Value:" + value);
        returned = preferences.edit().putLong(key, value).commit();
        return returned;
    }

    /**
     * A key read before any write yields null here, whereas getHtmlValues falls back to an empty
     * string.
     */
    public static boolean setString(Context context, String KEY, String value) {
        return saveString(getPreferences(context), KEY, value);
    }

    public static String getString2(Context context, String KEY) {
        return getPreferences(context).getString(KEY, null);
    }

    public static String getHtmlValues(Context context) {
        return getPreferences(context).getString("EXTRA_HTML_VALUES", "");
    }

    public static boolean setHtmlValues(Context context, String htmlValues) {
        return saveString(getPreferences(context), "EXTRA_HTML_VALUES", htmlValues);
    }

    /**
     * Reads false until setBillingStatus has stored a value.
     */
    public static boolean getBillingStatus(Context context) {
        return getPreferences(context).getBoolean("EXTRA_BILLING_STATUS", false);
    }

    public static boolean setBillingStatus(Context context, boolean value) {
        return saveBoolean(getPreferences(context), "EXTRA_BILLING_STATUS", value);
    }

    public static boolean setForceRewardedVideo(Context context, boolean value) {
        return saveBoolean(getPreferences(context), "EXTRA_FORCE_REWARDED_VIDEO", value);
    }

    public static int getNoticeNumber(Context context) {
        return getPreferences(context).getInt("EXTRA_NOTICE_NUMBER", 0);
    }

    public static boolean setNoticeNumber(Context context, int noticeNumber) {
        return saveInt(getPreferences(context), "EXTRA_NOTICE_NUMBER", noticeNumber);
    }

    /**
     * Returns 0 until a value is saved; the long is stored exactly as given, with no unit or clock
     * applied in this class.
     */
    public static long getRefreshTime(Context context) {
        return getPreferences(context).getLong("EXTRA_REFRESH_TIME", 0);
    }

    public static boolean setRefreshTime(Context context, long time) {
        return saveLong(getPreferences(context), "EXTRA_REFRESH_TIME", time);
    }

    public static int getRewardedVideo(Context context) {
        return getPreferences(context).getInt("EXTRA_REWARDED_VIDEO", 0);
    }

    public static boolean setRewardedVideo(Context context, int rewardedVideo) {
        return saveInt(getPreferences(context), "EXTRA_REWARDED_VIDEO", rewardedVideo);
    }

    public static int getShowPopupAtMovieScreen(Context context) {
        return getPreferences(context).getInt("EXTRA_SHOW_POPUP_AT_MOVIE_SCREEN", 0);
    }

    public static boolean setShowPopupAtMovieScreen(Context context, int showPopupAtBrowser) {
        return saveInt(getPreferences(context), "EXTRA_SHOW_POPUP_AT_MOVIE_SCREEN", showPopupAtBrowser);
    }

    /**
     * Both methods read and write exactly this key string. Changing it in only one of them would
     * orphan values already saved under the old spelling.
     */
    public static int getShowPopup(Context context) {
        return getPreferences(context).getInt("EXTAR_SHOW_POPUP", 0);
    }

    public static boolean setShowPopup(Context context, int showPopup) {
        return saveInt(getPreferences(context), "EXTAR_SHOW_POPUP", showPopup);
    }

    public static int getShowPopupTrailerComingSoon(Context context) {
        return getPreferences(context).getInt("EXTRA_SHOW_POPUP_TRAILER_COMING_SOON", 0);
    }

    public static boolean setShowPopupTrailerComingSoon(Context context, int showPopupTrailerComingSoon) {
        return saveInt(getPreferences(context), "EXTRA_SHOW_POPUP_TRAILER_COMING_SOON", showPopupTrailerComingSoon);
    }

    /**
     * Counters like this one default to 0 and are stored as plain values. Incrementing is done by
     * the caller, for example by reading 3 and then calling setStartCount with 4.
     */
    public static int getStartCount(Context context) {
        return getPreferences(context).getInt("EXTRA_START_COUNT", 0);
    }

    public static boolean setStartCount(Context context, int startCount) {
        return saveInt(getPreferences(context), "EXTRA_START_COUNT", startCount);
    }

    public static int getWatchMovieCount(Context context) {
        return getPreferences(context).getInt("EXTRA_WATCH_MOVIE_COUNT", 0);
    }

    public static boolean setWatchMovieCount(Context context, int watchMovieCount) {
        return saveInt(getPreferences(context), "EXTRA_WATCH_MOVIE_COUNT", watchMovieCount);
    }

    public static boolean setNextComingSoon(Context context, String nextComingSoon) {
        return saveString(getPreferences(context), "EXTRA_NEXT_COMING_SOON", nextComingSoon);
    }

    /**
     * Returns null, not an empty string, when nothing has been saved.
     */
    public static String getNextComingSoon(Context context) {
        return getPreferences(context).getString("EXTRA_NEXT_COMING_SOON", null);
    }

    public static boolean setServerConfig(Context context, String serverConfig) {
        return saveString(getPreferences(context), "EXTRA_SERVER_CONFIG", serverConfig);
    }

    /**
     * Java evaluates the default argument before getString runs, so the DefaultServer lookup
     * happens on every call, even when a server is already stored. If that lookup yields null,
     * toString throws a NullPointerException and no stored value is returned.
     */
    public static String getServerConfig(Context context) {
        return getPreferences(context).getString("EXTRA_SERVER_CONFIG", MyApplication.getInstance().getConfig().get("DefaultServer").toString());
    }

    /**
     * Serializes the whole list into one JSON array string that replaces any earlier value. An
     * empty list is stored as [], and a null list is stored as the text null. Unlike the scalar
     * setters, this method discards the commit result.
     */
    public void saveFavoriteVideos(Context context, List<VideoItem> favorites) {
        SharedPreferences pref = context.getSharedPreferences("pokemongui.pref",
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();

        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);
        Logger.info(TAG, "saveValue " + "Key:" + "FAVORITE_VIDEOS" + " Value:" + jsonFavorites);
        editor.putString("FAVORITE_VIDEOS", jsonFavorites);

        editor.commit();
    }

    /**
     * Duplicates are not checked. Adding the same item twice to a stored list of 2 leaves 4
     * entries.
     */
    public void addFavoriteVideo(Context context, VideoItem favorite) {
        List<VideoItem> favorites = getFavoriteVideos(context);
        if (favorites == null) {
            favorites = new ArrayList<VideoItem>();
        }
        favorites.add(favorite);
        saveFavoriteVideos(context, favorites);
    }

    /**
     * remove(Object) drops only the first element that equals() matches. The list is freshly
     * decoded, so a match depends on how VideoItem defines equals. If nothing was ever stored,
     * nothing is written.
     */
    public void removeFavoriteVideo(Context context, VideoItem favorite) {
        ArrayList<VideoItem> favorites = getFavoriteVideos(context);
        if (favorites != null) {
            favorites.remove(favorite);
            saveFavoriteVideos(context, favorites);
        }
    }

    /**
     * Has three outcomes: null when the key is absent, a mutable list when the JSON decodes, and
     * null when decoding fails, because the catch swallows every exception. A list saved as null
     * decodes to a null array, Arrays.asList then throws, and the caller again gets null.
     */
    public ArrayList<VideoItem> getFavoriteVideos(Context context) {
        SharedPreferences pref = context.getSharedPreferences("pokemongui.pref",
                Context.MODE_PRIVATE);

        try {
            if (pref.contains("FAVORITE_VIDEOS")) {
                String jsonFavorites = pref.getString("FAVORITE_VIDEOS", null);
                Gson gson = new Gson();
                VideoItem[] favoriteItems = gson.fromJson(jsonFavorites,
                        VideoItem[].class);

                List<VideoItem> favorites = Arrays.asList(favoriteItems);
                // The copy matters because Arrays.asList returns a fixed-size list. Without it,
                // the add and remove methods would hit UnsupportedOperationException.
                return new ArrayList<VideoItem>(favorites);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the same JSON-array storage as the video favorites, but for MovieItem. This key and
     * FAVORITE_VIDEOS_OTHER_SERVER are written and read independently, so the two movie lists
     * never mix.
     */
    public void saveFavoriteVideosBackUpServer(Context context, List<MovieItem> favorites) {
        SharedPreferences pref = context.getSharedPreferences("pokemongui.pref",
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();

        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);
        Logger.info(TAG, "saveValue " + "Key:" + "FAVORITE_VIDEOS_BACK_UP_SERVER" + " Value:" + jsonFavorites);
        editor.putString("FAVORITE_VIDEOS_BACK_UP_SERVER", jsonFavorites);

        editor.commit();
    }

    /**
     * An absent list starts empty, so the first add stores a one-element array.
     */
    public void addFavoriteVideoBackUpServer(Context context, MovieItem favorite) {
        List<MovieItem> favorites = getFavoriteVideosBackUpServer(context);
        if (favorites == null) {
            favorites = new ArrayList<MovieItem>();
        }
        favorites.add(favorite);
        saveFavoriteVideosBackUpServer(context, favorites);
    }

    /**
     * Matching and the no-op on a missing key work as in removeFavoriteVideo; only MovieItem
     * equality decides which entry goes.
     */
    public void removeFavoriteVideoBackUpServer(Context context, MovieItem favorite) {
        ArrayList<MovieItem> favorites = getFavoriteVideosBackUpServer(context);
        if (favorites != null) {
            favorites.remove(favorite);
            saveFavoriteVideosBackUpServer(context, favorites);
        }
    }

    /**
     * Behaves like getFavoriteVideos: null for a missing key or any decoding error, otherwise a
     * mutable copy of the decoded items.
     */
    public ArrayList<MovieItem> getFavoriteVideosBackUpServer(Context context) {
        SharedPreferences pref = context.getSharedPreferences("pokemongui.pref", Context.MODE_PRIVATE);

        try {
            if (pref.contains("FAVORITE_VIDEOS_BACK_UP_SERVER")) {
                String jsonFavorites = pref.getString("FAVORITE_VIDEOS_BACK_UP_SERVER", null);
                Gson gson = new Gson();
                MovieItem[] favoriteItems = gson.fromJson(jsonFavorites, MovieItem[].class);

                List<MovieItem> favorites = Arrays.asList(favoriteItems);
                return new ArrayList<MovieItem>(favorites);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Identical to the other movie saver except for the key, so a change to the format must be
     * made in both places for the lists to stay compatible.
     */
    public void saveFavoriteVideosOtherServer(Context context, List<MovieItem> favorites) {
        SharedPreferences pref = context.getSharedPreferences("pokemongui.pref",
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();

        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);
        Logger.info(TAG, "saveValue " + "Key:" + "FAVORITE_VIDEOS_OTHER_SERVER" + " Value:" + jsonFavorites);
        editor.putString("FAVORITE_VIDEOS_OTHER_SERVER", jsonFavorites);

        editor.commit();
    }

    public void addFavoriteVideoOtherServer(Context context, MovieItem favorite) {
        List<MovieItem> favorites = getFavoriteVideosOtherServer(context);
        if (favorites == null) {
            favorites = new ArrayList<MovieItem>();
        }
        favorites.add(favorite);
        saveFavoriteVideosOtherServer(context, favorites);
    }

    public void removeFavoriteVideoOtherServer(Context context, MovieItem favorite) {
        ArrayList<MovieItem> favorites = getFavoriteVideosOtherServer(context);
        if (favorites != null) {
            favorites.remove(favorite);
            saveFavoriteVideosOtherServer(context, favorites);
        }
    }

    /**
     * Decodes into MovieItem[] exactly as getFavoriteVideosBackUpServer does, but from its own
     * key.
     */
    public ArrayList<MovieItem> getFavoriteVideosOtherServer(Context context) {
        SharedPreferences pref = context.getSharedPreferences("pokemongui.pref", Context.MODE_PRIVATE);

        try {
            if (pref.contains("FAVORITE_VIDEOS_OTHER_SERVER")) {
                String jsonFavorites = pref.getString("FAVORITE_VIDEOS_OTHER_SERVER", null);
                Gson gson = new Gson();
                MovieItem[] favoriteItems = gson.fromJson(jsonFavorites, MovieItem[].class);

                List<MovieItem> favorites = Arrays.asList(favoriteItems);
                return new ArrayList<MovieItem>(favorites);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Static, unlike the favorite methods, so callers need no AppUtils instance. The whole list is
     * rewritten on every call.
     */
    public static void saveDownloadVideos(Context context, List<DownloadItem> favorites) {
        SharedPreferences pref = context.getSharedPreferences("pokemongui.pref",
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();

        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);
        Logger.info(TAG, "saveValue " + "Key:" + "DOWNLOAD_VIDEOS" + " Value:" + jsonFavorites);
        editor.putString("DOWNLOAD_VIDEOS", jsonFavorites);

        editor.commit();
    }

    /**
     * Appends at the end, so the stored order is insertion order. There is no duplicate check.
     */
    public static void addDownloadVideo(Context context, DownloadItem favorite) {
        List<DownloadItem> favorites = getDownloadVideos(context);
        if (favorites == null) {
            favorites = new ArrayList<DownloadItem>();
        }
        favorites.add(favorite);
        saveDownloadVideos(context, favorites);
    }

    /**
     * Writes only when a list already exists. With the key absent, nothing happens and
     * getDownloadVideos keeps returning null. After a clear, the key holds [] and
     * getDownloadVideos returns an empty list instead of null.
     */
    public static void clearDownloadVideos(Context context) {
        ArrayList<DownloadItem> favorites = getDownloadVideos(context);
        if (favorites != null) {
            favorites.clear();
            saveDownloadVideos(context, favorites);
        }
    }

    /**
     * This getter has no try/catch. Malformed JSON makes Gson's exception reach the caller, and a
     * list saved as null decodes to a null array, on which Arrays.asList throws a
     * NullPointerException.
     */
    public static ArrayList<DownloadItem> getDownloadVideos(Context context) {
        SharedPreferences pref = context.getSharedPreferences("pokemongui.pref",
                Context.MODE_PRIVATE);
        if (pref.contains("DOWNLOAD_VIDEOS")) {
            String jsonFavorites = pref.getString("DOWNLOAD_VIDEOS", null);
            Gson gson = new Gson();
            DownloadItem[] favoriteItems = gson.fromJson(jsonFavorites,
                    DownloadItem[].class);

            List<DownloadItem> favorites = Arrays.asList(favoriteItems);
            return new ArrayList<DownloadItem>(favorites);
        } else {
            return null;
        }
    }

    /**
     * Stores playlists as one JSON array under their own key, replacing the previous array in
     * full.
     */
    public void saveFavoritePlayList(Context context, List<PlayListItem> favorites) {
        SharedPreferences pref = context.getSharedPreferences("pokemongui.pref",
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();

        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);
        Logger.info(TAG, "saveValue " + "Key:" + "FAVORITE_PLAY_LIST" + " Value:" + jsonFavorites);
        editor.putString("FAVORITE_PLAY_LIST", jsonFavorites);

        editor.commit();
    }

    public void addFavoritePlayList(Context context, PlayListItem favorite) {
        List<PlayListItem> favorites = getFavoritePlayList(context);
        if (favorites == null) {
            favorites = new ArrayList<PlayListItem>();
        }
        favorites.add(favorite);
        saveFavoritePlayList(context, favorites);
    }

    /**
     * Removes only the first PlayListItem that equals() matches and rewrites the list. If the key
     * was never written, nothing is saved.
     */
    public void removeFavoritePlayList(Context context, PlayListItem favorite) {
        ArrayList<PlayListItem> favorites = getFavoritePlayList(context);
        if (favorites != null) {
            favorites.remove(favorite);
            saveFavoritePlayList(context, favorites);
        }
    }

    /**
     * As in getDownloadVideos, decoding errors here propagate to the caller instead of becoming
     * null.
     */
    public ArrayList<PlayListItem> getFavoritePlayList(Context context) {
        SharedPreferences pref = context.getSharedPreferences("pokemongui.pref",
                Context.MODE_PRIVATE);
        if (pref.contains("FAVORITE_PLAY_LIST")) {
            String jsonFavorites = pref.getString("FAVORITE_PLAY_LIST", null);
            Gson gson = new Gson();
            PlayListItem[] favoriteItems = gson.fromJson(jsonFavorites,
                    PlayListItem[].class);

            List<PlayListItem> favorites = Arrays.asList(favoriteItems);
            return new ArrayList<PlayListItem>(favorites);
        } else {
            return null;
        }
    }
}
