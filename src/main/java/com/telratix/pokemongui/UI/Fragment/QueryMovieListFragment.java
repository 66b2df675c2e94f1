/*
 * Lists search or query results in a two-column grid, fetching them one page at a time through a
 * page query parameter, and opens BathuMovieDetailActivity for a picked title. The URL parts and
 * directLink flag pass from newInstance through the argument Bundle into a(Bundle); the view setup
 * requests page 1 when online, and the refresh listener's b requests later pages. Page and detail
 * bodies are read in the String onFailure callbacks, which JsonHttpResponseHandler invokes for
 * non-JSON bodies, and parsed by BathuScraper. selectedMovie holds the tapped item until its
 * detail response arrives.
 */
package com.telratix.pokemongui.UI.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.telratix.pokemongui.Adapter.MovieAdapter;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.BathuScraper;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.UI.Activity.BathuMovieDetailActivity;
import com.telratix.pokemongui.api.YoutubeApi;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;
import com.telratix.pokemongui.logging.network.NetworkUtils;


import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class QueryMovieListFragment extends BaseLoadingFragment {

    /**
     * Chooses append over replace in listListener; recomputed in b each time another page is
     * requested.
     */
    private boolean loadingMore = false;

    private String baseUrl;
    private String urlSuffix;

    private View connectionFailedView, announcementView;
    private TextView announcementText;
    private HashMap<String, Object> remoteConfig;
    /**
     * Value of the page query parameter; begins at 1 and only grows.
     */
    private int currentPage = 1;
    /**
     * Non-null only when a banner was attached, letting y() skip cleanup otherwise.
     */
    private Object bannerAdHandle;
    private LinearLayout bannerLayout;

    private ProgressBar progressBar;
    private MaterialRefreshLayout refreshLayout;

    /**
     * Stays null until BathuScraper has parsed the first page; b checks this before incrementing
     * currentPage.
     */
    private ArrayList<MovieItem> movies;
    private MovieAdapter movieAdapter;

    private AsyncHttpClient requestHandle;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;

    /**
     * Read by detailListener to attach the tapped item as the "model" extra.
     */
    private MovieItem selectedMovie;

    /**
     * False by default, both when "param3" is absent and when i() returns no Bundle.
     */
    private boolean directLink;

    public QueryMovieListFragment() {
        // Required empty public constructor

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of this fragment.
     */
    public static QueryMovieListFragment newInstance(String param1, String param2) {
        QueryMovieListFragment fragment = new QueryMovieListFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.g(args);
        return fragment;
    }

    public static QueryMovieListFragment newInstance(String param1, String param2, boolean param3) {
        QueryMovieListFragment fragment = new QueryMovieListFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        args.putBoolean("param3", param3);
        fragment.g(args);
        return fragment;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Without a Bundle, baseUrl and urlSuffix stay null and directLink stays false, so
        // loadPage would fetch a null base link.
        if (i() != null) {
            baseUrl = i().getString("param1");
            urlSuffix = i().getString("param2");
            directLink = i().getBoolean("param3", false);
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(com.ananentertainment.hdmoviesfree.R.layout.fragment_movie, container, false);

        remoteConfig = MyApplication.getInstance().getConfig();

        // Set Banner layout
        bannerLayout = view.findViewById(com.ananentertainment.hdmoviesfree.R.id.layout_banner);
        bannerLayout.setVisibility(View.GONE);

        // Set announcement Text
        announcementText = view.findViewById(com.ananentertainment.hdmoviesfree.R.id.tv_announcement);
        announcementView = view.findViewById(com.ananentertainment.hdmoviesfree.R.id.layout_annoutcement);

        // Set Failed Connection view
        connectionFailedView = view.findViewById(com.ananentertainment.hdmoviesfree.R.id.layout_connection_failed);

        layoutManager = new GridLayoutManager(k(), 2);

        recyclerView =  view.findViewById(com.ananentertainment.hdmoviesfree.R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.VISIBLE);

        progressBar = view.findViewById(com.ananentertainment.hdmoviesfree.R.id.progress);

        refreshLayout = view.findViewById(com.ananentertainment.hdmoviesfree.R.id.refresh);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setSwipe(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void a(MaterialRefreshLayout materialRefreshLayout) {
            }

            @Override
            public void b(MaterialRefreshLayout materialRefreshLayout) {
                // If no page has been parsed yet, currentPage stays at 1 and the reply replaces
                // rather than appends.
                loadingMore = movies != null;
                if (loadingMore) currentPage++;
                loadPage(currentPage);
            }
        });


        if (NetworkUtils.isNetworkConnected(m())) {
            // Unboxing cast: the config entry must exist and be an Integer. The banner shows when
            // the start count has reached it, e.g. count 5 against threshold 5.
            if (AppUtils.getStartCount(k()) >= (int) remoteConfig.get("Admob_Banner_News_Feed_Number")) {

                //Show Admob Banner only after the configured number of app launches
                bannerLayout.setVisibility(View.VISIBLE);
                bannerAdHandle = MyApplication.getInstance().getAdManager().attachBanner(bannerLayout);

            }
            loadPage(currentPage);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setLoadMore(false);
            progressBar.setVisibility(View.GONE);
            connectionFailedView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * The parameter hides the currentPage field; callers pass the page to fetch.
     */
    private void loadPage(int currentPage) {
        Logger.info("appdev", "mParam3 === " + directLink);
        String link = "";
        if (directLink) {
            // Adds "&page=N" when urlSuffix already holds a "?" and "?page=N" otherwise: suffix
            // "search?q=cat" at page 2 yields "search?q=cat&page=2", suffix "list" yields
            // "list?page=2". This branch calls urlSuffix.contains, so it needs a non-null
            // urlSuffix.
            link = baseUrl + urlSuffix + ((urlSuffix.contains("?")? "&page=": "?page=") + currentPage);
        } else if (urlSuffix != null) {
            link = baseUrl + urlSuffix + ((urlSuffix.contains("?")? "&page=": "?page=") + currentPage);
        } else {
            // Reached only when directLink is false and urlSuffix is null; no page number is
            // added, so every request fetches the same link.
            link = baseUrl;
        }
        Logger.info("appdev", "link === " + link);

        // requestHandle keeps the returned client; the reply goes to listListener.
        requestHandle = YoutubeApi.get(k(), link, listListener);
    }

    private void loadDetail(String link) {
        Logger.info("appdev", "link === " + link);

        requestHandle = YoutubeApi.get(k(), link, detailListener);
    }

    protected JsonHttpResponseHandler listListener = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            Logger.debug("appdev", "Get MovieList Success === " + response.toString());
            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            if (loadingMore) {
                // The placeholder is added then removed so that index size minus one before
                // removal equals size after: 20 items put null at 20 and notifyItemRemoved(20)
                // points back at it. The parsed page is then appended and the adapter fully
                // refreshed.
                movies.add(null);
                movieAdapter.notifyItemInserted(movies.size() - 1);
                movies.remove(movies.size() - 1);
                movieAdapter.notifyItemRemoved(movies.size());
                movies.addAll(BathuScraper.searchMovies(response));
                movieAdapter.notifyDataSetChanged();

                refreshLayout.e();
                refreshLayout.f();
            } else {
                // The first page creates both the list and its adapter; later pages mutate this
                // same list.
                movies = BathuScraper.searchMovies(response);
                movieAdapter = new MovieAdapter(QueryMovieListFragment.this.k(), movies,
                        new ItemListener<MovieItem>() {
                            @Override
                            public void onItemClick(View view, int position, MovieItem model) {

                            }

                            @Override
                            public void onItemSelected(MovieItem movieItem) {
                                // The dialog opens and the item is stored before loadDetail,
                                // because the detail reply is matched to whatever selectedMovie
                                // holds when it arrives.
                                showLoading(QueryMovieListFragment.this.k());
                                selectedMovie = movieItem;
                                loadDetail(movieItem.getLink());
                            }
                        });

                recyclerView.setAdapter(movieAdapter);

            }

            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Logger.debug("appdev", "Get MovieList fail2");
            progressBar.setVisibility(View.GONE);
            hideLoading();

            refreshLayout.e();
            refreshLayout.f();
        }
    };

    protected JsonHttpResponseHandler detailListener = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            Logger.debug("appdev", "Get MovieDetai Success === " + response.toString());
            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            // Exits before any UI work when isAdded() is false, since k() is needed below to start
            // the activity.
            if (!isAdded()) return;
            Intent intent = new Intent(QueryMovieListFragment.this.k(), BathuMovieDetailActivity.class);
            // BathuScraper parses the raw detail text into the "movie" extra, next to the tapped
            // item as "model".
            intent.putExtra("movie", BathuScraper.getMovieDetail(response));
            intent.putExtra("model", selectedMovie);
            QueryMovieListFragment.this.k().startActivity(intent);
            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Logger.debug("appdev", "Get MovieList fail2");
            progressBar.setVisibility(View.GONE);
            hideLoading();

            refreshLayout.e();
            refreshLayout.f();
        }
    };


    @Override
    public void w() {
        super.w();
        Logger.info(tag, "onResume");
    }

    @Override
    public void x() {
        super.x();
    }

    @Override
    public void y() {
        // Frees the banner before super.y(); nothing was attached when offline or under the
        // threshold.
        if (bannerAdHandle != null) {
            MyApplication.getInstance().getAdManager().destroyAds(bannerAdHandle);
        }
        super.y();
    }

}
