/*
 * Binds the vpPager view into MovieDetailTrailer's mViewPager on bind and clears it on unbind;
 * ButterKnife's finder reports a missing view as a required-field error.
 */
package com.telratix.pokemongui.UI.Activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.ananentertainment.hdmoviesfree.R;

public class MovieDetailTrailer$$ViewBinder<T extends MovieDetailTrailer> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mViewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.vpPager, "field 'mViewPager'"), R.id.vpPager, "field 'mViewPager'");
    }

    @Override public void unbind(T target) {
        target.mViewPager = null;
    }
}
