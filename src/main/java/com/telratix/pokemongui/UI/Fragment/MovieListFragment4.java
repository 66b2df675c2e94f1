/*
 * Shows a two-column grid of movies scraped from HTML pages and opens a detail screen when one is
 * picked. The WATCH_IS_WEBVIEW config flag chooses how pages are fetched. Either Ion downloads
 * each page as a string, or the hidden AdvancedWebView loads it and a JavaScript bridge passes the
 * rendered HTML to handleHtml. loadPage builds the URL from baseUrl, path and page. The movies
 * list and its adapter are created on the first load and appended to on later loads. In web view
 * mode a single web view serves both list and detail pages, so awaitingDetail and ignoreNextResult
 * decide where each returned page goes.
 */
package com.telratix.pokemongui.UI.Fragment;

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
import com.telratix.pokemongui.Control.MovieParser;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.UI.Activity.WatchMovieDetailActivity;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;
import com.telratix.pokemongui.logging.network.NetworkUtils;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * showLoading and hideLoading, called throughout, come from the BaseLoadingFragment hierarchy
 * rather than this class.
 */
public class MovieListFragment4 extends BaseLoadingFragment {
    private String path;

    private LinearLayout bannerLayout;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;

    private MaterialRefreshLayout refreshLayout;

    private ProgressBar progressBar;

    private String baseUrl;
    private boolean isSearch;

    /**
     * Stays null until the first list load succeeds; the load-more listener uses that null to tell
     * a first load from an append.
     */
    private ArrayList<MovieItem> movies;
    private boolean loadingMore = false;
    private MovieAdapter adapter;

    /**
     * Config map read with unchecked casts and unboxing, so each key used here must hold an
     * Integer or Boolean; a missing key throws at the cast.
     */
    private HashMap<String, Object> settings;

    /**
     * Starts at 1 and is only incremented, never reset, before each load-more request.
     */
    private int page = 1;

    private TextView announcementText;
    private View announcementLayout;

    private View connectionFailedView;

    /**
     * Handle returned by attachBanner; it stays null when no banner was attached and is released
     * in onDestroy.
     */
    private Object adHolder;

    private AdvancedWebView webView;

    /**
     * The item most recently picked; it travels to the detail screen as the "model" extra once its
     * page arrives.
     */
    private MovieItem selectedMovie;

    /**
     * True from an item tap in web view mode until that item's page reaches handleHtml, which then
     * treats the HTML as a detail page.
     */
    private boolean awaitingDetail = false;
    /**
     * Set after a detail page is handled so that the next non-detail HTML delivered is dropped
     * once instead of being parsed as a movie list.
     */
    private boolean ignoreNextResult = false;
    private boolean htmlSent; // the page's HTML went out at the progress threshold

    /**
     * The arguments map to baseUrl and path in onCreate; this variant leaves param3 unset, so
     * isSearch falls back to false.
     */
    public static MovieListFragment4 newInstance(String param1, String param2) {
        MovieListFragment4 fragment = new MovieListFragment4();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    public static MovieListFragment4 newInstance(String param1, String param2, boolean param3) {
        MovieListFragment4 fragment = new MovieListFragment4();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        args.putBoolean("param3", param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, baseUrl and path stay null and loadPage would build its link from
        // them as they are.
        if (getArguments() != null) {
            baseUrl = getArguments().getString("param1");
            path = getArguments().getString("param2");
            isSearch = getArguments().getBoolean("param3", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_free_movie, container, false);
        // Must be read before the web view callbacks and loadPage below run, because all of them
        // read settings.
        settings = MyApplication.getInstance().getConfig();

        bannerLayout = (LinearLayout) rootView.findViewById(R.id.layout_banner);
        bannerLayout.setVisibility(View.GONE);

        announcementText = (TextView) rootView.findViewById(R.id.tv_announcement);
        announcementLayout = rootView.findViewById(R.id.layout_annoutcement);

        connectionFailedView = rootView.findViewById(R.id.layout_connection_failed);

        layoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.VISIBLE);
        
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);


        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refresh);
        refreshLayout.setVisibility(View.VISIBLE);
        // Swipe is disabled, so the listener's b callback below is where further pages are
        // requested.
        refreshLayout.setSwipe(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void b(MaterialRefreshLayout materialRefreshLayout) {
                // Appends only if a list already exists. For example, after the first page loaded,
                // page goes from 1 to 2; if the first load failed, page stays 1 and the first load
                // is retried.
                loadingMore = movies != null;
                if (loadingMore) page++;
                loadPage(page);
            }

            @Override
            public void a(MaterialRefreshLayout materialRefreshLayout) {
            }
        });

