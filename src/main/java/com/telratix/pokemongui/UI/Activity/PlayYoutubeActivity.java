/*
 * Plays a YouTube video passed in the launch intent, shows its details and a list of related
 * videos, and puts stream downloads behind a stored rewarded-ad credit. onCreate reads the video,
 * channel map and video list from the intent, starts the player and builds the views; once
 * onInitializationSuccess stores the player, playVideo can load ids into it. Tapping a related row
 * rebinds the detail views and plays that id. The download button spends credit kept through
 * AppUtils against a remote-config threshold; with too little credit it loads a rewarded ad whose
 * reward adds to the credit, and closing the ad tries the spend again. Download links arrive
 * through linkListCallback and become a choice dialog, and the chosen stream is stored as a
 * DownloadItem.
 */
package com.telratix.pokemongui.UI.Activity;


import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ananentertainment.hdmoviesfree.R;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.telratix.pokemongui.Adapter.PlayListAdapter;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.FavoriteManager;
import com.telratix.pokemongui.Model.DownloadItem;
import com.telratix.pokemongui.Model.ValueHolder;
import com.telratix.pokemongui.Model.VideoItem;
import com.telratix.pokemongui.Model.VideoListParser;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.api.YoutubeApi;
import com.telratix.pokemongui.download.DownloadTypeService;
import com.telratix.pokemongui.youtube.model.FmtStreamMap;
import com.telratix.pokemongui.logging.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity itself is the list click listener, the rewarded-ad listener and the player init
 * listener, so every callback below runs on this one instance.
 */
public class PlayYoutubeActivity extends CommonActivity implements AdapterView.OnItemClickListener, RewardedVideoAdListener, YouTubePlayer.OnInitializedListener {
    /**
     * Null until onInitializationSuccess runs; until then playVideo does nothing.
     */
    private YouTubePlayer youTubePlayer;
    /**
     * Replaced by bindVideo on each selection; the download, share, favorite and related-search
     * paths all read whichever video is bound now.
     */
    private VideoItem currentVideo;
    /**
     * Starts as the intent's list and is replaced by a successful related search; onItemClick
     * indexes into it, so it has to be the same list the adapter shows.
     */
    private List<VideoItem> relatedVideos;
    /**
     * Config map from the application object; values are cast to Integer or boolean where they are
     * read, so a missing key or a wrong type throws at that cast.
     */
    private HashMap<String, Object> remoteConfig;
    /**
     * Keyed by channel id; bindVideo uses the holder's value as the avatar image URL.
     */
    private HashMap<String, ValueHolder> channelMap;
    private String avatarUrl;

    private ListView videoListView;
    private PlayListAdapter relatedAdapter;

    private ImageView avatarView;
    private ImageView arrowView;
    private ImageView favoriteView;
    private ImageView shareView;
    private FloatingActionButton downloadFab;
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;
    private Dialog downloadTypeDialog;
    private View connectionFailedView;

    private TextView titleView;
    private TextView channelView;
    private TextView descriptionView;
    private TextView createdAtView;

    private MaterialRefreshLayout refreshLayout;

    private AsyncHttpClient videoRequest;
    private RewardedVideoAd rewardedVideoAd;

    /**
     * Shown while a rewarded ad is requested and dismissed by the ad callbacks.
     */
    protected MaterialDialog loadingDialog;

    @Override
    protected void showLoading(Context context) {
        // Not cancelable and indeterminate, so it stays on screen until one of the ad callbacks
        // calls hideLoading.
        loadingDialog = new MaterialDialog.Builder(context)
                .title("Loading data")
                .content("Please wait a moment ...")
                .cancelable(false)
                .progress(true, 0).show();
    }

