/*
 * Shows a two-column grid of movies parsed by GoServerScraper from listing pages fetched with Ion
 * over HTTP, and opens GoMovieDetailActivity for a picked item. loadPage builds the page URL from
 * the argument parts and currentPage, then either replaces the list and adapter on a first load or
 * appends parsed items on load-more. Picking an item chains two GETs: the item's own link yields a
 * redirect URL through getRedirectUrl, and that URL's HTML is parsed as full detail or movie
 * detail and sent, with the raw HTML, to the detail screen. Each step of the chain returns early
 * if the fragment is no longer attached and shows the no_available toast on failure.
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
import com.telratix.pokemongui.Control.GoServerScraper;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.UI.Activity.GoMovieDetailActivity;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;
import com.telratix.pokemongui.logging.network.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists movies over HTTP.
 *
 * Two-step detail load:
 *   1. onItemSelected: GET of the item's href → get the real detail URL
 *   2. onItemSelected: GET of the real detail URL → full HTML
 *   3. Route to GoMovieDetailActivity with the parsed detail.
 */
public class MovieFragment2 extends BaseLoadingFragment {
    private String baseUrl;
    private String pathSuffix;
    /**
     * Read from "param3", default false; when true, the page segment goes before pathSuffix and
     * listings are parsed with parseSearchResults.
     */
    private boolean useSeasonPath;
    private MaterialRefreshLayout refreshLayout;
    private ProgressBar progressBar;

    /**
     * Decided afresh on each load-more callback, so it is false only before a list exists.
     */
    private boolean isLoadingMore = false;
    private int currentPage = 1;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private MovieAdapter adapter;
    private ArrayList<MovieItem> movieList;
    private HashMap<String, Object> remoteConfig;
    private Object bannerAd;
    private LinearLayout bannerLayout;

    private TextView announcementText;
    private View connectionFailedView;
    private View announcementView;

    /**
     * Kept so the final detail intent can carry the picked item as "model" after both requests
     * finish.
     */
    private MovieItem selectedMovie;
    /**
     * Holds the redirect URL taken from the item page; it is overwritten by each new pick.
     */
    private String detailUrl;

    /**
     * Both factories store the URL parts under "param1", "param2" and "param3", the keys a(Bundle)
     * reads; this one omits "param3", which then reads as false.
     */
    public static MovieFragment2 newInstance(String param1, String param2) {
        MovieFragment2 fragment = new MovieFragment2();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.g(args);
        return fragment;
    }

