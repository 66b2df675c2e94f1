/*
 * Shows favorites in two tabs, videos and playlists, each backed by its own ListView and an
 * adapter filled from FavoriteManager. currentTab (0 for videos, 1 for playlists) decides which
 * list and which empty-state layout updateTabVisibility shows. updateTabVisibility reads adapter
 * counts, so it runs after loadVideoList or loadPlayList has rebuilt the adapters. Reloads happen
 * only when NetworkUtils reports a connection. When offline, the refresh listener and a show the
 * connection-failed layout, while tab clicks and w skip the reload. Banner and popup ads are
 * decided once in a, and y releases the banner.
 */
package com.telratix.pokemongui.UI.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ananentertainment.hdmoviesfree.R;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.telratix.pokemongui.Adapter.PlayListAdapter2;
import com.telratix.pokemongui.Adapter.VideoListAdapter;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.FavoriteManager;
import com.telratix.pokemongui.Model.PlayListItem;
import com.telratix.pokemongui.Model.VideoItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.logging.Logger;
import com.telratix.pokemongui.logging.network.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteFragment extends BaseLoadingFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private ListView videoListView, playListView;
    private ProgressBar progressBar;
    /**
     * Points at whichever CheckedTextView is checked, so the next click can uncheck it.
     */
    private CheckedTextView videoTab, playListTab, selectedTab;
    /**
     * 0 means the video tab and 1 the playlist tab; no other value is ever assigned.
     */
    private int currentTab;

    private VideoListAdapter videoAdapter;
    private PlayListAdapter2 playListAdapter;

    private View connectionFailedLayout;
    private View comingSoonLayout;
    private MaterialRefreshLayout refreshLayout;
    private View noFavoriteVideoLayout, noFavoriteListLayout, patternLayout;

    private HashMap<String, Object> adminConfig;
    private LinearLayout bannerLayout;
    /**
     * Handle from attachBanner, null when no banner was attached; y passes it to destroyAds.
     */
    private Object adBanner;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FavoriteFragment.
     */
    public static FavoriteFragment newInstance(String param1, String param2) {
        FavoriteFragment fragment = new FavoriteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.g(args);
        return fragment;
    }

    public FavoriteFragment() {
        // Required empty public constructor
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        if (i() != null) {
            mParam1 = i().getString(ARG_PARAM1);
            mParam2 = i().getString(ARG_PARAM2);
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);

        // Ads below are skipped when this map is null. Otherwise, each key read must hold an
        // Integer, because (int) on a missing key unboxes null and throws.
        adminConfig = MyApplication.getInstance().getConfig();
        connectionFailedLayout = view.findViewById(R.id.layout_connection_failed);
        comingSoonLayout = view.findViewById(R.id.layout_coming_soon);
        patternLayout = view.findViewById(R.id.layout_parttern);
        noFavoriteVideoLayout = view.findViewById(R.id.layout_no_favorite_video);
        noFavoriteListLayout = view.findViewById(R.id.layout_no_favorite_list);
        // Attaches tabClickListener to both tabs and checks the video tab, so it runs before any
        // tab click can arrive.
        initTabs(view);

        videoListView = (ListView) view.findViewById(R.id.lv_video_play);
        playListView = (ListView) view.findViewById(R.id.lv_play_list_info);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
        // The listener's a reloads both lists, then reapplies the current tab's visibility so the
        // empty layouts match the new counts.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void a(MaterialRefreshLayout materialRefreshLayout) {
                if (NetworkUtils.isNetworkConnected(m())) {
                    loadVideoList();
                    loadPlayList();
                    // Maps currentTab to the flag updateTabVisibility takes: 0 gives false
                    // (videos) and 1 gives true (playlists).
                    if (currentTab == 0)
                        updateTabVisibility(false);
                    else
                        updateTabVisibility(true);
                    // Clears a connection-failed layout left from an earlier offline attempt.
                    connectionFailedLayout.setVisibility(View.GONE);
                    refreshLayout.e();
                } else {
                    // Offline, the lists are left as they were; both branches end with
                    // refreshLayout.e().
                    progressBar.setVisibility(View.GONE);
                    connectionFailedLayout.setVisibility(View.VISIBLE);
                    refreshLayout.e();
                }

            }
        });

        // Starts on the video tab, matching initTabs, which checks videoTab.
        currentTab = 0;
        if (NetworkUtils.isNetworkConnected(m())) {
            loadVideoList();
            loadPlayList();

            // Runs after both loads, so the adapter counts it checks are current.
            updateTabVisibility(false);
        } else {
            progressBar.setVisibility(View.GONE);
            connectionFailedLayout.setVisibility(View.VISIBLE);
        }

        bannerLayout = (LinearLayout) view.findViewById(R.id.layout_banner);
        bannerLayout.setVisibility(View.GONE);
        // The banner and popup checks run whether or not the device is online. Example: with
        // Admob_Banner_Favorite_Number at 5, a start count of 5 or more attaches the banner.
        if (adminConfig != null && AppUtils.getStartCount(k()) >= (int) adminConfig.get("Admob_Banner_Favorite_Number")) {
            bannerLayout.setVisibility(View.VISIBLE);
            adBanner = MyApplication.getInstance().getAdManager().attachBanner(bannerLayout);
        }

        // The popup counter must reach Admob_Popup_Favorite_Value and the start count must reach
        // Admob_Popup_Favorite_Number. The counter goes back to 0 only when showPopup returns
        // true.
        if (adminConfig != null && AppUtils.getShowPopup(m()) >= (int) adminConfig.get("Admob_Popup_Favorite_Value") &&
                AppUtils.getStartCount(k()) >= (int) adminConfig.get("Admob_Popup_Favorite_Number")) {
            boolean isLoaded = MyApplication.getInstance().getAdManager().showPopup();
            if (isLoaded) {
                AppUtils.setShowPopup(m(), 0);
            }
        }
        return view;
    }

    /**
     * Creates a fresh VideoListAdapter on every call and calls setVideos only for a non-null,
     * non-empty list. An empty result leaves the new adapter without setVideos having been called.
     */
    private void loadVideoList() {
        progressBar.setVisibility(View.GONE);
        videoAdapter = new VideoListAdapter(m());
        videoListView.setAdapter(videoAdapter);
        ArrayList<VideoItem> items = FavoriteManager.getInstance().getFavoriteVideos(k());
        if (items != null && items.size() > 0) {
            videoAdapter.setVideos(items);
        }
    }

    /**
     * Same pattern for playlists, using PlayListAdapter2 and setItems.
     */
    private void loadPlayList() {
        progressBar.setVisibility(View.GONE);
        playListAdapter = new PlayListAdapter2(m());
        playListView.setAdapter(playListAdapter);
        ArrayList<PlayListItem> items = FavoriteManager.getInstance().getFavoritePlayList(k());
        if (items != null && items.size() > 0) {
            playListAdapter.setItems(items);
        }
    }

    /**
     * Shows one list and hides the other. That list's empty layout appears when its adapter is
     * null or has a count of 0, and the other tab's empty layout is always hidden.
     */
    private void updateTabVisibility(boolean isPlayList) {
        if (isPlayList) {
            noFavoriteVideoLayout.setVisibility(View.GONE);
            if (playListAdapter != null && playListAdapter.getCount() > 0) {
                noFavoriteListLayout.setVisibility(View.GONE);
            } else {
                noFavoriteListLayout.setVisibility(View.VISIBLE);
            }
            videoListView.setVisibility(View.GONE);
            playListView.setVisibility(View.VISIBLE);
        } else {
            noFavoriteListLayout.setVisibility(View.GONE);
            if (videoAdapter != null && videoAdapter.getCount() > 0) {
                noFavoriteVideoLayout.setVisibility(View.GONE);
            } else {
                noFavoriteVideoLayout.setVisibility(View.VISIBLE);
            }
            videoListView.setVisibility(View.VISIBLE);
            playListView.setVisibility(View.GONE);
        }
    }

    private void initTabs(View view) {
        // Unchecks a tab left selected from an earlier view, since a calls initTabs each time it
        // builds the view.
        if (selectedTab != null) {
            selectedTab.setChecked(false);
        }

        videoTab = (CheckedTextView) view.findViewById(R.id.ctv_video);
        playListTab = (CheckedTextView) view.findViewById(R.id.ctv_play_list);
        // The null checks let a layout that lacks one of the tabs still build without throwing.
        if (videoTab != null) {
            videoTab.setOnClickListener(tabClickListener);
        }
        if (playListTab != null) {
            playListTab.setOnClickListener(tabClickListener);
        }
        selectedTab = videoTab;
        if (selectedTab != null) {
            selectedTab.setChecked(true);
        }
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (selectedTab != null) {
                selectedTab.setChecked(false);
            }
            // The cast holds because this listener is set only on the two CheckedTextViews in
            // initTabs.
            selectedTab = (CheckedTextView) view;
            selectedTab.setChecked(true);

            switch (view.getId()) {
                case R.id.ctv_video:
                    // A reload happens only when switching from the other tab and only when
                    // online. currentTab is updated in every case, including offline.
                    if (currentTab != 0) {
                        // Not refresh when selected again
                        if (NetworkUtils.isNetworkConnected(m())) {
                            loadVideoList();
                            updateTabVisibility(false);
                        }
                    }
                    currentTab = 0;
                    break;
                case R.id.ctv_play_list:
                    if (currentTab != 1) {
                        // Not refresh when selected again
                        if (NetworkUtils.isNetworkConnected(m())) {
                            loadPlayList();
                            updateTabVisibility(true);
                        }
                    }
                    currentTab = 1;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void w() {
        super.w();

        Logger.info(tag, "onResume");

        // Only the video list is reloaded here, and only when it is the current tab and the device
        // is online. Which list and empty layout are visible is left unchanged.
        if (currentTab == 0 && NetworkUtils.isNetworkConnected(m())) {
            loadVideoList();
        }
    }

    @Override
    public void x() {
        super.x();
    }

    @Override
    public void y() {
        // adBanner is null when a attached no banner, and it is released before super.y().
        if (adBanner != null) {
            MyApplication.getInstance().getAdManager().destroyAds(adBanner);
        }
        super.y();
    }
}
