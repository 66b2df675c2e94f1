package com.telratix.pokemongui.Viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.j;

// The row of an AdMob unified native ad in a list.
public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {
    public UnifiedNativeAdViewHolder(View itemView) {
        super(itemView);
    }

    public View getAdView() {
        return itemView;
    }

    public void bind(j nativeAd, View adView) {
        adView.setVisibility(View.VISIBLE);
    }
}
