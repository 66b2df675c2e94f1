/*
 * Lists Episode2 entries as buttons in a RecyclerView. The activity's inflater builds each
 * list_episode row, and binding sets the episode name as the button text. A tap hands that episode
 * to the listener given at construction, and setItems swaps the list and redraws all rows.
 */
package com.telratix.pokemongui.Adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.ananentertainment.hdmoviesfree.R;
import com.telratix.pokemongui.Model.Episode2;
import com.telratix.pokemongui.listener.ItemListener;

import java.util.List;

// The episode (or server) buttons of a detail screen.
public class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private List<Episode2> episodes;
    private final ItemListener<Episode2> listener;

    public EpisodeAdapter(Activity activity, List<Episode2> episodes, ItemListener<Episode2> listener) {
        this.activity = activity;
        this.episodes = episodes;
        this.listener = listener;
    }

    public void setItems(List<Episode2> episodes) {
        this.episodes = episodes;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before episodes arrive.
        return episodes == null ? 0 : episodes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // view.
        return new RecyclerView.ViewHolder(activity.getLayoutInflater().inflate(R.layout.list_episode, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Episode2 episode = episodes.get(position);
        // The cast requires the root of the list_episode layout to be a Button.
        Button button = (Button) holder.itemView;
        button.setText(episode.getName());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(episode);
            }
        });
    }
}
