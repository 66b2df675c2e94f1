// The full-screen player screen of the JieCaoVideoPlayer stand-in: plays the URL with the framework's
// VideoView under the title; the back key closes it and tells the listener set with setOnBackKeyPress.
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Plays through a bare VideoView, without the library's own player controls.
 */
public class JCFullScreenActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    static JCFullScreenActivity current;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        videoView = new VideoView(this);
        layout.addView(title);
        layout.addView(videoView);
        setContentView(layout);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(EXTRA_URL)));
        videoView.start();
        current = this;
    }

    void pause() {
        videoView.pause();
    }

    void resume() {
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (JCVideoPlayer.backKeyListener != null)
            JCVideoPlayer.backKeyListener.onBackKeyPress();
    }

    @Override
    protected void onDestroy() {
        if (current == this)
            current = null;
        super.onDestroy();
    }
}
