/*
 * Shows one title's detail screen from the Movie2, MovieItem and HTML extras of the launching
 * Intent, lists the title's playable sources, and turns a chosen source into fullscreen playback
 * or a browser page. onCreate reads the extras and calls loadMovieDetails, which fills the
 * favorite toggle, cover image and description and calls loadEpisodeList; that parses the HTML
 * either into a row of server buttons or into an episode grid. Picking an episode calls
 * fetchEpisodeLinks to get its servers, and picking a server calls playEpisode, which chains Ion
 * requests built from URL parts in the application's remote config map and ends in
 * showQualityDialog, the player or a browser. Each playback or browser launch raises a counter
 * kept by AppUtils, and onResume and onBackKeyPress compare that counter with config thresholds to
 * ask the ad manager for a popup, resetting it when one is shown.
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
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.telratix.pokemongui.Adapter.EpisodeAdapter;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.FavoriteManager;
import com.telratix.pokemongui.Control.M4uServerParser;
import com.telratix.pokemongui.Model.Episode2;
import com.telratix.pokemongui.Model.Movie2;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;
import com.google.gson.JsonObject;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the player's back-key listener so that onBackKeyPress below runs when the video
 * player reports a back press; the registration happens in onCreate.
 */
public class M4UMovieDetailActivity extends BaseActivity implements JCVideoPlayer.OnBackKeyPressListener {

