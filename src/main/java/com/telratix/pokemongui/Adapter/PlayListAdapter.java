package com.telratix.pokemongui.Adapter;

import android.app.Activity;

import com.telratix.pokemongui.Model.ValueHolder;
import com.telratix.pokemongui.Model.VideoItem;

import java.util.HashMap;
import java.util.List;

// The video list of the player screens: the rows of VideoListAdapter, with the channels' avatars.
public class PlayListAdapter extends VideoListAdapter {
    public PlayListAdapter(Activity activity, List<VideoItem> videos, HashMap<String, ValueHolder> channelMap) {
        super(activity);
        this.channelMap = channelMap;
        setVideos(videos);
    }

    // the videos of one channel's playlist
    public PlayListAdapter(Activity activity, List<VideoItem> videos, String channelTitle) {
        super(activity);
        setVideos(videos);
    }
}
