/*
 * Builds a movie detail screen from three intent extras: the movie, its list model and page HTML
 * that was already fetched, and turns that HTML into playable sources. onCreate calls
 * loadMovieDetails, which calls loadServers; a server button, or an episode picked through
 * loadEpisodes, leads to playServer. playServer either resolves a direct stream with two chained
 * JSON requests and plays it fullscreen, or hands the URL to openInBrowser. openInBrowser opens a
 * viewer only while a stored cookie and refresh time are fresh; otherwise it sends the user to
 * authenticate, and onActivityResult restamps the time. A launch counter kept in AppUtils is
 * raised on each playback or browser launch and reset when an ad popup is shown.
 */
package com.telratix.pokemongui.UI.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.CookieManager;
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
import com.telratix.pokemongui.Control.M4uScraper;
import com.telratix.pokemongui.Control.M4uServerParser;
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

public class AZMovieDetailActivity extends BaseActivity
        implements JCVideoPlayer.OnBackKeyPressListener {

    /**
     * Read from the "movie" extra; only its description is used, placed under the title in the
     * info text.
     */
    private Movie2 movie;
    /**
     * Read from the "model" extra; it supplies the title, poster URL and link, and is the key
     * passed to FavoriteManager.
     */
    private MovieItem model;
    private ImageView avatarView, favoriteView;
    private TextView titleView, infoView;
    private ProgressBar progressBar;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;
    private EpisodeAdapter adapter;
    /**
     * Sources for this movie, parsed from html either as server buttons or as episode grid items.
     * Button click handlers index this list by view id, so its order must match the order in which
     * the buttons were built.
     */
    private ArrayList<Episode2> servers;
    private boolean busy = false;

    /**
     * Remote config map from MyApplication; holds the API prefixes and suffixes, cookie keys and
     * ad thresholds read below. onResume and onBackKeyPress check it for null before use.
     */
    private HashMap<String, Object> config;

    private String serverUrl;
    private int selectedIndex = 0;
    /**
     * Set only on the direct-embed branch of playServer; onActivityResult only logs it.
     */
    private String movieSlug;
    /**
     * Page HTML passed in by the caller; both parsers in loadServers read it, so the source list
     * itself needs no network request.
     */
    private String html;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_go_movie_detail);
        config = MyApplication.getInstance().getConfig();

        // Registers this activity so that onBackKeyPress below runs when the player's back key is
        // used.
        JCVideoPlayer.setOnBackKeyPress(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // The default title is turned off; the toolbar layout carries its own title TextView
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent mIntent = getIntent();
        movie = (Movie2) mIntent.getSerializableExtra("movie");
        model = (MovieItem) mIntent.getSerializableExtra("model");
        html = mIntent.getStringExtra("html");

        // Any exception while filling the screen, such as a missing "model" extra that leaves
        // model null, shows the no-available toast and closes the activity rather than leaving a
        // half-built screen.
        try {
            loadMovieDetails();
        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            finish();
        }

    }

    /**
     * Both source containers are hidden first so that loadServers can reveal only the one that
     * applies. progressBar must be looked up before loadServers runs, because loadServers hides it
     * when it finishes.
     */
    private void loadMovieDetails() {
        findViewById(R.id.layout_watching).setVisibility(View.GONE);
        findViewById(R.id.radioGroup_link).setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar);
        loadServers(model.getLink());
        favoriteView = (ImageView) findViewById(R.id.img_favorite);
        // The view tag "red" or "grey" mirrors the stored favorite state; the click handler reads
        // the tag, not FavoriteManager, to decide whether to add or remove.
        if (FavoriteManager.isFavorite(this, model)) {
            favoriteView.setImageResource(R.drawable.ic_favorite_pressed);
            favoriteView.setTag("red");
        } else {
            favoriteView.setImageResource(R.drawable.ic_favorite);
            favoriteView.setTag("grey");
        }

        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles both the store and the tag, so repeated taps alternate add, remove, add.
                if (view.getTag().toString().equalsIgnoreCase("grey")) {
                    FavoriteManager.getInstance().addFavorite(AZMovieDetailActivity.this, model);
                    view.setTag("red");
                    favoriteView.setImageResource(R.drawable.ic_favorite_pressed);
                } else {
                    FavoriteManager.getInstance().removeFavorite(AZMovieDetailActivity.this, model);
                    view.setTag("grey");
                    favoriteView.setImageResource(R.drawable.ic_favorite);
                }
            }
        });
        avatarView = (ImageView) findViewById(R.id.img_avatar);
        // Glide loads the poster with a cross-fade and shows the vertical placeholder until the
        // image arrives.
        Glide.with(this)
                .load(model.getImageUrl())
                .transition(DrawableTransitionOptions.withCrossFade()).apply(new RequestOptions().placeholder(R.drawable.place_holder_vertical))
                .into(avatarView);
        infoView = (TextView) findViewById(R.id.tv_info);
        // Lets the title and description text scroll inside its own TextView when it is longer
        // than the view.
        infoView.setMovementMethod(new ScrollingMovementMethod());
        String desc = model.getTitle() + "\n\n" + movie.getDescription();
        infoView.setText(desc);
    }

    /**
     * Tries M4uScraper on html first; a non-empty result becomes a row of buttons labelled "Server
     * 1" to "Server n". Otherwise html is parsed as episodes into a five-column grid, and
     * selecting one calls loadEpisodes with its link. Exceptions are only printed, and the loading
     * views are hidden afterwards in every case.
     */
    private void loadServers(String url) {
        try {
            servers = M4uScraper.getServers(html);
            Logger.info(TAG, "List size === " + servers.size());
            if (servers != null && servers.size() > 0) {
                findViewById(R.id.layout_watching).setVisibility(View.VISIBLE);
                ((LinearLayout) findViewById(R.id.layout_watching)).removeAllViews();
                for (int i = 0; i < servers.size(); i++) {
                    Button btn = new Button(AZMovieDetailActivity.this);
                    LinearLayout.LayoutParams lp =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // A weight of 1 on each wrap-content button lets them share the row's spare
                    // width equally.
                    lp.weight = 1;
                    lp.setMargins(5, 0, 5, 0);
                    btn.setLayoutParams(lp);
                    // The view id doubles as the list index: the third button gets id 2, and its
                    // click plays servers.get(2).
                    btn.setId(i);
                    btn.setText("Server " + (i + 1));
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String eId = servers.get(view.getId()).getLink();
                            Logger.info(TAG, "eID === " + eId);
                            playServer(eId, servers.get(view.getId()).getName());
                        }
                    });
                    ((LinearLayout) findViewById(R.id.layout_watching)).addView(btn);
                }
            } else {
                // Fallback for pages whose HTML has no server list: the same HTML is read as
                // episodes instead.
                servers = M4uServerParser.parseEpisodes(html);
                gridLayoutManager = new GridLayoutManager(this, 5);
                recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setVisibility(View.VISIBLE);

                adapter = new EpisodeAdapter(this, servers, new ItemListener<Episode2>() {
                    @Override
                    public void onItemClick(View v, int position, Episode2 item) {

                    }

                    @Override
                    public void onItemSelected(Episode2 moreInfo) {
                        // The episode's link becomes the suffix of the episode API request.
                        loadEpisodes(moreInfo.getLink());

                    }
                });
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs after either branch, and also after a caught exception, so the spinner never stays
        // on.
        hideLoading();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * GETs the M4U_EPISODE_API prefix plus the episode link, uncached and with a 30-second
     * timeout, and parses the text as a server list. More than one server shows a radio group,
     * exactly one plays at once, none shows a toast. A null result, which is what a failed request
     * delivers, also shows the toast.
     */
    private void loadEpisodes(String url) {
        showLoading(this);
        try {
            Ion.with(this).load("GET", MyApplication.getInstance().getConfig().get("M4U_EPISODE_API").toString() + url)
                    .noCache().setTimeout(30000).asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    if (result != null) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            hideLoading();
                            Logger.info(TAG, "result === " + result);
                            final ArrayList<Episode2> items = M4uServerParser.parseServers(result);
                            // Example: three parsed servers show radios "Server 1" to "Server 3",
                            // while a single server skips the choice and plays directly.
                            if (items.size() > 1) {
                                ((RadioGroup) findViewById(R.id.radioGroup_link)).setVisibility(View.VISIBLE);
                                ((RadioGroup) findViewById(R.id.radioGroup_link)).removeAllViews();
                                RadioGroup mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_link);
                                // Each radio's id is its index in items, so the checked id i
                                // selects items.get(i); picking "Server 2" gives i = 1.
                                mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                        Logger.info(TAG, "Radio button id === " + i);
                                        playServer(items.get(i).getLink(), items.get(i).getName());
                                    }
                                });

                                for (int j = 0; j < items.size(); j++) {
                                    RadioButton mRadioButton = new RadioButton(AZMovieDetailActivity.this);
                                    // The first radio starts checked, so one option is always
                                    // shown as selected.
                                    if (j == 0) {
                                        mRadioButton.setChecked(true);
                                    }
                                    mRadioButton.setText("Server " + (j + 1));
                                    mRadioButton.setId(j);
                                    mRadioGroup.addView(mRadioButton);
                                }

                            } else if (items.size() == 1) {
                                ((RadioGroup) findViewById(R.id.radioGroup_link)).setVisibility(View.GONE);
                                ((RadioGroup) findViewById(R.id.radioGroup_link)).removeAllViews();
                                playServer(items.get(0).getLink(), items.get(0).getName());
                            } else {
                                Toast.makeText(AZMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            Toast.makeText(AZMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                            hideLoading();
                            ex.printStackTrace();
                        }
                    } else {
                        Toast.makeText(AZMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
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
     * Branches on a case-insensitive substring of the URL. The two host branches take an embed id
     * from the URL and request config prefix + id + suffix, expecting JSON with result.ticket.
     * They then request a second URL built from the id and that ticket, whose result.url is played
     * fullscreen under the model title. Any failure in either request or in reading the JSON falls
     * back to openInBrowser with the original URL.
     */
    private void playServer(final String url, final String name) {
        // The URL is stored in serverUrl before any request is made.
        serverUrl = url;
        showLoading(this);
        if (url.toLowerCase().contains("openload")) {
            final String embedID = url.toString().trim().split("\\/")[4];
            Logger.info(TAG, "embedID === " + embedID);

            Ion.with(this).load(config.get("OpenAPI_1").toString() + embedID + config.get("OpenAPI_2").toString())
                    .noCache().asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    try {
                        if (e == null) {
                            Logger.info(TAG, "result === " + result.getAsJsonObject("result").get("ticket").getAsString());
                            // The second URL needs the ticket from the first response, so the two
                            // requests must run in this order, the second inside the first
                            // callback.
                            String embedURL = config.get("OpenAPI_3").toString() + embedID + config.get("OpenAPI_4").toString() + result.getAsJsonObject("result").get("ticket").getAsString();
                            Logger.info(TAG, "Url === " + embedURL);
                            Ion.with(AZMovieDetailActivity.this).load(embedURL).noCache().asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject result) {
                                    try {
                                        if (e == null) {
                                            Logger.info(TAG, "result === " + result.toString());
                                            //Play videos
                                            AppUtils.setShowPopupAtMovieScreen(AZMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(AZMovieDetailActivity.this) + 1);
                                            // The stream URL is read from result.url of the second
                                            // response; if that field is missing, the exception
                                            // takes the browser fallback.
                                            JCVideoPlayerStandard.startFullscreen(AZMovieDetailActivity.this, JCVideoPlayerStandard.class, result.getAsJsonObject("result").get("url").getAsString(), model.getTitle());
                                            progressBar.setVisibility(View.GONE);
                                            hideLoading();

                                        } else {
                                            openInBrowser(url);
                                            progressBar.setVisibility(View.GONE);
                                            hideLoading();
                                            e.printStackTrace();
                                        }
                                    } catch (Exception ex) {
                                        openInBrowser(url);
                                        progressBar.setVisibility(View.GONE);
                                        hideLoading();
                                        ex.printStackTrace();
                                    }
                                }
                            });

                        } else {
                            openInBrowser(url);
                            progressBar.setVisibility(View.GONE);
                            hideLoading();
                            e.printStackTrace();
                        }
                    } catch (Exception ex) {
                        openInBrowser(url);
                        progressBar.setVisibility(View.GONE);
                        hideLoading();
                        ex.printStackTrace();
                    }
                }
            });

        } else if (url.toLowerCase().contains("streamango")) {
            try {
                // Same id extraction as the branch above; a URL with fewer than five parts throws
                // here and takes the outer catch, which also opens the browser.
                final String embedID = url.split("\\/")[4];
                Logger.info(TAG, "embedID === " + embedID);

                Ion.with(this).load(config.get("Mango_API_1").toString() + embedID + config.get("Mango_API_2").toString())
                        .noCache().asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            if (e == null) {
                                Logger.info(TAG, "result === " + result.getAsJsonObject("result").get("ticket").getAsString());
                                // Same two-step ticket flow, built from the Mango_API config keys
                                // instead.
                                String embedURL = config.get("Mango_API_3").toString() + embedID + config.get("Mango_API_4").toString() + result.getAsJsonObject("result").get("ticket").getAsString();
                                Logger.info(TAG, "Url === " + embedURL);

                                Ion.with(AZMovieDetailActivity.this).load(embedURL).noCache().asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonObject result) {
                                        try {
                                            if (e == null) {
                                                Logger.info(TAG, "result === " + result.toString());
                                                //Play videos
                                                AppUtils.setShowPopupAtMovieScreen(AZMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(AZMovieDetailActivity.this) + 1);
                                                JCVideoPlayerStandard.startFullscreen(AZMovieDetailActivity.this, JCVideoPlayerStandard.class, result.getAsJsonObject("result").get("url").getAsString(), model.getTitle());
                                                progressBar.setVisibility(View.GONE);
                                                hideLoading();

                                            } else {
                                                openInBrowser(url);
                                                progressBar.setVisibility(View.GONE);
                                                hideLoading();
                                                e.printStackTrace();
                                            }
                                        } catch (Exception ex) {
                                            openInBrowser(url);
                                            progressBar.setVisibility(View.GONE);
                                            hideLoading();
                                            ex.printStackTrace();
                                        }
                                    }
                                });

                            } else {
                                openInBrowser(url);
                                progressBar.setVisibility(View.GONE);
                                hideLoading();
                                e.printStackTrace();
                            }
                        } catch (Exception ex) {
                            openInBrowser(url);
                            progressBar.setVisibility(View.GONE);
                            hideLoading();
                            ex.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                openInBrowser(url);
                Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                hideLoading();
                e.printStackTrace();

            }
        } else {
            try {
                // The flag is unboxed from the config map; if the key is missing, the null
                // unboxing throws and the catch below shows the no-available toast.
                if ((Boolean) MyApplication.getInstance().getConfig().get("AZ_Need_To_Server")) {
                    Ion.with(this)
                            .load(MyApplication.getInstance().getConfig().get("AZ_API").toString() + url)
                            .noCache().setTimeout(30000).asString().setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            if (result != null) {
                                try {
                                    Logger.info(TAG, "result === " + result);
                                    String mURL = result;
                                    Logger.info(TAG, "mURL === " + mURL);
                                    openInBrowser(mURL);

                                    progressBar.setVisibility(View.GONE);
                                    hideLoading();
                                } catch (Exception ex) {
                                    Toast.makeText(AZMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                    progressBar.setVisibility(View.GONE);
                                    hideLoading();
                                    ex.printStackTrace();
                                }
                            } else {
                                Toast.makeText(AZMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.GONE);
                                hideLoading();
                            }
                        }
                    });
                } else {
                    movieSlug = url.split("\\/")[3];
                    // No request is pending on this branch, so the loading dialog closes right
                    // away; the embed page URL is AZ_EMBED_URL plus the slug.
                    hideLoading();
                    String moviePageUrl = MyApplication.getInstance().getConfig().get("AZ_EMBED_URL").toString() + movieSlug;

                    Logger.info(TAG, "Movie link === " + moviePageUrl);

                    Logger.info(TAG, "Check cookies === " + CookieManager.getInstance().hasCookies());

                    openInBrowser(moviePageUrl);
                }
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                hideLoading();
                e.printStackTrace();
            }
        }

    }

    /**
     * Opens a viewer only while the session counts as fresh. That needs cookies to exist, a cookie
     * for the AZ_COOKIE_CHECK URL to exist, and the time since the stored refresh to be below
     * AZ_REFRESH_TIME milliseconds. Example: a refresh 600000 ms ago with a limit of 3600000
     * counts as fresh. A stale session opens an authentication page for a result instead, and the
     * requested URL itself is not opened.
     */
    private void openInBrowser(String url) {
        try {
            Logger.info(TAG, "Times === " + System.currentTimeMillis());
            Logger.info(TAG, "Times === " + AppUtils.getRefreshTime(this));
            Logger.info(TAG, "Times === " + (System.currentTimeMillis() - AppUtils.getRefreshTime(this)));
            if (CookieManager.getInstance().hasCookies()
                    && CookieManager.getInstance().getCookie(MyApplication.getInstance().getConfig().get("AZ_COOKIE_CHECK").toString()) != null
                    && (System.currentTimeMillis() - AppUtils.getRefreshTime(this)) < Long.parseLong(MyApplication.getInstance().getConfig().get("AZ_REFRESH_TIME").toString())) {

                // URLs containing either AZ_Detail_Contain marker go to an outside app through
                // ACTION_VIEW; all other URLs go to the in-app browser.
                if (url.contains(MyApplication.getInstance().getConfig().get("AZ_Detail_Contain_5").toString()) || url.contains(MyApplication.getInstance().getConfig().get("AZ_Detail_Contain_6").toString())) {
                    try {
                        // String.replace swaps every "preview" for "view", so ".../file/preview"
                        // becomes ".../file/view".
                        String playerUrl = url.replace("preview", "view");
                        Uri uri = Uri.parse(playerUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // NEW_TASK starts the outside viewer in its own task rather than on this
                        // activity's stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                        // Counts this launch toward the ad popup threshold, just as a fullscreen
                        // playback does.
                        AppUtils.setShowPopupAtMovieScreen(this, AppUtils.getShowPopupAtMovieScreen(this) + 1);

                        Toast.makeText(this, getString(R.string.open_web_brower), Toast.LENGTH_LONG).show();

                    } catch (Exception ex) {
                        Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                    }

                } else {
                    Intent homeIntent = new Intent(this, CustomBrowserActivity.class);
                    homeIntent.putExtra("ARG_LINK_WEB", url);
                    startActivity(homeIntent);

                    AppUtils.setShowPopupAtMovieScreen(this, AppUtils.getShowPopupAtMovieScreen(this) + 1);

                    Toast.makeText(this, getString(R.string.open_in_app_brower), Toast.LENGTH_LONG).show();
                }

            } else {
                // Load update cookies again
                String authenURL = "";
                // The authentication page is chosen in order: a non-empty AZ_AUTHENTICATION_URL,
                // then a non-empty model link, then the URL that was asked for.
                if (MyApplication.getInstance().getConfig().get("AZ_AUTHENTICATION_URL") != null && !MyApplication.getInstance().getConfig().get("AZ_AUTHENTICATION_URL").toString().equals(""))

                    authenURL = MyApplication.getInstance().getConfig().get("AZ_AUTHENTICATION_URL").toString();
                else {
                    if (model.getLink() != null && !model.getLink().equals("")) {
                        authenURL = model.getLink();
                    } else
                        authenURL = url;
                }
                Logger.info(TAG, "Authentication link === " + authenURL);

                Intent homeIntent = new Intent(this, CustomBrowserActivity.class);
                homeIntent.putExtra("ARG_LINK_WEB", authenURL);
                // Started for a result with request code 1, so that onActivityResult can restamp
                // the refresh time when the browser closes.
                startActivityForResult(homeIntent, 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stamps the refresh time with the current time, whatever the request or result code, and
     * tells the user to choose again. The next openInBrowser call within AZ_REFRESH_TIME then
     * takes the fresh path, as long as the cookie check also passes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(TAG, "onActivityResult link === " + movieSlug);
        AppUtils.setRefreshTime(this, System.currentTimeMillis());
        Toast.makeText(this, "Please select Episode again. You have passed authentication step", Toast.LENGTH_LONG).show();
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
            // Pauses any playing video along with the activity; exceptions from the player are
            // ignored.
            JCVideoPlayer.goOnPlayOnPause();
        } catch (Exception ex) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Resumes paused playback; exceptions from the player are ignored.
            JCVideoPlayer.goOnPlayOnResume();
        } catch (Exception ex) {

        }
        if (config != null) {
            // A popup is tried only when the launch counter has reached
            // Admob_Popup_Movie_Detail_Value and the app start count has reached
            // Admob_Popup_Movie_Detail_Number. Because && short-circuits, showPopup runs only once
            // both thresholds are met. Example: with a value of 3, the third launch brings the
            // counter to 3 and makes a popup eligible.
            if (AppUtils.getShowPopupAtMovieScreen(this) >= (Integer) config.get("Admob_Popup_Movie_Detail_Value")
                    && AppUtils.getStartCount(this) >= (Integer) config.get("Admob_Popup_Movie_Detail_Number")
                    && MyApplication.getInstance().getAdManager().showPopup()) {
                // The counter resets only when showPopup returns true, so a popup that was not
                // shown is tried again on a later resume.
                AppUtils.setShowPopupAtMovieScreen(this, 0);
            }
        }
    }


    /**
     * Runs the same popup check as onResume when the player's back key fires, so an ad can show
     * right after leaving fullscreen playback.
     */
    @Override
    public void onBackKeyPress() {

        if (config != null) {
            if (AppUtils.getShowPopupAtMovieScreen(this) >= (Integer) config.get("Admob_Popup_Movie_Detail_Value")
                    && AppUtils.getStartCount(this) >= (Integer) config.get("Admob_Popup_Movie_Detail_Number")
                    && MyApplication.getInstance().getAdManager().showPopup()) {
                AppUtils.setShowPopupAtMovieScreen(this, 0);
            }
        }
    }
}