    /**
     * favoriteButton keeps its current state in its view tag, "red" for stored and "grey" for not
     * stored, and the click handler reads only that tag.
     */
    private ImageView coverImage, favoriteButton;
    /**
     * movie supplies the cover URL and description, while movieModel supplies the link, the title
     * shown in the player and the identity used by FavoriteManager.
     */
    private Movie2 movie;
    private MovieItem movieModel;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private ProgressBar progressBar;
    private TextView infoText, toolbarTitle;
    private EpisodeAdapter episodeAdapter;
    /**
     * Page content passed in the Intent; loadEpisodeList parses it, so it must be read before
     * loadMovieDetails runs.
     */
    private String html;
    private boolean hasLoaded = false;
    /**
     * Last id passed to playEpisode; the retry path in playEpisode calls itself again with this
     * value.
     */
    private String currentEpisodeId;
    /**
     * Counts retries in playEpisode's non-host branch; it is a field, so it persists across calls
     * and is reset to 0 only after the third retry.
     */
    private int retryCount = 0;
    /**
     * Holds either the server list or the episode list, depending on which branch of
     * loadEpisodeList ran; the server buttons index into it by view id.
     */
    private ArrayList<Episode2> episodes;
    /**
     * Config map captured once in onCreate; onResume and onBackKeyPress check it for null before
     * reading thresholds from it.
     */
    private HashMap<String, Object> remoteConfig;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_go_movie_detail);

        // hold remote Config value
        remoteConfig = MyApplication.getInstance().getConfig();

        // Registers this activity with the player so its onBackKeyPress callback is called.
        JCVideoPlayer.setOnBackKeyPress(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // The default title is hidden; the toolbar's own toolbar_title view is looked up
        // separately.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow simply finishes this activity instead of navigating to a declared parent.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                M4UMovieDetailActivity.this.finish();
            }
        });
        // get data from intent
        Intent intent = getIntent();
        // The extras are read under the keys "movie", "model" and "html"; a missing model makes
        // movieModel.getLink() throw inside loadMovieDetails.
        movie = (Movie2) intent.getSerializableExtra("movie");
        movieModel = (MovieItem) intent.getSerializableExtra("model");
        html = intent.getStringExtra("html");
        // Any exception during setup shows the "no available" message and closes the screen, so a
        // bad or missing extra ends the activity instead of leaving it half built.
        try {
            loadMovieDetails();

        } catch (Exception e) {
            Toast.makeText(M4UMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Builds the static part of the screen and triggers source parsing; it assumes movie,
     * movieModel and html are already set by onCreate.
     */
    private void loadMovieDetails() {
        // Both source selectors start hidden; loadEpisodeList shows the button row again only when
        // it parses servers, and the radio group is shown later by fetchEpisodeLinks.
        findViewById(R.id.layout_watching).setVisibility(View.GONE);
        findViewById(R.id.radioGroup_link).setVisibility(View.GONE);
        // progressBar must be found before loadEpisodeList runs, because that method hides it at
        // its end.
        progressBar = findViewById(R.id.progressBar);
        loadEpisodeList(movieModel.getLink());
        // favorite
        favoriteButton = findViewById(R.id.img_favorite);
        // The stored favorite state sets both the icon and the tag once; after this the tag alone
        // drives the toggle.
        if (FavoriteManager.isFavorite(this, movieModel)) {
            favoriteButton.setImageResource(R.drawable.ic_favorite_pressed);
            favoriteButton.setTag("red");
        } else {
            favoriteButton.setImageResource(R.drawable.ic_favorite);
            favoriteButton.setTag("grey");
        }
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle logic: a "grey" tag (compared ignoring case) adds the favorite and
                // switches to "red"; any other tag removes it and switches to "grey".
                if (view.getTag().toString().equalsIgnoreCase("grey")) {
                    FavoriteManager.getInstance().addFavorite(M4UMovieDetailActivity.this, movieModel);
                    view.setTag("red");
                    favoriteButton.setImageResource(R.drawable.ic_favorite_pressed);
                } else {
                    FavoriteManager.getInstance().removeFavorite(M4UMovieDetailActivity.this, movieModel);
                    view.setTag("grey");
                    favoriteButton.setImageResource(R.drawable.ic_favorite);
                }
            }
        });
        // load movie thumbnail images
        String imageUrl = movie.getImageUrl();
        // A null or empty image URL is replaced by a fixed URL, so Glide is never handed an empty
        // string.
        if (movie.getImageUrl() == null || (movie.getImageUrl() != null && movie.getImageUrl().equals(""))) {
            imageUrl = "https://image.png";
        }
        // When the config flag isForcePassStore is true, the fixed URL is used whatever the
        // movie's image is; the cast unboxes, so a missing key or a non-Boolean value throws into
        // onCreate's catch and closes the screen.
        if ((boolean) MyApplication.getInstance().getConfig().get("isForcePassStore")) {
            imageUrl = "https://image.png";
        }
        coverImage = findViewById(R.id.img_avatar);
        // Glide shows the placeholder drawable while the image loads and cross-fades to the result
        // once it arrives.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.place_holder_vertical);
        Glide.with(this)
                .load(imageUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .into(coverImage);

        infoText = findViewById(R.id.tv_info);
        // ScrollingMovementMethod lets a long description scroll inside the TextView instead of
        // being cut off.
        infoText.setMovementMethod(new ScrollingMovementMethod());
        String info = movie.getDescription();
        infoText.setText(info);
    }

    /**
     * Parses html with parseServers first; a non-empty result becomes a row of server buttons,
     * otherwise the same html is parsed with parseEpisodes into a five-column episode grid.
     */
    private void loadEpisodeList(String movieId) {
        try {
            episodes = M4uServerParser.parseServers(html); // get server link
            Logger.info(TAG, "List size === " + episodes.size());
            // Example: three parsed servers produce buttons with ids 0, 1 and 2, and tapping id 1
            // plays episodes.get(1).
            if (episodes != null && episodes.size() > 0) {
                // set servers
                findViewById(R.id.layout_watching).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.layout_watching)).removeAllViews();
                for (int i = 0; i < episodes.size(); i++) {
                    Button button = new Button(this);
                    // Each button wraps its content with weight 1 and a 5-pixel margin on each
                    // side, so all buttons share the row's spare width equally.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.weight = 1;
                    layoutParams.setMargins(5, 0, 5, 0);
                    button.setLayoutParams(layoutParams);
                    // The button id is set to the list index so the click handler can map back
                    // through view.getId(); this holds only while episodes is not replaced.
                    button.setId(i);
                    button.setText(episodes.get(i).getName());
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The server's link is passed as the id and its name as the server;
                            // playEpisode picks its branch from that name.
                            String eID = episodes.get(view.getId()).getLink();
                            Logger.info(TAG, "eID === " + eID);
                            playEpisode(eID, episodes.get(view.getId()).getName());
                        }
                    });

                    ((LinearLayout) findViewById(R.id.layout_watching)).addView(button);
                }

            } else {
                // Fallback when no servers are found: the same HTML is read as an episode list and
                // shown in a grid of five columns.
                episodes = M4uServerParser.parseEpisodes(html);
                gridLayoutManager = new GridLayoutManager(this, 5);
                recyclerView = findViewById(R.id.recycler_view);
                // The grid's adapter is created once with a fixed list, so the RecyclerView can
                // skip re-measuring itself when items change.
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setVisibility(View.VISIBLE);
                episodeAdapter = new EpisodeAdapter(this, episodes, new ItemListener<Episode2>() {
                    @Override
                    public void onItemClick(View view, int position, Episode2 item) {
                    }

                    @Override
                    public void onItemSelected(Episode2 item) {
                        // Selecting an episode requests that episode's server list through
                        // fetchEpisodeLinks.
                        fetchEpisodeLinks(item.getLink());
                    }
                });
                recyclerView.setAdapter(episodeAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on both success and failure so the spinner never stays up after parsing.
        hideLoading();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Sends a GET to the config value M4U_EPISODE_API followed by epLink, uncached with a
     * 30-second timeout, and parses the reply with parseServers; more than one server fills a
     * radio group, exactly one plays at once, and none shows the "no available" message.
     */
    private void fetchEpisodeLinks(String epLink) {
        showLoading(M4UMovieDetailActivity.this);
        try {
            Builders.Any.B loaderRequest = Ion.with(this).load("GET", MyApplication.getInstance().getConfig().get("M4U_EPISODE_API").toString() + epLink);
            loaderRequest.noCache().setTimeout(30 * 1000).asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    // Only a null body is treated as failure here; the exception argument is not
                    // consulted.
                    if (result != null) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            hideLoading();
                            Logger.info(TAG, "result === " + result);
                            final ArrayList<Episode2> servers = M4uServerParser.parseServers(result);
                            // Several servers: the radio group is shown, cleared and rebuilt so
                            // that earlier choices do not remain.
                            if (servers.size() > 1) {
                                // change server
                                ((RadioGroup) findViewById(R.id.radioGroup_link)).setVisibility(View.VISIBLE);
                                ((RadioGroup) findViewById(R.id.radioGroup_link)).removeAllViews();
                                RadioGroup radioGroup = findViewById(R.id.radioGroup_link);
                                // The listener is attached before the buttons are added and the
                                // first button is added already checked, so RadioGroup reports
                                // that check and server 0 starts playing straight away.
                                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                                        Logger.info(TAG, "Radio button id === " + checkedId);
                                        // checkedId equals the list index, because each button's
                                        // id is set to its loop index below.
                                        playEpisode(servers.get(checkedId).getLink(), servers.get(checkedId).getName());
                                    }
                                });
                                for (int i = 0; i < servers.size(); i++) {
                                    RadioButton radioButton = new RadioButton(M4UMovieDetailActivity.this);
                                    // Example: three servers give radio buttons 0, 1 and 2, with
                                    // button 0 checked.
                                    if (i == 0) {
                                        radioButton.setChecked(true);
                                    }
                                    radioButton.setText(servers.get(i).getName());
                                    radioButton.setId(i);
                                    radioGroup.addView(radioButton);
                                }
                            } else if (servers.size() == 1) {
                                ((RadioGroup) findViewById(R.id.radioGroup_link)).setVisibility(View.GONE);
                                ((RadioGroup) findViewById(R.id.radioGroup_link)).removeAllViews();
                                // A single server needs no choice, so the selector is hidden and
                                // that server plays directly.
                                playEpisode(servers.get(0).getLink(), servers.get(0).getName());
                            } else {
                                Toast.makeText(M4UMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            // A parse failure or a failure while building the selector shows the
                            // message and clears both loading indicators.
                            Toast.makeText(M4UMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                            hideLoading();
                            ex.printStackTrace();
                        }
                    } else {
                        Toast.makeText(M4UMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                        hideLoading();
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building the request itself, such as a missing config key making
            // toString throw, is handled the same way as a failed reply.
            Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            hideLoading();
            e.printStackTrace();
        }
    }

    /**
     * Stores eID, then picks one of three routes: the isForceBrowserNew config flag opens a
     * browser; a server name containing the host token checked below runs a three-request chain
     * that ends in the player; any other name asks the M4U_API endpoint for a source list and
     * passes it to showQualityDialog.
     */
    private void playEpisode(String eID, String server) {
        currentEpisodeId = eID;
        // check Force Browser
        if ((boolean) MyApplication.getInstance().getConfig().get("isForceBrowserNew")) {
            // With the flag set, the browser opens movieModel's link rather than eID, so the
            // chosen server does not affect where it goes.
            openInBrowser(movieModel.getLink());
        } else {
            showLoading(M4UMovieDetailActivity.this);
            // The name is lowercased first, so the token match ignores case.
            if (server.toLowerCase().contains("openload")) {
                // First request: the config value M4U_API_OPEN_LOAD plus eID; the reply body is
                // expected to be a URL.
                Builders.Any.B loaderRequest = Ion.with(this).load(MyApplication.getInstance().getConfig().get("M4U_API_OPEN_LOAD").toString() + eID);
                loaderRequest.noCache().setTimeout(30 * 1000).asString().setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (result != null) {
                            try {
                                Logger.info(TAG, "result === " + result);
                                String epLink = result.toString().trim();
                                String embedID = result.toString().trim().split("/")[4];
                                Logger.info(TAG, "embedID === " + embedID);
                                // Second request: OpenAPI_1 + id + OpenAPI_2, read as JSON, from
                                // which the string at result.ticket is taken.
                                Builders.Any.B loaderRequest = Ion.with(M4UMovieDetailActivity.this).load(remoteConfig.get("OpenAPI_1").toString() + embedID + remoteConfig.get("OpenAPI_2").toString());
                                loaderRequest.noCache().asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonObject result) {
                                        try {
                                            if (e == null) {
                                                Logger.info(TAG, "result === " + result.getAsJsonObject("result").get("ticket").getAsString());
                                                // Third URL: OpenAPI_3 + id + OpenAPI_4 + ticket;
                                                // its JSON reply's result.url is played fullscreen
                                                // under the movie's title.
                                                String url = remoteConfig.get("OpenAPI_3").toString() + embedID + remoteConfig.get("OpenAPI_4").toString() + result.getAsJsonObject("result").get("ticket").getAsString();
                                                Logger.info(TAG, "Url === " + url);
                                                Builders.Any.B loaderRequest = Ion.with(M4UMovieDetailActivity.this).load(url);
                                                loaderRequest.noCache().asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                                    @Override
                                                    public void onCompleted(Exception e, JsonObject result) {
                                                        try {
                                                            if (e == null) {
                                                                Logger.info(TAG, "result === " + result.toString());
                                                                // The popup counter goes up before the player opens;
                                                                // onResume reads it when the user returns.
                                                                AppUtils.setShowPopupAtMovieScreen(M4UMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(M4UMovieDetailActivity.this) + 1);
                                                                JCVideoPlayerStandard.startFullscreen(M4UMovieDetailActivity.this, JCVideoPlayerStandard.class , result.getAsJsonObject("result").get("url").getAsString(), movieModel.getTitle());
                                                                progressBar.setVisibility(View.GONE);
                                                                hideLoading();
                                                            } else {
                                                                // Any failure in the second or third step falls back
                                                                // to opening the first reply's URL through
                                                                // openInAppBrowser, so the user still gets a page.
                                                                openInAppBrowser(epLink);
                                                                progressBar.setVisibility(View.GONE);
                                                                hideLoading();
                                                                e.printStackTrace();
                                                            }
                                                        } catch (Exception ex) {
                                                            openInAppBrowser(epLink);
                                                            progressBar.setVisibility(View.GONE);
                                                            hideLoading();
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                });
                                            } else {
                                                openInAppBrowser(epLink);
                                                progressBar.setVisibility(View.GONE);
                                                hideLoading();
                                                e.printStackTrace();
                                            }
                                        } catch (Exception ex) {
                                            openInAppBrowser(epLink);
                                            progressBar.setVisibility(View.GONE);
                                            hideLoading();
                                            ex.printStackTrace();
                                        }
                                    }
                                });

                            } catch (Exception ex) {
                                // Failures before the second request is sent, such as a URL too
                                // short to hold an embed id, show the message instead of falling
                                // back to a page.
                                Toast.makeText(M4UMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.GONE);
                                hideLoading();
                                ex.printStackTrace();
                            }
                        } else {
                            Toast.makeText(M4UMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                            hideLoading();
                        }
                    }
                });
            } else {
                try {
                    // Non-host servers: the request URL is M4U_API + eID + "_" + movieModel's
                    // link.
                    Builders.Any.B loaderRequest = Ion.with(this).load(MyApplication.getInstance().getConfig().get("M4U_API").toString() + eID + "_" + movieModel.getLink());
                    loaderRequest.noCache().setTimeout(30 * 1000).asString().setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            if (result != null) {
                                try {
                                    // A "[" in the reply marks it as holding a source list; any
                                    // other reply is retried.
                                    if (result.contains("[")) {
                                        // Rewrites the reply into JSON: for var
                                        // s=[{file:'a',label:'b'}]; the keys file, type and label
                                        // get quoted, single quotes become double, the text after
                                        // the first "[" is kept and "[" put back, giving
                                        // [{"file":"a","label":"b"}]; and the substring on the
                                        // next line drops the final ";".
                                        String json = "[" + result.replace("file:", "\"file\":").replace("type:", "\"type\":").replace("label:", "\"label\":").replace("'", "\"").split("\\[")[1];
                                        Logger.info(TAG, "result === " + json.substring(0, json.length() - 1));
                                        showQualityDialog(json.substring(0, json.length() - 1));
                                        progressBar.setVisibility(View.GONE);
                                        hideLoading();
                                    } else {
                                        // An unusable reply retries with the same id and server;
                                        // retryCount goes 0→1→2→3, so at most four requests are
                                        // made, and then the counter resets and the spinner is
                                        // hidden without a message.
                                        if (retryCount < 3) {
                                            retryCount++;
                                            playEpisode(currentEpisodeId, server);
                                        } else {
                                            retryCount = 0;
                                            progressBar.setVisibility(View.GONE);
                                            hideLoading();
                                        }
                                    }
                                } catch (Exception ex) {
                                    Toast.makeText(M4UMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                    progressBar.setVisibility(View.GONE);
                                    hideLoading();
                                    ex.printStackTrace();
                                }
                            } else {
                                Toast.makeText(M4UMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.GONE);
                                hideLoading();
                            }
                        }
                    });
                } catch (Exception e) {
                    // A synchronous failure while building this request, such as a missing config
                    // key, shows the message and clears the loading state.
                    Toast.makeText(M4UMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    hideLoading();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses a JSON array of objects with "file" and "label" into two lists aligned by index,
     * shows the labels in a single-choice dialog, and routes the chosen file by its content: a
     * host-token chain, a second ticket chain, the in-app browser, the fullscreen player or an
     * external browser.
     */
    private void showQualityDialog(String json) {
        try {
            final List<String> labels = new ArrayList<>();
            final List<String> sources = new ArrayList<>();
            JSONArray array = new JSONArray(json);
            // An empty array shows the "no available" message; a missing "file" or "label" key
            // makes getString throw into the outer catch instead.
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String file = jsonObject.getString("file");
                    String label = jsonObject.getString("label");
                    labels.add(label);
                    sources.add(file);
                }
                if (labels.size() > 0) {
                    // show quality dialog
                    new MaterialDialog.Builder(this)
                            .title("Quality")
                            .items(labels)
                            .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                    if (position != -1) {
                                        Logger.info(TAG, "LINK === " + sources.get(position));
                                        String epLink = sources.get(position);
                                        // The routes are tested in order and the first match wins:
                                        // the host token, then "streamango", then the config
                                        // tokens M4U_Detail_Contain_1 and M4U_Detail_Contain_2,
                                        // then any link containing neither token 3 nor 4, and
                                        // lastly the external browser.
                                        if (sources.get(position).contains("openload")) {
                                            showLoading(M4UMovieDetailActivity.this);
                                            // Same fifth-piece embed-id rule as in playEpisode,
                                            // applied to the chosen source URL.
                                            String embedID = epLink.toString().trim().split("/")[4];
                                            Logger.info(TAG, "embedID === " + embedID);
                                            // Same ticket chain as playEpisode's host branch,
                                            // using the OpenAPI_1 to OpenAPI_4 config parts; each
                                            // failure opens the chosen source in the in-app
                                            // browser.
                                            Builders.Any.B loaderRequest = Ion.with(M4UMovieDetailActivity.this).load(remoteConfig.get("OpenAPI_1").toString() + embedID + remoteConfig.get("OpenAPI_2").toString());
                                            loaderRequest.noCache().asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                                @Override
                                                public void onCompleted(Exception e, JsonObject result) {
                                                    try {
                                                        if (e == null) {
                                                            Logger.info(TAG, "result === " + result.getAsJsonObject("result").get("ticket").getAsString());
                                                            String url = remoteConfig.get("OpenAPI_3").toString() + embedID + remoteConfig.get("OpenAPI_4").toString() + result.getAsJsonObject("result").get("ticket").getAsString();
                                                            Logger.info(TAG, "Url === " + url);
                                                            Builders.Any.B loaderRequest = Ion.with(M4UMovieDetailActivity.this).load(url);
                                                            loaderRequest.noCache().asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                                                @Override
                                                                public void onCompleted(Exception e, JsonObject result) {
                                                                    try {
                                                                        if (e == null) {
                                                                            Logger.info(TAG, "result === " + result.toString());
                                                                            AppUtils.setShowPopupAtMovieScreen(M4UMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(M4UMovieDetailActivity.this) + 1);
                                                                            JCVideoPlayerStandard.startFullscreen(M4UMovieDetailActivity.this, JCVideoPlayerStandard.class, result.getAsJsonObject("result").get("url").getAsString(), movieModel.getTitle());
                                                                            progressBar.setVisibility(View.GONE);
                                                                            hideLoading();
                                                                        } else {
                                                                            openInAppBrowser(epLink);
                                                                            progressBar.setVisibility(View.GONE);
                                                                            hideLoading();
                                                                            e.printStackTrace();
                                                                        }
                                                                    } catch (Exception ex) {
                                                                        openInAppBrowser(epLink);
                                                                        progressBar.setVisibility(View.GONE);
                                                                        hideLoading();
                                                                        ex.printStackTrace();
                                                                    }
                                                                }
                                                            });
                                                        } else {
                                                            openInAppBrowser(epLink);
                                                            progressBar.setVisibility(View.GONE);
                                                            hideLoading();
                                                            e.printStackTrace();
                                                        }
                                                    } catch (Exception ex) {
                                                        openInAppBrowser(epLink);
                                                        progressBar.setVisibility(View.GONE);
                                                        hideLoading();
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            });
                                        } else if (sources.get(position).contains("streamango")) {
                                            try {
                                                showLoading(M4UMovieDetailActivity.this);
                                                // The embed id is again split("/")[4]; here a short
                                                // URL is caught below, which both opens the link in
                                                // the in-app browser and shows the message.
                                                String embedID = epLink.split("/")[4];
                                                Logger.info(TAG, "embedID === " + embedID);
                                                Builders.Any.B loaderRequest = Ion.with(M4UMovieDetailActivity.this).load(remoteConfig.get("Mango_API_1").toString() + embedID + remoteConfig.get("Mango_API_2").toString());
                                                loaderRequest.noCache().asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                                    @Override
                                                    public void onCompleted(Exception e, JsonObject result) {
                                                        try {
                                                            if (e == null) {
                                                                Logger.info(TAG, "result === " + result.getAsJsonObject("result").get("ticket").getAsString());
                                                                String url = remoteConfig.get("Mango_API_3").toString() + embedID + remoteConfig.get("Mango_API_4").toString() + result.getAsJsonObject("result").get("ticket").getAsString();
                                                                Logger.info(TAG, "Url === " + url);
                                                                Builders.Any.B loaderRequest = Ion.with(M4UMovieDetailActivity.this).load(url);
                                                                loaderRequest.noCache().asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                                                    @Override
                                                                    public void onCompleted(Exception e, JsonObject result) {
                                                                        try {
                                                                            if (e == null) {
                                                                                Logger.info(TAG, "result === " + result.toString());
                                                                                AppUtils.setShowPopupAtMovieScreen(M4UMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(M4UMovieDetailActivity.this) + 1);
                                                                                JCVideoPlayerStandard.startFullscreen(M4UMovieDetailActivity.this, JCVideoPlayerStandard.class, result.getAsJsonObject("result").get("url").getAsString(), movieModel.getTitle());
                                                                                progressBar.setVisibility(View.GONE);
                                                                                hideLoading();
                                                                            } else {
                                                                                openInAppBrowser(epLink);
                                                                                progressBar.setVisibility(View.GONE);
                                                                                hideLoading();
                                                                                e.printStackTrace();
                                                                            }
                                                                        } catch (Exception ex) {
                                                                            openInAppBrowser(epLink);
                                                                            progressBar.setVisibility(View.GONE);
                                                                            hideLoading();
                                                                            ex.printStackTrace();
                                                                        }
                                                                    }
                                                                });
                                                            } else {
                                                                openInAppBrowser(epLink);
                                                                progressBar.setVisibility(View.GONE);
                                                                hideLoading();
                                                                e.printStackTrace();
                                                            }
                                                        } catch (Exception ex) {
                                                            openInAppBrowser(epLink);
                                                            progressBar.setVisibility(View.GONE);
                                                            hideLoading();
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                });
                                            } catch (Exception e) {
                                                openInAppBrowser(epLink);
                                                Toast.makeText(M4UMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                                progressBar.setVisibility(View.GONE);
                                                hideLoading();
                                                e.printStackTrace();
                                            }
                                        } else if (sources.get(position).contains(MyApplication.getInstance().getConfig().get("M4U_Detail_Contain_1").toString())) {
                                            openInAppBrowser(sources.get(position));
                                        } else if (sources.get(position).contains(MyApplication.getInstance().getConfig().get("M4U_Detail_Contain_2").toString())) {
                                            openInAppBrowser(sources.get(position));
                                        } else if (!sources.get(position).contains(MyApplication.getInstance().getConfig().get("M4U_Detail_Contain_3").toString()) && !sources.get(position).contains(MyApplication.getInstance().getConfig().get("M4U_Detail_Contain_4").toString())) {
                                            AppUtils.setShowPopupAtMovieScreen(M4UMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(M4UMovieDetailActivity.this) + 1);
                                            JCVideoPlayerStandard.startFullscreen(M4UMovieDetailActivity.this, JCVideoPlayerStandard.class, sources.get(position), movieModel.getTitle());
                                        } else {
                                            // Only links containing token 3 or token 4 reach here
                                            // and go to the external browser through
                                            // openInBrowser.
                                            openInBrowser(sources.get(position));
                                        }
                                    }
                                    return true;
                                }
                            })
                            .positiveText("Choose")
                            .show();
                }
                // The spinner is hidden as soon as the dialog is shown; the request chains in the
                // callback show it again when they start.
                progressBar.setVisibility(View.GONE);
                hideLoading();
            } else {
                Toast.makeText(M4UMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                hideLoading();
            }
        } catch (Exception e) {
            // Malformed JSON ends up here and only shows the message and hides the progress bar.
            Toast.makeText(M4UMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Opens url in an external app after replacing every "preview" with "view", so a/b/preview
     * becomes a/b/view; NEW_TASK starts it in its own task.
     */
    private void openInBrowser(String url) {
        try {
            Uri webpage = Uri.parse(url.replace("preview", "view"));
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The popup counter rises only after startActivity returns; when no app can handle the
            // link, startActivity throws and the catch shows the "no available" message instead.
            AppUtils.setShowPopupAtMovieScreen(this, AppUtils.getShowPopupAtMovieScreen(this) + 1);
            Toast.makeText(M4UMovieDetailActivity.this, getString(R.string.open_web_brower), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(M4UMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * These lifecycle overrides only call the superclass and add no behavior.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
        super.onSaveInstanceState(bundle, persistableBundle);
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
        // JCVideoPlayer.backPress() returns true when the player consumed the press, for example
        // by leaving fullscreen, so the activity is not closed in that case.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // The player is paused and resumed alongside the activity; exceptions from the player are
        // swallowed so a lifecycle event never crashes the screen.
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

        // check show admob popup
        if (remoteConfig != null) {
            // All three conditions must hold, checked left to right, so showPopup is called only
            // when the counter has reached Admob_Popup_Movie_Detail_Value and the start count has
            // reached Admob_Popup_Movie_Detail_Number; with values 3 and 2, the third launch plus
            // at least two starts asks for a popup. The counter resets only when showPopup returns
            // true, and the int casts need Integer config values.
            if (AppUtils.getShowPopupAtMovieScreen(this) >= (int) remoteConfig.get("Admob_Popup_Movie_Detail_Value") && AppUtils.getStartCount(this) >= (int) remoteConfig.get("Admob_Popup_Movie_Detail_Number") && MyApplication.getInstance().getAdManager().showPopup()) {
                AppUtils.setShowPopupAtMovieScreen(this, 0);

            }
        }
    }

    @Override
    public void onBackKeyPress() {
        if (remoteConfig != null) {
            if (AppUtils.getShowPopupAtMovieScreen(this) >= (int) remoteConfig.get("Admob_Popup_Movie_Detail_Value") && AppUtils.getStartCount(this) >= (int) remoteConfig.get("Admob_Popup_Movie_Detail_Number") && MyApplication.getInstance().getAdManager().showPopup()) {
                AppUtils.setShowPopupAtMovieScreen(this, 0);
            }
        }
    }
}
