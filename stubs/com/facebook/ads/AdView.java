// Stand-in for Facebook Audience Network's banner AdView: there is no ad network here, so loadAd() reports
// that no ad could be loaded, as the SDK does without a network.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null)
            listener.onError(this, new AdError("No fill"));
    }

    public void destroy() {
        removeAllViews();
    }
}
