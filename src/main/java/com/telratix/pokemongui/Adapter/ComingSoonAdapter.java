/*
 * Backs a list view with MovieSummary entries held in ArrayAdapter's own storage. Callers replace
 * the contents with setMovies or append a further page with addMovies. getView fills one
 * list_coming_soon row per entry, reusing recycled rows and loading posters through Glide.
 */
package com.telratix.pokemongui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ananentertainment.hdmoviesfree.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telratix.pokemongui.Model.MovieSummary;

import java.util.ArrayList;

// The coming-soon list: poster, title and info (with the release date) of each movie.
public class ComingSoonAdapter extends ArrayAdapter<MovieSummary> {
    public ComingSoonAdapter(Context context) {
        // The -1 resource id is never used for inflation, because getView is overridden and
        // inflates its own layout.
        super(context, -1);
    }

    public void setMovies(ArrayList<MovieSummary> movies) {
        // Clearing first makes this a replacement, while addMovies keeps the existing rows and
        // appends after them.
        clear();
        addAll(movies);
    }

    public void addMovies(ArrayList<MovieSummary> movies) {
        addAll(movies);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_coming_soon, parent, false);
        MovieSummary movie = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(movie.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_info)).setText(movie.getInfo());
        // The placeholder also covers the poster left in a recycled row until the new image
        // arrives.
        Glide.with(getContext()).load(movie.getImageUrl())
                .apply(new RequestOptions().placeholder(R.drawable.place_holder_vertical))
                .into((ImageView) convertView.findViewById(R.id.img_poster));
        return convertView;
    }
}
