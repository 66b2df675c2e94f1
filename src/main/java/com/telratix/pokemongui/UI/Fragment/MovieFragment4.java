/*
 * Shows a two-column grid of movies scraped from a text page, loads further pages on pull-up, and
 * opens a detail screen when an item is selected. The factory methods put the search key, genre
 * and optional search-mode flag in a Bundle, and a(Bundle) reads them back into fields. View
 * creation reads the shared config, may attach a banner, and requests page 1 if a network is
 * present. List and detail requests both go through YoutubeApi.fetchWikiItem, and their text
 * bodies are parsed by MovieScraper in the String onFailure overloads. The fields currentRequest,
 * movies, adapter and selectedMovie are shared by the request methods and their callbacks.
 */
package com.telratix.pokemongui.UI.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ananentertainment.hdmoviesfree.R;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.telratix.pokemongui.Adapter.MovieAdapter;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.Control.MovieScraper;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.UI.Activity.MovieDetailActivity;
import com.telratix.pokemongui.api.YoutubeApi;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;
import com.telratix.pokemongui.logging.network.NetworkUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Movie list fragment
 */
public class MovieFragment4 extends BaseLoadingFragment {

	/**
	 * Bundle keys used by both factory methods and read back in a(Bundle).
	 */
	private static final String SEARCH_KEY = "param1";
	private static final String GENRE = "param2";
	private static final String SEARCH_MODE = "param3";

	/**
	 * First and second parts of the list URL, taken from the search-key and genre arguments;
	 * loadMovies joins them in this order.
	 */
	private String firstParam3;
	private String secondParam3;
	/**
	 * Picks the ParamSearch_2 or ParamMovie config suffix in loadMovies; false when the argument
	 * was never stored.
	 */
	private boolean searchMode;

	/**
	 * Entries are cast directly where used, so a missing key or a value of another type throws at
	 * that point.
	 */
	private HashMap<String, Object> config;
	private LinearLayout bannerLayout;
	private View announcementView;
	private View connectionFailedView;

	private MaterialRefreshLayout refreshLayout;
	private AsyncHttpClient currentRequest;
	private RecyclerView recyclerView;
	private GridLayoutManager layoutManager;
	/**
	 * Null until the first list response is parsed; load-more responses append to this list.
	 */
	private ArrayList<MovieItem> movies ;
	/**
	 * Saved when an item is selected so the detail callback can attach it as the "model" extra.
	 */
	private MovieItem selectedMovie;
	private MovieAdapter adapter;
	private Object bannerAd;
	/**
	 * Set to true on the first load-more and not reset in this class, so every later list response
	 * takes the append branch.
	 */
	private boolean loadingMore = false;
	/**
	 * Page counter starting at 1 and appended as the last part of the list URL; it is incremented
	 * before each load-more request.
	 */
	private int page = 1;
	private TextView announcementText;
	private ProgressBar progressBar;

	public static MovieFragment4 newInstance(String searchKey, String genre) {
		MovieFragment4 fragment = new MovieFragment4();
		Bundle args = new Bundle();
		args.putString(SEARCH_KEY, searchKey);
		args.putString(GENRE, genre);
		fragment.g(args);
		return fragment;
	}

	/**
	 * Same as newInstance but also stores the search-mode flag; newInstance leaves it out, so
	 * a(Bundle) reads it as false.
	 */
	public static MovieFragment4 newSearchInstance(String searchKey, String genre, boolean searchMode) {
		MovieFragment4 fragment = new MovieFragment4();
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
		// Without arguments the fields keep their defaults: null strings and searchMode false.
		if (i() != null) {
			firstParam3 = i().getString(SEARCH_KEY);
			secondParam3 = i().getString(GENRE);
			searchMode = i().getBoolean(SEARCH_MODE, false);
		}
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_movie, container, false);
		config = MyApplication.getInstance().getConfig();
		bannerLayout = (LinearLayout) view.findViewById(R.id.layout_banner);
		bannerLayout.setVisibility(View.GONE);
		announcementText = (TextView) view.findViewById(R.id.tv_announcement);
		announcementView = view.findViewById(R.id.layout_annoutcement);
		connectionFailedView = view.findViewById(R.id.layout_connection_failed);

