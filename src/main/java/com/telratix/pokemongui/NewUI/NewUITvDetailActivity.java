package com.telratix.pokemongui.NewUI;

import androidx.fragment.app.Fragment;

import com.telratix.pokemongui.NewUI.Fragments.TvDetailFragment;

// The detail of the show of extra "movie", with its episodes.
public class NewUITvDetailActivity extends NewUIMovieDetailActivity {
    @Override
    protected Fragment detail() {
        return new TvDetailFragment();
    }
}
