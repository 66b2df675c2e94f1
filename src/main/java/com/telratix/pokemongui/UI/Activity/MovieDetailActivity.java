/*
 * Shows a title's details and episode grid, then finds a playable stream when the user watches or
 * downloads. A button or episode calls loadMovieLink, and linkCallback gets the page text, which
 * MovieScraper turns into movieLinks. tryPlayLinks then walks those links by linkIndex: YouTube
 * links open CustomLightboxActivity, and others fetch quality options through qualityCallback,
 * whose failures advance linkIndex and re-enter tryPlayLinks. When the links run out or
 * isUsingDrive is set, linkResponse is scanned for a Drive or iframe URL, which opens in a
 * browser. Downloads spend a reward balance kept in AppUtils, and isDownload and pendingLink carry
 * the user's choice across the asynchronous callbacks.
 */
package com.telratix.pokemongui.UI.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.telratix.pokemongui.Adapter.EpisodeAdapter;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.FavoriteManager;
import com.telratix.pokemongui.Control.MovieScraper;
import com.telratix.pokemongui.Model.DownloadItem;
import com.telratix.pokemongui.Model.Episode2;
import com.telratix.pokemongui.Model.Movie2;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.Model.QualityOption;
import com.telratix.pokemongui.Model.SourceListModel;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.api.YoutubeApi;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import cz.msebera.android.httpclient.Header;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * onCreate registers this activity as both the rewarded-ad listener and the player's back-key
 * listener, so the callbacks below fire from those two sources.
 */
public class MovieDetailActivity extends BaseActivity implements RewardedVideoAdListener, JCVideoPlayer.OnBackKeyPressListener {
    private TextView tvTitle;
    private ImageView imgFavorite;

    private ImageView imgAvatar;
    private TextView tvInfo;
    private Button btnWatching;
    private Button btnDownload; // button download

    private Movie2 movie;
    /**
     * FavoriteManager uses it both to set the starting heart state and to add or remove the
     * favorite; it comes from the "model" intent extra.
     */
    private MovieItem movieModel; //model is used for saving favorite

