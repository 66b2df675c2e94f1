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
 * Detail screen for one title. It shows the poster, description and favorite toggle, and lists
 * episodes or servers parsed from the page HTML. A chosen server is resolved into a playable
 * stream through WATCH_API, then played fullscreen or opened in a browser. The config map from
 * MyApplication supplies the hosts, endpoints and thresholds used throughout.
 */
public class VidcloundMovieDetailActivity extends BaseActivity implements JCVideoPlayer.OnBackKeyPressListener
{
    private AdvancedWebView webView;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private EpisodeAdapter linkAdapter;

    private ArrayList<Episode2> links;

    private ImageView posterView;
    private ImageView favoriteIcon;

    private ProgressBar progressBar;
    private TextView toolbarTitle;
    private TextView infoText;

    private Movie2 movie;
    private MovieItem movieSummary;
    private String html;
    private boolean isSearch;

    private HashMap<String, Object> config;
    private int selectedIndex = 0;

    private boolean loading = false;
    private String downloadUrl = "";
    private boolean foundDownload = false;
    private String lastUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_movie_detail);
        config = MyApplication.getInstance().getConfig();

        // Registers this activity as the player's static back-key listener, which calls
        // onBackKeyPress.
        JCVideoPlayer.setOnBackKeyPress(this);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);

        // setup toolbar
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // parse transferred data
        Intent intent = getIntent();
        movie = (Movie2) intent.getSerializableExtra("movie");
        // movieSummary is read throughout this screen, so callers must always send the "model"
        // extra.
        movieSummary = (MovieItem) intent.getSerializableExtra("model");

        // In WebView mode the HTML comes from AppUtils.getHtmlValues instead of the intent extra.
        // The config value must be a Boolean.
        if ((boolean) config.get("VIDCLOUND_IS_WEBVIEW")) {
            html = AppUtils.getHtmlValues(this);
        } else {
            html = intent.getStringExtra("html");
        }

        isSearch = intent.getBooleanExtra("isSearch", false);

        webView = (AdvancedWebView) findViewById(
                R.id.webview);
        // The name "HTMLOUT" must match window.HTMLOUT in the injected script below.
        webView.addJavascriptInterface(
                new HtmlBridge(),
                "HTMLOUT");
        webView.setWebChromeClient(
                new WebChromeClient()
                {
                    @Override
                    public void onProgressChanged(
                            WebView view,
                            int
                                    newProgress) {
                        super.onProgressChanged(view,
                                newProgress);

                        Logger.info(
                                "debugtag", "newProgress ==== " + newProgress);

                        // -1 turns off the progress-based dump, and onPageFinished then dumps the
                        // page once instead. Any other value is a progress threshold from 0 to
                        // 100. The value must be an Integer, since the cast unboxes it.
                        if (((int) config.get("WATCH_MOVIE_WEBVIEW_PROGRESS_DETAIL_CHANGED")) == -1) {
                            return;
                        }

                        // Fires on every progress event at or past the threshold, so one load can
                        // deliver the HTML several times. For example, with a threshold of 70,
                        // events at 70, 85 and 100 each call showLinks, and each call rebuilds the
                        // server buttons.
                        if (newProgress >= ((int) config.get("WATCH_MOVIE_WEBVIEW_PROGRESS_DETAIL_CHANGED")))
                            webView
                                    .loadUrl(
                                            "javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    }
                });
        webView.setWebViewClient(
                new WebViewClient()
                {

                    @Override
                    public void onPageFinished(
                            WebView view,
                            String
                                    url) {
                        super.onPageFinished(view, url);
                        if (((int) config.get("WATCH_MOVIE_WEBVIEW_PROGRESS_DETAIL_CHANGED")) == -1) {
                            // Only runs when the progress threshold is off, so each page is dumped
                            // by exactly one of the two callbacks.
                            webView.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                        }
                    }

                    @Override
                    public void onPageStarted(
                            WebView view,
                            String
                                    url,
                            Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }
                });

        try
        {
            bindMovieInfo();
        } catch (Exception e)
        {
            // Reached when any step of bindMovieInfo throws. loadLinks runs before the description
            // is read, so links may already be filled here. The page behind the first link is then
            // fetched to rebuild the poster and description.
            Logger.info(TAG,
                    "lists size ==== " + (links != null ? links.size() : "0"));
            if (links != null &&
                    links.size() > 0)
            {
                Ion.with(this).load(
                        MyApplication.getInstance().getConfig().get(
                                "WATCH_URL").toString() +
                                links.get(
                                        0)
                                        .getLink())
                        .noCache().asString().setCallback(new FutureCallback<String>()
                {
                    @Override
                    public void onCompleted(
                            Exception
                                    e,
                            String
                                    result) {
                        if (e ==
                                null)
                        {
                            // movie is replaced with the parsed description, so the code below
                            // reads this object.
                            movie = MovieParser.parseDescription(
                                    result);

                            posterView = findViewById(
                                    R.id.img_avatar);

                            Glide.with(VidcloundMovieDetailActivity.this).load(movieSummary.getImageUrl()).transition(DrawableTransitionOptions.withCrossFade()).apply(new RequestOptions()
                                    .placeholder(R.drawable.place_holder_vertical)).into(
                                    posterView);

                            infoText = findViewById(
                                    R.id.tv_info);
                            infoText
                                    .setMovementMethod(
                                            new ScrollingMovementMethod());

                            String info = movieSummary.getTitle() +
                                    "\n\n" + movie.getDescription();
                            infoText
                                    .setText(
                                            info);

                            // A single entry is taken as a movie page rather than an episode list.
                            // Its server links are parsed from the fetched page and replace links.
                            if (links.size() ==
                                    1)
                            {
                                ArrayList<Episode2> servers = MovieParser.parseServerLinks(result);
                                if (servers.size() > 0)
                                {
                                    links = servers;
                                    ((RadioGroup) findViewById(R.id.radioGroup_link)).setVisibility(View.VISIBLE);
                                    ((RadioGroup) findViewById(R.id.radioGroup_link)).removeAllViews();

                                    RadioGroup rg_buttons = (RadioGroup) findViewById(
                                            R.id.radioGroup_link);
                                    rg_buttons.setOnCheckedChangeListener(
                                            new RadioGroup.OnCheckedChangeListener()
                                            {
                                                @Override
                                                public void onCheckedChanged(
                                                        RadioGroup
                                                                group, int checkedId) {
                                                    Logger.info(
                                                            TAG,
                                                            "Radio button id === " + checkedId);
                                                    // checkedId equals the list index given to the
                                                    // buttons below.
                                                    fetchStream(
                                                            links.get(
                                                                    checkedId)
                                                                    .getLink());
                                                }
                                            });

                                    for (
                                            int i =
                                            0; i < links.size(); i++)
                                    {
                                        RadioButton radioButton = new RadioButton(VidcloundMovieDetailActivity.this);
                                        radioButton
                                                .setText(
                                                        "Server " + (i + 1));
                                        radioButton
                                                .setId(
                                                        i);
                                        rg_buttons.addView(radioButton);
                                    }
                                } else
                                {
                                    Toast.makeText(VidcloundMovieDetailActivity.this, getString(R.string.no_available),
                                            Toast.LENGTH_LONG)
                                            .show();
                                }
                            }
                            progressBar.setVisibility(View.GONE);
                            hideLoading();
                        } else
                        {
                            e.printStackTrace();
                        }
                    }
                });
            } else
            {
                Toast.makeText(
                        this, getString(
                                R.string.no_available),
                        Toast.LENGTH_LONG).show();
                // With no link there is nothing to show, so the screen closes.
                finish();
            }
        }
    }

    private void bindMovieInfo() {


        findViewById(R.id.layout_watching).setVisibility(View.GONE);
        findViewById(R.id.radioGroup_link).setVisibility(View.GONE);
        // progressBar must be assigned before loadLinks, which hides it at the end.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadLinks(movieSummary.getLink());

        favoriteIcon = (ImageView) findViewById(R.id.img_favorite);

        // check favorite
        if (FavoriteManager.isFavorite(this, movieSummary)) {
            favoriteIcon.setImageResource(R.drawable.ic_favorite_pressed);
            favoriteIcon.setTag("red");
        } else {
            favoriteIcon.setImageResource(R.drawable.ic_favorite);
            favoriteIcon.setTag(
                    "grey");
        }
        favoriteIcon.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(
                            View view) {
                        // The view tag holds the current state, not FavoriteManager, so it must be
                        // set before any click. The branch above always sets it.
                        if (view.getTag().toString().equalsIgnoreCase(
                                "grey"))
                        {
                            FavoriteManager.getInstance().addFavorite(VidcloundMovieDetailActivity.this, movieSummary);
                            view.setTag(
                                    "red");

                            favoriteIcon
                                    .setImageResource(
                                            R.drawable.ic_favorite_pressed);
                        } else
                        {
                            FavoriteManager.getInstance().removeFavorite(VidcloundMovieDetailActivity.this, movieSummary);
                            view.setTag(
                                    "grey");
                            favoriteIcon
                                    .setImageResource(
                                            R.drawable.ic_favorite);
                        }
                    }
                });

        posterView = (ImageView) findViewById(R.id.img_avatar);

        Glide.with(this).load(movieSummary.getImageUrl()).transition(DrawableTransitionOptions.withCrossFade()).apply(new RequestOptions().placeholder(R.drawable.place_holder_vertical)).into(posterView);

        infoText = (TextView) findViewById(R.id.tv_info);
        infoText
                .setMovementMethod(
                        new ScrollingMovementMethod());

        String info = movieSummary.getTitle() +
                "\n\n" + movie.getDescription();
        infoText.setText(
                info);
    }

    private void loadLinks(String url) {
        try
        {
            // Episodes take priority. The server list is looked for only when the page yields no
            // episodes.
            links = MovieParser.parseEpisodes(html);
            Logger.info(TAG,
                    "List size === " + links.size());
            if (links !=
                    null && links.size() >= 1)
            {
                // A span count of 1 shows the episodes in a single column.
                layoutManager = new GridLayoutManager(VidcloundMovieDetailActivity.this, 1);

                recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);

                recyclerView.setVisibility(View.VISIBLE);
                linkAdapter = new EpisodeAdapter(VidcloundMovieDetailActivity.this, links, new ItemListener<Episode2>()
                {


                    @Override
                    public void onItemClick(View view, int position, Episode2 item) {
                    }

                    @Override
                    public void onItemSelected(Episode2 item) {
                        // An episode click loads VIDCLOUND_URL plus the relative link, and
                        // loadPage then resolves its servers.
                        loadPage(
                                MyApplication.getInstance().getConfig().get(
                                        "VIDCLOUND_URL").toString() +
                                        item.getLink());
                    }
                });

                recyclerView.setAdapter(linkAdapter);
            } else
            {
                ArrayList<Episode2> servers = MovieParser.parseServerLinks(html);
                if (servers.size() > 0)
                {
                    links = servers;
                    ((RadioGroup) findViewById(R.id.radioGroup_link)).setVisibility(View.VISIBLE);
                    ((RadioGroup) findViewById(R.id.radioGroup_link)).removeAllViews();

                    RadioGroup rg_buttons = (RadioGroup) findViewById(
                            R.id.radioGroup_link);
                    rg_buttons.setOnCheckedChangeListener(
                            new RadioGroup.OnCheckedChangeListener()
                            {
                                @Override
                                public void onCheckedChanged(
                                        RadioGroup
                                                group, int checkedId) {
                                    Logger.info(
                                            TAG,
                                            "Radio button id === " + checkedId);
                                    fetchStream(
                                            links.get(
                                                    checkedId)
                                                    .getLink());
                                }
                            });

                    for (
                            int i =
                            0; i < links.size(); i++)
                    {
                        RadioButton radioButton = new RadioButton(VidcloundMovieDetailActivity.this);
                        radioButton.setText(
                                "Server " + (i + 1));
                        radioButton.setId(
                                i);
                        rg_buttons.addView(radioButton);
                    }
                }
            }
        } catch (
                Exception e)
        {
            e.printStackTrace();
        }
        // Runs on every path, including a parse failure, so the loading state never outlives this
        // method.
        hideLoading();
        progressBar.setVisibility(
                View.GONE);
    }

    /**
     * Receives the page HTML that the injected script sends out of the WebView.
     */
    class HtmlBridge {

        @JavascriptInterface
        public void showHTML(
                final
                String html) {
            // The WebView calls JavaScript interface methods on its own background thread, so all
            // view work is posted to the UI thread.
            runOnUiThread(
                    new Runnable()
                    {
                        @Override
                        public void run() {
                            showLinks(
                                    html);
                        }
                    });
        }
    }

    private void showLinks(String result) {
        try
        {

            // The indicator is cleared before parsing, so it is gone even when no server is found.
            progressBar.setVisibility(View.GONE);
            hideLoading();

            Logger.info(TAG,
                    "result === " + result);
            ArrayList<Episode2> servers = MovieParser.parseServerLinks(result);
            // With more than one server, each gets a button. Exactly one server is fetched at once
            // without showing the group. None shows a toast.
            if (servers.size() > 1)
            {
                ((RadioGroup) findViewById(R.id.radioGroup_link)).setVisibility(View.VISIBLE);
                ((RadioGroup) findViewById(R.id.radioGroup_link)).removeAllViews();

                RadioGroup rg_buttons = (RadioGroup) findViewById(
                        R.id.radioGroup_link);
                // The listener is set before the buttons are added. It reads the local servers
                // list, not the links field, so this group always maps to the servers of this
                // page.
                rg_buttons.setOnCheckedChangeListener(
                        new RadioGroup.OnCheckedChangeListener()
                        {
                            @Override
                            public void onCheckedChanged(
                                    RadioGroup
                                            group, int checkedId) {
                                Logger.info(
                                        TAG,
                                        "Radio button id === " + checkedId);
                                fetchStream(
                                        servers.get(
                                                checkedId)
                                                .getLink());
                            }
                        });

                for (
                        int i =
                        0; i < servers.size(); i++)
                {
                    RadioButton radioButton = new RadioButton(VidcloundMovieDetailActivity.this);
                    radioButton.setText(
                            "Server " + (i + 1));
                    // The button id doubles as the list index, which the listener uses directly.
                    // removeAllViews above keeps ids 0..n-1 unique on every rebuild.
                    radioButton.setId(
                            i);
                    rg_buttons.addView(radioButton);
                }
            } else if (servers.size() ==
                    1)
            {
                ((RadioGroup) findViewById(R.id.radioGroup_link)).setVisibility(View.GONE);
                ((RadioGroup) findViewById(R.id.radioGroup_link)).removeAllViews();
                fetchStream(
                        servers.get(
                                0)
                                .getLink());
            } else
            {
                Toast.makeText(
                        VidcloundMovieDetailActivity.this, getString(
                                R.string.no_available),
                        Toast.LENGTH_LONG).show();
            }
        } catch (
                Exception e)
        {
            Toast.makeText(
                    VidcloundMovieDetailActivity.this, getString(
                            R.string.no_available),
                    Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            hideLoading();
            e.printStackTrace();
        }
    }

    private void loadPage(final String contentPlayer) {
        showLoading(this);

        boolean isWebView = (boolean) config.get(
                "VIDCLOUND_IS_WEBVIEW");
        // In WebView mode the page loads in the WebView, and the injected script hands its HTML to
        // showLinks. Otherwise the page is fetched directly and its iframe source is resolved.
        if (isWebView)
        {
            webView.loadUrl(contentPlayer);
        } else
        {

            try
            {

                // Requests time out after 30 * 1000 = 30000 ms.
                Ion.with(this).load(contentPlayer)
                        .noCache().setTimeout(30 * 1000)
                        .asString().setCallback(new FutureCallback<String>()
                {
                    @Override
                    public void onCompleted(
                            Exception
                                    e,
                            String
                                    result) {
                        if (result != null)
                        {
                            try
                            {
                                progressBar.setVisibility(View.GONE);
                                hideLoading();

                                Logger.info(TAG,
                                        "result === " + result);

                                // Only the iframe source is followed; the rest of the page is
                                // ignored.
                                String source = MovieParser.findIframeSource(result);

                                if (source != null)
                                {
                                    fetchStream(source);
                                } else
                                {
                                    Toast.makeText(VidcloundMovieDetailActivity.this, getString(R.string.no_available),
                                            Toast.LENGTH_LONG)
                                            .show();
                                }
                            } catch (Exception ex)
                            {
                                Toast.makeText(VidcloundMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG)
                                        .show();
                                progressBar.setVisibility(View.GONE);
                                hideLoading();
                                ex.printStackTrace();
                            }
                        } else
                        {
                            Toast.makeText(VidcloundMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                            hideLoading();
                        }
                    }
                });
            } catch (Exception e)
            {
                Toast.makeText(this, getString(
                        R.string.no_available),
                        Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                hideLoading();
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes a resolved link by host: to a quality list, direct fullscreen play, a two-step API
     * lookup or the in-app browser.
     */
    private void playLink(final String networkURL) {
        // Counted once per call, before the host is known and whether or not playback later
        // succeeds.
        AppUtils.setWatchMovieCount(this,
                AppUtils.getWatchMovieCount(
                        this) +
                        1);
        // Only the URL is lowercased, so these two config values must be lowercase to ever match.
        // A match here takes priority over every branch below.
        if (networkURL.toLowerCase().contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_1").toString()) ||
                networkURL.toLowerCase().contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_2").toString()))
        {
            try
            {
                Ion.with(this).load(networkURL)
                        .noCache().setTimeout(30 * 1000)
                        .asString().setCallback(new FutureCallback<String>()
                {
                    @Override
                    public void onCompleted(
                            Exception
                                    e,
                            String
                                    result) {
                        if (result != null)
                        {
                            try
                            {
                                Logger.info(TAG,
                                        "result === " + result);

                                if (result.contains("[{"))
                                {
                                    // Cuts out the first JSON array of objects embedded in the
                                    // page. For 'x=[{"file":"u","label":"720p"}];' the text after
                                    // the first "[{" is split at the first "}]", leaving
                                    // '"file":"u","label":"720p"'. That is wrapped again as
                                    // '[{"file":"u","label":"720p"}]'. The array must not contain
                                    // "}]" before its real end, since the first occurrence closes
                                    // the cut.
                                    String r =
                                            "[{" + result.split("\\[\\{")[1].split("\\}\\]")[0] + "}]";

                                    showQualityDialog(r);
                                }else {
                                    Toast.makeText(
                                            VidcloundMovieDetailActivity.this,
                                            getString(R.string.no_available),
                                            Toast.LENGTH_LONG).show();
                                }
                                progressBar.setVisibility(View.GONE);
                                hideLoading();
                            } catch (Exception ex)
                            {
                                Toast.makeText(
                                        VidcloundMovieDetailActivity.this,
                                        getString(R.string.no_available),
                                        Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.GONE);
                                hideLoading();
                                ex.printStackTrace();
                            }
                        } else
                        {
                            Toast.makeText(
                                    VidcloundMovieDetailActivity.this,
                                    getString(R.string.no_available),
                                    Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                            hideLoading();
                        }
                    }
                });
            } catch (Exception e)
            {
                Toast.makeText(this, getString(
                        R.string.no_available),
                        Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                hideLoading();
                e.printStackTrace();
            }
        } else
        {
            // Unlike the test above, these checks are case-sensitive. A match is treated as a
            // direct media URL and played fullscreen.
            if (networkURL.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_5").toString()) || networkURL.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_6").toString()))
            {
                // Each playback start adds one to the popup counter that onResume and
                // onBackKeyPress compare with Admob_Popup_Movie_Detail_Value.
                AppUtils.setShowPopupAtMovieScreen(this,
                        AppUtils.getShowPopupAtMovieScreen(this) + 1);
                JCVideoPlayerStandard.startFullscreen(this, JCVideoPlayerStandard.class,
                        networkURL,
                        movieSummary.getTitle());
            } else
            {
                // Links matching these patterns are not resolved here; they open in the in-app
                // browser.
                if (networkURL.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_3").toString())
                        || networkURL.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_4").toString())
                        || networkURL.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_7").toString())
                        || networkURL.contains(MyApplication.getInstance().getConfig().get("WATCH_DETAIL_CONTENT_8").toString())
                        || networkURL.contains("estream")
                        || networkURL.contains("thevideo"))
                {
                    fallbackPlay(networkURL);
                } else
                {
                    if (networkURL.toLowerCase().contains("openload.co/embed"))
                    { //Openload
                        final String embedID = networkURL.toString().trim().split(
                                "/")[4];

                        Logger.info(TAG,
                                "embedID === " + embedID);

                        // Two chained requests. The first returns result.ticket. The second is
                        // built from the id and that ticket and returns result.url, which is
                        // played fullscreen. Any error or missing field in either step ends in
                        // fallbackPlay with the original URL.
                        Ion.with(this)
                                        .load(
                                                config.get("OpenAPI_1").toString() +
                                                        embedID +
                                                        config.get("OpenAPI_2").toString())
                                        .noCache().asJsonObject()
                                .setCallback(new FutureCallback<JsonObject>()
                        {
                            @Override
                            public void onCompleted(
                                    Exception
                                            e,
                                    JsonObject
                                            result) {
                                try
                                {
                                    if (e ==
                                            null)
                                    {
                                        Logger.info(
                                                TAG,
                                                "result === " + result.getAsJsonObject("result").get("ticket").getAsString());

                                        String url =
                                                config.get("OpenAPI_3").toString() +
                                                        embedID +
                                                        config.get("OpenAPI_4").toString() +
                                                        result.getAsJsonObject("result").get("ticket").getAsString();
                                        Logger.info(
                                                TAG,
                                                "Url === " + url);

                                        Ion.with(VidcloundMovieDetailActivity.this).load(
                                                url)
                                                .noCache().asJsonObject()
                                                .setCallback(new FutureCallback<JsonObject>()
                                        {
                                            @Override
                                            public void onCompleted(
                                                    Exception
                                                            e,
                                                    JsonObject
                                                            result) {
                                                try
                                                {
                                                    if (e ==
                                                            null)
                                                    {
                                                        Logger.info(
                                                                TAG,
                                                                "result === " + result.toString());

                                                        AppUtils.setShowPopupAtMovieScreen(VidcloundMovieDetailActivity.this,
                                                                AppUtils.getShowPopupAtMovieScreen(
                                                                        VidcloundMovieDetailActivity.this) +
                                                                        1);
                                                        JCVideoPlayerStandard.startFullscreen(
                                                                VidcloundMovieDetailActivity.this, JCVideoPlayerStandard.class,
                                                                result.getAsJsonObject("result").get("url").getAsString(),
                                                                movieSummary.getTitle());

                                                        progressBar.setVisibility(
                                                                View.GONE);
                                                        hideLoading();
                                                    } else
                                                    {
                                                        fallbackPlay(networkURL);
                                                        progressBar.setVisibility(
                                                                View.GONE);
                                                        hideLoading();
                                                        e.printStackTrace();
                                                    }
                                                } catch (Exception ex)
                                                {
                                                    fallbackPlay(networkURL);
                                                    progressBar.setVisibility(
                                                            View.GONE);
                                                    hideLoading();
                                                    ex.printStackTrace();
                                                }
                                            }
                                        });
                                    } else
                                    {
                                        fallbackPlay(networkURL);
                                        progressBar.setVisibility(
                                                View.GONE);
                                        hideLoading();
                                        e.printStackTrace();
                                    }
                                } catch (Exception ex)
                                {
                                    fallbackPlay(networkURL);
                                    progressBar.setVisibility(
                                            View.GONE);
                                    hideLoading();
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } else
                    {
                        if (networkURL.toLowerCase().contains("streamango.com/embed"))
                        { //Streamango
                            try
                            {
                                // The id sits at the same position as above. Here a short URL
                                // throws inside the try, so the link falls back to the in-app
                                // browser with a toast.
                                final String embedID = networkURL.split(
                                        "/")[4];

                                Logger.info(TAG,
                                        "embedID === " + embedID);

                                // Same two-step ticket-then-url exchange as the branch above,
                                // using the Mango_API keys.
                                Ion.with(this)
                                        .load(
                                                config.get("Mango_API_1").toString() +
                                                        embedID +
                                                        config.get("Mango_API_2").toString())
                                        .noCache().asJsonObject()
                                        .setCallback(new FutureCallback<JsonObject>()
                                        {
                                            @Override
                                            public void onCompleted(
                                                    Exception
                                                            e,
                                                    JsonObject
                                                            result) {
                                                try
                                                {
                                                    if (e ==
                                                            null)
                                                    {
                                                        Logger.info(
                                                                TAG,
                                                                "result === " + result.getAsJsonObject("result").get("ticket").getAsString());

                                                        String url =
                                                                config.get("Mango_API_3").toString() +
                                                                        embedID +
                                                                        config.get("Mango_API_4").toString() +
                                                                        result.getAsJsonObject("result").get("ticket").getAsString();
                                                        Logger.info(
                                                                TAG,
                                                                "Url === " + url);

                                                        Ion.with(VidcloundMovieDetailActivity.this).load(
                                                                url)
                                                                .noCache().asJsonObject()
                                                                .setCallback(new FutureCallback<JsonObject>()
                                                                {
                                                                    @Override
                                                                    public void onCompleted(
                                                                            Exception
                                                                                    e,
                                                                            JsonObject
                                                                                    result) {
                                                                        try
                                                                        {
                                                                            if (e ==
                                                                                    null)
                                                                            {
                                                                                Logger.info(
                                                                                        TAG,
                                                                                        "result === " + result.toString());

                                                                                AppUtils.setShowPopupAtMovieScreen(VidcloundMovieDetailActivity.this,
                                                                                        AppUtils.getShowPopupAtMovieScreen(
                                                                                                VidcloundMovieDetailActivity.this) +
                                                                                                1);
                                                                                JCVideoPlayerStandard.startFullscreen(
                                                                                        VidcloundMovieDetailActivity.this, JCVideoPlayerStandard.class,
                                                                                        result.getAsJsonObject("result").get("url").getAsString(),
                                                                                        movieSummary.getTitle());

                                                                                progressBar.setVisibility(
                                                                                        View.GONE);
                                                                                hideLoading();
                                                                            } else
                                                                            {
                                                                                fallbackPlay(networkURL);
                                                                                progressBar.setVisibility(
                                                                                        View.GONE);
                                                                                hideLoading();
                                                                                e.printStackTrace();
                                                                            }
                                                                        } catch (Exception ex)
                                                                        {
                                                                            fallbackPlay(networkURL);
                                                                            progressBar.setVisibility(
                                                                                    View.GONE);
                                                                            hideLoading();
                                                                            ex.printStackTrace();
                                                                        }
                                                                    }
                                                                });
                                                    } else
                                                    {
                                                        fallbackPlay(networkURL);
                                                        progressBar.setVisibility(
                                                                View.GONE);
                                                        hideLoading();
                                                        e.printStackTrace();
                                                    }
                                                } catch (Exception ex)
                                                {
                                                    fallbackPlay(networkURL);
                                                    progressBar.setVisibility(
                                                            View.GONE);
                                                    hideLoading();
                                                    ex.printStackTrace();
                                                }
                                            }
                                        });
                            } catch (Exception e)
                            {
                                fallbackPlay(networkURL);
                                Toast.makeText(this,
                                        getString(R.string.no_available),
                                        Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.GONE);
                                hideLoading();
                                e.printStackTrace();
                            }
                        } else
                        {
                            // Every other link also goes to the in-app browser.
                            fallbackPlay(networkURL);
                        }
                    }
                }
            }
            // Runs as soon as the requests above are dispatched, not when they complete. The
            // loading indicator is therefore already gone while chained requests are still
            // pending.
            progressBar.setVisibility(View.GONE);
            hideLoading();
        }
    }

    /**
     * Fetches url and applies the parse rules to find a direct link. Whatever fails, networkURL is
     * still played.
     */
    private void parseEmbedLinks(final String networkURL, final String url, final String parse) {
        // foundDownload is a field, so it is cleared on every call before the request. Without
        // this, a hit from an earlier link would suppress the fallback for this one.
        foundDownload =
                false;
        Ion.with(this).load(url)
                .noCache().setTimeout(30 * 1000)
                .asString().setCallback(new FutureCallback<String>()
        {
            @Override
            public void onCompleted(
                    Exception
                            e,
                    String
                            result) {
                if (result != null)
                {
                    try
                    {
                        Logger.info(TAG,
                                "result === " + result);
                        Logger.info(TAG,
                                "parse === " + parse);

                        // rules are separated by "|", each one is tag-position-attribute-format
                        String temp[] = parse.split("\\|");

                        if (temp.length > 0)
                        {
                            for (
                                    int i =
                                    0; i < temp.length; i++)
                            {
                                Logger.info(TAG,
                                        "temp[i] === " + temp[i]);

                                String parseString = temp[i];
                                // Splitting on "-" means no part may contain a hyphen itself. A
                                // rule with fewer than four parts throws, which skips all
                                // remaining rules and plays networkURL from the catch below.
                                String parseArray[] = parseString.split("-");
                                String tag = parseArray[0];
                                String pos = parseArray[1];
                                String att = parseArray[2];
                                String format = parseArray[3];

                                Logger.info(TAG,
                                        "tag === " + tag);
                                Logger.info(TAG,
                                        "pos === " + pos);
                                Logger.info(TAG,
                                        "att === " + att);
                                Logger.info(TAG,
                                        "format === " + format);

                                // The page is parsed again for every rule. A position past the
                                // number of matching elements throws IndexOutOfBoundsException,
                                // which ends the rule loop the same way.
                                Element ele = Jsoup.parse(result).getElementsByTag(tag).get(Integer.parseInt((pos)));

                                // The literal "null" reads the element's text instead of an
                                // attribute.
                                if (att.equals("null"))
                                {
                                    downloadUrl = ele.text();
                                } else
                                {
                                    downloadUrl = ele.attr(att);
                                }
                                Logger.info(TAG,
                                        "downloadURL === " + downloadUrl);

                                // A format of "null" never accepts a value, so such a rule only
                                // reads and moves on. downloadUrl then keeps that value until a
                                // later rule overwrites it.
                                if (!format.equals("null") && downloadUrl.contains(format))
                                {
                                    foundDownload = true;
                                    // When an interstitial is ready, playback waits until the ad
                                    // reports back through onItemSelected. The break stops the
                                    // loop from also reaching the direct playLink below.
                                    if (isInterstitialReady())
                                    {
                                        showInterstitial(new ItemListener()
                                        {
                                            @Override
                                            public void onItemClick(
                                                    View
                                                            view, int position, Object item) {
                                            }

                                            @Override
                                            public void onItemSelected(Object item) {
                                                playLink(
                                                        downloadUrl);
                                            }
                                        });
                                        break;
                                    }
                                    playLink(
                                            downloadUrl);
                                    break;
                                }
                            }
                        }

                        // Reached when no rule matched. The original link is played instead,
                        // behind an interstitial when one is ready.
                        if (!foundDownload)
                        {
                            if (isInterstitialReady())
                            {
                                showInterstitial(new ItemListener()
                                {
                                    @Override
                                    public void onItemClick(
                                            View
                                                    view, int position, Object item) {
                                    }

                                    @Override
                                    public void onItemSelected(Object item) {
                                        playLink(
                                                networkURL);
                                    }
                                });
                            } else
                            {
                                playLink(
                                        networkURL);
                            }
                        }
                    } catch (Exception e0)
                    {
                        if (isInterstitialReady())
                        {
                            showInterstitial(new ItemListener()
                            {
                                @Override
                                public void onItemClick(
                                        View
                                                view, int position, Object item) {
                                }

                                @Override
                                public void onItemSelected(Object item) {
                                    playLink(
                                            networkURL);
                                }
                            });
                        } else
                        {
                            playLink(
                                    networkURL);
                        }
                        e0.printStackTrace();
                    }
                } else
                {
                    if (isInterstitialReady())
                    {
                        showInterstitial(new ItemListener()
                        {
                            @Override
                            public void onItemClick(
                                    View
                                            view, int position, Object item) {
                            }

                            @Override
                            public void onItemSelected(Object item) {
                                playLink(
                                        networkURL);
                            }
                        });
                    } else
                    {
                        playLink(
                                networkURL);
                    }
                }
            }
        });
    }

    /**
     * Sends a server link to WATCH_API and hands the reply to parseEmbedLinks or playLink.
     */
    private void fetchStream(final String networkURL) {
        lastUrl = networkURL;
        showLoading(this);
        try
        {
            String url = networkURL;
            if (url !=
                    null && !url.isEmpty() &&
                    !((boolean) MyApplication.getInstance().getConfig().get(
                            "WATCH_ENABLE_SEND_HTML")))
            {

            } else
            {
                url =
                        movieSummary.getTitle() + "----------" + networkURL;
            }

            Ion.with(this).load(
                    MyApplication.getInstance().getConfig().get(
                            "WATCH_API").toString() +
                            url)
                    .noCache().setTimeout(30 * 1000)
                    .asString().setCallback(new FutureCallback<String>()
            {
                @Override
                public void onCompleted(
                        Exception
                                e,
                        String
                                result) {
                    if (result != null)
                    {
                        try
                        {
                            Logger.info(TAG,
                                    "result === " + result);
                            Logger.info(TAG,
                                    "mURL === " + result);

                            boolean hasUrl = false;

                            if (!result.isEmpty() && result.split("----------").length >
                                    1)
                            {
                                hasUrl =
                                        true;
                            }

                            if (hasUrl)
                            {
                                try
                                {

                                    String[] temp = result.split(
                                            "----------");

                                    String link = temp[0];

                                    Logger.info(TAG,
                                            "link === " + link);

                                    // Only the first two parts are used, so text after a second
                                    // separator is dropped. networkURL is passed along so every
                                    // failure inside parseEmbedLinks can still play the original
                                    // link.
                                    parseEmbedLinks(networkURL, link, temp[1]);
                                } catch (Exception ex)
                                {
                                    Toast.makeText(VidcloundMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                    progressBar.setVisibility(View.GONE);
                                    hideLoading();
                                    ex.printStackTrace();
                                }
                            } else
                            {
                                if (isInterstitialReady())
                                {
                                    showInterstitial(new ItemListener()
                                    {
                                        @Override
                                        public void onItemSelected(
                                                Object
                                                        item) {
                                            playLink(
                                                    result);
                                        }

                                        @Override
                                        public void onItemClick(
                                                View
                                                        view,
                                                int
                                                        position,
                                                Object
                                                        item) {
                                        }
                                    });
                                } else
                                {
                                    playLink(
                                            result);
                                }
                            }
                        } catch (Exception ex)
                        {
                            Toast.makeText(VidcloundMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                            hideLoading();
                            ex.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e)
        {
            Toast.makeText(this, getString(
                    R.string.no_available),
                    Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            hideLoading();
            e.printStackTrace();
        }
    }

    private void showQualityDialog(String r) {
        try
        {
            Logger.info(TAG,
                    "Result === " + r);
            final List<String> names = new ArrayList<>();
            final List<String> video_urls = new ArrayList<>();

            // Each element must hold string fields "file" and "label". A missing one throws, and
            // the whole dialog is replaced by a toast.
            JSONArray jsonArray = new JSONArray(r);
            if (jsonArray.length() > 0)
            {
                for (
                        int i =
                        0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(
                            i);
                    String path = jsonObject.getString(
                            "file");
                    String label = jsonObject.getString(
                            "label");
                    // names and video_urls are filled in step, so the dialog index which picks the
                    // URL of the same entry.
                    names.add(
                            label);
                    video_urls.add(
                            path);
                }

                if (names !=
                        null && names.size() > 0)
                {
                    //Choose resolution dialog
                    new MaterialDialog.Builder(VidcloundMovieDetailActivity.this).title("Quality").items(names)
                            .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice()
                            {
                                @Override
                                public boolean onSelection(
                                        MaterialDialog
                                                dialog, View itemView, int which, CharSequence text) {
                                    if (which != -1)
                                    {

                                        final String out =
                                                video_urls.get(which);

                                        Logger.info(TAG,
                                                "LINK === " + video_urls.get(which));

                                        showLoading(VidcloundMovieDetailActivity.this);

                                        try
                                        {
                                            // The chosen file URL is resolved through WATCH_API,
                                            // and the reply is the address that is finally played
                                            // or opened.
                                            Ion.with(VidcloundMovieDetailActivity.this).load(
                                                    MyApplication.getInstance().getConfig().get(
                                                            "WATCH_API").toString() +
                                                            video_urls.get(
                                                                    which))
                                                    .noCache().setTimeout(30 * 1000)
                                                    .asString().setCallback(new FutureCallback<String>()
                                            {
                                                @Override
                                                public void onCompleted(
                                                        Exception
                                                                e,
                                                        String
                                                                result) {
                                                    if (result != null)
                                                    {
                                                        try
                                                        {
                                                            progressBar.setVisibility(
                                                                    View.GONE);
                                                            hideLoading();

                                                            Logger.info(TAG,
                                                                    "result === " + result);

                                                            // CHANGE_URL_1/2 replies play fullscreen.
                                                            // CHANGE_URL_3/4 replies open in the external
                                                            // browser. Anything else opens in the in-app
                                                            // browser.
                                                            if (result.contains(
                                                                    MyApplication.getInstance().getConfig().get(
                                                                            "WATCH_DETAIL_CHANGE_URL_1").toString()) || result.contains(
                                                                    MyApplication.getInstance().getConfig().get(
                                                                            "WATCH_DETAIL_CHANGE_URL_2").toString()))
                                                            {

                                                                AppUtils.setShowPopupAtMovieScreen(VidcloundMovieDetailActivity.this,
                                                                        AppUtils.getShowPopupAtMovieScreen(
                                                                                VidcloundMovieDetailActivity.this) +
                                                                                1);
                                                                JCVideoPlayerStandard.startFullscreen(
                                                                        VidcloundMovieDetailActivity.this, JCVideoPlayerStandard.class,
                                                                        result,
                                                                        movieSummary.getTitle());
                                                            } else
                                                            {
                                                                if (result.contains(
                                                                        MyApplication.getInstance().getConfig().get(
                                                                                "WATCH_DETAIL_CHANGE_URL_3").toString()) || result.contains(
                                                                        MyApplication.getInstance().getConfig().get(
                                                                                "WATCH_DETAIL_CHANGE_URL_4").toString()))
                                                                {
                                                                    openInBrowser(
                                                                            result);
                                                                } else
                                                                {
                                                                    openInAppBrowser(
                                                                            result);
                                                                }
                                                            }
                                                        } catch (Exception ex)
                                                        {
                                                            Toast.makeText(VidcloundMovieDetailActivity.this, getString(R.string.no_available),
                                                                    Toast.LENGTH_LONG)
                                                                    .show();
                                                            progressBar.setVisibility(
                                                                    View.GONE);
                                                            hideLoading();
                                                            ex.printStackTrace();
                                                        }
                                                    } else
                                                    {
                                                        // With no reply, the unresolved file URL is opened
                                                        // in the external browser.
                                                        openInBrowser(
                                                                out);
                                                        progressBar.setVisibility(
                                                                View.GONE);
                                                        hideLoading();
                                                    }
                                                }
                                            });
                                        } catch (Exception e)
                                        {
                                            Toast.makeText(VidcloundMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG)
                                                    .show();
                                            openInBrowser(
                                                    out);
                                            progressBar.setVisibility(View.GONE);
                                            hideLoading();
                                            e.printStackTrace();
                                        }
                                    }
                                    return true;
                                }
                            }).positiveText("Choose").show();
                }
                // show() returns at once, so the indicator is cleared while the dialog is still
                // open.
                progressBar.setVisibility(View.GONE);
                hideLoading();
            } else
            {
                Toast.makeText(
                        VidcloundMovieDetailActivity.this,
                        getString(R.string.no_available),
                        Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                hideLoading();
            }
        } catch (Exception e)
        {
            Toast.makeText(
                    this, getString(
                            R.string.no_available),
                    Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    private void openInBrowser(String result) {
        try
        {
            String link = result.replace("preview", "view");
            Uri address = Uri.parse(
                    link);
            Intent openLinkIntent =
                    new Intent(Intent.ACTION_VIEW, address);
            // NEW_TASK starts the viewer in its own task.
            openLinkIntent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(
                    openLinkIntent);

            // The popup counter only grows once startActivity has returned. If no activity handles
            // the URL, startActivity throws and the counter stays as it was.
            AppUtils.setShowPopupAtMovieScreen(VidcloundMovieDetailActivity.this,
                    AppUtils.getShowPopupAtMovieScreen(
                            VidcloundMovieDetailActivity.this) +
                            1);

            Toast.makeText(
                    VidcloundMovieDetailActivity.this, getString(
                            R.string.open_web_brower),
                    Toast.LENGTH_LONG).show();
        } catch (Exception e)
        {
            Toast.makeText(VidcloundMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Every link that cannot be resolved ends here and opens in the in-app browser.
     */
    private void fallbackPlay(final String networkURL) {
        openInAppBrowser(
                networkURL);
    }

    @Override
    public void onSaveInstanceState(
            Bundle
                    outState, PersistableBundle
                              outPersistentState) {
        super.onSaveInstanceState(
                outState, outPersistentState);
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
        // When the player returns true it has handled the press itself. Only otherwise does the
        // activity go back.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Player errors are swallowed so they cannot interrupt the lifecycle call.
        try {
            JCVideoPlayer.goOnPlayOnPause();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            JCVideoPlayer.goOnPlayOnResume();
        } catch (Exception ignored) {
        }

        // The ad popup needs three things: no ad already showing, the popup counter at or past
        // Admob_Popup_Movie_Detail_Value, and the app start count at or past
        // Admob_Popup_Movie_Detail_Number. With a value of 3, the third counted playback makes the
        // next resume eligible.
        if (!MyApplication.getInstance().isAdShowing() && config != null && (AppUtils.getShowPopupAtMovieScreen(this) >= (int) config.get("Admob_Popup_Movie_Detail_Value")) && (AppUtils.getStartCount(this) >= (int) config.get("Admob_Popup_Movie_Detail_Number"))) {
            if (MyApplication.getInstance().getAdManager().showPopup()) {
                // The counter resets only when the popup was actually shown, so a failed show is
                // retried on the next resume.
                AppUtils.setShowPopupAtMovieScreen(this, 0);
            }
        } else {
            if (MyApplication.getInstance().isAdShowing()) {
                hideLoading();
            }
            // Returning from an ad lands here. The flag is cleared so a later resume can show a
            // popup again, and the loading state left from before the ad is dropped.
            MyApplication.getInstance().setAdShowing(false);
        }
    }

    @Override
    public void onBackKeyPress() {
        // Same rule as in onResume, applied when the fullscreen player reports its back key.
        if (!MyApplication.getInstance().isAdShowing() && config != null && (AppUtils.getShowPopupAtMovieScreen(this) >= (int) config.get("Admob_Popup_Movie_Detail_Value")) && (AppUtils.getStartCount(this) >= (int) config.get("Admob_Popup_Movie_Detail_Number"))) {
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
}
