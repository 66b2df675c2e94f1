/*
 * Shows a two-column grid of movies scraped from a listing page and turns a tapped movie into
 * playback or a browser view. Its creation hook reads the base link, suffix and paging flag, then
 * the view hook builds the grid, an optional banner and the refresh listener before calling
 * loadPage for page 1 when the network is up. loadPage builds the page link and either replaces
 * the list with a fresh adapter or appends to it, depending on loadingMore. Selecting an item
 * fetches its page, pulls a source link, then either resolves it through two chained JSON requests
 * or hands it to a browser.
 */
package com.telratix.pokemongui.UI.Fragment;

import android.content.Intent;
import android.net.Uri;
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
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.telratix.pokemongui.Adapter.MovieAdapter;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.VideoScraper;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.UI.Activity.CustomBrowserActivity;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;
import com.telratix.pokemongui.logging.network.NetworkUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid of movies loaded page by page from a listing link.
 */
public class MovieFragment5 extends BaseLoadingFragment {

    /**
     * Bundle keys written by newInstance and read back in a(Bundle): base link, link suffix, and
     * the optional paging flag.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    /**
     * Start of every page link; loadPage appends the suffix and a "/page/N" part to it.
     */
    private String baseUrl;
    /**
     * May be null; when paging is off, a null suffix makes loadPage use baseUrl alone for every
     * page.
     */
    private String linkSuffix;
    /**
     * Chooses where "/page/N" goes in the link: before the suffix when true, after it when false.
     */
    private boolean pagedLinks;
    /**
     * Stays null until the first successful replace-mode load; the load-more handler checks it to
     * choose between appending and reloading.
     */
    private ArrayList<MovieItem> items;
    /**
     * Application-wide config map; supplies the banner threshold here and the request link pieces
     * used when resolving a selection.
     */
    private HashMap<String, Object> config;
    /**
     * Handle returned when the banner is attached; kept only so y() can pass it to destroyAds.
     */
    private Object bannerAd;
    private LinearLayout bannerLayout;
    /**
     * Read by loadPage to pick append mode over replace mode; only the load-more handler changes
     * it.
     */
    private boolean loadingMore = false;
    /**
     * One-based page counter; it only grows, and only when a load-more fires after items exists.
     */
    private int page = 1;
    private TextView announcementText;
    private View announcementLayout;
    private View connectionFailedView;

    private RecyclerView recyclerView;
    private MovieAdapter adapter;
    private GridLayoutManager gridLayoutManager;

    private MaterialRefreshLayout refreshLayout;
    private ProgressBar progressBar;

    /**
     * Movie the user last tapped; the fallback branch reads its title for the in-app browser.
     */
    private MovieItem selectedItem;

    /**
     * Two-argument factory: ARG_PARAM3 is never written, so a(Bundle) reads the paging flag as its
     * default, false.
     */
    public static MovieFragment5 newInstance(String param1, String param2) {
        MovieFragment5 fragment = new MovieFragment5();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.g(args);
        return fragment;
    }

    /**
     * Three-argument factory; same bundle as the two-argument one plus the explicit paging flag.
     */
    public static MovieFragment5 newInstance(String param1, String param2, boolean param3) {
        MovieFragment5 fragment = new MovieFragment5();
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
        // Reading is skipped when i() returns null, so the fields keep their defaults: null links
        // and paging off.
        if (i() != null) {
            baseUrl = i().getString(ARG_PARAM1);
            linkSuffix = i().getString(ARG_PARAM2);
            // The false default covers fragments built by the two-argument factory, which never
            // wrote this key.
            pagedLinks = i().getBoolean(ARG_PARAM3, false);
        }

    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_movie, container, false);

        // Fetched before the network check because the banner threshold is read from this map
        // further down.
        config = MyApplication.getInstance().getConfig();
        bannerLayout = (LinearLayout) view.findViewById(R.id.layout_banner);
        // Hidden by default and shown only when the launch-count test further down passes.
        bannerLayout.setVisibility(View.GONE);

