/*
 * Shows a two-column grid of movies fetched page by page from a URL built out of the fragment
 * arguments, and opens VidcloundMovieDetailActivity with the parsed description when an item is
 * picked. The config flag VIDCLOUND_IS_WEBVIEW picks one of two fetch paths. One is a direct HTTP
 * fetch with Ion, handled in callbacks inside loadPage. The other loads the URL in a WebView,
 * which returns the rendered HTML through the HtmlInterface bridge to showMovies. The shared
 * fields movies, adapter, loadingMore and pageNumber, together with the awaitingDetail and
 * detailShown flags, decide whether returned HTML fills the list, adds to it or opens a detail
 * screen.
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
import com.telratix.pokemongui.Control.MovieParser;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.UI.Activity.VidcloundMovieDetailActivity;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;
import com.telratix.pokemongui.logging.network.NetworkUtils;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.HashMap;

public class FreeMovieFragment2 extends BaseLoadingFragment {

    /**
     * Holds either the list page or the detail page that the WebView path loads, depending on
     * which one was requested last.
     */
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private MovieAdapter adapter;
    private ArrayList<MovieItem> movies;
    private MovieItem selectedMovie;
    private ProgressBar progressBar;
    private MaterialRefreshLayout refreshLayout;
    private LinearLayout bannerLayout;
    private Object bannerAd;
    private TextView announcementText;
    private View announcementView;
    private View connectionFailedView;
    /**
     * Once set by the load-more listener, later results are appended to the existing list instead
     * of replacing it.
     */
    private boolean loadingMore = false;
    /**
     * Starts at 1, and page 1 is requested without a page parameter.
     */
    private int pageNumber = 1;
    private String baseUrl;
    private String urlSuffix;
    private boolean isSearch;
    private AdvancedWebView webView;
    /**
     * Set when an item is picked on the WebView path, so the next HTML from the bridge is treated
     * as a detail page and not as a list.
     */
    private boolean awaitingDetail = false;
    /**
     * After a detail launch, the next HTML that arrives is skipped once and this flag is cleared.
     */
    private boolean detailShown = false;
    private boolean htmlSent; // the page's HTML went out at the progress threshold

    /**
     * Set in onCreateView, so loadPage and the WebView callbacks must not run before the view is
     * created.
     */
    private HashMap<String, Object> config;

    public FreeMovieFragment2() {
    }

    /**
     * Leaves param3 unset, so onCreate reads isSearch as false.
     */
    public static FreeMovieFragment2 newInstance(String baseUrl, String urlSuffix) {
        FreeMovieFragment2 fragment = new FreeMovieFragment2();
        Bundle args = new Bundle();
        args.putString("param1", baseUrl);
        args.putString("param2", urlSuffix);
        fragment.setArguments(args);
        return fragment;
    }

    public static FreeMovieFragment2 newInstance(String baseUrl, String urlSuffix, boolean isSearch) {
        FreeMovieFragment2 fragment = new FreeMovieFragment2();
        Bundle args = new Bundle();
        args.putString("param1", baseUrl);
        args.putString("param2", urlSuffix);
        args.putBoolean("param3", isSearch);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle survives fragment re-creation, so the values are read back here and
        // not kept as constructor state.
        if (getArguments() != null) {
            baseUrl = getArguments().getString("param1");
            urlSuffix = getArguments().getString("param2");
            isSearch = getArguments().getBoolean("param3", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_free_movie, container, false);


        // Every later config lookup unboxes its value by casting, so each key used must map to a
        // non-null Integer or Boolean, or the cast throws.
        config = MyApplication.getInstance().getConfig();

        bannerLayout = (LinearLayout) root.findViewById(R.id.layout_banner);
        bannerLayout.setVisibility(View.GONE);

        announcementText = (TextView) root.findViewById(R.id.tv_announcement);
        announcementView = root.findViewById(R.id.layout_annoutcement);
        connectionFailedView = root.findViewById(R.id.layout_connection_failed);

        layoutManager = new GridLayoutManager(k(), 2);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.VISIBLE);

        progressBar = (ProgressBar) root.findViewById(R.id.progress);

        refreshLayout = (MaterialRefreshLayout) root.findViewById(R.id.refresh);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setSwipe(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void a(MaterialRefreshLayout materialRefreshLayout) {
            }

            // Moves to the next page and marks the fragment as appending, so both fetch paths add
            // to the existing list.
            @Override
            public void b(MaterialRefreshLayout materialRefreshLayout) {
                loadingMore = true;
                pageNumber++;
                loadPage(pageNumber);
            }
        });

        webView = (AdvancedWebView) root.findViewById(R.id.webview);
        // Exposes showHTML to page JavaScript under the name HTMLOUT, which the injected scripts
        // below call with the document markup.
        webView.addJavascriptInterface(new HtmlInterface(), "HTMLOUT");
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {

                super.onProgressChanged(view, progress);

                // Dumps the page HTML back through the JS interface once the configured progress is reached
                if (((int) config.get("WATCH_MOVIE_WEBVIEW_PROGRESS_CHANGED")) != -1 && progress >= (int) config.get("WATCH_MOVIE_WEBVIEW_PROGRESS_CHANGED") && !htmlSent) {
                    htmlSent = true;
                    webView.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only used when the progress threshold is turned off, so each page sends its HTML
                // either here or at the threshold.
                if (((int) config.get("WATCH_MOVIE_WEBVIEW_PROGRESS_CHANGED")) == -1)
                    webView.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Resets the one-time guard, so every newly started page can send its HTML once at
                // the threshold.
                htmlSent = false;
            }
        });


        if (NetworkUtils.isNetworkConnected(m())) {
            // The banner is attached only after the app start count reaches the configured number.
            // The handle that comes back is kept so onDestroy can release it.
            if (AppUtils.getStartCount(k()) >= (Integer) config.get("Admob_Banner_News_Feed_Number")) {
                bannerLayout.setVisibility(View.VISIBLE);
                bannerAd = MyApplication.getInstance().getAdManager().attachBanner(bannerLayout);
            }

            loadPage(pageNumber);
            refreshLayout.setVisibility(View.VISIBLE);

        } else {
            // Offline, nothing is fetched. The spinner is hidden, the failure layout is shown and
            // load-more is disabled, so this view never retries by itself.
            refreshLayout.setLoadMore(false);
            progressBar.setVisibility(View.GONE);
            connectionFailedView.setVisibility(View.VISIBLE);
        }
        return root;
    }

    /**
     * Builds the page URL, then fetches it either through the WebView or directly. Example with
     * urlSuffix "/movies": page 1 gives baseUrl+"/movies" and page 3 gives
     * baseUrl+"/movies?page=3". A search suffix gets "&page=3" instead, and a null suffix outside
     * search always gives baseUrl, whatever the page.
     */
    private void loadPage(int pageNumber) {
        String link;
        Logger.info("jdoe", "mParam3 === " + isSearch);
        if (isSearch) {
            if (pageNumber == 1) {
                link = baseUrl + urlSuffix;
            } else {
                link = baseUrl + urlSuffix + "&page=" + pageNumber;
            }
        } else {
            if (urlSuffix != null) {
                 if (pageNumber == 1) {
                    link = baseUrl + urlSuffix;
                } else {
                    link = baseUrl + urlSuffix + "?page=" + pageNumber;
                }
            } else {
                link = baseUrl;
            }
        }
        Logger.info("jdoe", "link === " + link);

        // On the WebView path, results come back asynchronously through HtmlInterface into
        // showMovies and not through a callback here.
        if ((Boolean) config.get("VIDCLOUND_IS_WEBVIEW")) {
            webView.loadUrl(link);
        } else {
            if (loadingMore) {
                Ion.with(k()).load(link).noCache().asString().setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e == null) {
                            // Insert and remove a placeholder row before appending the next page
                            movies.add(null);
                            adapter.notifyItemInserted(movies.size() - 1);

                            movies.remove(movies.size() - 1);
                            adapter.notifyItemRemoved(movies.size());

                            // The parsed page is appended after the rows already shown, so earlier
                            // positions stay the same.
                            movies.addAll(MovieParser.parseMovieList(result));
                            adapter.notifyDataSetChanged();


                        } else {
                            e.printStackTrace();
                        }

                        // Runs whether the fetch worked or failed, so the loading indicators are
                        // always cleared.
                        progressBar.setVisibility(View.GONE);

                        hideLoading();
                        refreshLayout.e();
                        refreshLayout.f();
                    }
                });
            } else {
                Ion.with(k()).load(link).noCache().asString().setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        if (e == null) {
                            // A first or non-appending load replaces the list and builds a new
                            // adapter around it, dropping any earlier rows.
                            movies = MovieParser.parseMovieList(result);
                            adapter = new MovieAdapter(k(), movies, new ItemListener<MovieItem>() {
                                @Override
                                public void onItemClick(View view, int position, MovieItem model) {
                                }

                                @Override
                                public void onItemSelected(MovieItem model) {
                                    showLoading(k());
                                    selectedMovie = model;
                                    // Fetches the selected item's own page and hands both the
                                    // parsed description and the raw HTML to the detail screen.
                                    Ion.with(k()).load(model.getLink()).noCache().asString().setCallback(new FutureCallback<String>() {
                                        @Override
                                        public void onCompleted(Exception e, String result) {
                                            // The fetch can finish after the fragment is detached,
                                            // and then there is no context to start the activity
                                            // from.
                                            if (!isAdded()) return;
                                            if (e == null) {
                                                Intent intent = new Intent(k(), VidcloundMovieDetailActivity.class);

                                                if (urlSuffix != null && urlSuffix.contains("seasons")) {
                                                    intent.putExtra("movie", MovieParser.parseDescription(result));
                                                } else {
                                                    intent.putExtra("movie", MovieParser.parseDescription(result));
                                                }
                                                intent.putExtra("isSearch", isSearch);
                                                intent.putExtra("model", selectedMovie);
                                                // On this path the raw page travels as an intent
                                                // extra, while the WebView path passes it through
                                                // AppUtils.setHtmlValues.
                                                intent.putExtra("html", result) ;
                                                k().startActivity(intent);

                                                progressBar.setVisibility(View.GONE);
                                                hideLoading();
                                            } else {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            });
                            // View type 1 fills one of the two columns, and view type 2 spans the
                            // full row.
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


    }

    /**
     * JavascriptInterface methods are called on a WebView background thread, so the work is posted
     * to the UI thread before any view is touched.
     */
    class HtmlInterface {
        @JavascriptInterface
        public void showHTML(final String html) {
            ((Activity)(FreeMovieFragment2.this.k())).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    showMovies(html);
                }
            });
        };
    }

    /**
     * Routes HTML coming from the WebView. A pending item pick opens the detail screen. The first
     * HTML after a detail launch is skipped. Anything else fills or extends the list, following
     * loadingMore.
     */
    private void showMovies(String html) {
        try {
            if (awaitingDetail) {
                awaitingDetail = false;
                // Marks that a detail screen was opened, so the next HTML the WebView sends is
                // skipped once and not parsed as a list.
                detailShown = true;
                Intent intent = new Intent(k(), VidcloundMovieDetailActivity.class);

                if (urlSuffix != null && urlSuffix.contains("seasons")) {
                    intent.putExtra("movie", MovieParser.parseDescription(html));
                } else {
                    intent.putExtra("movie", MovieParser.parseDescription(html));
                }
                intent.putExtra("isSearch", isSearch);
                intent.putExtra("model", selectedMovie);
                // The page HTML is stored through AppUtils here rather than put into the intent.
                AppUtils.setHtmlValues(k(), html);
                k().startActivity(intent);

                progressBar.setVisibility(View.GONE);
                hideLoading();
            } else {
                if (detailShown) {
                    detailShown = false;
                } else {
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
                        adapter = new MovieAdapter(k(), movies, new ItemListener<MovieItem>() {
                            @Override
                            public void onItemClick(View view, int position, MovieItem model) {
                            }

                            @Override
                            public void onItemSelected(MovieItem model) {
                                // The detail page is loaded in the same WebView, and its HTML
                                // comes back to showMovies, where this flag sends it down the
                                // detail branch.
                                awaitingDetail = true;
                                detailShown = false;
                                showLoading(k());
                                selectedMovie = model;
                                String selectedUrl = model.getLink();
                                webView.loadUrl(selectedUrl);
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

                        // The spinner stays visible when parsing yields no movies, while the other
                        // loading indicators are still cleared.
                        if (movies != null && movies.size() > 0)
                            progressBar.setVisibility(View.GONE);
                        hideLoading();
                        refreshLayout.e();
                        refreshLayout.f();
                    }
                }
            }
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(k(), a(R.string.no_available), Toast.LENGTH_LONG).show();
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
        // Only a banner attached in onCreateView has a handle to release.
        if (bannerAd != null) {
            MyApplication.getInstance().getAdManager().destroyAds(bannerAd);

        }

        super.onDestroy();
    }
}
