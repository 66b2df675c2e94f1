/*
 * Shows a two-column grid of movies parsed by FreeMovieParser from listing pages, and opens
 * FreeMovieDetailActivity for a picked item. The remote-config flag Free_Movie_Is_Webview picks
 * how pages are fetched: either loaded in the embedded WebView, whose HTML comes back through the
 * HTMLOUT JavaScript bridge into handleHtml, or fetched with an Ion HTTP GET whose callback parses
 * the result directly. In WebView mode every delivered page passes through handleHtml, which uses
 * the awaitingDetail and skipNextLoad flags to tell a movie's watching page from a listing page.
 * The refresh layout's load-more callback raises currentPage and sets isLoadingMore, so later
 * results are appended to movieList instead of replacing it and the adapter.
 */
package com.telratix.pokemongui.UI.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.telratix.pokemongui.Control.FreeMovieParser;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.UI.Activity.FreeMovieDetailActivity;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;
import com.telratix.pokemongui.logging.network.NetworkUtils;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists free movies, loading the pages either through the WebView or over HTTP.
 */
public class FreeMovieFragment extends BaseLoadingFragment {
    private String baseUrl;
    private String pathSuffix;
    /**
     * Read from "param3", default false; when true, loadPage appends "&page=N" instead of
     * "?page=N" to baseUrl plus pathSuffix.
     */
    private boolean useAmpPaging;
    private MaterialRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private AdvancedWebView webView;

    /**
     * Set by load-more and never cleared here, so once it is true every later listing load appends
     * rather than rebuilds.
     */
    private boolean isLoadingMore = false;
    /**
     * Starts at 1 and only grows, one step per load-more callback, before loadPage runs.
     */
    private int currentPage = 1;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private MovieAdapter adapter;
    /**
     * Replaced on a fresh load and grown in place on load-more; the same list object is handed to
     * the adapter it was built with.
     */
    private ArrayList<MovieItem> movieList;
    /**
     * Values are unboxed with direct (int) and (boolean) casts, so the keys used here must be
     * present with those types or the cast throws.
     */
    private HashMap<String, Object> remoteConfig;
    private Object bannerAd;
    private LinearLayout bannerLayout;

    private TextView announcementText;
    private View connectionFailedView;
    private View announcementView;

    /**
     * Kept so the detail intent can carry the picked item as "model" once its page arrives
     * asynchronously.
     */
    private MovieItem selectedMovie;
    /**
     * Set when an item is picked in WebView mode, so the next HTML handleHtml receives is treated
     * as that movie's watching page.
     */
    private boolean awaitingDetail = false;
    /**
     * Set right after a detail page is handled, so one further HTML delivery is dropped instead of
     * rebuilding the list.
     */
    private boolean skipNextLoad = false;
    private boolean htmlSent; // the page's HTML went out at the progress threshold

    /**
     * Both factories put the URL parts under the keys "param1", "param2" and "param3" that
     * a(Bundle) reads back; this one omits "param3", which then reads as false.
     */
    public static FreeMovieFragment newInstance(String param1, String param2) {
        FreeMovieFragment fragment = new FreeMovieFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.g(args);
        return fragment;
    }

