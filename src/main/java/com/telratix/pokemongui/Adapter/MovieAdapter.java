/*
 * Binds a shared list of MovieItem entries to a RecyclerView whose owner adds and removes entries
 * itself. A null entry marks the loading row: getItemViewType reports it, onCreateViewHolder picks
 * list_loading for it, and onBindViewHolder leaves it unbound. Real entries get a title, duration,
 * IMDb text, a Glide poster and a click that passes the movie to the listener.
 */
package com.telratix.pokemongui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ananentertainment.hdmoviesfree.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telratix.pokemongui.Model.MovieItem;
import com.telratix.pokemongui.listener.ItemListener;

import java.util.ArrayList;

// The grid of a catalogue page: a cell per movie (view type 1); a null entry is the load-more row (type 2).
public class MovieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Held by reference, so the owner must call the adapter's notify methods after changing it.
     */
    private final ArrayList<MovieItem> movies;
    private final ItemListener<MovieItem> listener;

    public MovieAdapter(Context context, ArrayList<MovieItem> movies, ItemListener<MovieItem> listener) {
        this.context = context;
        this.movies = movies;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // For [m1, m2, null], positions 0 and 1 give type 1 and position 2 gives type 2, the
        // loading row.
        return movies.get(position) == null ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 2 ? R.layout.list_loading : R.layout.list_movie;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MovieItem movie = movies.get(position);
        // The loading row has no fields to fill and no click.
        if (movie == null)
            return;
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_title)).setText(movie.getTitle());
        ((TextView) view.findViewById(R.id.tv_duration)).setText(movie.getDuration());
        ((TextView) view.findViewById(R.id.tv_imdb)).setText(movie.getImdb());
        Glide.with(context).load(movie.getImageUrl())
                .apply(new RequestOptions().placeholder(R.drawable.place_holder_vertical))
                .into((ImageView) view.findViewById(R.id.img_poster));
        // The listener is called without a null check, so one must be passed to the constructor.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(movie);
            }
        });
    }
}
