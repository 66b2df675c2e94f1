/*
 * Shows a paged list of upcoming movies scraped from a configured site, and plays a trailer when a
 * row is tapped. onCreateView reads the app config and, when the device is online, requests the
 * first page. listCallback parses the text body into the adapter, and load-more asks AppUtils for
 * the next page path. A tap builds a detail URL from config, and linkCallback pulls a video URL
 * from the reply and opens a fullscreen player titled with videoTitle. Every response branch hides
 * the progress bar and loading state and calls e() and f() on refreshLayout.
 */
package com.telratix.pokemongui.UI.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ananentertainment.hdmoviesfree.R;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.telratix.pokemongui.Adapter.ComingSoonAdapter;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.MovieScraper;
import com.telratix.pokemongui.Model.MovieSummary;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.api.YoutubeApi;
import com.telratix.pokemongui.logging.Logger;
import com.telratix.pokemongui.logging.network.NetworkUtils;

import cz.msebera.android.httpclient.Header;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;


public class ComingSoonFragment extends BaseLoadingFragment implements AdapterView.OnItemClickListener{
    /**
     * Config map from MyApplication, filled in onCreateView; keys read here are the banner and
     * video thresholds, the list base URL, the two detail URL parts and the toast text.
     */
    private HashMap<String, Object> config;
    private LinearLayout bannerLayout;
    private Object adHandle;
    private ListView listView;
    private AsyncHttpClient request;
    private ProgressBar progressBar;
    private MaterialRefreshLayout refreshLayout;
    private ComingSoonAdapter adapter;
    /**
     * While true, listCallback appends parsed movies to the adapter instead of replacing its list;
     * it is set by the load-more listener.
     */
    private boolean loadingMore = false;
    /**
     * Relative page path of the latest list request, reused by the retry button in
     * showErrorDialog.
     */
    private String path;
    private TextView announcementText;
    private View announcementLayout;
    private View connectionFailedLayout;
    /**
     * Title of the tapped movie, set before the detail request so that linkCallback can hand it to
     * the player.
     */
    private String videoTitle = "";
    private String param1, param2;
    private boolean param3Flag;