    @Override
    protected void hideLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * On a link-fetch error only the progress dialog is dismissed; no message is shown.
     */
    private Consumer<Throwable> errorCallback = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    };
    private Consumer<List<FmtStreamMap>> linkListCallback = new Consumer<List<FmtStreamMap>>() {
        @Override
        public void accept(List<FmtStreamMap> fmtStreamMaps) {
            showDownloadTypeDialog(fmtStreamMaps);
        }
    };

    /**
     * Builds a one-choice dialog from the stream labels; with a null or empty list nothing happens
     * here, and the progress dialog is not dismissed either.
     */
    private void showDownloadTypeDialog(final List<FmtStreamMap> streams) {
        if (streams != null && streams.size() > 0) {
            List<String> typeList = new ArrayList<>();
            // Labels are added in stream order, so the dialog's clicked index maps straight back
            // through streams.get(which).
            for (int i = 0; i < streams.size(); i++) {
                typeList.add(streams.get(i).getLabel());
            }

            String[] typeArray = new String[typeList.size()];
            typeList.toArray(typeArray);
            // The progress dialog from showProgress is closed before the choice appears.
            dismissProgress();
            downloadTypeDialog = new AlertDialog.Builder(this).setTitle("Select download type").setIcon(R.mipmap.ic_launcher).setItems(typeArray, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    FmtStreamMap currentStream = streams.get(which);
                    int lastIndex = 0;
                    // The new item's id is the current count of stored downloads: with three
                    // stored items the id is "3", and with a null or empty list it stays "0".
                    if (AppUtils.getDownloadVideos(PlayYoutubeActivity.this) != null && (AppUtils.getDownloadVideos(PlayYoutubeActivity.this) == null || AppUtils.getDownloadVideos(PlayYoutubeActivity.this).size() != 0))
                        lastIndex = AppUtils.getDownloadVideos(PlayYoutubeActivity.this).size();
                    // Falls back to the default thumbnail when the video has no thumbnail URL.
                    DownloadItem currentDownloadItem = new DownloadItem(String.valueOf(lastIndex), currentVideo.getTitle(), currentVideo.getThumbnailUrl() != null ? currentVideo.getThumbnailUrl() : currentVideo.getDefaultThumbnailUrl(), currentStream.url);
                    // Only records the item through AppUtils; the toast tells the user the
                    // download was queued.
                    AppUtils.addDownloadVideo(PlayYoutubeActivity.this, currentDownloadItem);
                    Toast.makeText(PlayYoutubeActivity.this, getString(R.string.notice_download_content), Toast.LENGTH_LONG).show();
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The progress dialog was already dismissed before this dialog was shown, so
                    // this call has no visible effect.
                    dismissProgress();
                }
            }).create();
            downloadTypeDialog.show();

        }
    }

    /**
     * Reuses one dialog for the activity's lifetime. The back key can cancel it, a touch outside
     * cannot, and the cancel listener does nothing.
     */
    protected void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "Loading...", "Please wait...", true, true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
        } else {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_play_youtube);
        Intent intent = getIntent();
        // The current video must be set before initViews, because initViews may start the related
        // search, which reads its id.
        currentVideo = intent.getParcelableExtra("VIDEO_MODEL");
        channelMap = (HashMap<String, ValueHolder>) intent.getSerializableExtra("HASH_MAP_CHANNELS");
        relatedVideos = intent.getParcelableArrayListExtra("VIDEO_LIST");
        // The Google Play services YouTube API key.
        YouTubePlayerView youTubeView = (YouTubePlayerView) findViewById(R.id.youTubePlayerView);
        // Player setup finishes asynchronously in onInitializationSuccess or
        // onInitializationFailure.
        youTubeView.initialize(MyApplication.getInstance().getYoutubeApiKey(), this);
        remoteConfig = MyApplication.getInstance().getConfig();
        // This activity is registered as the ad's listener, so the overridden ad callbacks below
        // receive its events.
        rewardedVideoAd = MobileAds.a(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        // initViews has to run before bindVideo, which writes into the views it finds.
        initViews();
        bindVideo(currentVideo);
    }

    private void loadRewardAd() {

        if (!rewardedVideoAd.a()) {
            // The request uses the key stored under Admob_Reward_Youtube_Server_Key in the remote
            // config.
            rewardedVideoAd.loadAd((String) remoteConfig.get("Admob_Reward_Youtube_Server_Key"), new AdRequest.Builder().a());
        }
    }

    private void initViews() {
        downloadFab = findViewById(R.id.fab);
        downloadFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spends credit when it covers the threshold. With a threshold of 3 and a credit
                // of 5, the credit drops to 2 and links are fetched; with a credit of 2, a loading
                // dialog appears and an ad is requested instead.
                if (AppUtils.getRewardedVideo(PlayYoutubeActivity.this) >= (Integer) remoteConfig.get("Admob_Reward_Youtube_Server_Number")) {
                    int currentVideo = (AppUtils.getRewardedVideo(PlayYoutubeActivity.this) - (Integer) remoteConfig.get("Admob_Reward_Youtube_Server_Number"));
                    // In this branch the difference cannot be negative, so the clamp to 0 keeps
                    // the value as it is.
                    AppUtils.setRewardedVideo(PlayYoutubeActivity.this, currentVideo <= 0 ? 0 : currentVideo);
                    showProgress();
                    DownloadTypeService.fetchDownloadLinks(PlayYoutubeActivity.this.currentVideo.getVideoId(), linkListCallback, errorCallback);
                } else {
                    showLoading(PlayYoutubeActivity.this);
                    loadRewardAd();
                }
            }
        });
        try {
            // The button appears only once the start count reaches enableDownloadByNumber. A
            // missing key unboxes a null Integer and throws, and the catch then hides the button.
            if (remoteConfig != null && AppUtils.getStartCount(this) >= (Integer) remoteConfig.get("enableDownloadByNumber")) {
                downloadFab.setVisibility(View.VISIBLE);
            } else {
                downloadFab.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            downloadFab.setVisibility(View.GONE);
            e.printStackTrace();
        }

        refreshLayout = findViewById(R.id.refresh);
        // Pull-to-refresh stays off until a related search fails, so the user can only retry by
        // pulling after an error.
        refreshLayout.setSwipe(false);
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void a(MaterialRefreshLayout refreshLayout) {
                // A pull reloads the related list for the video bound now.
                loadRelatedVideos();
            }
        });

        titleView = findViewById(R.id.tv_title);
        channelView = findViewById(R.id.tv_channel);
        channelView.setSelected(true);
        descriptionView = findViewById(R.id.tv_description);
        descriptionView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        descriptionView.setMovementMethod(new ScrollingMovementMethod());
        createdAtView = findViewById(R.id.tv_created_at);
        avatarView = findViewById(R.id.img_avatar);
        arrowView = findViewById(R.id.img_arrow);
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow's tag records the state: "up" means the description is hidden, so a
                // click shows it and flips both the tag and the icon.
                if (v.getTag().toString().equalsIgnoreCase("up")) {
                    descriptionView.setVisibility(View.VISIBLE);
                    v.setTag("down");
                    arrowView.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    descriptionView.setVisibility(View.GONE);
                    v.setTag("up");
                    arrowView.setImageResource(R.drawable.ic_arrow_up);
                }
            }
        });
        favoriteView = findViewById(R.id.img_favorite);
        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bindVideo sets this tag before any click can arrive; "grey" means not a
                // favorite, so a click adds the video and switches to the red icon.
                if (v.getTag().toString().equalsIgnoreCase("grey")) {
                    FavoriteManager.getInstance().addFavorite(v.getContext(), currentVideo);
                    v.setTag("red");
                    favoriteView.setImageResource(R.drawable.ic_favorite_pressed);
                } else {
                    FavoriteManager.getInstance().removeFavorite(v.getContext(), currentVideo);
                    v.setTag("grey");
                    favoriteView.setImageResource(R.drawable.ic_favorite);
                }
            }
        });
        shareView = findViewById(R.id.img_share);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                // Shares a watch URL built from the current video's id as plain text.
                i.putExtra(android.content.Intent.EXTRA_TEXT, "http://www.youtube.com/watch?v=" + currentVideo.getVideoId());
                startActivity(Intent.createChooser(i, "Share ..."));
            }
        });
        videoListView = (ListView) findViewById(R.id.lv_video_play);
        videoListView.setOnItemClickListener(this);
        // The adapter starts with the intent's list and gets the search results later through
        // setVideos.
        relatedAdapter = new PlayListAdapter(this, relatedVideos, channelMap);
        videoListView.setAdapter(relatedAdapter);
        progressBar = findViewById(R.id.progress);
        connectionFailedView = findViewById(R.id.layout_connection_failed);
        Logger.info("PlayYoutubeActivity", "JSON_KEY_IS_RELATED_VIDEO === " + remoteConfig.get("isRelatedVideo"));
        // When isRelatedVideo is true, the related list is fetched from the API with the spinner
        // showing; otherwise the intent's list is kept.
        if (remoteConfig != null && (boolean) remoteConfig.get("isRelatedVideo")) {
            progressBar.setVisibility(View.VISIBLE);
            loadRelatedVideos();
        } else {
            relatedAdapter.setVideos(relatedVideos);
        }
    }

    /**
     * Rebinds every detail view to the given video and sets the favorite icon and tag from
     * FavoriteManager.
     */
    private void bindVideo(VideoItem video) {
        currentVideo = video;
        titleView.setText(video.getTitle());
        channelView.setText(video.getChannelTitle());
        createdAtView.setText(video.getPublishedAt());
        descriptionView.setText(video.getDescription());
        if (FavoriteManager.isFavorite(this, video)) {
            favoriteView.setImageResource(R.drawable.ic_favorite_pressed);
            favoriteView.setTag("red");
        } else {
            favoriteView.setImageResource(R.drawable.ic_favorite);
            favoriteView.setTag("grey");
        }
        try {
            // If the channel map is null or has no entry for the channel, the exception is caught
            // silently and the previous avatar stays.
            avatarUrl = channelMap.get(video.getChannelId()).getValue();
            Picasso.with(this).load(avatarUrl).into(avatarView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        youTubePlayer = player;
        // The player takes over orientation changes, goes fullscreen in landscape and manages the
        // system UI in fullscreen.
        player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
        if (currentVideo != null) {
            // A fresh player loads the current video; a restored one resumes what it already
            // holds.
            if (!wasRestored) {
                playVideo(currentVideo.getVideoId());
            } else {
                youTubePlayer.play();
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                         YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            // Recoverable errors are shown with the library's own error dialog.
            errorReason.getErrorDialog(this, 1).show();
        } else {
            Toast.makeText(this, getString(R.string.error_youtube), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes relatedVideos, which matches the adapter's rows only while both
        // hold the same list.
        VideoItem selectedVideo = relatedVideos.get(i);
        Logger.info("jdoe", "Title === " + selectedVideo.getTitle());
        bindVideo(selectedVideo);
        playVideo(selectedVideo.getVideoId());
    }

    /**
     * Loads the id only once the player exists, and counts each load toward a popup.
     */
    private void playVideo(String videoId) {
        if (youTubePlayer != null && videoId != null) {
            youTubePlayer.loadVideo(videoId);
            AppUtils.setShowPopupAtMovieScreen(this, AppUtils.getShowPopupAtMovieScreen(this) + 1);
            // The && chain calls showPopup only after both thresholds are met. With a value of 5,
            // the fifth load (start count high enough) asks for the popup; if it shows, the
            // counter resets to 0, and if not, the counter keeps growing and the next load asks
            // again.
            if (remoteConfig != null && (AppUtils.getShowPopupAtMovieScreen(this) >= (Integer) remoteConfig.get("Admob_Popup_News_Feed_Value") && AppUtils.getStartCount(PlayYoutubeActivity.this) >= (Integer) remoteConfig.get("Admob_Popup_News_Feed_Number") && MyApplication.getInstance().getAdManager().showPopup())) {
                AppUtils.setShowPopupAtMovieScreen(this, 0);
            }
        }
    }

    /**
     * Success replaces the list, hides the spinner and keeps pull-to-refresh off; either failure
     * overload turns pull-to-refresh on, shows the failure view and offers a retry dialog.
     */
    protected JsonHttpResponseHandler relatedVideoCallback = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Logger.debug("PlayYoutubeActivity", "Get RelatedVideo Success === " + response.toString());
            VideoListParser relatedResponse = new VideoListParser();
            // The parser fills its own list, which then becomes both the field and the adapter's
            // data, keeping onItemClick in step with the rows.
            relatedResponse.parse(response);
            relatedVideos = relatedResponse.getVideos();
            relatedAdapter.setVideos(relatedVideos);
            progressBar.setVisibility(View.GONE);
            refreshLayout.setSwipe(false);
            refreshLayout.e();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
            Logger.debug("PlayYoutubeActivity", "Get RelatedVideo fail === " + res);
            refreshLayout.setSwipe(true);
            refreshLayout.e();
            progressBar.setVisibility(View.GONE);
            connectionFailedView.setVisibility(View.VISIBLE);
            showErrorDialog();
        }

        // This overload handles failures that come with a JSON body; it reacts the same way as the
        // text overload.
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
            Logger.debug("PlayYoutubeActivity", "Get RelatedVideo fail2");
            refreshLayout.setSwipe(true);
            refreshLayout.e();
            progressBar.setVisibility(View.GONE);
            connectionFailedView.setVisibility(View.VISIBLE);
            showErrorDialog();
        }

    };

    private void loadRelatedVideos() {
        // Searches by the id of the video bound now, so a retry after switching videos searches
        // for the new one.
        videoRequest = YoutubeApi.searchRelatedVideos(this, currentVideo.getVideoId(), MyApplication.getInstance().getYoutubeApiKey(), false, relatedVideoCallback);
    }

    private void showErrorDialog() {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.error_title))
                .content(getString(R.string.error_content))
                .positiveText(getString(R.string.ok))
                .negativeText(getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Only the positive button retries; the negative button just closes the
                        // dialog.
                        loadRelatedVideos();
                    }
                })
                .show();
    }

    @Override
    public void c_() {
        Logger.info("PlayYoutubeActivity", "Rewarded: onRewardedVideoAdLoaded");
        // A NullPointerException from the ad object is printed and ignored, so the loading dialog
        // can stay up until another callback hides it.
        try {
            if (rewardedVideoAd.a()) {
                rewardedVideoAd.b();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void d_() {
        Logger.info("PlayYoutubeActivity", "Rewarded: onRewardedVideoAdOpened");
        hideLoading();

    }

    @Override
    public void p() {
        Logger.info("PlayYoutubeActivity", "Rewarded: onRewardedVideoStarted");
        hideLoading();
    }

    @Override
    public void q() {
        Logger.info("PlayYoutubeActivity", "Rewarded: onRewardedVideoAdClosed");
        // Retries the spend after the ad closes. With a threshold of 3 and a credit of 4, one
        // credit remains and links are fetched; this check uses a strict greater-than, so a credit
        // of exactly 3 fetches nothing here.
        if (AppUtils.getRewardedVideo(PlayYoutubeActivity.this) > (Integer) remoteConfig.get("Admob_Reward_Youtube_Server_Number")) {
            int currentVideo = (AppUtils.getRewardedVideo(PlayYoutubeActivity.this) - (Integer) remoteConfig.get("Admob_Reward_Youtube_Server_Number"));
            AppUtils.setRewardedVideo(PlayYoutubeActivity.this, currentVideo <= 0 ? 0 : currentVideo);
            showProgress();
            DownloadTypeService.fetchDownloadLinks(PlayYoutubeActivity.this.currentVideo.getVideoId(), linkListCallback, errorCallback);
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        Logger.info("PlayYoutubeActivity", "Rewarded:  onRewarded! currency: " + reward.a() + "  amount: " + reward.b());
        // Adds the value the log labels as the amount to the stored credit, which q then checks
        // when the ad closes.
        AppUtils.setRewardedVideo(this, AppUtils.getRewardedVideo(this) + reward.b());
        hideLoading();
    }

    @Override
    public void r() {
        Logger.info("PlayYoutubeActivity", "Rewarded: onRewardedVideoAdLeftApplication ");
        hideLoading();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Logger.info("PlayYoutubeActivity", "Rewarded: onRewardedVideoAdFailedToLoad: " + i);
        // The credit is left unchanged, so the next tap on the download button requests an ad
        // again.
        Toast.makeText(this, getString(R.string.error_load_ads), Toast.LENGTH_LONG).show();
        hideLoading();
    }

    @Override
    public void s() {

    }
}
