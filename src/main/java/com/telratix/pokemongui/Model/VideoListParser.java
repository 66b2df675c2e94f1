/*
 * Turns a YouTube list reply into VideoItem objects. parseArray receives the reply's arrays by
 * key: "items" is read entry by entry, and any other key goes back to BaseModel. Each entry's id
 * comes from videoId, which subclasses such as PlayListResponse override when the id sits
 * elsewhere. The entry's snippet is converted by toVideo.
 */
package com.telratix.pokemongui.Model;

import com.telratix.pokemongui.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// Reads the videos of a YouTube search reply (items[].id.videoId and items[].snippet).
public class VideoListParser extends BaseModel {
    /**
     * Filled by parseArray and returned as is by getVideos. Callers therefore hold the same list
     * object that later parsing appends to.
     */
    private List<VideoItem> videos = new ArrayList<>();

    @Override
    protected void setup() {
        super.setup();
        setEnabled(true);
    }

    @Override
    protected void parseArray(String key, JSONArray value) {
        // Arrays under any other key keep BaseModel's handling.
        if (!key.equals("items")) {
            super.parseArray(key, value);
            return;
        }
        for (int i = 0; i < value.length(); i++) {
            try {
                JSONObject item = value.getJSONObject(i);
                videos.add(toVideo(videoId(item), item.getJSONObject("snippet")));
            } catch (Exception ex) {
                Logger.warn(TAG, ex.toString());
            }
        }
    }

    /**
     * The id under id.videoId, as in a search reply.
     */
    protected String videoId(JSONObject item) throws Exception {
        return item.getJSONObject("id").getString("videoId");
    }

    // a video from its id and snippet; the maxres thumbnail when there is one, else the medium one
    private static VideoItem toVideo(String id, JSONObject snippet) throws Exception {
        JSONObject thumbnails = snippet.getJSONObject("thumbnails");
        // When a maxres thumbnail exists, only thumbnailUrl is set. Otherwise only
        // defaultThumbnailUrl is set, from the medium one, so exactly one of the two is non-null.
        JSONObject maxres = thumbnails.optJSONObject("maxres");
        // The publish time loses its "T" separator and trailing "Z", giving a "date time" string.
        // Duration is left null, since a snippet carries none.
        return new VideoItem(id, snippet.getString("publishedAt").replace("T", " ").replace("Z", ""),
                snippet.getString("channelId"), snippet.getString("title"), snippet.getString("description"),
                maxres != null ? maxres.getString("url") : null,
                maxres != null ? null : thumbnails.getJSONObject("medium").getString("url"),
                snippet.getString("channelTitle"), null);
    }

    public List<VideoItem> getVideos() {
        return videos;
    }
}
