/*
 * Shows the saved favorite movies for the other server in a two-column grid and opens a detail
 * screen when one is picked. The view-building method reads the shared config, attaches a banner
 * once the start count reaches a configured threshold, and loads the list only when the network is
 * connected. Picking an item raises a popup counter, keeps the item in selectedMovie and requests
 * its link. detailCallback then gets the page as text, parses it with MovieScraper and starts
 * MovieDetailActivity. The resume override reloads the list and may show a popup ad, resetting the
 * counter once it is shown.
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
import com.telratix.pokemongui.Control.MovieScraper;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.UI.Activity.MovieDetailActivity;
import com.telratix.pokemongui.api.YoutubeApi;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;
import com.telratix.pokemongui.logging.network.NetworkUtils;


import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FavoriteFragment2 extends BaseLoadingFragment {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ProgressBar progressBar;
    private MovieAdapter adapter;

    private View connectionFailedView;
    private View announcementView;
    private TextView announcementText;
    private View emptyView;
    private LinearLayout bannerLayout;
    private AsyncHttpClient requestHandle;

    private String firstParam2;
    private String secondParam2;

    private MaterialRefreshLayout refreshLayout;
    private Object adHandle;

    private MovieItem selectedMovie;
    private ArrayList<MovieItem> favorites;
    private boolean loading = false;
    private int page = 1;

    private HashMap<String , Object> adConfig;

    public FavoriteFragment2() {
        // Required empty public constructor
    }

    /**
     * Puts both strings into a new Bundle under the keys "param1" and "param2" and hands it to g,
     * so they can be read back by the same keys in a(Bundle).
     */
    public static FavoriteFragment2 newInstance(String param1, String param2) {
        FavoriteFragment2 fragment = new FavoriteFragment2();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.g(args);
        return fragment;
    }

    // Reads the two string parameters from the fragment arguments.
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        if (i() != null) {
            firstParam2 = i().getString("param1");
            secondParam2 = i().getString("param2");
        }
    }

    /**
     * Builds the view, hides the banner until the threshold check passes, and disables swipe and
     * load-more because the list is read from storage and has no pages.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favorite_other_server, container, false);

        // adConfig can be null, so the banner check and the popup check in the resume override
        // only run when it is present.
        adConfig = MyApplication.getInstance().getConfig();

        bannerLayout = (LinearLayout) view.findViewById(R.id.layout_banner);
        bannerLayout.setVisibility(View.GONE);

        announcementText = (TextView) view.findViewById(R.id.tv_announcement);
        announcementView = view.findViewById(R.id.layout_annoutcement);

        connectionFailedView = view.findViewById(R.id.layout_connection_failed);
        emptyView = view.findViewById(R.id.layout_no_favorite_video);

        layoutManager = new GridLayoutManager(k(), 2);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.VISIBLE);

        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setSwipe(false);
        refreshLayout.setLoadMore(false);

        if (NetworkUtils.isNetworkConnected(m())) {
            if(adConfig != null){
                // The config value must be stored as an Integer, because the cast unboxes it and a
                // missing key would throw. For example, with a threshold of 3 the banner appears
                // from the third start count onward.
                if(AppUtils.getStartCount(k()) >= (int)adConfig.get("Admob_Banner_Favorite_Number")){
                    bannerLayout.setVisibility(View.VISIBLE);
                    // Keeps the handle so y() can destroy the banner; it stays null when no banner
                    // was attached.
                    adHandle = MyApplication.getInstance().getAdManager().attachBanner(bannerLayout);
                }
            }
            loadFavorites();
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setLoadMore(false);
            progressBar.setVisibility(View.GONE);
            connectionFailedView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private void loadFavorites() {
        // The favorites are returned directly rather than through a callback, so the progress bar
        // can be hidden before the list is read.
        progressBar.setVisibility(View.GONE);

        favorites = FavoriteManager.getInstance().getFavoriteVideosOtherServer(k());
        // A null list and an empty list both lead to the empty view instead of the grid.
        if (favorites != null && favorites.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter = new MovieAdapter(k(), favorites, new ItemListener<MovieItem>() {
                @Override
                public void onItemSelected(MovieItem item) {
                    showLoading(k());
                    // Each selection adds one to the popup counter. The resume override compares
                    // this counter with Admob_Popup_Favorite_Value.
                    AppUtils.setShowPopup(k() , AppUtils.getShowPopup(k())+1);
                    // Saved here because the response callback has no other link back to the item
                    // that was picked; a later selection replaces it.
                    selectedMovie = item;
                    loadDetail(item.getLink());
                }

                @Override
                public void onItemClick(View view, int position, MovieItem item) {
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * JSON success only logs and clears the loading state. Navigation happens only in the string
     * failure overload below.
     */
    protected JsonHttpResponseHandler detailCallback = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
            Logger.debug("applog", "Get MovieDetai Success === " + response.toString());

            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
        }

        // The detail page is not JSON, so its text arrives through this callback.
        @Override
        public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
            // Any non-200 status is passed on to the JSON failure overload with a null body, which
            // only clears the loading state. A 200 reply that failed JSON parsing goes on to be
            // scraped.
            if (statusCode != 200) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
                return;
            }

            Intent intent = new Intent(FavoriteFragment2.this.k(), MovieDetailActivity.class);

            // The parsed detail and the selected item travel as separate extras, so the detail
            // screen gets both the scraped page and the list entry.
            intent.putExtra("movie", MovieScraper.loadMovieDetail(responseString));
            intent.putExtra("model", selectedMovie);

            FavoriteFragment2.this.k().startActivity(intent);

            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
        }

        @Override
        public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final JSONObject response) {
            Logger.debug("applog", "Get MovieList fail2" );
            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
        }
    };

    private void loadDetail(String link) {
        // When isUsingFBServer is true, every literal occurrence of Replace_1 in the link is
        // swapped for Replace_2 before the request. The flag must be stored as a Boolean for the
        // cast.
        if ((boolean) MyApplication.getInstance().getConfig().get("isUsingFBServer")) {
            link = link.replace((String) MyApplication.getInstance().getConfig().get("Replace_1"), (String) MyApplication.getInstance().getConfig().get("Replace_2"));
        }
        Logger.info("applog", "link === " + link);
        requestHandle = YoutubeApi.fetchWikiItem(k(), link, detailCallback);
    }

    // Reloads the favorites and resets the popup counter when an ad is ready.
    @Override
    public void w() {
        // The popup is shown only when all three conditions hold: a config exists, the counter
        // reaches its value, and the start count reaches its number. The counter resets only when
        // showPopup returns true, so a refused popup is tried again on the next resume.
        super.w();
        Logger.info(tag, "onResume");
        if (NetworkUtils.isNetworkConnected(m())) {
            loadFavorites();
            if(adConfig != null){
                if(AppUtils.getShowPopup(m()) >= (int)adConfig.get("Admob_Popup_Favorite_Value")){
                    if(AppUtils.getStartCount(k()) >= (int)adConfig.get("Admob_Popup_Favorite_Number")){
                        if(MyApplication.getInstance().getAdManager().showPopup()){
                            AppUtils.setShowPopup(m() , 0);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void x() {
        super.x();
    }

    // Releases the banner before the view goes away.
    @Override
    public void y() {
        if(adHandle != null){
            MyApplication.getInstance().getAdManager().destroyAds(adHandle);
        }
        super.y();
    }

}
