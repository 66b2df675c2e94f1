/*
 * Shows a swipeable pager of trailers. onCreate reads the list from the "extra_movie_list" extra,
 * hands it to TrailerPagerAdapter together with the fragment manager, and animates swipes with
 * PageTransformer. ButterKnife.bind has to run after setContentView so mViewPager is filled before
 * the adapter is attached.
 */
package com.telratix.pokemongui.UI.Activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ananentertainment.hdmoviesfree.R;
import com.telratix.pokemongui.Adapter.TrailerPagerAdapter;
import com.telratix.pokemongui.ModelNewTrailer.RecyclerItem;
import com.telratix.pokemongui.ModelNewTrailer.RecyclerListItem;
import com.telratix.pokemongui.transformer.PageTransformer;

import java.util.List;

public class MovieDetailTrailer extends BaseActivity {
    private static final String TAG = MovieDetailTrailer.class.getSimpleName();
    private TrailerPagerAdapter adapter;
    /**
     * The generated view binder assigns this field directly, so it cannot be private.
     */
    @Bind(R.id.vpPager)
    ViewPager mViewPager;

    /**
     * Attached in onCreate; all three of its callbacks are empty, so page changes trigger nothing
     * here.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail_trailer);
        ButterKnife.bind(this);

        List<RecyclerItem> movies = getMovies();

        this.adapter = new TrailerPagerAdapter(this.getSupportFragmentManager(), movies);
        this.mViewPager.setAdapter(adapter);
        this.mViewPager.addOnPageChangeListener(pageChangeListener);
        // false keeps the normal drawing order, and PageTransformer animates each page as it
        // scrolls.
        this.mViewPager.setPageTransformer(false, new PageTransformer());

    }


    private List<RecyclerItem> getMovies() {

        // Callers must pass a RecyclerListItem under "extra_movie_list"; without it, movieList is
        // null here.
        RecyclerListItem movieList = (RecyclerListItem) getIntent().getSerializableExtra("extra_movie_list");
        return movieList.getItems();
    }

}
