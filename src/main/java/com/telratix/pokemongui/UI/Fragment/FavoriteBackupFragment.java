/*
 * Shows the favorites returned by FavoriteManager.getFavoriteVideosOtherServer as a two-column
 * grid, and fetches a tapped movie's link through YoutubeApi.fetchWikiItem. A tap stores the movie
 * in selectedMovie, adds one to the popup counter and shows the loading indicator. When the page
 * comes back, callback parses it with PhimMoiScraper and starts BackupMovieDetailActivity with the
 * parsed detail and selectedMovie. The banner is attached in a only when the device is online and
 * the start count reaches the config threshold. w reloads the grid and may show a popup ad, and y
 * releases the banner kept in adView.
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.telratix.pokemongui.Adapter.MovieAdapter;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.FavoriteManager;
import com.telratix.pokemongui.Control.PhimMoiScraper;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.UI.Activity.BackupMovieDetailActivity;
import com.telratix.pokemongui.api.YoutubeApi;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;
import com.telratix.pokemongui.logging.network.NetworkUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FavoriteBackupFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FavoriteBackupFragment extends BaseLoadingFragment {
    /**
     * Bundle keys shared by newInstance, which writes them, and a(Bundle), which reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Settings map from MyApplication. Each value read from it is cast with (int), so every key
     * used must map to an Integer; a missing key unboxes null and throws.
     */
    private HashMap<String, Object> adminConfig;
    private ArrayList<MovieItem> movies;
    /**
     * Handle returned by attachBanner. It stays null when no banner was attached, and that is how
     * y decides whether destroyAds is needed.
     */
    private Object adView;
    private View noFavoriteVideoLayout;
    private MovieAdapter movieAdapter;
    private RecyclerView recyclerView;
    /**
     * Set on each tap before the request starts, and read by callback when the reply arrives. A
     * second tap before that reply replaces it.
     */
    private MovieItem selectedMovie;
    private GridLayoutManager gridLayoutManager;

    private TextView announcementText;
    private View announcementLayout, connectionFailedLayout;

    private LinearLayout bannerLayout;
    private ProgressBar progressBar;
    private MaterialRefreshLayout refreshLayout;
    private boolean loading = false;
    private int page = 1;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FavoriteBackupFragment.
     */
    public static FavoriteBackupFragment newInstance(String param1, String param2) {
        FavoriteBackupFragment fragment = new FavoriteBackupFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Passes the Bundle to g; a(Bundle) reads the same two keys back from i().
        fragment.g(args);
        return fragment;
    }

    public FavoriteBackupFragment() {
        // Required empty public constructor
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Both params stay null when i() returns null.
        if (i() != null) {
            mParam1 = i().getString(ARG_PARAM1);
            mParam2 = i().getString(ARG_PARAM2);
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favorite_other_server, container, false);
        // Read once here. The banner check below and the popup check in w both use this map, and
        // both skip ads when it is null.
        adminConfig = MyApplication.getInstance().getConfig();

        bannerLayout = (LinearLayout) view.findViewById(R.id.layout_banner);
        // Hidden by default, so the banner area appears only when the threshold check below
        // attaches an ad.
        bannerLayout.setVisibility(View.GONE);

        announcementText = (TextView) view.findViewById(R.id.tv_announcement);
        announcementLayout = view.findViewById(R.id.layout_annoutcement);
        connectionFailedLayout = view.findViewById(R.id.layout_connection_failed);
        noFavoriteVideoLayout = view.findViewById(R.id.layout_no_favorite_video);


        gridLayoutManager = new GridLayoutManager(k(), 2);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setVisibility(View.VISIBLE);

        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
        refreshLayout.setVisibility(View.VISIBLE);
        // Swipe and load-more are off, so the grid is refilled only by loadMovies, called here and
        // from w.
        refreshLayout.setSwipe(false);
        refreshLayout.setLoadMore(false);


        // Offline, neither the banner nor the list is loaded: the grid gets no adapter and the
        // connection-failed layout is shown.
        if (NetworkUtils.isNetworkConnected(m())) {

            // Example: with Admob_Banner_Favorite_Number at 5, a start count of 4 leaves the
            // banner hidden and a count of 5 attaches it.
            if (adminConfig != null && AppUtils.getStartCount(k()) >= (int) adminConfig.get("Admob_Banner_Favorite_Number")) {
                bannerLayout.setVisibility(View.VISIBLE);
                adView = MyApplication.getInstance().getAdManager().attachBanner(bannerLayout);
            }
            loadMovies();
            refreshLayout.setVisibility(View.VISIBLE);
        } else {

            refreshLayout.setLoadMore(false);
            progressBar.setVisibility(View.GONE);
            connectionFailedLayout.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Rebuilds the grid on every call with a new MovieAdapter. A null or empty list hides the grid
     * and shows the no-favorite layout instead.
     */
    private void loadMovies() {
        // The favorites come back from a direct call, so the spinner is hidden up front.
        progressBar.setVisibility(View.GONE);
        movies = FavoriteManager.getInstance().getFavoriteVideosOtherServer(k());
        if (movies != null && movies.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            noFavoriteVideoLayout.setVisibility(View.GONE);
            movieAdapter = new MovieAdapter(k(), movies, new ItemListener<MovieItem>() {

                // Taps are handled in onItemSelected; this callback does nothing.
                @Override
                public void onItemClick(View view, int position, MovieItem item) {

                }

                @Override
                public void onItemSelected(MovieItem model) {
                    // selectedMovie must be set before loadMovieDetail, because callback reads it
                    // when the reply arrives.
                    showLoading(k());
                    // Adds one to the counter that w compares with Admob_Popup_Favorite_Value. For
                    // example, at a value of 3, the third selection makes the next w call eligible
                    // to show the popup.
                    AppUtils.setShowPopup(k(), AppUtils.getShowPopup(k()) + 1);
                    selectedMovie = model;
                    loadMovieDetail(model.getLink());
                }
            });

            recyclerView.setAdapter(movieAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            noFavoriteVideoLayout.setVisibility(View.VISIBLE);

        }
    }

    private void loadMovieDetail(String link) {
        Logger.info("devlog", "link === " + link);
        // The returned client is kept in adRequest, and the reply is delivered to callback.
        this.adRequest = YoutubeApi.fetchWikiItem(k(), link, callback);
    }


    /**
     * tao request phan luong cho cac network request
     */
    private AsyncHttpClient adRequest;


    // The detail page is not JSON, so the text failure path carries the page to parse
    protected JsonHttpResponseHandler callback = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int id, Header[] headers, JSONObject json) {
            // A JSON reply only clears the loading state and opens no screen.
            Logger.debug("devlog", "Get MovieDetai Success === " + json.toString());
            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
        }

        @Override
        public void onFailure(int id, Header[] heads, String text, Throwable err) {
            // Stops here when the fragment is no longer added, because the code below builds and
            // starts an Intent from k().
            if (!isAdded()) return;
            Intent detailsIntent = new Intent(FavoriteBackupFragment.this.k(), BackupMovieDetailActivity.class);
            // The page body in text is parsed and sent as "movie", alongside the tapped item as
            // "model".
            detailsIntent.putExtra("movie", PhimMoiScraper.getMovieDetail(text));
            detailsIntent.putExtra("model", selectedMovie);
            FavoriteBackupFragment.this.k().startActivity(detailsIntent);
            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
        }

        @Override
        public void onFailure(int id, Header[] e, Throwable header, JSONObject error) {
            // Logs the failure and clears the loading state without opening anything.
            Logger.debug("devlog", "Get MovieList fail2");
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

        // Offline, neither the grid nor the popup is refreshed.
        if (NetworkUtils.isNetworkConnected(m())) {
            loadMovies();
            // The popup is shown only when both the tap counter and the start count reach their
            // config thresholds.
            if (adminConfig != null && AppUtils.getShowPopup(m()) >= (int) adminConfig.get("Admob_Popup_Favorite_Value") &&
                    AppUtils.getStartCount(k()) >= (int) adminConfig.get("Admob_Popup_Favorite_Number")) {
                boolean isLoaded = MyApplication.getInstance().getAdManager().showPopup();
                if (isLoaded) {
                    // The counter resets only when showPopup returns true. If no ad was ready, the
                    // count keeps growing and the next w call tries again.
                    AppUtils.setShowPopup(m(), 0);
                }
            }
        }

    }

    @Override
    public void x() {
        super.x();
    }

    @Override
    public void y() {
        // adView is non-null only when a attached a banner, and it is released before super.y().
        if (adView != null) {
            MyApplication.getInstance().getAdManager().destroyAds(adView);
        }
        super.y();
    }
}
