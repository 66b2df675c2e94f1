/*
 * Fills a ListView with videos in two requests: a search that returns video ids, then a details
 * request for those ids. When the shared config is not loaded yet, the config is fetched first,
 * and its callback applies the same checks as view creation: banner by start count, an
 * announcement when the feed is disabled or the start count is below NumberForceTrailerMode, an
 * announcement when search is disabled in search mode, and otherwise a feed load. The loadMore
 * flag decides whether the details response replaces or extends the adapter's list. Each request's
 * failure shows a dialog whose OK button retries that same step. Every callback returns at once
 * when isAdded is false.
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
import com.telratix.pokemongui.Adapter.VideoListAdapter;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.TimeUtils;
import com.telratix.pokemongui.Model.ConfigParser;
import com.telratix.pokemongui.Model.VideoItem;
import com.telratix.pokemongui.Model.VideoListModel;
import com.telratix.pokemongui.Model.VideoSearchModel;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.api.YoutubeApi;
import com.telratix.pokemongui.logging.Logger;
import com.telratix.pokemongui.logging.network.NetworkUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * List Wiki and News Feed
 */
public class NewsFeedFragment extends BaseLoadingFragment {

	private static final String SEARCH_KEY = "param1";
	private static final String GENRE = "param2";
	private static final String SEARCH_MODE = "param3";

	private String searchKey;
	private String genre;
	private boolean searchMode;
	/**
	 * Token from the last search response, also saved under "next_page_token"; searchVideos is
	 * given only the loadMore flag, not this field.
	 */
	private String nextPageToken = "";
	/**
	 * Id string from the last search response; it is passed to getVideoDetails and reused when the
	 * video-info error dialog retries.
	 */
	private String nextPage;

	/**
	 * Null when the application has no config yet; view creation then fetches it before anything
	 * else.
	 */
	private HashMap<String, Object> config;
	private LinearLayout bannerLayout;
	private View announcementView;
	private View connectionFailedView;
	private TextView announcementText;

	private MaterialRefreshLayout refreshLayout;
	private AsyncHttpClient currentRequest;
	private ListView feedListView;
	private VideoListAdapter adapter;
	private ArrayList<VideoItem> feedItems;
	private List<String> pendingLinks;
	private Object bannerAd;
	private ProgressBar progressBar;
	/**
	 * True from a load-more request until its video-info success resets it; it selects
	 * appendVideos over setVideos.
	 */
	private boolean loadMore = false;

	public static NewsFeedFragment newInstance(String searchKey, String genre) {
		NewsFeedFragment fragment = new NewsFeedFragment();
		Bundle args = new Bundle();
		args.putString(SEARCH_KEY, searchKey);
		args.putString(GENRE, genre);
		fragment.g(args);
		return fragment;
	}

