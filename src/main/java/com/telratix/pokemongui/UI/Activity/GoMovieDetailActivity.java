/*
 * Shows a detail screen for a title passed in through the intent: its poster, its scrollable
 * description and a favourite toggle. It then offers either two watch buttons, when the title
 * carries comma-separated links, or a server radio choice plus an episode grid parsed from HTML
 * handed over by the caller. Every play path follows the same steps. It takes the fifth
 * slash-separated segment of a link as an embed id and makes a first JSON request, built from
 * config strings, to get a "ticket". A second request then returns "result.url", which is started
 * in a fullscreen JCVideoPlayer, and most failures along the way open the link in the in-app
 * browser instead. The `links` array is shared: setupViews fills it, and each successful episode
 * lookup replaces it, so later watch-button clicks index the newest array. A play counter kept
 * through AppUtils is checked against config thresholds on resume and on the player's back key to
 * decide whether to ask for an ad popup.
 */
package com.telratix.pokemongui.UI.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ananentertainment.hdmoviesfree.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.telratix.pokemongui.Adapter.EpisodeAdapter;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.FavoriteManager;
import com.telratix.pokemongui.Control.GoServerScraper;
import com.telratix.pokemongui.Model.Episode2;
import com.telratix.pokemongui.Model.Movie2;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.HashMap;
import java.util.List;

public class GoMovieDetailActivity extends BaseActivity implements JCVideoPlayer.OnBackKeyPressListener {

    /**
     * Visible only when the movie carries direct links. The first button indexes `links` with
     * config "Go_Position_1" and uses the Mango_API_* strings; the second uses "Go_Position_2" and
     * the OpenAPI_* strings.
     */
    private Button firstWatchButton, secondWatchButton;
    /**
     * Hidden once loadMovieList finishes and again on every completion branch of the play
     * requests.
     */
    private ProgressBar progressBar;
    /**
     * Supplies the poster URL, the description and the comma-joined links; a null link switches
     * the screen to the server-choice layout.
     */
    private Movie2 movie;
    /**
     * The item stored in or removed from favourites, and whose title labels the fullscreen player.
     */
    private MovieItem movieModel;
    private TextView toolbarTitle;
    private boolean isReady = false;

    /**
     * Read only when an episode is selected: a checked firstServer takes the Mango_API_* path, and
     * any other state takes the OpenAPI_* path.
     */
    private RadioButton firstServer, secondServer;
    private TextView infoTextView;
    private RecyclerView recyclerView;
    private EpisodeAdapter movieAdapter;
    private GridLayoutManager layoutManager;

    /**
     * Candidate links from splitting on commas, indexed by the configured positions. It is set
     * from the movie in setupViews and replaced whenever a selected episode's page yields player
     * URLs.
     */
    private String[] links;
    /**
     * Application config looked up by string key, with values cast to Integer for indexes and
     * thresholds or turned into strings for URL parts. A missing key gives null, so unboxing or
     * toString throws NullPointerException; inside the request try blocks that ends in the browser
     * fallback.
     */
    private HashMap<String, Object> config;

    /**
     * favoriteView keeps its state in its tag, "red" for a favourite and "grey" otherwise, so the
     * click handler can toggle without asking FavoriteManager again.
     */
    private ImageView imageView, favoriteView;

