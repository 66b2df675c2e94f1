/*
 * Plays a channel playlist in an embedded YouTube player and lets the user favorite, share and,
 * after earning enough rewarded-ad credit, download the selected video. onCreate starts player
 * initialization and a chain of requests: the channel response supplies the avatar URL and then
 * triggers the first playlist page, whose first item's details are fetched and shown. Later pages
 * are appended when the refresh layout's load-more callback fires, with the loadingMore and
 * nextPageToken fields carrying state between each request and its handler. Because the player and
 * the detail request can finish in either order, an id that arrives before the player is parked in
 * pendingVideoId and played on initialization. The download button spends credit stored through
 * AppUtils, fetches stream formats through DownloadTypeService and records the chosen format as a
 * download item.
 */
package com.telratix.pokemongui.UI.Activity;


import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ananentertainment.hdmoviesfree.R;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.telratix.pokemongui.Adapter.PlayListAdapter;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.FavoriteManager;
import com.telratix.pokemongui.Model.DownloadItem;
import com.telratix.pokemongui.Model.PlayListResponse;
import com.telratix.pokemongui.Model.VideoItem;
import com.telratix.pokemongui.Model.VideoListModel;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.youtube.model.FmtStreamMap;
import com.telratix.pokemongui.download.DownloadTypeService;
import com.telratix.pokemongui.api.YoutubeApi;
import com.telratix.pokemongui.logging.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list, rewarded-ad and player listener interfaces itself, so all three sources
 * report back to this one activity.
 */
public class PlayListYoutubeActivity extends CommonActivity implements AdapterView.OnItemClickListener, RewardedVideoAdListener, YouTubePlayer.OnInitializedListener
{
    private String tag = "PlayListYoutubeActivity";
    private YouTubePlayer youTubePlayer;
    /**
     * Holds a video id whose details arrived before the player was ready; onInitializationSuccess
     * loads and clears it unless the player was restored.
     */
    private String pendingVideoId = null;
    private PlayListAdapter videoAdapter;
    /**
     * The video whose details are on screen; favorite, share and download all act on it, and it
     * stays null until the first detail response.
     */
    private VideoItem currentVideo;
    private TextView titleView;
    private TextView descriptionView;
    private TextView channelView;
    private TextView createdAtView;
    private ListView listView;
    private ImageView avatarView;
    private ImageView arrowView;
    private ImageView favoriteView;
    private ImageView shareView;
    private FloatingActionButton downloadFab;
    private View infoLayout;
    /**
     * Result of the last detail request; only its first element is ever used.
     */
    private ArrayList<VideoItem> videos;
    private String channelId;
    private String playListId;
    private String channelTitle;
    private String avatarUrl;
    /**
     * Page token from the last playlist response, passed back to fetch the next page; a null token
     * switches load-more off.
     */
    private String nextPageToken;
    /**
     * Set before a load-more request so playlistCallback appends instead of replacing; the handler
     * clears it on success.
     */
    private boolean loadingMore = false;
    /**
     * Backing list for clicks and retries; null until the first playlist page replaces it, and
     * later pages are added to it as well as to the adapter.
     */
    private List<VideoItem> videoList;
    private MaterialRefreshLayout refreshLayout;
    /**
     * Position in videoList of the video last requested; the video retry dialog reloads details
     * from this index.
     */
    private int selectedIndex = 0;
    /**
     * Holds whatever YoutubeApi returned for the most recent call; each load overwrites it.
     */
    private AsyncHttpClient request;
    private HashMap<String, Object> config;
    private RewardedVideoAd rewardedAd;
    /**
     * Shared by data loads and ad loading; each show replaces the reference, and many handlers
     * dismiss it.
     */
    protected MaterialDialog loadingDialog;
    private Dialog downloadDialog;
    /**
     * Created once by showProgressDialog and reused; shown while download formats are fetched.
     */
    private ProgressDialog progressDialog;

    /**
     * Failure handler for the format fetch; it only closes the progress dialog, so no message is
     * shown.
     */
    private Consumer<Throwable> errorCallback = new Consumer<Throwable>() {

        @Override
        public void accept(Throwable throwable) {
            if (progressDialog != null) progressDialog.dismiss();
        }
    };
    /**
     * Success handler for the format fetch, handing the stream list to the chooser dialog.
     */
    private Consumer<List<FmtStreamMap>> downloadTypesCallback = new Consumer<List<FmtStreamMap>>() {
        @Override
        public void accept(List<FmtStreamMap> streamMaps) {
            showDownloadTypes(streamMaps);
        }
    };

