package com.telratix.pokemongui.UI.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ananentertainment.hdmoviesfree.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.FavoriteManager;
import com.telratix.pokemongui.Control.PhimMoiScraper;
import com.telratix.pokemongui.Model.DownloadItem;
import com.telratix.pokemongui.Model.Episode2;
import com.telratix.pokemongui.Model.Movie2;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.Model.QualityOption;
import com.telratix.pokemongui.Model.QualityResponse;
import com.telratix.pokemongui.Adapter.EpisodeAdapter;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.api.YoutubeApi;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

public class BackupMovieDetailActivity extends BaseActivity implements RewardedVideoAdListener, JCVideoPlayer.OnBackKeyPressListener {

    private Button watchButton;
    private Button downloadButton;
    private ImageView avatarImage;
    private ImageView favoriteIcon;
    private RecyclerView episodeList;
    private ProgressBar progressBar;
    private EpisodeAdapter episodeAdapter;
    private GridLayoutManager layoutManager;
    private TextView titleText;
    private TextView infoText;
    private Movie2 movie;
    private MovieItem model;
    private AsyncHttpClient linkRequest;
    private boolean downloadMode = false;
    private String pendingLink;
    private RewardedVideoAd rewardAd;

    private HashMap<String, Object> config;
    private String episodeTitle;
    private List<QualityOption> qualities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail_backup);
        config = MyApplication.getInstance().getConfig();
        // This listener runs the same popup check as onResume when the back key leaves the
        // fullscreen player.
        JCVideoPlayer.setOnBackKeyPress(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        titleText = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent startWith = getIntent();
        // setupViews needs movie. model is used for the favorite state and the player title.
        movie = (Movie2) startWith.getSerializableExtra("movie");
        model = (MovieItem) startWith.getSerializableExtra("model");
        rewardAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardAd.setRewardedVideoAdListener(this);

        // Any exception while building the views, for example a missing "movie" extra, shows a
        // notice and closes the screen.
        try {
            setupViews();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            finish();
        }
    }


    private void loadRewardAd() {
        // If an ad is already loaded, no new load starts here.
        if (!rewardAd.isLoaded()) {
            rewardAd.loadAd((String) config.get("Admob_Reward_Youtube_Server_Key"), new AdRequest.Builder().build());
        }
    }


    private void setupViews() {
        progressBar = findViewById(R.id.progressBar);
        loadEpisodes(movie.getLink());

        favoriteIcon = (ImageView) findViewById(R.id.img_favorite);
        if (FavoriteManager.isFavorite(this, model)) {
            favoriteIcon.setImageResource(R.drawable.ic_favorite_pressed);
            favoriteIcon.setTag("red");
        } else {
            favoriteIcon.setImageResource(R.drawable.ic_favorite);
            favoriteIcon.setTag("grey");
        }
        favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view tag holds the favorite state: "grey" means not a favorite and "red"
                // means a favorite. The tap toggles between them.
                if (v.getTag().toString().equalsIgnoreCase("grey")) {
                    FavoriteManager.getInstance().addFavorite(BackupMovieDetailActivity.this, model);
                    v.setTag("red");
                    favoriteIcon.setImageResource(R.drawable.ic_favorite_pressed);
                } else {
                    FavoriteManager.getInstance().removeFavorite(BackupMovieDetailActivity.this, model);
                    v.setTag("grey");
                    favoriteIcon.setImageResource(R.drawable.ic_favorite);
                }
            }
        });

        avatarImage = (ImageView) findViewById(R.id.img_avatar);
        Glide.with(this).load(movie.getImageUrl()).transition(DrawableTransitionOptions.withCrossFade()).apply(new RequestOptions().placeholder(R.drawable.place_holder_vertical)).into(avatarImage);
        infoText =  (TextView) findViewById(R.id.tv_info);
        infoText.setMovementMethod(new ScrollingMovementMethod());
        String info = movie.getDescription();
        infoText.setText(info);
        watchButton = (Button) findViewById(R.id.btn_watching);
        watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(BackupMovieDetailActivity.this);
                // Watch clears download mode so that the quality choice plays instead of queueing.
                downloadMode = false;
                loadMovieLink(movie.getLink());
            }
        });

        downloadButton = (Button) findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(BackupMovieDetailActivity.this);
                // Each download spends the configured number of reward credits. For example, a
                // balance of 5 and a cost of 3 leaves 2. With too few credits, a rewarded ad is
                // loaded and the link is kept in pendingLink, so onRewardedVideoAdClosed can
                // resume the download.
                if (AppUtils.getRewardedVideo(BackupMovieDetailActivity.this) >= (int) config.get("Admob_Reward_Other_Server_Number")) {
                    int currentReward = AppUtils.getRewardedVideo(BackupMovieDetailActivity.this) - (int) config.get("Admob_Reward_Other_Server_Number");
                    AppUtils.setRewardedVideo(BackupMovieDetailActivity.this, currentReward <= 0 ? 0 : currentReward);
                    downloadMode = true;
                    loadMovieLink(movie.getLink());
                } else {
                    loadRewardAd();
                    pendingLink = movie.getLink();
                }
            }
        });

        if (AppUtils.getStartCount(this) >= (int) config.get("enableDownloadByNumber")) {
            downloadButton.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.GONE);
        }
    }

    private void loadMovieLink(String acceptUrl) {
        // linkRequest keeps only the most recent handle. Each load replaces it.
        linkRequest = YoutubeApi.fetchWikiTopic(this, acceptUrl, movieLinkCallback);
    }

    private void loadEpisodes(String acceptUrl) {
        linkRequest = YoutubeApi.fetchWikiTopic(this, acceptUrl, episodeCallback);
    }

    private void loadQualities(String acceptUrl) {
        linkRequest = YoutubeApi.fetchWikiQuery(this, acceptUrl, qualityCallback);
    }

    protected JsonHttpResponseHandler episodeCallback = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Logger.debug("detail_trace", "Get Episode Success === " + response.toString());

            // A JSON response carries no episodes, so only the spinner is cleared.
            progressBar.setVisibility(View.GONE);
        }

        // The page is not JSON, so its content arrives through this failure callback.
        @Override
        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
            // The episode grid is built here, five columns wide, from episodes parsed out of the
            // raw page text.
            layoutManager = new GridLayoutManager(BackupMovieDetailActivity.this, 5);
            episodeList = (RecyclerView) findViewById(R.id.recycler_view);
            episodeList.setHasFixedSize(true);
            episodeList.setLayoutManager(layoutManager);
            episodeList.setVisibility(View.VISIBLE);
            episodeAdapter = new EpisodeAdapter(BackupMovieDetailActivity.this, PhimMoiScraper.getEpisodes(res), new ItemListener<Episode2>() {
                @Override
                public void onItemClick(View vg, int position, Episode2 obj) {

                }

                @Override
                public void onItemSelected(Episode2 obj) {
                    episodeTitle = obj.getName();
                    // Once download is enabled, an episode tap asks whether to download or watch.
                    // Before that, it always plays.
                    if (AppUtils.getStartCount(BackupMovieDetailActivity.this) >= (int) config.get("enableDownloadByNumber")) {
                        showDownloadDialog(obj.getLink());
                    } else {
                        showLoading(BackupMovieDetailActivity.this);
                        downloadMode = false;
                        loadMovieLink(obj.getLink());
                    }
                }
            });
            episodeList.setAdapter(episodeAdapter);

            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
            Logger.debug("detail_trace", "Get Episode fail2");
            progressBar.setVisibility(View.GONE);
        }
    };

    protected JsonHttpResponseHandler movieLinkCallback = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Logger.debug("detail_trace", "Get MovieLink Success === " + response.toString());
            // downloadMode is reset on each end path of this request, so the next watch is not
            // treated as a download.
            downloadMode = false;
            hideLoading();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
            // The link page is not JSON, so its HTML arrives here. The scraper pulls a script
            // source out of it, and that becomes the next request, for the quality list. The chain
            // runs movie link, then qualities, then a decode step if one is needed.
            loadQualities(PhimMoiScraper.getScriptSource(res));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
            Logger.debug("detail_trace", "Get MovieLink fail2");
            downloadMode = false;
            hideLoading();
        }
    };

    protected JsonHttpResponseHandler qualityCallback = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Logger.debug("detail_trace", "Get QualityMovie Success === " + response.toString());
            hideLoading();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
            try {
                // The quality JSON sits between single quotes in the response.
                String jsonContent = res.split("\\'")[1];
                final QualityResponse quality = new QualityResponse();
                quality.parse(new JSONObject(jsonContent));
                qualities = quality.getQualities();
                String[] qualityLabels = new String[qualities.size()];
                for (int i = 0; i < qualities.size(); i++) {
                    qualityLabels[i] = qualities.get(i).getLabel();
                }
                new MaterialDialog.Builder(BackupMovieDetailActivity.this)
                        .title("Quality")
                        .items(qualityLabels)
                        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // A value of -1 means no row is selected. Returning true lets the
                                // selection stand.
                                if (which != -1) {
                                    if (downloadMode) {
                                        if (qualities.get(which).getUrl().contains("http://") || qualities.get(which).getUrl().contains("https://")) {
                                            int size = 0;
                                            // The stored download count becomes the new item's id.
                                            // A missing or empty list gives 0, and three stored
                                            // items give id "3".
                                            if (AppUtils.getDownloadVideos(BackupMovieDetailActivity.this) == null || AppUtils.getDownloadVideos(BackupMovieDetailActivity.this).size() == 0) {
                                                size = 0;
                                            } else {
                                                size = AppUtils.getDownloadVideos(BackupMovieDetailActivity.this).size();
                                            }

                                            DownloadItem item;
                                            // episodeTitle is only assigned when an episode is
                                            // tapped and is never cleared. After one episode pick,
                                            // later downloads from this screen also carry that
                                            // episode name.
                                            if (episodeTitle != null) {
                                                item = new DownloadItem(String.valueOf(size), movie.getTitle() + " - " + episodeTitle, movie.getImageUrl(), qualities.get(which).getUrl());
                                            } else {
                                                item = new DownloadItem(String.valueOf(size), movie.getTitle(), movie.getImageUrl(), qualities.get(which).getUrl());
                                            }

                                            AppUtils.addDownloadVideo(BackupMovieDetailActivity.this, item);
                                            // Clearing the mode means a later watch tap plays
                                            // instead of queueing.
                                            downloadMode = false;

                                            Toast.makeText(BackupMovieDetailActivity.this, getString(R.string.notice_download_content), Toast.LENGTH_LONG).show();
                                        } else {
                                            // Loading was hidden when the dialog opened, so it is
                                            // shown again while decoding runs.
                                            showLoading(BackupMovieDetailActivity.this);
                                            YoutubeApi.fetchDecodedLink(BackupMovieDetailActivity.this, qualities.get(which).getUrl(),
                                                    config.get("PhimMoiKey").toString() + quality.getKeySuffix(), decodeCallback);
                                        }
                                    } else {
                                        if (qualities.get(which).getUrl().contains("http://") || qualities.get(which).getUrl().contains("https://")) {
                                            // Each playback start adds one to the popup counter.
                                            // onResume and onBackKeyPress compare it with the
                                            // configured threshold.
                                            AppUtils.setShowPopupAtMovieScreen(BackupMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(BackupMovieDetailActivity.this) + 1);
                                            JCVideoPlayerStandard.startFullscreen(BackupMovieDetailActivity.this, JCVideoPlayerStandard.class, qualities.get(which).getUrl(),
                                                    model.getTitle());
                                        } else {
                                            showLoading(BackupMovieDetailActivity.this);
                                            YoutubeApi.fetchDecodedLink(BackupMovieDetailActivity.this, qualities.get(which).getUrl(),
                                                    config.get("PhimMoiKey").toString() + quality.getKeySuffix(), decodeCallback);
                                        }
                                    }

                                }
                                return true;
                            }
                        })
                        .positiveText("Choose")
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This runs as soon as the dialog is shown or parsing fails, not after a choice is
            // made. A later choice that needs decoding calls showLoading again.
            hideLoading();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
            Logger.debug("detail_trace", "Get QualityMovie fail2");
            hideLoading();
        }
    };

    protected JsonHttpResponseHandler decodeCallback = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Logger.debug("detail_trace", "Get DecodeLink Success === " + response.toString());
            hideLoading();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable t) {
            // The decoded link comes back as plain text through this callback. It is used only if
            // it contains http or https; otherwise nothing is played or queued, and loading is
            // just hidden.
            Logger.debug(TAG, "Get DecodeLink fail === " + content);
            if (content.contains("http://") || content.contains("https://")) {
                if (downloadMode) {
                    int size = 0;
                    if (AppUtils.getDownloadVideos(BackupMovieDetailActivity.this) == null || AppUtils.getDownloadVideos(BackupMovieDetailActivity.this).size() == 0) {
                        size = 0;
                    } else {
                        size = AppUtils.getDownloadVideos(BackupMovieDetailActivity.this).size();
                    }

                    DownloadItem item;
                    if (episodeTitle != null) {
                        item = new DownloadItem(String.valueOf(size), movie.getTitle() + " - " + episodeTitle, movie.getImageUrl(), content);
                    } else {
                        item = new DownloadItem(String.valueOf(size), movie.getTitle(), movie.getImageUrl(), content);
                    }

                    AppUtils.addDownloadVideo(BackupMovieDetailActivity.this, item);
                    downloadMode = false;

                    Toast.makeText(BackupMovieDetailActivity.this, getString(R.string.notice_download_content), Toast.LENGTH_LONG).show();
                }else{
                    AppUtils.setShowPopupAtMovieScreen(BackupMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(BackupMovieDetailActivity.this) + 1);
                    JCVideoPlayerStandard.startFullscreen(BackupMovieDetailActivity.this, JCVideoPlayerStandard.class, content,
                            model.getTitle());
                }
            }

            hideLoading();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
            Logger.debug("detail_trace", "Get DecodeLink fail2");
            hideLoading();
        }
    };

    private void showDownloadDialog(final String link) {
        new MaterialDialog.Builder(this)
                .content(getString(R.string.confirm_download_content))
                .positiveText(getString(R.string.download))
                .negativeText(getString(R.string.watch))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // This follows the same credit rule as the download button, with the
                        // chosen episode link in place of the movie link.
                        showLoading(BackupMovieDetailActivity.this);
                        if (AppUtils.getRewardedVideo(BackupMovieDetailActivity.this) >= (int) config.get("Admob_Reward_Other_Server_Number")) {
                            int currentReward = AppUtils.getRewardedVideo(BackupMovieDetailActivity.this) - (int) config.get("Admob_Reward_Other_Server_Number");
                            AppUtils.setRewardedVideo(BackupMovieDetailActivity.this, currentReward <= 0 ? 0 : currentReward);
                            downloadMode = true;
                            loadMovieLink(link);
                        } else {
                            loadRewardAd();
                            pendingLink = link;
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        showLoading(BackupMovieDetailActivity.this);
                        // Watch goes through the same link, quality and decode chain, but plays
                        // instead of queueing.
                        downloadMode = false;
                        loadMovieLink(link);
                    }
                }).show();
    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player handled the key, for example by leaving
        // fullscreen. The activity then stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            JCVideoPlayer.goOnPlayOnPause();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            JCVideoPlayer.goOnPlayOnResume();
        } catch (Exception e) {
        }

        // config values are cast to int, so these entries must hold Integer values, or unboxing
        // throws.
        if (config != null) {
            if (AppUtils.getShowPopupAtMovieScreen(this) >= (int) config.get("Admob_Popup_Movie_Detail_Value") &&
                    AppUtils.getStartCount(this) >= (int) config.get("Admob_Popup_Movie_Detail_Number")) {
                if (MyApplication.getInstance().getAdManager().showPopup()) {
                    // The counter goes back to 0 only if a popup was actually shown, so a failed
                    // show is tried again on the next resume or back key.
                    AppUtils.setShowPopupAtMovieScreen(this, 0);
                }
            }
        }
    }

    @Override
    public void onBackKeyPress() {
        if (config != null) {
            if (AppUtils.getShowPopupAtMovieScreen(this) >= (int) config.get("Admob_Popup_Movie_Detail_Value") &&
                    AppUtils.getStartCount(this) >= (int) config.get("Admob_Popup_Movie_Detail_Number")) {
                if (MyApplication.getInstance().getAdManager().showPopup()) {
                    AppUtils.setShowPopupAtMovieScreen(this, 0);
                }
            }
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Logger.info(TAG, "Rewarded: onRewardedVideoAdLoaded");
        try {
            if (rewardAd.isLoaded()) {
                rewardAd.show();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Logger.info(TAG, "Rewarded: onRewardedVideoAdOpened");
        hideLoading();
    }

    @Override
    public void onRewardedVideoStarted() {
        Logger.info(TAG, "Rewarded: onRewardedVideoStarted");
        hideLoading();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Logger.info(TAG, "Rewarded: onRewardedVideoAdClosed");
        // onRewarded has already added the earned amount. The balance must exceed the cost to
        // resume: cost 2, balance 0 and reward 3 gives 3 > 2, so 1 is left and pendingLink is
        // fetched in download mode.
        if (AppUtils.getRewardedVideo(this) > (int) config.get("Admob_Reward_Other_Server_Number")) {
            int currentReward = AppUtils.getRewardedVideo(this) - (int) config.get("Admob_Reward_Other_Server_Number");
            AppUtils.setRewardedVideo(this, currentReward <= 0 ? 0 : currentReward);
            showLoading(this);
            downloadMode = true;
            loadMovieLink(pendingLink);
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        Logger.info(TAG, "Rewarded:  onRewarded! currency: " + reward.getType() + "  amount: " +
                reward.getAmount());

        // Credits accumulate across screens through AppUtils. They are only spent when a download
        // starts.
        AppUtils.setRewardedVideo(this, AppUtils.getRewardedVideo(this) + reward.getAmount());
        hideLoading();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Logger.info(TAG, "Rewarded: onRewardedVideoAdLeftApplication ");
        hideLoading();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Logger.info(TAG, "Rewarded: onRewardedVideoAdFailedToLoad: " + errorCode);
        Toast.makeText(this, getString(R.string.error_load_ads), Toast.LENGTH_LONG).show();
        hideLoading();
    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
