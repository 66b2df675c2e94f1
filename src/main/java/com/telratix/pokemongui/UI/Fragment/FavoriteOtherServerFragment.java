/*
 * Shows the favorites from FavoriteManager.getFavoriteVideosOtherServer as a two-column grid. On a
 * tap, it downloads the movie's page with Ion and opens the detail screen that matches the current
 * server. openMovieDetail picks the activity and parser from MyApplication.getServerType(), then
 * sends the parsed detail, the tapped item from selectedMovie and the raw page. a sets up the
 * views and the banner, loadMovies refills the grid there and in w, w may also show a popup ad,
 * and y releases the banner kept in adView.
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
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ananentertainment.hdmoviesfree.R;
import com.cjj.MaterialRefreshLayout;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.telratix.pokemongui.Adapter.MovieAdapter;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.BathuScraper;
import com.telratix.pokemongui.Control.BiluParser;
import com.telratix.pokemongui.Control.FavoriteManager;
import com.telratix.pokemongui.Control.FreeMovieParser;
import com.telratix.pokemongui.Control.MovieParser;
import com.telratix.pokemongui.Control.SeriesParser;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.UI.Activity.BathuMovieDetailActivity;
import com.telratix.pokemongui.UI.Activity.BiluMovieDetailActivity;
import com.telratix.pokemongui.UI.Activity.FreeMovieDetailActivity;
import com.telratix.pokemongui.UI.Activity.VidcloundMovieDetailActivity;
import com.telratix.pokemongui.UI.Activity.WatchMovieDetailActivity;
import com.telratix.pokemongui.UI.Activity.WatchSeriesMovieDetailActivity;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;
import com.telratix.pokemongui.logging.network.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteOtherServerFragment extends BaseLoadingFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Values read from this map are cast with (int), so each key used must hold an Integer; a
     * missing key unboxes null and throws.
     */
    private HashMap<String, Object> adminConfig;
    private ArrayList<MovieItem> movies;
    /**
     * Set only when a attaches a banner, which lets y skip destroyAds when it is null.
     */
    private Object adView;
    private View noFavoriteVideoLayout;
    private MovieAdapter movieAdapter;
    private RecyclerView recyclerView;
    /**
     * Written on each tap before the download starts, and read in the download callback as the
     * "model" extra.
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
     * Stores both strings in a Bundle under ARG_PARAM1 and ARG_PARAM2 and passes it to g;
     * a(Bundle) reads the same keys from i().
     */
    public static FavoriteOtherServerFragment newInstance(String param1, String param2) {
        FavoriteOtherServerFragment fragment = new FavoriteOtherServerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.g(args);
        return fragment;
    }

    public FavoriteOtherServerFragment() {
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
        // Read once; both the banner check here and the popup check in w skip ads when it is null.
        adminConfig = MyApplication.getInstance().getConfig();

        bannerLayout = (LinearLayout) view.findViewById(R.id.layout_banner);
        // Hidden until the threshold check below attaches an ad.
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
        // With swipe and load-more off, the grid is refilled only by loadMovies, called here and
        // from w.
        refreshLayout.setSwipe(false);
        refreshLayout.setLoadMore(false);


        // Offline, the grid gets no adapter, no banner is attached, and the connection-failed
        // layout is shown.
        if (NetworkUtils.isNetworkConnected(m())) {

            // Example: with Admob_Banner_Favorite_Number at 5, start counts of 5 and up attach the
            // banner, and 4 or less leave it hidden.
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
     * Builds a new MovieAdapter on every call. A null or empty list hides the grid and shows the
     * no-favorite layout.
     */
    private void loadMovies() {
        progressBar.setVisibility(View.GONE);
        movies = FavoriteManager.getInstance().getFavoriteVideosOtherServer(k());
        if (movies != null && movies.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            noFavoriteVideoLayout.setVisibility(View.GONE);
            movieAdapter = new MovieAdapter(k(), movies, new ItemListener<MovieItem>() {

                // Taps are handled in onItemSelected; this callback is empty.
                @Override
                public void onItemClick(View view, int position, MovieItem item) {

                }

                @Override
                public void onItemSelected(MovieItem model) {
                    // The loading indicator stays up until the download callback hides it on
                    // success or failure. selectedMovie is set first because that callback reads
                    // it.
                    showLoading(k());
                    // Each selection adds one to the counter that w compares with
                    // Admob_Popup_Favorite_Value.
                    AppUtils.setShowPopup(k(), AppUtils.getShowPopup(k()) + 1);
                    selectedMovie = model;
                    openMovieDetail(model.getLink());
                }
            });

            recyclerView.setAdapter(movieAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            noFavoriteVideoLayout.setVisibility(View.VISIBLE);

        }
    }

    // Downloads the detail page and opens the detail screen of the current server
    private void openMovieDetail(final String link) {
        Logger.info("devlog", "link === " + link);
        // noCache makes every tap fetch the page again instead of reusing a cached response.
        Ion.with(k())
                .load(link).noCache().asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception error, String html) {
                // Returns before touching views or k() when the fragment is no longer added.
                if (!isAdded()) return;
                if(error == null) {
                    Intent detailsIntent = null;

                    // Server type is read when the page arrives, not when it was tapped. The
                    // mapping is: 1 uses Bilu, 2 Bathu, 3 Watch and 6 Vidclound (both with
                    // MovieParser.parseDescription), 4 Free, and 5 WatchSeries with
                    // SeriesParser.parseVideoText. Any other value leaves detailsIntent null.
                    if (MyApplication.getInstance().getServerType() == 1) {
                        detailsIntent = new Intent(k(), BiluMovieDetailActivity.class);
                        detailsIntent.putExtra("movie", BiluParser.parseMovieDetail(html));
                    } else if (MyApplication.getInstance().getServerType() == 3) {
                        detailsIntent = new Intent(k(), WatchMovieDetailActivity.class);
                        detailsIntent.putExtra("movie", MovieParser.parseDescription(html));
                    } else if (MyApplication.getInstance().getServerType() == 4) {
                        detailsIntent = new Intent(k(), FreeMovieDetailActivity.class);
                        detailsIntent.putExtra("movie", FreeMovieParser.parseMovieDetail(html));
                    } else if (MyApplication.getInstance().getServerType() == 5) {
                        detailsIntent = new Intent(k(), WatchSeriesMovieDetailActivity.class);
                        detailsIntent.putExtra("movie", SeriesParser.parseVideoText(html));
                    } else if (MyApplication.getInstance().getServerType() == 6) {
                        detailsIntent = new Intent(k(), VidcloundMovieDetailActivity.class);
                        detailsIntent.putExtra("movie", MovieParser.parseDescription(html));
                    }else if (MyApplication.getInstance().getServerType() == 2) {
                        detailsIntent = new Intent(k(), BathuMovieDetailActivity.class);
                        detailsIntent.putExtra("movie", BathuScraper.getMovieDetail(html));
                    }


                    // With an unmatched server type, no screen opens, but the loading state below
                    // is still cleared.
                    if (detailsIntent != null) {
                        detailsIntent.putExtra("model", selectedMovie);
                        // The raw page goes along as "html" next to the parsed "movie" and the
                        // tapped "model".
                        detailsIntent.putExtra("html", html);
                        k().startActivity(detailsIntent);
                    }
                    progressBar.setVisibility(View.GONE);
                    hideLoading();
                }else{
                    // A failed download shows a long toast with the text from
                    // a(R.string.no_available), clears the loading state and prints the error; the
                    // grid stays as it was.
                    Toast.makeText(k(), FavoriteOtherServerFragment.this.a(R.string.no_available), Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    hideLoading();
                    error.printStackTrace();
                }
            }
        });
    }

    @Override
    public void w() {
        super.w();

        Logger.info(tag, "onResume");

        // Offline, neither the grid nor the popup is refreshed.
        if (NetworkUtils.isNetworkConnected(m())) {
            loadMovies();
            // Both the tap counter and the start count must reach their thresholds. Example: with
            // Admob_Popup_Favorite_Value at 3, three selections are needed.
            if (adminConfig != null && AppUtils.getShowPopup(m()) >= (int) adminConfig.get("Admob_Popup_Favorite_Value") &&
                    AppUtils.getStartCount(k()) >= (int) adminConfig.get("Admob_Popup_Favorite_Number")) {
                boolean isLoaded = MyApplication.getInstance().getAdManager().showPopup();
                // The counter resets only when showPopup returns true; otherwise it keeps growing
                // and the next w call tries again.
                if (isLoaded) {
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
