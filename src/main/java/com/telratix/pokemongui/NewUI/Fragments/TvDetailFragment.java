/*
 * Builds the detail screen of the TheMovieDB entry passed in argument "movie". onCreateView
 * prepares the API, key and title, then calls load, which subclasses may replace. The base load
 * fetches images and credits through loadPeople, then the first season's episodes. type() supplies
 * the path segment for the image and credit URLs. Every request goes through reply(), which
 * ignores replies arriving after the fragment is detached and turns an empty body or a failure
 * into a toast.
 */
package com.telratix.pokemongui.NewUI.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ananentertainment.hdmoviesfree.R;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.NewUI.Adapter.BackdropAdapter;
import com.telratix.pokemongui.NewUI.Adapter.CastAdapter;
import com.telratix.pokemongui.NewUI.Adapter.CrewAdapter;
import com.telratix.pokemongui.NewUI.Adapter.EpisodeAdapter;
import com.telratix.pokemongui.NewUI.Model.Backdrop;
import com.telratix.pokemongui.NewUI.Model.Cast;
import com.telratix.pokemongui.NewUI.Model.Crew;
import com.telratix.pokemongui.NewUI.Model.Episode;
import com.telratix.pokemongui.NewUI.Model.Link;
import com.telratix.pokemongui.NewUI.Model.Movie;
import com.telratix.pokemongui.NewUI.Network.ApiClient;
import com.telratix.pokemongui.NewUI.Network.ApiService;

import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// A show's backdrops, cast and crew from TheMovieDB, and the episodes of its first season, which play through the
// link service. A movie's detail is the same without episodes.
public class TvDetailFragment extends Fragment {
    /**
     * These three fields are set in onCreateView before load runs. load, loadPeople and their
     * callbacks all read them.
     */
    protected Movie movie;
    protected ApiService api;
    protected String apiKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_ui_detail, container, false);
        // Expects a Movie stored under "movie" in the arguments.
        movie = (Movie) getArguments().getSerializable("movie");
        api = ApiClient.getClient(getContext(), MyApplication.getInstance().getConfig().get("TheMovieDBUrl").toString()).create(ApiService.class);
        apiKey = MyApplication.getInstance().getConfig().get("TheMovieDBApiKey").toString();
        ((TextView) view.findViewById(R.id.title)).setText(movie.getTitle() != null ? movie.getTitle() : movie.getOriginal_name());
        // Runs only after movie, api and apiKey are set, since load and its callbacks use all
        // three.
        load(view);
        return view;
    }

    /**
     * For example, "tv" gives the requests tv/{id}/images and tv/{id}/credits.
     */
    protected String type() {
        return "tv";
    }

    /**
     * Only season 1 is requested. EpisodeAdapter receives the episodes together with a Link built
     * from the same show id, season 1 and the original name.
     */
    protected void load(View view) {
        loadPeople(view);
        final RecyclerView episodes = list(view, R.id.episodes);
        api.getSeason(movie.getId(), 1, apiKey).enqueue(reply(body -> episodes.setAdapter(new EpisodeAdapter(
                ApiClient.readList(body, "episodes", Episode.class), new Link(movie.getId(), 1, movie.getOriginal_name()), getActivity()))));
    }

    // the backdrops, cast and crew
    protected void loadPeople(View view) {
        // The three lists are looked up before the requests, so the callbacks only need to set
        // adapters. One credits reply fills both the cast and crew lists.
        final RecyclerView backdrops = list(view, R.id.backdrops);
        final RecyclerView cast = list(view, R.id.cast);
        final RecyclerView crew = list(view, R.id.crew);
        api.getImages(type(), movie.getId(), apiKey).enqueue(reply(body ->
                backdrops.setAdapter(new BackdropAdapter(ApiClient.readList(body, "backdrops", Backdrop.class), getActivity()))));
        api.getCredits(type(), movie.getId(), apiKey).enqueue(reply(body -> {
            cast.setAdapter(new CastAdapter(ApiClient.readList(body, "cast", Cast.class), getActivity()));
            crew.setAdapter(new CrewAdapter(ApiClient.readList(body, "crew", Crew.class), getActivity()));
        }));
    }

    protected RecyclerView list(View view, int id) {
        RecyclerView list = view.findViewById(id);
        // Only the episodes list scrolls vertically. Backdrops, cast and crew are horizontal rows.
        list.setLayoutManager(new LinearLayoutManager(getContext(), id == R.id.episodes ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false));
        return list;
    }

    // hands a reply's text to the screen, or tells that nothing came
    protected Callback<String> reply(final Consumer<String> onBody) {
        return new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // isAdded is checked before onBody because the reply can arrive after the fragment
                // has left its activity. At that point getActivity, which the adapters need, is
                // null.
                if (response.body() != null && isAdded())
                    onBody.accept(response.body());
                else
                    onFailure(call, null);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // getString needs an attached fragment, so no toast is shown once the fragment is
                // detached.
                if (isAdded())
                    Toast.makeText(getContext(), getString(R.string.no_available), Toast.LENGTH_LONG).show();
            }
        };
    }
}
