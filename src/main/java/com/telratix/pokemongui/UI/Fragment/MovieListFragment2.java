/*
 * Shows a two-column grid of movies fetched from a URL built from the fragment arguments, fetches
 * more pages through the refresh layout's b callback, and opens a detail screen when an item is
 * selected. The view-building method sets up the grid, the refresh layout and an optional banner.
 * It then calls loadMovies for page 1 when the network is up, or shows a connection-failed panel
 * otherwise. Both requests go through YoutubeApi.fetchWikiItem with a JsonHttpResponseHandler.
 * BiluParser parses the list and detail from the raw string body delivered to the handler's string
 * onFailure callback, while the JSON onSuccess path only clears loading indicators. The
 * loadingMore flag and page counter are shared by the refresh listener and the list callback, and
 * decide whether a response replaces or extends the movie list.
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

import com.ananentertainment.hdmoviesfree.R;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.telratix.pokemongui.Adapter.MovieAdapter;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.BiluParser;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.UI.Activity.BiluMovieDetailActivity;
import com.telratix.pokemongui.api.YoutubeApi;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;
import com.telratix.pokemongui.logging.network.NetworkUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;


public class MovieListFragment2 extends BaseLoadingFragment {
    private LinearLayout bannerLayout;
    private View announcementView;
    private TextView announcementText;
    private View connectionFailedView;
    private MaterialRefreshLayout refreshLayout;
    private String baseUrl;
    private String query;
    /**
     * When true, a page parameter is always appended; when false, one is appended only if query is
     * non-null.
     */
    private boolean usePageParam;
    private AsyncHttpClient movieRequest;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private ProgressBar progressBar;
    private MovieAdapter adapter;
    private ArrayList<MovieItem> movies;
    private MovieItem selectedMovie;
    private HashMap<String, Object> config;
    private Object bannerAd;
    /**
     * Set to true on the first b callback and never reset here, so every later list response
     * appends to movies instead of replacing them.
     */
    private boolean loadingMore = false;
    /**
     * One-based page index, advanced before each extra-page request.
     */
    private int page = 1;

    /**
     * Leaves "param3" unset, so usePageParam falls back to false.
     */
    public static MovieListFragment2 newInstance(String param1, String param2) {
        MovieListFragment2 fragment = new MovieListFragment2();
        Bundle args = new Bundle();

        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.g(args);

        return fragment;
    }

    public static MovieListFragment2 newInstance(String param1, String param2, boolean param3) {
        MovieListFragment2 fragment = new MovieListFragment2();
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
        if (i() != null) {
            baseUrl = i().getString("param1");
            query = i().getString("param2");
            usePageParam = i().getBoolean("param3", false);
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_movie, container, false);
        config = MyApplication.getInstance().getConfig();

        bannerLayout = (LinearLayout)rootView.findViewById(R.id.layout_banner);
        bannerLayout.setVisibility(View.GONE);

        announcementText = (TextView)rootView.findViewById(R.id.tv_announcement);
        announcementView = rootView.findViewById(R.id.layout_annoutcement);
        connectionFailedView = rootView.findViewById(R.id.layout_connection_failed);

        // Two columns per row.
        gridLayoutManager = new GridLayoutManager(k(), 2);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setVisibility(View.VISIBLE);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);

        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refresh);
        refreshLayout.setVisibility(View.VISIBLE);
        // Swipe is turned off; further pages are requested through the b callback below.
        refreshLayout.setSwipe(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void b(MaterialRefreshLayout materialRefreshLayout) {
                // The flag and page are updated before the request so the callback appends the
                // result; for example, the first call requests page 2.
                loadingMore = true;
                page++;
                loadMovies(page);
            }

            @Override
            public void a(MaterialRefreshLayout materialRefreshLayout) {
            }
        });

        if (NetworkUtils.isNetworkConnected(m())) {
            // Requires config to hold an Integer under this key; the banner is attached only once
            // the start count reaches it.
            if (AppUtils.getStartCount(k()) >= (Integer) this.config.get("Admob_Banner_News_Feed_Number")) {
                bannerLayout.setVisibility(View.VISIBLE);
                // The returned handle is kept so y can release the banner.
                bannerAd = MyApplication.getInstance().getAdManager().attachBanner(bannerLayout);
            }

            loadMovies(page);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            // Offline, further loading is turned off and only the connection-failed panel is
            // shown; no request is made.
            refreshLayout.setLoadMore(false);
            progressBar.setVisibility(View.GONE);
            connectionFailedView.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    protected JsonHttpResponseHandler movieListCallback = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Logger.debug("devuser", "Get MovieList Success === " + response.toString());
            progressBar.setVisibility(View.GONE);
            hideLoading();
            // The same pair of refresh-layout calls, e then f, closes every callback path in both
            // handlers.
            refreshLayout.e();
            refreshLayout.f();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            // Convert to model object
            if (loadingMore) {
                // Requires movies and adapter from an earlier first-page response. Example with 20
                // movies: null is added at 20 and inserted, then removed and notifyItemRemoved(20)
                // is sent. The parsed page is then appended and the whole grid is refreshed.
                movies.add(null);
                adapter.notifyItemInserted(movies.size()-1);
                movies.remove(movies.size()-1);
                adapter.notifyItemRemoved(movies.size());
                movies.addAll(BiluParser.parseMovieList(response));
                adapter.notifyDataSetChanged();

                refreshLayout.e();
                refreshLayout.f();
            } else {
                // A first-page response replaces the list and builds a new adapter.
                movies =  BiluParser.parseMovieList(response);
                adapter = new MovieAdapter(MovieListFragment2.this.k(), movies, new ItemListener<MovieItem>() {
                    @Override
                    public void onItemSelected(MovieItem movie) {
                        showLoading(MovieListFragment2.this.k());
                        selectedMovie = movie;
                        loadMovieDetail(movie.getLink());
                    }

                    @Override
                    public void onItemClick(View view, int position, MovieItem model) {

                    }
                });
                recyclerView.setAdapter(adapter);
            }

            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Logger.debug("devuser", "Get MovieList fail2");
            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
        }
    };

    private void loadMovies(int page) {
        Logger.info("devuser", "mParam3 === " + usePageParam);
        String link = "";

        if (usePageParam) {
            // Adds "&page=" if the query already has a '?', else "?page=". For example, query
            // "list?x=1" with page 2 gives baseUrl + "list?x=1&page=2", and query "list" gives
            // baseUrl + "list?page=2". This branch needs a non-null query.
            link = baseUrl + query + (query.contains("?") ? "&page=" : "?page=") + page;
        } else {
            if (query != null) {
                link = baseUrl + query + (query.contains("?") ? "&page=" : "?page=") + page;
            } else {
                // With no query, every page requests the same baseUrl.
                link = baseUrl;
            }
        }

        Logger.info("devuser", "link === " + link);
        // Only the most recent request handle is kept.
        movieRequest = YoutubeApi.fetchWikiItem(k(), link, movieListCallback);
    }

    protected JsonHttpResponseHandler movieDetailCallback = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Logger.debug("devuser", "Get MovieDetai Success === " + response.toString());
            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            // Stops if the fragment is no longer added, before k() is used to start the activity.
            if (!isAdded()) return;
            // Convert to model object
            Intent intent = new Intent(MovieListFragment2.this.k(), BiluMovieDetailActivity.class);
            // The detail screen receives both the parsed detail and the movie stored when the item
            // was selected.
            intent.putExtra("movie", BiluParser.parseMovieDetail(response));
            intent.putExtra("model", selectedMovie);
            MovieListFragment2.this.k().startActivity(intent);

            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Logger.debug("devuser", "Get MovieList fail2");
            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
        }
    };

    private void loadMovieDetail(String link) {
        Logger.info("devuser", "link === " + link);
        movieRequest = YoutubeApi.fetchWikiItem(k(), link, movieDetailCallback);
    }

    @Override
    public void w() {
        super.w();
        // Logs on each call; otherwise it only calls super.
        Logger.info(this.tag, "onResume");
    }

    @Override
    public void x() {
        super.x();
    }

    @Override
    public void y() {
        // bannerAd is null when no banner was attached, for example offline or below the
        // start-count threshold.
        if (bannerAd != null) {
            MyApplication.getInstance().getAdManager().destroyAds(bannerAd);
        }
        super.y();
    }
}
