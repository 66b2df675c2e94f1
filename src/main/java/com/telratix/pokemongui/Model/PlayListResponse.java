package com.telratix.pokemongui.Model;

import com.telratix.pokemongui.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// Reads a YouTube playlistItems reply: the next page token and the videos (items[].snippet.resourceId.videoId).
public class PlayListResponse extends BaseModel {
    private String nextPageToken;
    private List<VideoItem> videos = new ArrayList<>();

    @Override
    protected void setup() {
        super.setup();
        setEnabled(true);
    }

    @Override
    protected void parseArray(String key, JSONArray value) {
        if (!key.equals("items")) {
            super.parseArray(key, value);
            return;
        }
        for (int i = 0; i < value.length(); i++) {
            try {
                JSONObject snippet = value.getJSONObject(i).getJSONObject("snippet");
                videos.add(VideoListParser.toVideo(snippet.getJSONObject("resourceId").getString("videoId"), snippet));
            } catch (Exception ex) {
                Logger.warn(TAG, ex.toString());
            }
        }
    }

    @Override
    protected void putValue(String key, Object value) {
        if (key.equals("nextPageToken"))
            nextPageToken = (String) value;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<VideoItem> getVideos() {
        return videos;
    }
}
