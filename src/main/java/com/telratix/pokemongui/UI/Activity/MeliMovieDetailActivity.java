/*
 * Shows a detail screen for one title passed in the launching intent, and sends its playback links
 * to an external browser, an in-app browser or a full-screen player. onCreate reads the Movie2,
 * MovieItem and page HTML extras, then loadDetails builds the episode grid, favorite toggle,
 * poster, description, watch button and download button. Episode taps and the watch button share
 * one routing rule on the link text, falling back to fetchQualityOptions, which asks a configured
 * API for labelled files and lets the user pick one. A counter kept through AppUtils grows as
 * links are opened, and onResume and the player's back-key callback compare it with configured
 * thresholds before asking the ad manager for a popup.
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

import com.ananentertainment.hdmoviesfree.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.telratix.pokemongui.Adapter.EpisodeAdapter;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.FavoriteManager;
import com.telratix.pokemongui.Control.MeliServerParser;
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

/**
 * Implements the player's back-key listener so that leaving the full-screen player can trigger the
 * same popup check as returning to the screen.
 */
public class MeliMovieDetailActivity extends BaseActivity implements JCVideoPlayer.OnBackKeyPressListener {

    private TextView toolbarTitle;
    private ProgressBar progressBar;
    private ImageView favoriteView, avatarView;
    private TextView infoText;
    /**
     * Application-wide config map; the thresholds read from it are unboxed with (int) casts, so
     * each key must hold an Integer.
     */
    private HashMap<String, Object> settings;

