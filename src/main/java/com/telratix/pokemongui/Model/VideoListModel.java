/*
 * Converts the "items" array of a video details response into VideoItem objects, taking id,
 * snippet fields, a thumbnail URL and the contentDetails duration from each entry. Other array
 * keys go to the base parser. The publish date is reshaped before it is stored. getVideos returns
 * the list from the last non-empty items array, or null before one.
 */
package com.telratix.pokemongui.Model;

import com.telratix.pokemongui.logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoListModel extends BaseModel {
    private String itemsKey = "items";
    private ArrayList<VideoItem> videos;

    @Override
    protected void setup() {
        super.setup();
        setEnabled(true);
    }

    @Override
    protected void parseArray(String key, JSONArray value) {
        if (key.equals(itemsKey)) {
            Logger.info(TAG, "value.length() === " + value.length());
            int arrLength = value != null ? value.length() : 0;
            if (arrLength > 0) {
                // A fresh list is made for each non-empty items array, so an earlier array's
                // videos are replaced, not extended.
                videos = new ArrayList<>();
                for (int i = 0; i < arrLength; i++) {
                    try {
                        JSONObject itemJSON = value.getJSONObject(i);
                        itemJSON.keys();
                        String id;
                        String post_date;
                        String thumbUrl_maxres;
                        String thumbUrl_medium;
                        String videoName;
                        String description;
                        String uploaderId;
                        String channelTitle;
                        String duration;

                        id = itemJSON.getString("id");
                        post_date = itemJSON.getJSONObject("snippet").getString("publishedAt");
                        uploaderId = itemJSON.getJSONObject("snippet").getString("channelId");
                        videoName = itemJSON.getJSONObject("snippet").getString("title");
                        description = itemJSON.getJSONObject("snippet").getString("description");
                        // fall back to the medium thumbnail when there is no maxres one
                        try {
                            thumbUrl_maxres = itemJSON.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("maxres").getString("url");
                            thumbUrl_medium = null;
                        } catch (Exception ex) {
                            thumbUrl_medium = itemJSON.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("medium").getString("url");
                            thumbUrl_maxres = null;
                        }

                        channelTitle = itemJSON.getJSONObject("snippet").getString("channelTitle");
                        // The duration string is passed through exactly as given, with no
                        // conversion.
                        duration = itemJSON.getJSONObject("contentDetails").getString("duration");
                        // replace changes every occurrence: each T becomes a space and each Z is
                        // removed, so YYYY-MM-DDThh:mm:ssZ becomes YYYY-MM-DD hh:mm:ss, and any
                        // fractional seconds are kept.
                        videos.add(new VideoItem(id, post_date.replace("T", " ").replace("Z", ""), uploaderId, videoName, description, thumbUrl_maxres, thumbUrl_medium, channelTitle, duration));
                    } catch (Exception ex) {
                        Logger.warn(TAG, ex.toString());
                    }
                }
            }
        } else {
            super.parseArray(key, value);
        }
    }


    public ArrayList<VideoItem> getVideos() {
        return videos;
    }
}
