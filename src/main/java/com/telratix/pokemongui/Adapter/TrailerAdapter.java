/*
 * Displays a fixed list of MovieSummary trailers in a RecyclerView. Each list_trailer row gets the
 * trailer title and its image through Glide, and a tap passes that trailer to the listener from
 * the constructor.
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
import com.telratix.pokemongui.Model.MovieSummary;
import com.telratix.pokemongui.listener.ItemListener;

import java.util.List;

// The trailer grid: a card with the image and title of each trailer.
public class TrailerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Used directly with no null check, so a null list fails at the first getItemCount.
     */
    private final List<MovieSummary> trailers;
    private final ItemListener<MovieSummary> listener;

    public TrailerAdapter(Context context, List<MovieSummary> trailers, ItemListener<MovieSummary> listener) {
        this.context = context;
        this.trailers = trailers;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return trailers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract. The
        // views are looked up again on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_trailer, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MovieSummary trailer = trailers.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(trailer.getTitle());
        Glide.with(context).load(trailer.getImageUrl())
                .apply(new RequestOptions().placeholder(R.drawable.place_holder))
                .into((ImageView) holder.itemView.findViewById(R.id.img_poster));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be non-null, as it is called unchecked.
                listener.onItemSelected(trailer);
            }
        });
    }
}
