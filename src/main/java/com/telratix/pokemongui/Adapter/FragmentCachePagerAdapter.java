package com.telratix.pokemongui.Adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.e.a.d_2;
import androidx.e.a.n;
import androidx.fragment.app.FragmentManager;

public abstract class FragmentCachePagerAdapter extends n {

    // Fragments currently instantiated, keyed by position.
    private SparseArray<d_2> fragmentCache = new SparseArray<d_2>();

    public FragmentCachePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object a(ViewGroup container, int position) {
        d_2 fragment = (d_2) super.a(container, position);
        fragmentCache.put(position, fragment);
        return fragment;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        fragmentCache.remove(position);
        super.a(container, position, object);
    }
}
