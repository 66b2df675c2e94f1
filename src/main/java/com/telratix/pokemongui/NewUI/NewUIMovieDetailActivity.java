/*
 * Shows a detail fragment in a frame built in code and hands it the activity's extras; detail()
 * decides which fragment, and subclasses override it.
 */
package com.telratix.pokemongui.NewUI;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ananentertainment.hdmoviesfree.R;
import com.telratix.pokemongui.NewUI.Fragments.MovieDetailFragment;

// The detail of the movie of extra "movie", in the frame where a cast tap puts the actor.
public class NewUIMovieDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        // The frame needs this id because the fragment transaction names its container by id.
        frame.setId(R.id.frame);
        setContentView(frame);
        // After recreation the fragment manager restores the fragment already in the frame, and
        // adding another would stack a second one.
        if (savedInstanceState != null) return;
        Fragment detail = detail();
        detail.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.frame, detail).commit();
    }

    protected Fragment detail() {
        return new MovieDetailFragment();
    }
}
