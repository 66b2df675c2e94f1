/*
 * Shows a movie's detail screen from a Movie2, a MovieItem and an HTML page passed in the
 * launching intent, and turns the server links parsed from that HTML into one button per server.
 * Tapping a button starts a chain of asynchronous Ion requests: a POST built from a configured
 * prefix, a lookup through a configured API, and for two embed-host patterns a ticket request and
 * then a URL request. The chain ends in the full-screen video player, an in-app browser or an
 * external browser. Playbacks raise a counter held by AppUtils, which onResume and the player's
 * back-key callback compare with config thresholds before showing a popup and resetting it.
 */
package com.telratix.pokemongui.UI.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ananentertainment.hdmoviesfree.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.FavoriteManager;
import com.telratix.pokemongui.Control.FiveParser;
import com.telratix.pokemongui.Model.Episode2;
import com.telratix.pokemongui.Model.Movie2;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.logging.Logger;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the player's back-key listener so that the popup check in onBackKeyPress can also run
 * from the player; the registration happens in onCreate.
 */
public class FiveMovieDetailActivity extends BaseActivity implements JCVideoPlayer.OnBackKeyPressListener {

    private boolean pendingPlay = false;
    private int selectedIndex = 0;
    /**
     * Supplies the title, poster URL, link and favorite identity; the playback callbacks also read
     * it for the player title.
     */
    private MovieItem model;
    private TextView infoView, toolbarTitle;
    private ImageView avatarView, favoriteView;
    /**
     * Only its description is read, to fill the info text.
     */
    private Movie2 movie;
    /**
     * Filled from the intent's HTML; each entry's position matches the id of its button, which is
     * how click handlers find their entry.
     */
    private ArrayList<Episode2> watchingList;