    private Button watchButton, downloadButton;
    /**
     * Supplies the poster URL, description text and watch-button link.
     */
    private Movie2 movie;
    /**
     * Supplies the favorite identity, the link sent to the quality API from the watch button, and
     * the player title.
     */
    private MovieItem movieInfo;
    /**
     * Page HTML passed by the caller; the episode list is parsed from it rather than fetched here.
     */
    private String html;

    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private EpisodeAdapter episodeAdapter;
    private boolean detailsLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail_backup);
        // Must be set before loadDetails, which reads the download threshold from it.
        this.settings = MyApplication.getInstance().getConfig();

        // Registers this screen as the static back-key listener of the video player library.
        JCVideoPlayer.setOnBackKeyPress(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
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

        // Both extras are cast without checks; a missing extra leaves the field null and makes
        // loadDetails throw, which the catch below turns into a toast and finish.
        movie = (Movie2) intent.getSerializableExtra("movie");
        movieInfo = (MovieItem) intent.getSerializableExtra("model");
        html = intent.getStringExtra("html");

        // Any exception from building the UI, such as a null extra or a missing config key, closes
        // the screen instead of leaving it half built.
        try {
            loadDetails();
        } catch (Exception ex) {
            Toast.makeText(this, this.getString(R.string.no_available), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void loadDetails() {
        // Looked up first because populateLinkList hides it at its end and several callbacks hide
        // it later.
        progressBar = findViewById(R.id.progressBar);

        populateLinkList(movieInfo.getLink());
        favoriteView = findViewById(R.id.img_favorite);

        // The view tag mirrors the favorite state as "grey" or "red", so the click handler can
        // toggle without querying FavoriteManager again.
        if (FavoriteManager.isFavorite(this, movieInfo)) {
            favoriteView.setImageResource(R.drawable.ic_favorite_pressed);
            favoriteView.setTag("red");
        } else {
            favoriteView.setImageResource(R.drawable.ic_favorite);
            favoriteView.setTag("grey");
        }
        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grey means not yet a favorite: add it and switch to red; red does the reverse.
                // The stored entry and the icon change together.
                if (v.getTag().toString().equalsIgnoreCase("grey")) {
                    FavoriteManager.getInstance().addFavorite(MeliMovieDetailActivity.this, movieInfo);
                    v.setTag("red");
                    favoriteView.setImageResource(R.drawable.ic_favorite_pressed);
                } else {
                    FavoriteManager.getInstance().removeFavorite(MeliMovieDetailActivity.this, movieInfo);
                    v.setTag("grey");
                    favoriteView.setImageResource(R.drawable.ic_favorite);
                }
            }
        });
        avatarView = findViewById(R.id.img_avatar);

        // The poster request carries the configured User-Agent and Cookie headers; toString throws
        // if either key is absent, which aborts loadDetails through onCreate's catch.
        LazyHeaders.Builder builder = new LazyHeaders.Builder().addHeader("User-Agent", MyApplication.getInstance().getConfig().get("MELI_USER_AGENT").toString())
                .addHeader("Cookie", MyApplication.getInstance().getConfig().get("MELI_COOKIE").toString());
        GlideUrl urlWithHeaders = new GlideUrl(movie.getImageUrl(), builder.build());
        Glide.with(this)
                .load(urlWithHeaders)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.place_holder_vertical))
                .into(avatarView);

        infoText = findViewById(R.id.tv_info);
        // Lets a long description scroll inside the text view.
        infoText.setMovementMethod(new ScrollingMovementMethod());
        String description = movie.getDescription();

        infoText.setText(description);

        watchButton = findViewById(R.id.btn_watching);
        watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = movie.getLink();
                // A null link makes the button do nothing.
                if (link != null) {
                    // Browser hosts open externally, configured direct hosts play directly, anything else asks the API for qualities
                    if (link.contains("drive.google.com") || link.contains("openload") || link.contains((String) MyApplication.getInstance().getConfig().get("MeliDetailContain1")) || link.contains((String) MyApplication.getInstance().getConfig().get("MeliDetailContain2"))) {
                        // This branch adds one to the counter here and openInBrowser adds another,
                        // so a counter at 0 ends at 2 after one tap.
                        AppUtils.setShowPopupAtMovieScreen(MeliMovieDetailActivity.this, (AppUtils.getShowPopupAtMovieScreen(MeliMovieDetailActivity.this) + 1));
                        openInBrowser(link);
                    } else if (link.contains((String) MyApplication.getInstance().getConfig().get("MeliDetailContain3")) || link.contains((String) MyApplication.getInstance().getConfig().get("MeliDetailContain4"))) {
                        openInAppBrowser(link);
                    } else {
                        // The loading indicator stays up until fetchQualityOptions finishes,
                        // either by showing the dialog or by failing.
                        showLoading(MeliMovieDetailActivity.this);
                        fetchQualityOptions(movieInfo.getLink());
                    }
                }
            }
        });

        downloadButton = findViewById(R.id.btn_download);
        // Hidden by default and shown only once the app's start count reaches the configured
        // value; for example, a threshold of 3 shows it from the third recorded start.
        downloadButton.setVisibility(View.GONE);

        if (AppUtils.getStartCount(this) >= (int) this.settings.get("enableDownloadByNumber")) {
            downloadButton.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the episode grid only when the passed HTML yields at least one episode; otherwise the
     * recycler view is left as the layout defines it.
     */
    private void populateLinkList(String url) {

        List<Episode2> episodes = MeliServerParser.parseEpisodes(html);

        if (episodes != null && episodes.size() > 0) {
            // Five episodes per row.
            layoutManager = new GridLayoutManager(this, 5);

            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setVisibility(View.VISIBLE);

            episodeAdapter = new EpisodeAdapter(this, episodes, new ItemListener<Episode2>() {

                @Override
                public void onItemSelected(final Episode2 episode) {
                    // Each tap fetches the episode page fresh, with caching off, and pulls a video
                    // URL out of it.
                    showLoading(MeliMovieDetailActivity.this);

                    Ion.with(MeliMovieDetailActivity.this)
                            .load(episode.getLink()).noCache().asString()
                            .setCallback(
                                    new FutureCallback<String>() {
                                        @Override
                                        public void onCompleted(Exception e, String html) {
                                            if (e == null) {
                                                // The extracted URL goes through the same three-way
                                                // routing as the watch button; when it matches none,
                                                // the quality API is queried with the episode page
                                                // link, not the extracted URL.
                                                final String videoUrl = MeliServerParser.parseVideoUrl(html);

                                                if (videoUrl != null) {
                                                    if (videoUrl.contains("drive.google.com") || videoUrl.contains("openload") || videoUrl.contains((String) MyApplication.getInstance().getConfig().get("MeliDetailContain1")) || videoUrl.contains((String) MyApplication.getInstance().getConfig().get("MeliDetailContain2"))) {
                                                        AppUtils.setShowPopupAtMovieScreen(MeliMovieDetailActivity.this, (AppUtils.getShowPopupAtMovieScreen(MeliMovieDetailActivity.this) + 1));
                                                        openInBrowser(videoUrl);
                                                    } else if (videoUrl.contains((String) MyApplication.getInstance().getConfig().get("MeliDetailContain3")) || videoUrl.contains((String) MyApplication.getInstance().getConfig().get("MeliDetailContain4"))) {
                                                        openInAppBrowser(videoUrl);
                                                    } else {
                                                        showLoading(MeliMovieDetailActivity.this);
                                                        fetchQualityOptions(episode.getLink());
                                                    }
                                                } else {
                                                    // No video URL in the page: tell the user and drop
                                                    // both loading indicators.
                                                    Toast.makeText(MeliMovieDetailActivity.this, MeliMovieDetailActivity.this.getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                                    progressBar.setVisibility(View.GONE);
                                                    hideLoading();
                                                }
                                            } else {
                                                // Network failure only clears the indicators and
                                                // logs, with no message to the user.
                                                progressBar.setVisibility(View.GONE);
                                                hideLoading();
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                }

                @Override
                public void onItemClick(View view, int position, Episode2 episode) {

                }

            });

            recyclerView.setAdapter(episodeAdapter);
        }

        // Runs whether or not episodes were found, so the spinner never stays visible after setup.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Appends the given link to the configured API base and expects a JSON array of objects, each
     * with a "file" and a "label".
     */
    private void fetchQualityOptions(String url) {
        Logger.info(TAG, "link === " + url);

        Ion.with(this)
                .load(MyApplication.getInstance().getConfig().get("MELI_API").toString() + url).noCache().setTimeout(30000).asString()
                .setCallback(
                        new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                Logger.info(TAG, "Result === " + result);
                                if (e == null) {
                                    try {
                                        // Two parallel lists share indexes, so the dialog position
                                        // picks the matching file; for
                                        // [{"file":"a","label":"720p"},{"file":"b","label":"360p"}],
                                        // choosing row 1 opens "b".
                                        final List<String> listItems = new ArrayList<>();
                                        final List<String> listLinks = new ArrayList<>();

                                        JSONArray jsonArray = new JSONArray(result);
                                        if (jsonArray.length() > 0) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                // getString throws when a key is missing, sending
                                                // the whole response to the catch below with no
                                                // dialog.
                                                String url = jsonObject.getString("file");
                                                listItems.add(jsonObject.getString("label"));
                                                listLinks.add(url);
                                            }

                                            if (listItems.size() > 0) {
                                                new MaterialDialog.Builder(MeliMovieDetailActivity.this)
                                                        .title("Quality")
                                                        .items(listItems)
                                                        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                                            @Override
                                                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence label) {
                                                                if (which != -1) {
                                                                    Logger.info(TAG, "LINK === " + listLinks.get(which));
                                                                    if (listLinks.get(which).contains("drive.google.com") || listLinks.get(which).contains("openload") || listLinks.get(which).contains((String) MyApplication.getInstance().getConfig().get("MeliDetailContain1")) || listLinks.get(which).contains((String) MyApplication.getInstance().getConfig().get("MeliDetailContain2"))) {
                                                                        openInBrowser(listLinks.get(which));
                                                                    } else if (listLinks.get(which).contains((String) MyApplication.getInstance().getConfig().get("MeliDetailContain3")) || listLinks.get(which).contains((String) MyApplication.getInstance().getConfig().get("MeliDetailContain4"))) {
                                                                        openInAppBrowser(listLinks.get(which));
                                                                    } else {
                                                                        // Direct playback counts one towards the popup
                                                                        // counter here; the browser branch counts through
                                                                        // openInBrowser.
                                                                        AppUtils.setShowPopupAtMovieScreen(MeliMovieDetailActivity.this, (AppUtils.getShowPopupAtMovieScreen(MeliMovieDetailActivity.this) + 1));
                                                                        JCVideoPlayerStandard.startFullscreen(MeliMovieDetailActivity.this,
                                                                                JCVideoPlayerStandard.class, listLinks.get(which), movieInfo.getTitle());
                                                                    }
                                                                }
                                                                // Returning true accepts the selection.
                                                                return true;
                                                            }
                                                        })
                                                        .positiveText("Choose")
                                                        .show();
                                            }

                                            // Runs right after the dialog is shown, not after a
                                            // choice, so the spinner is gone while the user picks.
                                            progressBar.setVisibility(View.GONE);
                                            hideLoading();
                                        } else {
                                            Toast.makeText(MeliMovieDetailActivity.this, MeliMovieDetailActivity.this.getString(R.string.no_available), Toast.LENGTH_LONG).show();

                                            progressBar.setVisibility(View.GONE);
                                            hideLoading();
                                        }
                                    } catch (Exception ex) {
                                        Toast.makeText(MeliMovieDetailActivity.this, MeliMovieDetailActivity.this.getString(R.string.no_available), Toast.LENGTH_LONG).show();

                                        progressBar.setVisibility(View.GONE);
                                        hideLoading();
                                        ex.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(MeliMovieDetailActivity.this, MeliMovieDetailActivity.this.getString(R.string.no_available), Toast.LENGTH_LONG).show();

                                    progressBar.setVisibility(View.GONE);
                                    hideLoading();
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * Hides loading first so that the screen is not left spinning even when the intent fails.
     */
    private void openInBrowser(String url) {
        progressBar.setVisibility(View.GONE);
        hideLoading();

        try {
            // Every "preview" in the URL becomes "view", so ".../x/preview" opens as ".../x/view".
            Uri webpage = Uri.parse(url.replace("preview", "view"));

            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            // Starts the target in a new task, separate from this screen's back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Counts only after startActivity returns, so a failed launch leaves the counter
            // unchanged.
            AppUtils.setShowPopupAtMovieScreen(this, (AppUtils.getShowPopupAtMovieScreen(this) + 1));

            Toast.makeText(MeliMovieDetailActivity.this, MeliMovieDetailActivity.this.getString(R.string.open_web_brower), Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            Toast.makeText(MeliMovieDetailActivity.this, MeliMovieDetailActivity.this.getString(R.string.no_available), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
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
        // backPress returns true when the player consumed the key, for example while full screen,
        // and then the screen must stay open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Errors from the player library are swallowed so that pausing the screen never fails.
        try {
            JCVideoPlayer.goOnPlayOnPause();
        } catch (Exception e) {
            // do nothing...
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Errors from resuming the player are swallowed in the same way.
        try {
            JCVideoPlayer.goOnPlayOnResume();
        } catch (Exception e) {
            // do nothing...
        }

        // The checks short-circuit, so showPopup is asked only when the counter and the start
        // count both reach their thresholds; with a threshold of 2, one browser open (counter 2)
        // qualifies.
        if (this.settings != null) {
            if (AppUtils.getShowPopupAtMovieScreen(this) >= (int) this.settings.get("Admob_Popup_Movie_Detail_Value") &&
                    AppUtils.getStartCount(this) >= (int) this.settings.get("Admob_Popup_Movie_Detail_Number") &&
                    MyApplication.getInstance().getAdManager().showPopup()) {
                // Resets only when showPopup returns true, so a refused popup leaves the count to
                // be checked again on the next resume.
                AppUtils.setShowPopupAtMovieScreen(this, 0);
            }
        }
    }

    @Override
    public void onBackKeyPress() {
        if (this.settings != null) {
            if (AppUtils.getShowPopupAtMovieScreen(this) >= (int) this.settings.get("Admob_Popup_Movie_Detail_Value") &&
                    AppUtils.getStartCount(this) >= (int) this.settings.get("Admob_Popup_Movie_Detail_Number") &&
                    MyApplication.getInstance().getAdManager().showPopup()) {
                AppUtils.setShowPopupAtMovieScreen(this, 0);
            }
        }
    }
}
