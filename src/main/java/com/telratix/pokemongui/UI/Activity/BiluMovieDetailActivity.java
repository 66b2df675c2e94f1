/*
 * Shows one title's detail screen and turns it into playback, a browser visit or a queued
 * download. The screen has a description, a poster, a favorite toggle and a grid of episodes
 * parsed from the title's page. loadEpisodes and loadMovieLink fetch a page. movieLinkCallback
 * turns that page into quality options, parsing it locally or sending it to a decode service.
 * decodeLinkCallback receives the decoded link and routes it by its text. The shared flag
 * downloadMode, set before each loadMovieLink, decides whether a link is queued or played.
 * Downloads spend stored reward credits; when credits run short a rewarded ad is loaded and
 * pendingLink waits for it to close.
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
import com.koushikdutta.ion.builder.Builders;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.telratix.pokemongui.Adapter.EpisodeAdapter;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.BiluParser;
import com.telratix.pokemongui.Control.FavoriteManager;
import com.telratix.pokemongui.Model.DownloadItem;
import com.telratix.pokemongui.Model.Episode2;
import com.telratix.pokemongui.Model.Movie2;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.Model.BiluSubtitleModel;
import com.telratix.pokemongui.Model.QualityOption;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.api.YoutubeApi;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import cz.msebera.android.httpclient.Header;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Listens for rewarded-ad events so a download can resume once credits are earned. It also listens
 * for the player's back key so the popup check runs when the fullscreen player is left.
 */
public class BiluMovieDetailActivity extends BaseActivity implements RewardedVideoAdListener, JCVideoPlayer.OnBackKeyPressListener {
    private TextView titleView;
    private ImageView avatarView;
    private ImageView favoriteView;
    private TextView infoView;
    private Button watchButton;
    private Button downloadButton;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;

    /**
     * Both loaders assign the client returned by the latest fetch here, so the field only ever
     * refers to the newest request.
     */
    private AsyncHttpClient loadRequest;
    /**
     * Read from the "movie" intent extra; it supplies the page link, the description, and the
     * title and image given to each queued DownloadItem.
     */
    private Movie2 movie;
    /**
     * Read from the "model" intent extra; it is the key for FavoriteManager, the poster source and
     * the title shown in the fullscreen player.
     */
    private MovieItem model;
    /**
     * Options parsed from the most recent page; the quality dialog looks them up by the chosen
     * index, so the dialog and this list must come from the same parse.
     */
    private List<QualityOption> serverLinks;
    private GridLayoutManager layoutManager;
    private EpisodeAdapter episodeAdapter;
    /**
     * Set when an episode is picked and never cleared here, so every later download from this
     * screen gets the " - " + episodeName suffix.
     */
    private String episodeName;
    private RewardedVideoAd rewardedAd;
    /**
     * Read by the link callbacks. When true, a resolved link is queued or opened. When false, it
     * is played or opened. It is set before each loadMovieLink call and reset to false after a
     * download is queued or a link request fails.
     */
    private boolean downloadMode = false;
    /**
     * Cached in onCreate from MyApplication's config map; each (int) cast below expects the stored
     * value to be an Integer.
     */
    private HashMap<String, Object> config;
    /**
     * Link to fetch in download mode once a rewarded ad closes with enough credits; set only when
     * a download is requested without enough credits.
     */
    private String pendingLink;

