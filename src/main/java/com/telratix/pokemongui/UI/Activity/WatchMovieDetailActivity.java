/*
 * Shows a title's detail screen and turns the page HTML it is given into playable streams.
 * onCreate picks the page HTML from AppUtils or the intent, depending on WATCH_IS_WEBVIEW, and
 * initViews and loadLinks split it into an episode list or a set of "Server N" radio buttons.
 * Picking an episode goes through openLink: either the page is loaded into the hidden web view and
 * its HTML comes back through HtmlBridge to showServerList, or Ion fetches it and the same parsing
 * runs inline. Picking a server calls requestStream, which asks WATCH_API for a link, optionally
 * refined by resolveTaggedLink's extraction rules. resolveLink then routes the link to the quality
 * dialog, the fullscreen player, an embed API lookup or a browser, and a shared popup counter
 * bumped on playback decides in onResume and onBackKeyPress whether an interstitial is shown.
 */
package com.telratix.pokemongui.UI.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ananentertainment.hdmoviesfree.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.telratix.pokemongui.Adapter.EpisodeAdapter;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.FavoriteManager;
import com.telratix.pokemongui.Control.MovieParser;
import com.telratix.pokemongui.Model.Episode2;
import com.telratix.pokemongui.Model.Movie2;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * Implements the player's back-key listener so that a back press in the player runs the same popup
 * check as onResume. Most work is chained through Ion callbacks, and most failure paths show the
 * no_available toast and hide both the progress bar and the loading overlay.
 */
public class WatchMovieDetailActivity extends BaseActivity implements JCVideoPlayer.OnBackKeyPressListener {
    private TextView toolbarTitle;
    /**
     * Description source, read from the intent and replaced by MovieParser.parseDescription when
     * onCreate falls back to fetching the first episode page.
     */
    private Movie2 movie;
    /**
     * Item holding the title, poster URL and link. It is used for the favorite state, the poster,
     * the player caption and the title prefix that requestStream sends.
     */
    private MovieItem model;
    private ImageView avatarImage;
    private ImageView favoriteButton;
    private TextView infoText;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private EpisodeAdapter adapter;
    /**
     * Hidden web view that loads pages and hands their HTML back through the HTMLOUT bridge when
     * WATCH_IS_WEBVIEW is on.
     */
    private AdvancedWebView webView;
    private boolean htmlSent; // the page's HTML went out at the progress threshold
    private boolean isReady = false;
    /**
     * HTML that loadLinks parses episodes and servers from; it is set once in onCreate.
     */
    private String pageHtml;
    private int selectedIndex = 0;
    /**
     * Holds the episode list or, after server parsing, the server list. The radio listeners set in
     * onCreate and loadLinks read this field when a button is clicked, so their button ids index
     * whichever list was assigned last.
     */
    private ArrayList<Episode2> links;
    private ProgressBar progressBar;
    /**
     * Last value pulled out by a tag rule in resolveTaggedLink. It is kept in a field so the
     * interstitial callback, which runs later, can still pass it to resolveLink.
     */
    private String downloadUrl = "";
    private String currentLink;
    /**
     * Set when a tag rule yields a value that contains its format. It is reset at the start of
     * each resolveTaggedLink call and checked after the rule loop to decide whether the original
     * link must be resolved instead.
     */
    private boolean hasDirectLink = false;
    /**
     * Remote settings map from MyApplication. Values are read through (boolean) and (int) unboxing
     * casts, so a missing key makes the cast throw a NullPointerException.
     */
    private HashMap<String, Object> config;
    /**
     * True when the caller came from search; in loadLinks it lets a single episode still be shown
     * as a list.
     */
    private boolean isSearch;