	public static NewsFeedFragment newSearchInstance(String searchKey, String genre, boolean searchMode) {
		NewsFeedFragment fragment = new NewsFeedFragment();
		Bundle args = new Bundle();
		args.putString(SEARCH_KEY, searchKey);
		args.putString(GENRE, genre);
		args.putBoolean(SEARCH_MODE, searchMode);
		fragment.g(args);
		return fragment;
	}

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		if (i() != null) {
			searchKey = i().getString(SEARCH_KEY);
			genre = i().getString(GENRE);
			searchMode = i().getBoolean(SEARCH_MODE, false);
		}
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news_feed, container, false);
		config = MyApplication.getInstance().getConfig();
		bannerLayout = (LinearLayout) view.findViewById(R.id.layout_banner);
		bannerLayout.setVisibility(View.GONE);

		announcementText = (TextView) view.findViewById(R.id.tv_announcement);
		announcementView = view.findViewById(R.id.layout_annoutcement);
		connectionFailedView = view.findViewById(R.id.layout_connection_failed);
		feedListView = (ListView) view.findViewById(R.id.lv_news_feed);
		// The adapter exists before any request, so load-more responses always have a list to
		// extend.
		adapter = new VideoListAdapter(m());
		feedListView.setAdapter(adapter);

		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
		refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void a(MaterialRefreshLayout materialRefreshLayout) {
				// Refresh from the top: outside search mode the key is reset to SeachNewMovieKey
				// and the first page is requested; with no config the config is fetched instead.
				if (MyApplication.getInstance().getConfig() != null) {
					if (!searchMode) searchKey = MyApplication.getInstance().getConfig().get("SeachNewMovieKey").toString();
					loadMore = false;
					loadFeed(loadMore);
				} else {
					loadWikiSuperCell();
				}
			}

			@Override
			public void b(MaterialRefreshLayout materialRefreshLayout) {
				// Clears nextPage and requests the next page with loadMore true.
				clearPageToken();
				loadMore = true;
				loadFeed(loadMore);
			}
		});

		if (NetworkUtils.isNetworkConnected(m())) {
			if (config != null) {
				// The config value is cast to int, so it must be stored as an Integer.
				if(AppUtils.getStartCount(k()) >= (int) config.get("Admob_Banner_News_Feed_Number")) {
					bannerLayout.setVisibility(View.VISIBLE);
					bannerAd = MyApplication.getInstance().getAdManager().attachBanner(bannerLayout);
				}

				// Show the feed unless it is disabled or the start count is below the trailer-mode threshold
				if (!((boolean) config.get("isDisableNewsFeed")) &&
						AppUtils.getStartCount(k()) >= (int) config.get("NumberForceTrailerMode")) {
					// In search mode with search disabled, the AnnouncementSearch text replaces
					// the list and no request is made.
					if ((boolean) config.get("isDisableSearch") && searchMode) {
						progressBar.setVisibility(View.GONE);
						announcementText.setText(config.get("AnnouncementSearch").toString());
						announcementView.setVisibility(View.VISIBLE);
						refreshLayout.setVisibility(View.GONE);
					} else {
						refreshLayout.setVisibility(View.VISIBLE);
						if (!searchMode) {
							// Outside search mode the key always comes from config, overriding the
							// factory argument.
							searchKey = config.get("SeachNewMovieKey").toString();
						}

						loadFeed(loadMore);
					}
				} else {
					// Feed disabled, or start count below NumberForceTrailerMode: the
					// AnnouncementNewsFeed text is shown and nothing is loaded.
					progressBar.setVisibility(View.GONE);
					announcementText.setText(config.get("AnnouncementNewsFeed").toString());
					announcementView.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
				}
			} else {
				// No config yet: it is fetched here, and newsFeedCallback repeats the checks above
				// once it arrives.
				loadWikiSuperCell();
			}
		} else {
			// Offline: no request, load-more is turned off and the connection-failed view is
			// shown.
			refreshLayout.setLoadMore(false);
			progressBar.setVisibility(View.GONE);
			connectionFailedView.setVisibility(View.VISIBLE);
		}

		return view;
	}

	private void clearPageToken() {
		nextPage = "";
	}

	private void loadWikiSuperCell() {
		currentRequest = YoutubeApi.fetchSuperWiki(k(), newsFeedCallback);
	}

	protected JsonHttpResponseHandler newsFeedCallback = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			// The response can arrive after the fragment is detached; returning here keeps views
			// and context untouched in that case.
			if (!isAdded()) return;
			Logger.debug(tag,"Get WikiSuperCell Success === " + response.toString());
			ConfigParser parser = new ConfigParser();
			parser.parse(response);

			// Config is read again from MyApplication after parsing, not taken from the parser
			// object.
			config = MyApplication.getInstance().getConfig();
			//Reload banner via optional config
			if(AppUtils.getStartCount(NewsFeedFragment.this.k()) >= (int) config.get("Admob_Banner_News_Feed_Number")) {
				bannerLayout.setVisibility(View.VISIBLE);
				bannerAd = MyApplication.getInstance().getAdManager().attachBanner(bannerLayout);
			}

			// Show the feed unless it is disabled or the start count is below the trailer-mode threshold
			if (!((boolean) config.get("isDisableNewsFeed")) &&
					AppUtils.getStartCount(NewsFeedFragment.this.k()) >= (int) config.get("NumberForceTrailerMode")) {
				//Check whether searching is disable or not
				if ((boolean) config.get("isDisableSearch") && searchMode) {
					progressBar.setVisibility(View.GONE);
					announcementText.setText(config.get("AnnouncementSearch").toString());
					announcementView.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
				} else {
					refreshLayout.setVisibility(View.VISIBLE);
					if (!searchMode) {
						searchKey = config.get("SeachNewMovieKey").toString();
					}
					loadFeed(loadMore);
				}
			} else {
				progressBar.setVisibility(View.GONE);
				announcementText.setText(config.get("AnnouncementNewsFeed").toString());
				announcementView.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			if (!isAdded()) return;
			Logger.debug(tag,"Get WikiSuperCell fail === " + responseString);
			progressBar.setVisibility(View.GONE);
			hideLoading();
			refreshLayout.e();
			refreshLayout.f();
			showSuperCellError();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			if (!isAdded()) return;
			Logger.debug(tag, "Get WikiSuperCell fail2");
			progressBar.setVisibility(View.GONE);
			hideLoading();
			refreshLayout.e();
			refreshLayout.f();
			showSuperCellError();
		}
	};

	/**
	 * Cancel has no handler; OK shows loading and calls loadWikiSuperCell again.
	 */
	private void showSuperCellError() {
		new MaterialDialog.Builder(k())
				.title(a(R.string.error_title))
				.content(a(R.string.error_content))
				.positiveText(a(R.string.ok))
				.negativeText(a(R.string.cancel))
				.onPositive(new MaterialDialog.SingleButtonCallback() {
						   @Override
						   public void onClick(MaterialDialog dialog, DialogAction which) {
							   showLoading(k());
							   loadWikiSuperCell();
						   }
					   }
				).show();
	}

	/**
	 * A non-null genre wins over searchKey; for example genre "drama" with the parts "A" and "B"
	 * gives the key "AdramaB".
	 */
	private void loadFeed(boolean loadMore) {
		String key = "";
		if (genre != null) {
			key = MyApplication.getInstance().getConfig().get("SearchByGenre_1").toString() + genre + MyApplication.getInstance().getConfig().get("SearchByGenre_2").toString();
		} else {
			key = searchKey;
		}
		currentRequest = YoutubeApi.searchVideos(k(), key, MyApplication.getInstance().getYoutubeApiKey(), loadMore, channelsCallback);
	}

	/**
	 * A successful search does not update the list; it stores paging data and then chains to the
	 * video-info request.
	 */
	protected JsonHttpResponseHandler channelsCallback = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			if (!isAdded()) return;
			Logger.debug(tag,"Get channels Success === " + response.toString());

			VideoSearchModel results = new VideoSearchModel();
			results.parse(response);
			nextPageToken = results.getNextPageToken();
			// A null token is not saved, so the value saved earlier stays in place.
			if(nextPageToken != null) {
				AppUtils.setString(NewsFeedFragment.this.k(), "next_page_token", nextPageToken);
			}

			nextPage = results.getVideoIds();
			loadVideoInfo(nextPage);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			if (!isAdded()) return;
			Logger.debug(tag,"Get channels fail === " + responseString);
			progressBar.setVisibility(View.GONE);
			hideLoading();
			refreshLayout.e();
			refreshLayout.f();
			showChannelsError();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			if (!isAdded()) return;
			Logger.debug(tag, "Get channels fail2");
			progressBar.setVisibility(View.GONE);
			hideLoading();
			refreshLayout.e();
			refreshLayout.f();
			showChannelsError();
		}
	};

	/**
	 * The retry uses the current loadMore value, so a failed load-more retries as a load-more.
	 */
	private void showChannelsError() {
		new MaterialDialog.Builder(k())
				.title(a(R.string.error_title))
				.content(a(R.string.error_content))
				.positiveText(a(R.string.ok))
				.negativeText(a(R.string.cancel))
				.onPositive(new MaterialDialog.SingleButtonCallback() {
						   @Override
						   public void onClick(MaterialDialog dialog, DialogAction which) {
							   showLoading(k());
							   loadFeed(loadMore);
						   }
					   }
				).show();
	}

	private void loadVideoInfo(String nextPage) {
		currentRequest = YoutubeApi.getVideoDetails(k(), nextPage, MyApplication.getInstance().getYoutubeApiKey(), videoInfoCallback);
	}

	/**
	 * Turns the details response into VideoItem objects and either appends them or replaces the
	 * adapter's list.
	 */
	protected JsonHttpResponseHandler videoInfoCallback = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			if (!isAdded()) return;
			Logger.debug(tag,"Get video infomation Success === " + response.toString());

			VideoListModel videosInfo = new VideoListModel();
			videosInfo.parse(response);
			feedItems = videosInfo.getVideos();

			if (loadMore) {
				// Reset before appending so the next refresh replaces the list instead of
				// extending it.
				loadMore = false;
				// Logs the first item's publish time in milliseconds; it is skipped when the list
				// is null or empty.
				if (feedItems != null && !feedItems.isEmpty()) Logger.info(tag,"test miliseconds === " + TimeUtils.parseUtcToMillis(feedItems.get(0).getPublishedAt()));
				adapter.appendVideos(feedItems);

				progressBar.setVisibility(View.GONE);
				hideLoading();
				refreshLayout.e();
				refreshLayout.f();
			} else {
				// With more than one pending link, the head is dropped and the next one is
				// requested without touching the adapter; starting from 3 links, two more requests
				// run and only the last response reaches setVideos.
				if (pendingLinks != null && pendingLinks.size() > 1) {
					pendingLinks.remove(0);
					loadVideoInfo(pendingLinks.get(0));
				} else {
					adapter.setVideos(feedItems);
					progressBar.setVisibility(View.GONE);
					hideLoading();
					refreshLayout.e();
					refreshLayout.f();
				}
			}

			// Any video-info success hides the connection-failed view, whichever branch ran.
			connectionFailedView.setVisibility(View.GONE);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			if (!isAdded()) return;
			Logger.debug(tag,"Get video infomation fail === " + responseString);
			progressBar.setVisibility(View.GONE);
			hideLoading();
			refreshLayout.e();
			refreshLayout.f();
			showVideoInfoError();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			if (!isAdded()) return;
			Logger.debug(tag, "Get video infomation fail2");
			progressBar.setVisibility(View.GONE);
			hideLoading();
			refreshLayout.e();
			refreshLayout.f();
			showVideoInfoError();
		}
	};

	/**
	 * OK retries only the details step with the stored nextPage, without repeating the search.
	 */
	private void showVideoInfoError() {
		new MaterialDialog.Builder(k())
				.title(a(R.string.error_title))
				.content(a(R.string.error_content))
				.positiveText(a(R.string.ok))
				.negativeText(a(R.string.cancel))
				.onPositive(new MaterialDialog.SingleButtonCallback() {
						   @Override
						   public void onClick(MaterialDialog dialog, DialogAction which) {
							   showLoading(k());
							   loadVideoInfo(nextPage);
						   }
					   }
				).show();
	}

	@Override
	public void w() {
		super.w();

		Logger.info(tag,"onResume");
		// The list is redrawn whenever w runs, provided view creation has built the adapter.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void x() {
		super.x();
	}

	@Override
	public void y() {
		// Releases the banner through the ad manager only if one was attached.
		if (bannerAd != null) {
			MyApplication.getInstance().getAdManager().destroyAds(bannerAd);
		}
		super.y();
	}
}