    /**
     * onCreate also reads a "param3" boolean, which falls back to false when it is absent, as it
     * is with this factory.
     */
    public static ComingSoonFragment newInstance(String param1, String param2) {
        ComingSoonFragment fragment = new ComingSoonFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.param1 = getArguments().getString("param1");
            this.param2 = getArguments().getString("param2");
            this.param3Flag = getArguments().getBoolean("param3", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coming_soon, container, false);
        // The threshold casts below need an Integer under each key, or they throw.
        config = MyApplication.getInstance().getConfig();
        bannerLayout = (LinearLayout) view.findViewById(R.id.layout_banner);
        // The banner stays hidden unless the online branch below finds the start count at or above
        // the configured threshold.
        bannerLayout.setVisibility(View.GONE);
        announcementText = (TextView) view.findViewById(R.id.tv_announcement);
        announcementLayout = view.findViewById(R.id.layout_annoutcement);
        connectionFailedLayout = view.findViewById(R.id.layout_connection_failed);
        listView = (ListView) view.findViewById(R.id.lv_news_feed);
        adapter = new ComingSoonAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
        refreshLayout.setSwipe(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {

            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Marks later list results for appending, then asks AppUtils for the next page
                // path; a null path means there is no further page, so load-more is switched off.
                loadingMore = true;
                if (AppUtils.getNextComingSoon(getActivity()) != null) {
                    path = AppUtils.getNextComingSoon(getActivity());
                    loadList(path);
                }
                else {
                    refreshLayout.setLoadMore(false);
                }

            }
        });
        if (NetworkUtils.isNetworkConnected(getContext())) {
            // Example: a start count of 3 against a configured 3 shows the banner, and 2 keeps it
            // hidden; the returned ad handle is kept for release in onDestroy.
            if(AppUtils.getStartCount(getActivity()) >= (int)config.get("Admob_Banner_Coming_Soon_Number")) {
                bannerLayout.setVisibility(View.VISIBLE);
                adHandle = MyApplication.getInstance().getAdManager().attachBanner(bannerLayout);
            }

            refreshLayout.setVisibility(View.VISIBLE);
            // The first page is this fixed path appended to the configured ComingSoonUrl base.
            path = "/movies-coming-soon";

            loadList(path);
        }
        else {
            refreshLayout.setLoadMore(false);
            progressBar.setVisibility(View.GONE);
            connectionFailedLayout.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private void loadList(String url) {
        // The full URL is the config's ComingSoonUrl value followed by url, and the returned
        // client is kept in request.
        request = YoutubeApi.fetchWikiPage(getActivity(), (String) config.get("ComingSoonUrl") + url, listCallback);
    }

    protected JsonHttpResponseHandler listCallback = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject data) {
            // This overload only logs the JSON body; movies reach the adapter only through the
            // text overload below.
            Logger.debug(tag, "Get ComingSoonList Success === " + data.toString());

            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
            // The list page is delivered as plain text, so it is parsed here
            ArrayList<MovieSummary> items = MovieScraper.loadMovieList(data);
            // A null or empty parse result opens the retry dialog and leaves the adapter
            // unchanged, so the current list stays on screen.
            if (items != null && items.size() > 0) {
                if (loadingMore)
                    adapter.addMovies(MovieScraper.loadMovieList(data));
                else
                    adapter.setMovies(MovieScraper.loadMovieList(data));
            }
            else {
                showErrorDialog();
            }

            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // Clears the loading state without a dialog, unlike the text branch.
            Logger.debug(tag, "Get ComingSoonList fail2");

            progressBar.setVisibility(View.GONE);
            hideLoading();
            refreshLayout.e();
            refreshLayout.f();
        }
    };
    /**
     * OK shows the loading indicator and repeats the request for the current path, so a failed
     * next page retries that page and not the first; Cancel only dismisses.
     */
    private void showErrorDialog() {
        (new MaterialDialog.Builder(getActivity())).title(getString(R.string.error_title))
                .content(getString(R.string.error_content))
                .positiveText(getString(R.string.ok))
                .negativeText(getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        showLoading(getActivity());
                        loadList(path);
                    }
                }).show();
    }
    private void loadVideo(String url) {
        // The url is used as given, unlike loadList, which prefixes the config base.
        request = YoutubeApi.fetchWikiSection(getActivity(), url, linkCallback);
    }

    protected JsonHttpResponseHandler linkCallback = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject data) {
            Logger.debug(tag, "Get ComingSoonLink Success === " + data.toString());

            progressBar.setVisibility(View.GONE);
            hideLoading();

            refreshLayout.e();
            refreshLayout.f();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
            // Raises the stored trailer-popup counter by one for each text response before the
            // player opens, e.g. from 4 to 5.
            int count = AppUtils.getShowPopupTrailerComingSoon(getActivity());
            AppUtils.setShowPopupTrailerComingSoon(getActivity(), count + 1);

            String videoUrl = MovieScraper.extractVideoUrl(data);
            // videoTitle was set in onItemClick just before the request, so the player shows the
            // tapped movie's title.
            JCVideoPlayerStandard.startFullscreen(getActivity(), JCVideoPlayerStandard.class, videoUrl, videoTitle);

            progressBar.setVisibility(View.GONE);
            hideLoading();

            refreshLayout.e();
            refreshLayout.f();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Logger.debug(tag, "Get ComingSoonLink fail2");

            progressBar.setVisibility(View.GONE);
            hideLoading();

            refreshLayout.e();
            refreshLayout.f();
        }
    };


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
        // Releases the ads attached in onCreateView before teardown; adHandle stays null when the
        // banner was never shown.
        if (adHandle != null) {
            MyApplication.getInstance().getAdManager().destroyAds(adHandle);
        }

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A trailer is fetched only once the start count reaches enableComingSoonVideoNumber; e.g.
        // a count of 2 against 5 shows the configured toast instead.
        if(AppUtils.getStartCount(getActivity()) >= (int)config.get("enableComingSoonVideoNumber")) {
            String movieId = adapter.getItem(position).getId();
            showLoading(getActivity());
            videoTitle = adapter.getItem(position).getTitle();
            // The detail URL is ComingSoonExtra1 + movie id + ComingSoonExtra2, so the id sits
            // between the two configured parts.
            loadVideo((String) config.get("ComingSoonExtra1") + movieId + (String) config.get("ComingSoonExtra2"));
        }
        else {
            Toast.makeText(getActivity(), (String) config.get("ComingSoonVideoText"), Toast.LENGTH_LONG).show();
        }
    }
}
