/*
 * Shows a list of playlists fetched through a chain of three network requests, gated by a shared
 * config map. When the view is created and the network is up, the loaded config decides the
 * outcome. If no config is loaded yet, a config request runs first and its handler applies the
 * same checks. When the list is allowed, a playlist search by the configured key yields a page
 * token and playlist ids, and a details request for those ids fills the adapter. The `refresh`
 * flag, set by load-more, makes the last step append instead of replace. Each failure stops the
 * spinners and offers a retry of its own step.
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ananentertainment.hdmoviesfree.R;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.telratix.pokemongui.Adapter.PlayListAdapter2;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.Model.ConfigParser;
import com.telratix.pokemongui.Model.PlaylistListModel;
import com.telratix.pokemongui.Model.PlaylistSearchModel;
import com.telratix.pokemongui.api.YoutubeApi;
import com.telratix.pokemongui.logging.Logger;
import com.telratix.pokemongui.logging.network.NetworkUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PlayListFragment extends BaseLoadingFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private int page = 0;
    private String[] items = null;
    private String searchKey;
    private String param2;
    private String data;
    private boolean isLoad;
    private int position;
    private ArrayList<Object> playlist;
    private MaterialRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private ListView listView;
    private PlayListAdapter2 playListAdapter;
    /**
     * Holds the handle of the most recent request; each load method overwrites it.
     */
    private AsyncHttpClient request;
    /**
     * Ids from the last search response, kept so the details retry dialog can re-request the same
     * set.
     */
    private String playlistIds = null;
    /**
     * True while a load-more is in progress. Only a successful details response clears it, so a
     * retry after a failure still appends.
     */
    private boolean refresh = false;
    /**
     * Token from the last search response, also saved under "next_page_token" in preferences
     * whenever it is not null.
     */
    private String nextPageToken = "";
    /**
     * Shared application config. When it is null at view creation, initViews fetches it through
     * loadSuperWiki.
     */
    private HashMap<String, Object> config;
    private TextView announcementText;
    private View announcementLayout;
    private View connectionFailedView;
    private LinearLayout bannerLayout;
    /**
     * Set only when a banner is attached, and released in onDestroy.
     */
    private Object adHandle;

    public PlayListFragment() {
        // Required empty public constructor
    }

    /**
     * onCreate copies param1 into searchKey, but initViews replaces it with the configured key
     * before any search starts.
     */
    public static PlayListFragment newInstance(String param1, String param2) {
        PlayListFragment fragment = new PlayListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (getArguments() != null) {
            searchKey = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }

        // newInstance does not set these keys, so for a fragment built there they read as null,
        // false and 0.
        data = bundle.getString("data");
        isLoad = bundle.getBoolean("isLoad");
        position = bundle.getInt("position");
        playlist = (ArrayList<Object>) bundle.getSerializable("playlist");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_list, container, false);
        // Read before initViews, which branches on whether the config is present.
        config = MyApplication.getInstance().getConfig();
        bannerLayout = (LinearLayout) view.findViewById(R.id.layout_banner);
        // Hidden by default; only shown when the start count reaches the banner threshold.
        bannerLayout.setVisibility(View.GONE);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
        // Pull-to-refresh is off and load-more is on, so only pulling up past the end starts a new
        // request; onRefresh does nothing.
        refreshLayout.setSwipe(false);
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {

            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Sets the append flag before searching, so playListHandler adds the next page to
                // the list rather than replacing it. The flag is also passed to searchPlaylists.
                refresh = true;
                loadPlaylists(searchKey, refresh);
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        listView = (ListView) view.findViewById(R.id.lv_play_list_info);

        playListAdapter = new PlayListAdapter2(getActivity());
        listView.setAdapter(playListAdapter);
        announcementText = (TextView) view.findViewById(R.id.tv_announcement);
        announcementLayout = view.findViewById(R.id.layout_annoutcement);
        connectionFailedView = view.findViewById(R.id.layout_connection_failed);
        // When offline, no request is made: load-more is disabled and the connection-failed view
        // is shown.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            if (config != null) {

                // Each config key must hold a boxed Integer or Boolean, or the cast throws. For
                // example, a start count of 5 with a threshold of 3 attaches the banner, while a
                // count of 2 leaves it hidden.
                if (AppUtils.getStartCount(getContext()) >= (int) config.get("Admob_Banner_Play_List_Number")) {
                    bannerLayout.setVisibility(View.VISIBLE);
                    adHandle = MyApplication.getInstance().getAdManager().attachBanner(bannerLayout);
                }
                // The list is blocked when the disable flag is true or the start count is below
                // NumberForceTrailerMode. For example, a threshold of 3 with a count of 2 shows
                // the announcement, and the return skips the search.
                if ((boolean) config.get("isDisablePlayList") || AppUtils.getStartCount(getContext()) < (int) config.get("NumberForceTrailerMode")) {
                    progressBar.setVisibility(View.GONE);
                    refreshLayout.setSwipe(false);
                    refreshLayout.setLoadMore(false);
                    announcementText.setText(config.get("AnnouncementPlayList").toString());
                    announcementLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    return;
                }
                // The configured key overrides any key passed in the arguments.
                searchKey = config.get("SeachNewMovieKey").toString();
                loadPlaylists(searchKey, refresh);
            } else {
                // Fetches the config first; superWikiHandler then applies the same banner and
                // gating checks and starts the search.
                loadSuperWiki();
            }
        } else {
            refreshLayout.setLoadMore(false);
            progressBar.setVisibility(View.GONE);
            connectionFailedView.setVisibility(View.VISIBLE);
        }
    }

    private void loadSuperWiki() {
        request = YoutubeApi.fetchSuperWiki(getContext(), superWikiHandler);
    }

    /**
     * The retry repeats the config fetch, showing the loading overlay because the failure handler
     * has already hidden the progress bar.
     */
    private void showErrorDialog() {
        new MaterialDialog.Builder(getContext())
                .title(getString(R.string.error_title))
                .content(getString(R.string.error_content))
                .positiveText(getString(R.string.ok))
                .negativeText(getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        showLoading(getContext());
                        loadSuperWiki();
                    }
                })
                .show();
    }

    private void loadPlaylists(String searchKeyword, boolean refresh) {
        // Starts the search step; channelsHandler continues the chain with the details request.
        request = YoutubeApi.searchPlaylists(getActivity(), searchKeyword, MyApplication.getInstance().getYoutubeApiKey(), refresh, channelsHandler);
    }

    private void showChannelsErrorDialog() {
        new MaterialDialog.Builder(getContext())
                .title(getString(R.string.error_title))
                .content(getString(R.string.error_content))
                .positiveText(getString(R.string.ok))
                .negativeText(getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        showLoading(getContext());
                        // Retries with the current searchKey and refresh flag, so a failed
                        // load-more is retried as an append.
                        loadPlaylists(searchKey, refresh);
                    }
                })
                .show();
    }

    private void loadPlaylistDetails(String playlistIds) {
        // Starts the final step with the ids string taken from the search response.
        request = YoutubeApi.getPlaylistDetails(getActivity(), playlistIds, MyApplication.getInstance().getYoutubeApiKey(), playListHandler);
    }

    private void showPlaylistErrorDialog() {
        new MaterialDialog.Builder(getContext())
                .title(getString(R.string.error_title))
                .content(getString(R.string.error_content))
                .positiveText(getString(R.string.ok))
                .negativeText(getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        showLoading(getContext());
                        loadPlaylistDetails(playlistIds);
                    }
                })
                .show();
    }

    /**
     * After parsing, it re-reads the map from the application rather than taking it from the
     * parser. It then repeats the banner and gating logic of initViews before starting the search.
     */
    protected JsonHttpResponseHandler superWikiHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
            Logger.debug(tag, "Get WikiSuperCell Success === " + json.toString());

            ConfigParser configParser = new ConfigParser();
            configParser.parse(json);

            config = MyApplication.getInstance().getConfig();
            if (AppUtils.getStartCount(getContext()) >= (int) config.get("Admob_Banner_Play_List_Number")) {
                bannerLayout.setVisibility(View.VISIBLE);
                adHandle = MyApplication.getInstance().getAdManager().attachBanner(bannerLayout);
            }
            if ((boolean) config.get("isDisablePlayList") || AppUtils.getStartCount(getContext()) < (int) config.get("NumberForceTrailerMode")) {
                progressBar.setVisibility(View.GONE);
                refreshLayout.setSwipe(false);
                refreshLayout.setLoadMore(false);
                announcementText.setText(config.get("AnnouncementPlayList").toString());
                announcementLayout.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                return;
            }
            searchKey = config.get("SeachNewMovieKey").toString();
            loadPlaylists(searchKey, refresh);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Both failure overloads, for a text body and for a JSON body, do the same cleanup and
            // retry offer.
            Logger.debug(tag, "Get WikiSuperCell fail === " + responseString);
            progressBar.setVisibility(View.GONE);
            hideLoading();
            // Both finish calls are made because the request may have come from the first load or
            // from a load-more.
            refreshLayout.finishRefreshLoadMore();
            refreshLayout.finishRefresh();
            showErrorDialog();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Logger.debug(tag, "Get WikiSuperCell fail2");
            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.finishRefreshLoadMore();
            refreshLayout.finishRefresh();
            showErrorDialog();
        }
    };

    /**
     * Handles the search step: it stores the page token and ids, then requests the details for
     * those ids.
     */
    protected JsonHttpResponseHandler channelsHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
            Logger.debug(tag, "Get channels Success === " + json.toString());
            PlaylistSearchModel playlistModel = new PlaylistSearchModel();
            playlistModel.parse(json);
            nextPageToken = playlistModel.getNextPageToken();
            // A null token leaves the previously saved preference value in place.
            if (nextPageToken != null)
                AppUtils.setString(getContext(), "next_page_token", nextPageToken);
            playlistIds = playlistModel.getPlaylistIds();
            loadPlaylistDetails(playlistIds);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Logger.debug(tag, "Get channels fail === " + responseString);
            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.finishRefreshLoadMore();
            refreshLayout.finishRefresh();
            showChannelsErrorDialog();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Logger.debug(tag, "Get channels fail2");
            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.finishRefreshLoadMore();
            refreshLayout.finishRefresh();
            showChannelsErrorDialog();
        }

    };
    /**
     * Handles the final step and is the only place where loading indicators are cleared on
     * success.
     */
    protected JsonHttpResponseHandler playListHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
            Logger.debug(tag, "Get PlayListInfomation Success === " + json.toString());
            PlaylistListModel playlistListModel = new PlaylistListModel();
            playlistListModel.parse(json);
            // On a load-more, it clears the flag and appends the page; otherwise the new page
            // replaces the whole list.
            if (refresh) {
                refresh = false;
                playListAdapter.appendItems(playlistListModel.getPlaylists());
            } else {
                playListAdapter.setItems(playlistListModel.getPlaylists());
            }
            progressBar.setVisibility(View.GONE);
            refreshLayout.finishRefresh();
            refreshLayout.finishRefreshLoadMore();
            hideLoading();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Logger.debug(tag, "Get PlayListInfomation fail === " + responseString);
            refreshLayout.finishRefresh();
            refreshLayout.finishRefreshLoadMore();
            hideLoading();
            progressBar.setVisibility(View.GONE);
            showPlaylistErrorDialog();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Logger.debug(tag, "Get PlayListInfomation fail2");
            refreshLayout.finishRefresh();
            refreshLayout.finishRefreshLoadMore();
            hideLoading();
            progressBar.setVisibility(View.GONE);
            showPlaylistErrorDialog();
        }

    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Releases the banner before the base class tears the fragment down.
     */
    @Override
    public void onDestroy() {
        if (adHandle != null) {
            MyApplication.getInstance().getAdManager().destroyAds(adHandle);
        }

        super.onDestroy();
    }
}