        announcementText = (TextView) view.findViewById(R.id.tv_announcement);
        announcementLayout = view.findViewById(R.id.layout_annoutcement);
        connectionFailedView = view.findViewById(R.id.layout_connection_failed);

        // Two spans, so items fill the grid in pairs.
        gridLayoutManager = new GridLayoutManager(k(), 2);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setVisibility(View.VISIBLE);

        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
        refreshLayout.setVisibility(View.VISIBLE);
        // Swipe is turned off; with only handler b having a body, new loads come from b rather
        // than from a swipe.
        refreshLayout.setSwipe(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void a(MaterialRefreshLayout materialRefreshLayout) {
            }


            @Override
            public void b(MaterialRefreshLayout materialRefreshLayout) {
                // If the first load has not yet succeeded, items is still null: loadingMore
                // becomes false, page stays 1 and page 1 is fetched again in replace mode. Once
                // items exists, each call moves to the next page, e.g. 1 to 2, and appends.
                loadingMore = items != null;
                if (loadingMore) page++;
                loadPage(page);
            }
        });

        // When offline, no request is made at all: load-more is turned off, the spinner hidden and
        // the connection-failed view shown.
        if (NetworkUtils.isNetworkConnected(m())) {

            // The config value must be an Integer for this cast; the banner appears only once the
            // start count reaches it, e.g. a count of 3 against a threshold of 3 shows it.
            if (AppUtils.getStartCount(k()) >= (int) config.get("Admob_Banner_News_Feed_Number")) {
                bannerLayout.setVisibility(View.VISIBLE);
                bannerAd = MyApplication.getInstance().getAdManager().attachBanner(bannerLayout);
            }

            // First load: loadingMore is still false here, so this fetch builds the adapter.
            loadPage(page);

            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setLoadMore(false);
            progressBar.setVisibility(View.GONE);
            connectionFailedView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Builds the link for the given page, then fetches it with caching off. In replace mode the
     * scraped list and a new adapter take over the grid; in append mode the scraped items go to
     * the end of the current list. Both callbacks end by clearing the spinners, even when the
     * request fails.
     */
    private void loadPage(int page) {
        Logger.info("appdev", "mParam3 === " + pagedLinks);

        String link = "";
        // Example with baseUrl "B" and suffix "/s": paged links give "B/s" for page 1 and
        // "B/page/3/s" for page 3.
        if (pagedLinks) {
            if (page == 1)
                link = baseUrl + linkSuffix;
            else
                link = baseUrl + "/page/" + page + linkSuffix;
        } else {
            // Unpaged links with a suffix give "B/s" for page 1 and "B/s/page/3" for page 3; with
            // a null suffix every page maps to plain "B".
            if (linkSuffix != null) {
                if (page == 1)
                    link = baseUrl + linkSuffix;
                else
                    link = baseUrl + linkSuffix + "/page/" + page;
            } else
                link = baseUrl;
        }

        Logger.info("appdev", "link === " + link);
        // Append mode relies on items and adapter existing, which holds because loadingMore is
        // only true once items is non-null.
        if (loadingMore) {
            Ion.with(k()).load(link)
                    .noCache()
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            if (e == null) {
                                // A null entry is added and at once removed, each with its own
                                // notify call, so the list size is unchanged before the new items
                                // are added.
                                items.add(null);
                                adapter.notifyItemInserted(items.size() - 1);

                                items.remove(items.size() - 1);
                                adapter.notifyItemRemoved(items.size());

                                // New items go after the existing ones, and the whole grid is
                                // redrawn.
                                items.addAll(VideoScraper.loadItemList(result));
                                adapter.notifyDataSetChanged();
                            } else
                                e.printStackTrace();

                            // Runs after success and failure alike, so the spinners never stay on
                            // after a request ends.
                            progressBar.setVisibility(View.GONE);
                            hideLoading();
                            refreshLayout.e();
                            refreshLayout.f();
                        }
                    });

        } else {
            Ion.with(k()).load(link)
                    .noCache()
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {

                            // On failure the old items and adapter are left untouched; if this was
                            // the first load, items stays null and the next load-more retries page
                            // 1.
                            if (e == null) {
                                // Replaces the list reference, so the new adapter below is bound
                                // to this list and later appends reach it.
                                items = VideoScraper.loadItemList(result);
                                adapter = new MovieAdapter(k(), items, new ItemListener<MovieItem>() {
                                    @Override
                                    public void onItemSelected(MovieItem item) {
                                        showLoading(k());
                                        // Stored so the fallback branch can read the title after
                                        // the request returns.
                                        selectedItem = item;
                                        Ion.with(k()).load(item.getLink())
                                                .noCache()
                                                .asString()
                                                .setCallback(new FutureCallback<String>() {
                                                    @Override
                                                    public void onCompleted(Exception e, String result) {
                                                        // The callback can arrive after the fragment has
                                                        // gone; it returns early in that case so k() and the
                                                        // views are not touched.
                                                        if (!isAdded()) return;
                                                        if (e == null) {
                                                            String link = VideoScraper.extractVexSource(result);
                                                            Logger.info(tag, "link === " + link);
                                                            // The host is chosen by a plain substring test on
                                                            // the extracted link; the "openload" test runs
                                                            // first.
                                                            if(link.contains("openload")) {
                                                                try {
                                                                    String embedID = link.toString().trim().split("/")[4];
                                                                    Logger.info(tag, "embedID === " + embedID);

                                                                    // the embed id yields a ticket, the ticket yields the stream url
                                                                    Ion.with(k()).load(MyApplication.getInstance().getConfig().get("OpenAPI_1").toString() + embedID + MyApplication.getInstance().getConfig().get("OpenAPI_2").toString())
                                                                            .noCache()
                                                                            .asJsonObject()
                                                                            .setCallback(new FutureCallback<JsonObject>() {
                                                                                @Override
                                                                                public void onCompleted(Exception e, JsonObject result) {
                                                                                    // Any failure from here on, including a missing
                                                                                    // "result" or "ticket" field, falls back to opening
                                                                                    // the source link in an external browser instead of
                                                                                    // playing it.
                                                                                    try {
                                                                                        if(e == null){
                                                                                            Logger.info(tag, "result === " + result.getAsJsonObject("result").get("ticket").getAsString());

                                                                                            // Second request link: config pieces OpenAPI_3 and
                                                                                            // OpenAPI_4 around the embed id, with the ticket
                                                                                            // from the first response at the end.
                                                                                            String url = MyApplication.getInstance().getConfig().get("OpenAPI_3").toString() + embedID + MyApplication.getInstance().getConfig().get("OpenAPI_4").toString() + result.getAsJsonObject("result").get("ticket").getAsString();
                                                                                            Logger.info(tag, "Url === " + url);
                                                                                            Ion.with(k()).load(url)
                                                                                                    .noCache()
                                                                                                    .asJsonObject()
                                                                                                    .setCallback(new FutureCallback<JsonObject>() {
                                                                                                        @Override
                                                                                                        public void onCompleted(Exception e, JsonObject result) {
                                                                                                            try{
                                                                                                                if(e == null){
                                                                                                                    Logger.info(tag, "result === " + result.toString());
                                                                                                                    // Counter bumped on every successful launch; the
                                                                                                                    // browser helpers bump the same counter.
                                                                                                                    AppUtils.setShowPopupAtMovieScreen(k(), (AppUtils.getShowPopupAtMovieScreen(k()) + 1));
                                                                                                                    // Plays the "url" field of the second response full
                                                                                                                    // screen, titled with the tapped item, which the
                                                                                                                    // closure captures directly.
                                                                                                                    JCVideoPlayerStandard.startFullscreen(k(), JCVideoPlayerStandard.class, result.getAsJsonObject("result").get("url").getAsString(), item.getTitle());

                                                                                                                    hideLoading();

                                                                                                                }
                                                                                                                else {
                                                                                                                    // A failed second request still leaves the user a
                                                                                                                    // way forward: the source link opens in an external
                                                                                                                    // browser.
                                                                                                                    openInBrowser(link);
                                                                                                                    hideLoading();
                                                                                                                    e.printStackTrace();
                                                                                                                }
                                                                                                            }
                                                                                                            catch (Exception exep){
                                                                                                                openInBrowser(link);
                                                                                                                hideLoading();
                                                                                                                exep.printStackTrace();
                                                                                                            }
                                                                                                        }
                                                                                                    });
                                                                                        }
                                                                                        else {
                                                                                            openInBrowser(link);
                                                                                            hideLoading();
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    }
                                                                                    catch (Exception ex){
                                                                                        // Also catches errors thrown while reading the first
                                                                                        // response or building the second request.
                                                                                        openInBrowser(link);
                                                                                        hideLoading();
                                                                                        ex.printStackTrace();
                                                                                    }
                                                                                }
                                                                            });
                                                                }
                                                                catch(Exception ex){
                                                                    // Reached only for errors thrown while the first
                                                                    // request is being set up, such as a short link;
                                                                    // errors inside the async callbacks are handled
                                                                    // there.
                                                                    Toast.makeText(k(), MovieFragment5.this.a(R.string.no_available), Toast.LENGTH_LONG).show();
                                                                    hideLoading();
                                                                    ex.printStackTrace();
                                                                }
                                                            }
                                                            else if(link.contains("streamango")){
                                                                try{
                                                                    // Same embed-id rule as the other host: the fifth
                                                                    // "/"-separated part, with a short link caught
                                                                    // below.
                                                                    String embedID = link.split("/")[4];
                                                                    Logger.info(tag, "embedID === " + embedID);

                                                                    // Same two-step flow as above, but the link pieces
                                                                    // come from the Mango_API_1 to Mango_API_4 config
                                                                    // keys.
                                                                    Ion.with(k()).load(MyApplication.getInstance().getConfig().get("Mango_API_1").toString() + embedID + MyApplication.getInstance().getConfig().get("Mango_API_2").toString())
                                                                            .noCache()
                                                                            .asJsonObject()
                                                                            .setCallback(new FutureCallback<JsonObject>() {
                                                                                @Override
                                                                                public void onCompleted(Exception e, JsonObject result) {
                                                                                    try {
                                                                                        if(e == null){
                                                                                            Logger.info(tag, "result === " + result.getAsJsonObject("result").get("ticket").getAsString());
                                                                                            // Joins Mango_API_3, the embed id, Mango_API_4 and
                                                                                            // the ticket from the first response.
                                                                                            String url = MyApplication.getInstance().getConfig().get("Mango_API_3").toString() + embedID + MyApplication.getInstance().getConfig().get("Mango_API_4").toString() + result.getAsJsonObject("result").get("ticket").getAsString();
                                                                                            Logger.info(tag, "Url === " + url);
                                                                                            Ion.with(k()).load(url)
                                                                                                    .noCache()
                                                                                                    .asJsonObject()
                                                                                                    .setCallback(new FutureCallback<JsonObject>() {
                                                                                                        @Override
                                                                                                        public void onCompleted(Exception e, JsonObject result) {
                                                                                                            try{
                                                                                                                if(e == null){
                                                                                                                    Logger.info(tag, "result === " + result.toString());

                                                                                                                    AppUtils.setShowPopupAtMovieScreen(k(), (AppUtils.getShowPopupAtMovieScreen(k()) + 1));
                                                                                                                    // Launches the player with the "url" field and the
                                                                                                                    // tapped item's title, after bumping the counter.
                                                                                                                    JCVideoPlayerStandard.startFullscreen(k(), JCVideoPlayerStandard.class, result.getAsJsonObject("result").get("url").getAsString(), item.getTitle());
                                                                                                                    hideLoading();
                                                                                                                }
                                                                                                                else {
                                                                                                                    // As with the other host, any failure in the second
                                                                                                                    // step opens the raw source link externally.
                                                                                                                    openInBrowser(link);
                                                                                                                    hideLoading();
                                                                                                                    e.printStackTrace();
                                                                                                                }
                                                                                                            }
                                                                                                            catch(Exception ex){
                                                                                                                openInBrowser(link);
                                                                                                                hideLoading();
                                                                                                                ex.printStackTrace();
                                                                                                            }
                                                                                                        }
                                                                                                    });
                                                                                        }
                                                                                        else {
                                                                                            openInBrowser(link);
                                                                                            hideLoading();
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    }
                                                                                    catch (Exception ex){
                                                                                        openInBrowser(link);
                                                                                        hideLoading();
                                                                                        ex.printStackTrace();
                                                                                    }
                                                                                }
                                                                            });
                                                                }
                                                                catch(Exception ex){
                                                                    Toast.makeText(k(), MovieFragment5.this.a(R.string.no_available), Toast.LENGTH_LONG).show();
                                                                    hideLoading();
                                                                    ex.printStackTrace();
                                                                }
                                                            }
                                                            else{
                                                                // The source is extracted from the page a second
                                                                // time rather than reusing link; the title comes
                                                                // from selectedItem, which was set before this
                                                                // request started.
                                                                openInAppBrowser(VideoScraper.extractVexSource(result), selectedItem.getTitle());
                                                                progressBar.setVisibility(View.GONE);
                                                                hideLoading();
                                                            }
                                                        } else {
                                                            // The item page itself could not be fetched, so no
                                                            // source link exists and only a toast is shown.
                                                            Toast.makeText(k(), MovieFragment5.this.a(R.string.no_available), Toast.LENGTH_LONG).show();
                                                            progressBar.setVisibility(View.GONE);
                                                            hideLoading();
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onItemClick(View view, int position, MovieItem model) {

                                    }
                                });
                                // Swaps in the adapter built above; earlier adapters are dropped
                                // along with their lists.
                                recyclerView.setAdapter(adapter);
                            } else
                                e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            hideLoading();
                            refreshLayout.e();
                            refreshLayout.f();
                        }
                    });
        }
    }

    /**
     * Opens the link in an external app with ACTION_VIEW. Any exception, including one from
     * a(intent) when nothing can handle the link, ends in the no_available toast.
     */
    private void openInBrowser(String link) {
        try {
            // Every "preview" in the link becomes "view", e.g. ".../file/preview" turns into
            // ".../file/view"; links without it pass through unchanged.
            link = link.replace("preview", "view");
            Uri uri = Uri.parse(link);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK keeps the launch valid even when the context used has no task of its own.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            a(intent);
            // Reached only when a(intent) returns without throwing, so a failed launch does not
            // bump the counter.
            AppUtils.setShowPopupAtMovieScreen(k(), (AppUtils.getShowPopupAtMovieScreen(k()) + 1));
            Toast.makeText(k(), a(R.string.open_web_brower), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(k(), a(R.string.no_available), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Opens the link inside the app's browser screen, passing link and title as the ARG_LINK_WEB
     * and ARG_TITLE extras.
     */
    private void openInAppBrowser(String link, String Title) {
        try {
            Intent i = new Intent(k(), CustomBrowserActivity.class);
            i.putExtra("ARG_LINK_WEB", link);

            i.putExtra("ARG_TITLE", Title);
            a(i);
            // Bumped only after a(i) returns without throwing; on failure the exception is printed
            // and no toast is shown.
            AppUtils.setShowPopupAtMovieScreen(k(), (AppUtils.getShowPopupAtMovieScreen(k()) + 1));
            Toast.makeText(k(), k().getString(R.string.open_in_app_brower), Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void w() {
        super.w();

        // Only logs; it does not reload the grid.
        Logger.info(tag, "onResume");
    }

    @Override
    public void x() {
        super.x();
    }

    @Override
    public void y() {

        // Null when the banner threshold was not reached or the device was offline, so there is
        // nothing to destroy.
        if (bannerAd != null) {
            MyApplication.getInstance().getAdManager().destroyAds(bannerAd);

        }
        // The banner is released before the superclass call runs.
        super.y();
    }
}
