/*
 * Opens the TheMovieDB part of the app. It sets up a two-column grid and requests the weekly
 * trending list. When the reply arrives on the main thread, its "results" entries are read as
 * Movie objects and handed to MovieAdapter. A reply without a body and a failed request both end
 * in the same toast, and the grid then stays empty.
 */
package com.telratix.pokemongui.NewUI;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ananentertainment.hdmoviesfree.R;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.NewUI.Adapter.MovieAdapter;
import com.telratix.pokemongui.NewUI.Model.Movie;
import com.telratix.pokemongui.NewUI.Network.ApiClient;
import com.telratix.pokemongui.NewUI.Network.ApiService;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// The TheMovieDB screens' start: this week's trending movies and shows as a grid of posters.
public class NewUIMainActivity extends AppCompatActivity {
    public static final int fragmentTransition = FragmentTransaction.TRANSIT_FRAGMENT_OPEN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_ui_main);
        final RecyclerView list = findViewById(R.id.recycler_view);
        // With two columns, each row holds two posters.
        list.setLayoutManager(new GridLayoutManager(this, 2));
        // Both "TheMovieDBUrl" and "TheMovieDBApiKey" must be in the config map, because toString
        // is called on each value.
        HashMap<String, Object> config = MyApplication.getInstance().getConfig();
        ApiClient.getClient(this, config.get("TheMovieDBUrl").toString()).create(ApiService.class)
                .getTrending(config.get("TheMovieDBApiKey").toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit gives a null body for a non-2xx reply. That case is routed to onFailure
                // with no Throwable.
                if (response.body() != null)
                    list.setAdapter(new MovieAdapter(ApiClient.readList(response.body(), "results", Movie.class), NewUIMainActivity.this));
                else
                    onFailure(call, null);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The toast uses the activity itself as its context.
                Toast.makeText(NewUIMainActivity.this, getString(R.string.no_available), Toast.LENGTH_LONG).show();
            }
        });
    }
}
