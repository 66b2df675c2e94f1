// Stand-in for JieCaoVideoPlayer's standard player: a(context, class, url, title) = startFullscreen.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;

public class JCVideoPlayerStandard extends JCVideoPlayer {
    public static void a(Context context, Class<?> playerClass, String url, String title) {
        startFullscreen(context, playerClass, url, title);
    }
}
