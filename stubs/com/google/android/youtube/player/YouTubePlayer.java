// Stand-in for the YouTube Android Player API's YouTubePlayer, with its real and shortened member names:
// a(id) = loadVideo, a() = play, b() = pause, a(ms) = seekToMillis, c() = getCurrentTimeMillis,
// a(fullscreen) = setFullscreen, b(flags) = setFullscreenControlFlags, c(flag) = addFullscreenControlFlag.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    int FULLSCREEN_FLAG_CONTROL_ORIENTATION = 1;
    int FULLSCREEN_FLAG_CONTROL_SYSTEM_UI = 2;
    int FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE = 4;

    void a(String videoId);

    void a();

    void b();

    void a(int millis);

    int c();

    void a(boolean fullscreen);

    void b(int flags);

    void c(int flag);

    void setOnFullscreenListener(OnFullscreenListener listener);

    interface Provider {
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    // screens implement it under the real names or the shortened ones (a, a); the real names hand on
    interface OnInitializedListener {
        default void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored) {
            a(provider, player, wasRestored);
        }

        default void onInitializationFailure(Provider provider, YouTubeInitializationResult result) {
            a(provider, result);
        }

        default void a(Provider provider, YouTubePlayer player, boolean wasRestored) {
        }

        default void a(Provider provider, YouTubeInitializationResult result) {
        }
    }
}
