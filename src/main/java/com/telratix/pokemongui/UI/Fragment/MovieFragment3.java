/*
 * Shows a two-column grid of movie items loaded with Ion and parsed by HdoScraper, and opens
 * HDOMovieDetailActivity for a tapped item. The factory arguments are read in a(Bundle), and the
 * view setup issues the page-1 request only when connected. After that, each refresh-listener b
 * call advances page and appends. In both modes the URL is urlPrefix + category + "/" + page,
 * except for a null category in the default mode. When a category contains "seasons", the detail
 * response is parsed with parseMovieDetail instead of parseTitleDetail. The list and adapter come
 * from the first successful load, and appends depend on them.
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
import com.cjj.MaterialRefreshListener;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.telratix.pokemongui.Adapter.MovieAdapter;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.HdoScraper;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.UI.Activity.HDOMovieDetailActivity;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;
import com.telratix.pokemongui.logging.network.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass. Use the
 * {@link MovieFragment3#newInstance} factory method to create an instance of this
 * fragment.
 */
public class MovieFragment3 extends BaseLoadingFragment {
    /**
     * Keys used by both factories and by a(Bundle); they must stay identical.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    private String urlPrefix;
    private String category;
    /**
     * Read from ARG_PARAM3 with a default of false. Unlike the default mode, the alternate URL
     * form has no null check on category.
     */
    private boolean useAlternateLink;
    private HashMap<String, Object> appConfig;


    /**
     * Non-null only after a banner has been attached; y() uses that to decide whether to destroy
     * it.
     */
    private Object adBannerHandle;
    private LinearLayout bannerLayout;


    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private MovieAdapter movieAdapter;
    /**
     * Null until the first successful fresh load; the refresh listener checks this to choose
     * between a fresh load and an append.
     */
    private ArrayList<MovieItem> movieItems;
    private boolean loadingMore = false;
    private MovieItem selectedMovie;
    /**
     * Page counter starting at 1; it is incremented before an append request is sent, not after
     * that request succeeds.
     */
    private int page = 1;

    private TextView announcementText;
    private View announcementView;
    private MaterialRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private View connectionFailedView;