		// Two columns per row.
		layoutManager = new GridLayoutManager(k(), 2);

		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);

		refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
		refreshLayout.setVisibility(View.VISIBLE);
		// With swipe off, only the b callback below issues requests from this layout.
		refreshLayout.setSwipe(false);
		refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void a(MaterialRefreshLayout materialRefreshLayout) {
			}

			@Override
			public void b(MaterialRefreshLayout materialRefreshLayout) {
				// Example: after page 1 has loaded, page becomes 2 and the next URL ends in "2".
				loadingMore = true;
				page += 1;
				loadMovies(page);
			}
		});
		if (NetworkUtils.isNetworkConnected(m())) {
			// The config value must be an Integer because it is cast to int; the banner appears
			// only once the start count reaches it.
			if (AppUtils.getStartCount(k()) >= (int) config.get("Admob_Banner_News_Feed_Number")) {
				bannerLayout.setVisibility(View.VISIBLE);
				bannerAd = MyApplication.getInstance().getAdManager().attachBanner(bannerLayout);
			}
				loadMovies(page);
				refreshLayout.setVisibility(View.VISIBLE);
		} else {
			// Offline: no request is made, load-more is turned off and the connection-failed view
			// is shown instead.
			refreshLayout.setLoadMore(false);
			progressBar.setVisibility(View.GONE);
			connectionFailedView.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Builds the URL as key + genre + suffix + page; for example key "k", genre "g", suffix "/p/"
	 * and page 3 give "kg/p/3". A null key or genre is joined as the text "null".
	 */
	private void loadMovies(int page) {
		String link = "";

			Logger.info("movielog","mParam3 === " + searchMode);
			if(searchMode){
				link = firstParam3 + secondParam3 + (String) config.get("ParamSearch_2") + page;
			}else {
				link = firstParam3 + secondParam3 + (String) config.get("ParamMovie") + page;
			}

			Logger.info("movielog","link === " + link);
			currentRequest = YoutubeApi.fetchWikiItem(k(),link,movieListCallback);

	}


	private void loadMovieDetail(String link){
		// When isUsingFBServer is true, every literal occurrence of the Replace_1 text in the link
		// is replaced with Replace_2 before the fetch.
		if((boolean)MyApplication.getInstance().getConfig().get("isUsingFBServer")){
			String good = link.replace((String) MyApplication.getInstance().getConfig().get("Replace_1"), (String) MyApplication.getInstance().getConfig().get("Replace_2"));
			link = good;
		}
		Logger.info("movielog","link === " + link);
		currentRequest = YoutubeApi.fetchWikiItem(k(),link,movieDetailCallback);
	}
	/**
	 * A JSON body only logs and clears the indicators; list data is handled by the String overload
	 * below.
	 */
	protected JsonHttpResponseHandler movieListCallback = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			Logger.debug("movielog","Get MovieList Success === " + response.toString());

			progressBar.setVisibility(View.GONE);
			hideLoading();
			refreshLayout.e();
			refreshLayout.f();
		}

		// The movie page is not JSON, so its text arrives here and is parsed into the list
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			// Append path: the parsed page is added to the existing list and the same adapter is
			// notified.
			if (loadingMore) {
				// Insert and remove a placeholder item before appending the next page
				movies.add(null);
				// The list returns to its former size n after the removal, so both notifications
				// refer to index n; with 20 items that is position 20.
				adapter.notifyItemInserted(movies.size() -1);
				movies.remove(movies.size() - 1);
				adapter.notifyItemRemoved(movies.size());

				movies.addAll(MovieScraper.loadSeriesList(responseString));
				adapter.notifyDataSetChanged();
				refreshLayout.e();
				refreshLayout.f();
			} else {
				// First load: the list is replaced and a new adapter is built whose selection
				// handler shows loading and fetches the item's detail page.
				movies = MovieScraper.loadSeriesList(responseString);

				adapter = new MovieAdapter(MovieFragment4.this.k(), movies, new ItemListener<MovieItem>() {
					@Override
					public void onItemClick(View v, int position, MovieItem item) {
					}

					@Override
					public void onItemSelected(MovieItem o) {
						showLoading(MovieFragment4.this.k());
						selectedMovie = o;
						loadMovieDetail(selectedMovie.getLink());
					}

				});
				recyclerView.setAdapter(adapter);

			}

			// Runs after both branches, so the indicators are cleared however the list was filled.
			progressBar.setVisibility(View.GONE);
			hideLoading();
			refreshLayout.e();
			refreshLayout.f();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			Logger.debug("movielog", "Get MovieList fail2");
			progressBar.setVisibility(View.GONE);
			hideLoading();
			refreshLayout.e();
			refreshLayout.f();
		}
	};
	/**
	 * Detail requests: the parsed page is sent to MovieDetailActivity together with selectedMovie.
	 */
	protected JsonHttpResponseHandler movieDetailCallback = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			Logger.debug("movielog","Get MovieDetai Success === " + response.toString());

			progressBar.setVisibility(View.GONE);
			hideLoading();
			refreshLayout.e();
			refreshLayout.f();
		}

		// The detail page is not JSON, so its text arrives here and is parsed for the detail screen
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// Only a 200 text response is parsed; any other status goes to the JSON-failure
			// overload, which logs and clears the indicators.
			if (statusCode != 200) {
				onFailure(statusCode, headers, throwable, (JSONObject) null);
				return;
			}
			Intent movieDetail = new Intent(MovieFragment4.this.k(), MovieDetailActivity.class);
			movieDetail.putExtra("movie", MovieScraper.loadMovieDetail(responseString));
			movieDetail.putExtra("model",selectedMovie);
			MovieFragment4.this.k().startActivity(movieDetail);
			progressBar.setVisibility(View.GONE);
			hideLoading();
			refreshLayout.e();
			refreshLayout.f();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			Logger.debug("movielog", "Get MovieList fail2");
			progressBar.setVisibility(View.GONE);
			hideLoading();
			refreshLayout.e();
			refreshLayout.f();
		}
	};
	@Override
	public void w() {
		super.w();

		Logger.info(tag,"onResume");
	}

	@Override
	public void x() {
		super.x();
	}

	@Override
	public void y() {
		// Releases the banner through the ad manager only if one was attached during view
		// creation.
		if (bannerAd != null) {
			MyApplication.getInstance().getAdManager().destroyAds(bannerAd);
		}
		super.y();
	}

}
