package com.telratix.pokemongui.Model;

import org.json.JSONObject;

// Reads a YouTube playlistItems reply: the next page token and the videos (items[].snippet.resourceId.videoId).
public class PlayListResponse extends VideoListParser {
    private String nextPageToken;

    @Override
    protected String videoId(JSONObject item) throws Exception {
        return item.getJSONObject("snippet").getJSONObject("resourceId").getString("videoId");
    }

    @Override
    protected void putValue(String key, Object value) {
        if (key.equals("nextPageToken"))
            nextPageToken = (String) value;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }
}
