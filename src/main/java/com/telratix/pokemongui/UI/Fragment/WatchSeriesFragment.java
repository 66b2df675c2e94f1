/*
 * Shows a grid of series parsed by SeriesParser from fetched HTML pages, and opens
 * WatchSeriesMovieDetailActivity with the raw page of a tapped item. Fragment arguments give a
 * base URL, a suffix and a flag, which loadPage uses to build each page URL. The load-more
 * listener advances the shared page counter and calls loadPage again. The first successful
 * response creates the list, the adapter and a span lookup on the two-column layout manager, and
 * later pages are appended to the same list. The view type of each item decides whether it fills
 * one column or the whole row.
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
import com.telratix.pokemongui.Control.SeriesParser;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.UI.Activity.WatchSeriesMovieDetailActivity;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;
import com.telratix.pokemongui.logging.network.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link WatchSeriesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WatchSeriesFragment extends BaseLoadingFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    /**
     * Start of every request URL. Without flag and without a suffix, it is used unchanged for
     * every page.
     */
    private String baseUrl;

    private String urlSuffix;
    /**
     * Changes both the page-number separator in list URLs and the link used for a tapped item. It
     * is false unless the three-argument factory stored it.
     */
    private boolean flag;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private MovieAdapter adapter;
    /**
     * Null until a first list is parsed. This is what lets the load-more listener tell a first
     * load from an append.
     */
    private ArrayList<MovieItem> movies;
    private MaterialRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private View connectionFailedView;
    private View announcementView;
    private TextView announcementText;
    /**
     * Written on tap and read in the detail callback, so the extra carries the item tapped most
     * recently.
     */
    private MovieItem selectedMovie;
    private HashMap<String, Object> remoteConfig;
    private LinearLayout bannerLayout;
    /**
     * Set only when a banner was attached, and passed to destroyAds in the y() override.
     */
    private Object bannerAd;

    public WatchSeriesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment WatchSeriesFragment.
     */
    public static WatchSeriesFragment newInstance(String param1, String param2) {
        // Puts no boolean in the bundle, so flag falls back to false when the arguments are read.
        WatchSeriesFragment fragment = new WatchSeriesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.g(args);
        return fragment;
    }

    public static WatchSeriesFragment newInstance(String param1, String param2, boolean param3) {
        WatchSeriesFragment fragment = new WatchSeriesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putBoolean(ARG_PARAM3, param3);
        fragment.g(args);
        return fragment;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // With no bundle here, the URL fields stay null and flag stays false.
        if (i() != null) {
            baseUrl = i().getString(ARG_PARAM1);
            urlSuffix = i().getString(ARG_PARAM2);
            flag = i().getBoolean(ARG_PARAM3, false);
        }
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie, container, false);
        remoteConfig = MyApplication.getInstance().getConfig();
        bannerLayout = view.findViewById(R.id.layout_banner);
        bannerLayout.setVisibility(View.GONE);
        announcementText = view.findViewById(R.id.tv_announcement);
        announcementView = view.findViewById(R.id.layout_annoutcement);
        connectionFailedView = view.findViewById(R.id.layout_connection_failed);

        // Two columns. In replace mode the span lookup set after loading decides how many columns
        // each item takes.
        layoutManager = new GridLayoutManager(k(), 2);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.VISIBLE);

        progressBar = view.findViewById(R.id.progress);
        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setSwipe(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void a(MaterialRefreshLayout materialRefreshLayout) {
            }

            // load the next page
            @Override
            public void b(MaterialRefreshLayout materialRefreshLayout) {
                // Appends only after a list exists. If the first load failed, page stays 1 and is
                // fetched again in replace mode.
                loadingMore = movies != null;
                if (loadingMore) page++;
                loadPage(page);
            }
        });
        if (NetworkUtils.isNetworkConnected(m())) {
            // The banner is attached once the start count reaches the remote
            // Admob_Banner_News_Feed_Number value. For example, a threshold of 5 with a count of 5
            // shows it.
            if (AppUtils.getStartCount(k()) >= (Integer) remoteConfig.get("Admob_Banner_News_Feed_Number")) {
                bannerLayout.setVisibility(View.VISIBLE);
                bannerAd = MyApplication.getInstance().getAdManager().attachBanner(bannerLayout);
            }
            loadPage(page);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            // Offline, no request is sent and load-more is disabled, leaving only the
            // connection-failed view.
            refreshLayout.setLoadMore(false);
            progressBar.setVisibility(View.GONE);
            connectionFailedView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Paging state changed only by the load-more listener. The loadPage parameter shadows page.
     */
    private boolean loadingMore = false;
    private int page = 1;

    /**
     * Builds the page URL, then fetches it with Ion without the cache. Depending on loadingMore it
     * either appends the parsed series or rebuilds the list, adapter and span lookup.
     */
    private void loadPage(final int page) {
        String link = null;
        Logger.info("debuglog", "mParam3 === " + flag);
        // With flag set, later pages use "&page=N", for example baseUrl + urlSuffix + "&page=2".
        if (flag) {
            if (page == 1) {
                link = baseUrl + urlSuffix;
            } else {
                link = baseUrl + urlSuffix + "&page=" + page;
            }
        } else {
            if (urlSuffix != null) {
                if (page == 1) {
                    link = baseUrl + urlSuffix;
                } else {
                    // Without flag, the number follows "?", so page 2 gives baseUrl + urlSuffix +
                    // "?page=2".
                    link = baseUrl + urlSuffix + "?page=" + page;
                }
            } else {
                link = baseUrl;
            }
        }

        if (loadingMore) {
            // fetch the next page and append its series to the list
            Ion.with(k())
                    .load(link)
                    .noCache().asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String s) {
                            if (e == null) {
                                // The null entry is inserted and removed again, with matching
                                // notifications, so the list is unchanged before the new series
                                // are appended.
                                movies.add(null);
                                adapter.notifyItemInserted(movies.size() - 1);
                                movies.remove(movies.size() - 1);
                                adapter.notifyItemRemoved(movies.size());

                                movies.addAll(SeriesParser.parseSeriesList(s));
                                adapter.notifyDataSetChanged();
                            } else {
                                e.printStackTrace();
                            }
                            // Clears the progress display whether or not the request succeeded.
                            progressBar.setVisibility(View.GONE);
                            hideLoading();
                            refreshLayout.e();
                            refreshLayout.f();
                        }
                    });
        } else {
            Ion.with(k())
                    .load(link)
                    .noCache().asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String s) {
                            if (e == null) {
                                // A new list and adapter replace any earlier ones. The append
                                // branch later adds to these.
                                movies = SeriesParser.parseSeriesList(s);
                                adapter = new MovieAdapter(k(), movies, new ItemListener<MovieItem>() {
                                    @Override
                                    public void onItemSelected(MovieItem item) {
                                        showLoading(k());
                                        selectedMovie = item;

                                        // A local copy, so the item's stored link is never
                                        // changed; selectedMovie keeps the original.
                                        String link = item.getLink();
                                        if (flag) {
                                            // With flag set, "-episode-0" is appended unless the
                                            // link already contains it. For example, a link ending
                                            // in "abc" becomes one ending in "abc-episode-0",
                                            // while one already ending in "-episode-0" is left as
                                            // it is.
                                            if (link != null && !link.contains("-episode-0")) {
                                                link += "-episode-0";
                                            }
                                        }

                                        Ion.with(k())
                                                .load(link)
                                                .noCache().asString()
                                                .setCallback(new FutureCallback<String>() {
                                                    @Override
                                                    public void onCompleted(Exception e, String s) {
                                                        // A response arriving after the fragment is no
                                                        // longer added is ignored, with no activity started.
                                                        if (!isAdded()) return;
                                                        if (e == null) {
                                                            Intent intent = new Intent(k(), WatchSeriesMovieDetailActivity.class);
                                                            // Passes the tapped item and the raw HTML of its
                                                            // page. Unlike the movie screen, no parsed detail is
                                                            // added here.
                                                            intent.putExtra("model", selectedMovie);
                                                            intent.putExtra("html", s);
                                                            k().startActivity(intent);
                                                            progressBar.setVisibility(View.GONE);
                                                            hideLoading();
                                                        } else {
                                                            // A failed fetch shows the no_available message and
                                                            // clears the loading display.
                                                            Toast.makeText(k(), WatchSeriesFragment.this.a(R.string.no_available), Toast.LENGTH_LONG).show();
                                                            progressBar.setVisibility(View.GONE);
                                                            hideLoading();
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onItemClick(View view, int position, MovieItem item) {

                                    }
                                });

                                // view type 1 takes one column, view type 2 the whole row
                                GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int i) {
                                        // Reads the adapter field when layout runs, so it follows
                                        // whichever adapter was installed last.
                                        switch (adapter.getItemViewType(i)) {
                                            case 1:
                                                return 1;
                                            case 2:
                                                // A row item spans both columns of this two-column
                                                // manager.
                                                return layoutManager.getSpanCount();
                                            default:
                                                return -1;
                                        }
                                    }
                                };

                                // Installed on the shared layout manager on each replace load,
                                // just before the adapter that it queries is attached.
                                layoutManager.setSpanSizeLookup(spanSizeLookup);

                                recyclerView.setAdapter(adapter);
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
        // Null when no banner was shown, in which case destroyAds is not called.
        if (bannerAd != null) {
            MyApplication.getInstance().getAdManager().destroyAds(bannerAd);
        }
        super.y();
    }
}