        webView = (AdvancedWebView) rootView.findViewById(R.id.webview);
        // The interface name must match window.HTMLOUT in the injected scripts below.
        webView.addJavascriptInterface(new HtmlBridge(), "HTMLOUT");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // With -1, extraction waits for onPageFinished. Otherwise it fires once at the
                // first progress value at or above the setting: with a setting of 80 and callbacks
                // at 10, 50, 85 and 100, it fires at 85 only, because htmlSent blocks the later
                // calls.
                if ((int) settings.get("WATCH_MOVIE_WEBVIEW_PROGRESS_CHANGED") != -1) {
                    if (newProgress >= (int) settings.get("WATCH_MOVIE_WEBVIEW_PROGRESS_CHANGED") && !htmlSent) {
                        htmlSent = true;
                        // Sends the html element's inner markup, wrapped in head tags, to
                        // HtmlBridge.showHTML.
                        webView.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    }
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Re-arms the progress trigger for each new page, so list and detail loads in the
                // shared web view each produce one extraction.
                htmlSent = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only in -1 mode, so a page is never extracted both at the threshold and at
                // finish.
                if ((int) settings.get("WATCH_MOVIE_WEBVIEW_PROGRESS_CHANGED") == -1) {
                    webView.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                }
            }
        });

        if (NetworkUtils.isNetworkConnected(getContext())) {
            // The banner appears only once the app's start count reaches the configured threshold;
            // otherwise the layout stays hidden.
            if (AppUtils.getStartCount(getActivity()) >= (int) settings.get("Admob_Banner_News_Feed_Number")) {
                bannerLayout.setVisibility(View.VISIBLE);
                adHolder = MyApplication.getInstance().getAdManager().attachBanner(bannerLayout);
            }

            loadPage(page);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            // Offline, no load is started at all; the failure view replaces the progress bar and
            // load-more is turned off.
            refreshLayout.setLoadMore(false);
            progressBar.setVisibility(View.GONE);
            connectionFailedView.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    private void loadPage(int page) {
        String link;

        Logger.info("alexdev", "mParam3 === " + isSearch);
        // Search paths take the page with &, other paths with ?. For example, path "/genre/x" on
        // page 3 gives baseUrl + "/genre/x?page=3", while page 1 never gets a page parameter.
        if (isSearch) {
            if (page == 1) {
                link = baseUrl + path;
            } else {
                link = baseUrl + path + "&page=" + page;
            }
        } else {
            if (path != null) {
                if (page == 1) {
                    link = baseUrl + path;
                } else {
                    link = baseUrl + path + "?page=" + page;
                }
            } else {
                // Without a path the page number is ignored, so every request uses the bare
                // baseUrl.
                link = baseUrl;
            }
        }
        Logger.info("alexdev", "link === " + link);

        // In web view mode the result arrives later through HtmlBridge rather than through a
        // callback here.
        if ((boolean) settings.get("WATCH_IS_WEBVIEW")) {
            webView.loadUrl(link);
        } else {
            if (loadingMore) {
                Ion.with(getActivity()).load(link).noCache().asString().setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e == null) {
                            // A null entry is inserted and then removed, with matching
                            // notifications, so the list is back to its prior size before the
                            // parsed items are appended.
                            movies.add(null);
                            adapter.notifyItemInserted(movies.size() - 1);
                            movies.remove(movies.size() - 1);
                            adapter.notifyItemRemoved(movies.size());

                            movies.addAll(MovieParser.parseMovieList(result));
                            adapter.notifyDataSetChanged();
                        } else {
                            e.printStackTrace();
                        }
                        progressBar.setVisibility(View.GONE);
                        hideLoading();
                        refreshLayout.e();
                        refreshLayout.f();
                    }
                });
            } else {
                Ion.with(getActivity()).load(link).noCache().asString().setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e == null) {

                            // The first load replaces the list and builds a fresh adapter whose
                            // item listener fetches the picked movie's page with Ion.
                            movies = MovieParser.parseMovieList(result);
                            adapter = new MovieAdapter(getActivity(), movies, new ItemListener<MovieItem>() {
                                @Override
                                public void onItemSelected(MovieItem item) {
                                    showLoading(getActivity());
                                    selectedMovie = item;

                                    String link = item.getLink();

                                    Ion.with(getActivity()).load(link).noCache().asString().setCallback(new FutureCallback<String>() {
                                        @Override
                                        public void onCompleted(Exception e, String result) {
                                            // Drops the result if the fragment was detached while
                                            // the detail request ran, since the code below needs
                                            // the activity.
                                            if (!isAdded()) return;
                                            if (e == null) {
                                                Intent intent = new Intent(getActivity(), WatchMovieDetailActivity.class);
                                                if (path != null && path.contains("seasons")) {
                                                    intent.putExtra("movie", MovieParser.parseDescription(result));
                                                } else {
                                                    intent.putExtra("movie", MovieParser.parseDescription(result));
                                                }
                                                intent.putExtra("isSearch", isSearch);
                                                intent.putExtra("model", selectedMovie);
                                                // The raw detail HTML goes along as an extra here,
                                                // while web view mode stores it through
                                                // AppUtils.setHtmlValues instead.
                                                intent.putExtra("html", result);
                                                getActivity().startActivity(intent);

                                                progressBar.setVisibility(View.GONE);
                                                hideLoading();
                                            } else {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onItemClick(View view, int position, MovieItem model) {

                                }
                            });
                            // View type 1 fills one of the two columns and type 2 spans the whole
                            // row.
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

                        // Runs after both success and failure, so loading indicators are always
                        // cleared once a request ends.
                        progressBar.setVisibility(View.GONE);
                        hideLoading();
                        refreshLayout.e();
                        refreshLayout.f();
                    }
                });
            }
        }
    }

    /**
     * Its methods are called from the page's JavaScript on a WebView background thread, not on the
     * UI thread.
     */
    class HtmlBridge {
        @JavascriptInterface
        public void showHTML(String html) {
            // Hops to the UI thread because handleHtml changes views and the adapter.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleHtml(html);
                }
            });
        }
    }

    private void handleHtml(String html) {
        try {
            // Clearing the flag and arming ignoreNextResult before starting the activity means the
            // next list-shaped HTML is skipped once.
            if (awaitingDetail) {
                awaitingDetail = false;
                ignoreNextResult = true;

                Intent intent = new Intent(getActivity(), WatchMovieDetailActivity.class);
                if (path != null && path.contains("seasons")) {
                    intent.putExtra("movie", MovieParser.parseDescription(html));
                } else {
                    intent.putExtra("movie", MovieParser.parseDescription(html));
                }
                intent.putExtra("isSearch", isSearch);
                intent.putExtra("model", selectedMovie);
                // The HTML is stored through AppUtils rather than put in the intent.
                AppUtils.setHtmlValues(getActivity(), html);
                getActivity().startActivity(intent);

                progressBar.setVisibility(View.GONE);
                hideLoading();
            } else {
                // Consumes the one-shot skip set after a detail page, then waits for the next
                // delivery.
                if (ignoreNextResult) {
                    ignoreNextResult = false;
                    return;
                }

                if (loadingMore) {
                    movies.add(null);
                    adapter.notifyItemInserted(movies.size() - 1);
                    movies.remove(movies.size() - 1);
                    adapter.notifyItemRemoved(movies.size());

                    movies.addAll(MovieParser.parseMovieList(html));
                    adapter.notifyDataSetChanged();

                    progressBar.setVisibility(View.GONE);
                    hideLoading();
                    refreshLayout.e();
                    refreshLayout.f();
                } else {
                    movies = MovieParser.parseMovieList(html);
                    adapter = new MovieAdapter(getActivity(), movies, new ItemListener<MovieItem>() {
                        @Override
                        public void onItemSelected(MovieItem item) {
                            awaitingDetail = true;
                            ignoreNextResult = false;
                            showLoading(getActivity());
                            selectedMovie = item;

                            String link = item.getLink();

                            // Reuses the shared web view, so its HTML comes back through the same
                            // bridge and is routed by awaitingDetail.
                            webView.loadUrl(link);
                        }

                        @Override
                        public void onItemClick(View view, int position, MovieItem model) {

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

                    // The progress bar stays visible when the parsed list is empty, but
                    // hideLoading and the refresh calls run either way.
                    if (movies != null) {
                        if (movies.size() > 0) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                    hideLoading();
                    refreshLayout.e();
                    refreshLayout.f();
                }
            }
        } catch (Exception e) {
            // Any exception from parsing or the UI updates hides the progress bar and shows the
            // no_available message instead of crashing.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getString(R.string.no_available), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.info(tag, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the banner through the same ad manager that attached it, before the superclass
        // teardown.
        if (adHolder != null) {
            MyApplication.getInstance().getAdManager().destroyAds(adHolder);
        }

        super.onDestroy();
    }
}
