package com.telratix.pokemongui.UI.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ananentertainment.hdmoviesfree.R;
import com.telratix.pokemongui.MyApplication;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class CustomLightboxActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {

    private YouTubePlayer youTubePlayer;
    private String videoId;
    private int videoTime;
    private boolean fullscreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_lightbox);

        MyApplication.getInstance().getConfig();
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_youtube_activity);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youTubePlayerView);
        youTubePlayerView.initialize(MyApplication.getInstance().getYoutubeApiKey(), this);
        if (savedInstanceState != null) {
            videoTime = savedInstanceState.getInt("KEY_VIDEO_TIME");
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("KEY_VIDEO_ID"))
            videoId = extras.getString("KEY_VIDEO_ID");
        else
            finish();


    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                        boolean wasRestored) {
        youTubePlayer = player;
        player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);

        player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {

            @Override
            public void onFullscreen(boolean b) {
                fullscreen = b;
            }
        });
        if (videoId != null && !wasRestored) {
            player.loadVideo(videoId);
        }
        if (wasRestored)
            player.seekToMillis(videoTime);

    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                         YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, 1)
                    .show();
        } else {
            Toast.makeText(
                    this,
                    getString(R.string.error_youtube), Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (youTubePlayer != null) {
            outState.putInt("KEY_VIDEO_TIME", youTubePlayer.getCurrentTimeMillis());
        }

    }

    @Override
    public void onBackPressed() {
        boolean superBack = true;
        try {
            if (youTubePlayer != null) {
                if (fullscreen) {
                    superBack = false;
                    youTubePlayer
                            .setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                                @Override
                                public void onFullscreen(boolean b) {
                                    if (!b)
                                        finish();
                                }
                            });
                    youTubePlayer
                            .setFullscreen(false);
                }
                youTubePlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (superBack)
            super.onBackPressed();
    }
}