    public static MovieFragment2 newInstance(String param1, String param2, boolean param3) {
        MovieFragment2 fragment = new MovieFragment2();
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
        // Without a bundle, baseUrl and pathSuffix stay null and useSeasonPath false, so loadPage
        // falls back to baseUrl alone.
        if (i() != null) {
            baseUrl = i().getString("param1");
            pathSuffix = i().getString("param2");
            useSeasonPath = i().getBoolean("param3", false);
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_movie, container, false);

        remoteConfig = MyApplication.getInstance().getConfig();

        bannerLayout = (LinearLayout) rootView.findViewById(R.id.layout_banner);
        bannerLayout.setVisibility(View.GONE);

        announcementText = (TextView) rootView.findViewById(R.id.tv_announcement);
        announcementView = rootView.findViewById(R.id.layout_annoutcement);
        connectionFailedView = rootView.findViewById(R.id.layout_connection_failed);

        // Two spans; no span size lookup is installed here, so each item takes one column.
        layoutManager = new GridLayoutManager(k(), 2);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.VISIBLE);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);

        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refresh);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setSwipe(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void b(MaterialRefreshLayout materialRefreshLayout) {
                // If the first load failed and movieList is still null, load-more retries the same
                // page as a fresh load without raising currentPage; only with a list does it
                // append the next page.
                isLoadingMore = movieList != null;
                if (isLoadingMore) currentPage++;
                loadPage(currentPage);
            }
            @Override
            public void a(MaterialRefreshLayout materialRefreshLayout) {}
        });

        // When offline, nothing is loaded, load-more is turned off and the connection-failed view
        // is shown.
        if (NetworkUtils.isNetworkConnected(m())) {
            int startCount = AppUtils.getStartCount(k());
            // The banner appears only once the app's start count reaches the configured number,
            // e.g. a setting of 3 shows it from a count of 3 onward.
            if (startCount >= (int) remoteConfig.get("Admob_Banner_News_Feed_Number")) {
                bannerLayout.setVisibility(View.VISIBLE);
                bannerAd = MyApplication.getInstance().getAdManager().attachBanner(bannerLayout);
            }

            loadPage(currentPage);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setLoadMore(false);
            progressBar.setVisibility(View.GONE);
            connectionFailedView.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    private void loadPage(final int page) {
        Logger.info("devtag", "mParam3 === " + useSeasonPath);

        String link;
        // For baseUrl B, pathSuffix S and page 2 the link is "Bpage/2/S" with useSeasonPath,
        // "BSpage/2/" otherwise, or B alone when S is null.
        if (useSeasonPath) {
            link = baseUrl + "page/" + page + "/" + pathSuffix;
        } else if (pathSuffix != null) {
            link = baseUrl + pathSuffix + "page/" + page + "/";
        } else {
            link = baseUrl;
        }
        Logger.info("devtag", "link === " + link);

        if (isLoadingMore) {
            Ion.with(k()).load(link).noCache().asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String rawHtml) {
                    if (e == null) {
                        // A null item is added and removed again with matching notifications at
                        // the same index, leaving the list at its old size before the append.
                        movieList.add(null);
                        adapter.notifyItemInserted(movieList.size() - 1);
                        movieList.remove(movieList.size() - 1);
                        adapter.notifyItemRemoved(movieList.size());

                        // The parser matches the one used on the first load, so appended items
                        // come from the same kind of page.
                        if (useSeasonPath) {
                            movieList.addAll(GoServerScraper.parseSearchResults(rawHtml));
                        } else {
                            movieList.addAll(GoServerScraper.parseMovieList(rawHtml));
                        }

                        adapter.notifyDataSetChanged();
                    } else {
                        e.printStackTrace();
                    }
                    // These closing steps run on success and failure alike, so the loading state
                    // ends even if the request fails.
                    progressBar.setVisibility(View.GONE);
                    hideLoading();
                    refreshLayout.e();
                    refreshLayout.f();
                }
            });
        } else {
            Ion.with(k()).load(link).noCache().asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String rawHtml) {
                    if (e == null) {
                        if (useSeasonPath) {
                            // A fresh load replaces both the list and the adapter, dropping
                            // anything shown before.
                            movieList = GoServerScraper.parseSearchResults(rawHtml);
                        } else {
                            movieList = GoServerScraper.parseMovieList(rawHtml);
                        }

                        adapter = new MovieAdapter(k(), movieList, new ItemListener<MovieItem>() {
                            @Override
                            public void onItemSelected(final MovieItem item) {
                                showLoading(k());
                                selectedMovie = item;

                                Logger.info(tag, "Fake href === " + item.getLink());

                                // Step 1: fetch the item's page to extract the real href.
                                Ion.with(k()).load(item.getLink()).noCache().asString().setCallback(new FutureCallback<String>() {
                                    @Override
                                    public void onCompleted(Exception e, String rawHtml) {
                                        // The answer is dropped if the fragment was detached
                                        // meanwhile, since k() and m() are needed below.
                                        if (!isAdded()) return;
                                        if (e == null) {
                                            Logger.info(tag, "Real href === " + GoServerScraper.getRedirectUrl(rawHtml));

                                            // getRedirectUrl pulls the real detail address out of
                                            // the item page; a null result ends the chain with the
                                            // no_available toast.
                                            detailUrl = GoServerScraper.getRedirectUrl(rawHtml);

                                            if (detailUrl != null) {
                                                // Step 2: fetch the actual detail page.
                                                Ion.with(k()).load(detailUrl).noCache().asString().setCallback(new FutureCallback<String>() {
                                                    @Override
                                                    public void onCompleted(Exception e, String rawHtml) {
                                                        // Checked again because the second request can also
                                                        // finish after the fragment is gone.
                                                        if (!isAdded()) return;
                                                        if (e == null) {
                                                            Intent intent = new Intent(k(), GoMovieDetailActivity.class);
                                                            // A pathSuffix containing "seasons" selects
                                                            // parseFullDetail; any other value, including null,
                                                            // uses parseMovieDetail.
                                                            if (pathSuffix != null && pathSuffix.contains("seasons")) {
                                                                intent.putExtra("movie", GoServerScraper.parseFullDetail(rawHtml));
                                                            } else {
                                                                intent.putExtra("movie", GoServerScraper.parseMovieDetail(rawHtml));
                                                            }
                                                            intent.putExtra("model", selectedMovie);
                                                            // The raw detail HTML goes with the intent as "html"
                                                            // alongside the parsed detail and the picked item.
                                                            intent.putExtra("html", rawHtml);
                                                            k().startActivity(intent);
                                                            progressBar.setVisibility(View.GONE);
                                                            hideLoading();
                                                        } else {
                                                            // Failure of either request shows the same
                                                            // no_available toast and clears the loading
                                                            // indicators.
                                                            Toast.makeText(m(), getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                                            progressBar.setVisibility(View.GONE);
                                                            hideLoading();
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            } else {
                                                Toast.makeText(m(), getString(R.string.no_available), Toast.LENGTH_LONG).show();
                                                progressBar.setVisibility(View.GONE);
                                                hideLoading();
                                            }

                                        } else {
                                            Toast.makeText(m(), getString(R.string.no_available), Toast.LENGTH_LONG).show();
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

                        // The new adapter replaces any previous one, and the grid uses the default
                        // span size of one.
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
        // The banner is handed to the ad manager for destruction before the superclass call, and
        // only if one was attached.
        if (bannerAd != null) {
            MyApplication.getInstance().getAdManager().destroyAds(bannerAd);
        }
        super.y();
    }
}
