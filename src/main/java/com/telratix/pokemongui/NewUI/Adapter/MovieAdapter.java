package com.telratix.pokemongui.NewUI.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ananentertainment.hdmoviesfree.R;
import com.bumptech.glide.Glide;
import com.telratix.pokemongui.Control.AppUtils;
import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.NewUI.Fragments.MovieDetailFragment;
import com.telratix.pokemongui.NewUI.Fragments.TvDetailFragment;
import com.telratix.pokemongui.NewUI.Model.Movie;
import com.telratix.pokemongui.NewUI.NewUIMovieDetailActivity;
import com.telratix.pokemongui.NewUI.NewUITvDetailActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Shows movies and TV shows, with native ads placed at fixed adapter positions.
 */
public class MovieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<Movie> movies;
    private Context context;
    private HashMap<Integer, String> adPositions = new HashMap<>();
    private int baseId = 1001;

    /**
     * This constructor sets no ad positions, so every row is a movie.
     */
    public MovieAdapter(List<Movie> movies, Context context) {
        this.movies = movies;
        this.context = context;
        baseId = 1001;
    }//constructo

    public MovieAdapter(List<Movie> movies, Context context, int id) {
        this.movies = movies;
        this.context = context;
        this.baseId = id;
        // Ad slots are used only once the start count reaches "Admob_Banner_Native_Number".
        if (AppUtils.getStartCount(context) >= (int) (MyApplication.getInstance().getConfig().get("Admob_Banner_Native_Number"))) {
            // Ad slot positions come as a dash-separated list
            String[] stringPositions = ((String) MyApplication.getInstance().getConfig().get("ADS_POSITION_NEW_UI_LIST")).split("-");
            if (stringPositions != null && stringPositions.length > 0) {
                for (int p = 0; p < stringPositions.length; p++) {
                    // Each entry must be an integer, or Integer.valueOf throws. Only the keys are
                    // read.
                    adPositions.put(Integer.valueOf(stringPositions[p]), stringPositions[p]);
                }
            }
        }

    }//constructor

    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_movie, parent, false);
        MovieViewHolder cellViewHolder = new MovieViewHolder(cell);
        return cellViewHolder;
    }

    public void bindView(final RecyclerView.ViewHolder holder, final int pos) {
        if (getItemViewType(pos) == 2) {
            MyApplication.getInstance().getAdManager().bindNativeAd(holder);
            return;
        }
        int index = pos;
        // Moves from adapter position to list index by skipping ads placed before this row. With
        // ads at {3, 7}, position 8 maps to movie 6.
        for (Integer adPosition : adPositions.keySet()) if (adPosition < pos) index--;
        final Movie movie = movies.get(index);
        // A null title marks a TV show. It shows the original name and opens the TV detail screen.
        if (movie.getTitle() == null) {
            ((MovieViewHolder) holder).titleText.setText(movie.getOriginal_name());
        } else {
            ((MovieViewHolder) holder).titleText.setText(movie.getTitle());
        }


        // With an average of 7.4, the bar shows 3.7 stars and the progress is 70.
        double rating = (movie.getVoteAverage());
        ((MovieViewHolder) holder).ratingText.setText(movie.getVoteAverage().toString());
        ((MovieViewHolder) holder).ratingBar.setRating((float) rating / 2);
        ((MovieViewHolder) holder).voteProgress.setProgress(movie.getVoteAverage().intValue() * 10);

        Glide.with(context)
                .load("http://image.tmdb.org/t/p/w342" + movie.getPosterPath())
                .into(((MovieViewHolder) holder).posterImage);


        ((MovieViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (movie.getTitle() == null) {
                    openDetail(movie, new TvDetailFragment(), "TAG_DetailsTV_Fragment");
                } else {
                    openDetail(movie, new MovieDetailFragment(), "TAG_DetailsMovie_Fragment");
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        int count = this.movies.size();
        // Each ad slot below the growing count adds one row. With 10 movies and ads at {3, 7}, the
        // count is 12. An ad slot past the end counts only if earlier slots extend the range to
        // reach it.
        for (int position = 0; position < count; position++) if (adPositions.containsKey(position)) count++;
        return count;
    }

    public static class MovieViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView ratingText;
        ImageView posterImage;
        RatingBar ratingBar;
        ProgressBar voteProgress;

        public MovieViewHolder(View itemView) {
            super(itemView);
            this.titleText = (TextView) itemView.findViewById(R.id.title);
            this.ratingText = (TextView) itemView.findViewById(R.id.rating);
            this.posterImage = (ImageView) itemView.findViewById(R.id.thumbnail);
            this.ratingBar = itemView.findViewById(R.id.ratingbar);
            this.voteProgress = itemView.findViewById(R.id.vote_average_progressbar);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 2: {
                // The ad manager builds and binds ad rows, so those rows never reach
                // MovieViewHolder.
                return (RecyclerView.ViewHolder) MyApplication.getInstance().getAdManager().createNativeViewHolder(parent);
            }
            default: {
                return createHolder(parent, viewType);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindView(holder, position);
    }

    // 2 marks a native ad slot, 1 a movie
    @Override
    public int getItemViewType(int position) {
        // Returns 2 for an ad slot and 1 for a movie row.
        if (adPositions.get(Integer.valueOf(position)) != null) {
            return 2;
        }
        return 1;
    }


    /**
     * The fragment is used only for its type, to pick the detail activity, and TAG is ignored. The
     * movie goes to that activity under the extra "movie".
     */
    private void openDetail(Movie movie, Fragment fragment, String TAG) {
        if (fragment instanceof MovieDetailFragment) {
            Intent intent = new Intent(context, NewUIMovieDetailActivity.class);
            intent.putExtra("movie", movie);
            context.startActivity(intent);
        } else if (fragment instanceof TvDetailFragment) {
            Intent intent = new Intent(context, NewUITvDetailActivity.class);
            intent.putExtra("movie", movie);
            context.startActivity(intent);
        }

    }
}
