// Stand-in for the YouTube Android Player API's YouTubePlayerView (the player is a renderer, not rebuilt):
// initialize (shortened a(key, listener)) hands the listener a player once the view is set up; the player shows
// the id of the video it plays and where it stands, and plays, pauses, seeks and goes full screen on request.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer, YouTubePlayer.Provider {
    private String videoId;
    private boolean playing;
    private int millis;
    private OnFullscreenListener fullscreenListener;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String apiKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(this, this, false));
    }

    public void a(String apiKey, YouTubePlayer.OnInitializedListener listener) {
        initialize(apiKey, listener);
    }

    private void show() {
        setText((playing ? "▶ " : "❚❚ ") + videoId + " @ " + millis + " ms");
    }

    @Override
    public void a(String videoId) {
        this.videoId = videoId;
        millis = 0;
        playing = true;
        show();
    }

    @Override
    public void a() {
        playing = true;
        show();
    }

    @Override
    public void b() {
        playing = false;
        show();
    }

    @Override
    public void a(int millis) {
        this.millis = millis;
        show();
    }

    @Override
    public int c() {
        return millis;
    }

    @Override
    public void a(boolean fullscreen) {
        if (fullscreenListener != null)
            fullscreenListener.onFullscreen(fullscreen);
    }

    @Override
    public void b(int flags) {
    }

    @Override
    public void c(int flag) {
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }
}
