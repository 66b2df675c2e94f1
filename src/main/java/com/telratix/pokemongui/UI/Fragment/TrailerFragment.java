/*
 * Shows a list of trailers taken from one of two sources that the app config selects. One source
 * is a two-step chain through YoutubeApi, a search and then a details request, that fills a list
 * view. The other fetches a page that MovieScraper turns into a grid of MovieSummary items;
 * choosing an item fetches a second page and plays the link scraped from it fullscreen. Fields
 * such as playlistId, loadMore and videoTitle carry state from a request to its callback. Every
 * callback first returns if the fragment is no longer added, and failures open dialogs whose OK
 * button repeats the step that failed.
 */
package com.telratix.pokemongui.UI.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ananentertainment.hdmoviesfree.R;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.telratix.pokemongui.Adapter.TrailerAdapter;
import com.telratix.pokemongui.Adapter.VideoListAdapter;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.MovieScraper;
import com.telratix.pokemongui.Control.TimeUtils;
import com.telratix.pokemongui.Model.MovieSummary;
import com.telratix.pokemongui.Model.VideoItem;
import com.telratix.pokemongui.Model.VideoListModel;
import com.telratix.pokemongui.Model.VideoSearchModel;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.api.YoutubeApi;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;
import com.telratix.pokemongui.logging.network.NetworkUtils;

