package com.telratix.pokemongui.NewUI.Fragments;

import android.view.View;

// A movie's backdrops, cast and crew from TheMovieDB.
public class MovieDetailFragment extends TvDetailFragment {
    @Override
    protected String type() {
        return "movie";
    }

    @Override
    protected void load(View view) {
        loadPeople(view);
    }
}