    /**
     * Filled by qualityCallback and read by its dialog's selection callback through the chosen
     * index.
     */
    private List<QualityOption> qualityOptions;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private EpisodeAdapter episodeAdapter;
    /**
     * Holds the client returned by the most recent YoutubeApi request; each new request replaces
     * it.
     */
    private AsyncHttpClient currentLoader;
    /**
     * Handles the quality request that tryPlayLinks makes for one link. Each failure, including an
     * exception while parsing a successful reply, increments linkIndex and tries the next link, so
     * the chain stops only at a shown dialog, a YouTube launch or the fallback.
     */
    protected JsonHttpResponseHandler qualityCallback = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            Logger.debug("devuser", "Get QualityMovie fail2");
            linkIndex++;
            tryPlayLinks(movieLinks);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String
                        responseString, Throwable throwable) {
            Logger.debug(TAG, "Get QualityMovie fail === " + responseString);
            linkIndex++;
            tryPlayLinks(movieLinks);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject
                response) {
            Logger.debug("devuser", "Get QualityMovie Success === " + response.toString());
            try {
                SourceListModel sourceListModel = new SourceListModel();
                sourceListModel.parse(response);
                qualityOptions = sourceListModel.getSources();
                // Labels are copied in source order, so the dialog's index "which" maps straight
                // back to the same entry in qualityOptions.
                String[] qualityArr = new String[qualityOptions.size()];
                for (int i = 0; i < qualityOptions.size(); i++) {
                    qualityArr[i] = qualityOptions.get(i).getLabel();
                }
                // -1 starts the list with no item selected, and a selection of -1 is ignored
                // below.
                new MaterialDialog.Builder(MovieDetailActivity.this).title("Quality").items(qualityArr).itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        if (which != -1) {
                            // Only the download paths set isDownload to true before loadMovieLink,
                            // so this one quality list serves both queueing a download and
                            // playing.
                            if (isDownload) {
                                //queue the selected quality for download
                                int downloads = 0;

                                // The new item's id is the number of downloads already saved:
                                // three saved items give id "3", and with none saved it stays "0".
                                if (AppUtils.getDownloadVideos(MovieDetailActivity.this) != null && (AppUtils.getDownloadVideos(MovieDetailActivity.this) == null || AppUtils.getDownloadVideos(MovieDetailActivity.this).size() != 0)) {
                                    downloads = AppUtils.getDownloadVideos(MovieDetailActivity.this).size();
                                }

                                DownloadItem downloadItem;
                                // episodeName is set only when an episode is picked, which gives
                                // series downloads names in the form "Title - Episode".
                                if (episodeName != null) {
                                    downloadItem = new DownloadItem(String.valueOf(downloads), movie.getTitle() + " - " + episodeName,
                                            movie.getImageUrl(), qualityOptions.get(which).getUrl());
                                } else {
                                    downloadItem = new DownloadItem(String.valueOf(downloads), movie.getTitle(),
                                            movie.getImageUrl(), qualityOptions.get(which).getUrl());
                                }
                                AppUtils.addDownloadVideo(MovieDetailActivity.this, downloadItem);
                                // Cleared so the next quality dialog plays the video instead of
                                // queueing another download.
                                isDownload = false;
                                Toast.makeText(MovieDetailActivity.this, getString(R.string.notice_download_content), Toast.LENGTH_LONG).show();

                            } else {
                                // Each play raises the counter that onResume and onBackKeyPress
                                // compare with Admob_Popup_Movie_Detail_Value.
                                AppUtils.setShowPopupAtMovieScreen(MovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(MovieDetailActivity.this) + 1);
                                JCVideoPlayerStandard.startFullscreen(MovieDetailActivity.this, JCVideoPlayerStandard.class,
                                        qualityOptions.get(which).getUrl(), movie.getTitle());
                            }
                        }
                        return true;
                    }
                }).positiveText("Choose").show();
                hideLoading();
            } catch (Exception e) {
                // A reply that fails to parse counts as a failed request, and the next link is
                // tried.
                linkIndex++;
                tryPlayLinks(movieLinks);
                e.printStackTrace();
            }
        }
    };
    /**
     * Handles the page request from loadMovieLink. Loopj passes a body that is not JSON to the
     * string onFailure overload, so that overload is where the page text is scraped. A JSON reply
     * or a JSON failure only clears isDownload and hides the loader.
     */
    protected JsonHttpResponseHandler linkCallback = new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            Logger.debug("devuser", "Get MovieLink fail2");
            isDownload = false;
            hideLoading();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String
                        responseString, Throwable throwable) {
            linkResponse = responseString;// kept for the Google Drive fallback
            // linkIndex restarts at 0 so each new page's links are tried from the first one.
            movieLinks = MovieScraper.loadVideoLinks(responseString);
            linkIndex = 0;
            tryPlayLinks(movieLinks);

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Logger.debug("devuser", "Get MovieLink Success === " + response.toString());
            isDownload = false;
            hideLoading();
        }
    };
    /**
     * Set to true only by the download paths; cleared on a JSON reply, on a JSON failure, or once
     * a download has been queued.
     */
    private boolean isDownload = false;
    private String pendingLink; //Link to load once the rewarded video has been watched
    private String episodeName; //Using Episode for Movie Series
    /**
     * Settings from MyApplication that hold the thresholds and flags read throughout this
     * activity.
     */
    private HashMap<String, Object> config;
    private RewardedVideoAd rewardedVideoAd;
    private int linkIndex; // index of the link being tried
    private List<String> movieLinks; //links parsed from the movie page
    /**
     * Raw page text from the last link request, which the fallback in tryPlayLinks parses.
     */
    private String linkResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);
        // config must be set before setupViews runs, because its listeners and the
        // download-visibility check read it.
        config = MyApplication.getInstance().getConfig();

        //Receive back key events from the video player
        JCVideoPlayer.setOnBackKeyPress(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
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

        // The caller passes a Movie2 under "movie" and a MovieItem under "model"; setupViews
        // dereferences movie, so an exception there ends in the catch below.
        Intent intent = getIntent();
        movie = (Movie2) intent.getSerializableExtra("movie");
        movieModel = (MovieItem) intent.getSerializableExtra("model");

        //Init rewarded video ad
        rewardedVideoAd = MobileAds.a(this);
        // Receive the rewarded video callbacks
        rewardedVideoAd.a(this);
        // Any exception while binding the views shows a not-available toast and closes the screen.
        try {
            setupViews();
        }catch (Exception e) {
            Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            finish();
        }

    }

    /**
     * Hands the Admob_Reward_Youtube_Server_Key setting and a built AdRequest to the rewarded ad
     * object, behind its own check. The download paths call this when the reward balance is too
     * low.
     */
    private void loadRewardedAd() {
        if (!rewardedVideoAd.a()) {
            rewardedVideoAd.a((String)config.get("Admob_Reward_Youtube_Server_Key"),
                    new AdRequest.Builder()
                            .a());
        }
    }

    private void setupViews() {
        // Five episode cells per row.
        layoutManager = new GridLayoutManager(this, 5);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.VISIBLE);
        // Episodes come from MovieScraper's stored list. Once the start count reaches
        // enableDownloadByNumber, picking an episode asks whether to download or watch; before
        // that, it plays straight away.
        episodeAdapter = new EpisodeAdapter(this, MovieScraper.getEpisodes(), new ItemListener<Episode2>() {
            @Override
            public void onItemSelected(Episode2 item) {
                episodeName = item.getName();
                if (AppUtils.getStartCount(MovieDetailActivity.this) >= (int) config.get("enableDownloadByNumber")) {
                    confirmDownload(item.getLink());
                } else {
                    showLoading(MovieDetailActivity.this);
                    isDownload = false;
                    loadMovieLink(item.getLink());
                }
            }

            @Override
            public void onItemClick(View view, int position, Episode2 item) {

            }
        });
        recyclerView.setAdapter(episodeAdapter);

        imgFavorite = findViewById(R.id.img_favorite);
        // The tag mirrors the heart state ("red" for saved, "grey" for not saved), and the click
        // handler reads it to choose between add and remove.
        if (FavoriteManager.isFavorite(this, movieModel)) {
            imgFavorite.setImageResource(R.drawable.ic_favorite_pressed);
            imgFavorite.setTag("red");
        } else {
            imgFavorite.setImageResource(R.drawable.ic_favorite);
            imgFavorite.setTag("grey");
        }
        imgFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag().toString().equalsIgnoreCase("grey")) {
                    FavoriteManager.getInstance().addFavorite(MovieDetailActivity.this, movieModel);
                    v.setTag("red");
                    imgFavorite.setImageResource(R.drawable.ic_favorite_pressed);
                } else {
                    FavoriteManager.getInstance().removeFavorite(MovieDetailActivity.this, movieModel);
                    v.setTag("grey");
                    imgFavorite.setImageResource(R.drawable.ic_favorite);
                }
            }
        });

        imgAvatar = findViewById(R.id.img_avatar);
        Glide
                .with(this)
                .load(movie.getImageUrl())
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions().placeholder(R.drawable.place_holder_vertical))
                .into(imgAvatar);

        tvInfo = findViewById(R.id.tv_info);

        // The info text is the title, then a line holding a single space, then the description.
        String sb = movie.getTitle() + "\n" + " " + "\n" + movie.getDescription();
        tvInfo.setText(sb);

        btnWatching = findViewById(R.id.btn_watching);
        btnWatching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(MovieDetailActivity.this);
                isDownload = false;
                loadMovieLink(movie.getLink());
            }
        });

        btnDownload = findViewById(R.id.btn_download);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(MovieDetailActivity.this);
                // A download spends Admob_Reward_Other_Server_Number units of the stored balance:
                // with a balance of 5 and a cost of 2, 3 is left and the link is fetched.
                // Otherwise an ad is started and the link waits in pendingLink for
                // onRewardedVideoAdClosed.
                if (AppUtils.getRewardedVideo(MovieDetailActivity.this) >= (int) config.get("Admob_Reward_Other_Server_Number")) {
                    int balance = AppUtils.getRewardedVideo(MovieDetailActivity.this) - (int) config.get("Admob_Reward_Other_Server_Number");
                    AppUtils.setRewardedVideo(MovieDetailActivity.this, balance <= 0 ? 0 : balance);
                    isDownload = true;
                    loadMovieLink(movie.getLink());
                } else {
                    loadRewardedAd();
                    pendingLink = movie.getLink();
                }
            }
        });

        //Check startCount
        if (AppUtils.getStartCount(this) >= (int) config.get("enableDownloadByNumber")) {
            // The download button stays hidden until the app's start count reaches
            // enableDownloadByNumber.
            btnDownload.setVisibility(View.VISIBLE);
        } else {
            btnDownload.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the page request; the result arrives in linkCallback, which drives tryPlayLinks.
     */
    private void loadMovieLink(String url) {
        currentLoader = YoutubeApi.fetchWikiTopic(this, url, linkCallback);
    }

    /**
     * Plays the link at linkIndex. When the list is null, empty or used up, or isUsingDrive is
     * set, it scans linkResponse instead. Each quality failure re-enters with linkIndex one
     * higher, so three links give three attempts before the fallback.
     */
    private void tryPlayLinks(List<String> listLinks) {
        if (!(boolean) config.get("isUsingDrive") && listLinks != null && listLinks.size() > 0 && linkIndex < listLinks.size()) {
            if (listLinks.get(linkIndex).contains("youtube")) {
                Intent intent = new Intent(this, CustomLightboxActivity.class);
                // The last path segment of the YouTube URL is passed as the video id.
                intent.putExtra("KEY_VIDEO_ID", Uri.parse(listLinks.get(linkIndex)).getLastPathSegment());
                startActivity(intent);
                hideLoading();
            } else {
                currentLoader = YoutubeApi.fetchWikiWithQuery(this, listLinks.get(linkIndex), qualityCallback);
            }
        } else {
            // Fall back to opening the Google Drive link found in the raw response
            try {
                // First fallback, taking the text after "docid" up to the first "&" minus its
                // first character: "docid=abc&x" gives the part "=abc&x", whose prefix "=abc" has
                // length 4, and substring(1, 4) yields "abc".
                String linkContent[] = linkResponse.split("docid");
                String linkGetID = linkContent[1].substring(1, linkContent[1].split("&")[0].length());
                Logger.info(TAG, "Movie link === " + linkGetID);
                openUrl("https://drive.google.com/file/d/" + linkGetID + "/view");
            } catch (Exception e) {
                try {
                    // Second fallback, which takes the text after the first "iframe", skips six
                    // characters and stops at "preview", or at "view" when "preview" is absent:
                    // for ` src="X/preview"` this gives "X/".
                    String linkContent[] = linkResponse.split("iframe");
                    int last;
                    if (linkContent[1].contains("preview")) {
                        last = linkContent[1].indexOf("preview");
                    } else {
                        last = linkContent[1].indexOf("view");
                    }
                    Logger.info(TAG, "index === " + last);
                    Logger.info(TAG, "Movie link === " + linkContent[1].substring(6, last));
                    openUrl(linkContent[1].substring(6, last));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                e.printStackTrace();
            }

            // Runs after either fallback outcome, so the loader closes even when no URL was found.
            hideLoading();
        }
    }

    /**
     * Also counts toward the detail-screen popup. It targets a Chrome activity when one can handle
     * the view intent; otherwise the system chooses.
     */
    private void openUrl(String url) {
        AppUtils.setShowPopupAtMovieScreen(this, AppUtils.getShowPopupAtMovieScreen(this) + 1);
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        PackageManager pm = getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
        for (int i = 0; i < resolveInfoList.size(); i++) {
            Logger.info(TAG, "Package name === " + resolveInfoList.get(i).activityInfo.packageName);
            if (resolveInfoList.get(i).activityInfo.packageName.contains("com.android.chrome")) { // check phone have google chrome browser
                intent.setPackage(resolveInfoList.get(i).activityInfo.packageName); // open google chrome browser
                break;
            }
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The positive button spends rewards to download, as btnDownload does; the negative button
     * plays at no cost.
     */
    private void confirmDownload(final String url) {
        new MaterialDialog.Builder(this).content(getString(R.string.confirm_download_content)).positiveText(getString(R.string.download)).negativeText(getString(R.string.watch)).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                showLoading(MovieDetailActivity.this);
                if (AppUtils.getRewardedVideo(MovieDetailActivity.this) >= (int) config.get("Admob_Reward_Other_Server_Number")) {
                    int balance = AppUtils.getRewardedVideo(MovieDetailActivity.this) - (int) config.get("Admob_Reward_Other_Server_Number");
                    AppUtils.setRewardedVideo(MovieDetailActivity.this, balance <= 0 ? 0 : balance);
                    isDownload = true;
                    loadMovieLink(url);
                } else {
                    loadRewardedAd();
                    pendingLink = url;
                }
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                showLoading(MovieDetailActivity.this);
                isDownload = false;
                loadMovieLink(url);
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
        // The player gets the first chance to handle back, for example to leave fullscreen; the
        // activity closes only when the player does not consume the press.
        if (JCVideoPlayer.backPress()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        //Pause the video player
        try {
            JCVideoPlayer.goOnPlayOnPause();
        } catch (Exception e) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        //Resume the video player
        try {
            JCVideoPlayer.goOnPlayOnResume();
        } catch (Exception ignored) {

        }

        //Check startCount
        if (config != null && AppUtils.getShowPopupAtMovieScreen(this) >= (int) config.get("Admob_Popup_Movie_Detail_Value")
                && AppUtils.getStartCount(this) >= (int) config.get("Admob_Popup_Movie_Detail_Number")
                && MyApplication.getInstance().getAdManager().showPopup()) {
            // The popup is tried only when the play counter reaches Admob_Popup_Movie_Detail_Value
            // and the start count reaches Admob_Popup_Movie_Detail_Number. showPopup is called
            // last and only then, and the counter resets to 0 only when it returns true.
            AppUtils.setShowPopupAtMovieScreen(this, 0);
        }
    }

    // Back key callback from the video player
    @Override
    public void onBackKeyPress() {
        //Check startCount
        if (config != null && AppUtils.getShowPopupAtMovieScreen(this) >= (int) config.get("Admob_Popup_Movie_Detail_Value")
                && AppUtils.getStartCount(this) >= (int) config.get("Admob_Popup_Movie_Detail_Number")
                && MyApplication.getInstance().getAdManager().showPopup()) {
            // Same check as in onResume, run when the player reports a back key press.
            AppUtils.setShowPopupAtMovieScreen(this, 0);
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Logger.info(TAG, "Rewarded: onRewardedVideoAdLoaded");
        try {
            if (rewardedVideoAd.a()) {
                rewardedVideoAd.b();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Logger.info(TAG, "Rewarded: onRewardedVideoAdOpened");
        // Hides the loader that the download tap showed, once the ad is on screen.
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
        // After the ad closes, a balance strictly above the cost is spent and the waiting
        // pendingLink is fetched for download: with a balance of 3 and a cost of 2, 1 is left.
        if (AppUtils.getRewardedVideo(MovieDetailActivity.this) > (int) config.get("Admob_Reward_Other_Server_Number")) {
            int balance = AppUtils.getRewardedVideo(MovieDetailActivity.this) - (int) config.get("Admob_Reward_Other_Server_Number");
            AppUtils.setRewardedVideo(MovieDetailActivity.this, balance <= 0 ? 0 : balance);
            showLoading(MovieDetailActivity.this);
            isDownload = true;
            loadMovieLink(pendingLink);
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        Logger.info(TAG, "Rewarded:  onRewarded! currency: " + reward.a() + "  amount: " + reward.b());
        // Reward the user.
        AppUtils.setRewardedVideo(this, AppUtils.getRewardedVideo(this) + reward.b());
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
        Toast.makeText(MovieDetailActivity.this, getString(R.string.error_load_ads), Toast.LENGTH_LONG).show();
        hideLoading();
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

}