import cz.msebera.android.httpclient.Header;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TrailerFragment extends BaseLoadingFragment {
    /**
     * Bundle keys that newInstance writes and a(Bundle) reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView trailerRecyclerView;
    private GridLayoutManager gridLayoutManager;
    private TrailerAdapter trailerAdapter;
    private ListView newsListView;
    private VideoListAdapter newsAdapter;
    private MaterialRefreshLayout refreshLayout;
    private String param1Value;
    private String param2Value;
    private boolean param3Flag;
    /**
     * Holds the client returned by the most recent YoutubeApi call; each new request overwrites
     * it.
     */
    private AsyncHttpClient pendingRequest;
    private LinearLayout bannerLayout;
    private ProgressBar progressBar;
    /**
     * Video id string from the last search response; it is passed to loadVideoInfo and reused by
     * the details retry dialog, and it is set to empty before a load-more search.
     */
    private String playlistId;
    private ArrayList<VideoItem> videoItems;
    private TextView announcementText;
    private View announcementLayout;
    private View connectionFailedView;
    private String nextPageToken = "";
    /**
     * True only from a load-more pull until its details response arrives; videoInfoCallback then
     * resets it and appends instead of replacing the list.
     */
    private boolean loadMore = false;
    private List<String> pendingVideoIds;
    /**
     * Config map from MyApplication, filled when the view is created; later code reads keys from
     * it and calls toString or casts on them, so those keys must hold non-null values.
     */
    private HashMap<String, Object> settings;
    private Object bannerAd;
    /**
     * Set when a grid item is chosen and later passed as the player title; stays empty until then.
     */
    private String videoTitle = "";

    /**
     * Stores both strings under ARG_PARAM1 and ARG_PARAM2 in a new Bundle and passes it to g.
     */
    public static TrailerFragment newInstance(String param1, String param2) {
        TrailerFragment fragment = new TrailerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.g(args);
        return fragment;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Without the null check the getters would throw; when i() returns null the fields keep
        // their defaults (null, null, false). newInstance never writes "param3", so its default of
        // false applies unless the bundle comes from elsewhere.
        if (i() != null) {
            param1Value = i().getString(ARG_PARAM1);
            param2Value = i().getString(ARG_PARAM2);
            param3Flag = i().getBoolean("param3",false);
        }
    }


    /**
     * Builds the view, then picks a source and starts loading it. The banner, the grid and the
     * refresh layout start hidden; the refresh layout and possibly the banner become visible only
     * when a network connection is present.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trailer, container, false);
        settings = MyApplication.getInstance().getConfig();
        bannerLayout = (LinearLayout) view.findViewById(R.id.layout_banner);
        bannerLayout.setVisibility(View.GONE);
        announcementText = (TextView) view.findViewById(R.id.tv_announcement);
        announcementLayout = view.findViewById(R.id.layout_annoutcement);
        connectionFailedView = view.findViewById(R.id.layout_connection_failed);
        newsListView = (ListView) view.findViewById(R.id.lv_news_feed);
        newsAdapter = new VideoListAdapter(m());
        newsListView.setAdapter(newsAdapter);
        gridLayoutManager = new GridLayoutManager(k(), 2);
        trailerRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        trailerRecyclerView.setHasFixedSize(true);
        trailerRecyclerView.setLayoutManager(gridLayoutManager);
        trailerRecyclerView.setVisibility(View.GONE);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
        refreshLayout.setVisibility(View.GONE);
        // a(...) reloads with loadMore false, which replaces the list; b(...) clears playlistId
        // and loads with loadMore true, which appends. Both always start the search chain.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void a(MaterialRefreshLayout materialRefreshLayout) {
                // Calls toString on the config value, so a missing "SeachNewMovieKey" throws a
                // NullPointerException here.
                param1Value = MyApplication.getInstance().getConfig().get("SeachNewMovieKey").toString();
                loadMore = false;
                loadTrailers(loadMore);

            }

            @Override
            public void b(MaterialRefreshLayout materialRefreshLayout) {
                clearPlaylistId();
                loadMore = true;
                loadTrailers(loadMore);
            }
        });
        if (NetworkUtils.isNetworkConnected(m())) {
            // The cast requires the stored value to be an Integer. For example, with 3 stored, a
            // start count of 2 keeps the banner hidden and a count of 3 attaches it; bannerAd
            // stays null otherwise.
            if (AppUtils.getStartCount(k()) >= (Integer) settings.get("Admob_Banner_Trailer_Number")) {
                bannerLayout.setVisibility(View.VISIBLE);
                bannerAd = MyApplication.getInstance().getAdManager().attachBanner(bannerLayout);
            }
            refreshLayout.setVisibility(View.VISIBLE);
            // A non-empty "TrailerServer" decides the source, and an empty one falls back to
            // AppUtils.getServerConfig. "yt_server" picks the search chain and any other value
            // picks the scraped page.
            if (!settings.get("TrailerServer").toString().equals("")) {
                if (settings.get("TrailerServer").toString().equals("yt_server")) {
                   loadTrailers(loadMore);
                } else {
                    // Swipe and load-more are turned off because the refresh listener always calls
                    // loadTrailers, which would start the search chain over the scraped grid.
                    refreshLayout.setLoadMore(false);
                    refreshLayout.setSwipe(false);
                    loadOtherTrailers();
                }
            } else {
                if (AppUtils.getServerConfig(k()).equals("yt_server")) {
                      loadTrailers(loadMore);
                } else {
                    refreshLayout.setLoadMore(false);
                    refreshLayout.setSwipe(false);
                    loadOtherTrailers();
                }
            }

        } else {
            // Offline: no request is made, the refresh layout stays hidden, and only the
            // connection-failed view shows.
            refreshLayout.setLoadMore(false);
            progressBar.setVisibility(View.GONE);
            connectionFailedView.setVisibility(View.VISIBLE);
        }
        return view;
    }
    private void clearPlaylistId() {
        playlistId = "";
    }
    /**
     * Reads the query from "SeachTrailer" on every call and passes loadMore through to the search;
     * the response goes to channelsCallback.
     */
    private void loadTrailers(boolean loadMore) {
        String query = MyApplication.getInstance().getConfig().get("SeachTrailer").toString();
        pendingRequest = YoutubeApi.searchShortVideos(k(), query, MyApplication.getInstance().getYoutubeApiKey(), loadMore, channelsCallback);
    }
    /**
     * First step of the search chain. Success saves the next page token, stores the ids in
     * playlistId and requests their details; the list does not change until videoInfoCallback
     * runs. Both failure overloads, one for a text body and one for a JSON body, end the loading
     * state and offer a retry.
     */
    protected JsonHttpResponseHandler channelsCallback = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            if (!isAdded()) return;
            Logger.debug(tag, "Get channels Success === " + response.toString());
            VideoSearchModel model = new VideoSearchModel();
            model.parse(response);
            nextPageToken = model.getNextPageToken();
            // A null token leaves the previously saved "next_page_token" in place instead of
            // clearing it.
            if (nextPageToken != null) {
                AppUtils.setString(TrailerFragment.this.k(), "next_page_token", nextPageToken);
            }
            playlistId = model.getVideoIds();
            loadVideoInfo(playlistId);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable t) {
            if (!isAdded()) return;
            Logger.debug(tag, "Get channels fail === " + content);
            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
            showChannelRetryDialog();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            if (!isAdded()) return;
            Logger.debug(tag, "Get channels fail2");
            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
            showChannelRetryDialog();
        }
    };
    /**
     * OK reruns the search with the current loadMore value; Cancel only closes the dialog.
     */
    private void showChannelRetryDialog() {
        new MaterialDialog.Builder(k())
                .title(a(R.string.error_title))
                .content(a(R.string.error_content))
                .positiveText(a(R.string.ok))
                .negativeText(a(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        showLoading(k());
                        loadTrailers(loadMore);
                    }
                })
                .show();
    }
    /**
     * Sends the id string to the details request, whose result goes to videoInfoCallback.
     */
    private void loadVideoInfo(String videoIds) {
        pendingRequest = YoutubeApi.getVideoDetails(k(), videoIds, MyApplication.getInstance().getYoutubeApiKey(), videoInfoCallback);
    }
    /**
     * Second step of the search chain. It turns the details response into VideoItem objects and
     * either appends them, replaces the list, or requests the next pending id.
     */
    protected JsonHttpResponseHandler videoInfoCallback = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            if (!isAdded()) return;
            Logger.debug(tag, "Get video infomation Success === " + response.toString());
            VideoListModel model = new VideoListModel();
            model.parse(response);
            videoItems = model.getVideos();
            // The flag is reset before appending so that a later retry or pull replaces the list
            // unless load-more sets it again.
            if (loadMore) {
                loadMore = false;
                // The guard is needed because get(0) on an empty list would throw
                // IndexOutOfBoundsException; the line only logs.
                if (videoItems != null && !videoItems.isEmpty()) Logger.info(tag, "test miliseconds === " + TimeUtils.parseUtcToMillis(videoItems.get(0).getPublishedAt()));
                newsAdapter.appendVideos(videoItems);
                progressBar.setVisibility(View.GONE);
                hideLoading();
                refreshLayout.e();
                refreshLayout.f();
            } else {
                // With more than one pending id, the first is dropped and details for the new head
                // are requested. For example, ids [a, b, c] become [b, c] and b is requested, so
                // only the last response reaches setVideos. Loading stays visible until then.
                if (pendingVideoIds != null && pendingVideoIds.size() > 1) {
                    pendingVideoIds.remove(0);
                    loadVideoInfo(pendingVideoIds.get(0));
                } else {
                    if (videoItems != null && !videoItems.isEmpty()) {
                        Logger.debug(tag, "(mArrayVideos.get(0).getPublishedAt() === " + videoItems.get(0).getPublishedAt());
                        Logger.debug(tag, "test miliseconds === " + TimeUtils.parseUtcToMillis(videoItems.get(0).getPublishedAt()));
                    }
                    // Replaces the list contents, unlike appendVideos in the load-more branch.
                    newsAdapter.setVideos(videoItems);
                    progressBar.setVisibility(View.GONE);
                    hideLoading();
                    refreshLayout.e();
                    refreshLayout.f();
                }
            }
            // Runs on every details success, including the branch that chains another request.
            connectionFailedView.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable t) {
            if (!isAdded()) return;
            Logger.debug(tag, "Get video infomation fail === " + content);
            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
            showVideoRetryDialog();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            if (!isAdded()) return;
            Logger.debug(tag, "Get video infomation fail2");
            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
            showVideoRetryDialog();
        }
    };

    /**
     * Reuses playlistId, so OK requests the same ids again without repeating the search.
     */
    private void showVideoRetryDialog() {
        new MaterialDialog.Builder(k())
                .title(a(R.string.error_title))
                .content(a(R.string.error_content))
                .positiveText(a(R.string.ok))
                .negativeText(a(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        showLoading(k());
                        loadVideoInfo(playlistId);
                    }
                })
                .show();
    }
    /**
     * Second step of the scraped path, which handles the page fetched for one chosen item.
     */
    protected JsonHttpResponseHandler comingSoonCallback = new  JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // A body that parses as JSON carries no page text to scrape, so this branch only ends
            // the loading state and plays nothing.
            if (!isAdded()) return;
            Logger.debug("devlog", "Get ComingSoonLink Success === " + response.toString());
            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();

        }

        // The page is not JSON, so its text arrives here and the video link is scraped from it.
        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable t) {
            if (!isAdded()) return;
            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
            // Raises the stored counter by one before playing; for example, 4 becomes 5.
            int countPopupBtRate = AppUtils.getShowPopupTrailerComingSoon(TrailerFragment.this.k());
            AppUtils.setShowPopupTrailerComingSoon(TrailerFragment.this.k(), countPopupBtRate+1);
            // The scraped link is played fullscreen under the title saved when the item was
            // chosen.
            String link = MovieScraper.extractVideoUrl(content);
            JCVideoPlayerStandard.startFullscreen(TrailerFragment.this.k(), JCVideoPlayerStandard.class, link, videoTitle);
       }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            if (!isAdded()) return;
            Logger.debug("devlog", "Get ComingSoonLink fail2");
            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
        }
    };
    /**
     * Only fetches the page; playback starts in comingSoonCallback once the page text arrives.
     */
    private void playVideoLink(String url) {
        Logger.info("devlog", "link === " + url);
        pendingRequest = YoutubeApi.fetchWikiSection(k(), url, comingSoonCallback);
    }
    /**
     * Handles the trailer page that loadOtherTrailers fetched.
     */
    protected JsonHttpResponseHandler trailerListCallback = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // A JSON body gives no page text to scrape, so the retry dialog opens as it would for
            // an empty list.
            if (!isAdded()) return;
            Logger.debug(tag, "Get TrailerList Success === " + response.toString());
            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
            showTrailerRetryDialog();

        }

        // The trailer page is not JSON, so its text arrives here and is scraped into a list.
        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable t) {
            if (!isAdded()) return;
            List<MovieSummary> trailerList = MovieScraper.loadTrailerList(content);
            // A null or empty scrape result opens the retry dialog and leaves the grid hidden;
            // otherwise a new adapter replaces any earlier one.
            if (trailerList != null && trailerList.size() > 0) {
                trailerRecyclerView.setVisibility(View.VISIBLE);
                trailerAdapter = new TrailerAdapter(TrailerFragment.this.k(), trailerList, new ItemListener<MovieSummary>() {
                    @Override
                    public void onItemClick(View view, int position, MovieSummary item) {

                    }

                    @Override
                    public void onItemSelected(MovieSummary item) {
                        // Shows loading and saves the title first, because comingSoonCallback
                        // reads videoTitle once the page arrives.
                        showLoading(TrailerFragment.this.k());
                        videoTitle = item.getTitle();
                        // The URL is the "ComingSoonExtra1" value, then the item id, then the
                        // "ComingSoonExtra2" value. For example, "p/" + "42" + "/x" gives
                        // "p/42/x".
                        playVideoLink((String) settings.get("ComingSoonExtra1") + item.getId() + (String) settings.get("ComingSoonExtra2"));
                    }
                });
                trailerRecyclerView.setAdapter(trailerAdapter);
            } else {
                showTrailerRetryDialog();
            }
            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            if (!isAdded()) return;
            Logger.debug(tag, "Get TrailerList fail2");
            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
            showTrailerRetryDialog();
        }
    };
    /**
     * Fetches the page at the "TrailerOtherUrl" config value; the cast requires that value to be a
     * String.
     */
    private void loadOtherTrailers() {
        pendingRequest = YoutubeApi.fetchWiki(k(), (String) settings.get("TrailerOtherUrl"), trailerListCallback);
    }
    /**
     * OK fetches the whole trailer page again.
     */
    private void showTrailerRetryDialog() {
        new MaterialDialog.Builder(k())
                .title(a(R.string.error_title))
                .content(a(R.string.error_content))
                .positiveText(a(R.string.ok))
                .negativeText(a(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        showLoading(k());
                        loadOtherTrailers();
                    }
                })
                .show();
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
        // bannerAd is non-null only when the banner was attached at view creation, so the ad
        // manager is called only in that case, and always before super.y().
        if (bannerAd != null) {
            MyApplication.getInstance().getAdManager().destroyAds(bannerAd);
        }
        super.y();
    }


}
