/*
 * Shows one series or anime title and takes the user from picking an episode and a server to
 * playback. loadMovieDetails fetches an info page and an episode list, and populateServers builds
 * an episode list or server radio buttons. Picking one goes through loadServerPage and
 * requestStreamUrl to a remote API, whose reply goes to parseLinkTable or straight to playLink.
 * playLink then plays in the fullscreen video player, offers a quality dialog, resolves an embed
 * through two configured API calls, or opens a browser. Each playback bumps a counter in AppUtils,
 * and onResume and onBackKeyPress read it to decide on an ad popup.
 */
package com.telratix.pokemongui.UI.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ananentertainment.hdmoviesfree.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.telratix.pokemongui.Adapter.EpisodeAdapter;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.FavoriteManager;
import com.telratix.pokemongui.Control.SeriesParser;
import com.telratix.pokemongui.Model.Episode2;
import com.telratix.pokemongui.Model.Movie2;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class WatchSeriesMovieDetailActivity extends BaseActivity implements JCVideoPlayer.OnBackKeyPressListener {

    /**
     * Custom title view inside the toolbar; the default action bar title is hidden in onCreate so
     * only this view shows text.
     */
    private TextView toolbarTitle;
    /**
     * Its view tag ("red" or "grey") records whether the item is currently a favorite, so the
     * click handler can toggle without asking FavoriteManager again.
     */
    private ImageView favoriteButton;
    private ImageView avatarView;
    private TextView infoView;
    private ProgressBar progressBar;
    /**
     * Holds either the parsed episodes or, when there is at most one episode, the server links
     * parsed from htmlSource. The radio listener in populateServers reads this field when a button
     * is checked, so a radio id maps to an index here.
     */
    private ArrayList<Episode2> serverList;
    private RecyclerView recyclerView;
    private EpisodeAdapter serverAdapter;
    private GridLayoutManager layoutManager;
    /**
     * Starts as the "movie" intent extra and is replaced by the parsed info page once the info
     * request succeeds.
     */
    private Movie2 movieInfo;
    /**
     * The "model" extra; its link, image URL and title drive every request, the favorite state and
     * the player title. onCreate's catch turns a missing extra into a toast and finish.
     */
    private MovieItem movieItem;
    private boolean isLoaded = false;
    /**
     * Records the URL most recently passed to requestStreamUrl.
     */
    private String lastLink;
    private int retryCount = 0;
    /**
     * Written by parseLinkTable before an interstitial is shown and read in the interstitial
     * callback. It must stay a field because the loop variables are gone by the time the ad
     * closes.
     */
    private String downloadUrl = "";
    /**
     * Remote configuration map from the application. Besides the URL fragments used for routing,
     * it supplies the ad thresholds, which are cast to int and so must be stored as Integer
     * values.
     */
    private HashMap<String, Object> remoteConfig;
    /**
     * Set true once a table entry in parseLinkTable yields a URL with the wanted format. It is
     * reset at the start of each call, so a leftover true cannot skip the fallback playback of the
     * next call.
     */
    private boolean formatMatched = false;
    /**
     * Raw page HTML handed in as the "html" extra; populateServers parses server links from it
     * when the episode list has fewer than two entries.
     */
    private String htmlSource;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering this activity with the player before anything else means the player's back
        // key always reaches onBackKeyPress, even if loading fails.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_movie_detail);
        remoteConfig = MyApplication.getInstance().getConfig();
        JCVideoPlayer.setOnBackKeyPress(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // All three extras are read before loadMovieDetails because both of its network callbacks
        // and the favorite toggle depend on movieItem.
        Intent intent = getIntent();
        movieInfo = (Movie2) intent.getSerializableExtra("movie");
        movieItem = (MovieItem) intent.getSerializableExtra("model");
        htmlSource = intent.getStringExtra("html");
        // Any exception while wiring the screen (for example a null movieItem) shows the "not
        // available" toast and closes the activity instead of leaving a half-built screen.
        try {
            loadMovieDetails();
        }catch (Exception e) {
            Toast.makeText(this,getString(R.string.no_available),Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Prepares the static views synchronously and starts two independent requests, one for the
     * description and one for the episode list. Their callbacks run in whatever order the
     * responses arrive, and each hides the progress bar on its own.
     */
    private void loadMovieDetails() {
        // The watching layout and the server radio group start hidden; populateServers or
        // loadServerPage reveal the radio group only when there is something to choose.
        findViewById(R.id.layout_watching).setVisibility(View.GONE);
        findViewById(R.id.radioGroup_link).setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        favoriteButton = (ImageView) findViewById(R.id.img_favorite);
        // The initial icon and tag come from the stored favorite state, so the toggle below starts
        // from the right side.
        if (FavoriteManager.isFavorite(this, movieItem)) {
            favoriteButton.setImageResource(R.drawable.ic_favorite_pressed);
            favoriteButton.setTag("red");
        } else {
            favoriteButton.setImageResource(R.drawable.ic_favorite);
            favoriteButton.setTag("grey");
        }

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles by tag: "grey" adds the item and turns the tag "red", and any other tag
                // removes it and turns it "grey". Icon and tag are updated together so the next
                // click reads a consistent state.
                if (v.getTag().toString().equalsIgnoreCase("grey")) {
                    FavoriteManager.getInstance().addFavorite(WatchSeriesMovieDetailActivity.this, movieItem);
                    v.setTag("red");
                    favoriteButton.setImageResource(R.drawable.ic_favorite_pressed);
                } else {
                    FavoriteManager.getInstance().removeFavorite(WatchSeriesMovieDetailActivity.this, movieItem);
                    v.setTag("grey");
                    favoriteButton.setImageResource(R.drawable.ic_favorite);
                }
            }
        });
        avatarView = (ImageView) findViewById(R.id.img_avatar);

        Glide
                .with(this)
                .load(movieItem.getImageUrl())
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions().placeholder(R.drawable.place_holder_vertical))
                .into(avatarView);
        // Cuts the episode suffix to get the series base URL, e.g. ".../anime/foo-episode-3"
        // becomes ".../anime/foo". A link without "-episode" is kept whole.
        String url = movieItem.getLink().split("-episode")[0];
        String infoUrl = url;
        // The info page lives under a parallel path: ".../anime/foo" becomes ".../anime-info/foo",
        // and "/drama/" becomes "/drama-info/" the same way. Other paths are requested unchanged.
        if (infoUrl != null && infoUrl.contains("/anime/")) {
            infoUrl = infoUrl.replace("/anime/", "/anime-info/");
        }
        if (infoUrl != null && infoUrl.contains("/drama/")) {
            infoUrl = infoUrl.replace("/drama/", "/drama-info/");
        }
        //Get information
        Ion.with(WatchSeriesMovieDetailActivity.this)
                .load(infoUrl)
                .noCache()
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // On failure the trace is only printed and the description stays empty; the
                // progress bar then waits for the episode-list callback to hide it.
                if (e == null) {
                    // The parsed info replaces movieInfo, and only its description is shown; the
                    // text view scrolls by itself so a long synopsis fits the fixed layout.
                    movieInfo = SeriesParser.parseVideoText(result);
                    avatarView = (ImageView) findViewById(R.id.img_avatar);
                    infoView = (TextView) findViewById(R.id.tv_info);
                    infoView.setMovementMethod(new ScrollingMovementMethod());
                    String mInfo = movieInfo.getDescription();
                    infoView.setText(mInfo);
                    progressBar.setVisibility(View.GONE);
                    hideLoading();
                } else {
                    e.printStackTrace();
                }
            }
        });
        //Get all
        Ion.with(WatchSeriesMovieDetailActivity.this)
                .load(url + "/all")
                .noCache()
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                if (e == null) {
                    populateServers(result);
                    progressBar.setVisibility(View.GONE);
                    hideLoading();
                } else {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Chooses between two layouts. With two or more episodes it shows a one-column episode list
     * whose selection loads that episode's server page. Otherwise it falls back to the server
     * links in the page HTML passed in the intent and shows them as radio buttons. The loading
     * indicators are cleared at the end whatever happened.
     */
    private void populateServers(String result) {
        try {
            serverList = SeriesParser.parseEpisodes(result);
            // The size is logged before the null check below, so a null list ends up in the catch
            // and goes to the final hide-loading steps.
            Logger.info(TAG, "List size === " + serverList.size());
            if (serverList != null && serverList.size() > 1) {
                // A GridLayoutManager with span count 1 lays the episodes out as a single column.
                layoutManager = new GridLayoutManager(WatchSeriesMovieDetailActivity.this, 1);
                recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setVisibility(View.VISIBLE);
                serverAdapter = new EpisodeAdapter(WatchSeriesMovieDetailActivity.this, serverList, new ItemListener<Episode2>() {
                    @Override
                    public void onItemClick(View v, int position, Episode2 episode2) {

                    }

                    @Override
                    public void onItemSelected(Episode2 item) {
                        // The episode link is relative; it is prefixed with the WATCH_SERIES_URL
                        // config value before loading the server page.
                        loadServerPage(MyApplication.getInstance().getConfig().get("WATCH_SERIES_URL").toString() + item.getLink());
                    }
                });
                recyclerView.setAdapter(serverAdapter);

            } else {
                // A single episode needs no episode list: its servers are read straight from
                // htmlSource. If none are found, nothing is shown beyond hiding the loading views.
                ArrayList<Episode2> sourceList = SeriesParser.parseServerLinks(htmlSource);
                if (sourceList.size() > 0) {
                    serverList = sourceList;
                    ((RadioGroup) findViewById(R.id.radioGroup_link)).setVisibility(View.VISIBLE);
                    ((RadioGroup) findViewById(R.id.radioGroup_link)).removeAllViews();
                    RadioGroup r = (RadioGroup) findViewById(R.id.radioGroup_link);
                    r.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            Logger.info(TAG, "Radio button id === " + i);
                            // The checked id is used as a list index, which holds only because
                            // each button's id is set to its loop index below (button 0 is "Server
                            // 1").
                            requestStreamUrl(serverList.get(i).getLink());
                        }
                    });
                    for (int i = 0; i < serverList.size(); i++) {
                        RadioButton radioButton = new RadioButton(WatchSeriesMovieDetailActivity.this);
                        radioButton.setText("Server " + (i + 1));
                        // Ids 0..n-1 match positions in serverList; onCheckedChanged relies on
                        // this mapping.
                        radioButton.setId(i);
                        r.addView(radioButton);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideLoading();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Fetches one episode page with a 30-second timeout and turns its server links into choices.
     * Two or more links become radio buttons, exactly one starts streaming right away, and none
     * shows the "not available" toast.
     */
    private void loadServerPage(final String url) {
        showLoading(this);
        try {
            Ion.with(this)
                    .load(url)
                    .noCache()
                    .setTimeout(30000)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, final String result) {
                    // Only a null body counts as failure here; the exception argument is not
                    // checked, and a non-null body is parsed even if an error was also reported.
                    if (result != null) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            hideLoading();
                            Logger.info(TAG, "result === " + result);
                            // The listener below captures this local list, not serverList, so a
                            // later populateServers call cannot change which link a button opens.
                            final ArrayList<Episode2> servers = SeriesParser.parseServerLinks(result);
                            if (servers.size() > 1) {
                                ((RadioGroup) findViewById(R.id.radioGroup_link)).setVisibility(View.VISIBLE);
                                ((RadioGroup) findViewById(R.id.radioGroup_link)).removeAllViews();
                                RadioGroup r = (RadioGroup) findViewById(R.id.radioGroup_link);
                                r.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                        Logger.info(TAG, "Radio button id === " + i);
                                        requestStreamUrl(servers.get(i).getLink());
                                    }
                                });
                                for (int i = 0; i < servers.size(); i++) {
                                    RadioButton radioButton = new RadioButton(WatchSeriesMovieDetailActivity.this);
                                    radioButton.setText("Server " + (i + 1));
                                    radioButton.setId(i);
                                    r.addView(radioButton);
                                }
                            } else if (servers.size() == 1) {
                                ((RadioGroup) findViewById(R.id.radioGroup_link)).setVisibility(View.GONE);
                                ((RadioGroup) findViewById(R.id.radioGroup_link)).removeAllViews();
                                requestStreamUrl(servers.get(0).getLink());
                            } else {
                                Toast.makeText(WatchSeriesMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e1) {
                            Toast.makeText(WatchSeriesMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                            hideLoading();
                            e1.printStackTrace();
                        }
                    } else {
                        Toast.makeText(WatchSeriesMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                        hideLoading();
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            hideLoading();
            e.printStackTrace();
        }
    }

    /**
     * Routes a stream URL to one of several playback paths using substrings from the remote
     * config. Quality-list pages are fetched and shown as a choice dialog. Direct media URLs go to
     * the fullscreen player. Some hosts open in the in-app browser. Two known embed patterns are
     * resolved through a two-step API before playing. Every call first counts one more watched
     * movie.
     */
    private void playLink(final String url) {
        AppUtils.setWatchMovieCount(this, AppUtils.getWatchMovieCount(this) + 1);
        // This test lowercases the URL, while the checks in the else branch compare the URL as
        // given, so those config values must match the URL's own case.
        if (url.toLowerCase().contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_1").toString()) || url.toLowerCase().contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_2").toString())) {
            // Read the quality list from the page
            try {
                Ion.with(this)
                        .load(url)
                        .noCache()
                        .setTimeout(30000)
                        .asString().setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (result != null) {
                            try {
                                Logger.info(TAG, "result === " + result);
                                // Takes the JSON array between the first "[{" and the next "}]"
                                // and rebuilds its brackets, e.g. page text
                                // `sources=[{"file":"a","label":"720p"}];` yields
                                // `[{"file":"a","label":"720p"}]`. A page with no "[{" shows the
                                // "not available" toast.
                                if (result.contains("[{")) {
                                    showQualityDialog("[{" + result.split("\\[\\{")[1].split("\\}\\]")[0] + "}]");
                                } else {
                                    Toast.makeText(WatchSeriesMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                }
                                progressBar.setVisibility(View.GONE);
                                hideLoading();
                            } catch (Exception e1) {
                                Toast.makeText(WatchSeriesMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.GONE);
                                hideLoading();
                                e1.printStackTrace();
                            }
                        } else {
                            Toast.makeText(WatchSeriesMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                            hideLoading();
                        }
                    }
                });
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                hideLoading();
                e.printStackTrace();
            }
        } else {
            // Play the link directly
            if (url.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_5").toString()) || url.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_6").toString())) {
                // Bumping the popup counter before playback is what later lets onResume or
                // onBackKeyPress show an ad once the configured threshold is reached.
                AppUtils.setShowPopupAtMovieScreen(WatchSeriesMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(WatchSeriesMovieDetailActivity.this) + 1);
                JCVideoPlayerStandard.startFullscreen(this, JCVideoPlayerStandard.class, url, movieItem.getTitle());
            } else if (url.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_3").toString()) || url.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_4").toString())||url.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_7").toString())||url.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_8").toString())||url.contains("estream")||url.contains("thevideo")) {
                playFallback(url);
            } else {
                // Resolve embed links through the configured APIs
                if (url.toLowerCase().contains("openload.co/embed")) {
                    final String embedID = url.toString().trim().split("/")[4];
                    Logger.info(TAG, "embedID === " + embedID);
                    // First step: the configured API built around the embed id answers with
                    // result.ticket, which the second request needs.
                    Ion.with(WatchSeriesMovieDetailActivity.this)
                            .load(remoteConfig.get("OpenAPI_1").toString() + embedID + remoteConfig.get("OpenAPI_2").toString())
                            .noCache()
                            .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e3, final JsonObject result1) {
                            try {
                                if (e3 == null) {
                                    Logger.info(TAG, "result === " + result1.getAsJsonObject("result").get("ticket").getAsString());
                                    //Request json
                                    String urlApi = remoteConfig.get("OpenAPI_3").toString() + embedID +remoteConfig.get("OpenAPI_4").toString() + result1.getAsJsonObject("result").get("ticket").getAsString();
                                    Logger.info(TAG, "Url === " + urlApi);
                                    Ion.with(WatchSeriesMovieDetailActivity.this)
                                            .load(urlApi)
                                            .noCache()
                                            .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                        @Override
                                        public void onCompleted(Exception e4, final JsonObject result2) {
                                            try {
                                                if (e4 == null) {
                                                    Logger.info(TAG, "result === " + result2.toString());
                                                    AppUtils.setShowPopupAtMovieScreen(WatchSeriesMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(WatchSeriesMovieDetailActivity.this) + 1);
                                                    // The resolved stream plays fullscreen with the item
                                                    // title; a missing result.url throws into the catch
                                                    // below, which falls back to the browser.
                                                    JCVideoPlayerStandard.startFullscreen(WatchSeriesMovieDetailActivity.this, JCVideoPlayerStandard.class, result2.getAsJsonObject("result").get("url").getAsString(), movieItem.getTitle());
                                                    progressBar.setVisibility(View.GONE);
                                                    hideLoading();
                                                } else {
                                                    // Each failure point of the two-step lookup, whether
                                                    // a network error or a missing JSON field, ends in
                                                    // playFallback with the original embed URL, so the
                                                    // user still gets a page to watch.
                                                    playFallback(url);
                                                    progressBar.setVisibility(View.GONE);
                                                    hideLoading();
                                                    e4.printStackTrace();
                                                }
                                            } catch (Exception e5) {
                                                playFallback(url);
                                                progressBar.setVisibility(View.GONE);
                                                hideLoading();
                                                e5.printStackTrace();
                                            }
                                        }
                                    });
                                } else {
                                    playFallback(url);
                                    progressBar.setVisibility(View.GONE);
                                    hideLoading();
                                    e3.printStackTrace();
                                }
                            } catch (Exception e2) {
                                playFallback(url);
                                progressBar.setVisibility(View.GONE);
                                hideLoading();
                                e2.printStackTrace();
                            }
                        }
                    });


                } else if (url.toLowerCase().contains("streamango.com/embed")) {
                    try {
                        final String embedID = url.split("/")[4];
                        Logger.info(TAG, "embedID === " + embedID);
                        Ion.with(WatchSeriesMovieDetailActivity.this)
                                .load(remoteConfig.get("Mango_API_1").toString() + embedID + remoteConfig.get("Mango_API_2").toString())
                                .noCache()
                                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e3, final JsonObject result1) {
                                try {
                                    if (e3 == null) {
                                        Logger.info(TAG, "result === " + result1.getAsJsonObject("result").get("ticket").getAsString());
                                        //Request json
                                        String urlApi = remoteConfig.get("Mango_API_3").toString() + embedID + remoteConfig.get("Mango_API_4").toString() + result1.getAsJsonObject("result").get("ticket").getAsString();
                                        Logger.info(TAG, "Url === " + urlApi);
                                        Ion.with(WatchSeriesMovieDetailActivity.this)
                                                .load(urlApi)
                                                .noCache()
                                                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                            @Override
                                            public void onCompleted(Exception e4, final JsonObject result2) {
                                                try {
                                                    if (e4 == null) {
                                                        Logger.info(TAG, "result === " + result2.toString());
                                                        AppUtils.setShowPopupAtMovieScreen(WatchSeriesMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(WatchSeriesMovieDetailActivity.this) + 1);
                                                        JCVideoPlayerStandard.startFullscreen(WatchSeriesMovieDetailActivity.this, JCVideoPlayerStandard.class, result2.getAsJsonObject("result").get("url").getAsString(), movieItem.getTitle());
                                                        progressBar.setVisibility(View.GONE);
                                                        hideLoading();
                                                    } else {
                                                        playFallback(url);
                                                        progressBar.setVisibility(View.GONE);
                                                        hideLoading();
                                                        e4.printStackTrace();
                                                    }
                                                } catch (Exception e5) {
                                                    playFallback(url);
                                                    progressBar.setVisibility(View.GONE);
                                                    hideLoading();
                                                    e5.printStackTrace();
                                                }
                                            }
                                        });
                                    } else {
                                        playFallback(url);
                                        progressBar.setVisibility(View.GONE);
                                        hideLoading();
                                        e3.printStackTrace();
                                    }
                                } catch (Exception e2) {
                                    playFallback(url);
                                    progressBar.setVisibility(View.GONE);
                                    hideLoading();
                                    e2.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Here the fallback page opens and the "not available" toast is also
                        // shown.
                        playFallback(url);
                        Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                        hideLoading();
                        e.printStackTrace();
                    }
                } else {
                    //Play with other service
                    playFallback(url);
                }
            }
            // Runs right after the requests above are started, not when they finish, so the
            // indicator is cleared before any asynchronous lookup completes.
            progressBar.setVisibility(View.GONE);
            hideLoading();
        }
    }

    /**
     * Downloads the page at temp and applies a table of extraction rules from parse. Rules are
     * separated by "|" and each has the form tag-index-attribute-format. The first rule whose
     * extracted value contains its format is played. In every other case, including no match, bad
     * rules and a failed download, the original url is played.
     */
    private void parseLinkTable(final String url, final String temp, final String parse) {
        formatMatched = false;
        Ion.with(WatchSeriesMovieDetailActivity.this)
                .load(temp)
                .noCache()
                .setTimeout(30000)
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e4, String result3) {
                if (result3 != null) {
                    try {
                        Logger.info(TAG, "result === " + result3);
                        Logger.info(TAG, "parse === " + parse);
                        // Example spec "a-2-href-.mp4|source-0-src-.m3u8": the first rule takes
                        // the href of the third <a> element and wins if it contains ".mp4";
                        // otherwise the second rule is tried.
                        String[] table = parse.split("\\|");
                        if (table.length > 0) {
                            for (int j = 0; j < table.length; j++) {
                                Logger.info(TAG, "temp[i] === " + table[j]);

                                // Each rule needs at least four "-"-separated parts; fewer raise
                                // an index exception, which the catch below handles by playing the
                                // original url.
                                String[] str1 = table[j].split("-");
                                String tag = str1[0];
                                String pos = str1[1];
                                String att = str1[2];
                                String format = str1[3];
                                Logger.info(TAG, "tag === " + tag);
                                Logger.info(TAG, "pos === " + pos);
                                Logger.info(TAG, "att === " + att);
                                Logger.info(TAG, "format === " + format);
                                // The page is parsed again for every rule; the index is
                                // zero-based, and an index past the element count throws into the
                                // catch.
                                Element tables = Jsoup.parse(result3).getElementsByTag(tag).get(Integer.valueOf(pos));
                                // The literal "null" as attribute means the element's text is
                                // taken instead of an attribute.
                                if (att.equals("null")) {
                                    downloadUrl = tables.text();
                                } else {
                                    downloadUrl = tables.attr(att);
                                }
                                Logger.info(TAG, "downloadURL === " + downloadUrl);
                                // A format of "null" means the rule can never match, so its value
                                // is only logged and the loop moves to the next rule.
                                if (!format.equals("null")) {
                                    if (downloadUrl.contains(format)) {
                                        formatMatched = true;
                                        // If an interstitial is ready, playback waits for its
                                        // onItemSelected callback; otherwise it plays now. Both
                                        // paths read downloadUrl, which no later rule overwrites
                                        // thanks to the break.
                                        if (isInterstitialReady()) {
                                            showInterstitial(new ItemListener() {
                                                @Override
                                                public void onItemClick(View v, int position, Object item) {

                                                }

                                                @Override
                                                public void onItemSelected(Object item) {
                                                    playLink(downloadUrl);
                                                }
                                            });
                                        } else {
                                            playLink(downloadUrl);
                                        }

                                        break;
                                    }
                                }
                            }
                        }
                        // Reached when no rule matched; the page URL that was first requested is
                        // played instead.
                        if (!formatMatched) {
                            if (isInterstitialReady()) {
                                showInterstitial(new ItemListener() {
                                    @Override
                                    public void onItemClick(View v, int position, Object item) {

                                    }

                                    @Override
                                    public void onItemSelected(Object item) {
                                        playLink(url);
                                    }
                                });
                            } else {
                                playLink(url);
                            }
                        }

                    } catch (Exception e3) {
                        if (isInterstitialReady()) {
                            showInterstitial(new ItemListener() {
                                @Override
                                public void onItemClick(View v, int position, Object item) {

                                }

                                @Override
                                public void onItemSelected(Object item) {
                                    playLink(url);
                                }
                            });
                        } else {
                            playLink(url);
                        }
                        e3.printStackTrace();
                    }
                } else {
                    if (isInterstitialReady()) {
                        showInterstitial(new ItemListener() {
                            @Override
                            public void onItemClick(View v, int position, Object item) {

                            }

                            @Override
                            public void onItemSelected(Object item) {
                                playLink(url);
                            }
                        });
                    } else {
                        playLink(url);
                    }
                }
            }
        });
    }

    /**
     * Asks the WATCH_API service what to do with a server link. A reply "link----------spec" hands
     * the page link and rule table to parseLinkTable, and any other non-empty reply is played as a
     * URL through playLink. The loading dialog is shown here and cleared by whichever path runs
     * next.
     */
    private void requestStreamUrl(final String url) {
        lastLink = url;
        showLoading(this);
        try {
            String sending = "";
            // Query format: with WATCH_ENABLE_SEND_HTML true, "Title----------url" is sent,
            // otherwise the bare url. For a null or empty url, "Title----------" plus that value
            // is sent regardless of the flag.
            if (url != null && !url.isEmpty()) {
                // The cast to boolean assumes this config key is present and stored as a Boolean;
                // otherwise the outer catch shows the toast.
                if ((boolean) MyApplication.getInstance().getConfig().get("WATCH_ENABLE_SEND_HTML")) {
                    sending = movieItem.getTitle() + "----------" + url;
                } else {
                    sending = url;
                }
            } else {
                sending = movieItem.getTitle() + "----------" + url;
            }
            // The text is appended to the API base as is, without URL encoding.
            Ion.with(this)
                    .load(MyApplication.getInstance().getConfig().get("WATCH_API").toString() + sending)
                    .noCache()
                    .setTimeout(30000)
                    .asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, final String result) {
                    if (result != null) {
                        try {
                            Logger.info(TAG, "result === " + result);
                            Logger.info(TAG, "mURL === " + result);
                            final boolean isNull = result == null || result.isEmpty() || result.split("----------").length <= 1;
                            if (!isNull) {
                                try {
                                    final String link = result.split("----------")[0];
                                    Logger.info(TAG, "link === " + link);
                                    final String parse = result.split("----------")[1];
                                    // Only the first two separator-delimited parts are used;
                                    // anything after a second separator is ignored.
                                    parseLinkTable(url, link, parse);
                                } catch (Exception e3) {
                                    Toast.makeText(WatchSeriesMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                    progressBar.setVisibility(View.GONE);
                                    hideLoading();
                                    e3.printStackTrace();
                                }
                            } else {
                                if (isInterstitialReady()) {
                                    showInterstitial(new ItemListener() {
                                        @Override
                                        public void onItemClick(View v, int position, Object item) {

                                        }

                                        @Override
                                        public void onItemSelected(Object item) {
                                            // The whole reply is passed on as the URL to play,
                                            // after an interstitial when one is ready.
                                            playLink(result);
                                        }
                                    });
                                } else {
                                    playLink(result);
                                }
                            }
                        } catch (Exception e1) {
                            Toast.makeText(WatchSeriesMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                            hideLoading();
                            e1.printStackTrace();
                        }
                    } else {
                        Toast.makeText(WatchSeriesMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                        hideLoading();
                    }
                }
            });

        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            hideLoading();
            e.printStackTrace();
        }
    }

    /**
     * Turns a JSON array of {"file","label"} objects into a single-choice "Quality" dialog. The
     * chosen file is sent to WATCH_API, and the reply decides where it goes: fullscreen player,
     * external browser or in-app browser.
     */
    private void showQualityDialog(final String result) {
        try {
            Logger.info(TAG, "Result === " + result);
            // Labels and files are kept in two parallel lists, so dialog position "which" indexes
            // the matching file URL.
            final List<String> lst = new ArrayList<>();
            final List<String> url = new ArrayList<>();
            JSONArray jsonMain = new JSONArray(result);
            if (jsonMain.length() > 0) {

                for (int i = 0; i < jsonMain.length(); i++) {
                    JSONObject obj = jsonMain.getJSONObject(i);
                    // Each object needs both "file" and "label"; a missing key throws
                    // JSONException, which reaches the outer catch and the "not available" toast.
                    String fileURL = obj.getString("file");
                    String labelURL = obj.getString("label");
                    lst.add(labelURL);
                    url.add(fileURL);
                }
                if (lst.size() > 0) {
                    new MaterialDialog.Builder(this)
                            .title("Quality")
                            .items(lst)
                            .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                    if (which != -1) {
                                        final String link = url.get(which);
                                        Logger.info(TAG, "LINK === " + url.get(which));
                                        showLoading(WatchSeriesMovieDetailActivity.this);
                                        try {
                                            Ion.with(WatchSeriesMovieDetailActivity.this)
                                                    .load(MyApplication.getInstance().getConfig().get("WATCH_API").toString() + url.get(which))
                                                    .noCache()
                                                    .setTimeout(30000)
                                                    .asString().setCallback(new FutureCallback<String>() {
                                                @Override
                                                public void onCompleted(Exception e2, String result2) {
                                                    if (result2 != null) {
                                                        try {
                                                            progressBar.setVisibility(View.GONE);
                                                            hideLoading();
                                                            Logger.info(TAG, "result === " + result2);
                                                            // CHANGE_URL_1/2 substrings mark a reply the video
                                                            // player can play directly; 3/4 send it to the
                                                            // system browser; anything else opens in the in-app
                                                            // browser.
                                                            if (result2.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CHANGE_URL_1").toString()) || result2.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CHANGE_URL_2").toString())) {
                                                                AppUtils.setShowPopupAtMovieScreen(WatchSeriesMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(WatchSeriesMovieDetailActivity.this) + 1);
                                                                JCVideoPlayerStandard.startFullscreen(WatchSeriesMovieDetailActivity.this, JCVideoPlayerStandard.class, result2, movieItem.getTitle());
                                                            } else if (result2.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CHANGE_URL_3").toString()) || result2.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CHANGE_URL_4").toString())) {
                                                                openInBrowser(result2);
                                                            } else {
                                                                openInAppBrowser(result2);
                                                            }
                                                        } catch (Exception e3) {
                                                            Toast.makeText(WatchSeriesMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                                            progressBar.setVisibility(View.GONE);
                                                            hideLoading();
                                                            e3.printStackTrace();
                                                        }
                                                    } else {
                                                        // With no reply, the selected file URL itself is
                                                        // opened in the external browser.
                                                        openInBrowser(link);
                                                        progressBar.setVisibility(View.GONE);
                                                        hideLoading();
                                                    }
                                                }
                                            });

                                        } catch (Exception e1) {
                                            Toast.makeText(WatchSeriesMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                            openInBrowser(link);
                                            progressBar.setVisibility(View.GONE);
                                            hideLoading();
                                            e1.printStackTrace();
                                        }

                                    }
                                    // Returning true lets the dialog accept the selection.
                                    return true;
                                }
                            }).positiveText("Choose").show();
                }
                // Hidden as soon as the dialog is shown; the selection handler shows its own
                // loading dialog for the follow-up request.
                progressBar.setVisibility(View.GONE);
                hideLoading();
            } else {
                Toast.makeText(WatchSeriesMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                hideLoading();
            }
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Opens a URL in the system's default handler as a new task and counts the hand-off toward the
     * ad popup threshold.
     */
    private void openInBrowser(String url) {
        try {
            // Every "preview" substring becomes "view", e.g. ".../file/x/preview" becomes
            // ".../file/x/view".
            url = url.replace("preview", "view");
            Uri webpage = Uri.parse(url);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no app can handle the intent, startActivity throws; the catch then shows "not
            // available", and the counter and browser toast are skipped.
            startActivity(webIntent);
            AppUtils.setShowPopupAtMovieScreen(this, AppUtils.getShowPopupAtMovieScreen(this) + 1);
            Toast.makeText(this, getString(R.string.open_web_brower), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Single route for hosts that cannot be played natively; it opens the URL in the in-app
     * browser that openInAppBrowser provides.
     */
    private void playFallback(String url) {
        openInAppBrowser(url);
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

    /**
     * The player gets the back press first; when it consumes it, the activity stays open, and only
     * otherwise does the normal back handling run.
     */
    @Override
    public void onBackPressed() {
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses any active player with the activity; errors from the player are ignored so
        // pausing the screen cannot crash it.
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
        // An ad is skipped when one is already showing, when the config is missing, or when the
        // thresholds are not both met. With Value 3 and Number 2, the popup is offered once at
        // least three plays are counted and the app has started at least twice.
        if (MyApplication.getInstance().isAdShowing() || remoteConfig == null || !(AppUtils.getShowPopupAtMovieScreen(this) >= (int) remoteConfig.get("Admob_Popup_Movie_Detail_Value") && AppUtils.getStartCount(this) >= ((int) remoteConfig.get("Admob_Popup_Movie_Detail_Number")))) {
            // Coming back from an ad, the loading dialog left open before it is closed. The flag
            // is then always cleared so the next resume is judged afresh.
            if (MyApplication.getInstance().isAdShowing()) {
                hideLoading();
            }
            MyApplication.getInstance().setAdShowing(false);
        } else {
            // The counter resets to 0 only when the ad manager reports that a popup was actually
            // shown, so a failed attempt is retried on a later resume.
            if (MyApplication.getInstance().getAdManager().showPopup()) {
                AppUtils.setShowPopupAtMovieScreen(WatchSeriesMovieDetailActivity.this, 0);
            }
        }

    }


    /**
     * Called by the video player on its back key, as registered in onCreate. It applies the same
     * threshold test as onResume so leaving fullscreen can also trigger the popup.
     */
    @Override
    public void onBackKeyPress() {
        if (MyApplication.getInstance().isAdShowing() || remoteConfig == null || !(AppUtils.getShowPopupAtMovieScreen(this) >= (int) remoteConfig.get("Admob_Popup_Movie_Detail_Value") && AppUtils.getStartCount(this) >= ((int) remoteConfig.get("Admob_Popup_Movie_Detail_Number")))) {
            if (MyApplication.getInstance().isAdShowing()) {
                hideLoading();
            }
            MyApplication.getInstance().setAdShowing(false);
        } else {
            if (MyApplication.getInstance().getAdManager().showPopup()) {
                AppUtils.setShowPopupAtMovieScreen(WatchSeriesMovieDetailActivity.this, 0);
            }
        }
    }
}