    public static FreeMovieFragment newInstance(String param1, String param2, boolean param3) {
        FreeMovieFragment fragment = new FreeMovieFragment();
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
        // With no bundle, baseUrl and pathSuffix stay null and useAmpPaging false, so loadPage
        // falls back to baseUrl alone.
        if (i() != null) {
            baseUrl = i().getString("param1");
            pathSuffix = i().getString("param2");
            useAmpPaging = i().getBoolean("param3", false);
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_free_movie, container, false);

        // The config map is read once here and consulted again on every WebView progress callback
        // and each loadPage call.
        remoteConfig = MyApplication.getInstance().getConfig();

        bannerLayout = (LinearLayout) rootView.findViewById(R.id.layout_banner);
        bannerLayout.setVisibility(View.GONE);

        announcementText = (TextView) rootView.findViewById(R.id.tv_announcement);
        announcementView = rootView.findViewById(R.id.layout_annoutcement);
        connectionFailedView = rootView.findViewById(R.id.layout_connection_failed);

        // Two spans; the span lookup installed after a fresh load lets view type 2 fill a whole
        // row.
        layoutManager = new GridLayoutManager(k(), 2);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.VISIBLE);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);

        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refresh);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setSwipe(false);
        // Only b does work: it marks the load as an append and fetches the next page number; a is
        // left empty.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void b(MaterialRefreshLayout materialRefreshLayout) {
                isLoadingMore = true;
                currentPage++;
                loadPage(currentPage);
            }
            @Override
            public void a(MaterialRefreshLayout materialRefreshLayout) {}
        });

        // The WebView hands the loaded page's HTML to the HTMLOUT bridge
        webView = (AdvancedWebView) rootView.findViewById(R.id.webview);
        // The name "HTMLOUT" must match the window.HTMLOUT object called by the JavaScript
        // injected below.
        webView.addJavascriptInterface(new HtmlSourceBridge(), "HTMLOUT");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // A threshold of -1 turns off progress-based extraction; the HTML is then sent
                // from onPageFinished instead.
                if ((int) remoteConfig.get("FREE_MOVIE_WEBVIEW_PROGRESS_CHANGED") == -1) return;
                // Sends the HTML once per page at the first progress report at or above the
                // threshold: with threshold 80, reports of 60, 85 and 100 send only at 85, because
                // htmlSent is then true.
                if (progress >= (int) remoteConfig.get("FREE_MOVIE_WEBVIEW_PROGRESS_CHANGED") && !htmlSent) {
                    htmlSent = true;
                    // Runs script in the page that passes the inner HTML of the html element,
                    // wrapped in head tags, to the bridge's showHTML.
                    webView.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if ((int) remoteConfig.get("FREE_MOVIE_WEBVIEW_PROGRESS_CHANGED") == -1) {
                    webView.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                }
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cleared for each new page so the threshold check above can fire again for it.
                htmlSent = false;
            }
        });

        // When offline, no page is loaded, load-more is turned off and the connection-failed view
        // is shown instead of the list.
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

    /**
     * Builds the page URL: for baseUrl B, pathSuffix S and page 2 it is "BS&page=2" with
     * useAmpPaging, "BS?page=2" otherwise, or just B when S is null, in which case every page
     * number fetches the same URL.
     */
    private void loadPage(final int page) {
        String realUrl;
        if (useAmpPaging) {
            realUrl = baseUrl + pathSuffix + "&page=" + page;
        } else if (pathSuffix != null) {
            realUrl = baseUrl + pathSuffix + "?page=" + page;
        } else {
            realUrl = baseUrl;
        }

        // In WebView mode the method returns at once; the page's HTML arrives later in handleHtml
        // through the bridge.
        if ((boolean) remoteConfig.get("Free_Movie_Is_Webview")) {
            webView.loadUrl(realUrl);
        } else if (isLoadingMore) {
            Ion.with(k()).load(realUrl).noCache().asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String rawHtml) {
                    if (e == null) {
                        // A null item is added and removed again with matching insert and remove
                        // notifications at the same index, so the list is back to its old size
                        // before the new items go on the end.
                        movieList.add(null);
                        adapter.notifyItemInserted(movieList.size() - 1);
                        movieList.remove(movieList.size() - 1);
                        adapter.notifyItemRemoved(movieList.size());

                        // Parsed items from the next page are appended to the existing list.
                        movieList.addAll(FreeMovieParser.parseMovieList(rawHtml));

                        adapter.notifyDataSetChanged();
                    } else {
                        e.printStackTrace();
                    }
                    // These closing steps run whether the request succeeded or failed.
                    progressBar.setVisibility(View.GONE);
                    hideLoading();
                    refreshLayout.e();
                    refreshLayout.f();
                }
            });
        } else {
            Ion.with(k()).load(realUrl).noCache().asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String rawHtml) {
                    if (e == null) {
                        // A fresh load replaces both the list and the adapter, dropping anything
                        // shown before.
                        movieList = FreeMovieParser.parseMovieList(rawHtml);

                        adapter = new MovieAdapter(k(), movieList, new ItemListener<MovieItem>() {
                            @Override
                            public void onItemSelected(final MovieItem item) {
                                showLoading(k());
                                selectedMovie = item;

                                // The detail page is the item's link with "/watching.html?ep=0"
                                // appended.
                                String detailUrl = item.getLink() + "/watching.html?ep=0";
                                Ion.with(k()).load(detailUrl).noCache().asString().setCallback(new FutureCallback<String>() {
                                    @Override
                                    public void onCompleted(Exception e, String detailRawHtml) {
                                        // The answer is ignored if the fragment has since been
                                        // detached, since k() is needed to build and start the
                                        // intent.
                                        if (!isAdded()) return;
                                        if (e == null) {
                                            Intent intent = new Intent(k(), FreeMovieDetailActivity.class);
                                            // A pathSuffix containing "seasons" selects the series
                                            // parser; anything else, including null, uses the
                                            // movie parser.
                                            if (pathSuffix != null && pathSuffix.contains("seasons")) {
                                                intent.putExtra("movie", FreeMovieParser.parseSeriesDetail(detailRawHtml));
                                            } else {
                                                intent.putExtra("movie", FreeMovieParser.parseMovieDetail(detailRawHtml));
                                            }
                                            intent.putExtra("model", selectedMovie);
                                            // Over HTTP the raw detail HTML travels as the "html"
                                            // extra, whereas the WebView path stores it with
                                            // AppUtils.setHtmlValues instead.
                                            intent.putExtra("html", detailRawHtml);
                                            k().startActivity(intent);
                                            progressBar.setVisibility(View.GONE);
                                            hideLoading();
                                        } else {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onItemClick(View view, int position, MovieItem item) {}
                        });

                        // Item type 1 takes one of the two columns, so two sit per row; type 2
                        // takes the full span count and fills its row.
                        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                switch (adapter.getItemViewType(position)) {
                                    case 1:
                                        return 1;
                                    case 2:
                                        return layoutManager.getSpanCount();
                                    default:
                                        return -1;
                                }
                            }
                        });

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

    /**
     * The banner is handed to the ad manager for destruction before the superclass call, and only
     * if one was attached.
     */
    @Override
    public void y() {
        if (bannerAd != null) {
            MyApplication.getInstance().getAdManager().destroyAds(bannerAd);
        }
        super.y();
    }

    // ── WebView HTML Bridge ────────────────────────────────────────────────────
    class HtmlSourceBridge {

        @JavascriptInterface
        public void showHTML(String html) {
            // Methods of a JavascriptInterface are called off the UI thread, so the HTML is passed
            // to the UI thread before views are touched; k() is cast to Activity for that.
            Activity activity = (Activity) k();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleHtml(html);
                }
            });
        }
    }

    // ── HTML Router ────────────────────────────────────────────────────────────
    private void handleHtml(String html) {
        try {
            if (awaitingDetail) {
                // A movie was picked: this HTML is its watching page, open the detail screen
                awaitingDetail = false;
                skipNextLoad = true; // the next HTML delivered after this one is ignored
                Intent intent = new Intent(k(), FreeMovieDetailActivity.class);
                if (pathSuffix != null && pathSuffix.contains("seasons")) {
                    intent.putExtra("movie", FreeMovieParser.parseSeriesDetail(html));
                } else {
                    intent.putExtra("movie", FreeMovieParser.parseMovieDetail(html));
                }
                intent.putExtra("model", selectedMovie);
                // Store the detail page HTML
                AppUtils.setHtmlValues(k(), html);
                k().startActivity(intent);
                progressBar.setVisibility(View.GONE);
                hideLoading();
            } else if (skipNextLoad) {
                // Consumes exactly one delivery, after which the following HTML is handled
                // normally again.
                skipNextLoad = false;
            } else if (isLoadingMore) {
                // "Load more" was clicked — APPEND new items to existing list
                movieList.add(null);
                adapter.notifyItemInserted(movieList.size() - 1);
                movieList.remove(movieList.size() - 1);
                adapter.notifyItemRemoved(movieList.size());
                // Appending keeps the existing adapter; only a full data-set change is signalled.
                movieList.addAll(FreeMovieParser.parseMovieList(html));
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                hideLoading();
                refreshLayout.e();
                refreshLayout.f();
            } else {
                // Normal page load — show movie/series list
                movieList = FreeMovieParser.parseMovieList(html);
                adapter = new MovieAdapter(k(), movieList, new ItemListener<MovieItem>() {
                    @Override
                    public void onItemSelected(final MovieItem item) {
                        // The next handleHtml() call receives this movie's watching page
                        awaitingDetail = true;
                        skipNextLoad = false;
                        showLoading(k());
                        selectedMovie = item;
                        String watchUrl = item.getLink() + "/watching.html?ep=0";
                        // Loading the watching page in the WebView makes its HTML arrive in
                        // handleHtml with awaitingDetail set.
                        webView.loadUrl(watchUrl);
                    }

                    @Override
                    public void onItemClick(View view, int position, MovieItem item) {
                    }
                });

                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        switch (adapter.getItemViewType(position)) {
                            case 1:
                                return 1;
                            case 2:
                                return layoutManager.getSpanCount();
                            default:
                                return -1;
                        }
                    }
                });

                recyclerView.setAdapter(adapter);

                // The progress bar is hidden only when at least one item was parsed; an empty or
                // null list leaves it visible.
                if (movieList != null && movieList.size() > 0) {
                    progressBar.setVisibility(View.GONE);
                }
                hideLoading();
                refreshLayout.e();
                refreshLayout.f();
            }
        } catch (Exception e) {
            // Any exception while parsing or building views shows the no_available message in a
            // long toast.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(k(), a(com.ananentertainment.hdmoviesfree.R.string.no_available), Toast.LENGTH_LONG).show();
        }
    }
}