    /**
     * Handles the page requested by loadEpisodes. The episode grid is built only from a non-JSON
     * body, which this handler delivers to the String onFailure overload.
     */
    protected JsonHttpResponseHandler episodeCallback = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            // A body that parses as a JSON object yields no episodes; the method only logs and
            // hides the progress bar.
            Logger.debug("devtag", "Get Episode Success === " + response.toString());
            progressBar.setVisibility(View.GONE);

        }

        // In the handler's default mode, a body that is not a JSON object or array arrives here as
        // errorResponse, even when the request succeeded. So the HTML page is parsed for episodes
        // here.
        @Override
        public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {

            // The grid is set up lazily on this first load; initViews never looks up the
            // RecyclerView, so recyclerView stays null until this runs. It uses five columns.
            layoutManager = new GridLayoutManager(BiluMovieDetailActivity.this, 5);
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setVisibility(View.VISIBLE);

            // BiluParser.parseEpisodeList reads the episode entries from the page text. Picking
            // one runs onItemSelected; onItemClick is left empty.
            episodeAdapter = new EpisodeAdapter(BiluMovieDetailActivity.this, BiluParser.parseEpisodeList(errorResponse), new ItemListener<Episode2>() {

                @Override
                public void onItemSelected(Episode2 model) {

                    episodeName = model.getName();
                    // Users whose start count has reached enableDownloadByNumber get the
                    // watch-or-download dialog; others go straight to watching. Episode links are
                    // joined onto the BiluBase prefix from config before being fetched.
                    if (AppUtils.getStartCount(BiluMovieDetailActivity.this) >= (int) config.get("enableDownloadByNumber")) {
                        showDownloadChoice((String) MyApplication.getInstance().getConfig().get("BiluBase") + model.getLink());
                    } else {
                        // showLoading comes before the request; the movieLinkCallback paths call
                        // hideLoading when they finish.
                        showLoading(BiluMovieDetailActivity.this);
                        downloadMode = false;
                        loadMovieLink((String) MyApplication.getInstance().getConfig().get("BiluBase") + model.getLink());
                    }
                }

                @Override
                public void onItemClick(View view, int position, Episode2 model) {

                }
            });

            recyclerView.setAdapter(episodeAdapter);
            progressBar.setVisibility(View.GONE);

        }

        // Reached when the body looks like JSON but fails to parse, or when the request fails with
        // a JSON error body; no grid is built.
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Logger.debug("devtag", "Get Episode fail2");
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Handles the title or episode page fetched by loadMovieLink. The useful result again arrives
     * as text in the String onFailure overload.
     */
    protected JsonHttpResponseHandler movieLinkCallback = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            // A plain JSON object body carries nothing to act on, so the pending download flag is
            // cleared and the spinner removed.
            Logger.debug("devtag", "Get MovieLink Success === " + response.toString());
            downloadMode = false;
            hideLoading();

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
            // When the config flag BiluSendHTML is false, the JSON embedded in the page is
            // extracted and parsed here. Otherwise the whole page is sent to the decode service in
            // the else branch.
            if ((Boolean) MyApplication.getInstance().getConfig().get("BiluSendHTML") == false ) {

                String json = BiluParser.extractJson(errorResponse);

                try {

                    // BiluSubtitleModel.parse fills the quality options and the model id from the
                    // extracted JSON. A parse failure falls to the catch, and no dialog is shown.
                    BiluSubtitleModel subtitleModel = new BiluSubtitleModel();
                    subtitleModel.parse(new JSONObject(json));
                    serverLinks = subtitleModel.getLinks();

                    // Builds one label per option in the same order, so a dialog index maps
                    // straight back to serverLinks. A null or empty label shows as "HD": labels
                    // {"720p", "", null} become {"720p", "HD", "HD"}.
                    String[] array = new String[serverLinks.size()];

                    // store servers string
                    for (int i = 0; i < serverLinks.size(); i++) {

                        if (serverLinks.get(i).getLabel() != null && !serverLinks.get(i).getLabel().equals("")) {
                            array[i] = serverLinks.get(i).getLabel();

                        } else {
                            array[i] = "HD";
                        }
                    }

                    // Nothing is preselected (-1). The callback runs when "Choose" is pressed, and
                    // which stays -1 if no row was picked; returning true accepts the choice.
                    new MaterialDialog.Builder(BiluMovieDetailActivity.this)
                            .title("Quality")
                            .items(array)
                            .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View itemView,
                                                           int which, CharSequence text) {

                                    if (which != -1) {
                                        // In download mode, a chosen http(s) URL is routed by its
                                        // text. URLs containing "openload" or the
                                        // BiluDetailContain1/2 values open in the external
                                        // browser. URLs containing BiluDetailContain3/4 open in
                                        // the in-app browser. Anything else is queued as a
                                        // download, and any other URL is sent for decoding.
                                        if (downloadMode == true) {
                                            if (serverLinks.get(which).getUrl().contains("http://") || serverLinks.get(which).getUrl().contains("https://")) {
                                                if (serverLinks.get(which).getUrl().contains("openload") || serverLinks.get(which).getUrl().contains((String) MyApplication.getInstance().getConfig().get("BiluDetailContain1")) || serverLinks.get(which).getUrl().contains((String) MyApplication.getInstance().getConfig().get("BiluDetailContain2"))) {
                                                    openInBrowser(serverLinks.get(which).getUrl());
                                                } else if (serverLinks.get(which).getUrl().contains((String) MyApplication.getInstance().getConfig().get("BiluDetailContain3")) || serverLinks.get(which).getUrl().contains((String) MyApplication.getInstance().getConfig().get("BiluDetailContain4"))) {
                                                    openInAppBrowser(serverLinks.get(which).getUrl());
                                                } else {
                                                    // The new item's id is the current number of stored
                                                    // downloads: with three saved, the id is "3". An
                                                    // empty or null list gives "0".
                                                    int size = 0;
                                                    if (AppUtils.getDownloadVideos(BiluMovieDetailActivity.this) != null) {
                                                        if (AppUtils.getDownloadVideos(BiluMovieDetailActivity.this) != null && AppUtils.getDownloadVideos(BiluMovieDetailActivity.this).size() != 0) {
                                                            size = AppUtils.getDownloadVideos(BiluMovieDetailActivity.this).size();
                                                        }
                                                    }

                                                    DownloadItem item = episodeName != null ? new DownloadItem(String.valueOf
                                                            (size), movie.getTitle() + " - " + episodeName, movie.getImageUrl(), serverLinks.get(which).getUrl()) : new DownloadItem(String.valueOf
                                                            (size), movie.getTitle(), movie.getImageUrl(), serverLinks.get(which).getUrl());
                                                    AppUtils.addDownloadVideo(BiluMovieDetailActivity.this, item);
                                                    downloadMode = false;
                                                    Toast.makeText(BiluMovieDetailActivity.this, getString(R.string.notice_download_content), Toast

                                                            .LENGTH_LONG).show();
                                                }
                                            } else {
                                                // A non-http URL is sent to the decode service. The
                                                // key is BiluKey1 + BiluKey2 + the model id, and the
                                                // answer is routed by decodeLinkCallback with
                                                // downloadMode still set.
                                                showLoading(BiluMovieDetailActivity.this);
                                                YoutubeApi.fetchDecodedLink(BiluMovieDetailActivity.this, serverLinks.get(which).getUrl(), config.get("BiluKey1").toString() + config.get("BiluKey2").toString() + subtitleModel.getModelId(), decodeLinkCallback);
                                            }
                                        } else {
                                            // In watch mode every choice is decoded first;
                                            // decodeLinkCallback then decides how to play it.
                                            showLoading(BiluMovieDetailActivity.this);
                                            YoutubeApi.fetchDecodedLink(BiluMovieDetailActivity.this, serverLinks.get(which).getUrl(), config.get("BiluKey1").toString() + config.get("BiluKey2").toString() + subtitleModel.getModelId(), decodeLinkCallback);
                                        }
                                    }

                                    return true;
                                }
                            })
                            .positiveText("Choose")
                            .show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Runs as soon as the dialog is shown, not after a choice; the selection handler
                // calls showLoading again for its own request.
                hideLoading();

            } else {
                // With BiluSendHTML on, the raw page text goes to the decode service with a key of
                // BiluKey1 + BiluKey2 alone; no model id is appended.
                YoutubeApi.fetchDecodedLink(BiluMovieDetailActivity.this, errorResponse, config.get("BiluKey1").toString() + config.get("BiluKey2") .toString(), decodeLinkCallback);
            }
        }

        // A JSON parse failure or a failure with a JSON body ends the attempt: download mode is
        // cleared and the spinner hidden.
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Logger.debug("devtag", "Get MovieLink fail2");

            downloadMode = false;
            hideLoading();
        }
    };

    /**
     * Receives the decode service's answer. As with the other handlers, a plain-text link arrives
     * in the String onFailure overload.
     */
    protected JsonHttpResponseHandler decodeLinkCallback = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            // A JSON object answer contains no link to use; only the spinner is cleared.
            Logger.debug("devtag", "Get DecodeLink Success === " + response.toString());
            hideLoading();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {

            Logger.debug(TAG, "Get DecodeLink fail === " + errorResponse);

            if (errorResponse.contains("http://") || errorResponse.contains("https://")) {

                // Download mode applies the same routing as the quality dialog: browser, in-app
                // browser, or a queued DownloadItem whose id is the current download count.
                if (downloadMode == true) {

                    if (errorResponse.contains("openload") || errorResponse.contains((String) MyApplication.getInstance().getConfig().get("BiluDetailContain1")) || errorResponse.contains((String) MyApplication.getInstance().getConfig().get("BiluDetailContain2"))) {
                        openInBrowser(errorResponse);
                    } else if (errorResponse.contains((String) MyApplication.getInstance().getConfig().get("BiluDetailContain3")) || errorResponse.contains((String) MyApplication.getInstance().getConfig().get("BiluDetailContain4"))) {
                        openInAppBrowser(errorResponse);
                    } else {
                        int size = 0;

                        if (AppUtils.getDownloadVideos(BiluMovieDetailActivity.this) != null) {
                            if (AppUtils.getDownloadVideos(BiluMovieDetailActivity.this) != null && AppUtils.getDownloadVideos(BiluMovieDetailActivity.this).size() != 0) {
                                size = AppUtils.getDownloadVideos(BiluMovieDetailActivity.this).size();
                            }
                        }

                        DownloadItem item = episodeName != null ? new DownloadItem(String.valueOf(size), movie.getTitle() + " - " + episodeName, movie.getImageUrl(), errorResponse) : new DownloadItem(String.valueOf(size), movie.getTitle(), movie.getImageUrl(), errorResponse);
                        AppUtils.addDownloadVideo(BiluMovieDetailActivity.this, item);
                        downloadMode = false;
                        Toast.makeText(BiluMovieDetailActivity.this, getString(R.string.notice_download_content), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // In watch mode an "openload" link is resolved in two requests. The first gets
                    // a ticket for the embed id, and the second trades the ticket for a playable
                    // URL.
                    if (errorResponse.contains("openload")) {

                        String[] parts = errorResponse.trim().split("/");
                        String embedID = parts[4];
                        Logger.info(TAG, "embedID === " + embedID);

                        // The ticket request URL is OpenAPI_1 + embed id + OpenAPI_2; noCache
                        // makes each attempt hit the network.
                        Builders.Any.B request = Ion
                                .with(BiluMovieDetailActivity.this)
                                .load(config.get("OpenAPI_1").toString()
                                        + embedID
                                        + config.get("OpenAPI_2").toString());

                        request.noCache().asJsonObject().setCallback(new FutureCallback<JsonObject>() {

                            @Override
                            public void onCompleted(Exception e, final JsonObject result) {

                                try {
                                    if (e == null) {
                                        Logger.info(TAG, "result === " + result.getAsJsonObject("result").get("ticket").getAsString());

                                        // The second request URL is OpenAPI_3 + embed id +
                                        // OpenAPI_4 + the ticket read from result.ticket.
                                        String url = config.get("OpenAPI_3").toString() + embedID + config.get("OpenAPI_4").toString() + result.getAsJsonObject
                                                ("result").get("ticket").getAsString();
                                        Logger.info(TAG, "Url === " + url);

                                        // request
                                        Builders.Any.B request = Ion.with(BiluMovieDetailActivity.this).load(url);

                                        request.noCache().asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                            @Override
                                            public void onCompleted(Exception e, final JsonObject result) {

                                                try {
                                                    if (e == null) {

                                                        // The popup counter goes up before playback so
                                                        // onResume or onBackKeyPress can show the popup. The
                                                        // stream URL is read from result.url and played
                                                        // fullscreen under model's title.
                                                        Logger.info(TAG, "result === " + result.toString());
                                                        // update show popup ads count
                                                        int showPopupAtMovieScreen = AppUtils.getShowPopupAtMovieScreen
                                                                (BiluMovieDetailActivity.this);
                                                        AppUtils.setShowPopupAtMovieScreen(BiluMovieDetailActivity.this, ++showPopupAtMovieScreen);
                                                        JCVideoPlayerStandard.startFullscreen(BiluMovieDetailActivity.this, JCVideoPlayerStandard.class,
                                                                result.getAsJsonObject("result").get("url").getAsString(), model.getTitle());
                                                        progressBar.setVisibility(View.GONE);
                                                        hideLoading();

                                                    } else {
                                                        // On a request error the decoded link itself opens
                                                        // in the in-app browser as a fallback, and both
                                                        // progress indicators are cleared.
                                                        handleFailedLink(errorResponse);
                                                        progressBar.setVisibility(View.GONE);
                                                        hideLoading();
                                                        e.printStackTrace();
                                                    }
                                                } catch (Exception ex) {
                                                    // Also catches a missing result or url field in the
                                                    // JSON, which throws while it is being read, and
                                                    // falls back the same way.
                                                    handleFailedLink(errorResponse);
                                                    progressBar.setVisibility(View.GONE);
                                                    hideLoading();
                                                    ex.printStackTrace();
                                                }
                                            }
                                        });

                                    } else {
                                        handleFailedLink(errorResponse);
                                        progressBar.setVisibility(View.GONE);
                                        hideLoading();
                                        e.printStackTrace();
                                    }
                                } catch (Exception ex) {
                                    handleFailedLink(errorResponse);
                                    progressBar.setVisibility(View.GONE);
                                    hideLoading();
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } else if (errorResponse.contains("streamango")) {

                        String[] parts = errorResponse.split("/");
                        String embedID = parts[4];
                        Logger.info(TAG, "embedID === " + embedID);

                        Builders.Any.B request = Ion
                                .with(BiluMovieDetailActivity.this)
                                .load(config.get("Mango_API_1").toString()
                                        + embedID
                                        + config.get("Mango_API_2").toString());

                        request.noCache().asJsonObject().setCallback(new FutureCallback<JsonObject>() {

                            @Override
                            public void onCompleted(Exception e, final JsonObject result) {
                                try {
                                    if (e == null) {
                                        Logger.info(TAG, "result === " + result.getAsJsonObject("result").get("ticket").getAsString());

                                        String url = config.get("Mango_API_3").toString() +
                                                embedID +
                                                config.get("Mango_API_4").toString() +
                                                result.getAsJsonObject("result").get("ticket").getAsString();
                                        Logger.info(TAG, "Url === " + url);

                                        // request
                                        Builders.Any.B request = Ion
                                                .with(BiluMovieDetailActivity.this)
                                                .load(url);

                                        request.noCache().asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                            @Override
                                            public void onCompleted(Exception e, final JsonObject result) {

                                                try {
                                                    if (e == null) {

                                                        Logger.info(TAG, "result === " + result.toString());
                                                        // update show popup ads count
                                                        int showPopupAtMovieScreen = AppUtils.getShowPopupAtMovieScreen
                                                                (BiluMovieDetailActivity.this);
                                                        AppUtils.setShowPopupAtMovieScreen(BiluMovieDetailActivity.this, ++showPopupAtMovieScreen);
                                                        JCVideoPlayerStandard.startFullscreen(BiluMovieDetailActivity.this, JCVideoPlayerStandard.class,
                                                                result.getAsJsonObject("result").get("url").getAsString(), model.getTitle());
                                                        progressBar.setVisibility(View.GONE);
                                                        hideLoading();

                                                    } else {
                                                        handleFailedLink(errorResponse);
                                                        progressBar.setVisibility(View.GONE);
                                                        hideLoading();
                                                        e.printStackTrace();
                                                    }
                                                } catch (Exception ex) {
                                                    handleFailedLink(errorResponse);
                                                    progressBar.setVisibility(View.GONE);
                                                    hideLoading();
                                                    ex.printStackTrace();
                                                }
                                            }
                                        });

                                    } else {
                                        handleFailedLink(errorResponse);
                                        progressBar.setVisibility(View.GONE);
                                        hideLoading();
                                        e.printStackTrace();
                                    }
                                } catch (Exception ex) {
                                    handleFailedLink(errorResponse);
                                    progressBar.setVisibility(View.GONE);
                                    hideLoading();
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // Other links are routed by config substrings: BiluDetailContain1/2 open
                        // in the browser and BiluDetailContain3/4 in the in-app browser. Anything
                        // else is treated as a direct stream and played fullscreen.
                        if (errorResponse.contains((String) MyApplication.getInstance().getConfig().get("BiluDetailContain1")) || errorResponse.contains((String) MyApplication.getInstance().getConfig().get("BiluDetailContain2"))) {
                            openInBrowser(errorResponse);
                        } else if (errorResponse.contains((String) MyApplication.getInstance().getConfig().get("BiluDetailContain3")) || errorResponse.contains((String) MyApplication.getInstance().getConfig().get("BiluDetailContain4"))) {
                            openInAppBrowser(errorResponse);
                        } else {
                            // update show popup ads count
                            int showPopupAtMovieScreen = AppUtils.getShowPopupAtMovieScreen(BiluMovieDetailActivity.this);
                            AppUtils.setShowPopupAtMovieScreen(BiluMovieDetailActivity .this, ++showPopupAtMovieScreen);
                            JCVideoPlayerStandard.startFullscreen(BiluMovieDetailActivity.this, JCVideoPlayerStandard.class, errorResponse, model.getTitle());
                        }
                    }
                }
            }
            // Runs right after the branches start their work, so in the two-step cases the spinner
            // is hidden before the asynchronous requests finish; their callbacks hide it again.
            hideLoading();
        }

        // A JSON parse failure or a JSON error body only clears the spinner; downloadMode is left
        // as it was.
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

            Logger.debug("devtag", "Get DecodeLink fail2");
            hideLoading();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // config is cached before any view or callback reads it. The player's back-key listener is
        // registered so onBackKeyPress runs when fullscreen playback is left.
        setContentView(R.layout.activity_movie_detail_backup);

        // init config
        config = MyApplication.getInstance().getConfig();

        // back key
        JCVideoPlayer.setOnBackKeyPress(this);

        // toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // title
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

        // Both extras are cast without checks. A missing extra surfaces as an exception inside
        // initViews, which the catch below turns into a toast and finish().
        Intent intent = getIntent();
        movie = (Movie2) intent.getSerializableExtra("movie");
        model = (MovieItem) intent.getSerializableExtra("model");
        // The rewarded ad is created from MobileAds and this activity is registered as its
        // listener before any download click can call loadRewardAd.
        rewardedAd = MobileAds.a(this);
        rewardedAd.a(this);

        try {
            initViews();
        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * The load call runs only when rewardedAd.a() returns false. It uses the
     * Admob_Reward_Youtube_Server_Key ad unit from config, and the ad's callbacks arrive on this
     * activity.
     */
    private void loadRewardAd() {
        if (!rewardedAd.a()) {
            rewardedAd.a((String) config.get("Admob_Reward_Youtube_Server_Key"), new d_2.a_2().a());
        }
    }

    private void initViews() {

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The episode fetch starts before the rest of the views are bound; its handler finds the
        // RecyclerView itself when the response arrives.
        loadEpisodes(movie.getLink());

        // favorite
        favoriteView = (ImageView) findViewById(R.id.img_favorite);
        // when open add check
        if (FavoriteManager.isFavorite(this, model)) {
            // The view's tag holds the favorite state ("red" saved, "grey" not), and the click
            // handler flips both the tag and the icon.
            favoriteView.setImageResource(R.drawable.ic_favorite_pressed);
            favoriteView.setTag("red");
        } else {
            favoriteView.setImageResource(R.drawable.ic_favorite);
            favoriteView.setTag("grey");
        }

        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the tag case-insensitively; any tag other than "grey" is treated as
                // saved and removes the favorite.
                if (v.getTag().toString().equalsIgnoreCase("grey")) {

                    FavoriteManager.getInstance().addFavorite(BiluMovieDetailActivity.this, model);
                    v.setTag("red");
                    favoriteView.setImageResource(R.drawable.ic_favorite_pressed);
                } else {
                    FavoriteManager.getInstance().removeFavorite(BiluMovieDetailActivity.this, model);
                    v.setTag("grey");
                    favoriteView.setImageResource(R.drawable.ic_favorite);
                }
            }
        });

        avatarView = (ImageView) findViewById(R.id.img_avatar);
        // A null image URL is replaced with an empty string so Glide shows the placeholder instead
        // of being given null.
        Glide.with(this)
                .load(model.getImageUrl() != null ? model.getImageUrl() : "")
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions().placeholder(R.drawable.place_holder_vertical))
                .into(avatarView);


        infoView = (TextView) findViewById(R.id.tv_info);
        infoView.setMovementMethod(new ScrollingMovementMethod());

        // The description comes from movie, not model; ScrollingMovementMethod lets long text
        // scroll inside the view.
        String reason = movie.getDescription();
        infoView.setText(reason);

        watchButton = (Button) findViewById(R.id.btn_watching);
        watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Watching needs no credits. downloadMode is reset so a flag left from an earlier
                // attempt does not turn this into a download.
                showLoading(BiluMovieDetailActivity.this);
                downloadMode = false;
                loadMovieLink(movie.getLink());
            }
        });

        downloadButton = (Button) findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(BiluMovieDetailActivity.this);

                // A download spends Admob_Reward_Other_Server_Number credits when the balance
                // covers it, clamped at zero. With 5 credits and a cost of 2, 3 remain. Otherwise
                // a rewarded ad is requested and the link is kept in pendingLink.
                if (AppUtils.getRewardedVideo(BiluMovieDetailActivity.this) >= (int)
                        config.get("Admob_Reward_Other_Server_Number")) {
                    int rewardedVideo = AppUtils.getRewardedVideo
                            (BiluMovieDetailActivity.this) - (int) config.get("Admob_Reward_Other_Server_Number");
                    AppUtils.setRewardedVideo(BiluMovieDetailActivity.this, rewardedVideo <= 0 ? 0 : rewardedVideo);
                    downloadMode = true;
                    loadMovieLink(movie.getLink());
                } else {
                    loadRewardAd();
                    pendingLink = movie.getLink();
                }
            }
        });

        // The download button appears only once the start count reaches enableDownloadByNumber,
        // the same threshold used for the episode download dialog.
        if (AppUtils.getStartCount(this) >= (int) config.get("enableDownloadByNumber")) {
            downloadButton.setVisibility(View.VISIBLE);
        } else
            downloadButton.setVisibility(View.GONE);
    }

    /**
     * The page result is routed through movieLinkCallback; callers set downloadMode and usually
     * showLoading before calling this.
     */
    private void loadMovieLink(String url) {
        loadRequest = YoutubeApi.fetchWikiTopic(BiluMovieDetailActivity.this, url, movieLinkCallback);
    }

    /**
     * Uses the same fetch as loadMovieLink but routes the page to episodeCallback.
     */
    private void loadEpisodes(String url) {
        loadRequest = YoutubeApi.fetchWikiTopic(BiluMovieDetailActivity.this, url, episodeCallback);
    }

    /**
     * Opens the link in an external app, with every "preview" in the URL replaced by "view".
     * NEW_TASK starts the target in its own task. The popup counter is raised only when
     * startActivity succeeds; if it throws, a toast is shown instead.
     */
    private void openInBrowser(String url) {

        try {
            Uri webpage = Uri.parse(url.replace("preview", "view"));
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            int showPopupAtMovieScreen = AppUtils.getShowPopupAtMovieScreen(BiluMovieDetailActivity.this);
            AppUtils.setShowPopupAtMovieScreen(BiluMovieDetailActivity.this, ++showPopupAtMovieScreen);

            Toast.makeText(BiluMovieDetailActivity.this, getString(R.string.open_web_brower),
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(BiluMovieDetailActivity.this, getString(R.string.no_available),
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Fallback used when resolving a stream fails: the unresolved link is shown in the in-app
     * browser instead.
     */
    private void handleFailedLink(String url) {
        openInAppBrowser(url);
    }

    /**
     * Offers download (positive) or watch (negative) for one episode link. The download side
     * applies the same credit check and rewarded-ad path as the download button.
     */
    private void showDownloadChoice(final String redirectUrl) {

        new MaterialDialog.Builder(BiluMovieDetailActivity.this)
                .content(getString(R.string.confirm_download_content))
                .positiveText(getString(R.string.download))
                .negativeText(getString(R.string.watch))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        showLoading(BiluMovieDetailActivity.this);

                        if (AppUtils.getRewardedVideo(BiluMovieDetailActivity.this) >= (int)
                                config.get("Admob_Reward_Other_Server_Number")) {
                            int rewardedVideo = AppUtils.getRewardedVideo
                                    (BiluMovieDetailActivity.this) - (int) config.get("Admob_Reward_Other_Server_Number");
                            AppUtils.setRewardedVideo(BiluMovieDetailActivity.this, rewardedVideo <= 0 ? 0 : rewardedVideo);
                            downloadMode = true;
                            loadMovieLink(redirectUrl);
                        } else {
                            loadRewardAd();
                            pendingLink = redirectUrl;
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        showLoading(BiluMovieDetailActivity.this);
                        downloadMode = false;
                        loadMovieLink(redirectUrl);
                    }
                })
                .show();
    }

    /**
     * These lifecycle overrides only call super and add no behavior.
     */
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

    /**
     * JCVideoPlayer.backPress() returns true when the player consumed the key, so the activity
     * finishes only when no fullscreen player took it.
     */
    @Override
    public void onBackPressed() {
        // if the player handled the back press, do not finish()
        if (JCVideoPlayer.backPress()) return;

        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pauses or resumes any player playback alongside the activity; exceptions from the
            // player are ignored so lifecycle calls never fail on it.
            JCVideoPlayer.goOnPlayOnPause();
        } catch (Exception ex) {
            // Do nothing
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            JCVideoPlayer.goOnPlayOnResume();
        } catch (Exception ex) {
            // Do nothing
        }
        // The popup is shown once the counter reaches Admob_Popup_Movie_Detail_Value and the start
        // count reaches Admob_Popup_Movie_Detail_Number. With a value of 3, the third playback or
        // browser open triggers it on the next resume. The counter resets only when showPopup
        // reports it was shown.
        if (config != null && AppUtils.getShowPopupAtMovieScreen(this) >= (int) config.get
                ("Admob_Popup_Movie_Detail_Value") && AppUtils.getStartCount(this) >= (int) config.get
                ("Admob_Popup_Movie_Detail_Number")) {
            if (MyApplication.getInstance().getAdManager().showPopup()) {
                AppUtils.setShowPopupAtMovieScreen(BiluMovieDetailActivity.this, 0);
            }
        }
    }

    /**
     * Runs the same popup check as onResume when the user leaves the fullscreen player with the
     * back key.
     */
    @Override
    public void onBackKeyPress() {
        if (config != null && AppUtils.getShowPopupAtMovieScreen(this) >= (int) config.get("Admob_Popup_Movie_Detail_Value") &&
                AppUtils.getStartCount(this) >= (int) config.get("Admob_Popup_Movie_Detail_Number")) {
            if (MyApplication.getInstance().getAdManager().showPopup()) {
                AppUtils.setShowPopupAtMovieScreen(BiluMovieDetailActivity.this, 0);
            }
        }
    }

    /**
     * Runs after the load requested in loadRewardAd. b() is called only when a() returns true, and
     * a NullPointerException from either is printed, not thrown.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        Logger.info(TAG, "Rewarded: onRewardedVideoAdLoaded");
        try {
            if (rewardedAd.a()) {
                rewardedAd.b();
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Logger.info(TAG, "Rewarded: onRewardedVideoAdOpened");
        // The opened, started and left-application callbacks each hide the spinner that the
        // download click showed.
        hideLoading();
    }

    @Override
    public void onRewardedVideoStarted() {
        Logger.info(TAG, "Rewarded: onRewardedVideoStarted");
        hideLoading();
    }

    /**
     * Resumes the pending download only if credits strictly exceed the cost. With a cost of 2 and
     * a balance of 3 it spends 2, leaves 1, sets download mode and fetches pendingLink. A balance
     * equal to the cost does not resume.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        Logger.info(TAG, "Rewarded: onRewardedVideoAdClosed");

        if (AppUtils.getRewardedVideo(BiluMovieDetailActivity.this) > (int)
                config.get("Admob_Reward_Other_Server_Number")) {
            int rewardedVideo = AppUtils.getRewardedVideo
                    (BiluMovieDetailActivity.this) - (int) config.get("Admob_Reward_Other_Server_Number");
            AppUtils.setRewardedVideo(BiluMovieDetailActivity.this, rewardedVideo <= 0 ? 0 : rewardedVideo);
            showLoading(BiluMovieDetailActivity.this);
            downloadMode = true;
            loadMovieLink(pendingLink);
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Logger.info(TAG, "Rewarded:  onRewarded! currency: " + rewardItem.a() + "  amount: " + rewardItem.b());
        // The value returned by rewardItem.b() is added to the stored credits. The balance can
        // exceed one download's cost, which onRewardedVideoAdClosed then spends.
        int count = rewardItem.b();
        AppUtils.setRewardedVideo(BiluMovieDetailActivity.this, AppUtils.getRewardedVideo(BiluMovieDetailActivity.this) + count);
        hideLoading();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Logger.info(TAG, "Rewarded: onRewardedVideoAdLeftApplication ");
        hideLoading();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // A failed ad load leaves pendingLink set and charges no credits; the user sees
        // error_load_ads and can try again.
        Logger.info(TAG, "Rewarded: onRewardedVideoAdFailedToLoad: " + errorCode);
        Toast.makeText(this, getString(R.string.error_load_ads), Toast.LENGTH_LONG).show();
        hideLoading();
    }

    /**
     * No action is needed when the video completes; credits are granted in onRewarded.
     */
    @Override
    public void onRewardedVideoCompleted() {
    }
}
