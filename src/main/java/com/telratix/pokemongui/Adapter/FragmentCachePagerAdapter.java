/*
 * Keeps every page that the state-saving fragment pager adapter instantiates in a SparseArray
 * under its position. Each entry is removed when that page is destroyed, so the array holds only
 * the pages that are alive.
 */
package com.telratix.pokemongui.Adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.e.a.d_2;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class FragmentCachePagerAdapter extends FragmentStatePagerAdapter {

    // Fragments currently instantiated, keyed by position.
    private SparseArray<d_2> fragmentCache = new SparseArray<d_2>();

    public FragmentCachePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns the page it already holds for this position or creates a new one.
        // The cast throws ClassCastException if that page is not a d_2.
        d_2 fragment = (d_2) super.instantiateItem(container, position);
        fragmentCache.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }
}