    /**
     * Page markup passed by the previous screen; loadMovieList parses the episode list from it.
     */
    private String html;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_movie_detail);

        // Fetched before setupViews because every click handler and the popup checks read this
        // map.
        config = MyApplication.getInstance().getConfig();
        // Registers this activity so the player calls onBackKeyPress when the user backs out of
        // it; the ad-popup check there depends on this.
        JCVideoPlayer.setOnBackKeyPress(this);

        // Set up the ActionBar.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // The default title is hidden because the toolbar layout carries its own title view.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation arrow closes the screen directly instead of going through onBackPressed,
        // so the player back handling is skipped here.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // get movie item from previous activity
        Intent intent = getIntent();
        // The extras must be read before setupViews, which dereferences movie and movieModel and
        // whose loadMovieList parses html.
        movie = (Movie2) intent.getSerializableExtra("movie");
        movieModel = (MovieItem) intent.getSerializableExtra("model");
        html = intent.getStringExtra("html");
        // Any exception thrown while building the views, for example a missing extra leaving movie
        // or movieModel null, shows the "no available" toast and closes the screen. Exceptions
        // raised later inside click handlers are not caught here.
        try {
            setupViews();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Wires the screen in order: the episode grid, the favourite icon, the poster, the
     * description, and then the watch-button and server-choice layout with its click handlers.
     */
    private void setupViews() {
        progressBar = findViewById(R.id.progressBar);

        // Runs first so the progress bar is hidden once the grid is built; the grid content comes
        // from the html field through GoServerScraper.parseEpisodes.
        loadMovieList(movieModel.getLink());

        favoriteView = findViewById(R.id.img_favorite);
        // Sets the icon and tag from the stored favourite state, so the first click toggles in the
        // right direction.
        if (FavoriteManager.isFavorite(this, movieModel)) {
            favoriteView.setImageResource(R.drawable.ic_favorite_pressed);
            favoriteView.setTag("red");
        }
        else {
            favoriteView.setImageResource(R.drawable.ic_favorite);
            favoriteView.setTag("grey");
        }

        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A "grey" tag means the item is not yet a favourite, so a click adds it and turns
                // the icon red; any other tag removes it.
                if (view.getTag().toString().equalsIgnoreCase("grey")) {
                    FavoriteManager.getInstance().addFavorite(GoMovieDetailActivity.this, movieModel);
                    view.setTag("red");
                    favoriteView.setImageResource(R.drawable.ic_favorite_pressed);
                } else {
                    FavoriteManager.getInstance().removeFavorite(GoMovieDetailActivity.this, movieModel);
                    view.setTag("grey");
                    favoriteView.setImageResource(R.drawable.ic_favorite);
                }
            }
        });

        imageView = findViewById(R.id.img_avatar);
        // Loads the poster with a cross-fade, showing the vertical placeholder until the image
        // arrives or if it fails.
        Glide.with(this).load(movie.getImageUrl()).transition(DrawableTransitionOptions.withCrossFade()).
                apply(new RequestOptions().placeholder(R.drawable.place_holder_vertical)).into(imageView);

        infoTextView = findViewById(R.id.tv_info);
        // ScrollingMovementMethod lets a long description scroll inside the fixed-size TextView.
        infoTextView.setMovementMethod(new ScrollingMovementMethod());
        String desString = movie.getDescription();

        infoTextView.setText(desString);

        firstWatchButton = findViewById(R.id.btn_watching_1);
        secondWatchButton = findViewById(R.id.btn_watching_2);
        firstServer = findViewById(R.id.radioButton_1);
        secondServer = findViewById(R.id.radioButton_2);

        // direct links show the watch buttons, otherwise the server choice is shown
        if (movie.getLink() != null) {
            // String.split drops trailing empty strings, so "a,b" gives two links and keeps both
            // buttons, while a value made only of commas, such as ",,", gives length 0 and hides
            // both buttons. An empty string gives [""], length 1.
            links = movie.getLink().split(",");
            findViewById(R.id.layout_watching).setVisibility(View.VISIBLE);
            findViewById(R.id.radioGroup_link).setVisibility(View.GONE);
            // split never returns null, so in practice only the length test decides this branch.
            if (links == null || links.length <= 0) {
                firstWatchButton.setVisibility(View.GONE);
                secondWatchButton.setVisibility(View.GONE);
                Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            }
            else if (links.length == 1) {
                secondWatchButton.setVisibility(View.GONE);
            }
        }
        else {
            // Without direct links, playback goes through the episode grid and the radio choice
            // instead of the buttons.
            findViewById(R.id.layout_watching).setVisibility(View.GONE);
            findViewById(R.id.radioGroup_link).setVisibility(View.VISIBLE);
        }

        firstWatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The configured position must be less than links.length. This lookup sits outside
                // the try, so an out-of-range index throws from the click handler instead of
                // reaching the browser fallback.
                final String link = links[(Integer) config.get("Go_Position_1")];
                Logger.info(TAG, "URL === " + link);
                if (link != null) {
                    showLoading(GoMovieDetailActivity.this);
                    // Get embed id
                    try {
                        String[] parts = link.split("/");
                        final String embedId = parts[4];
                        Logger.info(TAG, "embedID === " + embedId);
                        // The first request URL is Mango_API_1 + embedId + Mango_API_2. noCache
                        // makes every click fetch fresh.
                        Builders.Any.B request = Ion.with(GoMovieDetailActivity.this)
                                .load(config.get("Mango_API_1").toString() + embedId + config.get("Mango_API_2").toString())
                                .noCache();
                        request.asJsonObject()
                                .setCallback(new FutureCallback<JsonObject>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonObject result) {
                                        try {
                                            if (e == null) {
                                                // The response must contain an object "result" with
                                                // a string "ticket". If either is missing, an
                                                // exception is thrown and the surrounding catch
                                                // opens the browser fallback.
                                                Logger.info(TAG, "result === " + result.getAsJsonObject("result").get("ticket").getAsString());
                                                // The second URL joins four pieces. With Mango_API_3
                                                // = "P", embedId "ABC", Mango_API_4 = "Q" and ticket
                                                // "T", the result is "PABCQT".
                                                String realUrl = config.get("Mango_API_3").toString() + embedId + config.get("Mango_API_4").toString() + result.getAsJsonObject("result").get("ticket").getAsString();
                                                Logger.info(TAG, "Url === " + realUrl);
                                                Builders.Any.B request = Ion.with(GoMovieDetailActivity.this)
                                                        .load(realUrl)
                                                        .noCache();
                                                request.asJsonObject()
                                                        .setCallback(new FutureCallback<JsonObject>() {
                                                            @Override
                                                            public void onCompleted(Exception e, JsonObject result) {
                                                                try {
                                                                    if (e == null) {
                                                                        Logger.info(TAG, "result === " + result.toString());
                                                                        // Counts a play before starting the player; onResume
                                                                        // and onBackKeyPress compare this count with the
                                                                        // popup threshold.
                                                                        AppUtils.setShowPopupAtMovieScreen(GoMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(GoMovieDetailActivity.this)+1);
                                                                        // Plays the stream address taken from result.url in
                                                                        // fullscreen, titled with movieModel's title.
                                                                        JCVideoPlayerStandard.startFullscreen(GoMovieDetailActivity.this,
                                                                                JCVideoPlayerStandard.class,
                                                                                result.getAsJsonObject("result")
                                                                                        .get("url").getAsString(),
                                                                                movieModel.getTitle());
                                                                        // Every completion branch hides both the progress
                                                                        // bar and the loading dialog, so none can leave the
                                                                        // screen blocked.
                                                                        progressBar.setVisibility(View.GONE);
                                                                        hideLoading();
                                                                    } else {
                                                                        // On this branch alone the first button shows the
                                                                        // "no available" toast; its other failure branches,
                                                                        // and all of the second button's, open the browser
                                                                        // fallback.
                                                                        Toast.makeText(GoMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                                                        progressBar.setVisibility(View.GONE);
                                                                        hideLoading();
                                                                        e.printStackTrace();
                                                                    }
                                                                } catch (Exception e1) {
                                                                    // Any exception while reading the second response,
                                                                    // such as a missing "url", sends the user to the
                                                                    // original link in the in-app browser.
                                                                    useFallbackLink(link);
                                                                    progressBar.setVisibility(View.GONE);
                                                                    hideLoading();
                                                                    e1.printStackTrace();
                                                                }
                                                            }
                                                        });
                                            } else {
                                                // The first request itself failed, so the original
                                                // link opens in the browser.
                                                useFallbackLink(link);
                                                progressBar.setVisibility(View.GONE);
                                                hideLoading();
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e1) {
                                            // Catches a malformed first response, such as a
                                            // missing "result" or "ticket", or a null config value
                                            // used in the second URL.
                                            useFallbackLink(link);
                                            progressBar.setVisibility(View.GONE);
                                            hideLoading();
                                            e1.printStackTrace();
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        // Catches failures before any request is made, such as a short link or a
                        // missing Mango_API_1 or Mango_API_2 entry.
                        useFallbackLink(link);
                        progressBar.setVisibility(View.GONE);
                        hideLoading();
                        e.printStackTrace();
                    }
                }
            }
        });
        // Mirrors the first button but uses index "Go_Position_2" and the OpenAPI_* strings. Every
        // failure here ends in the browser fallback.
        secondWatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same precondition as the first button: "Go_Position_2" must index inside links,
                // because this lookup is also outside the try.
                final String link = links[(Integer) config.get("Go_Position_2")];
                Logger.info(TAG, "URL === " + link);
                if (link != null) {
                    showLoading(GoMovieDetailActivity.this);
                    // Get embed id
                    try {
                        // Takes the embed id from parts[4], as in the first button; a link with
                        // fewer than five parts goes to the fallback.
                        String[] parts = link.split("/");
                        final String embedId = parts[4];
                        Logger.info(TAG, "embedID === " + embedId);
                        // The first request URL is OpenAPI_1 + embedId + OpenAPI_2.
                        Builders.Any.B request = Ion.with(GoMovieDetailActivity.this)
                                .load(config.get("OpenAPI_1").toString() + embedId + config.get("OpenAPI_2").toString())
                                .noCache();
                        request.asJsonObject()
                                .setCallback(new FutureCallback<JsonObject>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonObject result) {
                                        try {
                                            if (e == null) {
                                                Logger.info(TAG, "result === " + result.getAsJsonObject("result").get("ticket").getAsString());
                                                // The second URL is OpenAPI_3 + embedId + OpenAPI_4
                                                // + ticket.
                                                String realUrl = config.get("OpenAPI_3").toString() + embedId + config.get("OpenAPI_4").toString() + result.getAsJsonObject("result").get("ticket").getAsString();
                                                Logger.info(TAG, "Url === " + realUrl);
                                                Builders.Any.B request = Ion.with(GoMovieDetailActivity.this)
                                                        .load(realUrl)
                                                        .noCache();
                                                request.asJsonObject()
                                                        .setCallback(new FutureCallback<JsonObject>() {
                                                            @Override
                                                            public void onCompleted(Exception e, JsonObject result) {
                                                                try {
                                                                    if (e == null) {
                                                                        Logger.info(TAG, "result === " + result.toString());
                                                                        // Adds one to the play counter before starting the
                                                                        // player, as in the first button.
                                                                        AppUtils.setShowPopupAtMovieScreen(GoMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(GoMovieDetailActivity.this)+1);
                                                                        JCVideoPlayerStandard.startFullscreen(GoMovieDetailActivity.this,
                                                                                JCVideoPlayerStandard.class,
                                                                                result.getAsJsonObject("result")
                                                                                        .get("url").getAsString(),
                                                                                movieModel.getTitle());
                                                                        progressBar.setVisibility(View.GONE);
                                                                        hideLoading();
                                                                    } else {
                                                                        // When the second request fails, this path opens the
                                                                        // browser rather than showing a toast.
                                                                        useFallbackLink(link);
                                                                        progressBar.setVisibility(View.GONE);
                                                                        hideLoading();
                                                                        e.printStackTrace();
                                                                    }
                                                                } catch (Exception e1) {
                                                                    useFallbackLink(link);
                                                                    progressBar.setVisibility(View.GONE);
                                                                    hideLoading();
                                                                    e1.printStackTrace();
                                                                }
                                                            }
                                                        });
                                            } else {
                                                useFallbackLink(link);
                                                progressBar.setVisibility(View.GONE);
                                                hideLoading();
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e1) {
                                            useFallbackLink(link);
                                            progressBar.setVisibility(View.GONE);
                                            hideLoading();
                                            e1.printStackTrace();
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        useFallbackLink(link);
                        progressBar.setVisibility(View.GONE);
                        hideLoading();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds the episode grid from the html field. Selecting an episode fetches its page, extracts
     * the player links, replaces `links` and runs the same two-request resolution as the chosen
     * server.
     */
    private void loadMovieList(String url) {
        List<Episode2> movies = GoServerScraper.parseEpisodes(html);
        // With a null or empty episode list no adapter is attached and the grid's visibility is
        // left as the layout sets it.
        if (movies != null && movies.size() > 0) {
            // Episodes are laid out five per row.
            layoutManager = new GridLayoutManager(GoMovieDetailActivity.this, 5);
            recyclerView = findViewById(R.id.recycler_view);
            // setHasFixedSize tells RecyclerView that item changes do not resize the list, so it
            // can skip re-measuring.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setVisibility(View.VISIBLE);
            movieAdapter = new EpisodeAdapter(this, movies, new ItemListener<Episode2>() {
                @Override
                public void onItemSelected(Episode2 item) {
                    // Shows the loading dialog before the episode page request so the user cannot
                    // start another selection unseen.
                    showLoading(GoMovieDetailActivity.this);
                    // Fetches the episode's own page as text, bypassing the cache.
                    Builders.Any.B request = Ion.with(GoMovieDetailActivity.this)
                            .load(item.getLink())
                            .noCache();
                    request.asString()
                            .setCallback(new FutureCallback<String>() {
                                @Override
                                public void onCompleted(Exception e, String result) {
                                    if (e == null) {
                                        // getPlayerUrls returns the player links joined by commas.
                                        // A null or empty result skips playback and only hides the
                                        // loading state below.
                                        String movieLink = GoServerScraper.getPlayerUrls(result);
                                        Logger.info(TAG, "movieLink === " + movieLink);
                                        if (movieLink != null && movieLink.length() > 0) {
                                            // Overwrites the shared links field, so the watch
                                            // buttons also use this episode's links afterward.
                                            links = movieLink.split(",");

                                            // The radio choice is read when the page arrives, not
                                            // when the episode is tapped.
                                            if (firstServer.isChecked()) {
                                                // Unlike the second-server branch, this index is not
                                                // bounds-checked. An out-of-range "Go_Position_1"
                                                // throws inside this callback, outside the inner
                                                // try.
                                                final String link = links[(Integer) config.get("Go_Position_1")];
                                                Logger.info(TAG, "link === " + link);

                                                if (link != null) {
                                                    // Get embed id
                                                    try {
                                                        // Extracts the embed id from the fifth
                                                        // slash-separated part, as in the watch buttons.
                                                        String[] parts = link.split("/");
                                                        final String embedId = parts[4];
                                                        Logger.info(TAG, "embedID === " + embedId);
                                                        Builders.Any.B request = Ion.with(GoMovieDetailActivity.this)
                                                                .load(config.get("Mango_API_1").toString() + embedId + config.get("Mango_API_2").toString())
                                                                .noCache();
                                                        request.asJsonObject()
                                                                .setCallback(new FutureCallback<JsonObject>() {
                                                                    @Override
                                                                    public void onCompleted(Exception e, JsonObject result) {
                                                                        try {
                                                                            if (e == null) {
                                                                                Logger.info(TAG, "result === " + result.getAsJsonObject("result").get("ticket").getAsString());
                                                                                // Joins Mango_API_3, embedId, Mango_API_4 and the
                                                                                // ticket into the second request URL.
                                                                                String realUrl = config.get("Mango_API_3").toString() + embedId + config.get("Mango_API_4").toString() + result.getAsJsonObject("result").get("ticket").getAsString();
                                                                                Logger.info(TAG, "Url === " + realUrl);
                                                                                Builders.Any.B request = Ion.with(GoMovieDetailActivity.this)
                                                                                        .load(realUrl)
                                                                                        .noCache();
                                                                                request.asJsonObject()
                                                                                        .setCallback(new FutureCallback<JsonObject>() {
                                                                                            @Override
                                                                                            public void onCompleted(Exception e, JsonObject result) {
                                                                                                try {
                                                                                                    if (e == null) {
                                                                                                        Logger.info(TAG, "result === " + result.toString());
                                                                                                        // Counts the play for the popup logic before the
                                                                                                        // fullscreen player starts.
                                                                                                        AppUtils.setShowPopupAtMovieScreen(GoMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(GoMovieDetailActivity.this)+1);
                                                                                                        JCVideoPlayerStandard.startFullscreen(GoMovieDetailActivity.this,
                                                                                                                JCVideoPlayerStandard.class,
                                                                                                                result.getAsJsonObject("result")
                                                                                                                        .get("url").getAsString(),
                                                                                                                movieModel.getTitle());
                                                                                                        progressBar.setVisibility(View.GONE);
                                                                                                        hideLoading();
                                                                                                    } else {
                                                                                                        // On this path a failed second request opens the
                                                                                                        // browser fallback.
                                                                                                        useFallbackLink(link);
                                                                                                        progressBar.setVisibility(View.GONE);
                                                                                                        hideLoading();
                                                                                                        e.printStackTrace();
                                                                                                    }
                                                                                                } catch (Exception e1) {
                                                                                                    useFallbackLink(link);
                                                                                                    progressBar.setVisibility(View.GONE);
                                                                                                    hideLoading();
                                                                                                    e1.printStackTrace();
                                                                                                }
                                                                                            }
                                                                                        });
                                                                            } else {
                                                                                useFallbackLink(link);
                                                                                progressBar.setVisibility(View.GONE);
                                                                                hideLoading();
                                                                                e.printStackTrace();
                                                                            }
                                                                        } catch (Exception e1) {
                                                                            useFallbackLink(link);
                                                                            progressBar.setVisibility(View.GONE);
                                                                            hideLoading();
                                                                            e1.printStackTrace();
                                                                        }
                                                                    }
                                                                });
                                                    } catch (Exception e1) {
                                                        useFallbackLink(link);
                                                        progressBar.setVisibility(View.GONE);
                                                        hideLoading();
                                                        e1.printStackTrace();
                                                    }
                                                }
                                            } else {
                                                // Bounds-checked: if "Go_Position_2" is not below
                                                // links.length, link becomes null and nothing is
                                                // requested. For example, with two links and
                                                // position 2, no request is made.
                                                final String link = links.length > (Integer) config.get("Go_Position_2") ? links[(Integer) config.get("Go_Position_2")] : null;
                                                if (link != null) {
                                                    // Get embed id
                                                    try {
                                                        String[] parts = link.split("/");
                                                        final String embedId = parts[4];
                                                        Logger.info(TAG, "embedID === " + embedId);
                                                        Builders.Any.B request = Ion.with(GoMovieDetailActivity.this)
                                                                .load(config.get("OpenAPI_1").toString() + embedId + config.get("OpenAPI_2").toString())
                                                                .noCache();
                                                        request.asJsonObject()
                                                                .setCallback(new FutureCallback<JsonObject>() {
                                                                    @Override
                                                                    public void onCompleted(Exception e, JsonObject result) {
                                                                        try {
                                                                            if (e == null) {
                                                                                Logger.info(TAG, "result === " + result.getAsJsonObject("result").get("ticket").getAsString());
                                                                                // Joins OpenAPI_3, embedId, OpenAPI_4 and the ticket
                                                                                // into the second request URL.
                                                                                String realUrl = config.get("OpenAPI_3").toString() + embedId + config.get("OpenAPI_4").toString() + result.getAsJsonObject("result").get("ticket").getAsString();
                                                                                Logger.info(TAG, "Url === " + realUrl);
                                                                                Builders.Any.B request = Ion.with(GoMovieDetailActivity.this)
                                                                                        .load(realUrl)
                                                                                        .noCache();
                                                                                request.asJsonObject()
                                                                                        .setCallback(new FutureCallback<JsonObject>() {
                                                                                            @Override
                                                                                            public void onCompleted(Exception e, JsonObject result) {
                                                                                                try {
                                                                                                    if (e == null) {
                                                                                                        Logger.info(TAG, "result === " + result.toString());
                                                                                                        // Counts the play before starting the player, like
                                                                                                        // every successful branch.
                                                                                                        AppUtils.setShowPopupAtMovieScreen(GoMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(GoMovieDetailActivity.this)+1);
                                                                                                        JCVideoPlayerStandard.startFullscreen(GoMovieDetailActivity.this,
                                                                                                                JCVideoPlayerStandard.class,
                                                                                                                result.getAsJsonObject("result")
                                                                                                                        .get("url").getAsString(),
                                                                                                                movieModel.getTitle());
                                                                                                        progressBar.setVisibility(View.GONE);
                                                                                                        hideLoading();
                                                                                                    } else {
                                                                                                        useFallbackLink(link);
                                                                                                        progressBar.setVisibility(View.GONE);
                                                                                                        hideLoading();
                                                                                                        e.printStackTrace();
                                                                                                    }
                                                                                                } catch (Exception e1) {
                                                                                                    useFallbackLink(link);
                                                                                                    progressBar.setVisibility(View.GONE);
                                                                                                    hideLoading();
                                                                                                    e1.printStackTrace();
                                                                                                }
                                                                                            }
                                                                                        });
                                                                            } else {
                                                                                useFallbackLink(link);
                                                                                progressBar.setVisibility(View.GONE);
                                                                                hideLoading();
                                                                                e.printStackTrace();
                                                                            }
                                                                        } catch (Exception e1) {
                                                                            useFallbackLink(link);
                                                                            progressBar.setVisibility(View.GONE);
                                                                            hideLoading();
                                                                            e1.printStackTrace();
                                                                        }
                                                                    }
                                                                });
                                                    } catch (Exception e1) {
                                                        useFallbackLink(link);
                                                        progressBar.setVisibility(View.GONE);
                                                        hideLoading();
                                                        e1.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                        // Runs as soon as the nested requests have been queued,
                                        // and also when no links were found. The loading state is
                                        // therefore dismissed before those requests complete, and
                                        // their callbacks hide it again when they finish.
                                        progressBar.setVisibility(View.GONE);
                                        hideLoading();
                                    } else {
                                        // A failed episode page request only clears the loading
                                        // state and logs the error, with no toast or fallback.
                                        progressBar.setVisibility(View.GONE);
                                        hideLoading();
                                        e.printStackTrace();
                                    }
                                }
                            });
                }

                @Override
                public void onItemClick(View v, int position, Episode2 item) {

                }
            });
            // The adapter is attached only after the layout manager has been set.
            recyclerView.setAdapter(movieAdapter);

        }

        // Runs whether or not episodes were found, so the progress bar never stays visible after
        // setup.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Single exit for every resolution failure: opens the last attempted link with
     * openInAppBrowser, inherited from BaseActivity.
     */
    private void useFallbackLink(String lastLink) {
        openInAppBrowser(lastLink);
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
     * JCVideoPlayer.backPress returns true when the player consumed the press, for example by
     * leaving fullscreen; only otherwise does the activity handle back.
     */
    @Override
    public void onBackPressed() {
        if (JCVideoPlayer.backPress())
            return;

        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Pauses any playing video along with the activity. Exceptions from the player are
        // swallowed so the lifecycle call always completes.
        super.onPause();
        try {
            JCVideoPlayer.goOnPlayOnPause();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        // Resumes playback before the popup check. Player exceptions are swallowed, as in onPause.
        super.onResume();
        try {
            JCVideoPlayer.goOnPlayOnResume();
        } catch (Exception e) {

        }
        // All four conditions must hold, evaluated left to right, so showPopup is called only when
        // both thresholds are met. For example, with the Value at 3 and the Number at 2, a third
        // counted play on a second app start asks for a popup. The counter resets to 0 only if
        // showPopup returns true, so a refused popup is tried again on the next resume.
        if (config != null
                && AppUtils.getShowPopupAtMovieScreen(GoMovieDetailActivity.this) >= (Integer) config.get("Admob_Popup_Movie_Detail_Value")
                && AppUtils.getStartCount(GoMovieDetailActivity.this) >= (Integer) config.get("Admob_Popup_Movie_Detail_Number")
                && MyApplication.getInstance().getAdManager().showPopup()) {
            AppUtils.setShowPopupAtMovieScreen(GoMovieDetailActivity.this, 0);
        }
    }

    @Override
    public void onBackKeyPress() {
        // Same check as onResume, run when the user backs out of the fullscreen player, since this
        // activity was registered as its back-key listener.
        if (config != null
                && AppUtils.getShowPopupAtMovieScreen(GoMovieDetailActivity.this) >= (Integer) config.get("Admob_Popup_Movie_Detail_Value")
                && AppUtils.getStartCount(GoMovieDetailActivity.this) >= (Integer) config.get("Admob_Popup_Movie_Detail_Number")
                && MyApplication.getInstance().getAdManager().showPopup()) {
            // Resetting the counter means three more plays are needed before the next popup
            // attempt when the Value is 3.
            AppUtils.setShowPopupAtMovieScreen(GoMovieDetailActivity.this, 0);
        }
    }
}