    public MovieFragment3() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @return A new instance of fragment MovieFragment3.
     */
    public static MovieFragment3 newInstance(String urlPrefix, String category) {
        MovieFragment3 fragment = new MovieFragment3();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, urlPrefix);
        args.putString(ARG_PARAM2, category);
        fragment.g(args);
        return fragment;
    }

    /**
     * Like the two-argument factory, but it also records the flag.
     */
    public static MovieFragment3 newInstance(String urlPrefix, String category, boolean param3) {
        MovieFragment3 fragment = new MovieFragment3();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, urlPrefix);
        args.putString(ARG_PARAM2, category);
        args.putBoolean(ARG_PARAM3, param3);
        fragment.g(args);
        return fragment;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // If there is no arguments bundle, the fields keep their defaults.
        if (i() != null) {
            urlPrefix = i().getString(ARG_PARAM1);
            category = i().getString(ARG_PARAM2);
            useAlternateLink = i().getBoolean(ARG_PARAM3, false);
        }
    }

    @Override
    public View a(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_movie, container, false);
        // The banner check casts "Admob_Banner_News_Feed_Number" to int, so the entry has to hold
        // an Integer.
        appConfig = MyApplication.getInstance().getConfig();

        bannerLayout = (LinearLayout) v.findViewById(R.id.layout_banner);
        bannerLayout.setVisibility(View.GONE);

        announcementText =  (TextView)v.findViewById(R.id.tv_announcement);
        announcementView = v.findViewById(R.id.layout_annoutcement);
        connectionFailedView = v.findViewById(R.id.layout_connection_failed);

        // Grid of two columns.
        layoutManager = new GridLayoutManager(k(), 2);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.VISIBLE);



        progressBar = (ProgressBar) v.findViewById(R.id.progress);

        refreshLayout = (MaterialRefreshLayout) v.findViewById(R.id.refresh);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setSwipe(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void b(MaterialRefreshLayout view) {
                // A null list means no successful load yet, so the same page is requested again as
                // a fresh load. Otherwise page goes, for example, from 3 to 4 and the result is
                // appended.
                loadingMore = movieItems != null;
                if (loadingMore) page += 1;
                loadPage(page);
            }

            @Override
            public void a(MaterialRefreshLayout view) {

            }

        });

        // Nothing is requested while offline; only the connection-failed view is shown.
        if(NetworkUtils.isNetworkConnected(m())) {
            //put banner ad if it satisfy count
            if (AppUtils.getStartCount(k()) >= (int) appConfig.get("Admob_Banner_News_Feed_Number")) {
                bannerLayout.setVisibility(View.VISIBLE);
                adBannerHandle = MyApplication.getInstance().getAdManager().attachBanner(bannerLayout);
            }
            // Page 1 with loadingMore false, so the replace path runs.
            loadPage(page);
            refreshLayout.setVisibility(View.VISIBLE);

        } else {
            // Load-more is disabled because no list will be loaded in this branch.
            refreshLayout.setLoadMore(false);
            progressBar.setVisibility(View.GONE);
            connectionFailedView.setVisibility(View.VISIBLE);
        }

        return v;
    }

    /**
     * Example: with category "genre/action" and page 2, both modes produce urlPrefix +
     * "genre/action/2"; page 1 is sent as "/1" too. In the default mode a null category falls back
     * to urlPrefix alone.
     */
    private void loadPage(final int pageCount) {
        Logger.info("devlog", "mParam3 === " + useAlternateLink);
        String url;
        if (useAlternateLink) {
            url = urlPrefix + category + "/" + pageCount;
        } else {
            if (category != null) {
                url = urlPrefix + category + "/" + pageCount;
            } else {
                url = urlPrefix;
            }
        }
        Logger.info("devlog", "link === " + url);
        if (loadingMore) {
            Ion.with(k()).load(url).noCache().asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String s) {
                    if (e == null) {
                        // A null row is briefly inserted and removed, with matching notifications,
                        // before the parsed items are appended. Example: 30 items go to 31, back
                        // to 30, then to 30 plus the parsed count.
                        movieItems.add(null);
                        movieAdapter.notifyItemInserted(movieItems.size() - 1);
                        movieItems.remove(movieItems.size() - 1);
                        movieAdapter.notifyItemRemoved(movieItems.size());
                        movieItems.addAll(HdoScraper.parseMovieList(s));
                        movieAdapter.notifyDataSetChanged();
                    } else {
                        // A failed append adds nothing, yet page stays advanced.
                        e.printStackTrace();
                    }
                    // Indicators are cleared after every response, successful or not.
                    progressBar.setVisibility(View.GONE);
                    hideLoading();
                    refreshLayout.e();
                    refreshLayout.f();
                }
            });

        } else {
            Ion.with(k()).load(url).noCache().asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String s) {
                    if (e == null) {
                        // A fresh load replaces both the list and the adapter, which lets later b
                        // calls append.
                        movieItems = HdoScraper.parseMovieList(s);
                        movieAdapter = new MovieAdapter(k(), movieItems, new ItemListener<MovieItem>() {
                            @Override
                            public void onItemClick(View view, int positon, MovieItem item) {

                            }

                            @Override
                            public void onItemSelected(MovieItem item) {
                                showLoading(k());
                                // The callback reads this field, so it carries the most recently
                                // tapped item.
                                selectedMovie = item;
                                Ion.with(k()).load(item.getLink()).noCache().asString().setCallback(new FutureCallback<String>() {
                                    @Override
                                    public void onCompleted(Exception e, String s) {
                                        // Skips the reply after the fragment is detached, since
                                        // k() is needed to start the activity.
                                        if (!isAdded()) return;
                                        if (e == null) {
                                            Intent intent = new Intent(k(), HDOMovieDetailActivity.class);
                                            // Season categories use parseMovieDetail; all other
                                            // categories, including a null category, use
                                            // parseTitleDetail.
                                            if (category != null && category.contains("seasons")) {
                                                intent.putExtra("movie", HdoScraper.parseMovieDetail(s));
                                            } else {
                                                intent.putExtra("movie", HdoScraper.parseTitleDetail(s));
                                            }
                                            // The item goes in as "model" and the full response
                                            // text as "html", next to the parsed "movie".
                                            intent.putExtra("model", selectedMovie);
                                            intent.putExtra("html", s);
                                            k().startActivity(intent);
                                            progressBar.setVisibility(View.GONE);
                                            hideLoading();
                                        } else {
                                            // On failure a "no available" toast is shown and the
                                            // loading indicators are hidden.
                                            Toast.makeText(k(), MovieFragment3.this.a(R.string.no_available), Toast.LENGTH_LONG).show();
                                            progressBar.setVisibility(View.GONE);
                                            hideLoading();
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
                        // Each successful fresh load installs a new adapter.
                        recyclerView.setAdapter(movieAdapter);
                    } else {
                        e.printStackTrace();
                    }
                    progressBar.setVisibility(View.GONE);
                    hideLoading();
                    refreshLayout.e();
                    refreshLayout.f();
                }
            });
        }

    }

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
        // The ad manager gets the handle back only if a banner was attached, and this happens
        // before the superclass call.
        if (adBannerHandle != null) {
            MyApplication.getInstance().getAdManager().destroyAds(adBannerHandle);
        }
        super.y();
    }

}
