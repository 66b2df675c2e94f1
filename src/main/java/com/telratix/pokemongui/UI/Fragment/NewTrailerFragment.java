/*
 * Shows one TheMovieDB movie list as a two-column grid of trailers. The list path and an optional
 * region come from the fragment's arguments, and creating the view starts the request unless the
 * device is offline. The reply fills two lists in step: RecyclerItems (kept in the field for the
 * trailer pager) and MovieSummaries (for the grid). Picking a grid item opens MovieDetailTrailer
 * with the whole RecyclerItem list.
 */
package com.telratix.pokemongui.UI.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ananentertainment.hdmoviesfree.R;
import com.cjj.MaterialRefreshLayout;
import com.telratix.pokemongui.Adapter.TrailerAdapter;
import com.telratix.pokemongui.Model.MovieSummary;
import com.telratix.pokemongui.ModelNewTrailer.RecyclerItem;
import com.telratix.pokemongui.ModelNewTrailer.RecyclerListItem;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.UI.Activity.MovieDetailTrailer;
import com.telratix.pokemongui.listener.ItemListener;
import com.telratix.pokemongui.logging.Logger;
import com.telratix.pokemongui.logging.network.NetworkUtils;
import com.telratix.pokemongui.request.JsonRequester;
import com.telratix.pokemongui.request.JsonResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// A TheMovieDB movie list (now playing, upcoming, ...) as a trailer grid; a tap opens the trailer pager.
public class NewTrailerFragment extends BaseLoadingFragment {
    /**
     * A poster or backdrop path from the reply is appended, so "/abc.jpg" becomes IMAGE_URL +
     * "/abc.jpg".
     */
    private static final String IMAGE_URL = "http://image.tmdb.org/t/p/w500";

    private String path;
    private String region;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private View connectionFailedView;
    private final List<RecyclerItem> movies = new ArrayList<>();

    public static NewTrailerFragment newInstance(String title, String path) {
        // No region is stored, so loadMovies sends no region parameter.
        return newInstance(title, path, null);
    }

    public static NewTrailerFragment newInstance(String title, String path, String region) {
        NewTrailerFragment fragment = new NewTrailerFragment();
        Bundle args = new Bundle();
        args.putString("param1", title);
        args.putString("param2", path);
        args.putString("param3", region);
        fragment.g(args);
        return fragment;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Only the path and the region are read back; the title stored as param1 is not read in
        // this class.
        path = i().getString("param2");
        region = i().getString("param3");
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(k(), 2));
        progressBar = view.findViewById(R.id.progress);
        connectionFailedView = view.findViewById(R.id.layout_connection_failed);
        MaterialRefreshLayout refreshLayout = view.findViewById(R.id.refresh);
        // Swipe and load-more are turned off, so the list is loaded once each time the view is
        // created.
        refreshLayout.setLoadMore(false);
        refreshLayout.setSwipe(false);
        // When offline, no request is made and the failure view replaces the progress bar.
        if (NetworkUtils.isNetworkConnected(k())) {
            loadMovies();
        } else {
            progressBar.setVisibility(View.GONE);
            connectionFailedView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void loadMovies() {
        HashMap<String, Object> config = MyApplication.getInstance().getConfig();
        Map<String, String> params = new LinkedHashMap<>();
        // The settings must hold TheMovieDBApiKey and TheMovieDBUrl; the request is built only
        // from them and the arguments.
        params.put("api_key", config.get("TheMovieDBApiKey").toString());
        if (region != null)
            params.put("region", region);
        // The path is appended straight after "movie", so it must begin with "/", as in
        // "/upcoming", which gives <TheMovieDBUrl>movie/upcoming.
        new JsonRequester().requestJson(Request.Method.GET, new StringBuilder(config.get("TheMovieDBUrl") + "movie" + path), params, moviesListener);
    }

    private final JsonResponseListener moviesListener = new JsonResponseListener() {
        @Override
        public void onSuccess(JSONObject response) {
            // A reply without "results" leaves both lists empty and shows an empty grid, because
            // the loop condition checks for null.
            JSONArray results = response.optJSONArray("results");
            List<MovieSummary> trailers = new ArrayList<>();
            // Cleared first so that a second reply does not append to the items of the first.
            movies.clear();
            for (int i = 0; results != null && i < results.length(); i++) {
                JSONObject movie = results.optJSONObject(i);
                // optString gives "" for a missing field, so a movie without a poster gets
                // IMAGE_URL alone as its image.
                movies.add(new RecyclerItem(movie.optString("title"), movie.optString("release_date"), movie.optString("overview"),
                        IMAGE_URL + movie.optString("poster_path"), IMAGE_URL + movie.optString("backdrop_path")));
                // Added at the same index as the RecyclerItem above, so both lists stay in the
                // same order.
                trailers.add(new MovieSummary(movie.optString("id"), movie.optString("title"), IMAGE_URL + movie.optString("poster_path")));
            }
            recyclerView.setAdapter(new TrailerAdapter(k(), trailers, new ItemListener<MovieSummary>() {
                @Override
                public void onItemClick(View view, int position, MovieSummary item) {
                }

                @Override
                public void onItemSelected(MovieSummary item) {
                    Intent intent = new Intent(k(), MovieDetailTrailer.class);
                    // The pager gets the whole list in one extra; the tapped item and its position
                    // are not passed.
                    intent.putExtra("extra_movie_list", new RecyclerListItem(movies));
                    a(intent);
                }
            }));
            // The progress bar is hidden only after the adapter is set.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onError(VolleyError error) {
            Logger.warn(tag, "TheMovieDB === " + error);
            // On an error the grid stays empty and the failure view is shown in place of the
            // progress bar.
            progressBar.setVisibility(View.GONE);
            connectionFailedView.setVisibility(View.VISIBLE);
        }
    };
}
