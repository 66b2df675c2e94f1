// Stand-in for JieCaoVideoPlayer (a renderer, not rebuilt): startFullscreen opens a full-screen player screen
// (JCFullScreenActivity) for the URL and title. The back key there closes it and tells the listener set with
// setOnBackKeyPress; goOnPlayOnPause / goOnPlayOnResume pause and resume the playing video.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.content.Intent;

public class JCVideoPlayer {
    static OnBackKeyPressListener backKeyListener;

    public interface OnBackKeyPressListener {
        void onBackKeyPress();
    }

    public static void startFullscreen(Context context, Class<?> playerClass, String url, Object... title) {
        Intent intent = new Intent(context, JCFullScreenActivity.class);
        intent.putExtra(JCFullScreenActivity.EXTRA_URL, url);
        intent.putExtra(JCFullScreenActivity.EXTRA_TITLE, title.length > 0 ? String.valueOf(title[0]) : "");
        if (!(context instanceof android.app.Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // the player is a screen of its own, so the host's back key is never taken by it
    public static boolean backPress() {
        return false;
    }

    public static void goOnPlayOnPause() {
        if (JCFullScreenActivity.current != null)
            JCFullScreenActivity.current.pause();
    }

    public static void goOnPlayOnResume() {
        if (JCFullScreenActivity.current != null)
            JCFullScreenActivity.current.resume();
    }

    public static void setOnBackKeyPress(OnBackKeyPressListener listener) {
        backKeyListener = listener;
    }
}
