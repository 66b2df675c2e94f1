package com.telratix.pokemongui.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

// Fades and shrinks the trailer pages as they slide away from the middle.
public class PageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        float away = Math.min(1f, Math.abs(position));
        page.setAlpha(1f - away * 0.5f);
        page.setScaleX(1f - away * 0.15f);
        page.setScaleY(1f - away * 0.15f);
    }
}
