/*
 * Shows one title's details and turns its page link into something to play, download or open. The
 * episode page and the video page are both fetched through YoutubeApi.fetchWikiTopic, and the
 * scraped text flows from episodeHandler or linkHandler into decodeHandler, which routes the final
 * link by its text to the fullscreen player, the download list, the system browser or the in-app
 * browser. The handlers share mutable activity state, chiefly downloadMode, episodeTitle and
 * videoLinks, so every watch or download action sets downloadMode before calling loadMovieLink.
 * Downloads are gated by a rewarded-video balance stored through AppUtils: when it is short, a
 * reward ad is requested and the link is parked in pendingLink until the ad closes. Thresholds,
 * keys and host keywords all come from the application config map loaded in onCreate.
 */
package com.telratix.pokemongui.UI.Activity;

import android.content.Intent;
import android.net.Uri;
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
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.telratix.pokemongui.Adapter.EpisodeAdapter;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.BathuScraper;
import com.telratix.pokemongui.Control.FavoriteManager;
import com.telratix.pokemongui.Model.BathuSubtitleModel;
import com.telratix.pokemongui.Model.DownloadItem;
import com.telratix.pokemongui.Model.Episode2;
import com.telratix.pokemongui.Model.Movie2;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.Model.QualityOption;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.api.YoutubeApi;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import cz.msebera.android.httpclient.Header;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BathuMovieDetailActivity extends BaseActivity implements RewardedVideoAdListener, JCVideoPlayer.OnBackKeyPressListener{

    /**
     * Receives the episode page. The real work sits in the String onFailure overload because
     * loopj's JsonHttpResponseHandler hands a body that does not parse as JSON to that overload,
     * and the page arrives as text.
     */
    protected JsonHttpResponseHandler episodeHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // A body that does parse as JSON only hides the progress bar, so no episode grid is
            // built.
            Logger.debug("devuser", "Get Episode Success === " + response.toString());
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            // The page text is parsed by BathuScraper.getEpisodes and shown as a five-column grid;
            // this overload also runs when the request fails with a text body, so getEpisodes then
            // receives that body.
            layoutManager = new GridLayoutManager(BathuMovieDetailActivity.this, 5);
            episodeList = (RecyclerView) findViewById(R.id.recycler_view);
            episodeList.setHasFixedSize(true);
            episodeList.setLayoutManager(layoutManager);
            episodeList.setVisibility(View.VISIBLE);
            episodeAdapter = new EpisodeAdapter(BathuMovieDetailActivity.this, BathuScraper.getEpisodes(response), new ItemListener<Episode2>() {
                @Override
                public void onItemClick(View v, int pos, Episode2 item) {
                }

                @Override
                public void onItemSelected(Episode2 item) {
                    // The chosen episode's name is kept so a later download entry is titled "movie
                    // - episode"; it is only ever assigned here, so it stays set for later
                    // downloads from this screen.
                    episodeTitle = item.getName();
                    // Once the app start count reaches enableDownloadByNumber the user is asked to
                    // download or watch; below that count the episode plays straight away with
                    // downloadMode cleared so linkHandler takes the play path.
                    if (AppUtils.getStartCount(BathuMovieDetailActivity.this) >= (Integer)settings.get("enableDownloadByNumber")){
                        showDownloadDialog(item.getLink());
                    } else {
                        showLoading(BathuMovieDetailActivity.this);
                        downloadMode = false;
                        loadMovieLink(item.getLink());
                    }
                }
            });
            episodeList.setAdapter(episodeAdapter);
            progressBar.setVisibility(View.GONE);
        }

        // A JSON error body only hides the progress bar; no episodes are shown.
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            Logger.debug("devuser", "Get Episode fail2");
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Receives the video page for the movie or a chosen episode; as with episodeHandler, the
     * usable text arrives in the String onFailure overload, while the JSON overloads only reset
     * downloadMode and the loading state.
     */
    protected JsonHttpResponseHandler linkHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Logger.debug("devuser", "Get MovieLink Success === " + response.toString());
            downloadMode = false;
            hideLoading();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            // With BathuSendHTML false, the JSON embedded in the page is extracted and parsed here
            // into quality options; with it true, the whole page text goes to the decode service
            // instead, keyed by BathuKey1 plus BathuKey2 without a model ID.
            if (!(Boolean)MyApplication.getInstance().getConfig().get("BathuSendHTML")){
                String json = BathuScraper.getJsonData(response);
                try {
                    BathuSubtitleModel model = new BathuSubtitleModel();

                    model.parse(new JSONObject(json));
                    videoLinks = model.getLinks();
                    // Labels are built index-for-index with videoLinks so the dialog's position
                    // can index the list directly; a null or empty label reads "HD", so labels
                    // "720p", "" and null give "720p", "HD", "HD".
                    String[] array = new String[videoLinks.size()];
                    for (int i=0;i< videoLinks.size();i++){
                        if (videoLinks.get(i).getLabel()!=null && ! videoLinks.get(i).getLabel().equals("")){
                            array[i] = videoLinks.get(i).getLabel();
                        } else {
                            array[i] = "HD";
                        }
                    }

                    new MaterialDialog.Builder(BathuMovieDetailActivity.this)
                            .title("Quality")
                            .items(array)
                            .itemsCallbackSingleChoice(
                                    -1,
                                    new MaterialDialog.ListCallbackSingleChoice() {
                                        @Override
                                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                            // -1 means no row was chosen, in which case nothing is
                                            // fetched.
                                            if (which != -1) {
                                                // In download mode an absolute http(s) link is
                                                // routed by its text, while anything else is first
                                                // resolved by the decode service; outside download
                                                // mode every choice goes through the decode service,
                                                // which then picks player or browser.
                                                if (downloadMode) {
                                                    if (videoLinks.get(which).getUrl().contains("http://") || videoLinks.get(which).getUrl().contains("https://")) {
                                                        // Links containing the first hard-coded host keyword
                                                        // or config keywords 1 or 2 go to the system
                                                        // browser; links containing neither keyword 3 nor 4
                                                        // are queued as downloads; the rest open in the
                                                        // in-app browser. decodeHandler checks these
                                                        // keywords in a different order.
                                                        if (videoLinks.get(which).getUrl().contains("openload") || videoLinks.get(which).getUrl().contains((String)MyApplication.getInstance().getConfig().get("BathuDetailContain1")) || videoLinks.get(which).getUrl().contains((String)MyApplication.getInstance().getConfig().get("BathuDetailContain2"))) {
                                                            openInBrowser(videoLinks.get(which).getUrl());
                                                        } else if (!videoLinks.get(which).getUrl().contains((String)MyApplication.getInstance().getConfig().get("BathuDetailContain3")) && !videoLinks.get(which).getUrl().contains((String)MyApplication.getInstance().getConfig().get("BathuDetailContain4"))) {
                                                            // The new entry's ID is the current size of the
                                                            // saved download list, 0 when the list is null or
                                                            // empty; with three saved entries the new one gets
                                                            // "3".
                                                            int count = 0;
                                                            if (AppUtils.getDownloadVideos(BathuMovieDetailActivity.this) != null) {
                                                                if (AppUtils.getDownloadVideos(BathuMovieDetailActivity.this) == null || AppUtils.getDownloadVideos(BathuMovieDetailActivity.this).size() != 0) {
                                                                    count = AppUtils.getDownloadVideos(BathuMovieDetailActivity.this).size();
                                                                }
                                                            }
                                                            DownloadItem item;
                                                            if (episodeTitle == null) {
                                                                item = new DownloadItem(String.valueOf(count), movie.getTitle(), movie.getImageUrl(), videoLinks.get(which).getUrl());
                                                            } else {
                                                                item = new DownloadItem(String.valueOf(count), movie.getTitle() + " - " + episodeTitle, movie.getImageUrl(), videoLinks.get(which).getUrl());
                                                            }
                                                            // downloadMode is cleared only once an entry is
                                                            // actually queued, then a notice toast is shown.
                                                            AppUtils.addDownloadVideo(BathuMovieDetailActivity.this, item);
                                                            downloadMode = false;
                                                            Toast.makeText(BathuMovieDetailActivity.this, getString(R.string.notice_download_content), Toast.LENGTH_LONG).show();
                                                        } else {
                                                            openInAppBrowser(videoLinks.get(which).getUrl());
                                                        }
                                                    } else {
                                                        showLoading(BathuMovieDetailActivity.this);
                                                        // The decode key is BathuKey1, BathuKey2 and the
                                                        // parsed model ID concatenated as strings;
                                                        // decodeHandler receives the result.
                                                        YoutubeApi.fetchDecodedLink(BathuMovieDetailActivity.this ,videoLinks.get(which).getUrl(), settings.get("BathuKey1").toString() + settings.get("BathuKey2").toString() + model.getModelId(), decodeHandler);
                                                    }

                                                } else {
                                                    // Outside download mode the chosen link is always
                                                    // decoded, whatever its scheme.
                                                    showLoading(BathuMovieDetailActivity.this);
                                                    YoutubeApi.fetchDecodedLink(BathuMovieDetailActivity.this ,videoLinks.get(which).getUrl(), settings.get("BathuKey1").toString() + settings.get("BathuKey2").toString() + model.getModelId(), decodeHandler);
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
                // Runs as soon as the dialog is shown, or after a parse error, so the loading
                // indicator does not wait for the user's choice; each branch that starts a decode
                // request shows it again. A parse failure is only printed, and no dialog appears.
                hideLoading();
            } else {
                // The key here omits the model ID, since no model was parsed from the page.
                YoutubeApi.fetchDecodedLink(BathuMovieDetailActivity.this ,response, settings.get("BathuKey1").toString() + settings.get("BathuKey2").toString(), decodeHandler);
            }
        }

        // A JSON error body ends the attempt quietly: downloadMode is reset and loading hidden
        // with no message to the user.
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            Logger.debug("devuser", "Get MovieLink fail2");
            downloadMode = false;
            hideLoading();
        }
    };

    /**
     * Receives the decoded link as plain text, again through the String onFailure overload; the
     * JSON overloads only hide the loading indicator.
     */
    protected JsonHttpResponseHandler decodeHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Logger.debug("devuser", "Get DecodeLink Success === " + response.toString());
            hideLoading();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            Logger.debug(TAG, "Get DecodeLink fail === " + response);
            if (response.contains("http://") || response.contains("https://")){
                if (downloadMode){
                    // In download mode: the first hard-coded host keyword or config keywords 1 or
                    // 2 go to the system browser, keywords 3 or 4 to the in-app browser, and
                    // anything else is queued as a download.
                    if ( response.contains("openload") || response.contains((String)MyApplication.getInstance().getConfig().get("BathuDetailContain1")) || response.contains((String)MyApplication.getInstance().getConfig().get("BathuDetailContain2"))){
                        openInBrowser(response);
                    } else if ( response.contains((String)MyApplication.getInstance().getConfig().get("BathuDetailContain3")) || response.contains((String)MyApplication.getInstance().getConfig().get("BathuDetailContain4"))){
                        openInAppBrowser(response);
                    } else {
                        // Same ID rule as in linkHandler: the list size before adding, 0 for a
                        // missing or empty list.
                        int count = 0;
                        if (AppUtils.getDownloadVideos(BathuMovieDetailActivity.this) != null){
                            if (AppUtils.getDownloadVideos(BathuMovieDetailActivity.this)==null || AppUtils.getDownloadVideos(BathuMovieDetailActivity.this).size()!= 0){
                                count = AppUtils.getDownloadVideos(BathuMovieDetailActivity.this).size();
                            }
                        }
                        DownloadItem item;
                        if (episodeTitle == null){
                            item = new DownloadItem(String.valueOf(count), movie.getTitle(), movie.getImageUrl(), response);
                        } else {
                            item = new DownloadItem(String.valueOf(count), movie.getTitle() + " - " + episodeTitle, movie.getImageUrl(), response);
                        }
                        AppUtils.addDownloadVideo(BathuMovieDetailActivity.this, item);
                        downloadMode = false;
                        Toast.makeText(BathuMovieDetailActivity.this, getString(R.string.notice_download_content), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // For the two hard-coded hosts the link is resolved through two chained JSON
                    // requests built from config URL parts: the first returns result.ticket, the
                    // second, built from the embed ID and that ticket, returns result.url for the
                    // player. Any error, missing field or exception in either step falls back to
                    // the in-app browser with the undecoded link.
                    if (response.contains("openload")){
                        String embedID = response.toString().trim().split("/")[4];
                        Logger.info(TAG, "embedID === " + embedID);
                        // noCache makes Ion skip its response cache, so each ticket is requested
                        // fresh.
                        Ion.with(BathuMovieDetailActivity.this)
                                .load(settings.get("OpenAPI_1").toString() + embedID + settings.get("OpenAPI_2").toString()).noCache()
                                .asJsonObject()
                                .setCallback(new FutureCallback<JsonObject>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonObject result) {
                                        try {

                                            if (e==null){
                                                Logger.info(TAG,"result === " + result.getAsJsonObject("result").get("ticket").getAsString());
                                                // The second URL is OpenAPI_3 + embed ID + OpenAPI_4
                                                // + ticket, so the config parts must carry any
                                                // separators themselves.
                                                String url = settings.get("OpenAPI_3").toString() + embedID + settings.get("OpenAPI_4").toString() + result.getAsJsonObject("result").get("ticket").getAsString();
                                                Logger.info(TAG, "Url === " + url);
                                                Ion.with(BathuMovieDetailActivity.this)
                                                        .load(url).noCache()
                                                        .asJsonObject()
                                                        .setCallback(new FutureCallback<JsonObject>() {
                                                            @Override
                                                            public void onCompleted(Exception e, JsonObject result) {
                                                                try {

                                                                    if (e==null) {
                                                                        Logger.info(TAG,"result === " + result.toString());
                                                                        AppUtils.setShowPopupAtMovieScreen(BathuMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(BathuMovieDetailActivity.this)+1);
                                                                        // The popup counter is bumped before playback
                                                                        // starts, so returning to this screen can trigger a
                                                                        // popup in onResume; the player title comes from
                                                                        // movieModel.
                                                                        JCVideoPlayerStandard.startFullscreen(BathuMovieDetailActivity.this, JCVideoPlayerStandard.class,result.getAsJsonObject("result").get("url").getAsString(), movieModel.getTitle());
                                                                        progressBar.setVisibility(View.GONE);
                                                                        hideLoading();
                                                                    } else {
                                                                        // The fallback gets the decoded link, not the ticket
                                                                        // URL.
                                                                        fallbackPlay(response);
                                                                        progressBar.setVisibility(View.GONE);
                                                                        hideLoading();
                                                                        e.printStackTrace();
                                                                    }
                                                                } catch (Exception e1){
                                                                    fallbackPlay(response);
                                                                    progressBar.setVisibility(View.GONE);
                                                                    hideLoading();
                                                                    e1.printStackTrace();
                                                                }
                                                            }
                                                        });
                                            } else {
                                                fallbackPlay(response);
                                                progressBar.setVisibility(View.GONE);
                                                hideLoading();
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e1){
                                            fallbackPlay(response);
                                            progressBar.setVisibility(View.GONE);
                                            hideLoading();
                                            e1.printStackTrace();
                                        }


                                    }
                                });
                    } else if (response.contains("streamango")){
                        // Same two-step resolution as above with the Mango_API_1 to Mango_API_4
                        // config parts; the ID again comes from the fifth "/"-separated piece,
                        // here without trimming.
                        String embedID = response.split("/")[4];
                        Logger.info(TAG, "embedID === " + embedID);
                        Ion.with(BathuMovieDetailActivity.this)
                                .load(settings.get("Mango_API_1").toString() + embedID + settings.get("Mango_API_2").toString()).noCache()
                                .asJsonObject()
                                .setCallback(new FutureCallback<JsonObject>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonObject result) {
                                        try {

                                            if (e==null){
                                                Logger.info(TAG,"result === " + result.getAsJsonObject("result").get("ticket").getAsString());
                                                String url = settings.get("Mango_API_3").toString() + embedID + settings.get("Mango_API_4").toString() + result.getAsJsonObject("result").get("ticket").getAsString();
                                                Logger.info(TAG, "Url === " + url);
                                                Ion.with(BathuMovieDetailActivity.this)
                                                        .load(url).noCache()
                                                        .asJsonObject()
                                                        .setCallback(new FutureCallback<JsonObject>() {
                                                            @Override
                                                            public void onCompleted(Exception e, JsonObject result) {
                                                                try {

                                                                    if (e==null) {
                                                                        Logger.info(TAG,"result === " + result.toString());
                                                                        AppUtils.setShowPopupAtMovieScreen(BathuMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(BathuMovieDetailActivity.this)+1);
                                                                        JCVideoPlayerStandard.startFullscreen(BathuMovieDetailActivity.this, JCVideoPlayerStandard.class,result.getAsJsonObject("result").get("url").getAsString(), movieModel.getTitle());
                                                                        progressBar.setVisibility(View.GONE);
                                                                        hideLoading();
                                                                    } else {
                                                                        fallbackPlay(response);
                                                                        progressBar.setVisibility(View.GONE);
                                                                        hideLoading();
                                                                        e.printStackTrace();
                                                                    }
                                                                } catch (Exception e1){
                                                                    fallbackPlay(response);
                                                                    progressBar.setVisibility(View.GONE);
                                                                    hideLoading();
                                                                    e1.printStackTrace();
                                                                }
                                                            }
                                                        });
                                            } else {
                                                fallbackPlay(response);
                                                progressBar.setVisibility(View.GONE);
                                                hideLoading();
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e1){
                                            fallbackPlay(response);
                                            progressBar.setVisibility(View.GONE);
                                            hideLoading();
                                            e1.printStackTrace();
                                        }


                                    }
                                });
                    } else if (response.contains((String)MyApplication.getInstance().getConfig().get("BathuDetailContain1")) || response.contains((String)MyApplication.getInstance().getConfig().get("BathuDetailContain2"))){
                        // Outside download mode, links with config keywords 1 or 2 go to the
                        // system browser and keywords 3 or 4 to the in-app browser; anything else
                        // is treated as a direct stream.
                        openInBrowser(response);
                    } else if (response.contains((String)MyApplication.getInstance().getConfig().get("BathuDetailContain3")) || response.contains((String)MyApplication.getInstance().getConfig().get("BathuDetailContain4"))){
                        openInAppBrowser(response);
                    } else {
                        // Direct streams bump the popup counter and play fullscreen under
                        // movieModel's title.
                        AppUtils.setShowPopupAtMovieScreen(BathuMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(BathuMovieDetailActivity.this)+1);
                        JCVideoPlayerStandard.startFullscreen(BathuMovieDetailActivity.this, JCVideoPlayerStandard.class,response, movieModel.getTitle());
                    }
                }
            }
            // Runs right after the host-specific requests are started, not when they finish; their
            // callbacks hide the loading state and progressBar again.
            hideLoading();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            Logger.debug("devuser", "Get DecodeLink fail2");
            hideLoading();
        }
    };

    /**
     * movie supplies the page link and description, while movieModel is passed to FavoriteManager
     * and supplies the poster and player title; both come from intent extras.
     */
    private Movie2 movie;
    private MovieItem movieModel;
    private TextView titleView, infoView;
    private ImageView avatarView, favoriteButton;
    private Button watchButton;
    private Button downloadButton;
    private ProgressBar progressBar;
    private HashMap<String, Object> settings;
    /**
     * Overwritten by each loadEpisodes or loadMovieLink call, so it holds the request started
     * last.
     */
    private AsyncHttpClient linkRequest;
    private EpisodeAdapter episodeAdapter;
    private GridLayoutManager layoutManager;
    private RecyclerView episodeList;
    /**
     * Quality options from the last parsed page; the quality dialog's callback indexes it by row
     * position.
     */
    private List<QualityOption> videoLinks;
    private RewardedVideoAd rewardAd;
    /**
     * Link fetched in download mode once a reward ad closes with enough balance.
     */
    private String pendingLink;
    private String episodeTitle;
    /**
     * Tells linkHandler and decodeHandler whether to queue a download instead of playing; they
     * read it only when a reply arrives, so each action sets it before loadMovieLink.
     */
    private boolean downloadMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_movie_detail_backup);

        // Loaded before any view is bound; the handlers, button clicks and popup checks all read
        // it.
        settings = MyApplication.getInstance().getConfig();

        // Lets the fullscreen player's back key reach onBackKeyPress, which runs the same popup
        // check as onResume.
        JCVideoPlayer.setOnBackKeyPress(this);
        // Setup the window
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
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

        Intent intent = getIntent();
        // A missing movie extra leaves the field null, and setupViews then throws on
        // movie.getLink(), which the catch below handles.
        movie = (Movie2)intent.getSerializableExtra("movie");
        movieModel = (MovieItem) intent.getSerializableExtra("model");

        rewardAd = MobileAds.a(this);
        // The listener is set before any loadAd call so the ad callbacks below reach this
        // activity.
        rewardAd.setRewardedVideoAdListener(this);
        // Any exception while binding the views closes the screen with the no_available toast.
        try {

            setupViews();
        } catch (Exception e){
            Toast.makeText(BathuMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            finish();
        }

    }

    /**
     * Requests an ad for the Admob_Reward_Youtube_Server_Key unit only when rewardAd.a() returns
     * false; the flow continues in the listener callbacks.
     */
    private void loadRewardAd() {
        if (!rewardAd.a()) {
            rewardAd.loadAd((String)settings.get("Admob_Reward_Youtube_Server_Key"),
                    new AdRequest.Builder().a());
        }
    }


    private void setupViews() {

        // Bound before the episode request because every episodeHandler branch hides it.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        //load movie episodes
        loadEpisodes(movie.getLink());

        favoriteButton = (ImageView) findViewById(R.id.img_favorite);
        // The button's tag, "red" or "grey", mirrors the favorite state, and the click handler
        // reads the tag rather than asking FavoriteManager again.
        if (FavoriteManager.isFavorite(this, movieModel)){
            favoriteButton.setImageResource(R.drawable.ic_favorite_pressed);
            favoriteButton.setTag("red");
        } else {
            favoriteButton.setImageResource(R.drawable.ic_favorite);
            favoriteButton.setTag("grey");

        }
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag().toString().equalsIgnoreCase("grey")){
                    FavoriteManager.getInstance().addFavorite(BathuMovieDetailActivity.this, movieModel);
                    v.setTag("red");
                    favoriteButton.setImageResource(R.drawable.ic_favorite_pressed);
                } else {
                    FavoriteManager.getInstance().removeFavorite(BathuMovieDetailActivity.this, movieModel);
                    v.setTag("grey");
                    favoriteButton.setImageResource(R.drawable.ic_favorite);
                }
            }
        });

        avatarView = (ImageView) findViewById(R.id.img_avatar);
        // A null poster URL is passed to Glide as an empty string, with the vertical placeholder
        // shown while loading.
        Glide.with(this)
                .load(movieModel.getImageUrl() != null? movieModel.getImageUrl():"")
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions().placeholder(R.drawable.place_holder_vertical))
                .into(avatarView);

        infoView = (TextView) findViewById(R.id.tv_info);
        // Lets a long description scroll inside the TextView.
        infoView.setMovementMethod(new ScrollingMovementMethod());

        String summary = movie.getDescription();
        infoView.setText(summary);


        watchButton = (Button) findViewById(R.id.btn_watching);
        watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Watching always clears downloadMode so the handlers take the play path.
                showLoading(BathuMovieDetailActivity.this);
                downloadMode = false;
                loadMovieLink(movie.getLink());
            }
        });

        downloadButton = (Button) findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(BathuMovieDetailActivity.this);
                // When the stored reward balance covers Admob_Reward_Other_Server_Number, the cost
                // is deducted, clamped at 0, and the link is fetched in download mode; a balance
                // of 5 with cost 3 leaves 2. Otherwise a reward ad is requested and the link waits
                // in pendingLink, with loading shown until an ad callback hides it.
                if (AppUtils.getRewardedVideo(BathuMovieDetailActivity.this) >= (Integer)settings.get("Admob_Reward_Other_Server_Number")) {
                    int reward = AppUtils.getRewardedVideo(BathuMovieDetailActivity.this) - (Integer)settings.get("Admob_Reward_Other_Server_Number");
                    AppUtils.setRewardedVideo(BathuMovieDetailActivity.this, (reward<=0)?0:reward);
                    downloadMode = true;
                    loadMovieLink(movie.getLink());
                } else {
                    loadRewardAd();
                    pendingLink = movie.getLink();
                }
            }
        });

        // The download button appears only once the app start count reaches
        // enableDownloadByNumber; the same threshold decides whether an episode offers a download
        // choice.
        if (AppUtils.getStartCount(BathuMovieDetailActivity.this) >= (Integer)settings.get("enableDownloadByNumber")) {
            downloadButton.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.GONE);
        }


    }

    /**
     * Both loaders use the same fetch call and differ only in the handler, which decides how the
     * reply is read.
     */
    private void loadMovieLink(String url) {
        linkRequest = YoutubeApi.fetchWikiTopic(BathuMovieDetailActivity.this ,url, linkHandler);
    }

    private void loadEpisodes(String url) {
        linkRequest = YoutubeApi.fetchWikiTopic(BathuMovieDetailActivity.this ,url, episodeHandler);
    }



    /**
     * Every "preview" in the link becomes "view" before opening, so ".../file/x/preview" becomes
     * ".../file/x/view". If no app accepts the intent, the exception is caught and no_available is
     * shown; the popup counter only grows after a successful start.
     */
    private void openInBrowser(String link){
        try {
            Uri webpage = Uri.parse(link.replace("preview", "view"));
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            AppUtils.setShowPopupAtMovieScreen(BathuMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(BathuMovieDetailActivity.this) + 1);
            Toast.makeText(BathuMovieDetailActivity.this,getString(R.string.open_web_brower), Toast.LENGTH_LONG).show();
        } catch (Exception e){
            Toast.makeText(BathuMovieDetailActivity.this,getString(R.string.no_available),Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Used when host resolution fails; hands the unresolved link to the in-app browser.
     */
    private void fallbackPlay(String url){
        openInAppBrowser(url);
    }

    /**
     * The download button here applies the same reward-balance rule as the main download button,
     * parking the link in pendingLink when the balance is short, while watch clears downloadMode
     * and fetches the link directly.
     */
    private void showDownloadDialog(final String url){
        new MaterialDialog.Builder(this)
                .content(getString(R.string.confirm_download_content))
                .positiveText(getString(R.string.download))
                .negativeText(getString(R.string.watch))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        showLoading(BathuMovieDetailActivity.this);
                        if (AppUtils.getRewardedVideo(BathuMovieDetailActivity.this) >= (Integer)settings.get("Admob_Reward_Other_Server_Number")) {
                            int reward = AppUtils.getRewardedVideo(BathuMovieDetailActivity.this) - (Integer)settings.get("Admob_Reward_Other_Server_Number");
                            AppUtils.setRewardedVideo(BathuMovieDetailActivity.this, (reward<=0)?0:reward);
                            downloadMode = true;
                            loadMovieLink(url);
                        } else {
                            loadRewardAd();
                            pendingLink = url;
                        }
                    }
                }).onNegative(
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                    showLoading(BathuMovieDetailActivity.this);
                                    downloadMode = false;
                                    loadMovieLink(url);
                            }
                        }
                ).show();
    }

    /**
     * These lifecycle overrides only call through to the superclass.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // When the video player handles the back press, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Player pause and resume errors are swallowed so they cannot break the lifecycle
        // callback.
        try {
            JCVideoPlayer.goOnPlayOnPause();
        } catch (Exception e){}

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            JCVideoPlayer.goOnPlayOnResume();
        } catch (Exception e){}
        // The popup ad is offered only when both the per-screen counter and the app start count
        // reach their config thresholds; the counter resets to 0 only if showPopup reports true.
        // With a value threshold of 2, two plays followed by a return here qualify.
        if (settings!=null){
            if (AppUtils.getShowPopupAtMovieScreen(this) >= (Integer)settings.get("Admob_Popup_Movie_Detail_Value") && AppUtils.getStartCount(this) >= (Integer)settings.get("Admob_Popup_Movie_Detail_Number")){
                if (MyApplication.getInstance().getAdManager().showPopup()){
                    AppUtils.setShowPopupAtMovieScreen(BathuMovieDetailActivity.this, 0);
                }
            }
        }
    }

    @Override
    public void onBackKeyPress() {
        // Same popup rule as onResume, run when the fullscreen player's back key is pressed.
        if (settings!=null){
            if (AppUtils.getShowPopupAtMovieScreen(this) >= (Integer)settings.get("Admob_Popup_Movie_Detail_Value") && AppUtils.getStartCount(this) >= (Integer)settings.get("Admob_Popup_Movie_Detail_Number")){
                if (MyApplication.getInstance().getAdManager().showPopup()){
                    AppUtils.setShowPopupAtMovieScreen(BathuMovieDetailActivity.this, 0);
                }
            }
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Logger.info(TAG,"Rewarded: onRewardedVideoAdLoaded");
        try {
            // Calls rewardAd.b() only when rewardAd.a() holds; a NullPointerException here is
            // printed and ignored.
            if (rewardAd.a()){
                rewardAd.b();
            }
        } catch (NullPointerException e){
            e.printStackTrace();
        }

    }

    @Override
    public void onRewardedVideoAdOpened() {
        Logger.info(TAG,"Rewarded: onRewardedVideoAdOpened");
        // Opening or starting the ad hides the loading indicator shown by the download action.
        hideLoading();
    }

    @Override
    public void onRewardedVideoStarted() {
        Logger.info(TAG,"Rewarded: onRewardedVideoStarted");
        hideLoading();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Logger.info(TAG,"Rewarded: onRewardedVideoAdClosed");
        // The parked link is fetched in download mode only if the balance is strictly greater than
        // the cost: with cost 3, a balance of 4 drops to 1 and the download starts, but a balance
        // of exactly 3 starts nothing here.
        if (AppUtils.getRewardedVideo(BathuMovieDetailActivity.this) > (Integer)settings.get("Admob_Reward_Other_Server_Number")) {
            int reward = AppUtils.getRewardedVideo(BathuMovieDetailActivity.this) - (Integer)settings.get("Admob_Reward_Other_Server_Number");
            AppUtils.setRewardedVideo(BathuMovieDetailActivity.this, (reward<=0)?0:reward);
            showLoading(BathuMovieDetailActivity.this);
            downloadMode = true;
            loadMovieLink(pendingLink);
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        Logger.info(TAG,"Rewarded:  onRewarded! currency: " + reward.a() + "  amount: " + reward.b());
        // Adds the reward's logged amount to the persisted balance, which onRewardedVideoAdClosed
        // then checks.
        AppUtils.setRewardedVideo(BathuMovieDetailActivity.this, AppUtils.getRewardedVideo(BathuMovieDetailActivity.this) + reward.b());
        hideLoading();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Logger.info(TAG,"Rewarded: onRewardedVideoAdLeftApplication ");
        hideLoading();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Logger.info(TAG,"Rewarded: onRewardedVideoAdFailedToLoad: " + errorCode);
        // A load failure shows error_load_ads and hides loading; pendingLink stays set but is only
        // read after an ad closes.
        Toast.makeText(BathuMovieDetailActivity.this,getString(R.string.error_load_ads),Toast.LENGTH_LONG).show();
        hideLoading();
    }

    /**
     * Empty; the balance is updated in onRewarded and the download starts in
     * onRewardedVideoAdClosed.
     */
    @Override
    public void onRewardedVideoCompleted() {

    }
}
