/*
 * Holds one modal progress dialog for the movie list screens: showLoading swaps any open dialog
 * for an indeterminate one and hideLoading dismisses it. a(Bundle) copies the "param1" and
 * "param2" strings when i() returns a Bundle, and a(...) returns a bare placeholder TextView.
 */
package com.telratix.pokemongui.UI.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.e.a.d_2;

import com.afollestad.materialdialogs.MaterialDialog;

public class BaseLoadingFragment extends d_2 {
    /**
     * Taken from the runtime class, so a subclass such as MovieListFragment logs under its own
     * simple name.
     */
    protected final String tag = getClass().getSimpleName();

    private String firstParam;
    private String secondParam;
    private MaterialDialog loadingDialog;

    public BaseLoadingFragment() {
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        if (i() != null) {
            firstParam = i().getString("param1");
            secondParam = i().getString("param2");
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        TextView textView = new TextView(m());
        textView.setText(com.ananentertainment.hdmoviesfree.R.string.hello_blank_fragment);
        return textView;
    }

    protected void showLoading(Context context) {
        // Closes any earlier dialog first; otherwise reassigning loadingDialog would leave it
        // showing with no reference left to dismiss it.
        hideLoading();
        loadingDialog = new MaterialDialog.Builder(context).title("Loading data")
                .content("Please wait ...").progress(true, 0).show();
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
