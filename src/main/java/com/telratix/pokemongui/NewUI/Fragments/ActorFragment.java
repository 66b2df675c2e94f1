/*
 * Builds a person screen. It inflates the layout, asks TheMovieDB for the person whose id is in
 * the arguments, and fills the name and biography views when the reply arrives. The request runs
 * asynchronously, so the views start empty until the callback sets them. ApiClient delivers
 * callbacks on the main thread, so the views can be set there directly.
 */
package com.telratix.pokemongui.NewUI.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ananentertainment.hdmoviesfree.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.NewUI.Network.ApiClient;
import com.telratix.pokemongui.NewUI.Network.ApiService;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// The person of argument "person_id": name and biography from TheMovieDB.
public class ActorFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_actor, container, false);
        final TextView name = view.findViewById(R.id.title);
        final TextView biography = view.findViewById(R.id.biography);
        HashMap<String, Object> config = MyApplication.getInstance().getConfig();
        // The base URL and API key come from the app's config map, and both keys must be present
        // there.
        ApiClient.getClient(getContext(), config.get("TheMovieDBUrl").toString()).create(ApiService.class)
                .getPerson(getArguments().getInt("person_id"), config.get("TheMovieDBApiKey").toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit gives a null body for a non-2xx reply. That case takes the same toast
                // path as a failed call, with no Throwable.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                JsonObject person = JsonParser.parseString(response.body()).getAsJsonObject();
                name.setText(person.get("name").getAsString());
                biography.setText(person.get("biography").getAsString());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // getString and the toast need an attached fragment. A failure that arrives after
                // the fragment is detached is dropped.
                if (isAdded())
                    Toast.makeText(getContext(), getString(R.string.no_available), Toast.LENGTH_LONG).show();
            }
        });
        return view;
    }
}
