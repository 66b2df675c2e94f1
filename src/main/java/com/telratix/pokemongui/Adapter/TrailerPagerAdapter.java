/*
 * Feeds a pager with one page per RecyclerItem. getItem builds a fresh PageFragment for a position
 * and stores that item in its arguments as a serializable under "movie". The page reads the same
 * key back when its view is built and fills in the title, release date, overview and backdrop.
 */
package com.telratix.pokemongui.Adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.e.a.d_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ananentertainment.hdmoviesfree.R;
import com.bumptech.glide.Glide;
import com.telratix.pokemongui.ModelNewTrailer.RecyclerItem;

import java.util.List;

// The trailer pager: a page per movie of the list.
public class TrailerPagerAdapter extends FragmentCachePagerAdapter {
    private final List<RecyclerItem> movies;

    public TrailerPagerAdapter(FragmentManager fm, List<RecyclerItem> movies) {
        super(fm);
        this.movies = movies;
    }

    @Override
    public int getCount() {
        // Read from the list each time, so the list must not change size without the pager being
        // told.
        return movies.size();
    }

    @Override
    public Fragment getItem(int position) {
        PageFragment page = new PageFragment();
        Bundle args = new Bundle();
        // The key "movie" must match the one PageFragment reads below.
        args.putSerializable("movie", movies.get(position));
        page.setArguments(args);
        return page;
    }

    // one movie: backdrop, title, release date and overview
    public static class PageFragment extends d_2 {
        @Override
        public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_trailer_page, container, false);
            RecyclerItem movie = (RecyclerItem) i().getSerializable("movie");
            ((TextView) view.findViewById(R.id.tv_title)).setText(movie.getTitle());
            ((TextView) view.findViewById(R.id.tv_created_at)).setText(movie.getReleaseDate());
            ((TextView) view.findViewById(R.id.tv_description)).setText(movie.getOverview());
            // No placeholder is set, so the backdrop view stays empty until Glide finishes.
            Glide.with(this).load(movie.getBackdropUrl()).into((ImageView) view.findViewById(R.id.img_avatar));
            return view;
        }
    }
}
