/*
 * Turns the "items" array of a playlist listing into PlayListItem objects, reading id, snippet
 * fields, a thumbnail URL, the item count and the privacy status from each entry. Every other
 * array key goes to the base parser unchanged. getPlaylists returns the list built from the last
 * non-empty items array, or null before one.
 */
package com.telratix.pokemongui.Model;

import com.telratix.pokemongui.logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaylistListModel extends BaseModel {
    private String itemsKey = "items";
    /**
     * A fresh list is created for each non-empty items array, so an earlier list is discarded
     * rather than extended.
     */
    private ArrayList<PlayListItem> playlists;

    @Override
    protected void setup() {
        super.setup();
        setEnabled(true);
    }

    @Override
    protected void parseArray(String key, JSONArray value) {
        // For the items key the base parseArray is not called; only other keys reach it.
        if (key.equals(itemsKey)) {
            int arrLength = value != null ? value.length() : 0;
            if (arrLength > 0) {
                playlists = new ArrayList<>();
                for (int i = 0; i < arrLength; i++) {
                    try {
                        JSONObject itemJSON = value.getJSONObject(i);
                        itemJSON.keys();
                        String id;
                        String post_date;
                        String thumbUrl_maxres;
                        String thumbUrl_medium;
                        int videoCount;
                        String description;
                        String playlistName;
                        String channelId;
                        String channelTitle;
                        String privacyStatus;

                        id = itemJSON.getString("id");
                        post_date = itemJSON.getJSONObject("snippet").getString("publishedAt");
                        channelId = itemJSON.getJSONObject("snippet").getString("channelId");
                        channelTitle = itemJSON.getJSONObject("snippet").getString("channelTitle");
                        playlistName = itemJSON.getJSONObject("snippet").getString("title");
                        description = itemJSON.getJSONObject("snippet").getString("description");
                        // fall back to the medium thumbnail when there is no maxres one
                        try {
                            thumbUrl_maxres = itemJSON.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("maxres").getString("url");
                            thumbUrl_medium = null;
                        } catch (Exception ex) {
                            thumbUrl_medium = itemJSON.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                            thumbUrl_maxres = null;
                        }

                        // getInt needs itemCount to be a number or a numeric string. Any missing
                        // required field skips only this entry, with a warning logged, and the
                        // loop continues.
                        videoCount = itemJSON.getJSONObject("contentDetails").getInt("itemCount");
                        privacyStatus = itemJSON.getJSONObject("status").getString("privacyStatus");
                        playlists.add(new PlayListItem(id, post_date, channelId, channelTitle, playlistName, description, thumbUrl_maxres, thumbUrl_medium, videoCount, privacyStatus));
                    } catch (Exception ex) {
                        Logger.warn(TAG, ex.toString());
                    }
                }
            }
        } else {
            super.parseArray(key, value);
        }
    }


    public ArrayList<PlayListItem> getPlaylists() {
        return playlists;
    }
}