    /**
     * currentUrl holds the server link most recently passed to requestPlayback; htmlSource is the
     * "html" intent extra that the server list is parsed from.
     */
    private String currentUrl, htmlSource;
    /**
     * Read once in onCreate; holds URL prefixes, host markers and popup thresholds, read with
     * toString() or an Integer cast, so a missing key raises NullPointerException at the point of
     * use.
     */
    private HashMap<String, Object> config;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_movie_detail);
        config = MyApplication.getInstance().getConfig();
        // Registers this activity with the player library as a static listener, so the player can
        // call onBackKeyPress.
        JCVideoPlayer.setOnBackKeyPress(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Turns on the up arrow; its clicks go to the navigation listener below, which simply
        // closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        // The launcher must put "movie", "model" and "html" extras; a missing movie or model makes
        // bindMovieDetails throw.
        movie = (Movie2) intent.getSerializableExtra("movie");
        model = (MovieItem) intent.getSerializableExtra("model");
        htmlSource = intent.getStringExtra("html");
        // Any exception while binding, such as a null model, is turned into a "not available"
        // toast and the screen is closed instead of crashing.
        try {
            bindMovieDetails();
        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void bindMovieDetails() {
        // Both containers start hidden; loadEpisodeButtons shows layout_watching again only when
        // at least one server link is found, and the radio group stays hidden.
        findViewById(R.id.layout_watching).setVisibility(View.GONE);
        findViewById(R.id.radioGroup_link).setVisibility(View.GONE);

        // Must be assigned before loadEpisodeButtons runs, because that method hides this bar at
        // its end and would otherwise throw, which onCreate would turn into a toast and finish.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadEpisodeButtons(model.getLink());

        favoriteView = (ImageView) findViewById(R.id.img_favorite);
        // The tag stores the toggle state as "red" (saved) or "grey" (not saved), so the click
        // handler reads the view's tag instead of asking FavoriteManager again.
        if (FavoriteManager.isFavorite(this, model)) {
            favoriteView.setImageResource(R.drawable.ic_favorite_pressed);
            favoriteView.setTag("red");
        } else {
            favoriteView.setImageResource(R.drawable.ic_favorite);
            favoriteView.setTag("grey");
        }
        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A "grey" tag (any case) adds the favorite and flips to "red" with the filled
                // icon; any other tag removes it and flips back to "grey".
                if (v.getTag().toString().equalsIgnoreCase("grey")) {
                    //save to favorite
                    FavoriteManager.getInstance().addFavorite(FiveMovieDetailActivity.this, model);
                    v.setTag("red");
                    favoriteView.setImageResource(R.drawable.ic_favorite_pressed);
                } else {
                    //remove favorite

                    FavoriteManager.getInstance().removeFavorite(FiveMovieDetailActivity.this, model);

                    v.setTag("grey");
                    favoriteView.setImageResource(R.drawable.ic_favorite);
                }
            }
        });

        avatarView = (ImageView) findViewById(R.id.img_avatar);
        // Glide shows the placeholder until the poster loads, then cross-fades into it.
        Glide.with(this).load(model.getImageUrl()).transition(DrawableTransitionOptions.withCrossFade()).apply(new RequestOptions().placeholder(R.drawable.place_holder_vertical)).into(avatarView);
        infoView = (TextView) findViewById(R.id.tv_info);
        // Lets the info text scroll inside its view when it is longer than the view's height.
        infoView.setMovementMethod(new ScrollingMovementMethod());
        // Title, a blank line, then the description, e.g. "Title" and "Plot" give "Title\n\nPlot".
        String infoData = model.getTitle() + "\n\n" + movie.getDescription();
        infoView.setText(infoData);
    }

    private void loadEpisodeButtons(String html) {
        try {
            // Parses the intent's HTML into server entries; the list is stored in the field so the
            // button click handlers can read it later.
            watchingList = FiveParser.parseServerLinks(htmlSource);
            Logger.info(TAG, "List size === " + watchingList.size());
            if (watchingList != null && watchingList.size() > 0) {
                ((LinearLayout) findViewById(R.id.layout_watching)).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.layout_watching)).removeAllViews();
                for (int i = 0; i < watchingList.size(); i++) {

                    Button button = new Button(this);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Every button gets the same weight, so leftover space along the layout's
                    // orientation is shared evenly; the 5-pixel side margins keep them apart.
                    layoutParams.weight = 1.0f;
                    layoutParams.setMargins(5, 0, 5, 0);
                    button.setLayoutParams(layoutParams);

                    // The id is the list index; a tap on the third button (id 2) reads
                    // watchingList.get(2).
                    button.setId(i);
                    String server = watchingList.get(i).getName();
                    button.setText(server);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the list when tapped, so it uses whatever watchingList holds
                            // at that moment.
                            String url = watchingList.get(v.getId()).getLink();
                            Logger.info(TAG, "eID === " + url);
                            requestPlayback(url, watchingList.get(v.getId()).getName());
                        }
                    });
                    ((LinearLayout) findViewById(R.id.layout_watching)).addView(button);
                }
            } else {
                // A null or empty list only shows a toast; layout_watching stays hidden from
                // bindMovieDetails.
                Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // A parsing or view exception is printed and swallowed, so the loading views below are
            // still hidden.
            e.printStackTrace();
        }
        // Runs on success and failure alike, clearing both the BaseActivity loading state and the
        // progress bar.
        hideLoading();
        progressBar.setVisibility(View.GONE);
    }


    private void requestPlayback(String url, String quality) {
        // The first character of url is dropped before it is joined to the configured prefix, e.g.
        // prefix P and "/abc" give "Pabc"; an empty url makes substring throw here, outside any
        // try.
        this.currentUrl = url;
        showLoading(this);

        String eID = config.get("FIVE_GET_LINK").toString() + url.substring(1);
        Logger.info(TAG, "Request link === " + eID);
        // A POST with caching off and a 30-second timeout; the callback runs when the request
        // finishes or fails.
        Ion.with(this).load("POST", eID).noCache().setTimeout(30000).asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // A null result means the request failed, and the else branch further down shows
                // the toast and hides loading.
                if (result != null)
                    try {
                        Logger.info(TAG, "result === " + result);
                        if (!result.contains("http"))
                            result = "http:" + result;
                        Logger.info(TAG, "mURL === " + result);
                        Ion.with(FiveMovieDetailActivity.this)
                                .load(MyApplication.getInstance().getConfig().get("FIVE_API").toString() + result).noCache().setTimeout(30000).asString().setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, final String result) {
                                if (result != null)
                                    try {
                                        Logger.info(TAG, "result === " + result);
                                        Logger.info(TAG, "mURL === " + result);

                                        // Branches are tried in order: first embed pattern, second
                                        // embed pattern, config markers 1 and 2 for the in-app
                                        // browser, markers 3 and 4 for the external browser, else
                                        // direct playback; a result matching several takes the
                                        // first.
                                        if (result.toLowerCase().contains("openload.co/embed")) {

                                            String embedID = result.toString().trim().split("/")[4];
                                            Logger.info(TAG, "embedID === " + embedID);

                                            // First step of a two-request flow: OpenAPI_1 + ID +
                                            // OpenAPI_2 must return JSON whose result.ticket is a
                                            // string.
                                            Ion.with(FiveMovieDetailActivity.this)
                                                    .load(config.get("OpenAPI_1").toString() + embedID + config.get("OpenAPI_2").toString())
                                                    .noCache().asJsonObject()
                                                    .setCallback(new FutureCallback<JsonObject>() {
                                                        @Override
                                                        public void onCompleted(Exception e, JsonObject result2) {
                                                            try {
                                                                if (e == null) {
                                                                    Logger.info(TAG, "result === " + result2.getAsJsonObject("result").get("ticket").getAsString());
                                                                    // The second URL joins the ID and the ticket; its
                                                                    // JSON result.url is the stream handed to the
                                                                    // player.
                                                                    String mURL = config.get("OpenAPI_3").toString() + embedID + config.get("OpenAPI_4").toString()
                                                                            + result2.getAsJsonObject("result").get("ticket").getAsString();
                                                                    Logger.info(TAG, "Url === " + mURL);
                                                                    Ion.with(FiveMovieDetailActivity.this)
                                                                            .load(mURL).noCache()
                                                                            .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                                                        @Override
                                                                        public void onCompleted(Exception e, JsonObject result3) {
                                                                            try {
                                                                                if (e == null) {
                                                                                    Logger.info(TAG, "result === " + result3.toString());
                                                                                    // Raises the popup counter before starting the
                                                                                    // player; onResume later compares it with the
                                                                                    // configured threshold.
                                                                                    AppUtils.setShowPopupAtMovieScreen(FiveMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(FiveMovieDetailActivity.this) + 1);
                                                                                    JCVideoPlayerStandard.startFullscreen(FiveMovieDetailActivity.this,
                                                                                            JCVideoPlayerStandard.class, result3.getAsJsonObject("result").get("url").getAsString(), model.getTitle());
                                                                                    progressBar.setVisibility(View.GONE);
                                                                                    hideLoading();
                                                                                } else {
                                                                                    // Any failure in the ticket chain falls back to
                                                                                    // opening the embed URL from the second response
                                                                                    // with openInAppBrowser.
                                                                                    openInAppBrowser(result);
                                                                                    progressBar.setVisibility(View.GONE);
                                                                                    hideLoading();
                                                                                    e.printStackTrace();
                                                                                }
                                                                            } catch (Exception ex) {
                                                                                openInAppBrowser(result);
                                                                                progressBar.setVisibility(View.GONE);
                                                                                hideLoading();
                                                                                ex.printStackTrace();
                                                                            }
                                                                        }
                                                                    });
                                                                } else {
                                                                    openInAppBrowser(result);
                                                                    progressBar.setVisibility(View.GONE);
                                                                    hideLoading();
                                                                    e.printStackTrace();
                                                                }
                                                            } catch (Exception ex) {
                                                                openInAppBrowser(result);
                                                                progressBar.setVisibility(View.GONE);
                                                                hideLoading();
                                                                ex.printStackTrace();
                                                            }
                                                        }
                                                    });
                                        } else if (result.toLowerCase().contains("streamango.com/embed")) {
                                            try {
                                                // Same index-4 ID rule as the first pattern, but
                                                // without trimming; this try makes a bad split or
                                                // request setup fall back to the in-app browser with
                                                // a toast.
                                                String embedID = result.split("/")[4];
                                                Logger.info(TAG, "embedID === " + embedID);
                                                // Mirrors the first embed flow with the Mango_API_1
                                                // to Mango_API_4 config parts: a ticket request,
                                                // then a URL request whose result.url is played.
                                                Ion.with(FiveMovieDetailActivity.this)
                                                        .load(config.get("Mango_API_1").toString() + embedID + config.get("Mango_API_2").toString())
                                                        .noCache().asJsonObject()
                                                        .setCallback(new FutureCallback<JsonObject>() {
                                                            @Override
                                                            public void onCompleted(Exception e, JsonObject result2) {
                                                                try {
                                                                    if (e == null) {
                                                                        Logger.info(TAG, "result === " + result2.getAsJsonObject("result").get("ticket").getAsString());
                                                                        String mURL = config.get("Mango_API_3").toString() + embedID + config.get("Mango_API_4").toString()
                                                                                + result2.getAsJsonObject("result").get("ticket").getAsString();
                                                                        Logger.info(TAG, "Url === " + mURL);
                                                                        Ion.with(FiveMovieDetailActivity.this)
                                                                                .load(mURL).noCache()
                                                                                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                                                            @Override
                                                                            public void onCompleted(Exception e, JsonObject result3) {
                                                                                try {
                                                                                    if (e == null) {
                                                                                        Logger.info(TAG, "result === " + result3.toString());
                                                                                        AppUtils.setShowPopupAtMovieScreen(FiveMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(FiveMovieDetailActivity.this) + 1);
                                                                                        JCVideoPlayerStandard.startFullscreen(FiveMovieDetailActivity.this,
                                                                                                JCVideoPlayerStandard.class, result3.getAsJsonObject("result").get("url").getAsString(), model.getTitle());
                                                                                        progressBar.setVisibility(View.GONE);
                                                                                        hideLoading();
                                                                                    } else {
                                                                                        openInAppBrowser(result);
                                                                                        progressBar.setVisibility(View.GONE);
                                                                                        hideLoading();
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                } catch (Exception ex) {
                                                                                    openInAppBrowser(result);
                                                                                    progressBar.setVisibility(View.GONE);
                                                                                    hideLoading();
                                                                                    ex.printStackTrace();
                                                                                }
                                                                            }
                                                                        });
                                                                    } else {
                                                                        openInAppBrowser(result);
                                                                        progressBar.setVisibility(View.GONE);
                                                                        hideLoading();
                                                                        e.printStackTrace();
                                                                    }
                                                                } catch (Exception ex) {
                                                                    openInAppBrowser(result);
                                                                    progressBar.setVisibility(View.GONE);
                                                                    hideLoading();
                                                                    ex.printStackTrace();
                                                                }
                                                            }
                                                        });
                                            } catch (Exception ex) {
                                                openInAppBrowser(result);
                                                Toast.makeText(FiveMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                                progressBar.setVisibility(View.GONE);
                                                hideLoading();
                                                ex.printStackTrace();
                                            }
                                        } else if (result.contains(MyApplication.getInstance().getConfig().get("AZ_Detail_Contain_1").toString())
                                                || result.contains(MyApplication.getInstance().getConfig().get("AZ_Detail_Contain_2").toString())) {
                                            openInAppBrowser(result);
                                            progressBar.setVisibility(View.GONE);
                                            hideLoading();
                                        } else if (result.contains(MyApplication.getInstance().getConfig().get("AZ_Detail_Contain_3").toString())
                                                || result.contains(MyApplication.getInstance().getConfig().get("AZ_Detail_Contain_4").toString())) {
                                            // Markers 3 and 4 send the URL to an outside app
                                            // through openInBrowser instead of the in-app browser.
                                            openInBrowser(result);
                                            progressBar.setVisibility(View.GONE);
                                            hideLoading();
                                        } else {
                                            // A result that matches no pattern is treated as a
                                            // direct media URL and played full screen.
                                            AppUtils.setShowPopupAtMovieScreen(FiveMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(FiveMovieDetailActivity.this) + 1);
                                            JCVideoPlayerStandard.startFullscreen(FiveMovieDetailActivity.this,
                                                    JCVideoPlayerStandard.class, result, model.getTitle());
                                            progressBar.setVisibility(View.GONE);
                                            hideLoading();
                                        }
                                        // Runs right after the branch, so on the two ticket paths
                                        // loading is hidden while their requests are still
                                        // pending.
                                        progressBar.setVisibility(View.GONE);
                                        hideLoading();
                                    } catch (Exception ex) {
                                        // Catches exceptions thrown while classifying or
                                        // dispatching the second response.
                                        Toast.makeText(FiveMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                        progressBar.setVisibility(View.GONE);
                                        hideLoading();
                                        ex.printStackTrace();
                                    }
                                else {
                                    Toast.makeText(FiveMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                    progressBar.setVisibility(View.GONE);
                                    hideLoading();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        // Catches exceptions from building or starting the second request, e.g. a
                        // missing FIVE_API key.
                        Toast.makeText(FiveMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                        hideLoading();
                        ex.printStackTrace();
                    }
                else {
                    Toast.makeText(FiveMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    hideLoading();
                }
            }
        });
    }

    private void openInBrowser(String url) {
        try {
            // String.replace changes every "preview" to "view", e.g. ".../file/x/preview" becomes
            // ".../file/x/view".
            Uri webpage = Uri.parse(url.replace("preview", "view"));
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            // NEW_TASK lets the viewer app open in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The counter rises only after startActivity returns; if no app can open the link, the
            // exception skips it and shows the toast.
            AppUtils.setShowPopupAtMovieScreen(this, AppUtils.getShowPopupAtMovieScreen(this) + 1);
            Toast.makeText(this, getString(R.string.open_web_brower), Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Saves nothing of its own; on recreation onCreate rebuilds everything from the intent
        // again.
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
        // When the player handles the back press itself, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pauses any playing video; exceptions are ignored so pausing never blocks the
            // activity's own pause.
            JCVideoPlayer.goOnPlayOnPause();
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Resumes the player if it was playing, again ignoring exceptions.
            JCVideoPlayer.goOnPlayOnResume();
        } catch (Exception ex) {
        }
        // Needs the counter at least Admob_Popup_Movie_Detail_Value, the start count at least
        // Admob_Popup_Movie_Detail_Number, and showPopup() true; with 2 and 3, two playbacks after
        // the third start show it. The && skips showPopup unless both limits are met, and the
        // counter resets only when it returns true.
        if (config != null && AppUtils.getShowPopupAtMovieScreen(this) >= ((Integer) config.get("Admob_Popup_Movie_Detail_Value")) &&
                AppUtils.getStartCount(this) >= ((Integer) config.get("Admob_Popup_Movie_Detail_Number"))
                && MyApplication.getInstance().getAdManager().showPopup()) {
            AppUtils.setShowPopupAtMovieScreen(this, 0);
        }
    }

    @Override
    public void onBackKeyPress() {
        // Same popup check as onResume, run when the player library reports its back key; it does
        // not close anything itself.
        if (config != null && AppUtils.getShowPopupAtMovieScreen(this) >= ((Integer) config.get("Admob_Popup_Movie_Detail_Value")) &&
                AppUtils.getStartCount(this) >= ((Integer) config.get("Admob_Popup_Movie_Detail_Number"))
                && MyApplication.getInstance().getAdManager().showPopup()) {
            AppUtils.setShowPopupAtMovieScreen(this, 0);
        }
    }
}