    /**
     * Wires the toolbar, picks the page HTML, installs the web view hooks that send page HTML
     * back, then builds the views. If initViews throws, it falls back to fetching the first parsed
     * episode page. With no episodes to fall back on, it shows no_available and finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_movie_detail);
        config = MyApplication.getInstance().getConfig();

        // Registers this activity as the player's back-key listener, so onBackKeyPress below runs
        // when the player reports a back press.
        JCVideoPlayer.setOnBackKeyPress(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow just finishes this activity rather than navigating to a parent screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The intent must carry both movie and model, because initViews dereferences both of them.
        Intent intent = getIntent();
        movie = (Movie2) intent.getSerializableExtra("movie");
        model = (MovieItem) intent.getSerializableExtra("model");
        // With WATCH_IS_WEBVIEW on, the HTML comes from AppUtils instead of the "html" intent
        // extra.
        if ((boolean) config.get("WATCH_IS_WEBVIEW")) {
            pageHtml = AppUtils.getHtmlValues(this);
        } else {
            pageHtml = intent.getStringExtra("html");
        }

        isSearch = intent.getBooleanExtra("isSearch", false);
        webView = (AdvancedWebView) findViewById(R.id.webview);
        // Exposes HtmlBridge to page scripts as window.HTMLOUT; both injected scripts below call
        // its showHTML.
        webView.addJavascriptInterface(new HtmlBridge(), "HTMLOUT");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Logger.info("debugtag", "newProgress ==== " + newProgress);
                // A threshold of -1 turns this path off and leaves sending to onPageFinished.
                // Otherwise the HTML goes out once, at the first progress report at or above the
                // threshold. For example, with a threshold of 70, reports of 40 and 70 send at 70,
                // and a later report of 100 sends nothing because htmlSent is already true.
                if ((int) config.get("WATCH_MOVIE_WEBVIEW_PROGRESS_DETAIL_CHANGED") != -1 && newProgress >= (int) config.get("WATCH_MOVIE_WEBVIEW_PROGRESS_DETAIL_CHANGED")
                        && !htmlSent) {
                    htmlSent = true;
                    // Wraps the html element's inner markup in a head tag and passes it to
                    // HtmlBridge.showHTML, where showServerList parses servers from it.
                    webView.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Used only when the progress threshold is -1. Here the HTML is sent on every
                // page-finished event, with no htmlSent guard.
                if ((int) config.get("WATCH_MOVIE_WEBVIEW_PROGRESS_DETAIL_CHANGED") == -1) {
                    webView.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Clears the guard so that each new navigation can send its HTML once when it
                // reaches the threshold.
                htmlSent = false;
            }
        });
        try {
            initViews();
        } catch (Exception ex) {
            // In this fallback path, links is whatever loadLinks parsed before the failure, or
            // null if parsing never finished.
            Logger.info(TAG, "lists size ==== " + (links != null ? links.size() : "0"));
            if (links != null && links.size() > 0) {
                // Fetches the first episode's page, WATCH_URL plus its relative link, to rebuild
                // the description and poster.
                Ion.with(WatchMovieDetailActivity.this)
                        .load(MyApplication.getInstance().getConfig().get("WATCH_URL").toString() + links.get(0).getLink())
                        .noCache().asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                if (e == null) {
                                    movie = MovieParser.parseDescription(result);
                                    avatarImage = (ImageView) findViewById(R.id.img_avatar);
                                    Glide.with(WatchMovieDetailActivity.this).load(model.getImageUrl()).transition(DrawableTransitionOptions.withCrossFade()).apply(new RequestOptions().placeholder(R.drawable.place_holder_vertical)).into(avatarImage);
                                    infoText = (TextView) findViewById(R.id.tv_info);
                                    infoText.setMovementMethod(new ScrollingMovementMethod());
                                    // Same text layout as initViews: the title, a blank line, then
                                    // the parsed description.
                                    String movieDetails = model.getTitle() + "\n\n" + movie.getDescription();
                                    infoText.setText(movieDetails);
                                    // Only a single-episode title looks for server buttons on the
                                    // fetched page; with several episodes, only the description
                                    // and poster are refreshed.
                                    if (links.size() == 1) {
                                        ArrayList<Episode2> lists = MovieParser.parseServerLinks(result);
                                        if (lists.size() > 0) {
                                            // From here links holds servers, not episodes, so the
                                            // radio listener below indexes the server list.
                                            links = lists;
                                            RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup_link);
                                            radioGroup.setVisibility(View.VISIBLE);
                                            ((RadioGroup) findViewById(R.id.radioGroup_link)).removeAllViews();
                                            RadioGroup radioGroup2 = (RadioGroup) findViewById(R.id.radioGroup_link);
                                            radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                @Override
                                                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                                    Logger.info(TAG, "Radio button id === " + i);
                                                    // The checked id is the button's list index, set in
                                                    // the loop below, so it maps straight onto links.
                                                    requestStream(links.get(i).getLink());
                                                }
                                            });
                                            // The listener is set before the buttons are added.
                                            // None of them starts checked, so nothing is requested
                                            // until the user taps one.
                                            for (int i = 0; i < links.size(); i++) {
                                                RadioButton radioButton =
                                                        new RadioButton(WatchMovieDetailActivity.this);
                                                radioButton.setText("Server " + (i + 1));
                                                // Ids are 0-based list indices, so "Server 1" gets
                                                // id 0 and onCheckedChanged can pass the id straight
                                                // to links.get.
                                                radioButton.setId((i));
                                                radioGroup2.addView(radioButton);
                                            }

                                        } else {
                                            Toast.makeText(WatchMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();

                                        }
                                    }

                                    progressBar.setVisibility(View.GONE);
                                    hideLoading();
                                } else {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                // With no episodes to fall back on, the screen closes after the toast.
                Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                finish();
            }
        }

    }

    /**
     * Hides the watching layout and the server group, parses the links, sets up the favorite
     * toggle, and fills in the poster and the title-plus-description text.
     */
    private void initViews() {
        findViewById(R.id.layout_watching).setVisibility(View.GONE);
        findViewById(R.id.radioGroup_link).setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Must run after progressBar is looked up, because loadLinks hides it at the end.
        loadLinks(model.getLink());
        favoriteButton = (ImageView) findViewById(R.id.img_favorite);
        // The view tag, "red" or "grey", records the current state so the click handler can toggle
        // without asking FavoriteManager again.
        if (FavoriteManager.isFavorite(this, model)) {
            favoriteButton.setImageResource(R.drawable.ic_favorite_pressed);
            favoriteButton.setTag("red");
        } else {
            favoriteButton.setImageResource(R.drawable.ic_favorite);
            favoriteButton.setTag("grey");
        }
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "grey" means the item is not a favorite yet, so it is added and the tag switches
                // to "red"; otherwise it is removed and the tag switches back to "grey".
                if (view.getTag().toString().equalsIgnoreCase("grey")) {
                    FavoriteManager.getInstance().addFavorite(WatchMovieDetailActivity.this, model);
                    view.setTag("red");
                    favoriteButton.setImageResource(R.drawable.ic_favorite_pressed);
                } else {
                    FavoriteManager.getInstance().removeFavorite(WatchMovieDetailActivity.this, model);
                    view.setTag("grey");
                    favoriteButton.setImageResource(R.drawable.ic_favorite);
                }

            }
        });
        avatarImage = (ImageView) findViewById(R.id.img_avatar);
        Glide.with(this).load(model.getImageUrl()).transition(DrawableTransitionOptions.withCrossFade()).apply(new RequestOptions().placeholder(R.drawable.place_holder_vertical)).into(avatarImage);
        infoText = (TextView) findViewById(R.id.tv_info);
        infoText.setMovementMethod(new ScrollingMovementMethod());
        String movieDetails = model.getTitle() + "\n\n" + movie.getDescription();
        infoText.setText(movieDetails);
    }

    /**
     * Parses episodes from pageHtml and shows them as a one-column list when there is more than
     * one, or exactly one while searching or with WATCH_FORCE_SEARCH on. Otherwise the page is
     * treated as a single title and its server links become radio buttons. For example, one
     * episode with isSearch and WATCH_FORCE_SEARCH both false takes the radio-button path.
     */
    private void loadLinks(String html) {
        try {

            links = MovieParser.parseEpisodes(pageHtml);
            Logger.info(TAG, "List size === " + links.size());
            if (links != null && (links.size() > 1 || (links.size() >= 1 && (isSearch || (boolean) config.get("WATCH_FORCE_SEARCH"))))) {
                layoutManager = new GridLayoutManager(this, 1);
                recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new EpisodeAdapter(this, links, new ItemListener<Episode2>() {
                    @Override
                    public void onItemClick(View v, int type, Episode2 data) {
                    }

                    @Override
                    public void onItemSelected(Episode2 data) {
                        // Opens the episode page at WATCH_URL plus its relative link; the server
                        // choices for that page arrive later through openLink.
                        openLink(MyApplication.getInstance().getConfig().get("WATCH_URL").toString() + data.getLink());
                    }
                });
                recyclerView.setAdapter(adapter);
            } else {
                // If no server links are found, the group stays hidden as initViews left it and no
                // choice is shown.
                ArrayList<Episode2> lists = MovieParser.parseServerLinks(pageHtml);
                if (lists.size() > 0) {
                    links = lists;
                    RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup_link);
                    radioGroup.setVisibility(View.VISIBLE);
                    ((RadioGroup) findViewById(R.id.radioGroup_link)).removeAllViews();
                    RadioGroup radioGroup2 = (RadioGroup) findViewById(R.id.radioGroup_link);
                    radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            Logger.info(TAG, "Radio button id === " + i);
                            requestStream(links.get(i).getLink());
                        }
                    });
                    for (int i = 0; i < links.size(); i++) {
                        RadioButton radioButton =
                                new RadioButton(this);
                        radioButton.setText("Server " + (i + 1));
                        radioButton.setId((i));
                        radioGroup2.addView(radioButton);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs on success and on failure alike, since the catch above only logs.
        hideLoading();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Builds the server choice from HTML sent by the web view bridge. Two or more server links
     * produce "Server N" buttons, exactly one is requested at once with the group hidden, and none
     * shows no_available. The listener reads the local list, so a later change to the links field
     * does not affect these buttons.
     */
    private void showServerList(String html) {
        try {
            progressBar.setVisibility(View.GONE);
            hideLoading();
            Logger.info(TAG, "result === " + html);
            final ArrayList<Episode2> movies = MovieParser.parseServerLinks(html);
            if (movies.size() > 1) {
                ((RadioGroup) findViewById(R.id.radioGroup_link)).setVisibility(View.VISIBLE);
                ((RadioGroup) findViewById(R.id.radioGroup_link)).removeAllViews();
                RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup_link);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        Logger.info(TAG, "Radio button id === " + i);
                        // Button id i indexes the local movies list captured by this listener.
                        requestStream(movies.get(i).getLink());
                    }
                });
                for (int i = 0; i < movies.size(); i++) {
                    RadioButton radioButton =
                            new RadioButton(this);
                    radioButton.setText("Server " + (i + 1));
                    radioButton.setId((i));
                    radioGroup.addView(radioButton);
                }


            } else if (movies.size() == 1) {
                ((RadioGroup) findViewById(R.id.radioGroup_link)).setVisibility(View.GONE);
                ((RadioGroup) findViewById(R.id.radioGroup_link)).removeAllViews();
                // A single server needs no choice, so streaming starts right away.
                requestStream(movies.get(0).getLink());
            } else {
                Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();

            }
        } catch (Exception ex) {
            // Parsing failures show the toast and also clear both loading indicators.
            Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            hideLoading();
            ex.printStackTrace();
        }
    }

    /**
     * Loads an episode page and turns it into server choices. In web view mode the page goes into
     * the hidden web view and its HTML returns through HtmlBridge to showServerList. Otherwise Ion
     * fetches it with a 30-second timeout, and the same branching as showServerList runs inline in
     * the callback.
     */
    private void openLink(String link) {

        // The overlay stays up until showServerList or the callback below hides it.
        showLoading(this);
        if ((boolean) config.get("WATCH_IS_WEBVIEW")) {
            webView.loadUrl(link);
        } else {
            try {
                Ion.with(WatchMovieDetailActivity.this)
                        .load(link)
                        .noCache()
                        .setTimeout(30 * 1000)
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                // Ion hands back a null result on failure or timeout, and that
                                // case is reported as no_available.
                                if (result != null) {
                                    try {
                                        progressBar.setVisibility(View.GONE);
                                        hideLoading();
                                        Logger.info(TAG, "result === " + result);
                                        final ArrayList<Episode2> movies = MovieParser.parseServerLinks(result);
                                        // Same rule as showServerList: more than one server gives
                                        // buttons, one is streamed at once, and none shows the
                                        // toast.
                                        if (movies.size() > 1) {
                                            ((RadioGroup) findViewById(R.id.radioGroup_link)).setVisibility(View.VISIBLE);
                                            ((RadioGroup) findViewById(R.id.radioGroup_link)).removeAllViews();
                                            RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup_link);
                                            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                @Override
                                                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                                    Logger.info(TAG, "Radio button id === " + i);
                                                    requestStream(movies.get(i).getLink());
                                                }
                                            });
                                            for (int i = 0; i < movies.size(); i++) {
                                                RadioButton radioButton =
                                                        new RadioButton(WatchMovieDetailActivity.this);
                                                radioButton.setText("Server " + (i + 1));
                                                radioButton.setId((i));
                                                radioGroup.addView(radioButton);
                                            }


                                        } else if (movies.size() == 1) {
                                            ((RadioGroup) findViewById(R.id.radioGroup_link)).setVisibility(View.GONE);
                                            ((RadioGroup) findViewById(R.id.radioGroup_link)).removeAllViews();
                                            requestStream(movies.get(0).getLink());
                                        } else {
                                            Toast.makeText(WatchMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();

                                        }
                                    } catch (Exception ex) {
                                        Toast.makeText(WatchMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                        progressBar.setVisibility(View.GONE);
                                        hideLoading();
                                        ex.printStackTrace();
                                    }

                                } else {
                                    Toast.makeText(WatchMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                    progressBar.setVisibility(View.GONE);
                                    hideLoading();
                                }

                            }
                        });
            } catch (Exception ex) {
                Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                hideLoading();
                ex.printStackTrace();
            }
        }

    }

    /**
     * Routes a resolved stream link to the first branch whose pattern it matches.
     * WATCH_DETAIL_CONTENT_1/2 fetch a page holding a quality list, and 5/6 play directly. Keys
     * 3/4/7/8 and two fixed fragments open the in-app browser. Two embed paths become direct URLs
     * through two-step config APIs, and anything else goes to the in-app browser. Order matters,
     * because a link matching several patterns takes only the first branch.
     */
    private void resolveLink(final String link) {
        // Counts every resolve attempt before it is known whether playback will work.
        AppUtils.setWatchMovieCount(this, AppUtils.getWatchMovieCount(this) + 1);
        // These two keys are checked against the lower-cased link, so only lower-case fragments in
        // them can match, while the later keys are matched case-sensitively.
        if (link.toLowerCase().contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_1").toString()) || link.toLowerCase().contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_2").toString())) {
            try {
                Ion.with(WatchMovieDetailActivity.this)
                        .load(link)
                        .noCache()
                        .setTimeout(30 * 1000)
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                if (result != null) {
                                    try {
                                        Logger.info(TAG, "result === " + result);
                                        if (result.contains("[{")) {
                                            // Cuts out the first JSON array of objects in the
                                            // page. Example: for x=[{"file":"a","label":"720"}];
                                            // splitting on "[{" gives "file":"a","label":"720"}];,
                                            // splitting that on "}]" keeps
                                            // "file":"a","label":"720", and the brackets are put
                                            // back to give [{"file":"a","label":"720"}]. Text
                                            // after the first "}]" is dropped.
                                            showQualityChooser("[{" + result.split("\\[\\{")[1].split("\\}\\]")[0] + "}]");
                                        } else {
                                            Toast.makeText(WatchMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                        }
                                        progressBar.setVisibility(View.GONE);
                                        hideLoading();
                                    } catch (Exception ex) {
                                        Toast.makeText(WatchMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                        progressBar.setVisibility(View.GONE);
                                        hideLoading();
                                        ex.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(WatchMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                    progressBar.setVisibility(View.GONE);
                                    hideLoading();
                                }
                            }
                        });
            } catch (Exception ex) {
                Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                hideLoading();
                ex.printStackTrace();
            }
        } else if (link.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_5").toString()) || link.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_6").toString())) {
            // Direct playback counts toward the popup threshold checked in onResume and
            // onBackKeyPress.
            AppUtils.setShowPopupAtMovieScreen(this, AppUtils.getShowPopupAtMovieScreen(this) + 1);
            // Starts the library's fullscreen player with the link as the video URL and the title
            // as its caption.
            JCVideoPlayerStandard.startFullscreen(this, JCVideoPlayerStandard.class, link, model.getTitle());
            progressBar.setVisibility(View.GONE);
            hideLoading();
        } else if (link.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_3").toString()) || link.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_4").toString()) || link.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_7").toString()) || link.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_8").toString()) || link.contains("estream") || link.contains("thevideo")) {
            fallbackPlay(link);
            progressBar.setVisibility(View.GONE);
            hideLoading();
        } else if (link.toLowerCase().contains("openload.co/embed")) {
            final String embedId = link.toString().trim().split("/")[4];
            Logger.info(TAG, "embedID === " + embedId);
            // Two-step lookup. The first answer's result.ticket is read and appended to OpenAPI_3
            // + id + OpenAPI_4 to build the second URL, and the second answer's result.url is what
            // gets played.
            Ion.with(WatchMovieDetailActivity.this)
                    .load(config.get("OpenAPI_1").toString() + embedId + config.get("OpenAPI_2").toString())
                    .noCache()
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            try {
                                if (e == null) {
                                    Logger.info(TAG, "result === " + result.getAsJsonObject("result").get("ticket").getAsString());
                                    String Url = config.get("OpenAPI_3").toString() + embedId + config.get("OpenAPI_4").toString() + result.getAsJsonObject("result").get("ticket").getAsString();
                                    Logger.info(TAG, "Url === " + Url);
                                    Ion.with(WatchMovieDetailActivity.this)
                                            .load(Url)
                                            .noCache()
                                            .asJsonObject()
                                            .setCallback(new FutureCallback<JsonObject>() {
                                                @Override
                                                public void onCompleted(Exception e, JsonObject result) {
                                                    try {
                                                        if (e == null) {
                                                            Logger.info(TAG, "result === " + result.toString());
                                                            AppUtils.setShowPopupAtMovieScreen(WatchMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(WatchMovieDetailActivity.this) + 1);
                                                            JCVideoPlayerStandard.startFullscreen(WatchMovieDetailActivity.this, JCVideoPlayerStandard.class, result.getAsJsonObject("result").get("url").getAsString(), model.getTitle());
                                                            progressBar.setVisibility(View.GONE);
                                                            hideLoading();
                                                        } else {
                                                            // Any failure in either step, including a missing
                                                            // JSON field, falls back to opening the original
                                                            // link in the in-app browser.
                                                            fallbackPlay(link);
                                                            progressBar.setVisibility(View.GONE);
                                                            hideLoading();
                                                            e.printStackTrace();
                                                        }
                                                    } catch (Exception ex) {
                                                        fallbackPlay(link);
                                                        progressBar.setVisibility(View.GONE);
                                                        hideLoading();
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            });

                                } else {
                                    fallbackPlay(link);
                                    progressBar.setVisibility(View.GONE);
                                    hideLoading();
                                    e.printStackTrace();
                                }
                            } catch (Exception ex) {
                                fallbackPlay(link);
                                progressBar.setVisibility(View.GONE);
                                hideLoading();
                                ex.printStackTrace();
                            }
                        }
                    });
            // These run as soon as the request is queued, so the overlay closes while both API
            // calls are still in flight.
            progressBar.setVisibility(View.GONE);
            hideLoading();
        } else if (link.toLowerCase().contains("streamango.com/embed")) {
            try {
                // Same id rule as the branch above: index 4 of the slash split, with Mango_API
                // keys in place of OpenAPI keys.
                final String embedId = link.split("/")[4];
                Logger.info(TAG, "embedID === " + embedId);
                Ion.with(WatchMovieDetailActivity.this)
                        .load(config.get("Mango_API_1").toString() + embedId + config.get("Mango_API_2").toString())
                        .noCache()
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                try {
                                    if (e == null) {
                                        Logger.info(TAG, "result === " + result.getAsJsonObject("result").get("ticket").getAsString());
                                        String Url = config.get("Mango_API_3").toString() + embedId + config.get("Mango_API_4").toString() + result.getAsJsonObject("result").get("ticket").getAsString();
                                        Logger.info(TAG, "Url === " + Url);
                                        Ion.with(WatchMovieDetailActivity.this)
                                                .load(Url)
                                                .noCache()
                                                .asJsonObject()
                                                .setCallback(new FutureCallback<JsonObject>() {
                                                    @Override
                                                    public void onCompleted(Exception e, JsonObject result) {
                                                        try {
                                                            if (e == null) {
                                                                Logger.info(TAG, "result === " + result.toString());
                                                                AppUtils.setShowPopupAtMovieScreen(WatchMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(WatchMovieDetailActivity.this) + 1);
                                                                JCVideoPlayerStandard.startFullscreen(WatchMovieDetailActivity.this, JCVideoPlayerStandard.class, result.getAsJsonObject("result").get("url").getAsString(), model.getTitle());
                                                                progressBar.setVisibility(View.GONE);
                                                                hideLoading();
                                                            } else {
                                                                fallbackPlay(link);
                                                                progressBar.setVisibility(View.GONE);
                                                                hideLoading();
                                                                e.printStackTrace();
                                                            }
                                                        } catch (Exception ex) {
                                                            fallbackPlay(link);
                                                            progressBar.setVisibility(View.GONE);
                                                            hideLoading();
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                });

                                    } else {
                                        fallbackPlay(link);
                                        progressBar.setVisibility(View.GONE);
                                        hideLoading();
                                        e.printStackTrace();
                                    }
                                } catch (Exception ex) {
                                    fallbackPlay(link);
                                    progressBar.setVisibility(View.GONE);
                                    hideLoading();
                                    ex.printStackTrace();
                                }
                            }
                        });
            } catch (Exception ex) {
                // Only a failure while starting the request lands here; it opens the in-app
                // browser and also shows the toast.
                fallbackPlay(link);
                Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                hideLoading();
                ex.printStackTrace();
            }
            progressBar.setVisibility(View.GONE);
            hideLoading();
        } else {
            // Links that match no pattern are shown in the in-app browser.
            fallbackPlay(link);
            progressBar.setVisibility(View.GONE);
            hideLoading();
        }
    }

    /**
     * Fetches url and applies the extraction rules in parse to find a direct link. The first rule
     * whose extracted value contains its format wins and is resolved. If no rule matches, or the
     * fetch or a rule fails, the original stream link is resolved instead. When an interstitial is
     * ready it is shown first, and the resolve runs from its callback.
     */
    private void resolveTaggedLink(final String link, String url, final String parse) {
        hasDirectLink = false;
        Ion.with(WatchMovieDetailActivity.this)
                .load(url)
                .noCache()
                .setTimeout(30 * 1000)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (result != null) {
                            try {
                                Logger.info(TAG, "result === " + result);
                                Logger.info(TAG, "parse === " + parse);
                                // rules are separated by '|', each one is tag-position-attribute-format
                                String[] temp = parse.split("\\|");
                                if (temp.length > 0) {
                                    for (int i = 0; i < temp.length; i++) {
                                        Logger.info(TAG, "temp[i] === " + temp[i]);
                                        String tag = temp[i].split("-")[0];
                                        String pos = temp[i].split("-")[1];
                                        String att = temp[i].split("-")[2];
                                        String format = temp[i].split("-")[3];
                                        Logger.info(TAG, "tag === " + tag);
                                        Logger.info(TAG, "pos === " + pos);
                                        Logger.info(TAG, "att === " + att);
                                        Logger.info(TAG, "format === " + format);
                                        // The page is reparsed for each rule. pos is a 0-based
                                        // index into the matching tags; an index past the end, or
                                        // a non-numeric pos, throws and sends control to the catch
                                        // below, which resolves the original link.
                                        Element ele = Jsoup.parse(result).getElementsByTag(tag).get(Integer.valueOf(pos));
                                        // The literal attribute "null" means the element's text is
                                        // taken instead of an attribute.
                                        if (att.equals("null")) {
                                            downloadUrl = ele.text();
                                        } else {
                                            downloadUrl = ele.attr(att);
                                        }
                                        Logger.info(TAG, "downloadURL === " + downloadUrl);
                                        // A format of "null" never counts as a match, so such a
                                        // rule only sets downloadUrl and the loop moves on.
                                        if (!format.equals("null") && downloadUrl.contains(format)) {
                                            hasDirectLink = true;
                                            if (isInterstitialReady()) {
                                                showInterstitial(new ItemListener() {
                                                    @Override
                                                    public void onItemClick(View v, int type, Object data) {
                                                    }

                                                    @Override
                                                    public void onItemSelected(Object data) {
                                                        resolveLink(downloadUrl);
                                                    }
                                                });
                                            } else {
                                                resolveLink(downloadUrl);
                                            }
                                            // Stops at the first match so that later rules cannot
                                            // overwrite downloadUrl before the delayed callback
                                            // reads it.
                                            break;
                                        }
                                    }

                                }

                                // No rule produced a direct link, so the link the user originally
                                // chose is resolved.
                                if (!hasDirectLink) {
                                    if (isInterstitialReady()) {
                                        showInterstitial(new ItemListener() {
                                            @Override
                                            public void onItemClick(View v, int type, Object data) {
                                            }

                                            @Override
                                            public void onItemSelected(Object data) {
                                                resolveLink(link);
                                            }
                                        });
                                    } else {
                                        resolveLink(link);
                                    }
                                }
                            } catch (Exception ex) {
                                if (isInterstitialReady()) {
                                    showInterstitial(new ItemListener() {
                                        @Override
                                        public void onItemClick(View v, int type, Object data) {
                                        }

                                        @Override
                                        public void onItemSelected(Object data) {
                                            resolveLink(link);
                                        }
                                    });
                                } else {
                                    resolveLink(link);
                                }
                                ex.printStackTrace();

                            }
                        } else {
                            // A failed fetch also falls back to the original link.
                            if (isInterstitialReady()) {
                                showInterstitial(new ItemListener() {
                                    @Override
                                    public void onItemClick(View v, int type, Object data) {
                                    }

                                    @Override
                                    public void onItemSelected(Object data) {
                                        resolveLink(link);
                                    }
                                });
                            } else {
                                resolveLink(link);
                            }
                        }
                    }

                });
    }

    /**
     * Asks the WATCH_API service for the stream behind a server link, then hands the answer to
     * resolveTaggedLink or resolveLink. The link is kept in currentLink and the loading overlay is
     * shown first.
     */
    private void requestStream(final String link) {
        currentLink = link;
        showLoading(this);
        try {
            String parseURL = link;
            // When the link is empty or WATCH_ENABLE_SEND_HTML is on, the request carries the
            // title, a ten-dash separator and the link. For example, title "Foo" and link "/s/1"
            // become "Foo----------/s/1".
            if (link == null || link.isEmpty() || (boolean) MyApplication.getInstance().getConfig().get("WATCH_ENABLE_SEND_HTML")) {
                parseURL = model.getTitle() + "----------" + link;
            }
            Ion.with(WatchMovieDetailActivity.this)
                    .load(MyApplication.getInstance().getConfig().get("WATCH_API").toString() + parseURL)
                    .noCache()
                    .setTimeout(30 * 1000)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            if (result != null) {
                                try {
                                    Logger.info(TAG, "result === " + result);
                                    Logger.info(TAG, "mURL === " + result);
                                    boolean enoughData = false;

                                    // the answer is either a direct link or "url----------rules"
                                    if (!result.isEmpty()) {
                                        // Example: "pageUrl----------iframe-0-src-null" splits
                                        // into the page URL and the rule string, so
                                        // resolveTaggedLink runs. A reply with no separator is
                                        // treated as the stream link itself and sent to
                                        // resolveLink. Pieces after a second separator are
                                        // ignored.
                                        if (result.split("----------").length > 1) {
                                            enoughData = true;
                                        }
                                    }
                                    if (enoughData) {
                                        try {
                                            String[] parse = result.split("----------");
                                            String taggedUrl = parse[0];
                                            Logger.info(TAG, "link === " + taggedUrl);
                                            // Passes the user's original link along as the
                                            // fallback in case no rule yields a direct link.
                                            resolveTaggedLink(link, taggedUrl, parse[1]);
                                        } catch (Exception ex) {
                                            Toast.makeText(WatchMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                            progressBar.setVisibility(View.GONE);
                                            hideLoading();
                                            ex.printStackTrace();
                                        }
                                    } else {
                                        // When an interstitial is loaded it runs first, and the
                                        // resolve happens from its selection callback.
                                        if (isInterstitialReady()) {
                                            showInterstitial(new ItemListener() {
                                                @Override
                                                public void onItemClick(View v, int type, Object data) {
                                                }

                                                @Override
                                                public void onItemSelected(Object data) {
                                                    resolveLink(result);
                                                }
                                            });
                                        } else {
                                            resolveLink(result);
                                        }

                                    }


                                } catch (Exception ex) {
                                    Toast.makeText(WatchMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                    progressBar.setVisibility(View.GONE);
                                    hideLoading();
                                    ex.printStackTrace();
                                }
                            } else {
                                Toast.makeText(WatchMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.GONE);
                                hideLoading();
                            }

                        }
                    });
        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            hideLoading();
            ex.printStackTrace();
        }
    }

    /**
     * Reads a JSON array of objects with file and label fields and offers the labels in a
     * single-choice dialog. The chosen file is sent to WATCH_API. The answer is played fullscreen
     * if it contains WATCH_DETAIL_CHANGE_URL_1/2, opened in the external browser for 3/4, and
     * opened in the in-app browser otherwise. A missing file or label key throws and shows
     * no_available.
     */
    private void showQualityChooser(String html) {
        try {
            Logger.info(TAG, "Result === " + html);
            List<String> labels = new ArrayList<String>();
            final List<String> files = new ArrayList<String>();
            JSONArray jsonArray = new JSONArray(html);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String file = jsonObject.getString("file");
                    labels.add(jsonObject.getString("label"));
                    files.add(file);
                }

                if (labels.size() > 0) {
                    new MaterialDialog.Builder(this)
                            .title("Quality").items(labels).itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            if (which != -1) {
                                // Copied to a final local so the Ion callbacks can still open it
                                // in the browser after a failure.
                                final String selectedFile = files.get(which);
                                Logger.info(TAG, "LINK === " + files.get(which));
                                showLoading(WatchMovieDetailActivity.this);
                                try {
                                    Ion.with(WatchMovieDetailActivity.this)
                                            .load(MyApplication.getInstance().getConfig().get("WATCH_API").toString() + files.get(which))
                                            .noCache()
                                            .setTimeout(30 * 1000)
                                            .asString()
                                            .setCallback(new FutureCallback<String>() {
                                                @Override
                                                public void onCompleted(Exception e, String result) {
                                                    if (result != null) {
                                                        try {

                                                            progressBar.setVisibility(View.GONE);
                                                            hideLoading();
                                                            Logger.info(TAG, "result === " + result);
                                                            if (result.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CHANGE_URL_1").toString())
                                                                    || result.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CHANGE_URL_2").toString())) {
                                                                AppUtils.setShowPopupAtMovieScreen(WatchMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(WatchMovieDetailActivity.this) + 1);
                                                                // In this case the answer itself is the playable
                                                                // URL.
                                                                JCVideoPlayerStandard.startFullscreen(WatchMovieDetailActivity.this, JCVideoPlayerStandard.class, result, model.getTitle());
                                                            } else {
                                                                if (result.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CHANGE_URL_3").toString()) || result.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CHANGE_URL_4").toString())) {
                                                                    openInBrowser(result);
                                                                } else {
                                                                    openInAppBrowser(result);
                                                                }
                                                            }
                                                        } catch (Exception ex) {
                                                            Toast.makeText(WatchMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                                            progressBar.setVisibility(View.GONE);
                                                            hideLoading();
                                                            ex.printStackTrace();
                                                        }
                                                    } else {
                                                        // With no answer from WATCH_API, the raw file link
                                                        // is opened in the external browser.
                                                        openInBrowser(selectedFile);
                                                        progressBar.setVisibility(View.GONE);
                                                        hideLoading();
                                                    }
                                                }
                                            });
                                } catch (Exception ex) {
                                    Toast.makeText(WatchMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                    openInBrowser(selectedFile);
                                    progressBar.setVisibility(View.GONE);
                                    hideLoading();
                                    ex.printStackTrace();
                                }
                            }
                            return true;
                        }
                    }).positiveText("Choose").show();
                }

                // Runs right after the dialog is shown, so the overlay is gone while the user
                // chooses; picking a file raises it again.
                progressBar.setVisibility(View.GONE);
                hideLoading();
            } else {
                Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                hideLoading();
            }
        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            ex.printStackTrace();
        }
    }

    /**
     * Opens the URL in an outside app. String.replace swaps every "preview" for "view", so
     * ".../file/x/preview" becomes ".../file/x/view". If no app can handle the intent,
     * startActivity throws and only the toast is shown, without bumping the popup counter.
     */
    private void openInBrowser(String url) {
        try {
            Uri webpage = Uri.parse(url.replace("preview", "view"));
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            AppUtils.setShowPopupAtMovieScreen(this, AppUtils.getShowPopupAtMovieScreen(this) + 1);
            Toast.makeText(this, getString(R.string.open_web_brower), Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    /**
     * Sends links that are not played directly to the in-app browser. resolveLink calls it for its
     * browser cases and after embed API failures.
     */
    private void fallbackPlay(String url) {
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
     * When the player consumes the back press, the activity stays open.
     */
    @Override
    public void onBackPressed() {
        if (JCVideoPlayer.backPress()) return;
        super.onBackPressed();
    }

    /**
     * Pauses any playing video together with the activity; player errors here are ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            JCVideoPlayer.goOnPlayOnPause();
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            JCVideoPlayer.goOnPlayOnResume();
        } catch (Exception ex) {

        }
        // The popup is shown only when no ad is already showing, the counter bumped by playback
        // and browser openings has reached Admob_Popup_Movie_Detail_Value, and the app start count
        // has reached Admob_Popup_Movie_Detail_Number. Example: with a value of 3 and enough
        // starts, the third counted playback makes the next resume show the popup and reset the
        // counter to 0.
        if (!MyApplication.getInstance().isAdShowing() && config != null && AppUtils.getShowPopupAtMovieScreen(this) >= (int) config.get("Admob_Popup_Movie_Detail_Value") && AppUtils.getStartCount(this) >= (int) config.get("Admob_Popup_Movie_Detail_Number")) {
            if (MyApplication.getInstance().getAdManager().showPopup()) {
                // The counter is reset only when showPopup reports success, so a failed attempt is
                // tried again at the next check.
                AppUtils.setShowPopupAtMovieScreen(this, 0);
            }
        } else {
            // Returning from an ad clears the overlay and the flag so the next check can run.
            if (MyApplication.getInstance().isAdShowing()) {
                hideLoading();
            }
            MyApplication.getInstance().setAdShowing(false);
        }
    }

    /**
     * Runs the same popup check as onResume when the player reports a back key press.
     */
    @Override
    public void onBackKeyPress() {
        if (!MyApplication.getInstance().isAdShowing() && config != null && AppUtils.getShowPopupAtMovieScreen(this) >= (int) config.get("Admob_Popup_Movie_Detail_Value") && AppUtils.getStartCount(this) >= (int) config.get("Admob_Popup_Movie_Detail_Number")) {
            if (MyApplication.getInstance().getAdManager().showPopup()) {
                AppUtils.setShowPopupAtMovieScreen(this, 0);
            }
        } else {
            if (MyApplication.getInstance().isAdShowing()) {
                hideLoading();
            }
            MyApplication.getInstance().setAdShowing(false);
        }
    }


    // receives the page HTML from the web view's JavaScript
    class HtmlBridge {
        /**
         * Page script calls this on a web view background thread, so the work is posted to the UI
         * thread before any view is touched.
         */
        @JavascriptInterface
        public void showHTML(final String html) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showServerList(html);
                }
            });
        }
    }
}
