/*
 * Holds a list row whose root view is also its ad view. bind only makes the view it is handed
 * visible.
 */
package com.telratix.pokemongui.Viewholders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;

// The row of a Facebook native ad in a list.
public class FbNativeAdViewHolder extends RecyclerView.ViewHolder {
    public FbNativeAdViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Returns the root view that was passed to the constructor.
     */
    public View getAdView() {
        return itemView;
    }

    public void bind(Context context, NativeAd nativeAd, View adView) {
        adView.setVisibility(View.VISIBLE);
    }
}
