package com.telratix.pokemongui.UI.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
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
import com.telratix.pokemongui.Control.HdoScraper;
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

public class HDOMovieDetailActivity extends BaseActivity implements JCVideoPlayer.OnBackKeyPressListener {

    private Movie2 movie;
    private ImageView avatarView;
    private TextView infoView;
    private String html;
    private MovieItem model;
    private ProgressBar progressBar;
    private ImageView favoriteButton;
    private TextView toolbarTitle;
    private HashMap<String, Object> apiConfig;
    private RecyclerView recyclerView;
    private EpisodeAdapter linkAdapter;
    private GridLayoutManager gridLayoutManager;
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_movie_detail);

        apiConfig = MyApplication.getInstance().getConfig();
        JCVideoPlayer.setOnBackKeyPress(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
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
        Intent i = getIntent();
        movie = (Movie2) i.getSerializableExtra("movie");

        model = (MovieItem) i.getSerializableExtra("model");


        html = i.getStringExtra("html");
        try {
            bindViews();
        } catch (Exception e) {
            Toast.makeText(HDOMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void bindViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadServers(model.getLink());

        favoriteButton = (ImageView) findViewById(R.id.img_favorite);

        if (FavoriteManager.isFavorite(this, model)) {
            favoriteButton.setImageResource(R.drawable.ic_favorite_pressed);
            favoriteButton.setTag("red");
        } else {
            favoriteButton.setImageResource(R.drawable.ic_favorite);
            favoriteButton.setTag("grey");
        }

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag().toString().equalsIgnoreCase("grey")) {
                    FavoriteManager.getInstance().addFavorite(HDOMovieDetailActivity.this, model);
                    v.setTag("red");
                    favoriteButton.setImageResource(R.drawable.ic_favorite_pressed);
                } else {
                    FavoriteManager.getInstance().removeFavorite(HDOMovieDetailActivity.this, model);
                    v.setTag("grey");
                    favoriteButton.setImageResource(R.drawable.ic_favorite);
                }
            }
        });

        avatarView = (ImageView) findViewById(R.id.img_avatar);
        Glide.with(this).load(movie.getImageUrl()).transition(DrawableTransitionOptions.withCrossFade()).apply(new RequestOptions().placeholder(R.drawable.place_holder_vertical)
        ).into(avatarView);

        infoView = (TextView) findViewById(R.id.tv_info);
        infoView.setMovementMethod(new ScrollingMovementMethod());
        String info = movie.getDescription();
        infoView.setText(info);

        findViewById(R.id.layout_watching).setVisibility(View.GONE);
        findViewById(R.id.radioGroup_link).setVisibility(View.GONE);
    }

    private void loadServers(String id) {
        String[] mId = model.getLink().split("-");
        String eId = mId[mId.length - 1];
        Logger.info(TAG, "eID === " + eId);
        Ion.with(HDOMovieDetailActivity.this)
                .load(apiConfig.get("HDO_Movie_API_1").toString() + eId)
                .noCache()
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject response) {
                        if (response == null) {
                            return;
                        }
                        Logger.info(TAG, "result === " + response.get("html").getAsString());
                        final ArrayList<List<Episode2>> servers = HdoScraper.parseServers(response.get("html").getAsString());
                        if (servers != null && servers.size() > 0) {
                            if (servers.get(0).size() > 1) {
                                // Several episodes: one radio button per server, episodes in a grid
                                RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup_link);
                                radioGroup.setVisibility(View.VISIBLE);
                                radioGroup.removeAllViews();
                                final List<Episode2> episodes = servers.get(0);
                                final RadioGroup linkGroup = (RadioGroup) findViewById(R.id.radioGroup_link);
                                for (int i = 0; i < servers.size(); i++) {

                                    RadioButton radioButton = new RadioButton(HDOMovieDetailActivity.this);
                                    if (i == 0) {
                                        radioButton.setChecked(true);
                                    }
                                    radioButton.setText("Server " + (i + 1));
                                    radioButton.setId(i);
                                    linkGroup.addView(radioButton);
                                }

                                linkGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
                                        Logger.info(TAG, "Radio button id === " + radioButtonId);
                                        if (linkAdapter != null) {
                                            linkAdapter.setItems(servers.get(radioButtonId));
                                        }
                                    }
                                });

                                gridLayoutManager = new GridLayoutManager(HDOMovieDetailActivity.this, 5);
                                recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(gridLayoutManager);
                                recyclerView.setVisibility(View.VISIBLE);

                                linkAdapter = new EpisodeAdapter(HDOMovieDetailActivity.this,
                                        episodes, new ItemListener<Episode2>() {
                                    @Override
                                    public void onItemSelected(Episode2 item) {
                                        String mId = item.getCode().split("-")[1];
                                        loadStream(mId, item.getServer());
                                    }

                                    @Override
                                    public void onItemClick(View view, int position, Episode2 item) {
                                    }
                                });
                                recyclerView.setAdapter(linkAdapter);
                            } else { // One link per server: a button for each
                                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_watching);
                                linearLayout.setVisibility(View.VISIBLE);
                                linearLayout.removeAllViews();
                                for (int i = 0; i < servers.size(); i++) {

                                    Button button = new Button(HDOMovieDetailActivity.this);
                                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    linearParams.weight = 1;
                                    linearParams.setMargins(5, 0, 5, 0);
                                    button.setLayoutParams(linearParams);
                                    button.setId(i);
                                    button.setText("Link " + (i + 1));
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String mId = servers.get(v.getId()).get(0).getCode().split("-")[1];
                                            loadStream(mId, servers.get(v.getId()).get(0).getServer());
                                        }
                                    });
                                    linearLayout.addView(button);

                                }
                            }
                        }
                    }
                });
        hideLoading();
        progressBar.setVisibility(View.GONE);
    }

    private void loadStream(String id, String server) {
        showLoading(this);
        String[] mId = model.getLink().split("-");
        try {
            if (server.equals(apiConfig.get("HDO_Embed_Server").toString()) || server.equals(apiConfig.get("HDO_Embed_Server_2").toString()) || server.equals(apiConfig.get("HDO_Embed_Server_3").toString())) {
                Ion.with(this)
                        .load("GET", apiConfig.get("HDO_Movie_API_2").toString() + id)
                        .noCache()
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject response) {
                                if (response != null) {
                                    try {
                                        Logger.info(TAG, "result === " + response.getAsJsonPrimitive("src").getAsString());

                                        // The embed id is the fifth '/'-separated part of the src url
                                        String embedID = response.getAsJsonPrimitive("src").getAsString().split("/")[4];
                                        final String duphienURL = response.getAsJsonPrimitive("src").getAsString();
                                        Logger.info(TAG, "embedID === " + embedID);
                                        Ion.with(HDOMovieDetailActivity.this)
                                                .load(apiConfig.get("OpenAPI_1").toString() + embedID + apiConfig.get("OpenAPI_2").toString())
                                                .noCache()
                                                .asJsonObject()
                                                .setCallback(new FutureCallback<JsonObject>() {
                                                    @Override
                                                    public void onCompleted(Exception e, JsonObject response) {
                                                        try {
                                                            if (e == null) {
                                                                Logger.info(TAG, "result === " + response.getAsJsonObject("result").get("ticket").getAsString());
                                                                String viewURL = apiConfig.get("OpenAPI_3").toString() + embedID + apiConfig.get("OpenAPI_4").toString() + response.getAsJsonObject("result").get("ticket").getAsString();
                                                                Logger.info(TAG, "Url === " + viewURL);
                                                                Ion.with(HDOMovieDetailActivity.this)
                                                                        .load(viewURL)
                                                                        .noCache()
                                                                        .asJsonObject()
                                                                        .setCallback(new FutureCallback<JsonObject>() {
                                                                            @Override
                                                                            public void onCompleted(Exception e, JsonObject response) {
                                                                                try {
                                                                                    if (e == null) {
                                                                                        Logger.info(TAG, "result === " + response.toString());
                                                                                        AppUtils.setShowPopupAtMovieScreen(HDOMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(HDOMovieDetailActivity.this) + 1);
                                                                                        JCVideoPlayerStandard.startFullscreen(HDOMovieDetailActivity.this, JCVideoPlayerStandard.class,
                                                                                                response.getAsJsonObject("result").get("url").getAsString(), model.getTitle()
                                                                                        );
                                                                                        progressBar.setVisibility(View.GONE);
                                                                                        hideLoading();
                                                                                    } else {
                                                                                        openUrl(duphienURL);
                                                                                        progressBar.setVisibility(View.GONE);
                                                                                        hideLoading();
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                } catch (Exception ex) {
                                                                                    openUrl(duphienURL);
                                                                                    progressBar.setVisibility(View.GONE);
                                                                                    hideLoading();
                                                                                    ex.printStackTrace();
                                                                                }
                                                                            }
                                                                        });

                                                            } else {
                                                                openUrl(duphienURL);
                                                                progressBar.setVisibility(View.GONE);
                                                                hideLoading();
                                                                e.printStackTrace();
                                                            }
                                                        } catch (Exception ex) {
                                                            openUrl(duphienURL);
                                                            progressBar.setVisibility(View.GONE);
                                                            hideLoading();
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                });
                                    } catch (Exception e2) {
                                        Toast.makeText(HDOMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                        progressBar.setVisibility(View.GONE);
                                        hideLoading();
                                        e2.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(HDOMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                    progressBar.setVisibility(View.GONE);
                                    hideLoading();
                                }
                            }

                        });
            } else {
                String loadStreamURL = apiConfig.get("HDO_Movie_API_3").toString() + id + "&mid=" + mId[mId.length - 1] + "&_=" + System.currentTimeMillis();
                Ion.with(HDOMovieDetailActivity.this)
                        .load("GET", loadStreamURL)
                        .noCache()
                        .asString()
                        .setCallback(new FutureCallback<String>() {

                            @Override
                            public void onCompleted(Exception e, final String response) {
                                Logger.info(TAG, "result === " + response);
                                if (response == null || response.split("\\'").length < 4) {
                                    Toast.makeText(HDOMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                    progressBar.setVisibility(View.GONE);
                                    hideLoading();
                                    return;
                                }

                                // The x and y tokens are the second and fourth single-quote separated parts
                                String[] token = response.split("\\'");
                                String x = token[1];
                                String y = token[3];
                                Logger.info(TAG, "x === " + x);
                                Logger.info(TAG, "y === " + y);
                                Logger.info(TAG, "eID === " + id);
                                String link = apiConfig.get("HDO_Movie_API_4").toString() + id + "?x=" + x + "&y=" + y;
                                Ion.with(HDOMovieDetailActivity.this)
                                        .load("GET", link)
                                        .noCache()
                                        .asJsonObject()
                                        .setCallback(new FutureCallback<JsonObject>() {
                                            @Override
                                            public void onCompleted(Exception e, JsonObject response) {
                                                if (response != null) {
                                                    try {
                                                        showQualityChoices(response.toString());
                                                        progressBar.setVisibility(View.GONE);
                                                        hideLoading();
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                        Toast.makeText(HDOMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                                        progressBar.setVisibility(View.GONE);
                                                        hideLoading();
                                                    }
                                                } else {
                                                    Toast.makeText(HDOMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                                    progressBar.setVisibility(View.GONE);
                                                    hideLoading();
                                                }
                                            }
                                        });

                            }
                        });
            }
        } catch (Exception e) {
            Toast.makeText(HDOMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            hideLoading();
            e.printStackTrace();
        }

    }

    private void showQualityChoices(String result) {
        try {
            Logger.info(TAG, "Result === " + result);
            final List<String> qualities = new ArrayList<>();
            final List<String> links = new ArrayList<>();
            JSONObject json = new JSONObject(result);
            try {
                JSONArray array = json.getJSONArray("playlist").getJSONObject(0).getJSONArray("sources");
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        String file = jsonObject.getString("file");
                        String label = "480p";
                        try {
                            label = jsonObject.getString("label");
                        } catch (Exception ex) {
                        }
                        qualities.add(label);
                        links.add(file);
                    }
                    progressBar.setVisibility(View.GONE);
                    hideLoading();
                } else {
                    Toast.makeText(HDOMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    hideLoading();
                }
            } catch (Exception e) {
                try {
                    JSONObject jsonObject = json.getJSONArray("playlist").getJSONObject(0).getJSONObject("sources");
                    String file = jsonObject.getString("file");
                    String label = "480p";
                    try {
                        label = jsonObject.getString("label");
                    } catch (Exception ex) {
                    }
                    qualities.add(label);
                    links.add(file);
                    e.printStackTrace();
                } catch (Exception ex) {
                    json = new JSONObject(result);
                    String file = json.getString("src");
                    qualities.add("480p");
                    links.add(file);
                }
            }
            if (qualities.size() > 0) {
                new MaterialDialog.Builder(HDOMovieDetailActivity.this)
                        .title("Quality")
                        .items(qualities)
                        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialogInterface, View view, int i, CharSequence charSequence) {
                                if (i != -1) {
                                    Logger.info(TAG, "LINK === " + links.get(i));
                                    if (links.get(i).contains("openload")
                                            || links.get(i).contains(MyApplication.getInstance().getConfig().get("HDO_Detail_Contain_1").toString())
                                            || links.get(i).contains(MyApplication.getInstance().getConfig().get("HDO_Detail_Contain_2").toString())) {
                                        openUrl(links.get(i));
                                    } else {
                                        AppUtils.setShowPopupAtMovieScreen(HDOMovieDetailActivity.this, AppUtils.getShowPopupAtMovieScreen(HDOMovieDetailActivity.this) + 1);
                                        JCVideoPlayerStandard.startFullscreen(HDOMovieDetailActivity.this, JCVideoPlayerStandard.class,
                                                links.get(i), model.getTitle()
                                        );
                                    }

                                }

                                return true;
                            }
                        })
                        .positiveText("Choose")
                        .show();
            }
        } catch (Exception e) {
            Toast.makeText(HDOMovieDetailActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }

    }

    private void openUrl(String url) {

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
        if (apiConfig != null) {
            if (AppUtils.getShowPopupAtMovieScreen(this) >= (Integer) apiConfig.get("Admob_Popup_Movie_Detail_Value") && AppUtils.getStartCount(this) >= (Integer) apiConfig.get("Admob_Popup_Movie_Detail_Number")) {
                if (MyApplication.getInstance().getAdManager().showPopup()) {
                    AppUtils.setShowPopupAtMovieScreen(this, 0);
                }

            }
        }
    }

    @Override
    public void onBackKeyPress() {
        if (apiConfig != null) {
            if (AppUtils.getShowPopupAtMovieScreen(this) >= (Integer) apiConfig.get("Admob_Popup_Movie_Detail_Value") && AppUtils.getStartCount(this) >= (Integer) apiConfig.get("Admob_Popup_Movie_Detail_Number")) {
                if (MyApplication.getInstance().getAdManager().showPopup()) {
                    AppUtils.setShowPopupAtMovieScreen(this, 0);
                }

            }
        }
    }
}
