// Stand-in for the YouTube Android Player API's YouTubePlayerView (the player is a renderer, not rebuilt):
// initialize hands the listener a player once the view is set up; the player shows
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

    private void show() {
        setText((playing ? "▶ " : "❚❚ ") + videoId + " @ " + millis + " ms");
    }

    @Override
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        millis = 0;
        playing = true;
        show();
    }

    @Override
    public void play() {
        playing = true;
        show();
    }

    @Override
    public void pause() {
        playing = false;
        show();
    }

    @Override
    public void seekToMillis(int millis) {
        this.millis = millis;
        show();
    }

    /**
     * Position never advances while playing; only loadVideo and seekToMillis change it.
     */
    @Override
    public int getCurrentTimeMillis() {
        return millis;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (fullscreenListener != null)
            fullscreenListener.onFullscreen(fullscreen);
    }

    /**
     * Flags are ignored here.
     */
    @Override
    public void setFullscreenControlFlags(int flags) {
    }

    @Override
    public void addFullscreenControlFlag(int flag) {
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }
}