    /**
     * Non-cancelable and indeterminate, so the user cannot close it; every path that shows it
     * relies on some handler calling dismissLoadingDialog.
     */
    @Override
    protected void showLoadingDialog(Context context) {
        loadingDialog = new MaterialDialog.Builder(context)
                .title("Loading data")
                .content("Please wait a moment ...")
                .cancelable(false)
                .progress(true, 0)
                .show();
    }

    @Override
    protected void dismissLoadingDialog() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * Builds a chooser from the formats' labels in list order, so the tapped index maps straight
     * back to a format. A null or empty list shows nothing, and the progress dialog stays open in
     * that case.
     */
    private void showDownloadTypes(final List<FmtStreamMap> formats) {
        if (formats != null && formats.size() > 0) {
            ArrayList<String> labels = new ArrayList<>();
            for (int i = 0; i < formats.size(); i++) {
                labels.add(formats.get(i).getLabel());
            }
            // Converted to an array because setItems takes a String array.
            final String[] items = new String[labels.size()];
            labels.toArray(items);
            //hide progress dialog
            dismissProgressDialog();
            //show list of download video types
            downloadDialog = new AlertDialog.Builder(this)
                    .setTitle("Select download type")
                    .setIcon(R.mipmap.ic_launcher)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped row index, matching formats because labels were
                            // added in the same order.
                            FmtStreamMap format = formats.get(which);
                            // Takes the new download id from the number of stored downloads: a
                            // null list gives 0, otherwise the list size is used, so with 3 stored
                            // items the new one gets id "3".
                            int id = AppUtils.getDownloadVideos(PlayListYoutubeActivity.this) != null && (AppUtils.getDownloadVideos(PlayListYoutubeActivity.this) == null || AppUtils.getDownloadVideos(PlayListYoutubeActivity.this).size() != 0) ? AppUtils.getDownloadVideos(PlayListYoutubeActivity.this).size() : 0;
                            // Falls back to the default thumbnail when the video has no other
                            // thumbnail URL; the chosen format's url is what gets stored.
                            DownloadItem downloadItem = new DownloadItem(String.valueOf(id), currentVideo.getTitle(), currentVideo.getThumbnailUrl() != null ? currentVideo.getThumbnailUrl() : currentVideo.getDefaultThumbnailUrl(), format.url);
                            // Only records the item through AppUtils; no transfer is started in
                            // this method.
                            AppUtils.addDownloadVideo(PlayListYoutubeActivity.this, downloadItem);
                            Toast.makeText(PlayListYoutubeActivity.this, getString(R.string.notice_download_content), Toast.LENGTH_LONG).show();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancel closes the progress dialog, which was already dismissed
                            // before this dialog was built.
                            dismissProgressDialog();
                        }
                    })
                    .create();

            downloadDialog.show();
        }
    }

    /**
     * The first call creates the dialog (cancelable with back, not by touching outside); later
     * calls show the same instance again.
     */
    protected void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, "Loading...", "Please wait...", true, true);
            progressDialog.setCanceledOnTouchOutside(false);
            // The cancel listener is empty, so cancelling only hides the dialog; a format fetch
            // already running still completes and opens the chooser.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        } else {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * Reads the channel id, playlist id and channel title extras that later requests and the
     * adapter need. Player initialization and the channel request both run asynchronously, in no
     * fixed order relative to each other.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_youtube);
        Intent intent = getIntent();
        channelId = intent.getStringExtra("EXTRA_CHANNEL_ID");
        playListId = intent.getStringExtra("EXTRA_PLAY_LIST_ID");
        channelTitle = intent.getStringExtra("EXTRA_CHANNEL_TITLE");
        YouTubePlayerView playerView = (YouTubePlayerView) findViewById(R.id.youTubePlayerView);
        playerView.initialize(MyApplication.getInstance().getYoutubeApiKey(), this);
        // config must be read before initViews, which uses it to decide the download button's
        // visibility.
        config = MyApplication.getInstance().getConfig();
        // This activity, which implements the rewarded listener interface, is passed to the ad
        // object so the callbacks at the end of the class can be reached.
        rewardedAd = MobileAds.a(this);
        rewardedAd.a(this);
        // Views and the adapter must exist before the request chain starts, because its handlers
        // write to them.
        initViews();
        loadChannelInfo();

    }


    /**
     * Requests an ad, using the string stored under Admob_Reward_Youtube_Server_Key, only when
     * rewardedAd.a() returns false.
     */
    private void loadRewardAdIfNeeded() {
        if (!rewardedAd.a())
            rewardedAd.a((String) config.get("Admob_Reward_Youtube_Server_Key"), new AdRequest.Builder().a());
    }

    /**
     * Binds every view and attaches all click and refresh listeners; the adapter is built with
     * videoList, which is still null here and is replaced by setVideos in playlistCallback.
     */
    private void initViews() {
        downloadFab = (FloatingActionButton) findViewById(R.id.fab);
        downloadFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to download until a video's details have been shown.
                if (currentVideo == null) return;
                // When stored credit reaches the configured number, that number is subtracted and
                // the format fetch begins; otherwise the loading dialog covers the wait while an
                // ad is loaded. Example: 5 credits with a threshold of 3 leaves 2.
                if (AppUtils.getRewardedVideo(PlayListYoutubeActivity.this) >= (Integer) config.get("Admob_Reward_Youtube_Server_Number")) {
                    int rewardedCount = AppUtils.getRewardedVideo(PlayListYoutubeActivity.this) - (Integer) config.get("Admob_Reward_Youtube_Server_Number");
                    // Clamped at 0 so the stored count cannot go below zero.
                    AppUtils.setRewardedVideo(PlayListYoutubeActivity.this, rewardedCount <= 0 ? 0 : rewardedCount);
                    showProgressDialog();
                    DownloadTypeService.fetchDownloadLinks(currentVideo.getVideoId(), downloadTypesCallback, errorCallback);
                } else {
                    showLoadingDialog(PlayListYoutubeActivity.this);
                    loadRewardAdIfNeeded();
                }
            }
        });
        try {
            // The button appears only once the app start count reaches enableDownloadByNumber; a
            // null config hides it.
            if (config != null && AppUtils.getStartCount(this) >= (Integer) config.get("enableDownloadByNumber")) {
                downloadFab.setVisibility(View.VISIBLE);
            } else {
                downloadFab.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            downloadFab.setVisibility(View.GONE);
            e.printStackTrace();
        }

        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        // Swipe-to-refresh is off; only the load-more callback below fetches data.
        refreshLayout.setSwipe(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void a(final MaterialRefreshLayout materialRefreshLayout) {
                materialRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        materialRefreshLayout.e();
                    }
                }, 1000);
            }

            @Override
            public void b(MaterialRefreshLayout materialRefreshLayout) {
                loadingMore = true;
                loadPlaylist(loadingMore, nextPageToken);
            }
        });

        infoLayout = findViewById(R.id.layout_info);
        // Hidden until a playlist with at least one video arrives.
        infoLayout.setVisibility(View.GONE);

        titleView = (TextView) findViewById(R.id.tv_title);

        descriptionView = (TextView) findViewById(R.id.tv_description);
        // Web and email links in descriptions become tappable, and long text scrolls inside the
        // view.
        descriptionView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        descriptionView.setMovementMethod(new ScrollingMovementMethod());

        channelView = (TextView) findViewById(R.id.tv_channel);
        channelView.setSelected(true);

        createdAtView = (TextView) findViewById(R.id.tv_created_at);

        avatarView = (ImageView) findViewById(R.id.img_avatar);

        arrowView = (ImageView) findViewById(R.id.img_arrow);
        // The arrow's tag holds its state: "up" expands the description and flips to "down", any
        // other tag collapses it. getTag() is read before this code ever sets it, so the layout
        // must supply an initial tag.
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag().toString().equalsIgnoreCase("up")) {
                    descriptionView.setVisibility(View.VISIBLE);
                    v.setTag("down");
                    arrowView.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    descriptionView.setVisibility(View.GONE);
                    v.setTag("up");
                    arrowView.setImageResource(R.drawable.ic_arrow_up);
                }
            }
        });

        favoriteView = (ImageView) findViewById(R.id.img_favorite);
        // The tag "grey" or "red" is the favorite state, set by showVideo for each video; a tap
        // adds or removes currentVideo through FavoriteManager and flips tag and icon together.
        favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String stateImageFavorite = v.getTag().toString();
                Logger.info(tag, "mVideoModel Title channel === " + currentVideo.getChannelTitle());
                if (stateImageFavorite.equalsIgnoreCase("grey")) {
                    FavoriteManager.getInstance().addFavoriteVideo(v.getContext(), currentVideo);
                    v.setTag("red");
                    favoriteView.setImageResource(R.drawable.ic_favorite_pressed);
                } else {
                    FavoriteManager.getInstance().removeFavoriteVideo(v.getContext(), currentVideo);
                    v.setTag("grey");
                    favoriteView.setImageResource(R.drawable.ic_favorite);
                }

            }
        });

        shareView = (ImageView) findViewById(R.id.img_share);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Shares a watch link built from the current video id.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "http://www.youtube.com/watch?v=" + currentVideo.getVideoId());
                startActivity(Intent.createChooser(sendIntent, "Share ..."));
            }
        });

        listView = (ListView) findViewById(R.id.lv_video_play);
        listView.setOnItemClickListener(this);
        // The adapter starts from videoList, and playlistCallback replaces or extends both
        // together so onItemClick positions index the rows shown.
        videoAdapter = new PlayListAdapter(this, videoList, channelTitle);
        listView.setAdapter(videoAdapter);
        videoAdapter.setVideos(videoList);
    }

    /**
     * Fills the info panel from a detail response and syncs the favorite icon and tag with
     * FavoriteManager so the toggle starts from the right state. The channel name comes from the
     * intent extra, and the avatar is the URL saved by channelCallback.
     */
    private void showVideo(VideoItem video) {
        currentVideo = video;
        titleView.setText(video.getTitle());
        channelView.setText(channelTitle);
        createdAtView.setText(video.getPublishedAt());
        descriptionView.setText(video.getDescription());

        if (FavoriteManager.isFavorite(PlayListYoutubeActivity.this, video)) {
            favoriteView.setImageResource(R.drawable.ic_favorite_pressed);
            favoriteView.setTag("red");
        } else {
            favoriteView.setImageResource(R.drawable.ic_favorite);
            favoriteView.setTag("grey");
        }

        // Both Picasso callbacks are empty, so a failed avatar load leaves the view as it was.
        Picasso.with(PlayListYoutubeActivity.this).load(avatarUrl).into(avatarView, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Stores the player and sets fullscreen flags so it manages orientation and system UI and goes
     * fullscreen in landscape.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.youTubePlayer = player;
        this.youTubePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
        this.youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
        this.youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);

        // A pending id means details arrived first. On a restored player play() resumes the
        // restored video and the id is kept; otherwise the pending id is loaded and cleared.
        if (pendingVideoId != null) {
            if (wasRestored) {
                this.youTubePlayer.play();
            } else {
                playVideo(pendingVideoId);
                pendingVideoId = null;
            }
        }

    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // User-recoverable errors get the library's own recovery dialog; any other failure only
        // shows a toast.
        if (result.isUserRecoverableError()) {
            // Show the recovery dialog for a user-recoverable error
            result.getErrorDialog(this, 1).show();
        } else {
            // Report error
            Toast.makeText(this, getString(R.string.error_youtube), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does nothing until the player exists and an id is given; callers park the id in
     * pendingVideoId for the first case.
     */
    private void playVideo(String videoId) {
        if (youTubePlayer != null && videoId != null) {
            youTubePlayer.loadVideo(videoId);
            // Count plays and reset the counter once the popup thresholds are reached
            AppUtils.setShowPopupAtMovieScreen(this, AppUtils.getShowPopupAtMovieScreen(PlayListYoutubeActivity.this) + 1);
            // Resets only when the counter has reached Admob_Popup_Play_List_Value, the start
            // count has reached Admob_Popup_Play_List_Number and the billing helper reports ads
            // removed. Example: with a value of 3, plays one and two keep counting and the third
            // resets to 0 if the other two checks pass.
            if (config != null && AppUtils.getShowPopupAtMovieScreen(PlayListYoutubeActivity.this) >= (Integer) config.get("Admob_Popup_Play_List_Value")
                    && AppUtils.getStartCount(PlayListYoutubeActivity.this) >= (Integer) config.get("Admob_Popup_Play_List_Number")
                    && MyApplication.getInstance().getBillingHelper().isAdsRemoved()) {
                AppUtils.setShowPopupAtMovieScreen(this, 0);
            }
        }
    }

    /**
     * Records the tapped position so the retry dialog reloads the same item; details are fetched
     * only once the player exists, so earlier taps change just the index.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoItem video = videoList.get(position);
        selectedIndex = position;
        Logger.info("devuser", "Title === " + video.getTitle());
        if (youTubePlayer != null) {
            loadVideoInfo(videoList.get(selectedIndex).getVideoId());
        }
    }

    /**
     * First link in the load chain; channelCallback starts the playlist load on success.
     */
    private void loadChannelInfo() {
        request = YoutubeApi.getChannelThumbnails(this, channelId,
                MyApplication.getInstance().getYoutubeApiKey(), channelCallback);
    }

    /**
     * The flag and token come from the fields, which are false and null on the first load.
     */
    private void loadPlaylist(boolean loadMore, String nextPageToken) {
        request = YoutubeApi.getPlaylistItems(this, playListId,
                MyApplication.getInstance().getYoutubeApiKey(), loadMore, nextPageToken, playlistCallback);
    }

    private void loadVideoInfo(String videoId) {
        request = YoutubeApi.getVideoDetails(this, videoId,
                MyApplication.getInstance().getYoutubeApiKey(), videoInfoCallback);
    }

    /**
     * Handles both first-page and appended-page responses, chosen by loadingMore. The first page
     * replaces videoList, resets the selection to 0 and requests its first video's details;
     * appended pages leave the shown video untouched.
     */
    protected JsonHttpResponseHandler playlistCallback = new JsonHttpResponseHandler() {
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Logger.debug(tag, "Get channels Success === " + response.toString());
            PlayListResponse playlistReponse = new PlayListResponse();
            playlistReponse.parse(response);

            nextPageToken = playlistReponse.getNextPageToken();
            // With no further token there is nothing more to request, so load-more stays off for
            // this screen.
            if (nextPageToken == null) refreshLayout.setLoadMore(false);
            if (loadingMore) {
                loadingMore = false;
                // Added to both the backing list and the adapter so onItemClick positions match
                // the rows.
                videoList.addAll(playlistReponse.getVideos());
                videoAdapter.appendVideos(playlistReponse.getVideos());
            } else {
                videoList = playlistReponse.getVideos();
                videoAdapter.setVideos(videoList);
                if (videoList != null && videoList.size() > 0) {
                    infoLayout.setVisibility(View.VISIBLE);
                    selectedIndex = 0;
                    loadVideoInfo(videoList.get(selectedIndex).getVideoId());
                }
            }

            // Runs on both branches; f() is then called on the refresh layout here and in both
            // failure handlers.
            dismissLoadingDialog();
            refreshLayout.f();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Logger.debug(tag, "Get channels fail === " + responseString);
            dismissLoadingDialog();
            showPlaylistError();
            refreshLayout.f();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Logger.debug(tag, "Get channels fail2");
            dismissLoadingDialog();
            showPlaylistError();
            refreshLayout.f();
        }
    };

    /**
     * Shows the first item of a detail response and either plays it now or parks its id until the
     * player is ready; it relies on the response holding at least one video.
     */
    protected JsonHttpResponseHandler videoInfoCallback = new JsonHttpResponseHandler() {
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Logger.debug(tag, "Get video infomation Success === " + response.toString());
            VideoListModel videoListModel = new VideoListModel();
            videoListModel.parse(response);
            videos = videoListModel.getVideos();
            dismissLoadingDialog();
            if (youTubePlayer != null) {
                showVideo(videos.get(0));
                playVideo(videos.get(0).getVideoId());
            } else {
                showVideo(videos.get(0));
                pendingVideoId = videos.get(0).getVideoId();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Logger.debug(tag, "Get video infomation fail === " + responseString);
            showVideoError();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Logger.debug(tag, "Get video infomation fail2");
            showVideoError();
        }
    };

    /**
     * Pulls the avatar URL from items[0].snippet.thumbnails.default.url and then starts the
     * playlist load. If any step of that path is missing, the JSONException is caught and logged
     * and the playlist is not requested.
     */
    protected JsonHttpResponseHandler channelCallback = new JsonHttpResponseHandler() {
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Logger.debug(tag, "Get channels Success === " + response.toString());
            try {
                Logger.debug(tag, "mAvatarUrl === " + response.getJSONArray("items").getJSONObject(0).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
                avatarUrl = response.getJSONArray("items").getJSONObject(0).getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url");
                // Starts the playlist with the current flag and token, which are false and null on
                // the first run.
                loadPlaylist(loadingMore, nextPageToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dismissLoadingDialog();
        }


        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Logger.debug(tag, "Get channels fail === " + responseString);
            dismissLoadingDialog();
            showChannelError();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            Logger.debug(tag, "Get channels fail2");
            dismissLoadingDialog();
            showChannelError();
        }
    };

    /**
     * Positive reloads details for the video at selectedIndex behind the loading dialog; negative
     * just closes the dialog.
     */
    private void showVideoError() {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.error_title))
                .content(getString(R.string.error_content))
                .positiveText(getString(R.string.ok))
                .negativeText(getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        showLoadingDialog(PlayListYoutubeActivity.this);
                        loadVideoInfo(videoList.get(selectedIndex).getVideoId());
                    }
                }).show();
    }

    /**
     * Retries from the start of the chain, since the playlist load only follows a successful
     * channel response.
     */
    private void showChannelError() {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.error_title))
                .content(getString(R.string.error_content))
                .positiveText(getString(R.string.ok))
                .negativeText(getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        showLoadingDialog(PlayListYoutubeActivity.this);
                        loadChannelInfo();
                    }
                }).show();
    }

    /**
     * Retries with the current loadingMore and nextPageToken; the flag stays set after a failed
     * append, so that retry is again an append.
     */
    private void showPlaylistError() {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.error_title))
                .content(getString(R.string.error_content))
                .positiveText(getString(R.string.ok))
                .negativeText(getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        showLoadingDialog(PlayListYoutubeActivity.this);
                        loadPlaylist(loadingMore, nextPageToken);
                    }
                }).show();
    }


    /**
     * Logged as the load event; when rewardedAd.a() returns true it calls rewardedAd.b(), and a
     * NullPointerException thrown there is caught and logged.
     */
    @Override
    public void c_() {
        Logger.info(tag, "Rewarded: onRewardedVideoAdLoaded");
        try {
            if (rewardedAd.a()) {
                rewardedAd.b();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void d_() {
        Logger.info(tag, "Rewarded: onRewardedVideoAdOpened");
        dismissLoadingDialog();
    }

    @Override
    public void p() {
        Logger.info(tag, "Rewarded: onRewardedVideoStarted");
        dismissLoadingDialog();
    }

    /**
     * Logged as the close event. If stored credit exceeds the threshold it is spent and the format
     * fetch begins as in the download button; this check is strictly greater, so 3 credits with a
     * threshold of 3 starts a fetch from the button but not here.
     */
    @Override
    public void q() {
        Logger.info(tag, "Rewarded: onRewardedVideoAdClosed");
        if (AppUtils.getRewardedVideo(this) > (Integer) config.get("Admob_Reward_Youtube_Server_Number")) {
            int rewardedCount = AppUtils.getRewardedVideo(PlayListYoutubeActivity.this) - (Integer) config.get("Admob_Reward_Youtube_Server_Number");
            AppUtils.setRewardedVideo(PlayListYoutubeActivity.this, rewardedCount <= 0 ? 0 : rewardedCount);
            showProgressDialog();
            DownloadTypeService.fetchDownloadLinks(currentVideo.getVideoId(), downloadTypesCallback, errorCallback);
        }
    }

    /**
     * Adds the value logged as the amount to stored credit, which the download button and q()
     * compare with the threshold. Example: 1 credit plus an amount of 2 gives 3.
     */
    @Override
    public void a(RewardItem rewardItem) {
        Logger.info(tag, "Rewarded:  onRewarded! currency: " + rewardItem.a()
                + "  amount: " + rewardItem.b());
        AppUtils.setRewardedVideo(this, AppUtils.getRewardedVideo(this) + rewardItem.b());
        dismissLoadingDialog();
    }

    @Override
    public void r() {
        Logger.info(tag, "Rewarded: onRewardedVideoAdLeftApplication ");
        dismissLoadingDialog();
    }

    @Override
    public void c(int i) {
        Logger.info(tag, "Rewarded: onRewardedVideoAdFailedToLoad: " + i);
        Toast.makeText(this, getString(R.string.error_load_ads), Toast.LENGTH_LONG).show();
        dismissLoadingDialog();
    }

    @Override
    public void s() {

    }
}
